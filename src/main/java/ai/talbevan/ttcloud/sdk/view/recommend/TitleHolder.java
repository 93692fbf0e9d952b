/*
 * Draws a news row that has only a title, read from the item at the bound position after
 * ImageItemHolder's base binding.
 */
package ai.talbevan.ttcloud.sdk.view.recommend;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;
import ai.talbevan.ttcloud.sdk.view.item.ImageItemHolder;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public class TitleHolder extends ImageItemHolder {

    private TextView titleView;

    public TitleHolder(View view, List<RecommendEntity.Data> items) {
        super(view, items);
        if (view != null) {
            titleView = view.findViewById(AppResources.IdRes.item_title);
        }
    }

    @Override
    public void bindItem(int position, NewsAdapter adapter) {
        super.bindItem(position, adapter);
        // The item is read again from items; if the entry or its detail is null, the title keeps
        // its previous text, and a null title shows as "null".
        RecommendEntity.Data news = items.get(position);
        if (news == null || news.data == null) {
            return;
        }
        RecommendEntity.Data2 detail = news.data;
        titleView.setText(String.valueOf(detail.title));
    }

}
