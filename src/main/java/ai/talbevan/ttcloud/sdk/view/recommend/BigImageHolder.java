/*
 * Draws a news row with one large image on top of the title binding from TitleItemHolder, using
 * the inherited firstImage value.
 */
package ai.talbevan.ttcloud.sdk.view.recommend;

import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;
import ai.talbevan.ttcloud.sdk.view.item.TitleItemHolder;

import android.view.View;
import android.widget.ImageView;

import com.a.a.c.d.c.b_2;
import com.a.a.c_2;

import java.util.List;

public class BigImageHolder extends TitleItemHolder {

    private ImageView bigImage;

    public BigImageHolder(View view, List items) {
        super(view, items);
        if (view != null) {
            bigImage = view.findViewById(AppResources.IdRes.big_image);
        }
    }

    @Override
    public void bindItem(int position, NewsAdapter adapter) {
        super.bindItem(position, adapter);
        // Runs after super.bindItem so that firstImage already refers to the current item; the
        // big_image view and the value 250 go into the c_2 chain.
        c_2.b(AppConfig.getContext())
                .a(firstImage)
                .a(new b_2().a(250))
                .a(bigImage);
    }
}
