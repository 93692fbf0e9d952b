// Stand-in for SmartRefreshLayout 1.0 (not served), obfuscated RefreshFooter: the view shown
// below the content while it is pulled up or loading more.
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.b.b_2;

public interface e_2 {
    View getView();

    void onStateChanged(h layout, b_2 oldState, b_2 newState);
}
