// Stand-in for BRVAH (not served), BaseViewHolder under its real name. Every holder the adapters
// create is one of these, so code written against either name (this or c_2) can bind it.
package com.chad.library.adapter.base;

import android.view.View;

import com.b.a.a.a.c_2;

public class BaseViewHolder extends c_2 {
    public View convertView;

    public BaseViewHolder(View view) {
        super(view);
        this.convertView = view;
    }

    public <T extends View> T getView(int viewId) {
        return b(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        a(viewId, text);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        a(viewId, visible);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /** Taps on this child reach the list's child-click listener (com.b.a.a.a.c.a_2.c). */
    public BaseViewHolder addOnClickListener(int viewId) {
        getChildClickViewIds().add(viewId);
        return this;
    }
}
