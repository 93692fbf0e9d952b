// Stand-in for BRVAH (not served), obfuscated BaseViewHolder: a RecyclerView holder that finds
// and caches the row's child views and sets their text, colours, visibility and click listeners.
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

public class c_2 extends RecyclerView.ViewHolder {
    /** The row view (convertView). */
    public View a;
    private final SparseArray<View> views = new SparseArray<>();
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();

    public c_2(View view) {
        super(view);
        this.a = view;
    }

    /** getView: the child with this id, cached after the first lookup. */
    @SuppressWarnings("unchecked")
    public <T extends View> T b(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = a.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** getConvertView. */
    public View c() {
        return a;
    }

    /** setText. */
    public c_2 a(int viewId, CharSequence text) {
        TextView view = b(viewId);
        view.setText(text);
        return this;
    }

    /** setBackgroundColor. */
    public c_2 a(int viewId, int color) {
        View view = b(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /** setTextColor. */
    public c_2 c(int viewId, int color) {
        TextView view = b(viewId);
        view.setTextColor(color);
        return this;
    }

    /** setVisible: shown, or gone. */
    public c_2 a(int viewId, boolean visible) {
        View view = b(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** setOnClickListener on a child. */
    public c_2 a(int viewId, View.OnClickListener listener) {
        View view = b(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /** Ids of the children whose taps go to a child-click listener (see c.a_2). */
    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }
}
