// Stand-in for SmartRefreshLayout 1.0 (not served), obfuscated RefreshState.
package com.scwang.smartrefresh.layout.b;

public enum b_2 {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
