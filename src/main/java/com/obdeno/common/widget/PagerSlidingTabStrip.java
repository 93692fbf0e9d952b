/*
 * setViewPager registers a page listener and a data-set observer, then builds one tab view per
 * adapter page inside a horizontal LinearLayout held by this scroll view. Page scroll events store
 * currentPosition and currentOffset, scroll the strip to keep the tab centred and redraw; onDraw
 * reads the same two fields to slide the indicator from a tab towards the next. Page selection and
 * tab taps both go through select, which tracks selectedPosition and notifies the adapter's
 * provider interface. No tabs exist until setViewPager runs, and the style setters restyle tabs
 * already built.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of a ViewPager, with an indicator under the current tab
 * and an underline across the strip. Tapping a tab shows its page. The pager's adapter may draw
 * its own tabs through one of the provider interfaces; otherwise each tab is the page title.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Draws custom tabs and is told which tab is selected. */
    public interface CustomTabProvider {
        /**
         * Called once per page on every rebuild; the strip adds the returned view to parent
         * itself, with its own layout params and padding.
         */
        View getCustomTabView(ViewGroup parent, int position);

        /**
         * Called after the strip has marked tab as selected; position is the tab's index.
         */
        void tabSelected(View tab, int position);

        /**
         * Called for the previously selected tab, before its selected state is cleared.
         */
        void tabUnselected(View tab);
    }

    /** The same job as CustomTabProvider under other names. */
    public interface TabCallback {
        View createTabView(ViewGroup parent, int position);

        void onTabSelected(View tab, int position);

        void onTabDeselected(View tab);
    }

    /** The same job as CustomTabProvider under other names. */
    public interface TabStripAdapter {
        View getTabView(ViewGroup parent, int position);

        void onTabSelected(View tab, int position);

        void onTabUnselected(View tab);
    }

    /**
     * Child index equals page position, which select, scrollToTab and onDraw rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private PagerAdapter adapter;
    /**
     * Page at the left of a scroll; currentOffset is the fraction, 0 to 1, moved towards the next
     * page. onDraw reads both.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * -1 means no tab is selected; reset on each rebuild so select does not skip the first
     * selection.
     */
    private int selectedPosition = -1;

    /**
     * ARGB colours; textColor reaches only the default TextView tabs.
     */
    private int indicatorColor = 0xFFE53935;
    private int underlineColor = 0x1A000000;
    /**
     * Pixel sizes set from dp and sp in the constructor; tabMargin starts at 0.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private int tabMargin;
    private int textSize;
    private int textColor = 0xFF333333;

    /**
     * Rebuilds the tabs whenever the adapter reports a change.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left and positionOffset its fraction towards position +
            // 1, updated repeatedly while the pages move.
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the selection in step with swipes as well as taps.
            select(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the full width when the tabs are narrower than the strip.
        setFillViewport(true);
        // View groups skip onDraw by default; without this the underline and indicator would not
        // be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The single child a HorizontalScrollView allows.
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        tabPadding = dp(12);
        // 14sp in pixels, later set with COMPLEX_UNIT_PX so it is not scaled a second time.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    private int dp(float value) {
        // Truncates, e.g. dp(2) at density 2.625 gives 5 from 5.25.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // Checked first, so nothing is detached when the new pager is rejected.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaches from the previous pager and adapter, so repeated calls leave no duplicate
        // listeners.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.pager = pager;
        adapter = pager.getAdapter();
        adapter.registerDataSetObserver(dataSetObserver);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // The old tab views are gone, so the old selection index no longer names anything.
        selectedPosition = -1;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = createTab(i);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager's onPageSelected will call select again, which then returns early
                    // for the same position.
                    pager.setCurrentItem(position);
                    select(position);
                }
            });
            // Wrap-content widths let tabs differ in width; the strip scrolls when their total
            // exceeds its own width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = tabMargin;
            lp.rightMargin = tabMargin;
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tabsContainer.addView(tab, lp);
        }
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        if (count > 0) {
            // Clamped to the last tab, e.g. current item 5 with 3 pages selects tab 2; with 0
            // pages nothing is selected.
            select(Math.min(currentPosition, count - 1));
        }
    }

    private View createTab(int position) {
        // The checks run in this order, so an adapter implementing several interfaces is served by
        // the first one it matches.
        if (adapter instanceof CustomTabProvider) {
            return ((CustomTabProvider) adapter).getCustomTabView(tabsContainer, position);
        } else if (adapter instanceof TabCallback) {
            return ((TabCallback) adapter).createTabView(tabsContainer, position);
        } else if (adapter instanceof TabStripAdapter) {
            return ((TabStripAdapter) adapter).getTabView(tabsContainer, position);
        }
        // Default tab: the page title in a centred single-line TextView with the strip's text size
        // and colour.
        TextView tab = new TextView(getContext());
        tab.setText(adapter.getPageTitle(position));
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        applyTextStyle(tab);
        return tab;
    }

    private void applyTextStyle(View tab) {
        // Custom tab views that are not TextViews are left unstyled.
        if (tab instanceof TextView) {
            ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) tab).setTextColor(textColor);
        }
    }

    /** Tells the provider about the newly selected tab and the one it replaces. */
    private void select(int position) {
        // Re-selecting the current tab, or a position with no tab, does nothing, so callbacks do
        // not fire twice.
        if (position == selectedPosition || position >= tabsContainer.getChildCount()) {
            return;
        }
        // Skipped when nothing was selected (-1).
        if (selectedPosition >= 0 && selectedPosition < tabsContainer.getChildCount()) {
            View old = tabsContainer.getChildAt(selectedPosition);
            if (adapter instanceof CustomTabProvider) {
                ((CustomTabProvider) adapter).tabUnselected(old);
            } else if (adapter instanceof TabCallback) {
                ((TabCallback) adapter).onTabDeselected(old);
            } else if (adapter instanceof TabStripAdapter) {
                ((TabStripAdapter) adapter).onTabUnselected(old);
            }
            old.setSelected(false);
        }
        View tab = tabsContainer.getChildAt(position);
        tab.setSelected(true);
        if (adapter instanceof CustomTabProvider) {
            ((CustomTabProvider) adapter).tabSelected(tab, position);
        } else if (adapter instanceof TabCallback) {
            ((TabCallback) adapter).onTabSelected(tab, position);
        } else if (adapter instanceof TabStripAdapter) {
            ((TabStripAdapter) adapter).onTabSelected(tab, position);
        }
        // Recorded last, so the unselect branch above still saw the previous tab.
        selectedPosition = position;
        invalidate();
    }

    /** Keeps the current tab in view while the pages scroll. */
    private void scrollToTab(int position, float offset) {
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab, shifted by the scrolled share of its width: left 300, width 100, offset
        // 0.5 and strip width 400 give x = 300 + 50 - 150 = 200.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // Clamped at 0 for tabs near the start; HorizontalScrollView clamps the far end itself.
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // Spans the whole tab row, which can be wider than the visible strip, so the underline
        // scrolls with the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // Clamped in case currentPosition points past the last tab after a rebuild with fewer
        // pages.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Moves both edges between this tab and the next, e.g. offset 0.25 with left edges 0 and
        // 200 gives a left edge of 50.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    /**
     * Reapplies padding and margins to tabs already built, which notifyDataSetChanged otherwise
     * sets only at build time.
     */
    private void restyleTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            lp.leftMargin = tabMargin;
            lp.rightMargin = tabMargin;
            tab.setLayoutParams(lp);
            // Custom tabs keep their own text style; only default tabs are restyled.
            if (!(adapter instanceof CustomTabProvider || adapter instanceof TabCallback
                    || adapter instanceof TabStripAdapter)) {
                applyTextStyle(tab);
            }
        }
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPadding = paddingPx;
        restyleTabs();
    }

    public void setTabMarginLeftRight(int marginPx) {
        tabMargin = marginPx;
        restyleTabs();
    }

    public void setTextColor(int color) {
        textColor = color;
        restyleTabs();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        restyleTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        // onDraw reads this value, so a redraw is enough.
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        indicatorHeight = heightPx;
        invalidate();
    }

    public void setUnderlineHeight(int heightPx) {
        underlineHeight = heightPx;
        invalidate();
    }
}
