// Stand-in for BRVAH (not served), BaseMultiItemQuickAdapter under its real name: the obfuscated
// com.b.a.a.a.a_2 with a typed convert(K, T); every holder is a BaseViewHolder.
package com.chad.library.adapter.base;

import com.b.a.a.a.a_2;
import com.b.a.a.a.c_2;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends com.b.a.a.a.b.b_2, K extends BaseViewHolder> extends a_2<T> {

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected abstract void convert(K helper, T item);

    @Override
    @SuppressWarnings("unchecked")
    protected final void convert(c_2 helper, com.b.a.a.a.b.b_2 item) {
        convert((K) helper, (T) item);
    }
}
