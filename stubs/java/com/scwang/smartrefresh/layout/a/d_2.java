// Stand-in for SmartRefreshLayout 1.0 (not served), obfuscated RefreshHeader: the view shown
// above the content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.b.b_2;

public interface d_2 {
    View getView();

    void onStateChanged(h layout, b_2 oldState, b_2 newState);
}
