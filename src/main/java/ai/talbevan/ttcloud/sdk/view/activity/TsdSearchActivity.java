/*
 * Searches videos by keyword and shows the results through RecommendAdapter, which is backed by
 * the results list. A search from the keyboard action or the search button resets the offset to 0
 * and replaces the list. The a(h) callback from the refresh layout raises the offset by 10 and
 * appends to the list. Each request gets a new SearchCallback, which captures the refresh mode,
 * parses the body into RecommendEntity, filters it through AdListFilter and notifies the adapter.
 */
package ai.talbevan.ttcloud.sdk.view.activity;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.comment.AdListFilter;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.util.KeyboardUtils;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.view.adapter.RecommendAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.a.i.d_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.g.c_2;

import java.util.ArrayList;
import java.util.List;

public class TsdSearchActivity extends Activity implements c_2 {
    private RecommendAdapter adapter;
    private List<Object> results;
    private String keyword;
    /**
     * Set true by a new search and false by load-more; read only when a SearchCallback is built.
     */
    private boolean isRefresh = true;
    /**
     * Result offset sent as a string, moving in steps of 10: 0, then 10, 20 and so on for each
     * load-more.
     */
    private int page = 0;
    private EditText searchEdit;
    private ImageView clearButton;
    private SearchCallback searchCallback;
    h refreshLayout;

    /**
     * Each request gets its own instance, so a response uses isRefresh as it was when the request
     * was sent, not as it is when the response arrives.
     */
    private final class SearchCallback extends com.lzy.a.c.c_2 {
        /**
         * Captured when the callback is created, so that a late response from an earlier search
         * cannot clear or append by mistake.
         */
        private final boolean refresh = isRefresh;

        @Override
        public void a(d_2<String> response) {
            super.a(response);
            // Calls y() on the refresh layout, as showResults also does on the success path.
            refreshLayout.y();
        }

        @Override
        public void c(d_2<String> response) {
            String body = response.a();
            showResults(refresh, body);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Updated on every edit, so a search always sends the current text.
            keyword = searchEdit.getText().toString();
            // The clear button is shown only while the field has text.
            if (!TextUtils.isEmpty(keyword) && keyword.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    private void initRefreshLayout() {
        refreshLayout = (h) findViewById(R.id.rl_modulename_refresh);
        refreshLayout.b(this);
    }

    private void initViews() {
        initRefreshLayout();
        clearButton = (ImageView) findViewById(R.id.bbn_iv_clear_img);
        searchEdit = (EditText) findViewById(R.id.et_chat_title_search);
        searchEdit.addTextChangedListener(textWatcher);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides the button and sets keyword to
                // the empty string.
                searchEdit.setText("");
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search IME action is handled; other actions return false, so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(TsdSearchActivity.this);
                    page = 0;
                    isRefresh = true;
                    SdkApiImpl.searchVideos(new SearchCallback(), keyword, String.valueOf(page));
                    handled = true;
                }
                return handled;
            }
        });
        findViewById(R.id.ib_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(TsdSearchActivity.this);
                page = 0;
                isRefresh = true;
                SdkApiImpl.searchVideos(new SearchCallback(), keyword, String.valueOf(page));
            }
        });
        ListView listView = (ListView) findViewById(R.id.load_more_small_image_list_view);
        listView.setAdapter(adapter);
    }


    // Loads the next page of results.
    @Override
    public void a(h refreshlayout) {
        // For example, after a search at 0, two load-more calls request offsets 10 and then 20,
        // each appending to the list.
        isRefresh = false;
        page += 10;
        SdkApiImpl.searchVideos(new SearchCallback(), keyword, String.valueOf(page));
    }

    /**
     * The parameter isRefresh shadows the field and carries the value the callback captured.
     */
    public synchronized void showResults(boolean isRefresh, String body) {
        refreshLayout.y();
        try {
            // An empty body is swapped for a non-empty placeholder before parsing.
            if (body.equals("")) {
                body = "error";
            }
            RecommendEntity recommendEntity = JsonUtil.fromJson(body, RecommendEntity.class);
            // A new search replaces the list; load-more appends to it.
            if (isRefresh) {
                results.clear();
            }
            results.addAll(recommendEntity.data);
            // Filtering runs over the whole list after each append, not just over the new page.
            AdListFilter.filterAds(results);
            AdListFilter.getChannelNames();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tsd_bbn_activity_search);
        // results and adapter must exist before initViews, which attaches the adapter to the
        // ListView.
        results = new ArrayList<>();
        adapter = new RecommendAdapter(this, results, null);
        searchCallback = new SearchCallback();
        // Paired with the b call in onDestroy under the same tag.
        com.e.a.b_2.a("SearchActivity");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.e.a.b_2.b("SearchActivity");
    }
}
