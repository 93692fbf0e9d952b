/*
 * Draws a news row with three images, taken from the inherited firstImage, secondImage and
 * thirdImage, placed into left, middle and right views after the title binding.
 */
package ai.talbevan.ttcloud.sdk.view.recommend;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;
import ai.talbevan.ttcloud.sdk.view.item.TitleItemHolder;

import android.view.View;
import android.widget.ImageView;

import com.a.a.c.d.c.b_2;
import com.a.a.c_2;

import java.util.List;

public class ThreeImageHolder extends TitleItemHolder {

    private ImageView leftImage;
    private ImageView midImage;
    private ImageView rightImage;

    public ThreeImageHolder(View view, List items) {
        super(view, items);
        if (view != null) {
            leftImage = view.findViewById(AppResources.IdRes.left_image);
            midImage = view.findViewById(AppResources.IdRes.mid_image);
            rightImage = view.findViewById(AppResources.IdRes.right_image);
        }
    }

    @Override
    public void bindItem(int position, NewsAdapter adapter) {
        super.bindItem(position, adapter);
        // The three chains differ: the left one passes imageOptions through c, the middle one
        // through b, and the right one passes no imageOptions; all three use 250.
        c_2.b(AppConfig.getContext())
                .c(imageOptions)
                .a(firstImage)
				.a(new b_2().a(250))
                .a(leftImage);
        c_2.b(AppConfig.getContext())
                .b(imageOptions)
                .a(secondImage)
				.a(new b_2().a(250))
                .a(midImage);
        c_2.b(AppConfig.getContext())
                .a(thirdImage)
				.a(new b_2().a(250))
                .a(rightImage);
    }
}
