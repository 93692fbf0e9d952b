/*
 * A LinearLayout that fills itself from the line_xuxian_v layout resource. Each of the three
 * constructors inflates it the same way.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.braretix.meite.R;

public class DashLineView extends LinearLayout {
    public DashLineView(Context context) {
        super(context);
        initializeView(context);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    /**
     * The two-argument inflate attaches the inflated views as children of this layout;
     * getContext() is the context given to super.
     */
    private void initializeView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.line_xuxian_v, this);
    }
}
