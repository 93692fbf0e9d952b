// Stand-in for BRVAH (not served), obfuscated BaseMultiItemQuickAdapter: each item names its view
// type (b.b_2.getItemType) and each type has the layout given to addItemType.
package com.b.a.a.a;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

public abstract class a_2<T extends com.b.a.a.a.b.b_2> extends b_2<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    public a_2(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected c_2 onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout = layouts.get(viewType, 0);
        if (layout == 0) {
            throw new IllegalStateException("no layout added for item type " + viewType);
        }
        return createBaseViewHolder(parent, layout);
    }

    @Override
    protected abstract void convert(c_2 helper, com.b.a.a.a.b.b_2 item);
}
