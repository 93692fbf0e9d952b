package com.syvazo.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Wraps an adapter so header views come before its items and footer views after. Positions are
 * shifted by the header count before reaching the wrapped adapter.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * Shared by every instance built with a null list, so counts read 0 instead of failing. Adding
     * views to it would reach all such adapters.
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
     * Example: 2 headers, 1 footer and 5 wrapped items give 8.
     */
    public int getItemCount() {
        return this.wrappedAdapter != null?this.getHeaderCount() + this.getFooterCount() + this.wrappedAdapter.getItemCount():this.getHeaderCount() + this.getFooterCount();
    }

    /**
     * Header and footer positions return -1, as do all positions when there is no wrapped adapter.
     */
    public long getItemId(int position) {
        int numHeaders = this.getHeaderCount();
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
     * Headers report type -1 and footers -2. The wrapped adapter's view types must avoid these
     * values, or its items would be built as headers or footers.
     */
    public int getItemViewType(int position) {
        int typeCount;
        int numHeaders = this.getHeaderCount();
        if(position < numHeaders) {
            typeCount = -1;
        } else {
            int adjPosition = position - numHeaders;
            int adapterCount = 0;
            if(this.wrappedAdapter != null) {
                adapterCount = this.wrappedAdapter.getItemCount();
                if(adjPosition < adapterCount) {
                    return this.wrappedAdapter.getItemViewType(adjPosition);
                }
            }

            typeCount = -2;
        }

        return typeCount;
    }

    /**
     * Header and footer positions are not bound. Their views are shown as they are.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int numHeaders = this.getHeaderCount();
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
     * Types -1 and -2 come only from getItemViewType, so the matching list is non-empty here. Each
     * holder always wraps the first view of that list.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == -1) {
            this.headerViews.get(0).setLayoutParams(parent.getLayoutParams());
            return new FixedViewHolder(this.headerViews.get(0));
        } else if(viewType == -2) {
            this.footerViews.get(0).setLayoutParams(parent.getLayoutParams());
            return new FixedViewHolder(this.footerViews.get(0));
        } else {
            return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }
}
