package com.braretix.meite.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.braretix.meite.R;

/**
 * Holder of a topic's web content (the WebView with id R.id.web_view), giving the size of what it
 * rendered.
 */
public class DetailContentLayout extends FrameLayout {

    public DetailContentLayout(Context context) {
        super(context);
    }

    public DetailContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Height of the rendered page in CSS pixels; 0 before it has content. */
    public int getContentHeight() {
        WebView webView = (WebView) findViewById(R.id.web_view);
        return webView == null ? 0 : webView.getContentHeight();
    }

    /** Pixels per CSS pixel of the page. */
    @SuppressWarnings("deprecation")
    public float getScale() {
        WebView webView = (WebView) findViewById(R.id.web_view);
        return webView == null ? getResources().getDisplayMetrics().density : webView.getScale();
    }
}
