package ai.talbevan.ttcloud.sdk.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts the image at path into a banner page.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
