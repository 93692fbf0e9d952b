/*
 * Hosts the fragment returned by getVideoFragment in a bare activity and checks what its recommend
 * page builds from the server's feed. Both tests first wait until the NewsFragment2 child is a
 * RecommendHomeFragment with five rows, because tabs and rows load asynchronously. The first test
 * walks the tabs, the row contents, a sub-column switch and a card's "more" button, which moves
 * the ViewPager. The second opens an article row, finds its click report in the server's
 * newsReports list, then looks for the refresh analytics event in the log.
 */
package ai.talbevan.ttcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.view.activity.ReadNewsActivity;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment2;
import ai.talbevan.ttcloud.sdk.view.news.RecommendHomeFragment;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.b.b_2;
import com.talmetec.sdk.AnalyticsSdk;
import org.robolectric.shadows.ShadowLog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import java.util.List;
import org.junit.Test;

/** The video and recommend page (and the behaviour reports and analytics events sent from it): sub-column grid, cards with "more", short videos, films, article rows. */
public class VideoPageTest extends SdkTestBase {

    @Test
    public void videoColumnCardsSubColumnsAndMore() throws Exception {
        NewsFragment2 tabs = TtCloudManager.getVideoFragment();
        host(tabs);
        // The two tabs come from the server's column list; texts reads their labels in tab order.
        waitUntil("tabs shown", () -> tabs.tabLayout.getTabCount() == 2);
        assertEquals(List.of("精选", "搞笑"), texts(tabs.tabLayout));
        // Until the page exists, childFragment may be null or of another type, so instanceof
        // guards the cast.
        waitUntil("video rows", () -> tabs.childFragment instanceof RecommendHomeFragment
                && ((RecommendHomeFragment) tabs.childFragment).listView.getAdapter().getCount() == 5);
        RecommendHomeFragment page = (RecommendHomeFragment) tabs.childFragment;
        ListView list = page.listView;
        List<String> shown = texts(list);
        // texts(list) sees only the rows laid out as children of the ListView, so this checks what
        // is on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("全部", "影视", "热门影视", "更多", "星际旅行", "城市往事")));
        // getView(2) builds row 2 detached from the list, which checks the short-video card even
        // if it is off screen.
        View shortVideo = list.getAdapter().getView(2, null, list);
        assertTrue(texts(shortVideo).toString(), texts(shortVideo).containsAll(List.of("小猫学跳舞", "3万次播放", "01:20")));

        // a sub-column asks the feed of "column_sub"
        GridView grid = list.getChildAt(0).findViewById(R.id.listview_item_gridview);
        // Taps the second sub-column button; its feed leaves two rows, the film row at index 1.
        grid.getChildAt(1).findViewById(R.id.gridview_item_button).performClick();
        waitUntil("film row", () -> list.getAdapter().getCount() == 2);
        List<String> film = texts(list.getAdapter().getView(1, null, list));
        assertTrue(film.toString(), film.containsAll(List.of("城市往事", "更新至12集", "导演：李导", "主演：张三 李四 ")));

        // "more" of a card names a column: its tab is selected
        page.selectSubColumn(0);
        waitUntil("back to all", () -> list.getAdapter().getCount() == 5);
        // Row 1 is a card whose "more" action names a column; that column is the tab at index 1 of
        // the ViewPager.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_more).performClick();
        waitUntil("tab of v2", () -> tabs.viewPager.getCurrentItem() == 1);
    }

    @Test
    public void behaviourReportsAndAnalyticsEvents() throws Exception {
        // Debug is switched on before anything is hosted, because the last check looks for the
        // event among the logged messages.
        AnalyticsSdk.setDebugEnabled(true);
        NewsFragment2 tabs = TtCloudManager.getVideoFragment();
        FragmentActivity activity = host(tabs);
        waitUntil("video rows", () -> tabs.childFragment instanceof RecommendHomeFragment
                && ((RecommendHomeFragment) tabs.childFragment).listView.getAdapter().getCount() == 5);
        RecommendHomeFragment page = (RecommendHomeFragment) tabs.childFragment;

        // an article row opens the reader and reports the click with the session and user
        page.listView.performItemClick(null, 4, 4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadNewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a301", next.getStringExtra("extra_iid"));
        // The report is sent off the main thread, so the server's list is polled; it is read while
        // holding the state's lock.
        waitUntil("click reported", () -> {
            synchronized (server.state) {
                return server.state.list("newsReports").toString().contains("\"iid\":\"a301\"");
            }
        });
        // If several reports match, the loop keeps the last one.
        JsonObject click = null;
        synchronized (server.state) {
            for (JsonElement r : server.state.list("newsReports")) {
                if (r.toString().contains("\"iid\":\"a301\"")) click = r.getAsJsonObject();
            }
        }
        assertEquals("click", click.get("md").getAsString());
        assertEquals("cf", click.get("alg").getAsString());
        // The report must carry the SDK's session id and the analytics GUID as its user id.
        assertEquals(TtCloudManager.getSid(), click.get("sid").getAsString());
        assertEquals(AnalyticsReporter.getGuid(), click.get("uid").getAsString());

        // a pull-down refresh is an analytics event
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.rl_modulename_refresh);
        // The layout must be idle (state b_2.None) before p() is called on it.
        waitUntil("idle", () -> refresh.getState() == b_2.None);
        refresh.p();
        // The flag is OR-ed over every entry, so one logged message that carries all three fields
        // is enough.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.firedata.sdk")) {
            logged |= item.msg.contains("\"category\":\"recommend\"") && item.msg.contains("\"name\":\"refresh\"")
                    && item.msg.contains("\"app_name\":\"meite\"");
        }
        assertTrue(logged);
    }
}
