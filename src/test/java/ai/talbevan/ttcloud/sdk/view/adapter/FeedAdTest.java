/*
 * Builds RecommendAdapter rows straight from a fixed JSON feed and checks three ad rows: an own H5
 * promotion, an own apk promotion and a row from the qq.e ad service. A tap on an own row starts
 * TsdH5Activity or queues a DownloadManager request, and adds one entry to the server's adClicks
 * list, which awaitClick polls. The service row loads no ad, so it shows an empty title and adds
 * no click. A NewsAdapter over the same rows then checks that the service row's two layouts stay
 * hidden.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.view.activity.TsdH5Activity;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

import standin.StandInServer;

/** Feed ads. The ad services' stand-ins load none; own promotion rows open an H5 page or download an apk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedAdTest {

    /**
     * Three ad rows. Rows with src talbevan carry their own title, description and a URL that is
     * opened as a page (h5) or downloaded (apk); the qq.e row carries only the service ids.
     */
    private static final String ROWS = "{\"data\":["
            + "{\"type\":\"ad\",\"data\":{\"src\":\"talbevan\",\"type\":\"h5\",\"title\":\"夏日骑行节\",\"des\":\"报名送头盔\",\"url\":\"https://m.site.example/promo/ride.html\"}},"
            + "{\"type\":\"ad\",\"data\":{\"src\":\"talbevan\",\"type\":\"apk\",\"title\":\"美特助手\",\"des\":\"体重记录\",\"url\":\"https://m.site.example/app/meite-helper.apk\"}},"
            + "{\"type\":\"ad\",\"data\":{\"src\":\"qq.e\",\"appid\":\"gdt-app\",\"nativevideoposid\":\"gdt-pos\"}}]}";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Sleeps up to 100 × 50 ms until the list reaches count, asserts exactly that size and returns
     * the newest entry. For example, before = 3 and count = 4 returns index 3.
     */
    private static JsonObject awaitClick(JsonArray clicks, int count) throws InterruptedException {
        for (int i = 0; i < 100 && clicks.size() < count; i++) Thread.sleep(50);
        assertEquals(count, clicks.size());
        return clicks.get(count - 1).getAsJsonObject();
    }

    @Test
    public void promotionRowsOpenPageOrDownloadAndReportClicks() throws Exception {
        TtCloudManager.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.setupActivity(Activity.class);
        // Rows are parsed the same way the feed is, so the adapter sees the same model it gets at
        // run time.
        List<RecommendEntity.Data> rows = JsonUtil.fromJson(ROWS, RecommendEntity.class).data;
        RecommendAdapter adapter = new RecommendAdapter(host, rows, null);
        ListView list = new ListView(host);
        list.setAdapter(adapter);
        JsonArray clicks = StandInServer.start().state.list("adClicks");
        // The server may already hold clicks from other tests, so later counts are relative.
        int before = clicks.size();

        View h5 = adapter.getView(0, null, list);
        assertEquals("夏日骑行节", ((TextView) h5.findViewById(R.id.text_title)).getText().toString());
        // An H5 row's button reads tsd_browse; an apk row's reads tsd_download.
        assertEquals(host.getString(R.string.tsd_browse), ((TextView) h5.findViewById(R.id.btn_download)).getText().toString());
        h5.performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(TsdH5Activity.class.getName(), page.getComponent().getClassName());
        // The promotion URL travels to the page as the webAddress extra.
        assertEquals("https://m.site.example/promo/ride.html", page.getStringExtra("webAddress"));
        TsdH5Activity shown = Robolectric.buildActivity(TsdH5Activity.class, page).setup().get();
        // The H5 page takes the promotion title as its activity title.
        assertEquals("夏日骑行节", shown.getTitle().toString());
        JsonObject click = awaitClick(clicks, before + 1);
        assertEquals("home", click.get("md").getAsString());
        // params is a JSON object encoded inside a string, so it is parsed a second time.
        assertEquals("夏日骑行节", JsonParser.parseString(click.get("params").getAsString()).getAsJsonObject().get("title").getAsString());

        View apk = adapter.getView(1, null, list);
        assertEquals(host.getString(R.string.tsd_download), ((TextView) apk.findViewById(R.id.btn_download)).getText().toString());
        apk.performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The apk tap queues exactly one download; index 0 is that request.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("https://m.site.example/app/meite-helper.apk", request.getUri().toString());
        assertEquals("美特助手", request.getTitle().toString());
        awaitClick(clicks, before + 2);

        // the ad service loads no ad: its row shows nothing, and a tap reports nothing
        View gdt = adapter.getView(2, null, list);
        assertEquals("", ((TextView) gdt.findViewById(R.id.text_title)).getText().toString());
        gdt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits so that a click report, if one were sent, would have arrived before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(before + 2, clicks.size());
        host.setTheme(R.style.tsd_theme_default); // as the news list's fragment themes its activity
        View newsRow = new NewsAdapter(host, rows, null).getView(2, null, list);
        // With no ad loaded, both the big and the small layout of the service row stay GONE.
        assertTrue(newsRow.findViewById(R.id.layout_qq_one_big).getVisibility() == View.GONE
                && newsRow.findViewById(R.id.layout_qq_one_small).getVisibility() == View.GONE);
    }
}
