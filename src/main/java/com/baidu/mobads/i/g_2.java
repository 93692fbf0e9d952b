/*
 * Render listener that only keeps a reference to its owning b_2.
 */
package com.baidu.mobads.i;

class g_2 implements com.baidu.mobads.h.e.c.a_2.a_3 {
    final b_2 a;

    g_2(b_2 owner) {
        this.a = owner;
    }
}
