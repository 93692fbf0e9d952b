/*
 * Derives the layout's height from its measured width times a ratio read from XML or set in code,
 * while keeping the rounded-corner clipping it inherits.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.obdeno.common.res.AppResources;

public class RatioLayout extends RoundLayout {
    /**
     * Height-to-width factor; 0 means no ratio, so the parent's height spec is passed through
     * unchanged.
     */
    protected float ratio;

    /**
     * This constructor reads no attributes, so the ratio stays 0 until setRatio is called.
     */
    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public RatioLayout(@NonNull Context context, @NonNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.styleable.Ratio);
        ratio = array.getFloat(AppResources.styleable.Ratio_ratio, 0);
        array.recycle();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the height spec with an exact one: a width of 300 px and a ratio of 0.5 give
        // exactly 150 px, with the float product truncated by the int cast.
        super.onMeasure(widthMeasureSpec, ratio != 0 ?
                MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.EXACTLY) :
                heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // A new ratio changes the size, so a layout pass is needed, not just a redraw.
        requestLayout();
    }
}
