/*
 * Runnable that, when run, passes the stored d_2 ad object to b_2.b(d_2).
 */
package com.baidu.mobads.i;

class j implements Runnable {
    final b_2 b;
    final com.baidu.mobads.vo.d_2 a;

    j(b_2 listener, com.baidu.mobads.vo.d_2 ad) {
        this.b = listener;
        this.a = ad;
    }

    public void run() {
        this.b.b(this.a);
    }
}
