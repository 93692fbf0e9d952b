package com.obdeno.common.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses only write getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    /** The caller's list itself, so changes to it show after notifyDataSetChanged. */
    protected List<T> items;

    public BaseAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
