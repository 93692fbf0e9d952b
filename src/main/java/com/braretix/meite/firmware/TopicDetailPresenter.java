/*
 * Loads a topic's detail and then pages through its comments ten at a time, keeping the request
 * parameters, the URL and the current offset between calls. loadTopicDetail resets offset to 0,
 * builds and stores the parameters and URL, and delivers the first page. loadMoreDetails reuses
 * those stored values with the advanced offset, so it must run only after loadTopicDetail. A
 * loading flag stops a second page request from starting while one is pending.
 */
package com.braretix.meite.firmware;

import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.data.TopicDetailData;
import com.braretix.meite.view.TopicDetailView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class TopicDetailPresenter {
    /**
     * Start of the next comment page; after each parsed response it moves forward ten or stops at
     * the reported total.
     */
    private int offset;
    /**
     * True while a loadMoreDetails request is pending; both of its callbacks clear it so later
     * calls can proceed.
     */
    private boolean loading;
    /**
     * Set by loadTopicDetail and reused by loadMoreDetails for every later page.
     */
    private HashMap<String, String> params;
    private String url;
    private final BaseActivity activity;
    private final TopicDetailView topicDetailView;

    public TopicDetailPresenter(@NotNull BaseActivity mActivity, @NotNull TopicDetailView topicDetailV) {
        Intrinsics.checkParameterIsNotNull(mActivity, "mActivity");
        Intrinsics.checkParameterIsNotNull(topicDetailV, "topicDetailV");
        activity = mActivity;
        topicDetailView = topicDetailV;
    }

    /**
     * Equals the topic's total once the last page has been counted.
     */
    public final int getOffset() {
        return this.offset;
    }

    /**
     * 加载更多话题详情
     */
    public final void loadMoreDetails() {
        // A call while a page is pending returns without doing anything, so the same offset is not
        // requested twice.
        if (!this.loading) {
            loading = true;
            // Overwrites the offset in the shared map so the reused request asks for the next
            // page.
            this.params.put("offset", String.valueOf(offset));
            String requestUrl = this.url;
            if (requestUrl == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUrl");
            }

            HashMap requestParams = this.params;
            if (requestParams == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mParams");
            }

            this.activity.createRequestTask(requestUrl, requestParams, new BaseActivity.ResultCallback() {
                @Override
                public void onSuccess(@Nullable JSONObject response, int status) {
                    if (status == 200) {
                        TopicDetailData data = JsonUtil.fromJson(String.valueOf(response), TopicDetailData.class);
                        if (data != null) {
                            // Worked example with total 25: the first load moves offset 0 to 10,
                            // pages then move it to 20, and since 25 − 20 = 5 is not over 10,
                            // offset becomes 25.
                            if (data.getTotal() - offset > 10) {
                                offset += 10;
                            } else {
                                offset = data.getTotal();
                            }
                            topicDetailView.onCommentsLoaded(data);
                        } else {
                            topicDetailView.onCommentsFailed(status, "json解析失败");
                        }
                    } else {
                        TopicDetailView detailView = topicDetailView;
                        if (response == null) {
                            Intrinsics.throwNpe();
                        }

                        String errorMsg = response.optString("ErrorMsg");
                        Intrinsics.checkExpressionValueIsNotNull(errorMsg, "result!!.optString(Const.ERROR_MSG)");
                        detailView.onCommentsFailed(status, errorMsg);
                    }

                    // Cleared only after the view has been told, so a loadMoreDetails call made
                    // from inside that view callback is ignored.
                    loading = false;
                }

                @Override
                public void onError(@Nullable JSONObject result, int status) {
                    loading = false;
                }
            });
        }
    }

    /**
     * 加载话题详情
     */
    public final void loadTopicDetail(@NotNull String articleId, int type, int sort) {
        Intrinsics.checkParameterIsNotNull(articleId, "articleId");
        // Starting again at 0 discards paging left from an earlier topic, filter or sort.
        offset = 0;

        HashMap params = MeiteApp.getInstance().getBaseParams("get", "Circle/Topic/getTopicInfo");
        Intrinsics.checkExpressionValueIsNotNull(params, "MeiteApp.getInstance().g…rcle/Topic/getTopicInfo\")");
        this.params = params;
        this.params.put("articleid", articleId);
        this.params.put("only_owner", String.valueOf(type));
        this.params.put("sort", String.valueOf(sort));
        this.params.put("offset", String.valueOf(offset));

        HashMap currentParams = this.params;
        if (currentParams == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mParams");
        }

        // The URL comes from the "url" entry of the base parameters; String.valueOf turns a
        // missing entry into the text "null" rather than null.
        this.url = String.valueOf(currentParams.get("url"));
        String requestUrl = this.url;
        if (requestUrl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUrl");
        }

        HashMap requestParams = this.params;
        if (requestParams == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mParams");
        }

        activity.createRequestTask(requestUrl, requestParams, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject response, int status) {
                if (status == 200) {
                    TopicDetailData data = JsonUtil.fromJson(String.valueOf(response), TopicDetailData.class);
                    if (data != null) {
                        if (data.getTotal() - offset > 10) {
                            offset += 10;
                        } else {
                            offset = data.getTotal();
                        }
                        // The first load reports through onTopicDetailReceived/onTopicFailed, while
                        // pages report through onComments*.
                        topicDetailView.onTopicDetailReceived(data);
                    } else {
                        topicDetailView.onTopicFailed(status, "json解析失败");
                    }
                } else {
                    TopicDetailView detailView = topicDetailView;
                    if (response == null) {
                        Intrinsics.throwNpe();
                    }

                    String errorMsg = response.optString("ErrorMsg");
                    Intrinsics.checkExpressionValueIsNotNull(errorMsg, "result!!.optString(Const.ERROR_MSG)");
                    detailView.onTopicFailed(status, errorMsg);
                }

            }

            // Transport errors on the first load are not passed to the view.
            @Override
            public void onError(@Nullable JSONObject result, int status) {
            }
        });
    }
}
