/*
 * Installs itself as the default uncaught-exception handler and, on a crash, writes a log file,
 * then ends the process. init must run first: it stores the context that handleException and the
 * shutdown path use and keeps the previous handler. On a crash, collectDeviceInfo fills the shared
 * deviceInfo map, saveCrashLog writes that map plus the stack trace to a timestamped file under
 * logDir, and uncaughtException then sleeps three seconds and kills the process.
 */
package com.braretix.meite.utils;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.FileUtil;
import com.obdeno.common.util.PackageUtil;
import com.obdeno.common.util.Utility;
import com.braretix.meite.MeiteApp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

  /**
   * Created eagerly on class load, which also runs defaultLogDir, so MeiteApp must already exist.
   */
  @NonNull
  private static CrashHandler INSTANCE = new CrashHandler();

  private Context context;

  /**
   * Handler that was installed before init; only used when handleException declines the throwable.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;

  @NonNull
  private Map<String, String> deviceInfo = new HashMap<>();

  @NonNull
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

  private String logDir = defaultLogDir();

  /**
   * Prefers the external cache directory and falls back to internal cache when external storage is
   * unavailable and the call returns null.
   */
  private static String defaultLogDir() {
    File dir = MeiteApp.getInstance().getExternalCacheDir();
    if (dir == null) {
      dir = MeiteApp.getInstance().getCacheDir();
    }
    return dir.getPath();
  }

  private CrashHandler() {
  }

  @NonNull
  public static CrashHandler getInstance() {
    return INSTANCE;
  }

  /**
   * 自定义异常处理:收集错误信息
   *
   * @param ex 异常信息
   * @return true:如果处理了该异常信息;否则返回false.
   */
  private boolean handleException(@Nullable Throwable ex) {
    // Only a null throwable is declined; any real exception is logged and reported as handled,
    // which sends uncaughtException to the kill path.
    if (ex == null) {
      return false;
    }

    com.l.b.b_2.a(context, ex);

    // 收集设备参数信息
    collectDeviceInfo(context);
    // The returned text is the full report even if writing the file failed.
    String errMsg = saveCrashLog(ex);
    try {
        Map<String,String> params = new HashMap<>();
        params.put("crash",errMsg);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    return true;
  }

  /**
   * Report layout is one "key=value" line per deviceInfo entry in HashMap order, followed by the
   * stack trace.
   */
  private String saveCrashLog(Throwable e) {
    FileOutputStream fos = null;
    StringBuffer sb = new StringBuffer();

    for (Map.Entry<String, String> entry:deviceInfo.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      sb.append(key).append("=").append(value).append("\n");
    }

    // 把错误的堆栈信息 获取出来
    String errorMsg = Utility.getStackTraceString(e);
    Logger.log("errormsg = " + errorMsg);
    sb.append(errorMsg);

    try {
      long timestamp = System.currentTimeMillis();
      String time = dateFormat.format(new Date());
      // For example a crash logged at time T gives "crash-<T as yyyy-MM-dd-HH-mm-ss>-<T in
      // ms>.log"; the millisecond suffix keeps two crashes in the same second apart.
      String fileName = "crash-" + time + "-" + timestamp + ".log";

      String path = logDir;
      File dir = new File(path);
      // logDir may be replaced by setLogDir with a directory that does not exist yet.
      if (!dir.exists()) {
        FileUtil.createDir(dir);
      }
      fos = new FileOutputStream(new File(path, fileName));
      fos.write(sb.toString().getBytes("UTF-8"));
    } catch (Exception e1) {
      e1.printStackTrace();
    } finally {
      Utility.closeQuietly(fos);
    }

    return sb.toString();
  }

  /**
   * 收集设备参数信息
   */
  private void collectDeviceInfo(@NonNull Context ctx) {
    // Version fields are prefixed with "" so a null becomes the text "null" instead of failing the
    // put.
    String version = Integer.toString(PackageUtil.getVersionCode(ctx));
    String versionName = PackageUtil.getVersionName(ctx);
    String channel = PackageUtil.getMetaData(ctx, "UMENG_CHANNEL");
    deviceInfo.put("versionCode", "" + version);
    deviceInfo.put("versionName", "" + versionName);
    deviceInfo.put("channel", "" + channel);

    // Copies every declared field of android.os.Build (model, brand, SDK fields and so on) by
    // name; a field whose value cannot be read or is null throws, is caught, and is left out.
    Field[] fields = Build.class.getDeclaredFields();
    for (Field field:fields) {
      try {
        field.setAccessible(true);
        deviceInfo.put(field.getName(), field.get(null).toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * 初始化
   */
  public void init(Context context) {
    this.context = context;
    // Saved before replacing, so a declined throwable can still reach the platform or library
    // handler that was installed earlier.
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * Only affects crashes logged after the call.
   */
  public void setLogDir(String logDir) {
    this.logDir = logDir;
  }

  /*
     * uncaughtException 回调函数
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // 是否处理该异常
    if (!handleException(ex) && defaultHandler != null) {
      // 系统处理该异常
      defaultHandler.uncaughtException(thread, ex);
    } else {
      // The three-second pause gives the report write and any asynchronous work time to finish
      // before the process is killed.
      try {
        Thread.sleep(3000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // 手动关闭处理该异常
      com.l.b.b_2.c(context);
      // Kills the process and exits with status 1, so the default handler never sees a handled
      // crash.
      Process.killProcess(Process.myPid());
      System.exit(1);
    }
  }
}
