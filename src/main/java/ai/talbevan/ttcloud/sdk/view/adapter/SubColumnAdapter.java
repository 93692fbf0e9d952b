/*
 * Lays out sub-column names as grid cells and turns a tap into an event that carries the position,
 * plus an analytics report. getView binds TopTitleEntity.SubColumns by position and shades
 * selected entries. Each cell gets a listener that writes the tapped position into the one
 * ClickCategoryEvent shared by all cells and then passes it to org.greenrobot.eventbus.c_2.a().c.
 * getItemId returns the position itself.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.model.ClickCategoryEvent;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SubColumnAdapter extends BaseAdapter {

    /**
     * One event instance is reused for every click and its position field is overwritten each
     * time, so any receiver that keeps the object sees the latest position.
     */
    private ClickCategoryEvent clickEvent;
    private List<TopTitleEntity.SubColumns> subColumns;
    private Context context;

    public SubColumnAdapter(Context context, List<TopTitleEntity.SubColumns> subColumns) {
        this.context = context;
        this.subColumns = subColumns;
        clickEvent = new ClickCategoryEvent();
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return subColumns == null ? 0 : subColumns.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubColumnHolder holder;
        if (convertView == null) {
            holder = new SubColumnHolder();
            convertView = View.inflate(context, R.layout.tsd_gridview_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.gridview_item_button);
            convertView.setTag(holder);
        } else {
            holder = (SubColumnHolder) convertView.getTag();
        }
        final TopTitleEntity.SubColumns subColumn = subColumns.get(position);
        // Selected entries get the #E5E5E5 background.
        if (subColumn.isSelected) {
            holder.label.setBackgroundColor(Color.parseColor("#E5E5E5"));
        }
        holder.label.setText(subColumn.name);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time, so a tap on cell 3 sends
                // position 3 even after the view has been recycled and rebound.
                clickEvent.position = position;
                org.greenrobot.eventbus.c_2.a().c(clickEvent);
                // The analytics report receives the whole SubColumns entry captured for this cell,
                // not just its index.
                AnalyticsReporter.reportSectionClick(subColumn);
            }
        });
        return convertView;
    }

    private class SubColumnHolder {
        TextView label;
    }
}
