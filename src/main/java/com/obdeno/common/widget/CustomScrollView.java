/*
 * ScrollView subclass whose constructors and onFinishInflate only pass through to the parent, so
 * it scrolls exactly like a plain ScrollView while also holding a two-element int array.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    int[] scrollLocation = new int[2];

    public CustomScrollView(Context context) {
        super(context);

    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
