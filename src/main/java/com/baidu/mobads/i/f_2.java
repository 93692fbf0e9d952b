/*
 * Background task that, if b_2's static loader factory is set, builds a loader from the starter's
 * context and listener s, attaches a b_2.a_2 wrapping f, then starts it.
 */
package com.baidu.mobads.i;

class f_2 implements Runnable {
    final e_2 a;

    f_2(e_2 starter) {
        this.a = starter;
    }

    public void run() {
        try {
            if (b_2.b != null) {
                com.baidu.mobads.f.a.a.b_2 loader =
                        b_2.b.a(a.a, a.b.s);
                loader.a(new b_2.a_2(a.b.f));
                loader.a();
            }
        } catch (Exception e) {
            // Exceptions go to s, not out of the thread.
            a.b.s.b(e);
        }
    }
}
