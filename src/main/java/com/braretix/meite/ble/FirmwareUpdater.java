/*
 * Keeps a scale firmware file at the external files dir plus scaleDir plus uploadFileName, and
 * records in MeiteApp.dataManager whether that file matches the expected MD5. startUpdate clears
 * the success flag and runs FirmwareCheckRunnable on a new thread. The runnable downloads when the
 * file is missing or its hash is empty or wrong, and sets the flag when the hash matches. A
 * download goes to a timestamped file. FirmwareDownloadCallback renames that file to the checked
 * name on success, hashes it again, and stores the md5 and the flag only on a match; on failure it
 * deletes the partial file.
 */
package com.braretix.meite.ble;

import android.text.TextUtils;

import com.obdeno.common.util.LogUtil;
import com.obdeno.common.util.Md5Util;
import com.braretix.meite.AppConfig;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.utils.FileDownloader;
import com.braretix.meite.utils.a.DownloadListener;

import d.d.b.h;

import java.io.File;

public final class FirmwareUpdater {
    private FirmwareUpdater() {
        // The static block below runs this once when the class loads, so INSTANCE is set before
        // any caller can read it.
        INSTANCE = this;
    }

    public static FirmwareUpdater INSTANCE;

    static {
        new FirmwareUpdater();
    }

    private static void download(FirmwareUpdater firmwareUpdater, String url, String md5) {
        firmwareUpdater.downloadFile(url, md5);
    }

    private final void downloadFile(String url, String expectedMd5) {
        // Downloads to a timestamped .download file beside the checked file, so a partial download
        // never carries the checked name.
        String saveFile = MeiteApp.getInstance().getExternalFilesDir("").getAbsolutePath() + AppConfig.StoragePaths.scaleDir + System.currentTimeMillis() + ".download";
        String checkFile = MeiteApp.getInstance().getExternalFilesDir("").getAbsolutePath() + AppConfig.StoragePaths.scaleDir + AppConfig.StoragePaths.uploadFileName;
        File newFile = new File(saveFile);
        FileDownloader.startDownload(url, newFile, new FirmwareDownloadCallback(newFile, checkFile, expectedMd5));
    }

    public final void startUpdate(UserInfoData.FirmwareUpgrade firmwareUpgrade) {
        h.b(firmwareUpgrade, "data");
        // Cleared first, so readers see false until a check or a download confirms the hash.
        MeiteApp.dataManager.setScaleDownloadSuccess(false);
        new Thread(new FirmwareCheckRunnable(firmwareUpgrade)).start();
    }

    static final class FirmwareCheckRunnable implements Runnable {
        FirmwareCheckRunnable(UserInfoData.FirmwareUpgrade upgrade) {
            this.upgrade = upgrade;
        }

        final UserInfoData.FirmwareUpgrade upgrade;

        public final void run() {
            File file = new File(MeiteApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + AppConfig.StoragePaths.scaleDir + AppConfig.StoragePaths.uploadFileName);

            //文件不存在，下载
            if (file.getParentFile().exists() == false) {
                file.getParentFile().mkdirs();
            }

            // Three cases lead to a new download: no file, an empty hash, or a hash that differs
            // from upgrade.Md5. Only a match sets the flag true.
            if (file.exists() == false) {
                MeiteApp.dataManager.setScaleDownloadSuccess(false);
                FirmwareUpdater.download(INSTANCE, this.upgrade.Url, this.upgrade.Md5);
                return;
            }

            //计算md5
            String md5value = Md5Util.md5(file.getAbsolutePath());

            //md5失败 重新下载
            if (TextUtils.isEmpty(md5value)) {
                MeiteApp.dataManager.setScaleDownloadSuccess(false);
                file.deleteOnExit();
                FirmwareUpdater.download(INSTANCE, this.upgrade.Url, this.upgrade.Md5);
                return;
            }

            //md5不相同，重新下载
            if (h.a((Object) md5value, (Object) this.upgrade.Md5) == false) {
                MeiteApp.dataManager.setScaleDownloadSuccess(false);
                file.deleteOnExit();
                FirmwareUpdater.download(INSTANCE, this.upgrade.Url, this.upgrade.Md5);
                return;
            }

            MeiteApp.dataManager.setScaleDownloadSuccess(true);
        }
    }

    public static final class FirmwareDownloadCallback extends DownloadListener {
        FirmwareDownloadCallback(File file, String checkFile, String expectedMd5) {
            super();
            this.file = file;
            this.checkFile = checkFile;
            this.expectedMd5 = expectedMd5;
        }

        final File file;
        final String checkFile;
        final String expectedMd5;

        @Override
        public void onStart() {
            super.onStart();
            LogUtil.i("update onStart");
        }

        @Override
        public void onProgress(int progress, long time) {
            super.onProgress(progress, time);
        }

        @Override
        public void onFailure() {
            super.onFailure();
            LogUtil.e("update onFailure");
            // Removes the partial .download file; the success flag stays false.
            if (this.file.exists()) {
                this.file.delete();
            }
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            LogUtil.i("update onDone");

            // The file is renamed to the checked name and hashed there; the md5 and success flag
            // are saved only when the hash equals expectedMd5.
            File checkFile = new File(this.checkFile);

            //重命名
            this.file.renameTo(checkFile);

            //删除原文件
            this.file.delete();

            //计算md5
            String md5value = Md5Util.md5(this.checkFile);

            //计算md5失败
            if (TextUtils.isEmpty(md5value)) {
                checkFile.deleteOnExit();
                return;
            }

            //md5和期望值不相同
            if (h.a((Object) md5value, (Object) this.expectedMd5) == false) {
                checkFile.deleteOnExit();
                return;
            }

            LogUtil.i("update file OK");

            //保存文件md5到本地
            MeiteApp.dataManager.setScaleDownloadSuccessMd5(md5value);

            MeiteApp.dataManager.setScaleDownloadSuccess(true);
        }
    }
}
