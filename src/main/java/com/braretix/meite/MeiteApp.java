/*
 * Application object that, on creation, configures logging, push, image loading and third-party
 * SDKs, fills in a shared request-URL template and keeps a stack of open activities. onCreate
 * stores the instance, then runs the setup block on the spot; that block creates the activity
 * stack and the static AppPrefs, and loadAppVersion and the release check choose the base URL.
 * buildBaseUrl and applyChannel then replace the head, version, app-id and channel placeholders,
 * so getBaseParams returns complete URLs only after onCreate has finished. Activities are tracked
 * through addActivity, and the navigation helpers walk the stack from the top to find or relaunch
 * MainActivity.
 */
package com.braretix.meite;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.api.TtcClient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.appinit.core.AppInitializer;
import com.obdeno.common.BaseApplication;
import com.obdeno.common.frescolib.FrescoInitializer;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.ActivityNavigator;
import com.obdeno.common.util.CrashReporter;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.ReleaseSetup;
import com.braretix.meite.home.ReadNewsCallback;
import com.braretix.meite.prefs.AppPrefs;
import com.braretix.meite.AppResources;
import com.braretix.meite.utils.CrashHandler;
import com.braretix.meite.utils.UiUtils;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class MeiteApp extends BaseApplication {

    /**
     * Set in onCreate; both static getters return null until then.
     */
    private static MeiteApp instance2;
    /**
     * Created inside the onCreate setup block, so every stack method here needs onCreate to have
     * run first. The last element is treated as the top activity.
     */
    private static java.util.Stack<Activity> activityStack;
    public static boolean firstLaunch = true;
    public static long startTime = 0;
    private Tencent tencent;
    /**
     * Created in onCreate; getServerTime, getBaseParams and PushReceiver read it statically.
     */
    public static AppPrefs dataManager;

    /**
     * 创建网址模版
     */
    public String urlTemplate = "{head_url}/{version}/{method}?appid={APPID}&channel={CHANNEL}";

    /**
     * 初始化版本号
     */
    private void loadAppVersion(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String version_name = pi.versionName.replaceAll("_debug", "").replaceAll("_alpha", "");

            // split takes a regex, so the dot is escaped; with fewer than three parts appVersion
            // is left unchanged.
            String[] version_codes = version_name.split("\\.");
            if (version_codes.length >= 3) {
                AppConfig.ServerConfig.appVersion = version_codes[0] + "." + version_codes[1] + "." + version_codes[2];
            }

            // apiVersion keeps the full name, including any "_debug" or "_alpha" suffix.
            AppConfig.ServerConfig.apiVersion = pi.versionName;

        } catch (Exception e) {

        }
    }

    public static MeiteApp getInstance2() {
        return instance2;
    }

    public static MeiteApp getInstance() {
        return instance2;
    }

    /** The preferences file PrefsHelper keeps every value in, the scale binding among them. */
    public SharedPreferences getDeviceStore() {
        // Mode 0 is the private mode; the file is named after the package.
        return getSharedPreferences(getPackageName(), 0);
    }

    /**
     * Server clock in seconds: the device clock plus the offset kept from the init answer.
     */
    public static long getServerTime() {
        // Seconds, not milliseconds. Example: a device clock of 1000000 ms and a stored offset of
        // 30 give 1000 + 30 = 1030.
        return System.currentTimeMillis() / 1000 + dataManager.getServiceTimeDiff();
    }

    /**
     * 初始化视频SDK
     */
    private void initTtCloud() {
        // 设置视频播放是否使用Log
        TtcClient client = new TtcClient.Builder()
                .setLogEnable(false)
                .setReadNewsActivityListener(new ReadNewsCallback())
                .build();
        // The client is built with SDK logging off and a ReadNewsCallback before it is handed to
        // the manager.
        TtCloudManager.init(this, client);
    }

    /**
     * 初始化阿里巴巴电商开放平台
     */
    private void initAlibcTrade() {
        // Initialisation is asynchronous, and both outcomes are only logged, so a failure does not
        // stop startup.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {

            @Override
            public void onFailure(int code, String msg) {
                Logger.log("AlibcTradeSDK init  onFailure code = " + code + "--" + "msg = " + msg);
            }

            @Override
            public void onSuccess() {
                Logger.log("AlibcTradeSDK init  onSuccess");
            }
        });
    }

    /**
     * 初始化Fresco
     */
    private void initFresco() {
        // The image cache lives under the app cache directory, with imgCacheDir appended to its
        // absolute path.
        FrescoInitializer.initialize(this, getCacheDir().getAbsolutePath() + AppConfig.StoragePaths.imgCacheDir);
    }

    /**
     * 判断是否是正式版本
     */
    private void initVersionAndEnv() {
        loadAppVersion(instance2);
        DebugLog.print("version = " + AppConfig.ServerConfig.apiVersion);

        // baseUrl must be chosen here, before buildBaseUrl in onCreate copies it into the
        // template.
        if (!UiUtils.isReleaseVersion()) {
            AppConfig.ServerConfig.baseUrl = "https://test.api.demo.example";
        } else {
            AppConfig.ServerConfig.baseUrl = "https://api.demo.example";
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup block, because that block passes instance2 to every
        // initializer.
        instance2 = this;
        // The anonymous Runnable is invoked directly with run(), so its body runs synchronously on
        // the calling thread before CrashReporter.init and the URL building.
        new Runnable() {
            @Override
            public void run() {
                System.setProperty("user.timezone", "Asia/Shanghai");
                AppInitializer.init(instance2);

                // The stack and prefs are created before initVersionAndEnv and the rest of the
                // setup.
                activityStack = new Stack<>();
                dataManager = new AppPrefs(instance2);

                //初始化环境参数
                initVersionAndEnv();

                // In release builds both log switches are turned off and ReleaseSetup is applied.
                // Otherwise crash logs go to crashDir under the external files directory.
                if (UiUtils.isReleaseVersion()) {
                    Logger.enabled = false;
                    DebugLog.setEnabled(false);
                    Logger.log("app is release");

                    ReleaseSetup.apply();
                } else {
                    Logger.log("app is debug or alpha");
                    CrashHandler crashHandler = CrashHandler.getInstance();
                    crashHandler.init(instance2);
                    // getExternalFilesDir returns null when external storage is unavailable; the
                    // internal files directory is used then.
                    crashHandler.setLogDir((getExternalFilesDir("") != null ? getExternalFilesDir("") : getFilesDir()).getAbsolutePath() + AppConfig.StoragePaths.crashDir);
                    Logger.enabled = true;
                    DebugLog.setEnabled(true);
                }

                // 初始化 JPush
                if (!UiUtils.isReleaseVersion()) {
                    // 如果开启此Debug模式，将会显示极光的 LogCat 日志
                    JPushInterface.setDebugMode(true);
                } else {
                    JPushInterface.setDebugMode(false);
                }
                // Initialised after the debug flag has been chosen for the build type.
                JPushInterface.init(instance2);
                if (!UiUtils.isReleaseVersion()) {
                }

                initFresco();
                initAlibcTrade();
                initTtCloud();
            }

        }.run();
        CrashReporter.init(this);
        // Both calls replace placeholders inside the urlTemplate field itself. Once they have run,
        // the only placeholder left is {method}, which getBaseParams fills per request.
        buildBaseUrl();
        applyChannel();
    }


    /**
     * Returns the "url" entry that getBaseParams stored, or null when the map has none.
     */
    public String getUrl(Map<String, String> hashMap) {
        String urlTemplate = hashMap.get("url");
        return urlTemplate;
    }

    /**
     * 生成url以及基本参数
     *
     * @param http_type http请求类型(post,get)
     * @param method    http请求方法
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getBaseParams(String http_type, String method) {
        //创建网址模版
        String urlTemplate = this.urlTemplate;
        // Works on a local copy, so the field keeps its {method} placeholder for later calls.
        // Example: method "Center/Scale/unbind" yields
        // base/appVersion/Center/Scale/unbind?appid=50&channel=channel.
        urlTemplate = urlTemplate.replace("{method}", method);
        Logger.log("getBaseParams = " + urlTemplate);

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("method", method);//请求地址
        postParams.put("url", urlTemplate);
        // Sends the three-part appVersion, not the full apiVersion.
        postParams.put("api_version", AppConfig.ServerConfig.appVersion);
        // The device id comes from the static prefs, which must already exist.
        postParams.put("deviceid", dataManager.getDeviceId());
        postParams.put("http_type", http_type);//请求类型

        return postParams;
    }

    public void buildBaseUrl() {
        // String.replace substitutes every occurrence, so a placeholder that appears twice is
        // filled in both places.
        urlTemplate = urlTemplate.replace("{head_url}", AppConfig.ServerConfig.baseUrl);
        urlTemplate = urlTemplate.replace("{version}", AppConfig.ServerConfig.appVersion);
        // The app id is a fixed literal.
        urlTemplate = urlTemplate.replace("{APPID}", "50");
        Logger.log("baseUrl = " + urlTemplate);
    }

    /**
     * 将此渠道号加入URL参数中
     */
    public void applyChannel() {
        urlTemplate = urlTemplate.replace("{CHANNEL}", AppConfig.ServerConfig.channel);
    }

    public void addActivity(Activity activity) {
        // Stack.add appends to the top and does not check for duplicates.
        activityStack.add(activity);
    }


    /**
     * Only the first matching entry is removed, and the activity is finished even if it was not in
     * the stack. A null argument does nothing.
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void runGc() {
        System.gc();
    }

    public Tencent getTencent() {
        // Created lazily on the first call with the configured QQ app id, then reused.
        if (tencent == null) {
            tencent = Tencent.createInstance(AppConfig.ThirdPartyKeys.qqAppId, instance2.getApplicationContext());
        }
        return tencent;
    }

    public Activity getTopActivity() { //Activity视图
        // The last element is the top; returns null when the stack is empty.
        int size = activityStack.size();
        Activity activity = null;
        if (size > 0) {
            activity = activityStack.get(size - 1);
        }
        return activity;
    }

    public int getActivityCount() {
        return activityStack.size();
    }

    /**
     * Finishes every non-null entry from bottom to top, then empties the stack.
     */
    public void finishAllActivities() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 打开主界面，如果主界面已经打开，自动切换到指定的模块
     *
     * @param num    The tab num
     * @param bundle The arguments
     * @return Return A boolean indicating whether the main screen was newly launched
     */
    public boolean openMainAt(int num, Bundle bundle) {
        // Walks down from the top. Every activity above the topmost MainActivity is finished
        // (unless already finishing) and removed. Example: stack [Main, A, B] finishes B and A,
        // switches Main to tab num and returns false. With no MainActivity the stack ends up
        // empty, and a new MainActivity is started with num in its bundle; the method returns
        // true.
        boolean isDefaultLaunch;
        MainActivity mainActivity = null;
        boolean open = false;
        int size = activityStack.size();
        // The loop counts down, so remove(i) never shifts an index not yet visited.
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
                open = true;
                break;
            } else {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                activityStack.remove(i);
            }
        }
        if (!open) {
            // A null bundle is replaced, so the tab number can always be passed.
            if (bundle == null) bundle = new Bundle();
            bundle.putInt(com.braretix.meite.utils.AppConfig.IntentKey.KEY.key, num);
            ActivityNavigator.startActivity(this, MainActivity.class, false, bundle);
            isDefaultLaunch = true;
        } else {
            isDefaultLaunch = false;
            mainActivity.setCurrentTab2(num);
        }
        return isDefaultLaunch;
    }

    /**
     * 打开主界面，如果主界面已经打开，自动切换到指定的模块
     *
     * @param index  The tab index
     * @param bundle The arguments
     * @return Return A boolean indicating whether the main screen was newly launched
     */
    public boolean openMainTab(int index, Bundle bundle) {
        // Same steps and return values as openMainAt, with index as the tab passed to the bundle
        // or to setCurrentTab2.
        boolean isDefaultLaunch;
        MainActivity mainActivity = null;
        boolean open = false;
        int size = activityStack.size();
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
                open = true;
                break;
            } else {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                activityStack.remove(i);
            }
        }
        if (!open) {
            if (bundle == null) bundle = new Bundle();
            bundle.putInt(com.braretix.meite.utils.AppConfig.IntentKey.KEY.key, index);
            ActivityNavigator.startActivity(this, MainActivity.class, false, bundle);
            isDefaultLaunch = true;
        } else {
            isDefaultLaunch = false;
            mainActivity.setCurrentTab2(index);
        }
        return isDefaultLaunch;
    }

}
