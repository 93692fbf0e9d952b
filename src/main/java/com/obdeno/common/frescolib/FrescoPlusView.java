/*
 * Wraps SimpleDraweeView with convenience loaders that all end in one of two workers:
 * loadUriWithOptions for URIs and applyDrawableOptions for local drawable ids. Each overload fills
 * the options it does not expose with zero, false or null, which the workers treat as unset. The
 * workers build a DraweeRequestBuilder from the remaining options. An unparsable URL or a URI
 * rejected by UriValidator falls back to showing the placeholder. Two static helpers work without
 * a view: fetchBitmap reports a bitmap for a URL to a BitmapLoadCallback, and isInBitmapCache asks
 * the shared pipeline factory about a URL.
 */
package com.obdeno.common.frescolib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.common.b.i;
import com.facebook.drawee.e.o;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.frescolib.core.ImagePipelineHolder;
import com.obdeno.common.frescolib.loader.callback.BitmapCallback;
import com.obdeno.common.frescolib.loader.callback.BitmapLoadCallback;
import com.obdeno.common.frescolib.loader.callback.ImageLoadCallback;
import com.obdeno.common.frescolib.loader.request.DraweeRequestBuilder;
import com.obdeno.common.frescolib.util.UriValidator;
import com.obdeno.common.res.AppResources;
import com.obdeno.common.util.DebugLog;

/**
 * 基于 SimpleDraweeView 的图片展示控件，封装了常用的加载方法
 */
public class FrescoPlusView extends SimpleDraweeView {

    public FrescoPlusView(Context context) {
        super(context);
    }

    public FrescoPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoPlusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Plain load with no placeholder, failure or retry image and no fade, sent through the full
     * callback path with a null callback.
     */
    public final void loadUrl(String url) {
        loadUrlWithCallback(url, 0, 0, 0, 0, false, null);
    }

    public final void loadUrl(String url, boolean presentAnimation) {
        loadUrlWithCallback(url, 0, 0, 0, 0, presentAnimation, null);
    }

    public final void loadUrlWithPlaceholder(String url, int placeholderResId) {
        loadUrlWithCallback(url, placeholderResId, 0, 0, 0, false, null);
    }

    public final void loadUrlWithPlaceholder(String url, int placeholderResId, boolean presentAnimation) {
        loadUrlWithCallback(url, placeholderResId, 0, 0, 0, presentAnimation, null);
    }

    public final void loadUrlWithFlag(String url, int placeholderResId, boolean presentAnimation) {
        loadUrlWithPlaceholder(url, placeholderResId, presentAnimation);
    }

    public final void loadUrlSimple(String url, boolean presentAnimation) {
        loadUrl(url, presentAnimation);
    }

    /**
     * Fixes retry off, aspect ratio 0, overlay color 0 and scale type o.b_2.g, so only the three
     * drawable ids, the fade and the animation flag come from the caller.
     */
    public final void loadUrlWithCallback(String url, int placeholderResId, int resFailureId,
                                   int retryImageResId, int fadeDuration, boolean presentAnimation,
                                   ImageLoadCallback callback) {
        loadUrlWithOptions(url, placeholderResId, resFailureId, retryImageResId, false, 0, fadeDuration
                , 0, presentAnimation, o.b_2.g, callback);
    }

    public final void loadUrlWithOptions(final String url, int placeholderResId, int failureResId,
                                  int retryImageResId, boolean progressBarImage, float aspectRatio,
                                  int fadeDuration, int overlayColor, boolean presentAnimation,
                                  o.b_2 scaleType,
                                  ImageLoadCallback onLoadCallback) {
        // Any exception from parsing or from loadUriWithOptions lands in the catch: for example a
        // null url, on which Uri.parse throws, or a resource id that does not exist. The catch
        // then displays the placeholder id as the image itself through applyDrawableOptions, and
        // the callback is not called.
        try {
            Uri uri = Uri.parse(url);
            loadUriWithOptions(uri, placeholderResId, failureResId, retryImageResId, progressBarImage, aspectRatio, fadeDuration, overlayColor, presentAnimation, scaleType, onLoadCallback);
        } catch (Exception ex) {
            // fallback to the placeholder drawable..
            applyDrawableOptions(placeholderResId,

                    placeholderResId, failureResId, retryImageResId, progressBarImage,
                    aspectRatio, fadeDuration, overlayColor, presentAnimation,

                    scaleType, onLoadCallback);

        }

    }

    /**
     * 根据 Uri 展示图片
     * @param uri 图片的 uri 地址
     * @param placeholderResId 默认的展位图
     * @param failureResId 展示的默认的失败图
     * @param retryImageResId 展示重新加载的图片
     * @param retry 是否重新加载
     * @param aspectRatio 图片展示比例
     * @param fadeDuration 加载一个新图片时，从一张图片和占位符切换到新图片的时间。
     * @param overlayColor 展示色值
     * @param presentAnimation 是否动画展示图片
     * @param scaleType 图片缩放方式。图片宽高与布局不相符或需要调整时使用。
     * @param callback 回调
     */
    public final void loadUriWithOptions(Uri uri, int placeholderResId, int failureResId, int retryImageResId,
                                    boolean retry, float aspectRatio, int fadeDuration,
                                    int overlayColor, boolean presentAnimation,
                                    o.b_2 scaleType,
                                    ImageLoadCallback callback) {

        // Negative ids become 0. The > 0 checks below then skip them, and the fallback display
        // further down receives 0 rather than a negative id.
        if (placeholderResId <= 0)
            placeholderResId = 0;

        if (failureResId <= 0)
            failureResId = 0;

        if (retryImageResId <= 0)
            retryImageResId = 0;

        final DraweeRequestBuilder.Builder builder = DraweeRequestBuilder.newBuilder();

        builder.setPresentAnimation(presentAnimation);

        if (placeholderResId > 0) {
            builder.setPlaceholder(getResources().getDrawable(placeholderResId));
        }

        if (failureResId > 0) {
            builder.setFailureImage(getResources().getDrawable(failureResId));
        }

        // The retry image needs both retry set to true and a positive id; loadUrlWithOptions
        // forwards its progressBarImage argument into this retry flag.
        if (retry && retryImageResId > 0) {
            builder.setRetryImage(getResources().getDrawable(retryImageResId));
        }

        if (scaleType != null) {
            builder.setScaleType(scaleType);
        }

        // A ratio, fade or overlay value of zero or below leaves the builder's default in place.
        if (aspectRatio > 0) {
            builder.setAspectRatio(aspectRatio);
        }

        if (fadeDuration > 0) {
            builder.setFadeDuration(fadeDuration);
        }

        // overlayColor is a color resource id resolved here with getResources().getColor, not a
        // literal color value.
        if (overlayColor > 0) {
            builder.setOverlayColor(getResources().getColor(overlayColor));
        }

        final DraweeRequestBuilder r = builder.build();

        // Validation runs after the builder is built so the fallback can reuse the same options.
        // On failure the placeholder id is displayed and no callback is invoked.
        try {
            UriValidator.validate(uri);
        } catch (Exception e) {
            // fallback to the place holder drawable..
            r.display(this, placeholderResId);
            return;
        }

        // The callback type picks the path. A BitmapCallback displays into this view and reports.
        // A BitmapLoadCallback goes to fetchBitmap, which is not given this view. A callback of
        // any other type matches neither branch, so no request is made.
        if (callback != null) {
            if (callback instanceof BitmapCallback) {
                r.display(this, uri, (BitmapCallback) callback);
            } else if (callback instanceof BitmapLoadCallback) {
                r.fetchBitmap(uri, (BitmapLoadCallback) callback);
            }
        } else {
            r.display(this, uri);

        }
    }

    /**
     * 普通的图片展示
     * @param uri 图片地址
     * @param presentAnimation 是否动画展示 ，false 则不实现动画效果。
     */
    public final void loadUriSimple(Uri uri, boolean presentAnimation) {
        // All ids and the fade are zero, with the default scale type and no callback.
        loadUriSized(uri, 0, 0, 0, 0, presentAnimation, null);

    }

    /**
     *
     * @param uri 图片地址
     * @param placeholderResId 未加载成功图片的占位图片
     * @param failureResId 显示的默认的失败图
     * @param retryImageResId 展示重新加载的图片
     * @param fadeDuration 过渡动画的时间
     * @param presentAnimation  是否动画展示 ，false 则不实现动画效果。
     * @param onLoadCallback 回调
     */
    public final void loadUriSized(Uri uri, int placeholderResId, int failureResId, int retryImageResId,
                            int fadeDuration, boolean presentAnimation,

                            ImageLoadCallback onLoadCallback) {
        loadUriWithOptions(uri, placeholderResId, failureResId, retryImageResId, false,
                0, fadeDuration, 0, presentAnimation, o.b_2.g, onLoadCallback);

    }

    /**
     * 加载本地 drawable 图片
     *
     * @param resourceId drawable 资源 id
     * @param presentAnimation 是否动画展示 ，false 则不实现动画效果。
     */
    public final void loadResource(@DrawableRes int resourceId, boolean presentAnimation) {
        // resourceId is shown as the image itself. A zero or negative id takes the placeholder
        // branch in applyDrawableOptions, which here gets 0.
        this.applyDrawableOptions(resourceId, 0, 0, 0, false,  0, 0, 0, presentAnimation,
                null, null);
    }

    /**
     * 加载drawable图片
     *
     * @param drawableId drawable 资源 id
     * @param placeholderResId 图片加载不成功时的占位图
     * @param failureResId 显示的默认的失败图
     * @param retryImageResId 展示重新加载的图片
     * @param retry 是否允许重新加载
     * @param aspectRatio 决定最终的图片展示的比率（宽度除以高度）
     * @param fadeDuration 过渡动画的时间
     * @param overlayColor 展示颜色
     * @param presentAnimation 是否动画展示 ，false 则不实现动画效果。
     * @param onLoadCallback 回调
     */
    public final void applyDrawableOptions(@DrawableRes int drawableId, int placeholderResId,
                                      int failureResId, int retryImageResId, boolean retry,
                                      float aspectRatio, int fadeDuration, int overlayColor,
                                      boolean presentAnimation,
                                      o.b_2 scaleType,
                                      ImageLoadCallback onLoadCallback) {


        // Same option handling as loadUriWithOptions; keep the two in step when changing either
        // one.
        if (placeholderResId <= 0)
            placeholderResId = 0;

        if (failureResId <= 0)
            failureResId = 0;

        if (retryImageResId <= 0)
            retryImageResId = 0;

        final DraweeRequestBuilder.Builder builder = DraweeRequestBuilder.newBuilder();

        builder.setPresentAnimation(presentAnimation);

        if (placeholderResId > 0) {
            builder.setPlaceholder(getResources().getDrawable(placeholderResId));
        }

        if (failureResId > 0) {
            builder.setFailureImage(getResources().getDrawable(failureResId));
        }

        if (retry && retryImageResId > 0) {
            builder.setRetryImage(getResources().getDrawable(retryImageResId));
        }

        if (scaleType != null) {
            builder.setScaleType(scaleType);
        }

        if (aspectRatio > 0) {
            builder.setAspectRatio(aspectRatio);
        }

        if (fadeDuration > 0) {
            builder.setFadeDuration(fadeDuration);
        }

        if (overlayColor > 0) {
            builder.setOverlayColor(getResources().getColor(overlayColor));
        }

        final DraweeRequestBuilder r = builder.build();

        // No URI validation happens here. A positive drawableId is displayed directly; otherwise
        // the clamped placeholder id is used, so drawableId 0 with placeholderResId R.drawable.x
        // shows x.
        if (drawableId <= 0) {
            r.display(this, placeholderResId);
        } else {
            r.display(this, drawableId);
        }

    }

    /**
     * Uses a fade of 1 and the white color resource as overlay, with animation on.
     */
    public final void loadUrlBlurred(String url, int placeholder) {
        loadUrlWithOptions(url, placeholder, 0, 0, false, 0,
                1, AppResources.ColorIds.white, true
                , o.b_2.g,
                null);
    }

    /**
     * 按给定比例展示图片
     * @param url 图片地址
     * @param size 图片展示比例
     * @param placeholder 加载前的占位图片
     */
    public final void loadUrlSized(String url, int size, int placeholder) {
        // size is widened to float and used as the aspect ratio, so only whole-number ratios such
        // as 1 or 2 can be asked for; 0 leaves the ratio unset.
        loadUrlWithOptions(url, placeholder, 0, 0, false,
                size,  1, AppResources.ColorIds.white, false, o.b_2.g, null);
    }

    /**
     * 下载图片的 Bitmap
     * @param url String 字符串格式的图片
     * @param onLoadCallback 图片下载完成的回调
     */
    public static final void fetchBitmap(final String url, final ImageLoadCallback onLoadCallback) {
        // A null or empty url is logged and dropped without calling the callback.
        if (TextUtils.isEmpty(url)) {
            DebugLog.error("url is null or empty");
            return;
        }

        com.facebook.imagepipeline.l.b_2 imageRequest =
                com.facebook.imagepipeline.l.c_2.a(Uri.parse(url))
                        .n();
        final com.facebook.c.c_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.g.c_2>>
                dataSource = ImagePipelineHolder.getImagePipeline().a(imageRequest, null /* callerContext */);

        dataSource.a(new com.facebook.imagepipeline.e.b_2() {

            @Override
            protected void a(Bitmap bitmap) {

                // A null or recycled bitmap is ignored, so in that case neither onSuccess nor
                // onFailure runs.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                DebugLog.info("Bitmap:[height=" + bitmap.getHeight() + ",width=" + bitmap.getWidth() + "]");

                // The callback must be a BitmapLoadCallback despite the wider parameter type; any
                // other non-null ImageLoadCallback throws ClassCastException here.
                if (onLoadCallback != null) {
                    ((BitmapLoadCallback) onLoadCallback).onSuccess(Uri.parse(url), bitmap);
                }

            }

            @Override
            protected void f(com.facebook.c.c_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.g.c_2>> dataSource) {

                // A failure reports the re-parsed url with a new Throwable carrying a fixed
                // message; the data source's own error is not passed on.
                if (onLoadCallback != null) {
                    ((BitmapLoadCallback) onLoadCallback).onFailure(Uri.parse(url), new Throwable(
                            "下载失败"));
                }
            }
        }, i.b());

    }

    /**
     * 判断给定url是否存在缓存
     * @param url 要判断的 uri
     */
    public static boolean isInBitmapCache(String url) {
        com.facebook.b.a.i cacheKey = new com.facebook.b.a.i(url);
        /*当前是否存在缓存*/
        return ImagePipelineHolder.getImagePipelineFactory().g().c(cacheKey);
    }

}
