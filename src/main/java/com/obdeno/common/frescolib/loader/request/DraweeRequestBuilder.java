/*
 * Applies display options to a SimpleDraweeView and loads images through Fresco. A Builder
 * collects the options, and build() wraps that Builder itself rather than a copy, so later setter
 * calls on the same Builder also change requests already built. Each display call first writes the
 * set options into the view's hierarchy and then gives the view a new controller for the image.
 * fetchBitmap skips the view and asks the image pipeline for a decoded image, reporting to the
 * callback on the UI thread.
 */
package com.obdeno.common.frescolib.loader.request;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.obdeno.common.frescolib.loader.callback.BitmapCallback;
import com.obdeno.common.frescolib.loader.callback.BitmapLoadCallback;

/**
 * How an image is shown in a drawee view (placeholder, failure and retry images, scale type,
 * aspect ratio, fade, overlay, animation); display loads it into a view, fetchBitmap only fetches
 * the bitmap.
 */
public class DraweeRequestBuilder {
    /**
     * The same Builder object that build() was called on.
     */
    private final Builder options;

    private DraweeRequestBuilder(Builder options) {
        this.options = options;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Shows the drawable resource resId; 0 or less shows only the placeholder. */
    public void display(SimpleDraweeView view, int resId) {
        // Only options that were set are written, so for unset ones the view keeps whatever its
        // hierarchy already had.
        applyOptions(view);
        if (resId > 0) {
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(UriUtil.getUriForResourceId(resId))
                    .setAutoPlayAnimations(options.presentAnimation)
                    .setOldController(view.getController())
                    .build());
        } else {
            // With no controller no image is loaded, so the hierarchy's placeholder is what shows.
            view.setController(null);
        }
    }

    public void display(SimpleDraweeView view, Uri uri) {
        display(view, uri, null);
    }

    /** Loads uri into view; callback (may be null) is told when the image is set or failed. */
    public void display(SimpleDraweeView view, final Uri uri, final BitmapCallback callback) {
        applyOptions(view);
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(options.presentAnimation)
                .setTapToRetryEnabled(options.retryImage != null)
                .setOldController(view.getController())
                .setControllerListener(callback == null ? null : new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Only the URI is reported; the ImageInfo and animatable are not passed
                        // on.
                        callback.onSuccess(uri, null);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // The failure cause is dropped here, unlike in fetchBitmap.
                        callback.onFailure(uri);
                    }
                })
                .build());
    }

    /** Fetches the decoded bitmap of uri without showing it; callback gets it on the UI thread. */
    public void fetchBitmap(final Uri uri, final BitmapLoadCallback callback) {
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (callback != null) {
                    callback.onSuccess(uri, bitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (callback != null) {
                    // Passes the pipeline's failure cause along with the URI.
                    callback.onFailure(uri, source.getFailureCause());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void applyOptions(SimpleDraweeView view) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (options.placeholder != null) {
            hierarchy.setPlaceholderImage(options.placeholder);
        }
        if (options.failureImage != null) {
            hierarchy.setFailureImage(options.failureImage);
        }
        if (options.retryImage != null) {
            hierarchy.setRetryImage(options.retryImage);
        }
        if (options.scaleType != null) {
            hierarchy.setActualImageScaleType(options.scaleType);
        }
        // Zero or less leaves the hierarchy's own fade.
        if (options.fadeDuration > 0) {
            hierarchy.setFadeDuration(options.fadeDuration);
        }
        // A separate flag is needed because every int, 0 included, is a valid colour.
        if (options.hasOverlay) {
            hierarchy.setOverlayImage(new ColorDrawable(options.overlayColor));
        }
        // The default of 0 leaves the view's ratio unchanged; 1.5 makes the view 1.5 times as wide
        // as it is high.
        if (options.aspectRatio > 0) {
            view.setAspectRatio(options.aspectRatio);
        }
    }

    public static class Builder {
        /**
         * False by default, so animated images do not start on their own.
         */
        private boolean presentAnimation;
        private Drawable placeholder;
        private Drawable failureImage;
        private Drawable retryImage;
        private ScalingUtils.ScaleType scaleType;
        private float aspectRatio;
        private int fadeDuration;
        private boolean hasOverlay;
        private int overlayColor;

        /** Plays animated images once loaded. */
        public Builder setPresentAnimation(boolean presentAnimation) {
            this.presentAnimation = presentAnimation;
            return this;
        }

        public Builder setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setFailureImage(Drawable failureImage) {
            this.failureImage = failureImage;
            return this;
        }

        /** Also lets a tap retry a failed load. */
        public Builder setRetryImage(Drawable retryImage) {
            this.retryImage = retryImage;
            return this;
        }

        public Builder setScaleType(ScalingUtils.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /** Width divided by height. */
        public Builder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        /** In milliseconds. */
        public Builder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        /** An ARGB colour drawn over the image. */
        public Builder setOverlayColor(int overlayColor) {
            this.hasOverlay = true;
            this.overlayColor = overlayColor;
            return this;
        }

        public DraweeRequestBuilder build() {
            return new DraweeRequestBuilder(this);
        }
    }
}
