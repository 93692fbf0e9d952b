/*
 * Extends the image row holder with a title, a summary and a time. It finds two extra text views
 * and, after the parent bind, writes the row's title, its trimmed summary and present_str into
 * them, with the time going to the parent's timeText.
 */
package ai.talbevan.ttcloud.sdk.view.item;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 标题
 */

public abstract class TitleItemHolder extends ImageItemHolder {
    private TextView titleText;
    private TextView summaryText;


    public TitleItemHolder(View convertView, List<RecommendEntity.Data> items) {
        super(convertView, items);

        if (convertView != null) {
            //初始化，id
            titleText = convertView.findViewById(AppResources.IdRes.item_title);
            summaryText = convertView.findViewById(AppResources.IdRes.tsd_tv_des);

        }
    }

    /**
     * 绑定数据
     * @param position 位置
     * @param adapter 视图适配器
     */
    @Override
    public void bindItem(int position, NewsAdapter adapter) {
        // Must run first, because it sets data for this position and the lines below read it.
        // timeText is also found by the parent constructor.
        super.bindItem(position, adapter);

        titleText.setText(String.valueOf(data.title));
        summaryText.setText(String.valueOf(data.summary).trim());
        timeText.setText(String.valueOf(data.present_str));
    }
}
