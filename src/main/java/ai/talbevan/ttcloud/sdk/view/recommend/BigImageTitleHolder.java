/*
 * Draws a news row with a large cover image and a title, both read from the inherited data record
 * after ImageItemHolder has done its own binding.
 */
package ai.talbevan.ttcloud.sdk.view.recommend;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;
import ai.talbevan.ttcloud.sdk.view.item.ImageItemHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.c.d.c.b_2;
import com.a.a.c_2;

import java.util.List;

public class BigImageTitleHolder extends ImageItemHolder {
    private TextView titleView;
    private ImageView bigImage;

    /**
     * With a null view, bigImage and titleView stay null, and bindItem would then fail on the
     * title.
     */
    public BigImageTitleHolder(View view, List items) {
        super(view, items);
        if (view != null) {
            bigImage = view.findViewById(AppResources.IdRes.big_image);
            titleView = view.findViewById(AppResources.IdRes.item_title);
        }
    }

    @Override
    public void bindItem(int position, NewsAdapter adapter) {
        super.bindItem(position, adapter);
            // String.valueOf makes a null cover_url into "null", and a null title shows as the
            // text "null".
            String cover_url = data.cover_url;
            c_2.b(AppConfig.getContext()).a(String.valueOf(String.valueOf(cover_url))).a(new b_2().a(250)).a(bigImage);
            titleView.setText(String.valueOf(data.title));
    }
}
