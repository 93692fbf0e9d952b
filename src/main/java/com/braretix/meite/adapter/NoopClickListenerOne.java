/*
 * Shared click listener that ignores every click; FollowTopicAdapter passes it for one footer
 * action.
 */
package com.braretix.meite.adapter;

import android.view.View;

final class NoopClickListenerOne
  implements View.OnClickListener
{
  public static final NoopClickListenerOne instance;
  
  static
  {
    instance = new NoopClickListenerOne();
  }
  
  @Override
  public final void onClick(View it) {}
}
