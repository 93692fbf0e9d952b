package ai.talbevan.ttcloud.api;

import ai.talbevan.ttcloud.sdk.view.news.NewsFragment2;

import android.app.Activity;

/**
 * Facade that forwards every call to a TalbeVanApi without adding any logic of its own.
 */
public class TalbeVan {

    private static TalbeVan instance = null;
    private TalbeVanApi brainApi;

    private TalbeVan() {

    }

    private TalbeVan(TalbeVanApi brainApi) {
        this.brainApi = brainApi;
    }

    /**
     * Returns one cached instance backed by TalbeVanImpl; later calls reuse it instead of building
     * a new one.
     */
    public static TalbeVan newInstance() {
        if (instance == null)
            instance = new TalbeVan(new TalbeVanImpl());
        return instance;
    }

    public int getCurrentTheme() {
        return brainApi.getCurrentTheme();
    }

    public NewsFragment2 getNewsFragment() {
        return brainApi.getNewsFragment();
    }

    public NewsFragment2 getVideoFragment() {
        return brainApi.getVideoFragment();
    }

    public boolean isLogin() {
        return brainApi.isLogin();
    }

    public void login(String userId, String userName, String avatar) {
        brainApi.login(userId, userName, avatar);
    }

    public void logout() {
        brainApi.logout();
    }

    public void openReadNews(Activity activity, String iid) {
        brainApi.openReadNews(activity, iid);
    }

    public void openSearchNews(Activity activity) {
        brainApi.openSearchNews(activity);
    }

    public void setDayTheme() {
        brainApi.setDayTheme();
    }

    public void setNightTheme() {
        brainApi.setNightTheme();
    }

}
