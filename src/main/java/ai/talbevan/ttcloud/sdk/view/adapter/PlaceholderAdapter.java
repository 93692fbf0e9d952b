/*
 * Package-private adapter that always reports zero rows. Because getCount is 0, a list bound to it
 * has no positions to request, and getView returns null. It also holds two option objects built
 * with the same chained calls as those in GenericListAdapter.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class PlaceholderAdapter extends BaseAdapter {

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

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
