package com.syvazo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The list inside a PullToRefreshLayout.
 */
public class PullableRecyclerView extends HeaderRecyclerView {

    public PullableRecyclerView(Context context) {
        super(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Back to the top with no scroll running, and shown again in case an empty view hid it. */
    public void reset() {
        stopScroll();
        scrollToPosition(0);
        setVisibility(View.VISIBLE);
    }
}
