/*
 * Feeds RecommendAdapter a fixed list (a short video, a film, a series and a card) in a ListView
 * set as the host's content, and checks how each row starts playback. The short video shows a
 * mobile-data prompt and, once it is accepted, attaches the adapter's player inline. Film and
 * episode taps start TsdJieCaoVideoActivity, and startedUrl reads its web_url extra. The web-video
 * test then runs that activity, reports full page progress, compares the loaded javascript: URL
 * with the script fetched from the server, and hands a video address to the "wpa" bridge.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.view.activity.TsdJieCaoVideoActivity;
import ai.talbevan.ttcloud.sdk.widget.AnthologyDialog;
import ai.talbevan.ttcloud.sdk.widget.RecommendDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import fm.jiecao.jcvideoplayer_lib.MyJCVideoPlayerStandard;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.StandInServer;

/** Video rows of the recommend list play inline (Youku stand-in) or as web video through the injected script. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayTest {

    /**
     * Row 0 is a short video with vid XM100. Row 1 is film f1 with a direct URL. Row 2 is series
     * f2 with two episodes, where only episode 1 is free. Row 3 is a style-2 card with one item d1
     * that has one free episode.
     */
    private static final String ROWS = "{\"data\":["
            + "{\"type\":\"video\",\"data\":{\"iid\":\"v1\",\"vid\":\"XM100\",\"left_up\":\"热门\",\"left_down\":\"03:12\"}},"
            + "{\"type\":\"film\",\"data\":{\"iid\":\"f1\",\"title\":\"远山\",\"channel\":\"电影\",\"url\":\"https://m.site.example/v/f1.html\",\"types\":[],\"actors\":[]}},"
            + "{\"type\":\"film\",\"data\":{\"iid\":\"f2\",\"title\":\"小城故事\",\"channel\":\"电视剧\",\"is_all\":true,\"newest\":{\"episode\":\"2\"},\"types\":[],\"actors\":[],"
            + "\"episodes\":[{\"episode\":\"1\",\"sources\":[{\"is_free\":true,\"url\":\"https://m.site.example/v/f2-1.html\"}]},"
            + "{\"episode\":\"2\",\"sources\":[{\"is_free\":false,\"url\":\"https://m.site.example/v/f2-2.html\"}]}]}},"
            + "{\"type\":\"card\",\"style\":\"2\",\"name\":\"热播\",\"more\":{\"name\":\"更多\",\"action\":\"tv\"},\"datas\":[{\"iid\":\"d1\",\"channel\":\"电视剧\",\"first_line\":\"山海\","
            + "\"tv_urls\":[{\"episode\":\"1\",\"sources\":[{\"is_free\":true,\"url\":\"https://m.site.example/v/d1-1.html\"}]}]}]}]}";

    /**
     * These fields are set again by setUp before every test, so no adapter or player state carries
     * over.
     */
    private Activity host;
    private ListView list;
    private RecommendAdapter adapter;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        TtCloudManager.init(RuntimeEnvironment.getApplication());
        host = Robolectric.setupActivity(Activity.class);
        List<RecommendEntity.Data> rows = JsonUtil.fromJson(ROWS, RecommendEntity.class).data;
        adapter = new RecommendAdapter(host, rows, null);
        list = new ListView(host);
        // The list becomes the host's content, so the rows it builds have a parent attached to the
        // host's window.
        host.setContentView(list);
        list.setAdapter(adapter);
    }

    /**
     * Idles the main looper and polls up to 100 × 50 ms for the next started activity. It asserts
     * that the activity is the video player and returns its web_url extra.
     */
    private String startedUrl() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
            if (started == null) Thread.sleep(50);
        }
        assertEquals(TsdJieCaoVideoActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("web_url");
    }

    @Test
    public void shortVideoPlaysInlineAfterTheWifiPrompt() {
        View row = adapter.getView(0, null, list);
        assertEquals("热门", ((TextView) row.findViewById(R.id.tv_left_up)).getText().toString());
        row.findViewById(R.id.iv_play).performClick();
        // The first play tap shows only the prompt; the inline player is not created until the
        // prompt is accepted.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("当前不是Wi-Fi网络环境，观看视频会消耗您的手机流量。", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        assertNull(adapter.player);
        prompt.findViewById(R.id.yes).performClick();
        ViewGroup container = row.findViewById(R.id.container);
        // Accepting adds the adapter's player as the last child of the row's container and hides
        // the row's background image.
        assertSame(adapter.player, container.getChildAt(container.getChildCount() - 1));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_bg).getVisibility());
        assertEquals("XM100", adapter.currentVid);
    }

    @Test
    public void webVideoPlaysThroughTheInjectedScript() throws Exception {
        // A film row with its own URL starts the player on that page.
        adapter.getView(1, null, list).performClick();
        String page = startedUrl();
        assertEquals("https://m.site.example/v/f1.html", page);

        // The player is built from an Intent made by hand with the same web_url and a title.
        Intent intent = new Intent(host, TsdJieCaoVideoActivity.class).putExtra("web_url", page).putExtra("title", "远山");
        TsdJieCaoVideoActivity player = Robolectric.buildActivity(TsdJieCaoVideoActivity.class, intent).setup().get();
        WebView web = player.findViewById(R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Once the page reports 100% progress, the player loads the injection script as a
        // javascript: URL.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        String script;
        // The same script is fetched from the server so the loaded URL can be compared with it
        // exactly.
        try (InputStream in = new URL("https://api.vendor.example/inject/h5_video_player_inject.js").openStream()) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals("javascript:" + script, shadowOf(web).getLastLoadedUrl());

        // the script finds the page's video and hands it to the "wpa" bridge
        ((TsdJieCaoVideoActivity) shadowOf(web).getJavascriptInterface("wpa")).execute(
                "{\"video\":{\"sources\":[{\"definitions\":{\"STANDARD_DEFINITION\":\"https://m.site.example/v/f1.mp4\"}}]}}");
        // Runs the work that the bridge call posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The player gets the STANDARD_DEFINITION address and the web page container is hidden.
        assertEquals("https://m.site.example/v/f1.mp4", ((MyJCVideoPlayerStandard) player.findViewById(R.id.videoplayer)).url);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.webViewContainer).getVisibility());
    }

    @Test
    public void episodePickersOpenTheFreeEpisodes() throws Exception {
        // A series row opens the episode picker, titled with the series name.
        adapter.getView(2, null, list).performClick();
        AnthologyDialog episodes = (AnthologyDialog) ShadowDialog.getLatestDialog();
        assertEquals("小城故事", ((TextView) episodes.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = episodes.findViewById(R.id.gv);
        // One button per episode: 2.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_num).performClick(); // not free: nothing opens
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_num).performClick();
        // Only the free episode 1 opens the player, with its source URL.
        assertEquals("https://m.site.example/v/f2-1.html", startedUrl());

        // The card's first item opens a RecommendDialog titled with the item's channel.
        GridView card = adapter.getView(3, null, list).findViewById(R.id.listview_item_gridview);
        card.getAdapter().getView(0, null, card).performClick();
        RecommendDialog tv = (RecommendDialog) ShadowDialog.getLatestDialog();
        assertEquals("电视剧", ((TextView) tv.findViewById(R.id.tv_title)).getText().toString());
        GridView tvGrid = tv.findViewById(R.id.gv);
        tvGrid.getAdapter().getView(0, null, tvGrid).findViewById(R.id.btn_num).performClick();
        // The card item's free episode opens the player the same way.
        assertEquals("https://m.site.example/v/d1-1.html", startedUrl());
    }
}
