/*
 * Declares the calls an article screen receives: comment count, the sub-comment list or a
 * no-comments state, like count, author nick and avatar, and article content. It also covers
 * progress, refresh, empty and load-failed states, the input box and publish dialog, login checks,
 * scrolling and load-more completion. Each of these adds to BaseView's loading, network-error and
 * Context methods.
 */
package ai.talbevan.ttcloud.sdk.view;

import ai.talbevan.ttcloud.sdk.model.SubCommentEntity;

import java.util.List;

public interface ArticleView extends BaseView {

    void showCommentCount(int size);

    void addSubComment(SubCommentEntity entity);

    void showMessage(String message);

    void showSubComments(List<SubCommentEntity> subCommentList);

    void showNoComments();

    void setLikeCount(int likeNum);

    void showNick(String nickName);

    void setSubComments(List<SubCommentEntity> subCommentList);

    void setContent(String articleContent);

    void showAvatar(String avatarSrc);

    void showProgress();

    void hideProgress();

    void showLoadFailed();

    void showRefreshing();

    void stopRefresh();

    void showEmptyView();

    void hideEmptyView();

    void showInputBox();

    void clearInput();

    void showLogin();

    boolean isLoggedIn();

    void showPublishDialog();

    void scrollToTop();

    void refreshData();

    void finishLoadMore();
}
