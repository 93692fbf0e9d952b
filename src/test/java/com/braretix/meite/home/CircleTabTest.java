/*
 * Drives the main screen on its circles pages against the test server, seeding a circle follow and
 * extra topics in the server's shared state and checking what each page lists. The hot page is
 * checked for ordering, pull-to-refresh and load-more paging, then the pager moves to the followed
 * page and the directory page. Each record the test adds to server state is removed again, the
 * topic copies inside a finally block.
 */
package com.braretix.meite.home;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.texts;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.meite.MainActivity;
import com.braretix.meite.R;
import com.braretix.meite.widget.DataListLayoutExt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The circles tab shows hot topics, followed topics and the circle directory from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CircleTabTest {

    @Test
    public void hotFollowedAndDirectoryTabsWithRefresh() {
        StandInServer server = server();
        JsonObject me = signIn("13800000156");
        // Following circle 2 as the signed-in user gives the followed page something to list.
        JsonObject follow = new JsonObject();
        follow.addProperty("UserId", me.get("UserId").getAsInt());
        follow.addProperty("CircleId", 2);
        server.state.list("circleFollows").add(follow);

        // The "key" extra of 1 is what this test uses to open the main screen where the pager
        // lookups below find the circles pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        // hot: the topic with a comment first, then the newest
        assertTrue(waitFor(() -> texts(pager).contains("晨跑十公里打卡")));
        List<String> hot = texts(pager.getChildAt(0));
        // Passing the list as the assertion message prints the whole order when the comparison
        // fails.
        assertTrue(hot.toString(), hot.indexOf("晨跑十公里打卡") < hot.indexOf("鸡胸肉沙拉做法"));

        // pull to refresh brings a topic added meanwhile
        JsonObject topic = server.state.list("circleTopics").get(3).getAsJsonObject().deepCopy();
        // A fresh TopicId keeps the copy distinct from the seeded row it was cloned from, and the
        // empty LikeUsers drops any likes the source carried.
        topic.addProperty("TopicId", 99);
        topic.addProperty("AppTitle", "新鲜出炉的帖子");
        topic.add("LikeUsers", new JsonArray());
        server.state.list("circleTopics").add(topic);
        DataListLayoutExt hotList = pager.getChildAt(0).findViewById(R.id.data_list_layout_ext);
        // autoRefresh starts pull-to-refresh from code, which re-requests the list and so picks up
        // the topic added to server state.
        hotList.getmPullRefreshLayout().autoRefresh();
        assertTrue(waitFor(() -> texts(hotList).contains("新鲜出炉的帖子")));
        // Removed from the server, but topic stays in use as the template for the twenty copies
        // below.
        server.state.list("circleTopics").remove(topic);

        // load more: past a page of topics, reaching the end of the list brings the next offset's page
        List<JsonObject> added = new ArrayList<>();
        try {
            // Twenty copies push the list past one page; by the expectation below, the first page
            // stops before the oldest copy and loading more appends exactly four rows.
            for (int i = 0; i < 20; i++) {
                added.add(topic.deepCopy());
                added.get(i).addProperty("TopicId", 100 + i);
                added.get(i).addProperty("AppTitle", "补充帖子" + i);
                server.state.list("circleTopics").add(added.get(i));
            }
            hotList.getmPullRefreshLayout().autoRefresh();
            assertTrue(waitFor(() -> texts(hotList).contains("补充帖子19")));
            RecyclerView hotView = hotList.getRecycleView();
            // The test relies on getData handing back the adapter's own list, so rows appended by
            // load-more show up in shown.size() on each poll.
            List<?> shown = ((com.b.a.a.a.b_2) hotView.getAdapter()).getData();
            int before = shown.size();
            // Counting hot-index requests before scrolling lets the final assertion prove that
            // reaching the end issued exactly one more request.
            long requests = server.seen.stream().filter(r -> r.endsWith("Circle/Circle/getHotIndex")).count();
            hotView.smoothScrollToPosition(hotView.getAdapter().getItemCount() - 1);
            // ranked 21st to 24th: the oldest copy, then the seeded 鸡胸肉沙拉做法, 晚间拉伸十分钟, 跑鞋怎么选
            assertTrue(waitFor(() -> {
                // Each poll advances the main looper by 100 ms so the smooth-scroll animation and
                // the load-more callback get a chance to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shown.size() == before + 4;
            }));
            // A direct scroll to the new last row lays it out, so its text is part of what texts
            // collects.
            hotView.scrollToPosition(shown.size() - 1);
            assertTrue(waitFor(() -> texts(hotList).contains("补充帖子0")));
            assertEquals(requests + 1, server.seen.stream().filter(r -> r.endsWith("Circle/Circle/getHotIndex")).count());
        } finally {
            // Runs even when an assertion fails, so the copies never stay in the shared topic
            // list.
            for (JsonObject t : added) server.state.list("circleTopics").remove(t);
        }

        // followed: topics of the circle followed
        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> texts(pager).contains("晚间拉伸十分钟")));
        RecyclerView followed = ((DataListLayoutExt) main.findViewById(R.id.data_list_layout_ext)).getRecycleView();
        // Exactly one row is expected for the followed circle; the list is found by its adapter
        // type rather than by the pager position.
        assertEquals(1, ((com.b.a.a.a.b_2) findFollowList(pager)).getData().size());

        // directory: categories and the circles not followed yet
        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> texts(pager).contains("饮食")));
        List<String> directory = texts(pager);
        assertTrue(directory.toString(), directory.contains("跑步圈") && directory.contains("减脂"));
        // Takes the seeded follow back out of the server's follow list.
        server.state.list("circleFollows").remove(follow);
    }

    /**
     * Looks through the pager's attached child pages for a list whose adapter is a
     * FollowTopicAdapter and returns that adapter, or null when no such page is attached.
     */
    private static RecyclerView.Adapter findFollowList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            DataListLayoutExt list = pager.getChildAt(i).findViewById(R.id.data_list_layout_ext);
            if (list != null && list.getRecycleView().getAdapter() instanceof com.braretix.meite.adapter.FollowTopicAdapter) {
                return list.getRecycleView().getAdapter();
            }
        }
        return null;
    }
}
