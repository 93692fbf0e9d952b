/*
 * Base for list adapters that keep their rows in one mutable list. Subclasses read rows from items
 * by position, setItems replaces the whole contents, and getCount reports the list size. Two
 * option objects, built from drawable resources, are created for each adapter and left for
 * subclasses to use.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.R;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericListAdapter<E> extends BaseAdapter {

    public List<E> items = new ArrayList<>();

    com.a.a.g.d_2 placeholderOptions = new com.a.a.g.d_2()
            .f()
            .a(R.drawable.tsd_bg_place)
            .b(R.drawable.tsd_bg_place)
            .b(com.a.a.c.b.h.e)
            .a(false)
            .a(com.a.a.g_2.HIGH);

    com.a.a.g.d_2 avatarOptions = new com.a.a.g.d_2()
            .f()
            .b(R.drawable.tsd_def_avatar)
            .b(com.a.a.c.b.h.e)
            .a(false)
            .a(com.a.a.g_2.HIGH);

    /**
     * The argument's elements are copied into the existing list rather than the argument being
     * kept, so later changes to the caller's list do not reach the adapter. notifyDataSetChanged
     * then makes the attached view ask again for the count and the rows.
     */
    public void setItems(List<E> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
