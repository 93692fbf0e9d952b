/*
 * Exercises the public host API under Robolectric. It covers login fields and logout, the fragment
 * factories, and starting the reader with an article id. It also checks colours after a theme
 * switch, both resolved from the theme and on views already drawn, and the loading view's error
 * and retry path. Global settings changed by the second case are restored in finally, so later
 * tests see the defaults.
 */
package ai.talbevan.ttcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.talbevan.ttcloud.api.TalbeVan;
import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.view.activity.ReadNewsActivity;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment2;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;

/** The host API: login state, opening the reader, the fragments, day/night theme, the loading/error view. */
public class HostApiTest extends SdkTestBase {

    @Test
    public void loginReaderFragmentsAndNightTheme() throws Exception {
        TalbeVan api = TalbeVan.newInstance();
        assertFalse(api.isLogin());
        // A blank avatar argument is expected to be stored as an empty string, as the avatar
        // assertion below shows.
        api.login("u7", "小李", " ");
        assertTrue(api.isLogin());
        assertEquals("小李", AppConfig.getUserNickName());
        assertEquals("", AppConfig.getUserAvatar());
        api.logout();
        assertFalse(api.isLogin());
        assertEquals("video", api.getVideoFragment().getArguments().getString("arg_param1"));

        NewsFragment2 news = api.getNewsFragment();
        FragmentActivity host = host(news);
        waitUntil("tabs shown", () -> news.tabLayout.getTabCount() == 3);
        // The reader intent must name ReadNewsActivity and carry the article id under extra_iid.
        api.openReadNews(host, "a102");
        Intent read = shadowOf(host).getNextStartedActivity();
        assertEquals(ReadNewsActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("a102", read.getStringExtra("extra_iid"));

        // The theme re-colours the list rows and the channel tabs on screen.
        waitUntil("rows shown", () -> news.childFragment instanceof NewsFragment
                && ((NewsFragment) news.childFragment).getView().findViewById(R.id.item_title) != null);
        TextView row = news.childFragment.getView().findViewById(R.id.item_title);
        TextView tab = news.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tsd_tab_name);
        api.setNightTheme();
        // Idling the main looper lets posted theme updates reach views already on screen before
        // their colours are read.
        shadowOf(host.getMainLooper()).idle();
        assertEquals(1, api.getCurrentTheme());
        TypedValue text = new TypedValue();
        host.getTheme().resolveAttribute(R.attr.tsd_text_color, text, true);
        // 0xff707070 is the expected night text colour, both from the theme attribute and on the
        // existing row and tab; day mode must bring back 0xff222222.
        assertEquals(0xff707070, text.data);
        assertEquals(0xff707070, row.getCurrentTextColor());
        assertEquals(0xff707070, tab.getCurrentTextColor());
        api.setDayTheme();
        shadowOf(host.getMainLooper()).idle();
        host.getTheme().resolveAttribute(R.attr.tsd_text_color, text, true);
        assertEquals(0xff222222, text.data);
        assertEquals(0xff222222, row.getCurrentTextColor());
    }

    @Test
    public void loadingErrorViewAndRetry() throws Exception {
        // An error drawable plus an unknown app id make loading fail, so the error child shows and
        // the tv_1 child stays hidden.
        TtCloudManager.setLoadingErrorView(R.drawable.tsd_bg_place);
        TtCloudManager.setAppId("unknown");
        try {
            NewsFragment2 news = TtCloudManager.getNewsFragment();
            host(news);
            waitUntil("error shown", () -> news.loadingView.getVisibility() == View.VISIBLE
                    && news.loadingView.findViewById(R.id.error).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, news.loadingView.findViewById(R.id.tv_1).getVisibility());

            // Restoring the valid id before the click lets the retry succeed, and the loading view
            // then goes away once the tabs load.
            TtCloudManager.setAppId("meite");
            news.loadingView.performClick();
            waitUntil("tabs after retry", () -> news.tabLayout.getTabCount() == 3);
            assertEquals(View.GONE, news.loadingView.getVisibility());
        } finally {
            // Passing 0 clears the error drawable. Both global settings are reset even when an
            // assertion fails.
            TtCloudManager.setLoadingErrorView(0);
            TtCloudManager.setAppId("meite");
        }
    }
}
