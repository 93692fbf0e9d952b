package ai.talbevan.ttcloud.api;

import ai.talbevan.ttcloud.sdk.view.news.NewsFragment2;

import android.app.Activity;

/**
 * Contract behind TalbeVan; TalbeVanImpl keeps login state in preferences and opens screens
 * through intents.
 */
public interface TalbeVanApi {
    int getCurrentTheme();

    NewsFragment2 getNewsFragment();

    NewsFragment2 getVideoFragment();

    boolean isLogin();

    void login(String userId, String nickName, String avatar);

    void logout();

    void openReadNews(Activity activity, String iid);

    void openSearchNews(Activity activity);

    void setDayTheme();

    void setNightTheme();

}
