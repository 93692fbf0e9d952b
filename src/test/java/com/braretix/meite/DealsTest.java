/*
 * Robolectric tests that open the app's deals screens and check what they show and what they ask
 * of the server returned by server(). Each test builds activities, waits with waitFor until the
 * expected text appears, then reads visible TextViews through texts and find, both of which walk
 * the decor view with collect. The helpers row and clickable climb from a found text to its list
 * item or to its clickable ancestor. tapCell and drag send raw touch events, so the views react
 * the way they do to a finger.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdeno.common.prefs.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The deals tab jobs through the screens the app opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DealsTest {

    @Test
    public void dealsTabShowsCategoriesGoodsTipsAndAdThenOpensCategories() {
        // The test reads two things from the server after acting: seen, the request paths, and
        // state, its stored lists.
        StandInServer server = server();
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(100002).performClick();
        // Clicking view 100002 loads the tab asynchronously, so the test polls until the last
        // goods title has arrived before it reads the other texts.
        assertTrue(waitFor(() -> texts(main).contains("针织背心裙")));
        List<String> shown = texts(main);
        assertTrue(shown.containsAll(Arrays.asList("女装", "美食", "数码", "限时抢购", "9块9包邮", "碎花连衣裙", "雪纺长裙")));
        // The comparison is exact, so the two-space gaps and the trailing spaces of the joined
        // tips must be kept.
        assertTrue(shown.contains("新人专享券已到账  每日十点限时抢购  "));
        assertFalse(shown.contains("手撕面包"));
        assertTrue(server.seen.stream().anyMatch(s -> s.endsWith("Temai/CustomItem/getList")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.categaryImg).performClick();
        // The shadow records the started intent instead of launching it, so only its target class
        // is checked.
        assertEquals(CateListActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesInTwoLevelsOpenTheGoodsOfOne() {
        CateListActivity_ cates = Robolectric.buildActivity(CateListActivity_.class).setup().get();
        assertTrue(waitFor(() -> texts(cates).contains("半身裙")));
        assertTrue(texts(cates).containsAll(Arrays.asList("女装", "美食", "数码", "连衣裙", "T恤")));
        find(cates, "美食").performClick();
        assertTrue(waitFor(() -> texts(cates).contains("零食")));

        // The extra "key" carries the category id that the goods screen is built from. Here it is
        // "22".
        Intent goods = tapCell(cates, find(cates, "茶饮"));
        assertEquals("22", goods.getStringExtra("key"));
        TemaiCataDataListActivity list = Robolectric.buildActivity(TemaiCataDataListActivity.class, goods).setup().get();
        assertTrue(waitFor(() -> texts(list).contains("冷泡绿茶")));
        assertFalse(texts(list).contains("坚果礼盒"));

        find(cates, "女装").performClick();
        // Going back to the first category and tapping a subcategory with no goods must give the
        // empty-list text.
        Intent none = tapCell(cates, find(cates, "半身裙"));
        TemaiCataDataListActivity empty = Robolectric.buildActivity(TemaiCataDataListActivity.class, none).setup().get();
        assertTrue(waitFor(() -> texts(empty).contains("暂无数据")));
    }

    @Test
    public void flashSaleShowsSlotsAndKeepsReminders() {
        StandInServer server = server();
        signIn("13800000002");
        TemaiTeQGouActivity sale = Robolectric.buildActivity(TemaiTeQGouActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(sale).contains("纯棉短袖T恤")));
        assertTrue(texts(sale).containsAll(Arrays.asList("10:00", "14:00", "抢购中", "已抢880件", "即将售罄", "0%")));

        // The slot label itself may not be clickable, so the click goes to its nearest clickable
        // ancestor.
        clickable(find(sale, "14:00")).performClick();
        assertTrue(waitFor(() -> texts(sale).contains("坚果礼盒")));
        View row = row(find(sale, "坚果礼盒"));
        assertEquals("提醒我", ((TextView) row.findViewById(R.id.noticeTV)).getText().toString());
        row.findViewById(R.id.qiangLayout).performClick();
        // The row is found again on each poll, so the check reads whatever view shows the item
        // after the list rebinds.
        assertTrue(waitFor(() -> ((TextView) row(find(sale, "坚果礼盒")).findViewById(R.id.noticeTV)).getText().toString().equals("取消提醒")));
        // Turning the reminder on adds one entry to dealNotices. Turning it off removes it again.
        assertEquals(1, server.state.list("dealNotices").size());
        row(find(sale, "坚果礼盒")).findViewById(R.id.qiangLayout).performClick();
        assertTrue(waitFor(() -> ((TextView) row(find(sale, "坚果礼盒")).findViewById(R.id.noticeTV)).getText().toString().equals("提醒我")));
        assertEquals(0, server.state.list("dealNotices").size());
    }

    @Test
    public void bargainsAndNineNineListTheirGoods() {
        Activity ju = openList(TemaiTHSuanActivity.getJuType(), "特惠专区");
        assertTrue(waitFor(() -> texts(ju).contains("坚果礼盒")));
        assertTrue(texts(ju).containsAll(Arrays.asList("雪纺长裙", "宽松印花T恤")));
        assertFalse(texts(ju).contains("手撕面包"));
        Activity nine = openList(TemaiTHSuanActivity.getNineType(), "9块9包邮");
        assertTrue(waitFor(() -> texts(nine).contains("手撕面包")));
        assertFalse(texts(nine).contains("坚果礼盒"));
    }

    @Test
    public void openingAnItemUsesTheTaokePidOfTheInitAnswer() {
        server();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // WelcomeActivity's start-up fills dataManager. The item click below depends on the taoke
        // pid it stores.
        assertTrue(waitFor(() -> MeiteApp.dataManager.getTaokePid() != null));
        Activity nine = openList(TemaiTHSuanActivity.getNineType(), "9块9包邮");
        assertTrue(waitFor(() -> texts(nine).contains("手撕面包")));
        ShadowLog.clear();
        Logger.enabled = true; // the release set-up turns the app's log off; it is all openDetail leaves behind
        clickable(find(nine, "手撕面包")).performClick();
        Logger.enabled = false;
        List<String> logged = new ArrayList<>();
        ShadowLog.getLogs().forEach(l -> logged.add(l.msg));
        // Passing the log as the message shows every logged line if the assertion fails.
        assertTrue(logged.toString(), logged.contains("pid = mm_0_0_0"));
        assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.startsWith("onFailure = -1")));
    }

    @Test
    public void goodsOfACategoryComePageByPage() {
        StandInServer server = server();
        synchronized (server.state) {
            for (int i = 1; i <= 25; i++) {
                // Each copy is a deep copy of the first goods entry, so the original is left
                // unchanged. Items 1 to 25 get ids "91" to "925" and titles "耳机1" to "耳机25", all
                // in category 31.
                JsonObject g = server.state.list("dealGoods").get(0).getAsJsonObject().deepCopy();
                g.addProperty("ItemId", "9" + i);
                g.addProperty("CateId", 31);
                g.addProperty("Title", "耳机" + i);
                server.state.list("dealGoods").add(g);
            }
        }
        Intent open = new Intent().putExtra("key", "31").putExtra("title", "耳机");
        TemaiCataDataListActivity list = Robolectric.buildActivity(TemaiCataDataListActivity.class, open).setup().get();
        assertTrue(waitFor(() -> texts(list).contains("耳机1")));
        RecyclerView rv = (RecyclerView) row(find(list, "耳机1")).getParent();
        // With 25 goods, the first page yields 11 adapter items. The check below expects a second
        // page to bring the count to 13.
        assertEquals(11, rv.getAdapter().getItemCount());
        // Dragging stops as soon as the count moves off 11, with at most five tries.
        for (int i = 0; i < 5 && rv.getAdapter().getItemCount() == 11; i++) drag(rv);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 13));
    }

    /** Drags a list up by most of its height and lets go without a fling. */
    private static void drag(RecyclerView rv) {
        // The finger goes down at 90% of the height and moves in ten 10 ms steps to 10%. A final
        // move at the same spot, 2000 ms later, brings the release speed near zero.
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f, from = rv.getHeight() * 0.9f, to = rv.getHeight() * 0.1f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, to, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
        // Idling the main looper runs the scroll and any load it triggers before the caller checks
        // the count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openList(int type, String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TemaiTHSuanActivity.start(from, type, title);
        // The intent that start recorded is replayed, so the list screen gets the same type and
        // title extras.
        return Robolectric.buildActivity(TemaiTHSuanActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps a grid cell the way a finger does (the grid listens to touches) and returns the screen it started. */
    private static Intent tapCell(Activity activity, View cell) {
        View view = row(cell);
        RecyclerView grid = (RecyclerView) view.getParent();
        // getLeft and getTop are relative to the parent, which is the grid that receives the
        // events, so x and y mark the cell's centre.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(View child) {
        View view = child;
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static View clickable(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    private static TextView find(Activity activity, String text) {
        List<TextView> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, out);
        // The first match in depth-first order wins. If no visible TextView has the text, get(0)
        // throws.
        return out.get(0);
    }

    /** The texts the user sees. */
    private static List<String> texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), null, views);
        List<String> out = new ArrayList<>();
        views.forEach(v -> out.add(v.getText().toString()));
        return out;
    }

    private static void collect(View view, String text, List<TextView> out) {
        // Returning here skips the whole subtree, so text inside invisible or gone containers is
        // never collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // A null text collects every visible TextView.
        if (view instanceof TextView && (text == null || text.equals(((TextView) view).getText().toString()))) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, out);
        }
    }
}
