package com.braretix.meite.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the app's web views: a page's file input opens the pickers of
 * FileUploadHelper, whose result comes back through handleActivityResult.
 */
public class RootWebChromeClient extends WebChromeClient {
    /** The request code FileUploadHelper starts its pickers with. */
    private static final int FILE_CHOOSER_REQUEST = 5;

    private final Context context;
    private FileUploadHelper uploadHelper;
    private boolean choosing;

    public RootWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (!(context instanceof Activity) || choosing) {
            return false;
        }
        if (uploadHelper == null) {
            uploadHelper = new FileUploadHelper((Activity) context);
        }
        String[] types = params.getAcceptTypes();
        String acceptType = types == null || types.length == 0 || TextUtils.isEmpty(types[0]) ? "*/*" : TextUtils.join(";", types);
        choosing = true;
        uploadHelper.openChooser(filePathCallback, acceptType, params.isCaptureEnabled() ? "camera" : null);
        return true;
    }

    /** To be called from the activity's onActivityResult. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (choosing && requestCode == FILE_CHOOSER_REQUEST) {
            choosing = false;
            // FileUploadHelper takes the result code first.
            uploadHelper.handleActivityResult(resultCode, data);
        }
    }
}
