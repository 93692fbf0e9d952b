/*
 * Listens to one item's OSS upload in CirclePublisher's sequential chain. Progress goes both to
 * the listener and, as MSG_PROGRESS, to the dialog's bar. Success swaps the item's local path for
 * the remote URL, raises the shared uploaded count and starts the next position. Failure goes to
 * CirclePublisher's failure path.
 */
package com.braretix.meite.quanzi;

import android.os.Handler;
import android.os.Message;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.FileUtil;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.data.TopicPublishData;

import kotlin.text.StringsKt;

import java.io.File;

public final class UploadCallback implements CirclePublisher.UploadListener {
    final TopicPublishData item;
    final int index;

    UploadCallback(TopicPublishData item, int index) {
        this.item = item;
        this.index = index;
    }

    @Override
    public void onProgress(long progrss) {
        Logger.log("uploadFile onProgress p = " + this.index + "-- progrss = " + progrss);

        if (CirclePublisher.getListener(CirclePublisher.INSTANCE) != null) {
            CirclePublisher.PublishListener listener = CirclePublisher.getListener(CirclePublisher.INSTANCE);
            if (listener != null) {
                // The position passed is the count of media items already done, not the list
                // index.
                listener.onItemProgress(CirclePublisher.getUploadedCount(CirclePublisher.INSTANCE), progrss);
            }
        }

        if (CirclePublisher.getHandler(CirclePublisher.INSTANCE) != null) {
            Message msg = new Message();
            msg.what = CirclePublisher.getMsgProgress(CirclePublisher.INSTANCE);
            // The long progress is truncated to int to fit the message's arg1.
            msg.arg1 = (int) progrss;
            Handler handler = CirclePublisher.getHandler(CirclePublisher.INSTANCE);
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onSuccess(String url) {
        Logger.log("uploadFile onSuccessed url = " + url);
        CharSequence src = (CharSequence) item.getSrc();
        String packageName = MeiteApp.getInstance().getPackageName();
        // Local copies created inside the app's own directory are deleted once uploaded.
        if (StringsKt.contains(src, (CharSequence) packageName, false)) {
            FileUtil.delete(new File(item.getSrc()));
        }

        // After this swap, the JSON sent to the server carries the remote address. A repeated
        // publish also skips this item when the URL starts with "http".
        item.setSrc(url);
        if (CirclePublisher.getListener(CirclePublisher.INSTANCE) != null) {
            CirclePublisher.PublishListener listener = CirclePublisher.getListener(CirclePublisher.INSTANCE);
            if (listener != null) {
                listener.onItemSuccess(index, url);
            }
        }

        // Counted before the next step, so that step's status text shows the right number.
        CirclePublisher.setUploadedCount(CirclePublisher.INSTANCE, CirclePublisher.getUploadedCount(CirclePublisher.INSTANCE) + 1);
        CirclePublisher.uploadItemFrom(CirclePublisher.INSTANCE, index + 1);
    }

    @Override
    public void onFailure(boolean isToken) {
        CirclePublisher.notifyUploadFailed(CirclePublisher.INSTANCE, isToken);
    }
}
