/*
 * Draws a news row with a title and one small image on the right. The item is read again from
 * items by position, and its first image URL is used.
 */
package ai.talbevan.ttcloud.sdk.view.recommend;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;
import ai.talbevan.ttcloud.sdk.view.item.ImageItemHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.c.d.c.b_2;
import com.a.a.c_2;

import java.util.List;

public class ImageTitleHolder extends ImageItemHolder {

    private TextView titleView;
    private ImageView rightImage;

    public ImageTitleHolder(View view, List<RecommendEntity.Data> items) {
        super(view, items);
        if (view != null) {
            titleView = view.findViewById(AppResources.IdRes.item_title);
            rightImage = view.findViewById(AppResources.IdRes.right_image);
        }
    }

    @Override
    public void bindItem(int position, NewsAdapter adapter) {
        super.bindItem(position, adapter);
        // If the entry or its detail record is null, the method returns after the base binding and
        // leaves the title and image views with whatever they showed before.
        RecommendEntity.Data news = items.get(position);
        if (news == null || news.data == null) {
            return;
        }
        RecommendEntity.Data2 detail = news.data;
        String[] images = detail.images;
        titleView.setText(String.valueOf(detail.title));
        // The URL falls back to the empty string when images is null or empty; with images of
        // ["a", "b"] the value "a" is used and "b" is ignored.
        String imageUrl ="";
        if(images != null && images.length >= 1) {
            imageUrl = images[0];
        }
        c_2.b(AppConfig.getContext())
                .a(imageUrl)
                .a(new b_2().a(250))
                .a(rightImage);
    }
}
