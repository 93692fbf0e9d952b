/*
 * Runs a news search screen by acting as the view for a RecommendPresenter that onCreate builds
 * over a CachedSearchRepository wrapping the HTTP repository. Typing, the search button, the IME
 * search key, list taps and scrolling to the end of the result list are all forwarded to the
 * presenter, which calls back into the view methods here to switch layouts, fill the three
 * adapters and enable or disable the search button. pageIndex is the shared paging state: each new
 * search resets it to 0 and each next-page load increments it. The SearchNewsActivityListener held
 * by TtCloudManager gets lifecycle callbacks and may set the toolbar colour and back icon before
 * the views exist. A local broadcast receiver re-themes the window when "ttcloudEvent" arrives.
 */
package ai.talbevan.ttcloud.sdk.view.activity;

import ai.talbevan.ttcloud.api.SearchNewsActivityListener;
import ai.talbevan.ttcloud.api.SearchNewsView;
import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.colorUi.util.ThemeUtil;
import ai.talbevan.ttcloud.sdk.comment.RecommendPresenter;
import ai.talbevan.ttcloud.sdk.data.source.CachedSearchRepository;
import ai.talbevan.ttcloud.sdk.data.source.remote.HttpSearchRepository;
import ai.talbevan.ttcloud.sdk.util.KeyboardUtils;
import ai.talbevan.ttcloud.sdk.util.ThrottledClickListener;
import ai.talbevan.ttcloud.sdk.view.RecommendView;
import ai.talbevan.ttcloud.sdk.view.adapter.HotSearchAdapter;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;
import ai.talbevan.ttcloud.sdk.view.adapter.SearchHistoryAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class SearchNewsActivity extends AppCompatActivity implements SearchNewsView,
        RecommendView,View.OnClickListener,
        AbsListView.OnScrollListener,AdapterView.OnItemClickListener,TextView.OnEditorActionListener {

    private EditText keywordInput;
    private TextView  searchButton;
    private LinearLayout page1Layout;
    private LinearLayout noResultLayout;
    private LinearLayout historyLayout;
    private ImageView closeIcon;
    private ImageView deleteHistoryIcon;
    private ListView searchResultList;
    private ListView hotSearchList;
    private GridView gridHistory;
    private ProgressBar progressBar;
    private ImageView backIcon;
    private Toolbar toolbar;

    private SearchHistoryAdapter historyAdapter;
    private NewsAdapter resultAdapter;
    private HotSearchAdapter hotWordAdapter;
    private ThemeChangeReceiver themeReceiver;
    private RecommendPresenter presenter;
    private SearchNewsActivityListener listener;

    /**
     * Holds a colour passed to setToolBarBackgroundColor before bindViews has found the toolbar;
     * bindViews applies it, and 0 counts as "none set", so the layout's own background stays.
     */
    private int toolbarColor;
    /**
     * Holds an icon resource passed to setToolBarNavigationIcon before backIcon is bound; 0 means
     * none and keeps the layout's icon.
     */
    private int navIconRes;
    /**
     * Page number sent with every loadChannel call; startSearch sets it to 0 and loadNextPage
     * increments before sending, so the first scroll load after a search asks for page 1, then 2,
     * and so on.
     */
    private int pageIndex = 0;


    /**
     * Every edit, including programmatic setText calls in showError, showNoNetwork and the list
     * tap handlers, sends the whole current text to presenter.onSearch.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 识别输入
            presenter.onSearch(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Mode 2 pairs with startSearch's mode 1; showRecommendList appends items on 2 and replaces
     * them on 1.
     */
    private void loadNextPage(String keyword) {
        pageIndex++;
        presenter.loadChannel(2, pageIndex, keyword);
    }

    private void startSearch(String s) {
        pageIndex = 0;
        presenter.loadChannel(1, pageIndex, s);
    }

    /**
     * Theme value 0 picks the default style and any other value picks night; ThemeChangeReceiver
     * instead treats only 1 as night.
     */
    private void applyTheme() {
        setTheme(TtCloudManager.getCurrentTheme() == 0 ? AppResources.StyleRes.tsd_theme_default : AppResources.StyleRes.tsd_theme_night);
    }

    /**
     * Needs bindViews to have run first, since the three list fields it fills are only set there.
     */
    private void setupAdapters() {
        resultAdapter = new NewsAdapter(this);
        searchResultList.setAdapter(resultAdapter);

        hotWordAdapter = new HotSearchAdapter(this);
        hotSearchList.setAdapter(hotWordAdapter);

        historyAdapter = new SearchHistoryAdapter(this);
        gridHistory.setAdapter(historyAdapter);
    }


    private void bindViews() {

        toolbar = findViewById(AppResources.IdRes.toolbar);
        // Applies a colour stored by an early setToolBarBackgroundColor call.
        if(toolbarColor!=0) {
            toolbar.setBackgroundColor(toolbarColor);
        }

        // The SDK listener is fetched again on each firing, so a listener registered or removed
        // after onCreate is respected; it receives this activity as both the context and the view.
        toolbar.setOnClickListener(new ThrottledClickListener(3, 1000L) {
            @Override
            public void onThrottledClick(View v) {
                if(TtCloudManager.getSearchNewsActivityListener()!=null){
                    TtCloudManager.getSearchNewsActivityListener().onMultipleClick(SearchNewsActivity.this, SearchNewsActivity.this);
                }
            }
        });
        hotSearchList = findViewById(AppResources.IdRes.lv_hot_search);
        progressBar = findViewById(AppResources.IdRes.progressBar);
        searchResultList = findViewById(AppResources.IdRes.lv_search_result);
        keywordInput = findViewById(AppResources.IdRes.et_keyword);

        page1Layout = findViewById(AppResources.IdRes.ll_page1);
        noResultLayout = findViewById(AppResources.IdRes.ll_search_no_result);
        historyLayout = findViewById(AppResources.IdRes.ll_history);

        searchButton = findViewById(AppResources.IdRes.tv_search);
        gridHistory = findViewById(AppResources.IdRes.gv_history);
        closeIcon = findViewById(AppResources.IdRes.iv_x);
        backIcon = findViewById(AppResources.IdRes.iv_back);
        if(navIconRes!=0) {
            backIcon.setImageResource(navIconRes);
        }
        deleteHistoryIcon = findViewById(AppResources.IdRes.iv_delete_history);

        // One onClick handles the five clickable views by id, and one onItemClick handles the
        // lists by parent id.
        keywordInput.addTextChangedListener(textWatcher);
        keywordInput.setOnClickListener(this);
        keywordInput.setOnEditorActionListener(this);
        closeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        deleteHistoryIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        hotSearchList.setOnItemClickListener(this);
        gridHistory.setOnItemClickListener(this);
        // The scroll listener on the result list is what drives paging through
        // onScrollStateChanged.
        searchResultList.setOnScrollListener(this);
        searchResultList.setOnItemClickListener(this);
    }

    @Override
    public void showEmpty() {
        page1Layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Putting the value into the input also fires textWatcher, and hiding the cursor makes
     * isLoadingMore report false until the input is tapped again.
     */
    @Override
    public void showError(String value) {
        KeyboardUtils.hide(this);
        showEmpty();
        keywordInput.setCursorVisible(false);
        keywordInput.setText(value);
    }

    @Override
    public void showTags(List<String> tagList) {
        // An empty list hides the history section but leaves the adapter's previous items in
        // place.
        if (tagList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter.setItems(tagList);
        }
    }

    /**
     * scrollToPosition acts as a mode: 1 replaces the items, 2 appends, and any other value
     * changes no items but still switches the panels. Afterwards an empty list shows the no-result
     * panel; for example mode 1 with no data gives count 0 and shows it, while mode 2 with no data
     * on a list holding 10 items keeps the list.
     */
    @Override
    public void showRecommendList(List data, int scrollToPosition) {
        KeyboardUtils.hide(this);
        page1Layout.setVisibility(View.INVISIBLE);
        noResultLayout.setVisibility(View.INVISIBLE);
        searchResultList.setVisibility(View.VISIBLE);
        switch (scrollToPosition) {
            case 1: {
                resultAdapter.setItems(data);
                break;
            }
            case 2: {
                resultAdapter.appendItems(data);
                break;
            }
        }

        if (searchResultList.getCount() == 0) {
            noResultLayout.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // Only showNetworkError hides the spinner again; hideLoading leaves it as it is.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHotWords(List<String> values) {
        hotWordAdapter.setItems(values);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showNetworkError() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Enables the search button with its active colour; scrollToTop undoes this with a lighter
     * colour.
     */
    @Override
    public void onRefreshStarted() {
        searchButton.setEnabled(true);
        searchButton.setTextColor(Color.parseColor("#2A8EFE"));
    }

    @Override
    public void stopLoading() {
        closeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoNetwork() {
        // Clearing the text fires textWatcher, so the presenter receives an empty string.
        keywordInput.setText("");
    }

    @Override
    public void hideNoNetwork() {
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * Reports whether the input's cursor is visible, which onClick turns on when the input is
     * tapped and showError turns off; isCursorVisible needs API 16, hence the lint suppression.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean isLoadingMore() {
        return keywordInput.isCursorVisible();
    }

    @Override
    public void scrollToTop() {
        // Returns to the starting page: results hidden, the first page shown, search disabled,
        // clear icon hidden and the no-result panel hidden.
        searchResultList.setVisibility(View.INVISIBLE);
        page1Layout.setVisibility(View.VISIBLE);
        searchButton.setEnabled(false);
        searchButton.setTextColor(Color.parseColor("#90c2f9"));
        closeIcon.setVisibility(View.INVISIBLE);
        hideNoResult();
    }

    public void hideNoResult() {
        noResultLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == AppResources.IdRes.iv_x) {
            presenter.onLoadFailed();
        } else if (i == AppResources.IdRes.iv_back) {
            KeyboardUtils.hide(this);
            finish();

        } else if (i == AppResources.IdRes.iv_delete_history) {
            //清除历史标签
            presenter.release();

        } else if (i == AppResources.IdRes.tv_search) {
            // Trims the input, so whitespace-only text does nothing; otherwise the spinner is
            // shown and a fresh search starts at page 0.
            KeyboardUtils.hide(this);
            String text = keywordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                showLoading();
                startSearch(text);
            }

        } else if (i == AppResources.IdRes.et_keyword) {
            // Tapping the input shows the cursor again; when it already has text, both the results
            // and the no-result panel are hidden.
            keywordInput.setCursorVisible(true);
            if (!TextUtils.isEmpty(keywordInput.getText())) {
                noResultLayout.setVisibility(View.INVISIBLE);
                searchResultList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the layout is inflated with the
        // manifest theme.
        applyTheme();
        setContentView(AppResources.LayoutRes2.tsd_search);

        listener = TtCloudManager.getSearchNewsActivityListener();
        if(listener!=null){
            // These listener calls run before bindViews, so toolbar setters called from them find
            // null views and store their values for bindViews.
            listener.getSearchNewsView(this, this);
            listener.onCreate(this);
        }

        themeReceiver = new ThemeChangeReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                themeReceiver, new IntentFilter("ttcloudEvent"));

        bindViews();
        setupAdapters();

        this.presenter = new RecommendPresenter(
                CachedSearchRepository.getInstance(
                        HttpSearchRepository.getInstance()), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(themeReceiver);
        if(TtCloudManager.getSearchNewsActivityListener()!=null) {
            TtCloudManager.getSearchNewsActivityListener().onDestroy(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isComplete = false;
        // Only the search action is consumed, returning true even when the text is empty; other
        // actions return false and get default handling. Unlike the search button, this path does
        // not show the spinner.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            isComplete = true;
            String text = keywordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                startSearch(text);
                KeyboardUtils.hide(this);
            }
        }
        return isComplete;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == AppResources.IdRes.lv_hot_search) {
            // A hot word fills the input, moves the cursor to its end and starts a new search at
            // page 0; setText also fires textWatcher.
            String value = (String) parent.getAdapter().getItem(position);
            keywordInput.setText(value);
            keywordInput.setSelection(value.length());
            startSearch(value);
        } else if (parent.getId() == AppResources.IdRes.lv_key_word) {
            presenter.onChannelSelected(position);

        } else if (parent.getId() == AppResources.IdRes.gv_history) {
            // Empty history entries are ignored; the presenter receives the position, not the
            // text.
            String value = (String) parent.getAdapter().getItem(position);
            if (!TextUtils.isEmpty(value)) {
                keywordInput.setText(value);
                keywordInput.setSelection(value.length());
                presenter.onChannelTabSelected(position);
            }

        } else if (parent.getId() == AppResources.IdRes.lv_search_result) {
            presenter.onItemClick(parent, position);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle forwarder looks the listener up again and skips the call when none is
        // registered.
        if(TtCloudManager.getSearchNewsActivityListener()!=null) {
            TtCloudManager.getSearchNewsActivityListener().onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(TtCloudManager.getSearchNewsActivityListener()!=null) {
            TtCloudManager.getSearchNewsActivityListener().onResume(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling stops with the last item visible; for example
        // with 20 items the last visible position must be 19. The raw untrimmed input text is sent
        // as the keyword.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                loadNextPage(keywordInput.getText().toString());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(TtCloudManager.getSearchNewsActivityListener()!=null) {
            TtCloudManager.getSearchNewsActivityListener().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(TtCloudManager.getSearchNewsActivityListener()!=null) {
            TtCloudManager.getSearchNewsActivityListener().onStop(this);
        }
    }

    @Override
    public void setToolBarBackgroundColor(int colorId) {
        // Before bindViews the colour is stored for later; after it, the colour is applied at
        // once.
        if(toolbar==null){
            toolbarColor = colorId;
        }else {
            toolbar.setBackgroundColor(colorId);
        }
    }

    @Override
    public void setToolBarNavigationIcon(int redId) {
        // Same deferral as the toolbar colour: stored until bindViews, then applied directly.
        if(backIcon==null){
            navIconRes = redId;
        }else {
            backIcon.setImageResource(redId);
        }
    }

    /**
     * Re-themes the live views on "ttcloudEvent" instead of recreating the activity. Theme 1
     * selects night and anything else selects default. ThemeUtil then re-applies the theme to the
     * decor view tree.
     */
    class ThemeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            View rootView = getWindow().getDecorView();
            if (TtCloudManager.getCurrentTheme() == 1) {
                setTheme(AppResources.StyleRes.tsd_theme_night);
            } else {
                setTheme(AppResources.StyleRes.tsd_theme_default);
            }
            // getTheme returns the theme just chosen by setTheme, which ThemeUtil then pushes down
            // the view tree from the decor view.
            ThemeUtil.applyTheme(rootView, getTheme());
        }
    }

}
