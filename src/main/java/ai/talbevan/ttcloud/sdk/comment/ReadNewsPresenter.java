/*
 * Drives an article reading screen: init builds the article page URL from the app id, article id
 * and stored user and theme preferences, shows it, and requests a count through LikeCountCallback.
 * onPageFinished then fetches comment pages, and CommentsCallback feeds them to handleSubComments,
 * which fills subComments. Tapping a comment makes it parentComment and, 800 ms later, requests
 * its replies into hotComments via SubCommentsCallback. showNick posts a comment with the current
 * replyDraft, and NewCommentCallback merges the result back into both lists. attachView must come
 * before init, which must come before the loading methods.
 */
package ai.talbevan.ttcloud.sdk.comment;

import ai.talbevan.ttcloud.api.TalbeVan;
import ai.talbevan.ttcloud.api.ReadNewsActivityListener;
import ai.talbevan.ttcloud.api.TtCloudListener;
import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.model.ArticleEntity;
import ai.talbevan.ttcloud.sdk.model.PublishCommentEntity;
import ai.talbevan.ttcloud.sdk.model.SubCommEntity;
import ai.talbevan.ttcloud.sdk.model.SubCommentEntity;
import ai.talbevan.ttcloud.sdk.model.SubCommentsEntity;
import ai.talbevan.ttcloud.sdk.model.UpCountEntity;
import ai.talbevan.ttcloud.sdk.remote.ApiEndpoints;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.view.ArticleView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.lzy.a.i.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that provides logic for view of comment.
 *
 */
public class ReadNewsPresenter {
    /**
     * Index of the last requested comment page. onPageFinished resets it to 0 and loadMoreComments
     * pre-increments it, so the first load-more requests page 1.
     */
    private int pageIndex = 0;
    /**
     * Compared with pageSize in handleSubComments: onPageFinished sets it to pageSize so the
     * response replaces subComments, and loadMoreComments sets it to firstPage so the response is
     * appended.
     */
    private int loadMode;
    /**
     * Top-level comments shared with the view; created once in init, replaced on a fresh load, and
     * given a newly published comment at index 0 when isLoggedIn is false.
     */
    private List<SubCommentEntity> subComments;
    /**
     * Replies to the comment picked in onCommentClick; cleared on each pick and on collapse, then
     * appended to by handleHotComments and reload.
     */
    private List<SubCommentEntity> hotComments;
    private ReadNewsPresenter.CommentsCallback commentsCallback;
    private ReadNewsPresenter.SubCommentsCallback subCommentsCallback;
    private ArticleView articleView;
    /**
     * Set to a new SdkApiImpl in init and used for every paged top-level comment fetch.
     */
    private ApiEndpoints recorder;
    private String articleId;
    /**
     * Latches after an empty page arrives while comments are already loaded, so that case calls
     * clearInput only once; a missing data list still calls it every time.
     */
    private boolean emptyReported = false;
    /**
     * Base URL with no type, uid or guid; onShareMenuClick and onThemeChanged append their own
     * parameters to it.
     */
    private String articleUrl;
    private ArticleEntity article;
    /**
     * Id of the comment whose replies are paged; set in onCommentClick and read by the delayed
     * request and by reload.
     */
    private String commentId;
    /**
     * Neither this nor firstPage is reassigned here, so they serve as the two loadMode values: 0
     * replaces the list, 1 appends to it.
     */
    private int pageSize = 0;
    private int firstPage = 1;
    /**
     * Set when onLikeClick sends its request, before any response, so a later tap never sends
     * again.
     */
    private boolean upCountLoaded = false;
    /**
     * Parent details sent with the next postComment; null until writeCommentClick or
     * showCommentCount builds one, and kept between posts.
     */
    private SubCommEntity replyDraft = null;
    /**
     * The reply being answered; set by showCommentCount, cleared by writeCommentClick, and its
     * content copied into a published entity.
     */
    private SubCommentEntity replyTarget;
    private String title;
    private SubCommentEntity parentComment;
    /**
     * Reply page counter; onCommentClick resets it to 0 and reload pre-increments it, so the first
     * reload asks for page 1.
     */
    private int subPage = 0;
    /**
     * Index in subComments of parentComment; handlePublishResult writes the updated parent back at
     * this index.
     */
    private int commentPosition;
    /**
     * Created by getContext and unregistered in onDestroy.
     */
    private ThemeChangeReceiver themeReceiver;

    public ReadNewsPresenter() {
    }

    /**
     * Uses article and articleView, so attachView must have run. The entity gets type=2 when the
     * manifest app id matches and type=4 otherwise, while the view gets theme, uid and guid
     * parameters.
     */
    private void loadArticleUrl(String articleId, String item, String url) {
        articleUrl = buildArticleUrl(articleId, item, url);

        if (isAppIdMatched()) {
            article.setUrl(articleUrl + "&type=2");
        } else {
            article.setUrl(articleUrl + "&type=4");
        }
        // Theme parameters come before uid and guid, so for theme 1 the tail reads
        // &type=2&skin=black&uid=...&guid=...; the stored articleUrl gets none of them.
        String loadUrl = showAvatar(appendThemeParam(articleUrl));
        articleView.showMessage(loadUrl);
    }

    /**
     * set url when load aritcle.
     */
    private String buildArticleUrl(String articleId, String item, String url) {
        // For app id A, article 42 and item x this gives viewUrl +
        // "A/article/42?platform=android&apt=A&item=x".
        String newsUrl = SdkApiImpl.viewUrl + TtCloudManager.getAppId()
                + "/article/" + articleId
                + "?platform=android"
                + "&apt=" + TtCloudManager.getAppId();
        if (!TextUtils.isEmpty(item)) {
            newsUrl += "&item=" + item;
        }
        //覆盖新闻url地址
        if (!TextUtils.isEmpty(url)) {
            // A non-empty url replaces the whole built URL, item parameter included.
            newsUrl = url;
        }
        return newsUrl;
    }

    /**
     * Appends the user id and guid to the url.
     */
    private String showAvatar(String articleUrl) {
        // The empty default means a signed-out user gets only the guid parameter.
        String uid = (String) PrefsUtils.get(articleView.getContext(), "pre_user_id", "");
        if (!TextUtils.isEmpty(uid)) {
            articleUrl += "&uid=" + uid;
        }
        articleUrl += "&guid=" + AnalyticsReporter.getGuid();
        return articleUrl;
    }

    /**
     * set url when change theme of page
     */
    private String appendThemeParam(String url) {
        // Theme 0 adds type=2, theme 1 adds type=2&skin=black, and any other stored value leaves
        // the URL unchanged.
        int theme = (int) PrefsUtils.get(articleView.getContext(), "pre_theme", 0);
        if (theme == 0) {
            url += "&type=2";
        }
        if (theme == 1) {
            url += "&type=2&skin=black";
        }
        return url;
    }

    private void handleSubComments(String json) {
        SubCommentsEntity response = JsonUtil.fromJson(json, SubCommentsEntity.class);
        // The clear happens before the parse result is checked, so a fresh load whose response
        // fails to parse leaves the list empty.
        if (loadMode == pageSize) {
            subComments.clear();
        }
        if (response != null) {
            if (response.data != null) {
                subComments.addAll(response.data);
            }
            // Fires on a missing data list, or on an empty page after earlier pages filled the
            // list; the second case only until emptyReported latches.
            if (response.data == null || (response.data.size() == 0 && subComments.size() > 0 && !emptyReported)) {
                articleView.clearInput();
                emptyReported = true;
            }
            // Called for every response that parses, whether or not it added comments.
            articleView.showInputBox();
        }
    }

    private void handleHotComments(String json) {
        try {
            // Appends without clearing; callers clear first. A null response or null data throws
            // inside addAll before the list changes, and the catch prints it and skips
            // setSubComments.
            SubCommentsEntity response = JsonUtil.fromJson(json, SubCommentsEntity.class);
            hotComments.addAll(response.data);
            articleView.setSubComments(hotComments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePublishResult(String json) {
        PublishCommentEntity entity = JsonUtil.fromJson(json, PublishCommentEntity.class);
        // A failed parse still ends with finishLoadMore, as the normal path does.
        if (entity == null) {
            articleView.finishLoadMore();
            return;
        }
        SubCommentEntity responseEntity = entity.subCommentEntity;
        //publish a new comment
        if (articleView.isLoggedIn()) {
            if (replyTarget != null && replyTarget.commentContent != null) {
                responseEntity.parentCommentContent = replyTarget.commentContent;
            }
            hotComments.add(0, responseEntity);
            articleView.setSubComments(hotComments);
        } else {
            subComments.add(0, responseEntity);
            articleView.showSubComments(subComments);
        }
        //publish a new sub comment
        if (articleView.isLoggedIn()) {
            // Needs parentComment from onCommentClick and commentPosition still inside
            // subComments; the count is kept as a string, so "3" becomes "4", and a non-numeric
            // value throws NumberFormatException.
            parentComment.subCommentNum = String.valueOf(Integer.valueOf(parentComment.subCommentNum) + 1);
            articleView.showAvatar(parentComment.subCommentNum);
            subComments.set(commentPosition, parentComment);
            articleView.showInputBox();
        }
        articleView.finishLoadMore();
    }

    /**
     * Determine whether the appid of sdk is equal to app.
     */
    private boolean isAppIdMatched() {
        // Reads the TTC_APPID meta-data entry from the host app's manifest; a missing package
        // gives false.
        try {
            ApplicationInfo appInfo = AppConfig.getContext().getPackageManager()
                    .getApplicationInfo(AppConfig.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            if ("YOUR_TTC_APP_ID".equals(appInfo.metaData.getString("TTC_APPID"))) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    private void updateRefreshState() {
        if (AppConfig.isRefreshing()) {
            articleView.showRefreshing();
        } else {
            articleView.stopRefresh();
        }
    }

    private void resetState() {

    }

    private void notifyNetworkError() {
        articleView.showNetworkError();
    }

    /**
     * Registered by getContext for local "ttcloudEvent" broadcasts; passes TtCloudManager's
     * current theme to the view's setLikeCount.
     */
    private class ThemeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int theme = TtCloudManager.getCurrentTheme();
            articleView.setLikeCount(theme);
        }
    }

    /**
     * c reads the body with response.a() and hands it to handleHotComments; a only defers to the
     * superclass.
     */
    private final class SubCommentsCallback extends com.lzy.a.c.c_2 {

        @Override
        public void a(d_2<String> response) {
            super.a(response);
        }

        @Override
        public void c(d_2<String> response) {
            String json = response.a();
            handleHotComments(json);
        }
    }


    /**
     * Same shape as SubCommentsCallback but feeds handleSubComments; init makes one instance that
     * every page request reuses.
     */
    private final class CommentsCallback extends com.lzy.a.c.c_2 {

        @Override
        public void a(d_2<String> response) {
            super.a(response);
        }

        @Override
        public void c(d_2<String> response) {
            String json = response.a();
            handleSubComments(json);
        }
    }

    /**
     * A new instance is made for each post in showNick; the view calls showLogin and scrollToTop
     * before the published comment is merged.
     */
    private final class NewCommentCallback extends com.lzy.a.c.c_2 {

        @Override
        public void a(d_2<String> response) {
            super.a(response);
        }

        @Override
        public void c(d_2<String> response) {
            articleView.showLogin();
            articleView.scrollToTop();
            String json = response.a();
            handlePublishResult(json);
        }
    }

    private final class LikeCountCallback extends com.lzy.a.c.c_2 {
        boolean likeClick;

        /**
         * True only from onLikeClick. With false, the count is shown but the host listener is not
         * told about a like.
         */
        public LikeCountCallback(boolean likeClick) {
            this.likeClick = likeClick;
        }

        @Override
        public void c(d_2<String> response) {
            String str = response.a();
            if (str != null) {
                try {
                    UpCountEntity bean = JsonUtil.fromJson(str, UpCountEntity.class);
                    if (bean != null) {
                        // A non-numeric data value throws here and is caught below; a count of
                        // zero or less is not shown.
                        int upCount = Integer.valueOf(bean.data);
                        if (upCount > 0) {
                            articleView.showCommentCount(upCount);
                        }
                        ReadNewsActivityListener listener =
                                TtCloudManager.getReadNewsActivityListener();
                        // The host listener hears of a like only when it is set and the request
                        // came from onLikeClick; it receives the article as JSON.
                        if (listener == null || !likeClick) {
                            return;
                        }
                        listener.onClickLike(JsonUtil.toJson(article));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void applyStatus() {
        // Any value other than 12, 18 or 20 falls through to showLoadFailed.
        int status = AppConfig.getPageSize();
        if (status == 12) {
            articleView.showNoComments();
        } else if (status == 18) {
            articleView.showProgress();
        } else if (status == 20) {
            articleView.hideProgress();
        } else {
            articleView.showLoadFailed();
        }
    }

    /**
     * Loads comment count.
     */
    public void loadCommentCount() {
        SdkApiImpl sdkApi = new SdkApiImpl();
        // Passes a LikeCountCallback built with false, so the count is shown and no like is
        // reported; articleId must already be assigned.
        sdkApi.uploadImage(new LikeCountCallback(false), "get", articleId);
    }

    /**
     * Trigger the event of writing comment.
     */
    public void writeCommentClick() {
        // A signed-out user with a host listener is handed to its onComment with the article JSON;
        // every other case prepares a new top-level reply.
        if (!TalbeVan.newInstance().isLogin() && TtCloudManager.getReadNewsActivityListener() != null) {
            TtCloudManager.getReadNewsActivityListener().onComment(JsonUtil.toJson(article));
        } else {
            // With replyTarget cleared, the next published comment carries no quoted content. When
            // no comment is selected, replyDraft keeps whatever the last reply set.
            replyTarget = null;
            if (parentComment != null) {
                replyDraft = new SubCommEntity();
                if (articleView.isLoggedIn()) {
                    replyDraft.parentId = parentComment.userId;
                    replyDraft.parentIcon = parentComment.userAvatar;
                    replyDraft.parentCommentId = parentComment.id;
                    replyDraft.parentNick = parentComment.userNickName;
                    replyDraft.parentCommentContent = parentComment.commentContent;
                    replyDraft.superiorCommentId = parentComment.id;
                }
            }
            articleView.setContent("");
        }
    }

    public void showCommentCount(int commentCount) {
        // commentCount is used as an index into hotComments, so it must be within that list.
        replyTarget = hotComments.get(commentCount);
        String temp = replyTarget.userNickName;
        if (replyTarget != null) {
            replyDraft = new SubCommEntity();
            if (articleView.isLoggedIn()) {
                replyDraft.parentId = replyTarget.userId;
                replyDraft.parentIcon = replyTarget.userAvatar;
                replyDraft.parentCommentId = replyTarget.id;
                replyDraft.parentNick = replyTarget.userNickName;
                replyDraft.parentCommentContent = replyTarget.commentContent;
                // superiorCommentId stays the selected top-level comment while the other fields
                // describe the reply, so a reply to a reply is still filed under parentComment.
                replyDraft.superiorCommentId = parentComment.id;
            }
        }
        articleView.setContent("回复" + temp);
    }

    /**
     * Attaches view.
     */
    public void attachView(ArticleView articleView) {
        // Creates the ArticleEntity that init, the URL builder and the callbacks write into, so
        // this must precede init.
        this.articleView = articleView;
        article = new ArticleEntity();
    }

    /**
     * Handle the share of menu item.
     */
    public void onShareMenuClick(MenuItem item, View view, String thumb) {
        TtCloudListener.Article data = new TtCloudListener.Article();
        // title stays null until onPageFinished, and String.valueOf turns that into "null".
        data.setContentTitle(String.valueOf(title));

        if (isAppIdMatched()) {
            data.setContentUrl(articleUrl + "&type=2");
        } else {
            data.setContentUrl(articleUrl + "&type=4");
        }
        if (!TextUtils.isEmpty(thumb)) {
            data.setThumb(thumb);
        }
        ReadNewsActivityListener readNewsActivityListener =
                TtCloudManager.getReadNewsActivityListener();
        // The host listener receives the menu item and the article entity as JSON.
        if (readNewsActivityListener != null) {
            readNewsActivityListener.onClickMenuItem(item, JsonUtil.toJson(article));
        }
    }

    public void onCommentClick(View view, int position) {
        commentPosition = position;
        // Position 0 with no comments and no refresh running is the empty-state row: signed out it
        // defers to AppConfig's listener, signed in it sets a hint.
        if (position == 0 && subComments.size() == 0 && !AppConfig.isRefreshing()) {
            if (!AppConfig.isLoggedIn()) {
                if (AppConfig.getListener() != null) {
                    AppConfig.getListener().onComment(view, null, null);
                }
            } else {
                articleView.setContent("此刻的想法...");
            }
        } else {
            // An out-of-range position only records commentPosition.
            if (subComments.size() > position) {
                SubCommentEntity parentEntity = subComments.get(position);
                parentComment = parentEntity;
                articleView.showPublishDialog();
                articleView.addSubComment(parentEntity);
                commentId = parentEntity.id;
                subPage = 0;
                hotComments.clear();

                // new Handler() binds to the calling thread's looper, so this must run on a looper
                // thread such as the main thread.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                SdkApiImpl sdkApi = new SdkApiImpl();
                                // commentId fills two arguments; subPage is 0 here and reload
                                // continues from 1.
                                sdkApi.loadSubCommentsByParent(articleId, commentId, commentId, subPage, subCommentsCallback);
                            }
                        }, 800
                );
            }
        }
    }

    /**
     * load article and show avatar.
     */
    public void onPageFinished(WebView webView, String url) {
        title = webView.getTitle();
        article.setTitle(title);
        articleView.showNick(title);
        // Replace mode and page 0, so the response becomes the whole comment list.
        loadMode = pageSize;
        pageIndex = 0;
        recorder.fetchList(commentsCallback, articleId, pageIndex);
    }

    public void showMessage(String thumb) {
        article.setThumb(thumb);
        // String.valueOf stores a null thumb as "null".
        article.setThumb(String.valueOf(thumb));
        ReadNewsActivityListener readNewsActivityListener = TtCloudManager.getReadNewsActivityListener();
        if (readNewsActivityListener != null) {
            readNewsActivityListener.onClickShare(JsonUtil.toJson(article));
        }
    }

    /**
     * Order matters. The count request reads the articleId field, so that field is assigned before
     * loadCommentCount runs.
     */
    public void init(String articleId, String item, String url, String thumb) {
        notifyNetworkError();
        resetState();
        updateRefreshState();
        loadArticleUrl(articleId, item, url);
        this.articleId = articleId;
        applyStatus();
        loadCommentCount();
        article.setArticleId(articleId);
        article.setSummary(thumb);
        // The lists are made only once, so a repeated init keeps the same instances the view
        // already holds.
        if (subComments == null) {
            subComments = new ArrayList<>();
        }
        if (hotComments == null) {
            hotComments = new ArrayList<>();
        }
        // onPageFinished, loadMoreComments and reload need these objects, so they must not run
        // before init.
        recorder = new SdkApiImpl();
        // The view receives the same list instance that handleSubComments and handlePublishResult
        // later change.
        articleView.showSubComments(subComments);
        commentsCallback = new CommentsCallback();
        subCommentsCallback = new ReadNewsPresenter.SubCommentsCallback();
    }

    public void onLikeClick() {
        // Later taps only show the empty view; the first hides it and sends "count" with a
        // LikeCountCallback that may report the like.
        if (upCountLoaded) {
            articleView.showEmptyView();
        } else {
            articleView.hideEmptyView();
            SdkApiImpl sdkApi = new SdkApiImpl();
            sdkApi.uploadImage(new LikeCountCallback(true), "count", articleId);
            upCountLoaded = true;
        }
    }

    public void showNick(final String content) {
        // The post goes out 800 ms later, reading the user fields from AppConfig at that moment
        // and attaching replyDraft, which may be null.
        articleView.refreshData();

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        String userId = AppConfig.getUserId();
                        String avatar = AppConfig.getUserAvatar();
                        // A null nickname is sent as a fixed fallback string.
                        String nick = AppConfig.getUserNickName() == null ? "unkonw" : AppConfig.getUserNickName();
                        SdkApiImpl sdkApi = new SdkApiImpl();
                        sdkApi.postComment(new NewCommentCallback(), articleId, userId, avatar, nick, replyDraft, content);
                    }
                }, 800
        );
    }

    public void loadMoreComments() {
        // Append mode, so handleSubComments adds the page after the existing comments.
        loadMode = firstPage;
        recorder.fetchList(commentsCallback, articleId, ++pageIndex);
    }

    /**
     * Needs a comment picked by onCommentClick; the next reply page is appended to hotComments by
     * SubCommentsCallback. Always returns false.
     */
    public boolean reload() {
        SdkApiImpl sdkApi = new SdkApiImpl();
        sdkApi.loadSubComments(articleId, commentId, ++subPage, subCommentsCallback);
        return false;
    }

    public void onThemeChanged() {
        // Adds only theme parameters; unlike loadArticleUrl it appends no uid or guid.
        String url = appendThemeParam(articleUrl);
        articleView.showMessage(url);
    }

    public void onCommentsCollapsed() {
        hotComments.clear();
        articleView.setSubComments(hotComments);
    }

    public void setShareImageUrl(String content) {
        article.setThumb(String.valueOf(content));
    }

    public void onDestroy() {
        // Unregisters the receiver created by the latest getContext call.
        LocalBroadcastManager.getInstance(articleView.getContext()).unregisterReceiver(themeReceiver);
    }

    /**
     * Told when the comment input opens; the reply target is already set by then.
     */
    public void onCommentInputShown() {
    }

    /**
     * Registers a new ThemeChangeReceiver on each call and overwrites themeReceiver, so onDestroy
     * unregisters only the latest one.
     */
    public void getContext() {
        themeReceiver = new ThemeChangeReceiver();
        //Register event of theme change
        LocalBroadcastManager.getInstance(articleView.getContext())
                .registerReceiver(themeReceiver, new IntentFilter("ttcloudEvent"));
    }
}
