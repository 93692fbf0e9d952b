/*
 * Static helpers for UI chores: screen and status bar sizes, temporarily disabling a view, showing
 * the keyboard after a delay, TabLayout tab margins, clipboard copy, a global click debounce, and
 * checks for build type, installed packages, notifications and storage permission. Several helpers
 * read hidden platform or support-library members through reflection and fall back to 0 or no
 * change when that fails. allowClick keeps shared static state across the whole process, so every
 * caller shares one debounce window.
 */
package com.braretix.meite.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.ScreenUtil;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.AppConfig.ServerConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UI工具
 */
public class UiUtils {

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the hidden status_bar_height resource id from the internal R$dimen class and
        // resolves it in pixels; any reflection failure leaves the result at 0.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Logger.log("getStatusBarHeight height = " + sbar);
        return sbar;
    }

    /**
     * 禁用控件一定时间
     */
    public static void disableForDelay(final Context context, final View view, final boolean changeText, long delay) {
        // The view is disabled at once and re-enabled after delay ms from a Timer thread, with the
        // re-enable posted to the main looper because views may only be touched on the UI thread.
        if (view == null) return;

        String oriText = "";
        // With changeText true the label is swapped for "请等待..." and the old text is kept to
        // restore later; other view types are only disabled.
        if (view instanceof TextView) {
            view.setEnabled(false);
            if (changeText) {
                oriText = new String(((TextView) view).getText().toString());
                ((TextView) view).setText("请等待...");
            }
        } else if (view instanceof Button) {
            view.setEnabled(false);
            if (changeText) {
                oriText = new String(((Button) view).getText().toString());
                ((Button) view).setText("请等待...");
            }
        } else {
            view.setEnabled(false);
        }
        final String originalText = oriText;

        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Cancelling the one-shot timer ends its background thread once the task has
                // fired.
                timer.cancel();
                if (view != null && context != null) {
                    if (view instanceof TextView) {
                        new Handler(context.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.setEnabled(true);
                                        if (changeText) {
                                            ((TextView) view).setText(originalText);
                                        }
                                    }
                                });
                    } else if (view instanceof Button) {
                        new Handler(context.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.setEnabled(true);
                                        if (changeText) {
                                            ((Button) view).setText(originalText);
                                        }
                                    }
                                });
                    } else {
                        new Handler(context.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.setEnabled(true);
                                    }
                                });
                    }
                }
            }
        };
        // delay is in milliseconds, e.g. 1000 keeps the view disabled for about one second.
        timer.schedule(timerTask, delay);
    }

    /**
     * 延迟0.2秒显示软键盘
     */
    public static void showKeyboardDelayed(final Context context, final EditText editText) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits 200 ms on a plain background thread, giving the EditText time to attach
                // and take focus before the keyboard is asked for.
                SystemClock.sleep(200);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }).start();
    }

    /**
     * 设置tab下划线长度
     *
     * @param tabs        一个tabLayout
     * @param leftDip     左距离
     * @param rightDip    右距离
     */
    public static void setTabMargins(TabLayout tabs, int leftDip, int rightDip) {
        // Reaches the private mTabStrip field that holds the tab views; if the field does not
        // exist, nothing is changed.
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }


        if (tabStrip != null) {
            tabStrip.setAccessible(true);
            LinearLayout llTab = null;
            try {
                llTab = (LinearLayout) tabStrip.get(tabs);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Converts dp to pixels with the system display metrics, e.g. 10 dp at density 3.0
            // gives 30 px.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 gives every tab an equal share of the strip, and the
                // margins then narrow each tab and its underline.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        }
    }


    /**
     * A version containing "_debug" or "_alpha" counts as non-release, e.g. "2.1_debug" gives
     * false and "2.1" gives true.
     */
    public static boolean isReleaseVersion() {
        String version = ServerConfig.apiVersion;
        DebugLog.debug("version = " + version);
        return !version.contains("_debug") && !version.contains("_alpha");
    }


    /**
     * For a BaseActivity the storage permission request is started and false is returned, so the
     * caller should wait for the callback; any other context returns true without checking
     * anything.
     */
    public static boolean checkStoragePermission(Context context, BaseActivity.PermissionCallback callback) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity)context;
            // 100 为权限请求码
            activity.requestPermission(activity, AppConfig.PermissionType.EXTRA_STORAGE.permission, "", 100, callback);
            return false;
        }
        return true;
    }

    /**
     * 检验应用是否安装了
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // Only whether the lookup throws matters; the returned PackageInfo is not used.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Real screen height minus the height ScreenUtil reports, e.g. 2340 − 2208 = 132 px; it is 0
     * or negative if getRealScreenHeight fails and returns 0.
     */
    public static int getAvailableHeight(Context context) {
        int keyboardHeight = ScreenUtil.getInstance(context).getHeight();
        int screenHeight = getRealScreenHeight(context);
        return (screenHeight - keyboardHeight);
    }

    /**
     * 复制到剪贴板
     *
     * @param text 需要复制的文本
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipDataText = null;
        clipDataText = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clipDataText);
        // A toast confirms the copy every time, even when the text is empty.
        ToastUtils.showToast("复制成功");
    }


    /**
     * Shared by every caller, so one allowed click blocks clicks anywhere in the app for
     * clickInterval ms.
     */
    private static long lastClickTime = 0;
    private static long clickInterval = 1000;

    /**
     * Allows a click only if at least 1000 ms have passed since the last allowed one, e.g. allowed
     * at t, refused at t+400, allowed at t+1000. Refused clicks do not reset the window, and if
     * the clock has moved back (now < lastClickTime) the click is allowed without updating
     * lastClickTime.
     */
    public static boolean allowClick() {
        boolean allow = true;
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) >= 0) {
            if ((now - lastClickTime) < clickInterval) {
                allow = false;
            } else {
                allow = true;
                lastClickTime = now;
            }
        }
        return allow;
    }

    /**
     * Calls Display.getRealMetrics by reflection to get the full display height, including system
     * bars; any failure returns 0.
     */
    public static int getRealScreenHeight(Context context) {
        int statusHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            statusHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Reflects the app-level notification switch the user controls in system settings.
        boolean state = manager.areNotificationsEnabled();
        Logger.log("getNotifyOpenStatus = " + state);
        return state;
    }
}
