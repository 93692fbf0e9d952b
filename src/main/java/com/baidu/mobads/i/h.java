/*
 * Load callback that, on success with a stored g_2 in a_2.a, copies its g() result into b_2.b and
 * calls loadApk; any other outcome clears a_2.a and reports an AdError.
 */
package com.baidu.mobads.i;

class h implements com.baidu.mobads.g.g_2.c_2 {
    final b_2 a;

    h(b_2 listener) {
        this.a = listener;
    }

    @Override
    public void a(boolean flag) {
        try {
            if (flag && a_2.a != null) {
                b_2.b = a_2.a.g();
                if (b_2.b != null) {
                    a.loadApk();
                    return;
                }
            }

            // Reached on a false flag, a null a_2.a, or a null g() result.
            a_2.a = null;
            a.a(new com.baidu.mobads.d.a_2("AdError"));
        } catch (Exception e) {
            // Exceptions are logged twice and not rethrown.
            com.baidu.mobads.j.l.a().b(e);
            com.baidu.mobads.b.a_2.a().a("async apk on load exception: " + e.toString());
        }
    }

}
