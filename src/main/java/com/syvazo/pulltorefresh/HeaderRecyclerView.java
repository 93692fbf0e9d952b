/*
 * A RecyclerView that wraps its adapter in HeaderFooterAdapter when it holds header or footer
 * views. It toggles an optional empty view as the adapter's item count changes. It can also be set
 * to ignore child requests to disallow touch interception. On each setAdapter, the data observer
 * moves from the previous adapter to the new one.
 */
package com.syvazo.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class HeaderRecyclerView extends RecyclerView {
    private View emptyView;
    private int activePointerId = -1;
    private int touchSlop;
    private boolean interceptEnabled = true;
    private ArrayList<View> headerViews = new ArrayList();
    private ArrayList<View> footerViews = new ArrayList();
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Reacts to full changes, insertions and removals; moves and item changes keep the count, so
     * they need no check.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyStatus();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyStatus();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyStatus();
        }
    };

    public HeaderRecyclerView(Context context) {
        super(context, null);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    private void updateEmptyStatus() {
        // Needs both an empty view and an adapter. When the adapter is wrapped, the count includes
        // headers and footers, so a list with only a header is not empty.
        if (emptyView != null && getAdapter()!=null) {
            final boolean empty = getAdapter().getItemCount() == 0;
            // Exactly one of the empty view and this list is visible.
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    public int getHeaderHeight() {
        int ret = 0;
        if (!headerViews.isEmpty()) {
            for(int i = 0; i< headerViews.size(); ++i){
                // measure(0,0) passes UNSPECIFIED specs, so each header reports its natural height
                // rather than one fitted to this view's width.
                headerViews.get(i).measure(0,0);
                ret += headerViews.get(i).getMeasuredHeight();
            }
        }

        return ret;
    }


    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When turned off through setRequestDisallowInterceptTouchEvent(false), child requests are
        // dropped and are not passed on to parents either.
        if(interceptEnabled) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering from the old adapter first stops it from updating the empty view after it
        // is replaced.
        if (this.wrappedAdapter != null) this.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        // With any header or footer view present, the given adapter is wrapped, and the wrapper
        // becomes the adapter that is observed.
        if(!this.headerViews.isEmpty() || !this.footerViews.isEmpty()) {
            HeaderFooterAdapter wrappedAdapter = new HeaderFooterAdapter(this.headerViews, this.footerViews, adapter);
            super.setAdapter(wrappedAdapter);
            adapter = wrappedAdapter;
        } else {
            super.setAdapter(adapter);
        }

        this.wrappedAdapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        updateEmptyStatus();
    }

    /**
     * Set the view to show when the adapter is empty
     */
    public void setEmptyView(View newEmptyView) {
        emptyView = newEmptyView;
        updateEmptyStatus();
    }

    /**
     * true, the initial value, forwards requests normally; false drops them.
     */
    public void setRequestDisallowInterceptTouchEvent(boolean enable){
        interceptEnabled = enable;
    }
}
