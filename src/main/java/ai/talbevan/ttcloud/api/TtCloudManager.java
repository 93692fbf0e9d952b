/*
 * Static entry point for the SDK. init reads the app id from manifest metadata, keeps an optional
 * TtcClient and its flags, and sets the shared AppConfig context. It then starts logging, ads, a
 * session id, a token load and analytics. The listener getters go through the stored client, theme
 * calls persist pre_theme and broadcast ttcloudEvent, and several setters forward to AppConfig.
 * init has to run before anything that reads AppConfig.getContext.
 */
package ai.talbevan.ttcloud.api;

import ai.talbevan.ttcloud.sdk.util.AdInitializer;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.DateUtils;
import ai.talbevan.ttcloud.sdk.util.HttpLogConfig;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment2;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

/**
 * api封装类
 */

public class TtCloudManager {

    public static boolean DEBUG = false;//是否是debug模式
    public static boolean LOG = false;//是否输出log
    /**
     * Stays null when init ran without a client, and the listener getters then return null.
     */
    private static TtcClient mClient;
    /**
     * Empty until init replaces it with the current time string from DateUtils.
     */
    private static String sid = "";
    private static String appId;

    public static String getAppId() {
        return appId;
    }


    public static int getCurrentTheme() {
        // 0 is day and 1 is night, the values setDayTheme and setNightTheme store; 0 is also the
        // result when nothing is saved.
        return (int) PrefsUtils.get(AppConfig.getContext(), "pre_theme", 0);
    }


    /**
     * Unlike getNewsFragment and getVideoFragment, this uses the no-argument constructor and
     * passes no type.
     */
    public static NewsFragment2 getDefaultFragment() {
        return new NewsFragment2();
    }

    public static NewsFragment2 getNewsFragment() {
        return NewsFragment2.createFragment("article");
    }


    public static NewsFragmentListener getNewsFragmentListener() {
        return mClient != null ? mClient.getNewsFragmentListener() : null;
    }

    public static ReadNewsActivityListener getReadNewsActivityListener() {
        return mClient != null ? mClient.getReadNewsActivityListener() : null;
    }


    public static SearchNewsActivityListener getSearchNewsActivityListener() {
        return mClient != null ? (mClient.getSearNewsActivityListener()) : null;
    }

    //获取Session Id
    public static String getSid() {
        return sid;
    }

    public static NewsFragment2 getVideoFragment() {
        return NewsFragment2.createFragment("video");
    }

    public static void init(Application application) {
        init(application, null);
    }

    /*
     * Initialization
     */
    public static void init(Application application, TtcClient client) {
        try {
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so that case maps to null
            // and is then rejected by the empty check.
            appId = appInfo.metaData != null ? appInfo.metaData.getString("TTC_APPID") : null;
            if (TextUtils.isEmpty(appId)) {
                // Only NameNotFoundException is caught, so this escapes init and stops it before
                // the client, context and session are set.
                throw new IllegalArgumentException("--请在配置清单文件中添加 TTC_APPID-----");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only printed, and init goes on with appId unchanged.
            e.printStackTrace();
        }

        // Without a client, LOG and DEBUG keep their current values and any earlier client stays
        // in place.
        if (client != null) {
            mClient = client;
            LOG = client.isShowLog();
            DEBUG = client.isDebug();
        }
        // Everything that reads AppConfig.getContext, including the theme and preference calls,
        // depends on this line having run.
        AppConfig.setContext(application);

        HttpLogConfig.init(application);
        AdInitializer.init(false);
        //生成 Session ID
        sid = DateUtils.getCurrentTime();
        new SdkApiImpl().loadYoukuToken();
        AnalyticsReporter.init(application, appId, "");
    }


    public static void setAppId(String appId) {
        TtCloudManager.appId = appId;
    }

    /**
     * 设置为日间模式
     */
    public static void setDayTheme() {
        PrefsUtils.put(AppConfig.getContext(), "pre_theme", 0);
        Intent intent = new Intent("ttcloudEvent");
        // Receivers registered for ttcloudEvent with the local broadcast manager learn of the
        // change; the intent carries no extra, so the new theme is found by reading pre_theme.
        LocalBroadcastManager.getInstance(AppConfig.getContext()).sendBroadcast(intent);
    }

    /**
     * 字体大小
     *
     * @param pageSize
     */
    protected static void setFontSize(int pageSize) {
        AppConfig.setPageSize(pageSize);
    }

    public static void setLoadingErrorView(int resId) {
        AppConfig.setStatus(resId);
    }

    /**
     * 设置为夜间模式
     */
    public static void setNightTheme() {
        // Unlike setDayTheme, a failing write is caught and printed, and the broadcast is still
        // sent.
        try {
            PrefsUtils.put(AppConfig.getContext(), "pre_theme", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("ttcloudEvent");
        LocalBroadcastManager.getInstance(AppConfig.getContext()).sendBroadcast(intent);
    }

    public static void setNotScroll() {
        AppConfig.setAutoPlay(false);
    }


}
