/*
 * Starts an asynchronous file download by handing the URL, target directory and listener to a
 * FileDownloadTask that runs on AsyncTask's shared thread pool.
 */
package com.braretix.meite.utils;

import android.os.AsyncTask;

import com.obdeno.common.util.StringUtil;
import com.braretix.meite.utils.a.DownloadListener;
import com.braretix.meite.utils.a.FileDownloadTask;

import java.io.File;

public class FileDownloader {

    public static void startDownload(String url, File destDir, DownloadListener listener) {
        // An empty URL or null directory is silently ignored and the listener is not called.
        if (!StringUtil.isEmpty(url) && destDir != null) {
            FileDownloadTask task = new FileDownloadTask(url, destDir, listener);
            try {
                // The thread pool lets several downloads run in parallel instead of queuing on
                // AsyncTask's serial executor; a failure to start is only printed.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
