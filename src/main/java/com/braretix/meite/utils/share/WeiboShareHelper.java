/*
 * Sends a ShareItem's text plus a bitmap to Weibo from an Activity context. The constructor
 * obtains the API object once, and setBitmap and setShareItem supply the content. share checks two
 * conditions on the API before building and sending the message. The text and image objects are
 * built from the current fields at send time, so both setters must be called before share.
 */
package com.braretix.meite.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.braretix.meite.AppConfig;
import com.braretix.meite.R;
import com.braretix.meite.utils.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.api.a.e_2;
import com.sina.weibo.sdk.api.a.g_2;
import com.sina.weibo.sdk.api.a.j;

public class WeiboShareHelper {
    private ShareUtil.ShareItem shareItem;
    private e_2 weiboApi;
    private Context context;
    private Bitmap bitmap;

    public WeiboShareHelper(Context context, ShareUtil.ShareItem shareItem) {
        this.context = context;
        this.shareItem = shareItem;
        getWeiboApi();
    }


    /**
     * When hasAction is false, the request is built but never sent. The cast requires the
     * constructor's context to be an Activity, or a ClassCastException is thrown.
     */
    private void sendMultiMessage(boolean hasBody, boolean hasImage, boolean hasAction) {
        a_2 weiboMessage = new a_2();
        if (hasBody) {
            weiboMessage.a = createTextObject();
        }
        if (hasImage) {
            weiboMessage.b = createImageObject();
        }

        g_2 request = new g_2();
        // 用transaction唯一标识一个请求
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;

        if (hasAction) {
            weiboApi.a((Activity) context, request);
        }

    }

    /**
     * Creates the object and calls c() only on first use. The constructor calls this, so weiboApi
     * is already set by the time share runs.
     */
    private e_2 getWeiboApi() {
        if (weiboApi == null) {
            // 创建微博分享接口实例
            weiboApi = j.a(context, AppConfig.ThirdPartyKeys.weiboAppId);

            // 注册第三方应用到微博客户端中
            weiboApi.c();
        }

        return weiboApi;
    }


    @NonNull
    private TextObject createTextObject() {
        // 创建文本消息对象。
        TextObject textObject = new TextObject();
        // Joins the description, a space and the share URL. A null description becomes the text
        // "null" through string concatenation.
        textObject.g = shareItem.getDescription() + " " + shareItem.getShareUrl();
        return textObject;
    }

    @NonNull
    private ImageObject createImageObject() {
        // 创建图片消息对象。
        ImageObject imageObject = new ImageObject();
        imageObject.a(bitmap);
        return imageObject;
    }

    public void share() {
        // The message is sent with text and image only when a() is true and b() is at least 10351.
        // Both failing cases show the same hint toast.
        if (weiboApi.a()) {
            if (weiboApi.b() >= 10351) {
                sendMultiMessage(true, true, true);
            } else {
                ToastUtils.showResToast(R.string.weibosdk_not_support_api_hint);
            }
        } else {
            ToastUtils.showResToast(R.string.weibosdk_not_support_api_hint);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setShareItem(ShareUtil.ShareItem shareItem) {
        this.shareItem = shareItem;
    }
}
