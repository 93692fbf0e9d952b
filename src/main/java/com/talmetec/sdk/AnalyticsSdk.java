/*
 * Static entry point for analytics that forwards tracking, debug, user-ID and lifecycle calls to
 * the AnalyticsCore singleton. initialize must run first, because it stores the context that
 * readMetaData needs and resolves the app key and channel, falling back to manifest meta-data when
 * the arguments are empty. installCrashHandler puts a reporting handler in front of whatever
 * default handler already exists.
 */
package com.talmetec.sdk;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.e.tracking.device.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AnalyticsSdk {

    /**
     * Set only by initialize; until then it is null, and the NullPointerException this causes in
     * readMetaData is caught there, so that method just returns null.
     */
    private static Context appContext;


    public static String getVersion() {
        return AnalyticsCore.getInstance().getVersion();
    }


    /**
     * 初始化application相关统计.
     *
     * @param application 需要跟踪生命周期的application
     */
    @TargetApi(14)
    public static void initApplication(Application application) {
        AnalyticsCore.getInstance().initApplication(application);
    }

    public static void initialize(Context context, String appKey, String channel) {
        if (context == null) {
            Logger.logError("com.firedata.sdk", "Argument context cannot be null in initialize()");
            throw new NullPointerException("Argument context cannot be null");
        }
        // Keeps the application context when one exists, so the static field does not hold a
        // shorter-lived context; the core call below still receives the context exactly as passed.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        //  优先使用传入的appKey
        if (TextUtils.isEmpty(appKey)) {
            // Runs after appContext is assigned, because readMetaData reads the manifest through
            // it.
            appKey = readMetaData("firedata_appkey");
        }
        //  如果传入的appKey为空, 配置文件也为空, 则出现错误.
        if (TextUtils.isEmpty(appKey)) {
            throw new NullPointerException("appKey不能为空, 传入appKey, 或者在Manifest中设置：firedata_appkey");
        }
        //  如果未给出channel, 则读取manifest获取channel
        if (TextUtils.isEmpty(channel)) {
            // Unlike the app key, a channel that is still empty after this is not an error and is
            // passed on as is.
            channel = readMetaData("firedata_channel");
        }

        AnalyticsCore.getInstance().initialize(context, appKey, channel);

    }

    public static void trackEvent(String eventName) {
        trackEventWithCallback(eventName, null);
    }

    public static void trackEventWithCallback(String eventName, Params params) {
        AnalyticsCore.getInstance().trackEventWithCallback(eventName, params);
    }

    public static void trackEventInCategory(String category, String eventName, Params params) {
        AnalyticsCore.getInstance().trackEventInCategory(category, eventName, params);
    }

    /**
     * 设置是否开启调试模式.
     *
     * @param enabled true-启用调试模式, false-不启用调试模式.
     */
    public static void setDebugEnabled(boolean enabled) {
        AnalyticsCore.getInstance().setDebugEnabled(enabled);
        // Also switches Logger's debug mode so SDK logging follows the same flag.
        Logger.setDebugMode(enabled);
    }

    /**
     * 安装全局崩溃处理器, 收集错误栈并作为事件发送, 之后交给原有的处理器.
     */
    public static synchronized void installCrashHandler() {
        // Captured before the replacement so the new handler can hand the crash on afterwards.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                final StringWriter stackWriter = new StringWriter();
                throwable.printStackTrace(new PrintWriter(stackWriter));
                AnalyticsCore.getInstance().sendEvent("/error", "crash",
                        Params.of("stack", stackWriter.toString()));
                // Flushes pending events before delegating, as the delegated handler commonly
                // terminates the process.
                AnalyticsCore.getInstance().flush();
                // Null when no default handler existed; in that case the crash is only reported.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * 设置用户ID.
     *
     * @param userId the unique name of user.
     */
    public static void setUserId(String userId) {
        AnalyticsCore.getInstance().setUserId(userId);
    }

    //  Reads a string value from the app's manifest meta-data; returns null if it is missing or cannot be read.
    static String readMetaData(String key) {
        String value = null;
        try {
            PackageManager packageManager = appContext.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries.
            if (appInfo.metaData != null) {
                value = appInfo.metaData.getString(key);
            }
        } catch (Exception e) {
            // Any failure, such as an unknown package name, is logged and the method returns null.
            Logger.logError("com.firedata.sdk", e.toString());
        }

        return value;
    }
}
