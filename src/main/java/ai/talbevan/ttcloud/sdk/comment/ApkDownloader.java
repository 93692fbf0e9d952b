/*
 * Queues an apk download with the platform DownloadManager into the app's external Downloads
 * folder. It returns the download id, or -1 when the url is empty or no download service is
 * available.
 */
package ai.talbevan.ttcloud.sdk.comment;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Downloads a promoted app's apk through the system download manager, which shows the progress
 * and opens the file when it is tapped.
 */
public class ApkDownloader {

    private final Context context;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    public long download(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Uri uri = Uri.parse(url);
        // The name comes from the url when it ends in .apk, and otherwise from the title. A url
        // whose last segment is "get" with title "Foo" gives "Foo.apk", and with an empty title
        // gives "download.apk". Slashes are replaced so that a title cannot add folders.
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = (TextUtils.isEmpty(title) ? "download" : title) + ".apk";
        }
        name = name.replace('/', '_').replace('\\', '_');
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager == null ? -1 : manager.enqueue(request);
    }
}
