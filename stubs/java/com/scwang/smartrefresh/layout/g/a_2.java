// Stand-in for SmartRefreshLayout 1.0 (not served), obfuscated OnLoadmoreListener.
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.a.h;

public interface a_2 {
    /** onLoadmore. */
    void b(h refreshLayout);
}
