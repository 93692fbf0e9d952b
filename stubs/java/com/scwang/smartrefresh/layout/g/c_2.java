// Stand-in for SmartRefreshLayout 1.0 (not served), obfuscated OnRefreshListener.
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.a.h;

public interface c_2 {
    /** onRefresh. */
    void a(h refreshLayout);
}
