/*
 * Second shared do-nothing listener, passed by FollowTopicAdapter for the other footer action.
 */
package com.braretix.meite.adapter;

import android.view.View;

final class NoopClickListenerTwo
  implements View.OnClickListener
{
  public static final NoopClickListenerTwo instance = new NoopClickListenerTwo();
  
  @Override
  public final void onClick(View it) {}
}
