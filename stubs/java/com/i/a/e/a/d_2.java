// Stand-in for GSYVideoPlayer (not served), obfuscated GSYVideoPlayer: the player level between
// the base (a_2) and the standard player; everything is in a_2.
package com.i.a.e.a;

import android.content.Context;
import android.util.AttributeSet;

public abstract class d_2 extends a_2 {
    public d_2(Context context) {
        super(context);
    }

    public d_2(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public d_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
