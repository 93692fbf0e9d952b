/*
 * Keeps its own list of comment rows, which setData extends page by page and clear empties,
 * notifying the list each time. getItemViewType reduces every row to one of three view types, and
 * getView uses that type to build either a CommentItemLayout or a plain TextView. The header and
 * the placeholder are styled in code instead of inflated. For a comment, getView also reads the
 * type of the next row to decide whether the comment closes its section.
 */
package com.braretix.meite.detail.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braretix.meite.BaseActivity;
import com.braretix.meite.R;
import com.braretix.meite.data.TopicDetailData;
import com.braretix.meite.layout.CommentItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the topic detail's comment list by item type: 0 a section header (its text in nickName),
 * 1 a comment (CommentItemLayout), 2 the placeholder shown when there are no comments.
 */
public class DetailCommentAdapter extends BaseAdapter {
    /**
     * These values must match what getItemType returns, and they must stay within
     * 0..getViewTypeCount()-1, because ListView indexes its recycler by view type.
     */
    private static final int HEADER = 0, COMMENT = 1, EMPTY = 2;

    private final BaseActivity activity;
    private final List<TopicDetailData.CommentListBean> items = new ArrayList<>();

    public DetailCommentAdapter(BaseActivity activity, List<TopicDetailData.CommentListBean> items) {
        this.activity = activity;
        // Copies the rows into this adapter's own ArrayList, so later changes to the caller's list
        // do not show up here.
        this.items.addAll(items);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Appends the next page of comments. */
    public void setData(List<TopicDetailData.CommentListBean> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TopicDetailData.CommentListBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).getItemType();
        // Any type other than 0 or 2 is shown as a comment. For example, a row typed 5 becomes 1,
        // so ListView never sees a view type outside 0..2.
        return type == HEADER || type == EMPTY ? type : COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicDetailData.CommentListBean item = items.get(position);
        int type = getItemViewType(position);
        if (type == COMMENT) {
            // ListView only hands back a convertView of the same view type. The instanceof check
            // still inflates a fresh row when there is nothing to recycle.
            CommentItemLayout view = convertView instanceof CommentItemLayout ? (CommentItemLayout) convertView
                    : (CommentItemLayout) LayoutInflater.from(activity).inflate(R.layout.comment_item_layout, parent, false);
            // No divider under the last comment of a section.
            boolean lastOfSection = position + 1 >= items.size() || getItemViewType(position + 1) != COMMENT;
            view.bind(activity, item, lastOfSection);
            return view;
        }
        // Each branch below sets padding, size and text on every call, because the TextView may be
        // a recycled one that still carries an earlier row's values.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // 15 dp in pixels. At density 2.0 this is 30 px, which gives the header a 10 px bottom and
        // the placeholder 60 px above and below.
        int padding = (int) (15 * activity.getResources().getDisplayMetrics().density);
        if (type == HEADER) {
            text.setPadding(padding, padding, padding, padding / 3);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setText(item.getNickName());
        } else {
            text.setPadding(padding, padding * 2, padding, padding * 2);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setText("暂无回复，快来抢沙发吧");
        }
        return text;
    }
}
