/*
 * Caches child lookups per host view in a SparseArray stored in the host's tag, so repeated
 * lookups of the same id skip findViewById.
 */
package com.obdeno.common.widget;

import android.util.SparseArray;
import android.view.View;

/**
 * view 缓存查找
 */

public class ViewFinder {

  @SuppressWarnings("unchecked")
  public static <T extends View> T findCachedView(View hostView, int id) {
    // Assumes the tag is unset or already holds this cache; any other tag object fails this cast.
    SparseArray<View> views = (SparseArray<View>) hostView.getTag();
    if (views == null) {
      views = new SparseArray<>();
      hostView.setTag(views);
    }

    View view = views.get(id);
    if (view == null) {
      view = hostView.findViewById(id);
      // An id that is not found is stored as null and searched for again on the next call.
      views.put(id, view);
    }
    return (T) view;
  }
}
