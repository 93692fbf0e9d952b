/*
 * Text view that reports itself as focused at all times, so marquee ellipsizing keeps scrolling
 * its text even when the view never really gets focus.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 一直让textview获得焦点,文字滚动
 */

public class AlwaysMarqueeTextView extends AppCompatTextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true regardless of the real focus state lets the marquee keep running while
     * another view holds input focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
