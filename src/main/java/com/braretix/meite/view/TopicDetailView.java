package com.braretix.meite.view;

import com.braretix.meite.data.TopicDetailData;

/**
 * Topic detail screen as TopicDetailPresenter (first page, more comments) and the follow button
 * drive it.
 */
public interface TopicDetailView {
    void onTopicDetailReceived(TopicDetailData data);

    void onTopicFailed(int code, String result);

    void onCommentsLoaded(TopicDetailData data);

    void onCommentsFailed(int code, String result);

    void onFollowed();

    void onUnfollowed();
}
