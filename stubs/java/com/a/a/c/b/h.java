// Stand-in for Glide 4's DiskCacheStrategy under its shrunk name com.a.a.c.b.h (not served under this
// name): the two strategies the code names; the stand-in loader keeps no disk cache.
package com.a.a.c.b;

public final class h {
    public static final h b = new h();
    public static final h e = new h();

    private h() {
    }
}
