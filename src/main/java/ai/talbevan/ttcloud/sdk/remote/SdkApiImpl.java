/*
 * Builds the SDK's remote requests. Each request method forms a URL from an endpoint base, usually
 * with TtCloudManager.getAppId() appended, and chains key-value parameters onto it, such as uid
 * from AnalyticsReporter.getGuid() and platform "android". Each ends by passing a callback object
 * that receives the reply. loadRecommend checks the network first, then wraps loadSearchSuggest
 * and turns its reply into RecommendEntity data for a SearchRepository callback. fetchPage reads
 * per-column cursors from PrefsUtils. The report methods, and uploadImage through reportEvent,
 * discard their replies.
 */
package ai.talbevan.ttcloud.sdk.remote;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.data.source.SearchRepository;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.util.YoukuPlayerHelper;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.model.SubCommEntity;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.model.YKSecretEntity;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lzy.a.c.c_2;
import com.lzy.a.i.d_2;

import java.util.List;

/**
 * Declares no fields, so every call reads the app id, sid and guid afresh from the static helpers.
 */
public class SdkApiImpl implements ApiEndpoints {

    /**
     * Combines a column id with the id of the sub-column at index item. For example, id "12" with
     * sub-column "7" gives "12_7", while sub-column "12" or no sub-columns gives "12". When
     * subColumns is non-empty, item must be a valid index into it.
     */
    private String buildColumnId(TopTitleEntity.Columns columns, final int item) {
        String onlyColumnId = columns.id;
        String subColumnId = "";
        if (columns.subColumns != null && columns.subColumns.size() > 0) {
            subColumnId = columns.subColumns.get(item).id;
        }
        // A sub-column carrying the same id as its parent is not doubled into "12_12".
        if (onlyColumnId.equals(subColumnId)) {
            return onlyColumnId;
        }
        if (!TextUtils.isEmpty(subColumnId))
            return onlyColumnId + "_" + subColumnId;
        return onlyColumnId;
    }

    /**
     * Static, so it can be called without an instance. before is sent as st, and results are asked
     * for ten at a time through ct.
     */
    public static void searchVideos(c_2 callBack, String keyWord, String before) {
        com.lzy.a.a_2.<String>a(searchUrl)//
                .a("appid", TtCloudManager.getAppId(), new boolean[0])//
                .a("md", "search", new boolean[0])//
                .a("sid", TtCloudManager.getSid(), new boolean[0])//
                .a("uid", AnalyticsReporter.getGuid(), new boolean[0])//
                .a("st", before, new boolean[0])//
                .a("ct", 10, new boolean[0])//
                .a("kw", keyWord, new boolean[0])//
                .a("platform", "android", new boolean[0])
                .a(callBack);
    }

    /**
     * A network that is still connecting counts as available; no active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Only when the reply parses into YKSecretEntity data is YoukuPlayerHelper given the client id
     * and secret and then initialized. Any parse or init exception is printed and swallowed,
     * leaving the helper uninitialized.
     */
    public void loadYoukuToken() {
        String url = videoConfigUrl + TtCloudManager.getAppId();
        com.lzy.a.a_2.<String>a(url)//
                .a("uid", AnalyticsReporter.getGuid(), new boolean[0])//
                .a("src", "youku", new boolean[0])//
                .a("platform", "android", new boolean[0])//
                .a(new c_2() {
                    @Override
                    public void c(d_2<String> response) {
                        String body = response.a();
                        try {
                            YKSecretEntity.Data secretData = JsonUtil.<YKSecretEntity>fromJson(body, YKSecretEntity.class).data;
                            String clientId = secretData.clientId;
                            String clientSecret = secretData.clientSecret;
                            YoukuPlayerHelper.setLogEnabled(true);
                            YoukuPlayerHelper.setClientCredentials(clientId, clientSecret);
                            // The cast assumes AppConfig.getContext() returns the Application
                            // instance; any other Context throws ClassCastException, which the
                            // catch below absorbs.
                            YoukuPlayerHelper.init((Application) AppConfig.getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reports failure without any request when the network check fails. The position argument is
     * passed through untouched to onSuccess, so the caller can match the reply to its slot.
     */
    public void loadRecommend(final int position, String keyword, int st, final SearchRepository.SearchCallback callback) {
        if (!isNetworkAvailable()) {
            callback.onFailure();
            return;
        }
        try {
            loadSearchSuggest(keyword, st, new c_2() {
                @Override
                public void a(d_2<String> response) {
                    // Runs the inherited handling before reporting failure, so that behavior is
                    // kept.
                    super.a(response);
                    callback.onFailure();
                }

                @Override
                public void c(d_2<String> response) {
                    String body = response.a();
                    // A null body is treated as failure rather than parsed.
                    if (body != null) {
                        RecommendEntity recommendData = JsonUtil.fromJson(body, RecommendEntity.class);
                        List<RecommendEntity.Data> data = recommendData.data;
                        callback.onSuccess(data, position);
                    } else {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while the request is being built and sent, not those
            // thrown later inside the callback.
            callback.onFailure();
        }
    }

    /**
     * Sends no parameters beyond the app id in the path.
     */
    public void loadBanners(c_2 callBack){
        String url = baiduConfigUrl+ TtCloudManager.getAppId();
        com.lzy.a.a_2.<String>a(url)
                .a(callBack);
    }

    @Override
    public void postColumnEvent(c_2 callBack, final int st, String sid, TopTitleEntity.Columns columns, final int item) {
        // The column id is built from columns and item, for example "12_7", as described at
        // buildColumnId.
        String onlyColumnId = buildColumnId(columns, item);
        // ct is fixed at 6 per page, and sdk, city, network and versionCode are sent as constant
        // strings whatever the device state.
        com.lzy.a.a_2.<String>a(feedUrl)//
                .a("appid", TtCloudManager.getAppId(), new boolean[0])//
                .a("columnid", onlyColumnId, new boolean[0])//
                .a("uid", AnalyticsReporter.getGuid(), new boolean[0])//
                .a("st", st + "", new boolean[0])//
                .a("ct", 6, new boolean[0])//
                .a("sid", sid, new boolean[0])//
                .a("sdk", "2.0", new boolean[0])//
                .a("city", "1", new boolean[0])//
                .a("platform", "android", new boolean[0])//
                .a("network", "1", new boolean[0])//
                .a("versionCode", String.valueOf(122), new boolean[0])//
                .a(callBack);
    }

    /**
     * configMd5 is used twice: appended to "config" in the first chained value and sent as the
     * type parameter. 1 * 60 * 60 * 1000L is 3,600,000 ms, one hour.
     */
    public void loadConfig(c_2 callback, String configMd5) {
        String url = configUrl + TtCloudManager.getAppId();
        com.lzy.a.a_2.<String>a(url)//
                .a("config" + configMd5)//
                .a(com.lzy.a.b.b_2.FIRST_CACHE_THEN_REQUEST)//
                .a(1 * 60 * 60 * 1000L)//
                .a("sid", TtCloudManager.getSid(), new boolean[0])//
                .a("uid", AnalyticsReporter.getGuid(), new boolean[0])//
                .a("platform", "android", new boolean[0])//
                .a("versionCode", 122, new boolean[0])//
                .a("type", configMd5, new boolean[0])
                .a(callback);
    }

    /**
     * 用户读取评论
     */
    @Override
    public void fetchList(c_2 callBack, String columnId, int st) {
        // For column "5" the path ends in "/list/5/comment". st is the offset and six comments are
        // requested.
        String url = commentUrl + TtCloudManager.getAppId() + "/list/" + columnId + "/comment";
        com.lzy.a.a_2.<String>a(url)//
                .a("st", String.valueOf(st), new boolean[0])//
                .a("ct", String.valueOf(6), new boolean[0])//
                .a("platform", "android", new boolean[0])//
                .a(callBack);
    }

    @Override
    public void fetchPage(c_2 callBack, final String columnId, int st, int action) {
        // Cursors are stored per column under "pre_refreshcursor" and "pre_loadmorecursor" plus
        // the column id, defaulting to "" when absent.
        String refreshcursor = (String) PrefsUtils.get(AppConfig.getContext(), "pre_refreshcursor" + columnId, "");
        String loadmorecursor = (String) PrefsUtils.get(AppConfig.getContext(), "pre_loadmorecursor" + columnId, "");

        // A stored "0" is sent as an empty cursor, the same as having none.
        if ("0".equals(refreshcursor)) {
            refreshcursor = "";
        }
        if ("0".equals(loadmorecursor)) {
            loadmorecursor = "";
        }
        String widen = "";
        // widen is "1" only on the first load (st 0) and empty otherwise, so later pages send
        // widen="".
        if (st == 0) {//first in
            widen = "1";
        }
        // Uses the same one-hour value and FIRST_CACHE_THEN_REQUEST constant as loadConfig, keyed
        // by "feed" plus the column id, for example "feed5".
        com.lzy.a.a_2.<String>a(feedUrl)
                .a("feed" + columnId)
                .a(com.lzy.a.b.b_2.FIRST_CACHE_THEN_REQUEST)
                .a(1 * 60 * 60 * 1000L)
                .a("appid", TtCloudManager.getAppId(), new boolean[0])//
                .a("columnid", columnId, new boolean[0])//
                .a("uid", AnalyticsReporter.getGuid(), new boolean[0])//
                .a("st", st + "", new boolean[0])//
                .a("ct", "6", new boolean[0])//
                .a("action", action, new boolean[0])//
                .a("versionCode", 122, new boolean[0])//
                .a("platform", "android", new boolean[0])//
                .a("refreshCursor", refreshcursor, new boolean[0])//
                .a("loadMoreCursor", loadmorecursor, new boolean[0])//
                .a("widen", String.valueOf(widen), new boolean[0])//
                .a(callBack);
    }


    /**
     * context carries the comment text, not an Android Context.
     */
    public void postComment(c_2 callBack, String articleId,
                            String userId, String userIcon, String userNick, SubCommEntity subComment, String context) {

        // An empty or null icon is replaced with "unknown" before sending.
        if (TextUtils.isEmpty(userIcon)) {
            userIcon = "unknown";
        }
        // Uses commentAltUrl, not commentUrl, with the article id in a ".json" path.
        String url = commentAltUrl + TtCloudManager.getAppId() + "/create/" + articleId + ".json";
        // Built with the b call instead of the a call used by the other requests.
        com.lzy.a.j.b_2<String> postRequest = com.lzy.a.a_2
                .b(url);
        postRequest.a(true);
        // Reply fields are attached only for a reply; a top-level comment sends none of them.
        if (subComment != null) {
            String parentId = subComment.parentId;
            String parentIcon = subComment.parentIcon;
            String parentNick = subComment.parentNick;
            String parentCommentId = subComment.parentCommentId;
            String superiorCommentId = subComment.superiorCommentId;
            postRequest
                    .a("parentId", parentId, new boolean[0])//
                    .a("parentNick", parentNick, new boolean[0])//
                    .a("parentIcon", parentIcon, new boolean[0])//
                    .a("parentCommentId", parentCommentId, new boolean[0])//
                    .a("superiorCommentId", superiorCommentId, new boolean[0])//
            ;
        }

        // The user fields and text are chained last, after any reply fields, and the callback goes
        // at the end of the chain.
        postRequest.a("userId", userId, new boolean[0])//
                .a("userIcon", userIcon, new boolean[0])//
                .a("userNick", userNick, new boolean[0])//
                .a("comment", context, new boolean[0])//
                .a("platform", "android", new boolean[0])//
                .a(callBack);
    }

    @Override
    public void reportError(String params) {
        // Sends the params string to adClickUrl tagged md "home", and the reply is ignored.
        String url = adClickUrl;
        com.lzy.a.a_2.<String>a(url)
                .a("appid", TtCloudManager.getAppId(), new boolean[0])//
                .a("md", "home", new boolean[0])//
                .a("uid", AnalyticsReporter.getGuid(), new boolean[0])//
                .a("sid", TtCloudManager.getSid(), new boolean[0])//
                .a("params", params, new boolean[0])//
                .a("platform", "android", new boolean[0])//
                .a(new c_2() {
                    @Override
                    public void c(d_2<String> response) {
                    }
                });
    }

    /**
     * Also used by loadRecommend. The app id is sent both in the path and as a parameter, and six
     * suggestions are requested from offset st.
     */
    public void loadSearchSuggest(String keyword, int st, c_2 callback) {
        String url = searchSuggestUrl + TtCloudManager.getAppId();
        com.lzy.a.a_2.<String>a(url)//
                .a("appid", TtCloudManager.getAppId(), new boolean[0])//
                .a("keyword", keyword, new boolean[0])//
                .a("uid", AnalyticsReporter.getGuid(), new boolean[0])//
                .a("st", st, new boolean[0])//
                .a("ct", 6, new boolean[0])//
                .a("platform", "android", new boolean[0])//
                .a(callback);
    }

    /**
     * md selects the path under ubUrl. Each optional field is added only when non-empty, so
     * callers may pass "" to omit it.
     */
    public void reportEvent(String iid, Object alg, String md, String columnid, String num, String params) {
        String url = ubUrl + md;
        com.lzy.a.j.a_2 postRequest = com.lzy.a.a_2.a(url);
        postRequest.a("appid", TtCloudManager.getAppId(), new boolean[0]);
        postRequest.a("sid", TtCloudManager.getSid(), new boolean[0]);
        postRequest.a("uid", AnalyticsReporter.getGuid(), new boolean[0]);

        if (!TextUtils.isEmpty(columnid)) {
            postRequest.a("columnid", columnid, new boolean[0]);
        }
        if (!TextUtils.isEmpty(params)) {
            postRequest.a("params", params, new boolean[0]);
        }
        if (!TextUtils.isEmpty(iid)) {
            postRequest.a("iid", iid, new boolean[0]);
        }
        // alg is sent as its toString() text; null or an empty text leaves it out.
        if (alg != null && !TextUtils.isEmpty(alg.toString())) {
            postRequest.a("alg", alg.toString(), new boolean[0]);
        }
        if (!TextUtils.isEmpty(num)) {
            postRequest.a("num", num, new boolean[0]);
        }
        // The empty handler ignores the reply.
        postRequest.a("platform", "android", new boolean[0])
                .a(new c_2() {
                    @Override
                    public void c(d_2<String> response) {
                    }
                });
    }

    /**
     * Adds ext only when non-empty.
     */
    public void reportExtra(String md, String ext) {
        String url = ubUrl + md;
        com.lzy.a.j.a_2 postRequest = com.lzy.a.a_2.a(url);
        postRequest.a("appid", TtCloudManager.getAppId(), new boolean[0]);
        postRequest.a("sid", TtCloudManager.getSid(), new boolean[0]);
        postRequest.a("uid", AnalyticsReporter.getGuid(), new boolean[0]);
        if (!TextUtils.isEmpty(ext)) {
            postRequest.a("ext", ext, new boolean[0]);
        }
        postRequest.a("platform", "android", new boolean[0])
                .a((com.lzy.a.c.b_2<String>) null);
    }

    /**
     * Delegates with an empty parentId.
     */
    public void loadSubComments(String articleId, String commentId, int st, c_2 callBack) {
        loadSubCommentsByParent(articleId, "", commentId, st, callBack);
    }

    /**
     * Replies are looked up by the top comment id sent as superiorCommentId, six per page from
     * offset st.
     */
    public void loadSubCommentsByParent(String articleId, String parentId, String commentId, int st, c_2 callBack) {
        String url = commentUrl + TtCloudManager.getAppId() + "/list/" + articleId + "/subComment";
        com.lzy.a.a_2.<String>a(url)//
                .a("superiorCommentId", commentId, new boolean[0])//
                .a("st", st, new boolean[0])//
                .a("ct", 6, new boolean[0])//
                .a("platform", "android", new boolean[0])//
                .a(callBack);
    }

    /**
     * Asks searchTitleUrl for ten entries for this app.
     */
    public void loadHotWords(c_2 callBack) {
        String url = searchTitleUrl;
        com.lzy.a.a_2.<String>a(url)//
                .a("appid", TtCloudManager.getAppId(), new boolean[0])//
                .a("ct", 10, new boolean[0])//
                .a(callBack);
    }

    /**
     * appid is the caller's value in the path, separate from the manager's app id placed before
     * "/up/".
     */
    public void uploadImage(c_2 callBack, String appid, String imageName) {
        String url = interactUrl + TtCloudManager.getAppId() + "/up/" + appid + "/" + imageName + ".json";
        // Logs an "up" event before the request, with the manager's app id as iid. The empty alg,
        // columnid, num and params are all left out.
        reportEvent(TtCloudManager.getAppId(), "", "up", "", "", "");
        com.lzy.a.a_2.<String>a(url)//
                .a(callBack);
    }

}
