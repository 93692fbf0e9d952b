/*
 * Opens ReadNewsActivity through openReadNews and checks the article page, share, menu, like and
 * comment flows against the backend server. Hooks is the host listener and records each callback
 * as a string in calls. Before every test, init clears calls and sets the SDK up again with Hooks,
 * so index-based checks such as calls.get(4) count from that test's first callback. open replays
 * the started Intent into a real activity and reports the page as loaded. Tests that log in always
 * log out in a finally block, so a failure leaves no user behind.
 */
package ai.talbevan.ttcloud.sdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.talbevan.ttcloud.api.ReadNewsActivityListener;
import ai.talbevan.ttcloud.api.ReadNewsView;
import ai.talbevan.ttcloud.api.TalbeVan;
import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.api.TtcClient;
import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.widget.CommentInputFragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The reader of the news SDK against the backend stand-in, with a host listener as the app sets one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadNewsActivityTest {

    /**
     * The test thread reads this list while callbacks add to it; a copy-on-write list lets await
     * stream over it without a ConcurrentModificationException.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();

    /** The host's hooks, as the app's ReadNewsCallback sets them up. */
    static class Hooks implements ReadNewsActivityListener {
        public void onStart(Activity a) { calls.add("start"); }
        public void onStop(Activity a) { calls.add("stop"); }
        public void onPause(Activity a) { calls.add("pause"); }
        public void onResume(Activity a) { calls.add("resume"); }
        public void onCreate(Activity a) { calls.add("create"); }
        public void onDestroy(Activity a) { calls.add("destroy"); }
        /**
         * Each click payload is a JSON string, which the tests parse with json after its prefix.
         */
        public void onClickLike(String json) { calls.add("like " + json); }
        public void onClickMenuItem(MenuItem item, String json) { calls.add("menu " + item.getTitle() + " " + json); }
        public void onClickShare(String json) { calls.add("share " + json); }
        public void onComment(String json) { calls.add("comment " + json); }
        public void onMultipleClick(Activity a, ReadNewsView v) { calls.add("multiple"); }
        /**
         * This hook is recorded before "create" and styles the reader: the red toolbar and this
         * menu are checked in the first test.
         */
        public void getReadNewsView(Activity a, ReadNewsView v) {
            calls.add("view");
            v.setToolBarBackgroundColor(Color.RED);
            v.setToolBarInflateMenu(R.menu.tsd_menu_search);
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // Only the start matters here; later tests reach the server's state through
        // StandInServer.start().
        StandInServer.start();
    }

    @Before
    public void init() {
        // Cleared before init, so entries from an earlier test never shift the indexes used below.
        calls.clear();
        TtCloudManager.init(RuntimeEnvironment.getApplication(),
                new TtcClient.Builder().setReadNewsActivityListener(new Hooks()).build());
    }

    private static ReadNewsActivity open(String iid) {
        // openReadNews needs a context that can start an activity, so a plain set-up Activity
        // serves as the host.
        Activity host = Robolectric.setupActivity(Activity.class);
        TalbeVan.newInstance().openReadNews(host, iid);
        // The recorded Intent carries the article id into the real reader.
        ReadNewsActivity reader = Robolectric.buildActivity(ReadNewsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The page has loaded (Robolectric's WebView fetches nothing: the test reports the load) ...
        WebView web = reader.findViewById(R.id.tsd_webview);
        // The last loaded URL is the article URL the reader asked for.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Runs the work that onPageFinished posted before the caller looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each round (about 5 s),
     * then fails if the condition still does not hold. Unlike waitUntil it does not move the clock
     * forward.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body as UTF-8; try-with-resources closes the stream even when
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject json(String call, String prefix) {
        // Drops the prefix and parses the rest. For example, "like {\"articleId\":\"rd-1002\"}"
        // with prefix "like " gives an object whose articleId is rd-1002.
        return JsonParser.parseString(call.substring(prefix.length())).getAsJsonObject();
    }

    @Test
    public void articlePageLoadsAndHostHooksShareAndMenu() throws Exception {
        ReadNewsActivity reader = open("rd-1001");
        WebView web = reader.findViewById(R.id.tsd_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL starts with the article path and fixed query parameters and ends with a guid
        // whose value is not checked.
        assertTrue(url, url.startsWith("https://backend.vendor.example/view/v1/meite/article/rd-1001?platform=android&apt=meite&type=2&guid="));
        String page = fetch(url);
        assertTrue(page.contains("<h1>城市骑行道全线贯通</h1>") && page.contains("src=\"https://backend.vendor.example/img/rd-1001.png\""));
        // Appending skin=black asks the server for the dark page.
        assertTrue(fetch(url + "&skin=black").contains("background:#252525"));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.detail_scroll_view).getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) reader.findViewById(R.id.toolbar).getBackground()).getColor());
        // Exactly four hooks have run so far, in this order.
        assertEquals("[view, create, start, resume]", calls.toString());

        // ... and its script hands the images to the "talbevan" bridge: the first one is the share picture.
        ((ReadNewsActivity) shadowOf(web).getJavascriptInterface("talbevan"))
                .getImagesFromHtml("[\"https://backend.vendor.example/img/rd-1001.png\"]");
        reader.findViewById(R.id.iv_share).performClick();
        // Index 4 is the first callback after the four lifecycle entries.
        JsonObject shared = json(calls.get(4), "share ");
        assertEquals("https://backend.vendor.example/img/rd-1001.png", shared.get("thumb").getAsString());
        assertTrue(shared.get("url").getAsString().contains("/view/v1/meite/article/rd-1001?"));
        assertEquals("rd-1001", shared.get("articleId").getAsString());

        android.view.Menu menu = ((android.support.v7.widget.Toolbar) reader.findViewById(R.id.toolbar)).getMenu();
        // The host's tsd_menu_search menu replaced the default one; its tsd_menu_more item carries
        // the tsd_share title.
        assertEquals(reader.getString(R.string.tsd_share), menu.findItem(R.id.tsd_menu_more).getTitle()); // the host's menu
        menu.performIdentifierAction(R.id.tsd_menu_more, 0);
        // Index 5 follows the share entry; the menu payload is a JSON object.
        assertTrue(calls.get(5), calls.get(5).startsWith("menu " + reader.getString(R.string.tsd_share) + " {"));
    }

    @Test
    public void likeCountsOnceAndTellsTheHost() throws Exception {
        // The server may already hold a count for rd-1002 from an earlier run in the same process;
        // if it holds none, 0 is used.
        int before = StandInServer.start().state.object("likes").has("rd-1002")
                ? StandInServer.start().state.object("likes").get("rd-1002").getAsInt() : 0;
        ReadNewsActivity reader = open("rd-1002");
        reader.findViewById(R.id.btn_up).performClick();
        // The host's like hook is the signal that the like went through.
        await(() -> calls.stream().anyMatch(c -> c.startsWith("like ")));
        // The shown count is one more than the stored one, e.g. 0 before gives "1".
        assertEquals(String.valueOf(before + 1), text(reader.getWindow().getDecorView(), R.id.tv_count));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tv_count).getVisibility());
        String like = calls.stream().filter(c -> c.startsWith("like ")).findFirst().get();
        assertEquals("rd-1002", json(like, "like ").get("articleId").getAsString());

        reader.findViewById(R.id.btn_up).performClick(); // a second tap only says "already liked"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reader.getString(R.string.tsd_toast_liked), ShadowToast.getTextOfLatestToast());
        // Gives any extra like request time to reach the server before the stored count is checked
        // to still be before + 1.
        Thread.sleep(300);
        assertEquals(before + 1, StandInServer.start().state.object("likes").get("rd-1002").getAsInt());
    }

    @Test
    public void commentsPageRepliesAndPublish() throws Exception {
        // The list is read again at the end for the reply the test publishes.
        JsonArray stored = StandInServer.start().state.list("comments");
        ReadNewsActivity reader = open("rd-1001");
        ListView list = reader.findViewById(R.id.listview);
        // The first page of comments has 6 rows.
        await(() -> list.getAdapter().getCount() == 6);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("休息点有水吗", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1回复", ((TextView) first.findViewById(R.id.tv_reply)).getText().toString());
        // A row shows its first reply as "name:text".
        assertEquals("小林:有饮水机", ((TextView) first.findViewById(R.id.tv_subComment)).getText().toString());

        // the list reaches its end: the next page comes
        reader.onScrollStateChanged(new ListView(reader) {
            // This throwaway ListView reports its last visible row as the final row, so the reader
            // sees the end of the list reached with scroll state 0.
            @Override public int getLastVisiblePosition() { return list.getCount() - 1; }
            @Override public int getCount() { return list.getCount(); }
        }, 0);
        // The next page adds one comment: 6 + 1 = 7.
        await(() -> list.getAdapter().getCount() == 7);

        // a row opens the replies panel with its replies
        list.performItemClick(first, 0, 0);
        // Moves the clock 800 ms so delayed work posted by the tap runs and the replies panel
        // opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The replies panel has its own list with the same id, so it is looked up inside
        // contents_widget.
        ListView replies = reader.findViewById(R.id.contents_widget).findViewById(R.id.listview);
        await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertEquals("1条回复", text(reader.<View>findViewById(R.id.contents_widget), R.id.tv_reply_count));

        // not logged in, writing goes to the host; logged in, the reply is published to the opened comment
        reader.writeCommentClick(null);
        // With nobody logged in, the tap only reaches the host's onComment hook and opens no
        // input.
        assertTrue(calls.get(calls.size() - 1).startsWith("comment {"));
        TalbeVan.newInstance().login("u9", "小明", "");
        try {
            reader.writeCommentClick(null);
            shadowOf(Looper.getMainLooper()).idle();
            // When logged in, the same tap shows the input as a dialog fragment tagged "dialog".
            Dialog input = ((CommentInputFragment) reader.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
            ((EditText) input.findViewById(R.id.et_comment)).setText("我也想去");
            input.findViewById(R.id.btn_publish).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            // The published reply is added to the open panel: 1 + 1 = 2 replies.
            await(() -> replies.getAdapter().getCount() == 2);
        } finally {
            TalbeVan.newInstance().logout();
        }
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("2条回复", text(reader.<View>findViewById(R.id.contents_widget), R.id.tv_reply_count));
        // The comment row in the main list shows the new reply count too.
        assertEquals("2回复", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_reply)).getText().toString());
        JsonObject reply = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("我也想去", reply.get("commentContent").getAsString());
        // The new reply is stored under the comment opened above, whose id is c7.
        assertEquals("c7", reply.get("superiorCommentId").getAsString());
        assertEquals("小明", reply.get("userNickName").getAsString());
    }

    @Test
    public void blankCommentIsRefused() throws Exception {
        // Number of stored comments before the test, so the check at the end compares counts
        // rather than contents.
        int before = StandInServer.start().state.list("comments").size();
        TalbeVan.newInstance().login("u9", "小明", "");
        try {
            ReadNewsActivity reader = open("rd-1001");
            reader.writeCommentClick(null);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_comment)).setText("   ");
            input.findViewById(R.id.btn_publish).performClick();
            // Moves the clock 1 s so the refusal toast has been shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
            // A blank comment keeps the input open so it can be corrected.
            assertTrue(input.isShowing());
        } finally {
            TalbeVan.newInstance().logout();
        }
        // Gives a stray publish request time to arrive before the stored count is compared.
        Thread.sleep(300);
        assertEquals(before, StandInServer.start().state.list("comments").size());
    }
}
