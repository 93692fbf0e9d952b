/*
 * Publishes a circle topic. Media items in the list are uploaded to OSS one at a time, and each
 * item's source is replaced by its remote URL; the resulting list is then posted as JSON to the
 * add-topic endpoint. All state lives in static fields of the single INSTANCE, which
 * TokenCallback, UploadCallback, PublishCallback and CancelClickListener reach through the static
 * $this accessors. publish must run first: it resets the counters, creates the Handler, shows the
 * loading dialog and either starts uploading or first fetches an STS token, whose callback then
 * starts at position 0. Background callbacks reach the dialog only by posting messages to the
 * Handler.
 */
package com.braretix.meite.quanzi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.DialogUtil;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.data.AliyunTokenData;
import com.braretix.meite.data.TopicPublishData;
import com.braretix.meite.utils.AsyncTaskManager;
import com.braretix.meite.utils.DialogHelper;

import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

public final class CirclePublisher implements Handler.Callback {
    public static final CirclePublisher INSTANCE;

    /**
     * Media items already remote or uploaded in the current publish. It is the first number of the
     * status text and the position reported to onItemProgress.
     */
    private static int uploadedCount;

    /**
     * Number of non-text items, set by countUploadItems.
     */
    private static int totalCount;

    private static String circleId;

    private static DialogUtil.PopupDialog loadingDialog;

    private static PublishListener listener;

    private static AliyunTokenData tokenData;

    private static OSSClient ossClient;

    private static List<TopicPublishData> dataList;

    /**
     * Created in publish; handleMessage runs on the looper of the thread that called publish.
     */
    private static Handler handler;

    /**
     * Message codes read by handleMessage: progress moves the bar, status sets the text, failed
     * dismisses the dialog, finish clears the text and hides cancel.
     */
    private static final int MSG_PROGRESS = 1;

    private static final int MSG_STATUS = 2;

    private static final int MSG_FAILED = 3;

    private static final int MSG_FINISH = 4;

    /**
     * The request currently in flight, kept so CancelClickListener can cancel it. uploadItem
     * resets both to null before each step.
     */
    private static OSSAsyncTask<PutObjectResult> uploadTask;
    private static ProgressCallback httpTask;

    /**
     * Callbacks to the caller of publish. The listener is set in publish and dropped by cancel,
     * after which results are no longer reported.
     */
    public interface PublishListener {

        void onItemSuccess(int position, String url);

        void onItemProgress(int position, long progress);

        void onPublished(String topicId);

        void onFailure(boolean isToken);
    }

    /**
     * Per-item callbacks passed to TopicPublishData.uploadFile; UploadCallback implements them.
     */
    public interface UploadListener {

        void onProgress(long progress);

        void onSuccess(String url);

        void onFailure(boolean isToken);
    }

    private CirclePublisher() {
    }

    // Drops leading and trailing placeholder items that carry no source.
    private final void removeEmptyEdgeItems() {
        // Example: [text "", image, text "hi", text ""] becomes [image, text "hi"]. A text item
        // with content or any media item stops the trimming at that end.
        while (dataList.size() > 0) {
            TopicPublishData topicPublishData = dataList.get(0);
            if (topicPublishData.getType() == TopicPublishData.getTYPE_TEXT() &&
                    TextUtils.isEmpty(topicPublishData.getSrc())) {
                dataList.remove(topicPublishData);
            } else {
                break;
            }
        }
        while (dataList.size() > 0) {
            TopicPublishData topicPublishData = dataList.get(dataList.size() - 1);
            if (topicPublishData.getType() == TopicPublishData.getTYPE_TEXT() &&
                    TextUtils.isEmpty(topicPublishData.getSrc())) {
                dataList.remove(topicPublishData);
            } else {
                break;
            }
        }
    }

    /**
     * Counts items that are not text, e.g. [text, image, video] gives 2, which uploadItem shows as
     * the total in "n/2...".
     */
    private final void countUploadItems() {
        int count = 0;
        for (TopicPublishData data : dataList) {
            if (!(data.getType() == TopicPublishData.getTYPE_TEXT())) {
                count += 1;
            }
        }
        totalCount = count;
    }

    /**
     * Fetches a token without starting uploads, so a later publish can upload at once.
     */
    public final void ensureToken() {
        if (!isTokenValid()) {
            fetchStsToken(true);
        }
    }

    // The token expiration is given in seconds.
    private final boolean isTokenValid() {
        return (tokenData != null && ossClient != null &&
                System.currentTimeMillis() / 1000 < ((AliyunTokenData) tokenData).getExpiration());
    }

    /**
     * With tokenOnly true the token is only fetched and applied; with false, TokenCallback then
     * starts uploadItem(0). The task is kept in httpTask so the cancel button can stop it.
     */
    private final void fetchStsToken(boolean tokenOnly) {
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("get", "Tool/Oss/getStsToken");
        String url = MeiteApp.getInstance().getUrl(params);
        httpTask = (new ProgressCallback()).setCallback((ProgressCallback.Listener) (new TokenCallback(tokenOnly)));
        AsyncTaskManager.executeTask(null, null, (AsyncTask) httpTask, url, params);
    }

    /**
     * A null data yields a null endpoint and null credentials. Connection and socket timeouts are
     * 15000 ms, with at most 5 concurrent requests and 2 retries on error.
     */
    private final void initOssClient(AliyunTokenData data) {
        String endpoint = data != null ? data.getEndPoint() : null;
        String accessKeyId = data != null ? data.getAccessKeyId() : null;
        String accessKeySecret = data != null ? data.getAccessKeySecret() : null;
        String securityToken = data != null ? data.getSecurityToken() : null;
        OSSCredentialProvider credentialProvider = (OSSCredentialProvider) (new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        ossClient = new OSSClient(KernelContext.getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * Overwrites all static fields, so a second publish while one is running takes over the shared
     * state. The Handler binds to the calling thread's looper, so this must be called on a thread
     * that has one, normally the main thread.
     */
    public final void publish(Context context, String circleId, List<TopicPublishData> datalist, PublishListener listener) {
        this.circleId = circleId;
        // The list is used as mutable: uploads rewrite its items' sources and sendContentToRemote
        // removes items from it.
        this.dataList = TypeIntrinsics.asMutableList(datalist);
        this.listener = listener;
        this.uploadedCount = 0;
        this.handler = (Handler) (new Handler((Handler.Callback) this));
        countUploadItems();
        showLoadingDialog(context);
        if (this.isTokenValid()) {
            this.uploadItem(0);
        } else {
            this.fetchStsToken(false);
        }

    }

    /**
     * Clears pending handler messages, closes the dialog and drops the listener. It does not touch
     * httpTask or uploadTask; CancelClickListener cancels those.
     */
    public final void cancel() {
        if (handler != null) {
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.removeCallbacksAndMessages((Object) null);
            }
        }
        if (loadingDialog != null) {
            DialogUtil.PopupDialog dialog = loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            loadingDialog = (DialogUtil.PopupDialog) null;
        }
        if (listener != null) {
            listener = (PublishListener) null;
        }
    }

    private final void showLoadingDialog(Context context) {
        loadingDialog = DialogHelper.INSTANCE.createLoadingDialog(context);
        DialogUtil.PopupDialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.show();
        }
        dialog = loadingDialog;
        if (dialog != null) {
            TextView cancelView = dialog.getCancelView();
            if (cancelView != null) {
                // Tapping the dialog's cancel view runs the shared CancelClickListener, which
                // cancels the stored tasks.
                cancelView.setOnClickListener((View.OnClickListener) CancelClickListener.INSTANCE);
            }
        }

    }

    /**
     * Called from handleMessage with msg.arg1 taken from the upload or HTTP progress callbacks.
     */
    private final void setProgress(int progress) {
        if (loadingDialog != null) {
            DialogUtil.PopupDialog dialog = loadingDialog;
            if (dialog != null) {
                ProgressBar progressBar = dialog.getProgressBar();
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }
        }
    }

    private final void setLoadingText(String text) {
        if (loadingDialog != null) {
            DialogUtil.PopupDialog dialog = loadingDialog;
            if (dialog != null) {
                TextView messageView = dialog.getMessageView();
                if (messageView != null) {
                    messageView.setText((CharSequence) text);
                }
            }
        }
    }

    // Uploads items one after another; items whose source is already remote are skipped.
    private final void uploadItem(int position) {

        Logger.log("uploadFile position = " + position + "size = " + dataList.size());
        CirclePublisher.uploadTask = null;
        CirclePublisher.httpTask = null;
        // Once position passes the last item, every media item is done and the topic is posted.
        if (position >= dataList.size()) {
            uploadSuccess();
        } else {
            TopicPublishData item = dataList.get(position);
            // Text items need no upload and are skipped without being counted.
            if (item.getType() != TopicPublishData.getTYPE_TEXT()) {
                // A source starting with "http" (case-sensitive) counts as already remote: the
                // item is counted as uploaded and the next item follows directly.
                if (!StringsKt.startsWith(item.getSrc(), "http", false)) {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = MSG_STATUS;
                        // With one of three media items done, the text reads "2/3...".
                        message.obj = "" + (uploadedCount + 1) + "/" + totalCount + "...";
                        Handler statusHandler = handler;
                        if (statusHandler != null) {
                            statusHandler.sendMessage(message);
                        }
                    }
                    // UploadCallback.onSuccess starts position + 1, so uploads run strictly one
                    // after another.
                    uploadTask = item.uploadFile(ossClient, position, tokenData, (UploadListener) (new UploadCallback(item, position)));
                } else {
                    uploadedCount++;
                    // Skips recurse synchronously, so each skipped item adds one stack frame until
                    // an upload starts or the list ends.
                    uploadItem(position + 1);
                }
            } else {
                uploadItem(position + 1);
            }
        }
    }

    /**
     * Reports the failure to the listener, then posts MSG_FAILED so the dialog is dismissed on the
     * handler's thread.
     */
    private final void onUploadFailed(boolean isToken) {
        Logger.log("uploadFile uploadFileFailed");
        if (listener != null) {
            PublishListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onFailure(isToken);
            }
        }
        if (handler != null) {
            Message msg = new Message();
            msg.what = MSG_FAILED;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    private final void uploadSuccess() {
        Logger.log("uploadFile uploadFileSuccess");
        sendContentToRemote();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // handled is never changed, so false is returned for every message.
        boolean handled = false;

        int what = msg.what;
        if (what == MSG_PROGRESS) {
            setProgress(msg.arg1);
        } else if (what == MSG_STATUS) {
            setLoadingText(msg.obj.toString());
        } else if (what == MSG_FAILED) {
            dismissLoading();
        } else if (what == MSG_FINISH) {
            hideLoadingText();
        }

        return handled;
    }

    /**
     * Posts MSG_FINISH first, then trims empty text items from both ends and sends the whole list
     * as JSON.
     */
    private final void sendContentToRemote() {
        Logger.log("uploadFile sendContent2Remote1");
        if (handler != null) {
            Message message = new Message();
            message.what = MSG_FINISH;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
        Logger.log("startUpload count = " + dataList.size());
        removeEmptyEdgeItems();
        Logger.log("startUpload real count = " + dataList.size());
        Logger.log("uploadFile sendContent2Remote2");
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("post", "Circle/Topic/addTopic");
        params.put("circle_id", circleId);
        params.put("content", JsonUtil.toJson(dataList, TopicPublishData.class));
        for (TopicPublishData item : dataList) {
            // Video sources with their duration, and cover sources, are also sent as separate
            // parameters. When several items share a type, the last one's values are kept.
            if (item.getType() == TopicPublishData.getTYPE_VIDEO()) {
                params.put("video", item.getSrc());
                params.put("len", item.getExtra().getDuration());
            } else if (item.getType() == TopicPublishData.getTYPE_VIDEO_COVER()) {
                params.put("cover", item.getSrc());
            }
        }
        String url = MeiteApp.getInstance().getUrl(params);
        // Kept in httpTask so the cancel button can stop the post; PublishCallback handles the
        // answer.
        httpTask = new ProgressCallback().setCallback((ProgressCallback.Listener) (new PublishCallback()));
        AsyncTaskManager.executeTask(null, null, (AsyncTask) httpTask, url, params);
    }

    private final void hideLoadingText() {
        if (this.loadingDialog != null) {
            this.setLoadingText("");
            DialogUtil.PopupDialog dialog = this.loadingDialog;
            if (dialog != null) {
                TextView cancelView = dialog.getCancelView();
                if (cancelView != null) {
                    // 4 is View.INVISIBLE: once posting starts, the cancel view keeps its space
                    // but can no longer be seen.
                    cancelView.setVisibility(4);
                }
            }
        }

    }

    private final void dismissLoading() {
        if (this.loadingDialog != null) {
            DialogUtil.PopupDialog dialog = this.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    static {
        CirclePublisher publisher = new CirclePublisher();
        INSTANCE = publisher;
    }

    /**
     * These static accessors ignore $this and expose the private static state to the callback
     * classes in this package.
     */
    public static final int getMsgProgress(CirclePublisher $this) {
        return MSG_PROGRESS;
    }

    public static final AliyunTokenData getTokenData(CirclePublisher $this) {
        return tokenData;
    }

    public static final void setTokenData(CirclePublisher $this, AliyunTokenData data) {
        tokenData = data;
    }

    public static final void applyTokenData(CirclePublisher $this, AliyunTokenData data) {
        $this.initOssClient(data);
    }

    public static final Handler getHandler(CirclePublisher $this) {
        return handler;
    }

    public static final int getMsgFailed(CirclePublisher $this) {
        return MSG_FAILED;
    }

    public static final void setUploadedCount(CirclePublisher $this, int count) {
        uploadedCount = count;
    }

    public static final int getUploadedCount(CirclePublisher $this) {
        return uploadedCount;
    }

    public static final PublishListener getListener(CirclePublisher $this) {
        return listener;
    }

    public static final void uploadItemFrom(CirclePublisher $this, int position) {
        $this.uploadItem(position);
    }

    public static final ProgressCallback getHttpTask(CirclePublisher $this) {
        return httpTask;
    }

    public static final OSSAsyncTask getUploadTask(CirclePublisher $this) {
        return uploadTask;
    }

    public static final void notifyUploadFailed(CirclePublisher $this, boolean isToken) {
        $this.onUploadFailed(isToken);
    }

    public static final DialogUtil.PopupDialog getLoadingDialog(CirclePublisher $this) {
        return loadingDialog;
    }
}
