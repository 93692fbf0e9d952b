/*
 * Implements the TalbeVanApi calls that TalbeVan forwards. Theme calls delegate to TtCloudManager,
 * and each fragment getter builds a new NewsFragment2 of the "article" or "video" type. Login
 * state lives in preferences under pre_user_* keys, and screens open through explicit intents
 * started from the caller's activity. Every preference call needs the AppConfig context that
 * TtCloudManager.init sets.
 */
package ai.talbevan.ttcloud.api;

import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.view.activity.ReadNewsActivity;
import ai.talbevan.ttcloud.sdk.view.activity.SearchNewsActivity;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class TalbeVanImpl implements TalbeVanApi {

    @Override
    public int getCurrentTheme() {
        return TtCloudManager.getCurrentTheme();
    }

    @Override
    public NewsFragment2 getNewsFragment() {
        return NewsFragment2.createFragment("article");
    }

    @Override
    public NewsFragment2 getVideoFragment() {
        return NewsFragment2.createFragment("video");
    }

    @Override
    public boolean isLogin() {
        // Logged in means a non-empty stored user id; the "" default covers a missing key, so a
        // fresh install reports false.
        return !TextUtils.isEmpty((String) PrefsUtils.get(AppConfig.getContext(), "pre_user_id", ""));
    }

    @Override
    public void login(String userId, String userName, String avatar) {
        // Each field is written only when it is non-empty (the avatar after trimming), so a blank
        // argument keeps the earlier stored value instead of clearing it.
        if (!TextUtils.isEmpty(userId)) PrefsUtils.put(AppConfig.getContext(), "pre_user_id", userId);
        if (!TextUtils.isEmpty(userName))
            PrefsUtils.put(AppConfig.getContext(), "pre_user_nick_name", userName);
        if (avatar != null && !TextUtils.isEmpty(avatar.trim()))
            PrefsUtils.put(AppConfig.getContext(), "pre_user_avatar", avatar);
    }

    @Override
    public void logout() {
        // Only the id is removed, which is enough for isLogin to return false; the stored nickname
        // and avatar remain.
        PrefsUtils.remove(AppConfig.getContext(), "pre_user_id");
    }

    @Override
    public void openReadNews(Activity activity, String iid) {
        Intent intent = new Intent();
        // The article id travels under the extra_iid key.
        intent.putExtra("extra_iid", iid);
        intent.setClass(activity, ReadNewsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openSearchNews(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchNewsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void setDayTheme() {
        TtCloudManager.setDayTheme();
    }

    @Override
    public void setNightTheme() {
        TtCloudManager.setNightTheme();
    }
}
