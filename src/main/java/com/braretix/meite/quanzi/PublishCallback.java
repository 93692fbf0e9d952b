/*
 * Receives the result of the add-topic request started by CirclePublisher.sendContentToRemote.
 * Progress is forwarded as MSG_PROGRESS, so the dialog's bar moves on the handler's thread. Any
 * result first posts MSG_FAILED, which dismisses the dialog. It then gives the listener either the
 * new topic id or a non-token failure.
 */
package com.braretix.meite.quanzi;

import android.os.Handler;
import android.os.Message;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.data.TopicItemData;
import com.braretix.meite.event.TopicHolder;

public final class PublishCallback implements ProgressCallback.Listener {

    PublishCallback() {
    }

    @Override
    public void onProgress(int p) {
        // The handler is null only before the first publish; progress is dropped then.
        if (CirclePublisher.getHandler(CirclePublisher.INSTANCE) != null) {
            Message msg = new Message();
            msg.what = CirclePublisher.getMsgProgress(CirclePublisher.INSTANCE);
            msg.arg1 = p;
            Handler handler = CirclePublisher.getHandler(CirclePublisher.INSTANCE);
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onResult(HttpJSONData result) {
        // Closes the loading dialog once the server has answered.
        if (CirclePublisher.getHandler(CirclePublisher.INSTANCE) != null) {
            Message msg = new Message();
            msg.what = CirclePublisher.getMsgFailed(CirclePublisher.INSTANCE);
            Handler handler = CirclePublisher.getHandler(CirclePublisher.INSTANCE);
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        // Only status 200 counts as success; any other status calls onFailure(false).
        if (result.getStatus() == 200) {
            TopicHolder holder = new TopicHolder();
            // The result JSON is parsed into a TopicItemData. If parsing yields null, the holder
            // is passed on without a topic item.
            TopicItemData topicItem = (TopicItemData) JsonUtil.parseJson(result.getResult().toString(), TopicItemData.class);
            if (topicItem != null) {
                holder.setTopicItem(topicItem);
            }
            c.a.a.c_2.a().e(holder);
            if (CirclePublisher.getListener(CirclePublisher.INSTANCE) != null) {
                CirclePublisher.PublishListener listener = CirclePublisher.getListener(CirclePublisher.INSTANCE);
                if (listener != null) {
                    // The id is read from the "TopicId" field; optString gives an empty string
                    // when that field is absent.
                    String topicId = result.getResult().optString("TopicId");
                    listener.onPublished(topicId);
                }
            }
        } else if (CirclePublisher.getListener(CirclePublisher.INSTANCE) != null) {
            CirclePublisher.PublishListener listener = CirclePublisher.getListener(CirclePublisher.INSTANCE);
            if (listener != null) {
                listener.onFailure(false);
            }
        }

    }

    @Override
    public void onError(HttpJSONData data) {

    }

    @Override
    public void onComplete() {

    }
}
