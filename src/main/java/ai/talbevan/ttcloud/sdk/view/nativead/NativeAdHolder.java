/*
 * Shows a native ad as one row of the news list. bindItem first checks whether the bound item
 * already holds a loaded ad in its nativeMediaADData. If it does not, bindItem hides the ad
 * layouts and requests one ad. onADLoaded then stores the first result on that item and calls
 * notifyDataSetChanged on the adapter. When the row is bound again with the stored ad, the ad is
 * reported as exposed and drawn either as an app ad in the big layout or as a normal ad in the
 * small layout. Clicks on the row are passed to the ad held in mediaAdData.
 */
package ai.talbevan.ttcloud.sdk.view.nativead;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.AppPrefs;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;
import ai.talbevan.ttcloud.sdk.view.item.BaseItemHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.c.d.c.b_2;
import com.a.a.c_2;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAdHolder extends BaseItemHolder implements NativeMediaAD.NativeMediaADListener{

    private TextView subtitleView;
    private TextView descView;
    private TextView titleView;
    private TextView downloadView;
    private ImageView posterImage;
    private ImageView rightImage;
    private LinearLayout bottomLayout;
    private LinearLayout adContainer;

    /**
     * Ad for the item currently bound, read again from the item on every bindItem; it is null
     * until an ad has been stored for that item, and the click listener depends on it.
     */
    private NativeMediaADData mediaAdData;
    /**
     * Created on the first loadAd and reused after that, so later requests keep the appid and
     * nativevideoposid of the item that first needed an ad.
     */
    private NativeMediaAD mediaAd;

    /**
     * With a null view, every view field stays null and no click listener is attached, so bindItem
     * must not be called on such a holder.
     */
    public NativeAdHolder(View view, List<RecommendEntity.Data> items) {
        super(view, items);
        if (view != null) {
            titleView = view.findViewById(AppResources.IdRes.item_title);
            subtitleView = view.findViewById(AppResources.IdRes.tv_title2);
            descView = view.findViewById(AppResources.IdRes.tv_des);
            titleView = view.findViewById(AppResources.IdRes.item_title);
            downloadView = view.findViewById(AppResources.IdRes.tv_down);
            rightImage = view.findViewById(AppResources.IdRes.right_image);
            posterImage = view.findViewById(AppResources.IdRes.iv_poster);
            adContainer = view.findViewById(AppResources.IdRes.tsd_ll_ad_container);
            bottomLayout = view.findViewById(AppResources.IdRes.ll_bottom);
            // A click on the whole row reaches the ad only once mediaAdData is set; before that,
            // the click does nothing here.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaAdData != null) {
                        mediaAdData.onClicked(v);
                    }
                }
            });
        }
    }

    private void loadAd(RecommendEntity.Data2 data) {
        String appId = data.appid;
        String posId = data.nativevideoposid;
        if (mediaAd == null) {
            mediaAd = new NativeMediaAD(AppConfig.getContext(), appId, posId, this);
        }
        // 每次请求最多一条广告
        mediaAd.loadAD(1);
        if (mediaAdData != null) {
            mediaAdData.onExposured(adContainer);
        }
    }

    /**
     * Returns early on null data and leaves the button text unchanged; otherwise it chooses the
     * label from isAPP and getAPPStatus.
     */
    private static void setButtonText(TextView downloadBtn, NativeMediaADData data) {
        if (data == null) {
            return;
        }
        String tsdBrowse = AppConfig.getContext().getResources().getString(AppResources.StringRes2.tsd_browse);
        String tsdDownload = AppConfig.getContext().getResources().getString(AppResources.StringRes2.tsd_download);
        String tsdStart = AppConfig.getContext().getResources().getString(AppResources.StringRes2.tsd_start);
        String tsdUpdate = AppConfig.getContext().getResources().getString(AppResources.StringRes2.tsd_update);
        String tsd_installation = AppConfig.getContext().getResources().getString(AppResources.StringRes2.tsd_installation);
        String tsd_re_install = AppConfig.getContext().getResources().getString(AppResources.StringRes2.tsd_re_install);
        if (!data.isAPP()) { // 非app类型广告，展示浏览按钮
            downloadBtn.setText(tsdBrowse);
        } else {
            // Only the status values 0, 1, 2, 4, 8 and 16 are tested; any other value, for example
            // 3, falls back to the browse label used for non-app ads.
            int appStatus = data.getAPPStatus();// app状态参数回传
            if (appStatus == 0) { // 推广app，显示"下载"
                downloadBtn.setText(tsdDownload);
            } else if (appStatus == 1) {// 推广app，显示 "启动"
                downloadBtn.setText(tsdStart);
            } else if (appStatus == 2) { // 推广app，显示 "更新"
                downloadBtn.setText(tsdUpdate);
            } else if (appStatus == 4) { // 推广app，显示下载进度
                // The progress string is used as a format with one string argument; with
                // getProgress returning 40, the argument is "40".
                String tsd_down_pro = AppConfig.getContext().getResources().getString(AppResources.StringRes2.tsd_down_pro);
                downloadBtn.setText(String.format(tsd_down_pro, ""));
                downloadBtn.setText(String.format(tsd_down_pro, String.valueOf(data.getProgress())));
            } else if (appStatus == 8) { // 推广app，显示 "安装"
                downloadBtn.setText(tsd_installation);
            } else if (appStatus == 16) { // 推广app，显示 "重新下载"
                downloadBtn.setText(tsd_re_install);
            } else {
                downloadBtn.setText(tsdBrowse);
            }
        }
    }

    /**
     * Used for app ads: it hides the inherited source text and small layout, shows the big layout,
     * and fills the description, poster, action button and title; String.valueOf turns a null
     * field into the text "null".
     */
    private void bindAppAd(NativeMediaADData data) {
        sourceText.setVisibility(View.GONE);
        smallLayout.setVisibility(View.GONE);
        bigLayout.setVisibility(View.VISIBLE);
        descView.setText(String.valueOf(data.getDesc())); //广告描述
        c_2.b(AppConfig.getContext()).a(String.valueOf(data.getIconUrl())).a(new b_2().a(500)).a(posterImage);
        setButtonText(downloadView, data);
        subtitleView.setText(String.valueOf(data.getTitle())); // 广告标题
    }

    /**
     * Used for non-app ads: it shows the small layout and the source text, puts the ad description
     * into the title view and the ad title into the source text.
     */
    private void bindNormalAd(NativeMediaADData data) {
        sourceText.setVisibility(View.VISIBLE);
        smallLayout.setVisibility(View.VISIBLE);
        bigLayout.setVisibility(View.GONE);
        titleView.setText(String.valueOf(data.getDesc()));
        sourceText.setText(String.valueOf(data.getTitle()));
        c_2.b(AppConfig.getContext()).a(String.valueOf(data.getIconUrl())).a(new b_2().a(500)).a(rightImage);
    }

    @Override
    public void bindItem(int position, NewsAdapter adapter) {
        super.bindItem(position, adapter);
        // The inherited data record of this item keeps the loaded ad across binds, so the cast
        // back to the ad type succeeds only for values that onADLoaded stored.
        mediaAdData = (NativeMediaADData) data.nativeMediaADData;
        // With no ad yet, all three layouts are hidden so that a holder bound earlier to another
        // position shows nothing old while the request is pending.
        if (mediaAdData == null) {
            bigLayout.setVisibility(View.GONE);
            smallLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            loadAd(data);
            c_2.b(AppConfig.getContext()).a(String.valueOf("null")).a(new b_2().a(500)).a(posterImage);
        } else {
            // Exposure is reported on every bind that finds a stored ad, including the rebind that
            // notifyDataSetChanged causes after loading.
            mediaAdData.onExposured(adContainer);
            bottomLayout.setVisibility(View.VISIBLE);
            if (mediaAdData.isAPP()) {
                bindAppAd(mediaAdData);
            }else {
                bindNormalAd(mediaAdData);
            }
        }
    }

    @Override
    public void onADLoaded(List<NativeMediaADData> adList) {
        if (adList != null && adList.size() > 0) {
            // Uses the holder's position field at callback time; the first ad is stored only if
            // the item has none, so a later result does not replace an ad that is already shown.
            RecommendEntity.Data news = items.get(position);
            if (news.data.nativeMediaADData == null) {
                news.data.nativeMediaADData = adList.get(0);
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty or null result makes another request for one ad; mediaAd cannot be null
            // here because this listener was passed only to it.
            mediaAd.loadAD(1);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // When no ad is returned, the app preferences are cleared through AppPrefs and no new
        // request is made.
        AppPrefs.clearPrefs(AppConfig.getContext());
    }

    /**
     * The remaining callbacks are left empty, so status changes do not update the button text
     * until the row is bound again.
     */
    @Override
    public void onADExposure(NativeMediaADData data) {
    }

    @Override
    public void onADError(NativeMediaADData data, AdError adError) {
    }

    @Override
    public void onADClicked(NativeMediaADData data) {
    }

    @Override
    public void onADStatusChanged(NativeMediaADData data) {
    }

    @Override
    public void onADVideoLoaded(NativeMediaADData data) {
    }

}
