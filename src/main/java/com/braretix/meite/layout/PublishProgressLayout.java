/*
 * Shows a publish progress bar with one line of text. Callers push the text through setContent and
 * the value through setProgress, and each goes straight to a child view that getCachedView finds
 * once and then reuses.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.meite.AppResources;

import d.d.b.Intrinsics;

import java.util.HashMap;

public final class PublishProgressLayout extends RelativeLayout {

    public final void setContent(String str) {
        Intrinsics.checkParameterIsNotNull(str, "str");
        ((TextView) getCachedView(AppResources.Id.contentTv)).setText(str);
    }

    /**
     * The value is passed on unchanged. ProgressBar itself keeps it within its own 0..max range.
     */
    public final void setProgress(int i) {
        ((ProgressBar) getCachedView(AppResources.Id.progressBar)).setProgress(i);
    }

    public PublishProgressLayout(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public PublishProgressLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public PublishProgressLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * Created on the first getCachedView call and maps view ids to the children found by
     * findViewById.
     */
    private HashMap viewCache;

    // Looks up a child view by id once and caches it
    public View getCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        Object obj = viewCache.get(i);
        if (obj == null) {
            obj = findViewById(i);
            viewCache.put(i, obj);
        }
        return (View) obj;
    }
}
