/*
 * Sends analytics events through AnalyticsSdk for recommend items, ads, sections, movies,
 * refreshes, loads and plays. Each event carries a category, an event name and a Params map that
 * holds the sid and the app name. init stores the app name and starts the SDK, and appName stays
 * null until it runs. Each report method catches any Exception and only prints it, so a tracking
 * failure does not reach the caller.
 */
package ai.talbevan.ttcloud.sdk.util;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;

import android.app.Application;

import com.talmetec.sdk.AnalyticsInfo;
import com.talmetec.sdk.AnalyticsSdk;
import com.talmetec.sdk.Params;
import com.qq.e.ads.nativ.NativeMediaADData;

public class AnalyticsReporter {
    /**
     * Read by every report method and written only by init.
     */
    private static String appName;
    private final static String TAG = AnalyticsReporter.class.getSimpleName();

    /**
     * Returns the analytics guid. When the SDK throws or returns null or an empty string, it
     * returns "1" instead, so callers always get a non-empty id.
     */
    public static String getGuid() {
        String guid = "";
        try {
            guid = AnalyticsInfo.getInstance().getGuid();
        } catch (Exception ignored) {

        }
        LogUtils.log(TAG, "guid" + guid);
        if (guid == null || guid.equals("")) {
            guid = "1";
        }
        return guid;
    }

    public static void reportRecommendClick(RecommendEntity.Data2 entity) {
        try {
            Params params = new Params();
            // Filed under category "recommend" with event "ad_click", the same pair that
            // reportAdClick uses. The two differ only in sending pic_url versus imgUrl.
            params.put("des", entity.des)
                    .put("sid", TtCloudManager.getSid())
                    .put("title", entity.title)
                    .put("app_name", appName)
                    .put("pic_url", entity.pic_url);
            AnalyticsSdk.trackEventInCategory("recommend", "ad_click", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportSectionClick(TopTitleEntity.SubColumns entity) {
        try {
            Params params = new Params();
            params.put("sid", TtCloudManager.getSid())
                    .put("uid", getGuid())
                    .put("app_name", appName);
            // The section's own name is the category, so each section collects its own
            // sec_cat_click events; uid comes from getGuid.
            AnalyticsSdk.trackEventInCategory(entity.name, "sec_cat_click", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Application app, String appName, String channelId) {
        // appName is stored before the SDK starts, so any event reported after init carries it.
        AnalyticsReporter.appName = appName;
        AnalyticsSdk.initialize(app, "YOUR_APP_KEY", channelId);
        // Debug output follows the TtCloudManager.DEBUG flag.
        AnalyticsSdk.setDebugEnabled(TtCloudManager.DEBUG);
        AnalyticsSdk.installCrashHandler();
        AnalyticsSdk.initApplication(app);
    }

    public static void reportAdClick(NativeMediaADData entity) {
        try {
            Params params = new Params();
            params.put("des", entity.getDesc())
                    .put("sid", TtCloudManager.getSid())
                    .put("title", entity.getTitle())
                    .put("app_name", appName)
                    .put("imgUrl", entity.getImgUrl());
            AnalyticsSdk.trackEventInCategory("recommend", "ad_click", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportRefresh(String name) {
        try {
            Params params = new Params();
            params.put("sid", TtCloudManager.getSid())
                    .put("app_name", appName);
            AnalyticsSdk.trackEventInCategory(name, "refresh", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportMovieClick(String alname, String name, String iid) {
        try {
            Params params = new Params();
            params.put("sid", TtCloudManager.getSid())
                    .put("type", "movie")
                    .put("name", name)
                    .put("app_name", appName)
                    .put("iid", iid);
            // The caller's alname becomes the category, and type is always "movie".
            AnalyticsSdk.trackEventInCategory(alname, "c_click", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportCsnSelect(String alname, String name, String iid, String csn) {
        try {
            Params params = new Params();
            params.put("sid", TtCloudManager.getSid())
                    .put("name", name)
                    .put("csn", csn)
                    .put("app_name", appName)
                    .put("iid", iid);
            // csn is sent together with the movie name and iid, under event "select_csn" in the
            // alname category.
            AnalyticsSdk.trackEventInCategory(alname, "select_csn", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportMore() {
        try {
            Params params = new Params();
            params.put("sid", TtCloudManager.getSid())
                    .put("app_name", appName)
                    .put("uid", getGuid());
            AnalyticsSdk.trackEventInCategory("recommend", "more", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportAdShow(NativeMediaADData ad) {
        try {
            Params params = new Params();
            params.put("des", ad.getDesc())
                    .put("sid", TtCloudManager.getSid())
                    .put("title", ad.getTitle())
                    .put("app_name", appName)
                    .put("imgUrl", ad.getImgUrl());
            // Sends the same fields as reportAdClick but with event "ad_show", so shows and clicks
            // for one ad share title and imgUrl.
            AnalyticsSdk.trackEventInCategory("recommend", "ad_show", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLoadMore(String name) {
        try {
            Params params = new Params();
            params.put("sid", TtCloudManager.getSid())
                    .put("app_name", appName);
            // Like reportRefresh and reportPlay, this sends only the sid and app name, and the
            // name argument is the category.
            AnalyticsSdk.trackEventInCategory(name, "load_more", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPlay(String name) {
        try {
            Params params = new Params();
            params.put("sid", TtCloudManager.getSid())
                    .put("app_name", appName);
            AnalyticsSdk.trackEventInCategory(name, "play", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
