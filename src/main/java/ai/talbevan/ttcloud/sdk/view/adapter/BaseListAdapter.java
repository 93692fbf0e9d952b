/*
 * Base for adapters over one mutable items list; each mutator edits the list and then calls
 * notifyDataSetChanged so the attached list view redraws, and getCount reports the list size.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.AppResources;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<E> extends BaseAdapter {

    com.a.a.g.d_2 imageOptions = new com.a.a.g.d_2()
            .f()
            .a(AppResources.DrawableRes2.tsd_bg_place)
            .b(AppResources.DrawableRes2.tsd_bg_place)
            .b(com.a.a.c.b.h.e).a(false)
            .a(com.a.a.g_2.HIGH);

    /**
     * Public and replaceable by subclasses; the mutators need a non-null argument because addAll
     * throws on null.
     */
    public List<E> items = new ArrayList<>();

    public void prependItems(List<E> list) {
        // New elements go in front and keep their order: [A, B] prepended with [X, Y] gives [X, Y,
        // A, B].
        items.addAll(0, list);
        notifyDataSetChanged();
    }

    public void setItems(List<E> list) {
        // setItems and replaceItems have the same effect: clear, then copy in the given elements.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceItems(List<E> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void appendItems(List<E> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
