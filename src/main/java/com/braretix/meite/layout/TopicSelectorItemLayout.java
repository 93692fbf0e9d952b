/*
 * Runs a comment filter bar of three views: an all tab and an only-host tab that exclude each
 * other, and an order view whose selected state means descending. Taps update the selection and
 * report the new state to the bound SelectorListener as a type, an order and false. The type is
 * TYPE_ALL for the all tab and the bound userId for the only-host tab. updateSelection sets the
 * same views from outside without reporting anything. Once inflated, the views start with the all
 * tab selected and ascending order.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.meite.AppResources;
import com.braretix.meite.R;
import com.braretix.meite.view.SelectorListener;

import d.d.b.e_2;
import d.d.b.h;

import java.util.HashMap;

public final class TopicSelectorItemLayout extends LinearLayout implements View.OnClickListener {

    private HashMap viewCache;
    private SelectorListener selectorListener;
    private int userId;

    public TopicSelectorItemLayout(final Context context) {
        this(context, null, 0, 6, null);
    }

    public TopicSelectorItemLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public TopicSelectorItemLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        h.b(context, "context");
    }

    // Fills in defaults for the arguments flagged in mask.
    public TopicSelectorItemLayout(Context context, AttributeSet attributeSet, int defStyle, int mask, e_2 marker) {
        // Bit 2 of mask sets attributeSet to null and bit 4 sets defStyle to 0, which matches the
        // masks 6 and 4 passed by the shorter constructors.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    public static final int getTypeAll() {
        return TYPE_ALL;
    }

    public static final void deselectTabsOf(TopicSelectorItemLayout layout) {
        layout.deselectTabs();
    }

    public static final int getOrderAsc() {
        return ORDER_ASC;
    }

    public static final int getOrderDesc() {
        return ORDER_DESC;
    }

    /**
     * Instance form of the constants, built in the static block below. Its getters forward to the
     * static ones, which give TYPE_ALL 0, ORDER_ASC 0 and ORDER_DESC 1.
     */
    public static final SelectorConstants constants;

    /**
     * Clears only the two type tabs; the order view keeps its state.
     */
    private void deselectTabs() {
        View findViewById = findCachedView(AppResources.Id.tv_comment_all);
        ((TextView) findViewById).setSelected(false);
        View findViewById2 = findCachedView(AppResources.Id.tv_comment_only_host);
        ((TextView) findViewById2).setSelected(false);
    }

    public static final class SelectorConstants {
        private SelectorConstants() {
        }

        public SelectorConstants(e_2 marker) {
            this();
        }

        public final int getTypeAll() {
            return TopicSelectorItemLayout.getTypeAll();
        }

        public final int getOrderAsc() {
            return TopicSelectorItemLayout.getOrderAsc();
        }

        public final int getOrderDesc() {
            return TopicSelectorItemLayout.getOrderDesc();
        }
    }

    private static final int TYPE_ALL = 0;
    private static final int TYPE_ONLY_HOST = 1;
    private static final int ORDER_ASC = 0;
    private static int ORDER_DESC = 1;

    /**
     * Caches lookups by id in a map created on first use. A null result is stored, but it is
     * looked up again next time because it reads as a miss.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    static {
        // Runs after the field initializers above, so ORDER_DESC is already 1 here and stays 1.
        SelectorConstants selectorConstants = new SelectorConstants(null);
        constants = selectorConstants;
        ORDER_DESC = 1;
    }

    /**
     * Posted to the UI thread, so the views change after this call returns, and the listener is
     * never told. Any type other than TYPE_ALL selects the only-host tab, and any order other than
     * ORDER_ASC marks the order view selected. For example, type 5 with order 1 gives only-host
     * with descending order.
     */
    public final void updateSelection(final int type, final int order) {
        post(new Runnable() {
            @Override
            public final void run() {
                deselectTabsOf(TopicSelectorItemLayout.this);
                if (type == constants.getTypeAll()) {
                    View findViewById = findCachedView(AppResources.Id.tv_comment_all);
                    ((TextView) findViewById).setSelected(true);
                } else {
                    View findViewById2 = findCachedView(AppResources.Id.tv_comment_only_host);
                    ((TextView) findViewById2).setSelected(true);
                }
                if (order == constants.getOrderAsc()) {
                    View findViewById3 = findCachedView(AppResources.Id.tv_comment_order);
                    ((TextView) findViewById3).setSelected(false);
                    return;
                }
                View findViewById4 = findCachedView(AppResources.Id.tv_comment_order);
                ((TextView) findViewById4).setSelected(true);
            }
        });
    }

    /**
     * userId becomes the type value reported when the only-host tab is chosen. The listener is
     * kept until bindSelector is called again.
     */
    public final void bindSelector(final SelectorListener selectorV, final int userId) {
        h.b(selectorV, "selectorV");
        this.selectorListener = selectorV;
        this.userId = userId;
    }

    /**
     * Tapping a type tab that is already selected changes nothing and reports nothing. Tapping the
     * other type tab moves the selection and reports it along with the order read from the order
     * view. Tapping the order view flips it and reports the current type: with the all tab
     * selected and ascending order, a tap selects the order view and reports (0, 1, false). With
     * no bound listener the views still change, but nothing is reported.
     */
    @Override
    public void onClick(final View v) {
        if (v == null) {
            h.a();
        }
        switch (v.getId()) {
            case R.id.tv_comment_all:
                View findViewById = findCachedView(AppResources.Id.tv_comment_all);
                if (!((TextView) findViewById).isSelected()) {
                    deselectTabs();
                    View findViewById2 = findCachedView(AppResources.Id.tv_comment_all);
                    ((TextView) findViewById2).setSelected(true);
                    if (selectorListener != null) {
                        int i;
                        View findViewById3 = findCachedView(AppResources.Id.tv_comment_order);
                        if (((TextView) findViewById3).isSelected()) {
                            i = constants.getOrderDesc();
                        } else {
                            i = constants.getOrderAsc();
                        }
                        SelectorListener listener = this.selectorListener;
                        if (listener == null) {
                            h.a();
                        }
                        listener.onSelectionChanged(constants.getTypeAll(), i, false);
                        return;
                    }
                    return;
                }
                return;
            case R.id.tv_comment_order:
                View findViewById4 = findCachedView(AppResources.Id.tv_comment_order);
                View findViewById5 = findCachedView(AppResources.Id.tv_comment_order);
                ((TextView) findViewById4).setSelected(!((TextView) findViewById5).isSelected());
                if (selectorListener != null) {
                    int type;
                    int i;
                    View findViewById6 = findCachedView(AppResources.Id.tv_comment_all);
                    if (((TextView) findViewById6).isSelected()) {
                        type = constants.getTypeAll();
                    } else {
                        // Only-host is reported with userId as its type, not TYPE_ONLY_HOST.
                        type = userId;
                    }
                    View findViewById7 = findCachedView(AppResources.Id.tv_comment_order);
                    if (((TextView) findViewById7).isSelected()) {
                        i = constants.getOrderDesc();
                    } else {
                        i = constants.getOrderAsc();
                    }
                    SelectorListener listener = this.selectorListener;
                    if (listener == null) {
                        h.a();
                    }
                    listener.onSelectionChanged(type, i, false);
                    return;
                }
                return;
            case R.id.tv_comment_only_host:
                View findViewById8 = findCachedView(AppResources.Id.tv_comment_only_host);
                if (!((TextView) findViewById8).isSelected()) {
                    deselectTabs();
                    View findViewById9 = findCachedView(AppResources.Id.tv_comment_only_host);
                    ((TextView) findViewById9).setSelected(true);
                    if (selectorListener != null) {
                        int i;
                        View findViewById10 = findCachedView(AppResources.Id.tv_comment_order);
                        if (((TextView) findViewById10).isSelected()) {
                            i = constants.getOrderDesc();
                        } else {
                            i = constants.getOrderAsc();
                        }
                        SelectorListener listener = this.selectorListener;
                        if (listener == null) {
                            h.a();
                        }
                        listener.onSelectionChanged(userId, i, false);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three views share this click handler, which tells them apart by id.
        findCachedView(AppResources.Id.tv_comment_all).setOnClickListener((OnClickListener) this);
        findCachedView(AppResources.Id.tv_comment_only_host).setOnClickListener((OnClickListener) this);
        findCachedView(AppResources.Id.tv_comment_order).setOnClickListener((OnClickListener) this);
        View findViewById = findCachedView(AppResources.Id.tv_comment_all);
        ((TextView) findViewById).setSelected(true);
        View findViewById2 = findCachedView(AppResources.Id.tv_comment_only_host);
        ((TextView) findViewById2).setSelected(false);
        View findViewById3 = findCachedView(AppResources.Id.tv_comment_order);
        ((TextView) findViewById3).setSelected(false);
    }

    /**
     * Changes the type reported for only-host taps without rebinding the listener.
     */
    public final void setUserId(int i) {
        this.userId = i;
    }
}
