/*
 * Draws a news row with a title and three images taken from the first three entries of the item's
 * images array, after ImageItemHolder has done its base binding.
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

public class ThreeImageTitleHolder extends ImageItemHolder {

    private ImageView leftImage;
    private ImageView midImage;
    private ImageView rightImage;
    private TextView titleView;

    public ThreeImageTitleHolder(View view, List<RecommendEntity.Data> items) {
        super(view, items);
        if (view != null) {
            leftImage = view.findViewById(AppResources.IdRes.left_image);
            midImage = view.findViewById(AppResources.IdRes.mid_image);
            rightImage = view.findViewById(AppResources.IdRes.right_image);
            titleView = view.findViewById(AppResources.IdRes.item_title);
        }
    }

    /**
     * Needs at least three images; images past the third are ignored. The title is always bound;
     * with fewer images or none, the three image views are cleared.
     */
    @Override
    public void bindItem(int position, NewsAdapter adapter) {
        super.bindItem(position, adapter);
        // data is the inherited record of the current item; a null title shows as the text "null".
        String[] images = data.images;
        titleView.setText(String.valueOf(data.title));
        // For example, an array of length 2 goes to the else branch, so neither URL is shown, and
        // an array of length 5 uses only indices 0, 1 and 2.
        if(images != null && images.length >= 3) {
            c_2.b(AppConfig.getContext())
                    .c(imageOptions)
                    .a(images[0])
                    .a(new b_2().a(250))
                    .a(leftImage);
            c_2.b(AppConfig.getContext())
                    .b(imageOptions)
                    .a(images[1])
                    .a(new b_2().a(250))
                    .a(midImage);
            c_2.b(AppConfig.getContext())
                    .a(images[2])
                    .a(new b_2().a(250))
                    .a(rightImage);
        } else {
            // Because one holder can be bound to different positions, clearing here stops images
            // from an earlier item staying visible on this row.
            leftImage.setImageDrawable(null);
            midImage.setImageDrawable(null);
            rightImage.setImageDrawable(null);
        }
    }

}
