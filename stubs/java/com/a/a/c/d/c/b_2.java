// Stand-in for Glide 4's DrawableTransitionOptions under its shrunk name com.a.a.c.d.c.b (not served under
// this name): a(ms) is crossFade; the loader fades the new image in over that time.
package com.a.a.c.d.c;

public class b_2 {
    private int duration;

    /** crossFade */
    public b_2 a(int duration) {
        this.duration = duration;
        return this;
    }

    public int duration() {
        return duration;
    }
}
