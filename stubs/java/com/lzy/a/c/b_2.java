// Stand-in for OkGo's Callback under its shrunk name com.lzy.a.c.b (not served). Every method is called
// on the main thread except convertResponse, which runs on okhttp's thread.
package com.lzy.a.c;

import com.lzy.a.i.d_2;

public interface b_2<T> {
    /** onError */
    void a(d_2<T> response);

    /** onCacheSuccess */
    void b(d_2<T> response);

    /** onSuccess */
    void c(d_2<T> response);

    /** Turns the body of a successful answer into T. */
    T convertResponse(okhttp3.Response response) throws Exception;
}
