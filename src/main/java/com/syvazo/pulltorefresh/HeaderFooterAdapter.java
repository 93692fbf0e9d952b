/*
 * Wraps a RecyclerView adapter so fixed header views come before its items and footer views come
 * after them. Positions are mapped to the wrapped adapter by subtracting the header count. Header
 * and footer rows get negative view types that encode their list index, and onCreateViewHolder
 * decodes those types back to the stored views. Only wrapped rows are bound. The view lists are
 * held by reference, so later changes to them show up in the next count.
 */
package com.syvazo.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * Shared by every adapter created with a null list, so nothing should be added to it.
     */
    static final ArrayList<View> emptyViews = new ArrayList();
    private RecyclerView.Adapter wrappedAdapter;
    private ArrayList<View> headerViews;
    private ArrayList<View> footerViews;
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HeaderFooterAdapter(ArrayList<View> headerViewInfos, ArrayList<View> footerViewInfos, RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
        if (headerViewInfos == null) {
            this.headerViews = emptyViews;
        } else {
            this.headerViews = headerViewInfos;
        }

        if (footerViewInfos == null) {
            this.footerViews = emptyViews;
        } else {
            this.footerViews = footerViewInfos;
        }

    }

    public int getHeaderCount() {
        return this.headerViews.size();
    }

    public int getFooterCount() {
        return this.footerViews.size();
    }

    /**
     * For example, 1 header, 2 footers and 5 wrapped items give 8 rows; with no wrapped adapter,
     * only headers and footers are counted.
     */
    public int getItemCount() {
        return this.wrappedAdapter != null?this.getHeaderCount() + this.getFooterCount() + this.wrappedAdapter.getItemCount():this.getHeaderCount() + this.getFooterCount();
    }

    public long getItemId(int position) {
        int numHeaders = this.getHeaderCount();
        // Headers and footers report id -1; wrapped rows use the wrapped adapter's id at the
        // shifted position.
        if(this.wrappedAdapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = this.wrappedAdapter.getItemCount();
            if(adjPosition < adapterCount) {
                return this.wrappedAdapter.getItemId(adjPosition);
            }
        }

        return -1L;
    }

    /**
     * Header i reports type -1 - 2 * i and footer i -2 - 2 * i, so the first ones use -1 and -2.
     * The wrapped adapter's view types must avoid these values, or its items would be built as
     * headers or footers.
     */
    public int getItemViewType(int position) {
        int typeCount;
        int numHeaders = this.getHeaderCount();
        // With 2 headers and 3 wrapped items, position 1 is header 1 with type -3, position 5 is
        // footer 0 with type -2 and position 6 is footer 1 with type -4.
        if(position < numHeaders) {
            typeCount = -1 - 2 * position;
        } else {
            int adjPosition = position - numHeaders;
            int adapterCount = 0;
            if(this.wrappedAdapter != null) {
                adapterCount = this.wrappedAdapter.getItemCount();
                if(adjPosition < adapterCount) {
                    return this.wrappedAdapter.getItemViewType(adjPosition);
                }
            }

            typeCount = -2 - 2 * (adjPosition - adapterCount);
        }

        return typeCount;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int numHeaders = this.getHeaderCount();
        // Header and footer rows are not bound; their views are shown as they were given.
        if(position < numHeaders) {
            //不处理
        } else {
            int adjPosition = position - numHeaders;
            int adapterCount = 0;
            if(this.wrappedAdapter != null) {
                adapterCount = this.wrappedAdapter.getItemCount();
                if(adjPosition < adapterCount) {
                    this.wrappedAdapter.onBindViewHolder(holder, adjPosition);
                    return;
                }
            }
            //不处理
        }
    }

    /**
     * Header and footer types come from getItemViewType and carry the index of their view. Each
     * holder wraps the view at that index of the matching list.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Decoding example: type -3 gives index 1 and is odd, so it is header 1; type -4 gives
        // index (4 - 1) / 2 = 1 and is even, so it is footer 1.
        int index = (-viewType - 1) / 2;
        if(viewType < 0 && viewType % 2 != 0 && index < this.headerViews.size()) {
            // The stored view takes the parent RecyclerView's own layout params before it is
            // wrapped.
            this.headerViews.get(index).setLayoutParams(parent.getLayoutParams());
            return new FixedViewHolder(this.headerViews.get(index));
        } else if(viewType < 0 && viewType % 2 == 0 && index < this.footerViews.size()) {
            this.footerViews.get(index).setLayoutParams(parent.getLayoutParams());
            return new FixedViewHolder(this.footerViews.get(index));
        } else {
            // Non-negative types, and negative ones whose index is past the end of its list, are
            // created by the wrapped adapter.
            return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }
}
