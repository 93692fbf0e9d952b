/*
 * Holds one ShareItem and dispatches it by channel. The bitmap decides between an image share and
 * a text share, and SMS, copy and the remaining channels use the title, description and URL as
 * text. For ALL, a four-column sheet of six channels is shown, and a tap re-enters
 * shareWithCallback with the picked channel. QQ results come back only when the host forwards its
 * activity result to onQqActivityResult, and they are then posted on the default EventBus as a
 * ShareCounter. release dismisses the sheet and drops the item, after which sharing does nothing
 * until a new item is set.
 */
package com.braretix.meite.utils.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braretix.meite.utils.AppConfig;
import com.braretix.meite.utils.ToastUtils;
import com.google.gson.annotations.SerializedName;
import com.obdeno.common.util.DialogUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * Shares one ShareItem to a channel: WeChat and Moments (WeChat SDK for the install check, then
 * ShareHelper), QQ and Qzone (ShareHelper; results through the QQ SDK), Weibo (WeiboShareHelper),
 * SMS, copy, or the system chooser. ShareChannel.ALL first shows a sheet of channels to pick from.
 */
public class ShareUtil {
    /** Channels offered by the sheet, in order. */
    private static final ShareChannel[] SHEET = {ShareChannel.WEIXIN_FRIEND, ShareChannel.WEIXIN,
            ShareChannel.QQ_FRIEND, ShareChannel.QZONE, ShareChannel.SINA_WEIBO, ShareChannel.SMS};

    /**
     * Static, so every ShareUtil shares it. It is created on the first getWxApi call.
     */
    private static IWXAPI wxApi;

    private final Context context;
    private ShareItem shareItem;
    /**
     * Held so that release can dismiss a sheet that is still open.
     */
    private DialogUtil.PopupDialog sheet;

    /** QQ share results: 0 done, 1 cancelled, 2 failed, posted as a ShareCounter. */
    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            postResult(0);
        }

        @Override
        public void onError(UiError error) {
            postResult(2);
        }

        @Override
        public void onCancel() {
            postResult(1);
        }
    };

    public ShareUtil(Context context) {
        this.context = context;
    }

    public ShareUtil(Context context, ShareItem shareItem) {
        this.context = context;
        this.shareItem = shareItem;
    }

    /** The app's WeChat API, registered once. */
    public static IWXAPI getWxApi(Context context) {
        // Creation and registration happen only once per process. Later calls return the same
        // instance whatever context they pass, and the application context is used so that no
        // activity is kept.
        if (wxApi == null) {
            String appId = com.braretix.meite.AppConfig.ThirdPartyKeys.wxAppId;
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    public ShareItem getShareItem() {
        return shareItem;
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    public void shareWithSdk(ShareChannel channel, AppConfig.ShareSource source) {
        shareWithCallback(channel, source, null);
    }

    /** As shareWithSdk; the callback hears which channel was picked in the sheet. */
    public void shareWithCallback(ShareChannel channel, AppConfig.ShareSource source, ShareCallback callback) {
        if (shareItem == null) {
            return;
        }
        // The sheet is only shown here. The channel the user picks comes back into this method
        // through the sheet's click listener.
        if (channel == ShareChannel.ALL) {
            showSheet(source, callback);
            return;
        }
        // Read once and used by each branch. A null bitmap sends WeChat to a text share and the
        // default branch to shareText.
        Bitmap bitmap = shareItem.getBitmap();
        ShareHelper helper = new ShareHelper(context, shareItem);
        switch (channel) {
            case WEIXIN_FRIEND:
            case WEIXIN:
                // Without WeChat installed, only the channel's errorMessage is toasted and nothing
                // is shared.
                if (!getWxApi(context).isWXAppInstalled()) {
                    ToastUtils.showToast(channel.errorMessage);
                } else if (bitmap == null) {
                    helper.shareTextToWeChat();
                } else if (channel == ShareChannel.WEIXIN) {
                    helper.shareImageToWeChatMoments(bitmap);
                } else {
                    helper.shareImageToWeChat(bitmap);
                }
                break;
            case QQ_FRIEND:
            case QZONE:
                // QQ and Qzone both take this same call, and it is reached whether or not the
                // bitmap is null.
                helper.shareImageToQq(bitmap);
                break;
            case SINA_WEIBO:
                WeiboShareHelper weibo = new WeiboShareHelper(context, shareItem);
                weibo.setBitmap(bitmap);
                weibo.share();
                break;
            case SMS:
                // An smsto: URI with no number opens the message composer with the body filled in
                // and no recipient.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", text());
                context.startActivity(sms);
                break;
            case COPY:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the title, and the clip text is the same joined string that
                // SMS uses.
                clipboard.setPrimaryClip(ClipData.newPlainText(shareItem.getTitle(), text()));
                ToastUtils.showToast("已复制");
                break;
            default:
                // Covers every channel not handled above. None of the sheet's six channels reach
                // it.
                if (bitmap != null) {
                    helper.shareImage();
                } else {
                    helper.shareText();
                }
                break;
        }
    }

    /** Hands a QQ activity result to the QQ SDK, which reports it to qqListener. */
    public void onQqActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the hosting activity's onActivityResult. Otherwise qqListener never
        // hears the outcome and no ShareCounter is posted.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    public void release() {
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
        }
        sheet = null;
        // With the item cleared, shareWithCallback returns at its null check until setShareItem is
        // called again.
        shareItem = null;
    }

    private String text() {
        // Joins the fields with single spaces. Java string concatenation turns a null field into
        // the text "null", so title "A", no description and URL "u" give "A null u".
        return shareItem.getTitle() + " " + shareItem.getDescription() + " " + shareItem.getShareUrl();
    }

    private void postResult(int code) {
        ShareCounter counter = new ShareCounter();
        // The counter carries the result code (0, 1 or 2), not a count, to whoever subscribes to
        // ShareCounter.
        counter.setCount(code);
        EventBus.getDefault().post(counter);
    }

    private void showSheet(final AppConfig.ShareSource source, final ShareCallback callback) {
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return SHEET.length;
            }

            @Override
            public Object getItem(int position) {
                return SHEET[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // 12 dp in pixels, used for the vertical padding. Half of it separates the icon
                // from the label.
                int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
                view.setPadding(0, padding, 0, padding);
                view.setCompoundDrawablePadding(padding / 2);
                // Places the icon above the label, with nothing on the other three sides.
                view.setCompoundDrawablesWithIntrinsicBounds(0, SHEET[position].iconRes, 0, 0);
                view.setText(SHEET[position].nameRes);
                return view;
            }
        };
        // A list dialog anchored to the bottom, titled "分享到", whose grid of channels is filled by
        // the adapter above.
        sheet = DialogUtil.createListDialog(context, adapter, "分享到", 0, Gravity.BOTTOM);
        // Four columns lay out the six channels as two rows, one of four and one of two.
        sheet.getGridView().setNumColumns(4);
        sheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet closes first. The callback learns the pick before any share starts.
                sheet.dismiss();
                if (callback != null) {
                    callback.onPlatformPicked(SHEET[position]);
                }
                // The re-entry passes a null callback. SHEET contains neither ALL nor COPY, so
                // from the sheet only the six channel branches can run.
                shareWithCallback(SHEET[position], source, null);
            }
        });
        sheet.show();
    }

    /** Hears which channel the user picked in the sheet. */
    public interface ShareCallback {
        void onPlatformPicked(ShareChannel channel);
    }

    /** What is shared. The field names of the server's "Share" objects map onto it. */
    public static class ShareItem implements Serializable {
        @SerializedName("Title")
        private String title;
        @SerializedName("Desc")
        private String description;
        @SerializedName("Url")
        private String shareUrl;
        @SerializedName("ImgUrl")
        private String imageUrl;
        /**
         * Unlike the fields above, this field and the next carry no SerializedName, so Gson maps
         * them by their Java names.
         */
        private String callBackStr;
        private boolean shareTextTogether;
        /**
         * Transient, so both Java serialization and Gson skip the bitmap. A deserialized item
         * therefore arrives without one and shares as text where the bitmap decides.
         */
        private transient Bitmap bitmap;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getCallBackStr() {
            return callBackStr;
        }

        public void setCallBackStr(String callBackStr) {
            this.callBackStr = callBackStr;
        }

        /** When true, an image goes without the text beside it. */
        public boolean isShareTextTogether() {
            return shareTextTogether;
        }

        public void setShareTextTogether(boolean shareTextTogether) {
            this.shareTextTogether = shareTextTogether;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
