/*
 * Loads banner images into an ImageView by passing the context, the path object as given, and the
 * view through the com.a.a.c_2 call chain.
 */
package ai.talbevan.ttcloud.sdk.util;

import ai.talbevan.ttcloud.sdk.banner.loader.ImageLoader;

import android.content.Context;
import android.widget.ImageView;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.a.a.c_2.b(context).a(path).a(imageView);
    }
}
