/*
 * Shows stored search strings, at most four of them, each in a single TextView. Rows come from the
 * items list inherited from BaseListAdapter. getView reuses the holder of a tagged view or
 * inflates a fresh row and tags it.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SearchHistoryAdapter extends BaseListAdapter<String> {

    private Context context;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Caps the row count at four whatever the list size: a list of 7 shows 4 rows and a list
        // of 2 shows 2. Positions 4 and above are never requested, so later entries stay hidden.
        return items.size() < 4 ? items.size() : 4;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SearchHistoryHolder holder;
        // A missing tag forces a fresh row, because the holder cast in the else branch depends on
        // it.
        if (null == view || null == view.getTag()) {
            holder = new SearchHistoryHolder();
            view = View.inflate(context, R.layout.tsd_item_search_history, null);
            holder.textView = (TextView) view.findViewById(R.id.tsd_content);
            view.setTag(holder);
        } else {
            holder = (SearchHistoryHolder) view.getTag();
        }
        String item = (String) getItem(position);
        // String.valueOf shows a null entry as the text "null" instead of throwing.
        holder.textView.setText(String.valueOf(item));
        return view;
    }

    private static class SearchHistoryHolder {
        TextView textView;
    }
}
