/*
 * Works as a ScrollView over a column of equal-height rows: offset blank rows, one row per item,
 * then offset blank rows again. Because the view is measured to exactly 2 * offset + 1 rows,
 * scrolling to selectedIndex * rowHeight puts that item in the middle row. onScrollChanged turns
 * the scroll position into selectedIndex and recolours the rows, and onTouchEvent starts the
 * settle runnable on release. onLayout applies a selection or item list that arrived before
 * layout, and scrollPending and selectedIndex are shared among these steps.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: offset blank rows above and below the items, the middle row being the
 * selection. After a scroll it settles on the nearest item; the listener hears each item the user
 * scrolls to (not the ones set through setSelection).
 */
public class WheelView extends ScrollView {
    private static final int ROW_DP = 40;

    private final LinearLayout rows;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex;
    private final int rowHeight;
    private OnWheelViewListener onWheelViewListener;
    /**
     * The scroll position seen by the previous settle check; -1 forces at least one more check
     * after a release.
     */
    private int lastScrollY = -1;
    /**
     * Set by setItems and setSelection; onLayout then scrolls to the selection once there are
     * items.
     */
    private boolean scrollPending;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // Polls every 50 ms until the scroll position stops changing, that is until a fling
            // has ended, and then snaps the selected row to the middle.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            } else {
                smoothScrollTo(0, selectedIndex * rowHeight);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        rowHeight = (int) (ROW_DP * context.getResources().getDisplayMetrics().density);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    /** Blank rows above and below, so 2 * offset + 1 rows show. */
    public void setOffset(int offset) {
        this.offset = offset;
        fill();
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not reach the wheel.
        this.items = new ArrayList<>(items);
        scrollPending = true;
        fill();
    }

    /** Selects the item at index; it may come before setItems. */
    public void setSelection(int index) {
        selectedIndex = index;
        scrollPending = true;
        // This only recolours the rows and requests a layout; the scroll itself happens in
        // onLayout, which also clamps the index.
        paint();
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void fill() {
        rows.removeAllViews();
        // Example: three items with offset 1 give five rows: blank, a, b, c, blank.
        for (int i = 0; i < items.size() + 2 * offset; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setSingleLine();
            int item = i - offset;
            row.setText(item >= 0 && item < items.size() ? items.get(item) : "");
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
        paint();
        requestLayout();
    }

    private void paint() {
        // The row that sits offset places below an item's index is the selected one and gets the
        // dark colour; all other rows, blanks included, are grey.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i - offset == selectedIndex ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height of 2 * offset + 1 rows, whatever the parent allows; for example,
        // offset 1 with 40dp rows gives 120dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * (2 * offset + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With no items, the pending scroll waits for setItems.
        if (scrollPending && !items.isEmpty()) {
            scrollPending = false;
            // Clamps a selection that is too large or negative before it is used.
            selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
            // The onScrollChanged this triggers finds the same index, so a selection from
            // setSelection never reaches the listener.
            scrollTo(0, selectedIndex * rowHeight);
            paint();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (items.isEmpty()) return;
        // Rounds to the nearest row: with 40 pixel rows, a scroll of 50 gives index 1 and a scroll
        // of 60 gives index 2 (1.5 rounds up).
        int index = Math.max(0, Math.min(Math.round((float) t / rowHeight), items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            paint();
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(index, items.get(index));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On release the settle check is restarted, replacing any check already posted.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1;
            removeCallbacks(settle);
            postDelayed(settle, 50);
        }
        return super.onTouchEvent(ev);
    }

    /** Hears the item the user scrolled to. */
    public static class OnWheelViewListener {
        /**
         * The method body is empty, so callers subclass this and override only onSelected.
         */
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
