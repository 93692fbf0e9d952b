/*
 * Adds nothing to WebView; both constructors pass straight to it, the second for inflation from
 * layout XML.
 */
package ai.talbevan.ttcloud.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The reader's article page.
 */
public class DetailWebView extends WebView {

    public DetailWebView(Context context) {
        super(context);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
