/*
 * Lets the user pick, preview and remove one video for a post. videoPath is the only state:
 * setData fills it and switches the item from the select button to a thumbnail with play and
 * delete buttons. The delete handler clears it and switches back. hasVideo and getVideoPath report
 * it. Selecting and deleting are forwarded to an OnSelectVideoListener, and play opens
 * VideoPreActivity with the path. Click handlers are attached in onFinishInflate, so the child
 * views must come from inflation.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.ui.VideoPreActivity;
import com.braretix.meite.AppResources;

import d.d.b.DefaultConstructorMarker;
import d.d.b.Intrinsics;

import java.util.HashMap;

public final class PublishVideoItemLayout extends RelativeLayout {

    /**
     * An empty string means no video is chosen; hasVideo tests exactly this.
     */
    private String videoPath = "";
    /**
     * May stay null. The select and delete handlers then update only the views and do not call
     * out.
     */
    private OnSelectVideoListener listener;

    private final void bindListeners() {
        ((ImageView) getCachedView(AppResources.Id.iv_video_delete)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // Clearing the path before the callback makes hasVideo return false by the time
                // onDeleteVideo runs.
                PublishVideoItemLayout.this.videoPath = "";
                ((ImageView) getCachedView(AppResources.Id.iv_select_video)).setVisibility(0);
                ((SimpleDraweeView) getCachedView(AppResources.Id.iv_video_thumb)).setVisibility(8);
                ((ImageView) getCachedView(AppResources.Id.iv_play)).setVisibility(8);
                ((ImageView) getCachedView(AppResources.Id.iv_video_delete)).setVisibility(8);
                if (listener != null) {
                    // Reads the field once into a local, and then checks that local for null
                    // before calling it.
                    OnSelectVideoListener currentListener = listener;
                    if (currentListener == null) {
                        Intrinsics.throwNpe();
                    }
                    currentListener.onDeleteVideo();
                }
            }
        });
        ((ImageView) getCachedView(AppResources.Id.iv_select_video)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                if (listener != null) {
                    OnSelectVideoListener currentListener = listener;
                    if (currentListener == null) {
                        Intrinsics.throwNpe();
                    }
                    currentListener.onSelectVideo();
                }
            }
        });
        ((ImageView) getCachedView(AppResources.Id.iv_play)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // The path is read at click time, so the player gets the value from the latest
                // setData or the latest delete.
                Intent intent = new Intent(getContext(), VideoPreActivity.class);
                intent.putExtra("path", videoPath);
                ContextCompat.startActivity(getContext(), intent, null);
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either counts as having no video.
     */
    public final boolean hasVideo() {
        return !TextUtils.isEmpty(this.videoPath);
    }

    public final String getVideoPath() {
        return this.videoPath;
    }

    public PublishVideoItemLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public PublishVideoItemLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public PublishVideoItemLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    // Default-arguments constructor: bits set in the mask replace the matching arguments with defaults
    public PublishVideoItemLayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? (AttributeSet) null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children looked up by id exist only after inflation, so the handlers can be attached
        // only from this point on.
        bindListeners();
    }

    public final void setData(String str) {
        Intrinsics.checkParameterIsNotNull(str, "imagePath");
        this.videoPath = str;
        if (!TextUtils.isEmpty(str)) {
            ((ImageView) getCachedView(AppResources.Id.iv_select_video)).setVisibility(8);
            ((SimpleDraweeView) getCachedView(AppResources.Id.iv_video_thumb)).setImageURI("file://" + str);
            ((SimpleDraweeView) getCachedView(AppResources.Id.iv_video_thumb)).setVisibility(0);
            ((ImageView) getCachedView(AppResources.Id.iv_play)).setVisibility(0);
            ((ImageView) getCachedView(AppResources.Id.iv_video_delete)).setVisibility(0);
            return;
        }
        ((ImageView) getCachedView(AppResources.Id.iv_select_video)).setVisibility(0);
        ((SimpleDraweeView) getCachedView(AppResources.Id.iv_video_thumb)).setVisibility(8);
        ((ImageView) getCachedView(AppResources.Id.iv_play)).setVisibility(8);
        ((ImageView) getCachedView(AppResources.Id.iv_video_delete)).setVisibility(8);
    }

    /**
     * Holds a single listener, so each call replaces the previous one.
     */
    public final void setOnSelectVideoClickListener(OnSelectVideoListener onSelectVideoListener) {
        Intrinsics.checkParameterIsNotNull(onSelectVideoListener, "listener");
        listener = onSelectVideoListener;
    }

    /**
     * Callbacks for the two taps the item cannot handle itself: choosing a video and removing the
     * current one.
     */
    public interface OnSelectVideoListener {
        void onDeleteVideo();

        void onSelectVideo();
    }
}
