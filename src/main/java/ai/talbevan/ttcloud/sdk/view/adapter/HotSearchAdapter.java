/*
 * Renders search strings as numbered rows, each showing its one-based rank followed by the text.
 * Rows come from the inherited items list, filled through setItems. getView inflates a row once
 * per new view and keeps its two TextViews in a holder stored as the view tag, so recycled rows
 * skip the lookups.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HotSearchAdapter extends GenericListAdapter<String> {

    private Context context;

    public HotSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HotSearchHolder holder;
        // A recycled view without a tag also forces inflation, because the holder cast below needs
        // a tag to be present.
        if (null == view || null == view.getTag()) {
            holder = new HotSearchHolder();
            view = View.inflate(context, R.layout.tsd_item_hot_search, null);
            holder.rankText = (TextView) view.findViewById(R.id.tv_num);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holder);
        } else {
            holder = (HotSearchHolder) view.getTag();
        }

        String item = items.get(position);
        // The rank is position plus one, so position 0 shows "1." and position 9 shows "10.".
        holder.rankText.setText(String.valueOf(position + 1) + ".");
        // String.valueOf turns a null entry into the text "null" instead of throwing.
        holder.contentText.setText(String.valueOf(item));
        return view;
    }

    private static class HotSearchHolder {
        TextView rankText;
        TextView contentText;
    }
}
