/*
 * Bridges image load results to a BitmapCallback: a(...) forwards a non-null imageInfo to
 * onSuccess after logging the values its b() and a() return, labelled height and width, and b(...)
 * logs the throwable's message and forwards it to onFailure.
 */
package com.obdeno.common.frescolib.listener;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.c.c_2;
import com.facebook.imagepipeline.g.f_2;
import com.obdeno.common.frescolib.load.callback.BitmapCallback;
import com.obdeno.common.frescolib.log.FrescoLogger;

/**
 * 图片加载监听，将加载结果回调给 BitmapCallback
 */
public class BitmapLoadListener extends c_2<f_2> {

    /**
     * May be null, in which case each override runs only the superclass behaviour.
     */
    private BitmapCallback<f_2> callback;

    private BitmapLoadListener(BitmapCallback<f_2> callback) {
        this.callback = callback;
    }

    public static BitmapLoadListener of(BitmapCallback<f_2> callback) {
        return new BitmapLoadListener(callback);
    }

    @Override
    public void a(String id, f_2 imageInfo, Animatable anim) {
        super.a(id, imageInfo, anim);
        // A null imageInfo leads to neither onSuccess nor onFailure, so the callback hears nothing
        // for that call.
        if (null != callback) {
            if (null != imageInfo) {
                FrescoLogger.getInstance().log("Bitmap:[height=" + imageInfo.b() + ",width=" + imageInfo.a() + "]");
                callback.onSuccess(imageInfo);
            }
        }
    }

    @Override
    public void b(String id, Throwable throwable) {
        super.b(id, throwable);
        if (null != callback) {
            FrescoLogger.getInstance().log(throwable.getLocalizedMessage());
            callback.onFailure(throwable);
        }
    }
}
