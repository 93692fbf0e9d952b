/*
 * Drives two search screens through their real views against the server started in SdkTestBase.
 * The news test builds SearchNewsActivity from the Intent that openSearchNews starts on a plain
 * host. It waits for the hot words, checks that an empty keyword sends nothing, then searches one
 * word that has results and one that has none. The video test types keywords into
 * TsdSearchActivity and counts the result rows after each search.
 */
package ai.talbevan.ttcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.talbevan.ttcloud.api.TalbeVan;
import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.view.activity.SearchNewsActivity;
import ai.talbevan.ttcloud.sdk.view.activity.TsdSearchActivity;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/** News search with history and hot words, and video search. */
public class SearchTest extends SdkTestBase {

    @Test
    public void searchNewsWithHotWordsHistoryAndNoResult() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TalbeVan.newInstance().openSearchNews(host);
        // Under Robolectric, openSearchNews only records the start request, so the recorded Intent
        // is replayed into a real SearchNewsActivity and its extras reach it.
        Activity search = Robolectric.buildActivity(SearchNewsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView hot = search.findViewById(R.id.lv_hot_search);
        // The hot words arrive asynchronously, so the list is polled until it holds 3 rows; the
        // first row's view then yields its rank text and its word.
        waitUntil("hot words", () -> hot.getAdapter().getCount() == 3);
        assertEquals(List.of("1.", "天气"), texts(hot.getAdapter().getView(0, null, hot)));

        // no keyword: nothing is asked, the first page stays
        EditText keyword = search.findViewById(R.id.et_keyword);
        // With the keyword field still empty, the tap must not send a request. Idling runs
        // anything the click posted before the server's seen paths are checked.
        search.findViewById(R.id.tv_search).performClick();
        shadowOf(search.getMainLooper()).idle();
        assertFalse(asked("/v3/search/meite"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_page1).getVisibility());

        keyword.setText("天气");
        search.findViewById(R.id.tv_search).performClick();
        ListView results = search.findViewById(R.id.lv_search_result);
        // The result list fills only after the answer comes back on a network thread, hence the
        // wait.
        waitUntil("two articles found", () -> results.getCount() == 2);
        assertEquals("今日要闻：城市天气转晴", texts(results.getAdapter().getView(0, null, results)).get(0));
        // A successful search adds the word to the history grid.
        assertEquals(List.of("天气", ""), texts(search.findViewById(R.id.gv_history)));

        keyword.setText("火星");
        search.findViewById(R.id.tv_search).performClick();
        // For a word without articles, the no-result panel is shown and the result list is made
        // INVISIBLE rather than GONE.
        waitUntil("no result shown", () -> search.findViewById(R.id.ll_search_no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, results.getVisibility());
        // The server counts each searched word in its newsHotWords object; the single search above
        // gives 1.
        assertEquals(1, server.state.object("newsHotWords").get("火星").getAsInt());
    }

    @Test
    public void videoSearchDropsAdsAndFindsNothingForUnknownWords() throws Exception {
        // The video search screen needs no Intent extras, so it is built directly.
        TsdSearchActivity search = Robolectric.buildActivity(TsdSearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.et_chat_title_search);
        ListView results = search.findViewById(R.id.load_more_small_image_list_view);
        keyword.setText("猫");
        search.findViewById(R.id.ib_search).performClick();
        waitUntil("three videos", () -> results.getAdapter().getCount() == 3);
        assertTrue(texts(results).toString(), texts(results).containsAll(List.of("小猫学跳舞", "猫咪的十个冷知识")));

        keyword.setText("火星");
        search.findViewById(R.id.ib_search).performClick();
        // A second search replaces the rows: an unknown word leaves 0 rows, not the three from
        // before.
        waitUntil("nothing found", () -> results.getAdapter().getCount() == 0);
    }
}
