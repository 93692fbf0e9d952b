/*
 * Checks start-up requests, the channel tabs and one column's article list against scripted data
 * held in server.state. The second case walks a list through a first page of six rows and a page
 * appended through the refresh layout. It then clicks a tab so a newer article comes first with a
 * separator row after it, and uses the dislike popup to drop a row and report the article. Server
 * data swapped in along the way is put back in finally.
 */
package ai.talbevan.ttcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.b.b_2;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Init, channel tabs and the article list of a channel, against the backend stand-in. */
public class NewsListTest extends SdkTestBase {

    @Test
    public void initReadsAppIdAndLoadsPlayerAndAdConfig() throws Exception {
        // Both values must already exist when the test begins; the two config requests are then
        // polled for by their request paths.
        assertEquals("meite", TtCloudManager.getAppId());
        assertTrue(!TtCloudManager.getSid().isEmpty());
        waitUntil("Youku credentials asked", () -> asked("/v3/config/video/meite"));
        waitUntil("ad config asked", () -> asked("/v3/config/baidu/meite"));
    }

    @Test
    public void channelTabsAndArticleListRefreshLoadMoreAndDislike() throws Exception {
        NewsFragment2 tabs = TtCloudManager.getNewsFragment();
        host(tabs);
        waitUntil("tabs shown", () -> tabs.tabLayout.getTabCount() == 3);
        assertEquals(List.of("推荐", "科技", "体育"), texts(tabs.tabLayout));
        waitUntil("first column page", () -> tabs.childFragment instanceof NewsFragment
                && ((NewsFragment) tabs.childFragment).adapter.getCount() == 6);
        NewsFragment column = (NewsFragment) tabs.childFragment;
        ListView list = column.getView().findViewById(AppResources.IdRes.listview);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("今日要闻：城市天气转晴"));
        // Only the first row's position is fixed; the other title may sit anywhere in the list.
        assertTrue(shown.toString(), shown.get(0).startsWith("春季马拉松开跑"));

        SmartRefreshLayout refresh = column.getView().findViewById(AppResources.IdRes.refreshLayout);
        // The refresh layout must settle in state None before q is called, and afterwards the
        // adapter must grow from 6 to 8 rows.
        waitUntil("refresh finished", () -> refresh.getState() == b_2.None);
        refresh.q();
        waitUntil("next page appended", () -> column.adapter.getCount() == 8);

        JsonObject fresh = JsonParser.parseString("{\"column\":\"c1\",\"type\":\"feed\",\"data\":{\"iid\":\"a100\","
                + "\"layout\":\"1\",\"title\":\"刚刚发布的新闻\",\"channel\":\"快讯\"}}").getAsJsonObject();
        // The feed is replaced by a copy with the fresh article first, and the original is kept in
        // feed so finally can put it back.
        JsonArray feed = server.state.list("newsFeed"), newer = new JsonArray();
        newer.add(fresh);
        newer.addAll(feed);
        server.state.data.add("newsFeed", newer);
        try {
            waitUntil("load finished", () -> refresh.getState() == b_2.None);
            // a click on the shown tab refreshes its list: the pinned row goes, a "seen here" row parts the new
            // row from the old ones
            ((ViewGroup) tabs.tabLayout.getChildAt(0)).getChildAt(0).performClick();
            // Nine rows: the eight before, minus the pinned row, plus the new row and the seeHere
            // separator.
            waitUntil("newer row prepended", () -> column.adapter.getCount() == 9);
            assertEquals("刚刚发布的新闻", column.adapter.items.get(0).data.title);
            assertEquals("seeHere", column.adapter.items.get(1).type);
            View update = column.getView().findViewById(AppResources.IdRes.tsd_usv);
            waitUntil("update count shown", () -> texts(update).contains("又更新了1条内容"));
        } finally {
            server.state.data.add("newsFeed", feed);
        }

        // After the dislike button of list child 1 and then the popup are clicked, the count must
        // drop from 9 to 8 and the server must receive a report naming a100.
        list.getChildAt(1).findViewById(AppResources.IdRes.iv_dislike).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().performClick();
        assertEquals(8, column.adapter.getCount());
        waitUntil("dislike reported", () -> server.state.list("newsReports").toString().contains("\"iid\":\"a100\""));
    }
}
