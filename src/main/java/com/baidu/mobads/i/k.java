/*
 * Runnable that, when run, passes the stored c_2 result to b_2.a(c_2).
 */
package com.baidu.mobads.i;

class k implements Runnable {
    final b_2 b;
    final com.baidu.mobads.f.c_2 a;

    k(b_2 listener, com.baidu.mobads.f.c_2 result) {
        this.b = listener;
        this.a = result;
    }

    public void run() {
        this.b.a(this.a);
    }
}
