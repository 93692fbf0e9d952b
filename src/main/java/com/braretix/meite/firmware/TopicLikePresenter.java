/*
 * Likes or unlikes a topic and likes a comment, each by posting the id to its own endpoint through
 * the held BaseActivity. A 200 answer is packed into a small object holding the new LikeCount
 * text, posted, and then given to the matching LikeCallback method. Any other status toasts
 * ErrorMsg, and transport errors toast a fixed message. The loading dialog is turned off for all
 * three requests.
 */
package com.braretix.meite.firmware;

import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.event.CountLabel;
import com.braretix.meite.event.TextState;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.view.LikeCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class TopicLikePresenter {

    private LikeCallback callback;
    private BaseActivity activity;

    public TopicLikePresenter(BaseActivity activity, LikeCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 点赞
     */
    public void likeTopic(String topicId) {
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("post", "Circle/Topic/like");

        String url = MeiteApp.getInstance().getUrl(params);
        params.put("topic_id", topicId);

        activity.createRequestTask(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int status) {
                if (status == 200) {
                    TextState textState = new TextState();
                    // Enabled true marks the liked state; unlikeTopic builds the same object with
                    // false, so receivers tell the two apart by this flag.
                    textState.setEnabled(true);
                    // LikeCount is kept as text; optString gives an empty string if the server
                    // omits it.
                    textState.setText(response.optString("LikeCount"));
                    c.a.a.c_2.a().d(textState);
                    callback.onLiked(textState);
                } else {
                    ToastUtils.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject result, int status) {
                ToastUtils.showToast("点赞取消");
            }
        }).setShowLoading(false);
    }

    /**
     * 取消点赞
     */
    public void unlikeTopic(String topicId) {
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("post", "Circle/Topic/deleteLike");

        String url = MeiteApp.getInstance().getUrl(params);
        params.put("topic_id", topicId);

        activity.createRequestTask(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int status) {
                if (status == 200) {
                    TextState textState = new TextState();
                    textState.setEnabled(false);
                    textState.setText(response.optString("LikeCount"));
                    c.a.a.c_2.a().d(textState);
                    callback.onUnliked(textState);
                } else {
                    ToastUtils.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject result, int status) {
                ToastUtils.showToast("取消点赞取消");
            }
        }).setShowLoading(false);
    }

    /**
     * 评论点赞
     */
    public void likeComment(String commentId) {
        HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("post", "Circle/Comment/like");

        String url = MeiteApp.getInstance().getUrl(params);
        params.put("comment_id", commentId);

        activity.createRequestTask(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int status) {
                if (status == 200) {
                    CountLabel countLabel = new CountLabel();
                    // Comment likes use a CountLabel with a fixed count of 1 and the server's
                    // LikeCount as the label; this class has no unlike request for comments.
                    countLabel.setCount(1);
                    countLabel.setLabel(response.optString("LikeCount"));
                    c.a.a.c_2.a().d(countLabel);
                    callback.onCountLabel(countLabel);
                } else {
                    ToastUtils.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onError(JSONObject result, int status) {
                ToastUtils.showToast("点赞取消");
            }
        }).setShowLoading(false);
    }
}
