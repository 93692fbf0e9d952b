// Stand-in for OkGo's CacheMode under its shrunk name com.lzy.a.b.b (not served).
package com.lzy.a.b;

public enum b_2 {
    /** No cache: the request alone answers. */
    NO_CACHE,
    /** A cached answer, if any and not expired, goes to the callback's b first; then the request runs. */
    FIRST_CACHE_THEN_REQUEST
}
