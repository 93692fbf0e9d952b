/*
 * Issues the index screen's network calls and reports each result to the single IndexView given at
 * construction: two variants of share data, feed deletion, sign-in and the member list. Each
 * request method builds base parameters and adds the cached member id where needed. It then
 * derives the URL from those parameters and sends the request through the caller's BaseActivity.
 * The error callbacks of the four sendRequest calls are empty, so those failures leave the view
 * untouched.
 */
package com.braretix.meite.firmware;

import android.view.View;

import com.google.gson.Gson;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.cache.DataCallback;
import com.braretix.meite.cache.MemberListCache;
import com.braretix.meite.data.IndexHeaderData;
import com.braretix.meite.data.MemberInfoListData;
import com.braretix.meite.data.ShareData;
import com.braretix.meite.view.IndexView;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class IndexPresenter {
    private IndexView indexView;

    public IndexPresenter(@NotNull IndexView indexV) {
        Intrinsics.checkParameterIsNotNull(indexV, "indexV");
        indexView = indexV;
    }

    /**
     * Requests share data for the current member and passes it to onShare tagged "1"; nothing
     * reaches the view unless the status is 200 and a body is present.
     */
    public final void loadShareData(@NotNull final BaseActivity act) {
        Intrinsics.checkParameterIsNotNull(act, "act");
        HashMap params = MeiteApp.getInstance().getBaseParams("get", "Center/Scale/shareData");
        params.put("memberid", String.valueOf(MemberListCache.INSTANCE.getMemberId()));

        String url = MeiteApp.getInstance().getUrl(params);
        act.sendRequest(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject result, int status) {
                if (status == 200 && result != null) {
                    IndexView target = indexView;
                    // The parse result is checked for null right after, and that check throws
                    // instead of passing null on to onShare.
                    Object shareData = (new Gson()).fromJson(result.toString(), ShareData.class);
                    Intrinsics.checkExpressionValueIsNotNull(shareData, "Gson().fromJson(result.t…(),ShareData::class.java)");
                    target.onShare((ShareData) shareData, "1");
                }
            }

            @Override
            public void onError(@Nullable JSONObject result, int status) {
            }
        }, true, true);
    }

    //删除动态
    public final void deleteFeed(@NotNull final BaseActivity act, int feedid) {
        // Deletes one feed of the current member; on success the response may carry LastFeedId and
        // UserInfo, which drive onIdle and a header refresh.
        Intrinsics.checkParameterIsNotNull(act, "act");

        HashMap params = MeiteApp.getInstance().getBaseParams("post", "Center/User/deleteFeed");
        params.put("memberid", String.valueOf(MemberListCache.INSTANCE.getMemberId()));
        params.put("feedid", String.valueOf(feedid));

        String url = MeiteApp.getInstance().getUrl(params);

        act.sendRequest(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject result, int status) {
                if (status == 200) {
                    Integer lastFeedId;
                    if (result != null) {
                        // optInt yields 0 when LastFeedId is missing or not numeric, so a 200 body
                        // without that key also triggers onIdle; only a null body skips it.
                        lastFeedId = result.optInt("LastFeedId");
                    } else {
                        lastFeedId = null;
                    }
                    if (lastFeedId != null && lastFeedId.intValue() == 0) {
                        indexView.onIdle();
                    }
                    // The header refresh is independent of the LastFeedId check, so one response
                    // can fire both onIdle and onHeaderLoaded.
                    JSONObject userInfo = result != null ? result.optJSONObject("UserInfo") : null;
                    if (userInfo != null) {
                        IndexHeaderData headerData = new Gson().fromJson(userInfo.toString(), IndexHeaderData.class);
                        if (headerData != null) {
                            indexView.onHeaderLoaded(headerData);
                        }
                    }
                }
            }

            @Override
            public void onError(@Nullable JSONObject result, int status) {
            }
        }, true, true, true);
    }

    //用户签到
    public final void signIn(@NotNull final BaseActivity act, int memberid, int feedid) {
        // Uses the caller-supplied member id rather than the cached one; a 200 answer only asks
        // the view to refresh, and any other status goes to onError.
        Intrinsics.checkParameterIsNotNull(act, "act");

        HashMap params = MeiteApp.getInstance().getBaseParams("post", "Center/Scale/sign");
        params.put("feedid", String.valueOf(feedid));
        params.put("memberid", String.valueOf(memberid));

        String url = MeiteApp.getInstance().getUrl(params);

        act.sendRequest(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject result, int status) {
                if (status == 200) {
                    indexView.onRefresh();
                } else {
                    IndexView target = indexView;
                    // A missing body becomes an empty message, so onError always receives a
                    // non-null string.
                    String errorMsg = result != null ? result.optString("ErrorMsg") : null;
                    if (errorMsg == null) {
                        errorMsg = "";
                    }

                    target.onError(status, errorMsg);
                }

            }

            @Override
            public void onError(@Nullable JSONObject result, int status) {
            }
        }, true, true);
    }

    public final void loadMemberList(@NotNull BaseActivity act, @NotNull final View view) {
        // Loads members through MemberListCache and shows them in a popup anchored to the given
        // view.
        Intrinsics.checkParameterIsNotNull(act, "act");
        Intrinsics.checkParameterIsNotNull(view, "view");

        // Kotlin default-argument form: mask 24 leaves the fourth and fifth flags at their defaults
        MemberListCache.loadMemberList(MemberListCache.INSTANCE, act, 0, new DataCallback<ArrayList<MemberInfoListData.MemberInfoBean>>() {
            @Override
            public void onSuccess(@NotNull ArrayList<MemberInfoListData.MemberInfoBean> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                indexView.showMemberPopup(view, t);
            }

            @Override
            public void onFailure(int status, @NotNull String error) {
                Intrinsics.checkParameterIsNotNull(error, "error");
                // Only status 559 leads to onRetry; every other failure is dropped without telling
                // the view.
                if (status == 559) {
                    indexView.onRetry();
                }

            }
        }, false, false, false, 24, null);
    }

    public final void loadSecondShareData(@NotNull final BaseActivity act) {
        Intrinsics.checkParameterIsNotNull(act, "act");
        HashMap params = MeiteApp.getInstance().getBaseParams("get", "Center/Scale/shareData");
        params.put("memberid", String.valueOf(MemberListCache.INSTANCE.getMemberId()));
        // The type parameter is the only request difference from loadShareData; the view tells the
        // two replies apart by the second onShare argument.
        params.put("type", "2");
        String url = MeiteApp.getInstance().getUrl(params);
        act.sendRequest(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject result, int status) {
                if (status == 200 && result != null) {
                    IndexView target = indexView;
                    Object shareData = (new Gson()).fromJson(result.toString(), ShareData.class);
                    Intrinsics.checkExpressionValueIsNotNull(shareData, "Gson().fromJson(result.t…(),ShareData::class.java)");
                    target.onShare((ShareData) shareData, "2");
                }
            }

            @Override
            public void onError(@Nullable JSONObject result, int status) {
            }
        }, true, true);
    }

}
