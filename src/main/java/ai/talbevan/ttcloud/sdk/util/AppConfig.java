/*
 * Holds SDK-wide settings in static fields and reads the signed-in user's id, nickname and avatar
 * from the preferences store through PrefsUtils. Call setContext before any user getter or
 * isLoggedIn. Those methods hand the stored context to PrefsUtils, which calls
 * getSharedPreferences on it, so a null context throws NullPointerException. Settings are plain
 * static values with no synchronization.
 */
package ai.talbevan.ttcloud.sdk.util;

import ai.talbevan.ttcloud.api.TtCloudListener;

import android.content.Context;
import android.text.TextUtils;

/**
 * SDK全局配置与用户信息
 */
public class AppConfig {

  private static boolean paused = false;
  private static boolean autoPlay = true;
  private static int status;
  private static Context context;
  private static TtCloudListener listener;
  /**
   * Defaults to 16 until setPageSize is called.
   */
  private static int pageSize = 16;

  private static boolean customFeature = false;
  private static boolean customStyle = false;
  private static boolean customMode = false;
  private static boolean upViewHidden = false;

  public static void setStatus(int status) {
    AppConfig.status = status;
  }

  public static void setContext(Context context) {
    AppConfig.context = context;
  }

  public static void setAutoPlay(boolean autoPlay) {
    AppConfig.autoPlay = autoPlay;
  }


  public static String getUserId() {
    return (String) PrefsUtils.get(context, "pre_user_id", "");
  }

  public static String getUserNickName() {
    return (String) PrefsUtils.get(context, "pre_user_nick_name", "");
  }

  public static String getUserAvatar() {
    return (String) PrefsUtils.get(context, "pre_user_avatar", "");
  }

  public static void setPageSize(int pageSize) {
    AppConfig.pageSize = pageSize;
  }

  public static Context getContext() {
    return context;
  }

  public static TtCloudListener getListener() {
    return listener;
  }

  /**
   * A user counts as logged in only when pre_user_id holds a non-empty string. With no stored
   * value, the default "" makes this false.
   */
  public static boolean isLoggedIn() {
    return !TextUtils.isEmpty((String) PrefsUtils.get(context, "pre_user_id", ""));
  }

  public static boolean isAutoPlay() {
    return autoPlay;
  }


  /**
   * Returns the value last passed to setStatus, or 0 if setStatus was never called.
   */
  public static int getErrorImageRes() {
    return status;
  }

  public static int getPageSize() {
    return pageSize;
  }

  public static boolean isShareHidden() {
    return customStyle;
  }

  public static boolean isRefreshing() {
    return customMode;
  }

  public static boolean isFlagF() {
    return customFeature;
  }

  public static boolean isUpViewHidden() {
    return upViewHidden;
  }
}
