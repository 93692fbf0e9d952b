/*
 * Reads the stored update info, compares its version codes with the running app's version, and
 * shows either a forced or an optional update dialog. Confirming installs an APK already cached
 * under the MD5 of the download URL. If there is none, it downloads the file to a temporary path
 * while a notification shows progress, renames it to the cached name and launches the package
 * installer. Progress passes from the download listener to the UI through the handler and the
 * shared progress field. The notification fields are filled by showDownloadNotification, which
 * must run before any handler message or listener callback uses them.
 */
package com.braretix.meite.utils;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.obdeno.common.util.ApkUtil;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.DialogUtil;
import com.obdeno.common.util.DialogUtil.PopupDialog;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.StringUtil;
import com.braretix.meite.AppConfig;
import com.braretix.meite.MainActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.R;
import com.braretix.meite.data.InitData;
import com.braretix.meite.utils.a.DownloadListener;

import java.io.File;
import java.security.NoSuchAlgorithmException;

/**
 * 检查和提示更新
 */

public class UpdateChecker {
    private Context context;
    /**
     * Set only by showDownloadNotification, so it is null until a download has been started.
     */
    private NotificationManager notificationManager = null;
    /**
     * Dialog with the logo, a message and a progress bar. The handler's case 2 updates it when the
     * dialog field is set.
     */
    class UpdateDialog extends Dialog {
        UpdateChecker checker;
        private TextView messageView;
        private ImageView iconView;
        private ProgressBar progressBar;
        /**
         * Must run after setContentView, because the views are looked up in the inflated
         * update_dialog layout. The bar's max of 100 lets percentages be passed straight through.
         */
        private void initViews(){
            iconView = (ImageView)findViewById(R.id.content_view_image);
            iconView.setImageBitmap(BitmapFactory.decodeResource(checker.context.getResources(), R.mipmap.logo));
            messageView = (TextView)findViewById(R.id.content_view_text1);
            progressBar = (ProgressBar)findViewById(R.id.content_view_progress);
            progressBar.setMax(100);
        }
        private void setProgress(int progress){
            progressBar.setProgress(progress);
        }

        private void setMessage(String message){
            messageView.setText(message);
        }
        @Override

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.update_dialog);
            initViews();
        }

        protected UpdateDialog() {
            super(null);
        }
    }
    private UpdateDialog dialog;
    private Notification notification;
    /**
     * Last progress percentage forwarded to the handler. The download listeners compare new values
     * with it to throttle notification updates.
     */
    private int progress;
    /**
     * Messages go through the handler so that the notification and dialog are updated on the
     * handler's looper thread rather than the caller's.
     */
    private void postMessage(int what){
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this
     * UpdateChecker, so the constructor must be called on a looper thread such as the main thread.
     * Case 1 refreshes the download notification and case 2 the dialog. Both read the progress
     * field when the message is handled, so they show the newest value at that moment.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DebugLog.debug(progress+"");
                    // The ticker switches from the start text to the downloading text once any
                    // progress is reported. Re-posting under id 10 replaces the existing
                    // notification instead of adding one.
                    if(progress>0)
                        notification.tickerText = "正在下载";
                    notification.contentView.setTextViewText(R.id.content_view_text1,"下载进度 "+progress+"%");
                    notification.contentView.setProgressBar(R.id.content_view_progress,100, progress,false);
                    notificationManager.notify(10, notification);
                    break;
                case 2:
                    DebugLog.debug(progress+"");
                    if(dialog!=null){
                        dialog.setMessage("下载进度 "+progress+"%");
                        dialog.setProgress(progress);
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public UpdateChecker(Context context){
        this.context = context;
    }
    private void installApk(Context context, File file){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installApkWithProvider(context,file);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
    /**
     * Builds both file paths before the dialog is shown. The final APK name is the MD5 of the
     * download URL, so the same URL reuses an earlier download. The temporary name uses the
     * current time, fixed when the dialog is created. If hashing throws, the name falls back to
     * the .apk suffix alone. apkDir is concatenated without separators, so it has to carry its
     * own.
     */
    private void showUpdateDialog(Context context, final String downUrl,String message, String verCode, boolean required) {
        String apkFilePath = "";
        try {
            apkFilePath = Md5Utils.md5(downUrl)+".apk";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = MeiteApp.getInstance2().getExternalFilesDir("").getAbsolutePath()+ AppConfig.StoragePaths.apkDir+ apkFilePath;
        String tmpPath = MeiteApp.getInstance2().getExternalFilesDir("").getAbsolutePath()+ AppConfig.StoragePaths.apkDir+ System.currentTimeMillis()+".download";
        DebugLog.debug(path);
        final File apkFile = new File(path);
        File f = apkFile.getParentFile();
        // Creates the shared directory so the download can write the temporary file and the later
        // rename stays within one directory.
        if(!f.exists()){
            f.mkdirs();
        }
        final String finalTmpPath = tmpPath;
        final Context finalContext = context;
        String title = "发现新版本 "+verCode;
        final PopupDialog dialog;
        final PopupDialog finalDialog;
        // A required update gets a single button and no way to decline; an optional one adds a
        // button that only dismisses. Both confirm handlers run the same download flow, so a
        // change to one must be copied to the other.
        if(required){
            dialog = DialogUtil.createSingleButtonDialog(context,title, message,"现在更新");
            finalDialog = dialog;
            dialog.getFirstButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cached APK is installed directly only if it exists and ApkUtil accepts it;
                    // otherwise it is downloaded again.
                    if (apkFile.exists() && ApkUtil.isValidApk(v.getContext(), apkFile.getPath())) {
                        installApk(finalContext,apkFile);
                    } else {
                        showDownloadNotification();
                        final long time = System.currentTimeMillis();
                        File tempFile = new File(finalTmpPath);
                        final File finalTempFile = tempFile;
                        FileDownloader.startDownload(downUrl, tempFile, new DownloadListener() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                DebugLog.info("update onStart");
                            }

                            @Override
                            public void onProgress(int progress, long currentSize) {
                                // The parameter shadows the field, hence UpdateChecker.this.
                                // Updates are posted only for jumps of more than 20 points.
                                // Example: starting from 0 with steps of one, posts happen at 21,
                                // 42, 63 and 84. 100 is only 16 above 84, so it is not posted, and
                                // onSuccess removes the notification regardless.
                                super.onProgress(progress, currentSize);
                                //通知栏显示进度
                                if (progress - UpdateChecker.this.progress > 20) {
                                    postMessage(1);

                                    DebugLog.info("update onProgress " + progress);
                                    UpdateChecker.this.progress = progress;
                                }

                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                DebugLog.debug("update onFailure");
                                // Removes the progress notification and any partial file so the
                                // next attempt starts clean.
                                notificationManager.cancel(10);
                                if(finalTempFile.exists())
                                    finalTempFile.delete();
                                Toast.makeText(finalContext, "下载失败,请重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                DebugLog.info("update onDone");
                                notificationManager.cancel(10);
                                // The download is installed only after it has been renamed to the
                                // cached APK name. If the rename fails, the temporary file is
                                // deleted and the user is asked to retry.
                                if (finalTempFile.renameTo(apkFile)) {
                                    finalTempFile.delete();
                                    installApk(finalContext,apkFile);
                                } else {
                                    finalTempFile.delete();
                                    Toast.makeText(finalContext, "下载失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    // The dialog is dismissed as soon as the install or download starts; the
                    // download carries on with only the notification visible.
                    finalDialog.dismiss();
                }
            });

        }else {
            dialog = DialogUtil.createTwoButtonDialog(context,title, message,"稍后再说","立即更新");
            finalDialog = dialog;
            // Declining only dismisses, so no file or notification is created.
            dialog.getFirstButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog.dismiss();
                }
            });
            dialog.getSecondButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apkFile.exists() && ApkUtil.isValidApk(v.getContext(), apkFile.getPath())) {
                        installApk(finalContext,apkFile);
                    } else {
                        showDownloadNotification();
                        final long time = System.currentTimeMillis();
                        File tempFile = new File(finalTmpPath);
                        final File finalTempFile = tempFile;
                        FileDownloader.startDownload(downUrl, tempFile, new DownloadListener() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                DebugLog.info("update onStart");
                            }

                            @Override
                            public void onProgress(int progress, long currentSize) {
                                super.onProgress(progress, currentSize);
                                //通知栏显示进度
                                if (progress - UpdateChecker.this.progress > 20) {
                                    postMessage(1);

                                    DebugLog.info("update onProgress " + progress);
                                    UpdateChecker.this.progress = progress;
                                }

                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                DebugLog.debug("update onFailure");
                                notificationManager.cancel(10);
                                if(finalTempFile.exists())
                                    finalTempFile.delete();
                                Toast.makeText(finalContext, "下载失败,请重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                DebugLog.info("update onDone");
                                notificationManager.cancel(10);
                                if (finalTempFile.renameTo(apkFile)) {
                                    finalTempFile.delete();
                                    installApk(finalContext,apkFile);
                                } else {
                                    finalTempFile.delete();
                                    Toast.makeText(finalContext, "下载失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    finalDialog.dismiss();
                }
            });
        }

        // Touching outside cancels only the optional update dialog.
        if(required){
            dialog.setCanceledOnTouchOutside(false);
        }else {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();

    }

    /**
     * Treats verCode as the server version and compares it with AppConfig.ServerConfig.appVersion
     * as the current version.
     */
    public static boolean isBelowVersion(String verCode){
        return isVersionLower(verCode, AppConfig.ServerConfig.appVersion);
    }
    /**
     * 当前版本号低于服务器版本号时返回 true，任一版本号为空时返回 false
     */
    public static boolean isVersionLower(String serverVersion,String currentVersion){
        boolean isLower = true;
        if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(serverVersion)){
            String[] currentVersions = currentVersion.toLowerCase().split("\\.");
            String[] serverVersions = serverVersion.toLowerCase().split("\\.");
            if(StringUtil.toInt(versionPart(currentVersions, 0).replace("v", ""))>StringUtil.toInt( versionPart(serverVersions, 0).replace("v", ""))){
                isLower = false;
            }else  if(StringUtil.toInt(versionPart(currentVersions, 0).replace("v", "")) == StringUtil.toInt( versionPart(serverVersions, 0).replace("v", ""))){
                if (StringUtil.toInt(versionPart(currentVersions, 1)) > StringUtil.toInt(versionPart(serverVersions, 1))){
                    isLower = false;
                }else if (StringUtil.toInt(versionPart(currentVersions, 1)) == StringUtil.toInt(versionPart(serverVersions, 1))){
                    if (StringUtil.toInt(versionPart(currentVersions, 2)) >= StringUtil.toInt(versionPart(serverVersions, 2))){
                        isLower = false;
                    }
                }
            }
        }else {
            isLower = false;
            DebugLog.debug("version is "+currentVersion);
        }
        return isLower;
    }
    /**
     * Pads short version strings, so 2.1 is read as 2.1.0.
     */
    private static String versionPart(String[] versions, int index){
        return index < versions.length ? versions[index] : "0";
    }
    /**
     * Posts a fresh notification under id 10, the same id the handler updates and the listeners
     * cancel. It also fills the notificationManager and notification fields they depend on.
     * Tapping it opens MainActivity; FLAG_UPDATE_CURRENT reuses an existing PendingIntent with
     * request code 1 and replaces its extras.
     */
    private void showDownloadNotification(){
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         notification = new Notification();
        notification.icon = R.mipmap.logo;
        notification.tickerText = "开始下载";
        notification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.upload);
        notification.contentIntent = contentIntent;
        notificationManager.notify(10, notification);
    }
    /**
     * The authority must match a FileProvider declared for this package, and the read grant lets
     * the installer open the content URI.
     */
    private void installApkWithProvider(Context context, File file){
        Uri apkUri =
                FileProvider.getUriForFile(context, MeiteApp.getInstance2().getPackageName() + ".fileprovider", file);
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    /**
     * 只有需要强制更新时返回 true
     */
    public boolean checkUpdate() {
        // Returns false with no dialog when the stored update info does not parse to an object.
        // Example: with LowVerCode 2.0.0 and VerCode 2.3.0, app version 2.1.0 shows the optional
        // dialog and returns false, while 1.9.0 shows the forced dialog and returns true.
        InitData.Update update = JsonUtil.fromJson(MeiteApp.dataManager.getUpdateInfo(),InitData.Update.class);
        if(update == null)
            return false;
        if (isBelowVersion(update.LowVerCode)){///现在的版本低于对应系统最低的版本
            showUpdateDialog(context, update.DownUrl,update.LowMsg, update.VerCode,true);
        }else {
            if(isBelowVersion(update.VerCode)){///不是最新的版本
                showUpdateDialog(context, update.DownUrl,update.VerMsg, update.VerCode,false);
            }
            return false;
        }
        return true;
    }
}
