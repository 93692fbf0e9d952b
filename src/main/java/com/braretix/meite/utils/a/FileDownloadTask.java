/*
 * Downloads a URL into a file on a background thread and reports to a DownloadListener.
 * onPreExecute records the start time and calls onStart. doInBackground streams the body into the
 * file, publishing bytes read and the total. The main-thread hooks turn those values into a
 * percent and a speed, and then into success or failure.
 */
package com.braretix.meite.utils.a;

import android.os.AsyncTask;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<Void, Integer, Boolean> {

    private File file;
    private DownloadListener listener;
    private long startTime;
    private String url;

    /**
     * The constructor creates the parent directories and deletes any existing file before the task
     * runs. Errors here are only printed.
     */
    public FileDownloadTask(String url, File file, DownloadListener listener) {
        super();
        this.url = url;
        this.listener = listener;
        this.file=file;
        try {
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Logger.log("down url = " + url);
        FileOutputStream fos = null;
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            int fileSize = connection.getContentLength();
            // When the reported length is not positive (for example -1 when it is unknown),
            // nothing is read and the method falls through to return false.
            boolean ret = fileSize > 0;

            if (ret) {
                input = connection.getInputStream();
                if (input != null) {
                    fos = new FileOutputStream(file);
                    byte[] bytes = new byte[1024];
                    int readedBytes = 0;
                    int loadedSize = 0;
                    while ((readedBytes = input.read(bytes)) != -1) {
                        fos.write(bytes, 0, readedBytes);
                        loadedSize += readedBytes;
                        // Publishes cumulative bytes first and the total second, which is the
                        // order handleProgress reads them in.
                        publishProgress(loadedSize, fileSize);
                    }
                }

                if (fos != null) {
                    fos.flush();
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes both streams and disconnects on success, failure and
            // exception alike.
            Utility.closeQuietly(fos);
            Utility.closeQuietly(input);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        handleProgress(progress);
    }

    /**
     * Picks onSuccess or onFailure from the result. Nothing happens when there is no listener.
     */
    protected void handleResult(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }


    protected void handleProgress(Integer... progress) {
        super.onProgressUpdate(progress);

        // At least two values are needed because the callback receives both bytes read and the
        // total.
        if (listener != null && progress != null && progress.length >= 2) {
            int readed = progress[0];
            int total = progress[1];
            // Float math gives the percent, for example 512 of 2048 bytes is 25. Speed is bytes
            // per whole elapsed second. Under one second the divisor becomes 1, so 3000 bytes
            // after 0.4 s gives 3000. After 2.5 s the divisor truncates to 2, giving 1500.
            int percent = (int) (readed * 100.0F / total);
            long takesTime = (System.currentTimeMillis() - startTime) / 1000;
            long speed = readed / (takesTime == 0 ? takesTime + 1 : takesTime);

            listener.onProgress(percent, speed);
        }
    }
}
