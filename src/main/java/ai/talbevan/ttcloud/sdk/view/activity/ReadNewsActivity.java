/*
 * Shows one article in a WebView with a comment list below it, and serves as the view that
 * ReadNewsPresenter drives through the ReadNewsView and ArticleView callbacks. onCreate first
 * gives the host listener from TtCloudManager a chance to customise the screen, then applies the
 * stored theme, inflates the layout, binds the views, reads the intent extras, attaches itself to
 * the presenter and asks it to load. Customisation setters called before the views exist store
 * their values in fields, and initViews applies them. Lifecycle events, and throttled taps on the
 * toolbar, are forwarded to the host listener whenever one is registered.
 */
package ai.talbevan.ttcloud.sdk.view.activity;

import ai.talbevan.ttcloud.api.ReadNewsActivityListener;
import ai.talbevan.ttcloud.api.ReadNewsView;
import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.colorUi.util.ThemeUtil;
import ai.talbevan.ttcloud.sdk.comment.ReadNewsPresenter;
import ai.talbevan.ttcloud.sdk.model.SubCommentEntity;
import ai.talbevan.ttcloud.sdk.swipeBack.SwipeBackActivity;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.KeyboardUtils;
import ai.talbevan.ttcloud.sdk.util.LogUtils;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.util.StatusBarUtil;
import ai.talbevan.ttcloud.sdk.util.ThrottledClickListener;
import ai.talbevan.ttcloud.sdk.util.ToastUtils;
import ai.talbevan.ttcloud.sdk.view.ArticleView;
import ai.talbevan.ttcloud.sdk.view.adapter.SubCommentAdapter;
import ai.talbevan.ttcloud.sdk.view.widget.TsdReaderLinearLayout;
import ai.talbevan.ttcloud.sdk.widget.CommentInputFragment;
import ai.talbevan.ttcloud.sdk.widget.CompatToolbar;
import ai.talbevan.ttcloud.sdk.widget.DetailScrollView;
import ai.talbevan.ttcloud.sdk.widget.DetailWebView;
import ai.talbevan.ttcloud.sdk.widget.SubCommentsWidget2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.a.h;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReadNewsActivity extends SwipeBackActivity implements
        ReadNewsView, ArticleView, SubCommentsWidget2.StatusListener, CommentInputFragment.PublishListener,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    private static final String TAG = ReadNewsActivity.class.getSimpleName();

    public ReadNewsPresenter presenter;
    private Context context;
    private DetailWebView webView;
    private DetailScrollView scrollView;
    private SubCommentsWidget2 subCommentsWidget;
    private TextView titleView;
    private ListView listView;
    private SubCommentAdapter subCommentAdapter;
    private ProgressBar progressBar;

    private LinearLayout bottomBar;
    private ImageView shareButton;

    /**
     * Article id from the "extra_iid" extra. parseIntent also writes it to preferences under
     * "iid", and loadData hands it to the presenter.
     */
    public String iid;
    private String columnId;
    private String url;
    public CommentInputFragment commentDialog;
    private String summary;
    private String likedToast;
    private String completeToast;

    private ImageButton upButton;
    private RelativeLayout container;

    private TextView commentCountView;
    private CompatToolbar toolbar;
    private String firstImageUrl;

    private ReadNewsActivityListener listener;
    /**
     * Hide requests that arrive before the views are bound. hideComment and hideLikeView set these
     * flags, and initViews reads them.
     */
    private boolean commentHidden = false;
    private boolean likeHidden = false;
    private TsdReaderLinearLayout rootLayout;

    /**
     * likeImageRes is applied only in initViews. likeActiveImageRes is used when hideEmptyView
     * switches the up button. A value of 0 keeps the drawable from the layout.
     */
    private int likeImageRes;
    private int likeActiveImageRes;

    /**
     * Toolbar and share customisation stored by the setters while the views are still null.
     * initViews applies each one that is non-zero.
     */
    private int shareImageRes;
    private int toolbarNavigationIcon;
    private int toolbarBackgroundColor;
    private int toolbarTitleColor;
    private int toolbarMenuRes;
    private FrameLayout likeLayout;
    private View footerView;

    /**
     * Runs after initViews, so context is still null during view binding. It is set here before
     * parseIntent, which writes preferences through it.
     */
    private void initState() {

        context = this;
        loadToastStrings();
        parseIntent();
    }

    /**
     * Reads the strings through AppConfig's context rather than this activity's.
     */
    private void loadToastStrings() {
        likedToast = AppConfig.getContext().getResources().getString(AppResources.StringRes2.tsd_toast_liked);
        completeToast = AppConfig.getContext().getResources().getString(AppResources.StringRes2.tsd_toast_complete);
    }

    /**
     * Pads the container's top by the status bar height so its content starts below the bar.
     */
    private void applyStatusBarPadding() {
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        container.setPadding(0, statusHeight, 0, 0);
    }

    /**
     * Binds the views, applies any customisation stored before binding, wires the listeners,
     * configures the WebView, and applies the day or night background from preferences.
     */
    private void initViews() {

        rootLayout = (TsdReaderLinearLayout) findViewById(AppResources.IdRes.root);
        toolbar = (CompatToolbar) findViewById(AppResources.IdRes.toolbar);

        if (toolbarNavigationIcon != 0) {
            toolbar.setNavigationIcon(toolbarNavigationIcon);
        }

        // A custom menu replaces the current items, so the menu is cleared first. Without one, the
        // default "more" menu is inflated.
        if (toolbarMenuRes != 0 ) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(toolbarMenuRes);
        } else {
            toolbar.inflateMenu(AppResources.MenuRes.tsd_menu_more);
        }

        // Repeated taps on the toolbar are forwarded to the host listener
        toolbar.setOnClickListener(new ThrottledClickListener(3, 500) {
            @Override
            public void onThrottledClick(View v) {
                if (TtCloudManager.getReadNewsActivityListener() != null) {
                    TtCloudManager.getReadNewsActivityListener().onMultipleClick(ReadNewsActivity.this, ReadNewsActivity.this);
                }
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the "more" item is handled here. Returning false for any other item leaves
                // it to the toolbar's default handling.
                if (item.getItemId() == AppResources.IdRes.tsd_menu_more) {

                    presenter.onShareMenuClick(item, toolbar, firstImageUrl);
                    return true;
                }

                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (toolbarBackgroundColor != 0) {
            toolbar.setBackgroundColor(toolbarBackgroundColor);
        }

        scrollView = (DetailScrollView) findViewById(AppResources.IdRes.detail_scroll_view);
        container = (RelativeLayout) findViewById(AppResources.IdRes.rl_container);
        webView = (DetailWebView) findViewById(AppResources.IdRes.tsd_webview);
        subCommentsWidget = (SubCommentsWidget2) findViewById(AppResources.IdRes.contents_widget);
        titleView = (TextView) findViewById(AppResources.IdRes.tv_title);
        if (toolbarTitleColor != 0 ) {
            titleView.setTextColor(toolbarTitleColor);
        }
        final ImageView backButton = (ImageView) findViewById(AppResources.IdRes.iv_back);
        listView = (ListView) findViewById(AppResources.IdRes.listview);
        commentCountView = (TextView) findViewById(AppResources.IdRes.tv_count);
        progressBar = (ProgressBar) findViewById(AppResources.IdRes.progressBar);
        bottomBar = (LinearLayout) findViewById(AppResources.IdRes.bottom_bar);

        // Applies a hideComment request that was made before bottomBar existed.
        if (commentHidden) {
            bottomBar.setVisibility(View.GONE);
        }

        upButton = (ImageButton) findViewById(AppResources.IdRes.btn_up);

        if (likeImageRes != 0) {
            upButton.setImageResource(likeImageRes);
        }

        shareButton = (ImageView) findViewById(AppResources.IdRes.iv_share);

        if (shareImageRes != 0) {
            shareButton.setImageResource(shareImageRes);
        }

        likeLayout = (FrameLayout) findViewById(AppResources.IdRes.fl_up);

        if (likeHidden) {
            likeLayout.setVisibility(View.GONE);
        }

        applyStatusBarPadding();

        addJsBridge();
        configureWebSettings();
        setWebViewClient();
        setWebChromeClient();
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        subCommentsWidget.setEnabled(true);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        subCommentsWidget.setOnStatusListener(this);

        // Uses the same "pre_theme" key as applyTheme. A value of 0 means day, and any other value
        // means night.
        int theme = (int) PrefsUtils.get(this, "pre_theme", 0);

        if (theme == 0) {
            applyDayTheme();
        } else {
            applyNightTheme();
        }

        // This hides ib_share, a different view from the iv_share button bound above.
        if (AppConfig.isShareHidden()) {
            findViewById(AppResources.IdRes.ib_share).setVisibility(View.INVISIBLE);
        }

        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * If "extra_iid" or "extra_url" is absent, that field gets null. columnId and summary are only
     * assigned when their extras are present, so they stay null otherwise.
     */
    private void parseIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            iid = intent.getStringExtra("extra_iid");
            PrefsUtils.put(context, "iid", iid);
            if (intent.hasExtra("extra_column_id")) {
                columnId = intent.getStringExtra("extra_column_id");
            }

            url = intent.getStringExtra("extra_url");

            if (intent.hasExtra("extra_summary")) {
                summary = intent.getStringExtra("extra_summary");
            }
        }
    }

    /**
     * Turns on JavaScript, DOM storage and databases for the article page, and allows mixed
     * content in compatibility mode on Lollipop and later.
     */
    private void configureWebSettings() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultFixedFontSize(16);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Sets the user agent to the string the WebView already reports, so it does not change.
        webSettings.setUserAgentString(webView.getSettings()
                .getUserAgentString());
        webSettings.setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // These setters exist from API 16, which is why the check is SDK_INT > 15. They stop
        // scripts in file: URLs from reading other file or universal origins.
        if (Build.VERSION.SDK_INT > 15) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

    }

    private void setWebViewClient() {

        webView.setWebViewClient(new ReadNewsWebViewClient());
    }

    private void setWebChromeClient() {

        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void addJsBridge() {
        // Exposes this activity to page scripts under the name "talbevan". Page JavaScript can
        // call only methods marked @JavascriptInterface, such as getImagesFromHtml.
        webView.addJavascriptInterface(this, "talbevan");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Below API 17 the WebView registers its own searchBoxJavaBridge_ interface, and this
        // removes it.
        if (Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * Must run before setContentView so the chosen style applies to the inflated views.
     */
    private void applyTheme() {

        int theme = (int) PrefsUtils.get(this, "pre_theme", 0);

        setTheme(theme == 0 ? AppResources.StyleRes.tsd_theme_default : AppResources.StyleRes.tsd_theme_night);

    }

    /**
     * Hands the values from parseIntent to the presenter, which starts loading.
     */
    private void loadData() {

        if( presenter != null ) {
            presenter.init(iid, columnId, url, summary);
        }
    }

    /**
     * Writes the same count both to the bottom bar and to the comments widget's counter.
     */
    @Override
    public void showCommentCount(int count) {
        commentCountView.setVisibility(View.VISIBLE);
        commentCountView.setText( String.valueOf(count) );
        subCommentsWidget.countText.setVisibility(View.VISIBLE);
        subCommentsWidget.countText.setText(String.valueOf(count) );
    }

    @Override
    public void addSubComment(SubCommentEntity entity) {
        subCommentsWidget.bindComment(entity);
    }

    /**
     * Forwards the clicked position to the presenter's showCommentCount.
     */
    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
        presenter.showCommentCount(position);
    }

    /**
     * Loads the given string into the WebView as a URL.
     */
    @Override
    public void showMessage(String message) {
        webView.loadUrl(message);
    }

    /**
     * The first call creates the adapter around the given list. Later calls only notify it, so
     * their argument is ignored and the presenter must change the original list instance for
     * updates to show.
     */
    @Override
    public void showSubComments(List<SubCommentEntity> subComments) {

        if (subCommentAdapter == null) {
            subCommentAdapter = new SubCommentAdapter(context, subComments);
            listView.setAdapter(subCommentAdapter);
        } else {
            subCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls y() on the refresh layout, then asks the presenter to reload.
     */
    @Override
    public boolean onRefreshRequest(h refreshLayout) {

        refreshLayout.y();
        presenter.reload();

        return false;
    }

    /**
     * showNoComments, showProgress, hideProgress and showLoadFailed only set the WebView text
     * size: SMALLER, LARGER, LARGEST and NORMAL respectively.
     */
    @Override
    public void showNoComments() {
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A themeMode of 1 selects night, and any other value selects day. The presenter is notified
     * first, then the style is set and the WebView background changed. ThemeUtil finally
     * re-applies the new theme across the decor view.
     */
    @Override
    public void setLikeCount(int themeMode) {
        View decorView = getWindow().getDecorView();
        if (themeMode == 1) {

            presenter.onThemeChanged();
            setTheme( AppResources.StyleRes.tsd_theme_night );
            applyNightTheme();

        } else {

            presenter.onThemeChanged();
            setTheme( AppResources.StyleRes.tsd_theme_default );
            applyDayTheme();
        }

        ThemeUtil.applyTheme(decorView, this.getTheme());
    }

    @Override
    public void showNick(String nick) {
        titleView.setText(nick);
    }

    @Override
    public void setSubComments(List<SubCommentEntity> subComments) {
        subCommentsWidget.updateComments(subComments);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetworkError() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An empty or null message opens an empty input. Otherwise the hint is prefixed with "回复". The
     * dialog is kept in commentDialog, and showLogin and refreshData dereference it, so they need
     * this to have run first.
     */
    @Override
    public void setContent(String message) {

        if (TextUtils.isEmpty(message)) {
            commentDialog = CommentInputFragment.newInstance("");
        } else {
            commentDialog = CommentInputFragment.newInstance("回复" + message);
        }

        commentDialog.setListener(this);
        commentDialog.show(getSupportFragmentManager(), "dialog");
    }

    public void clickUp(View view) {
        presenter.onLikeClick();
    }


    @Override
    public void showAvatar(String avatarUrl) {
        subCommentsWidget.setReplyCount(avatarUrl);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The content is trimmed only for the emptiness check. Non-blank content goes to
     * presenter.showNick untrimmed, and a null content would throw here.
     */
    @Override
    public void onPublish(String content) {
        if( TextUtils.isEmpty( content.trim() )) {

            ToastUtils.show(context, "评论内容不能为空!");
        }
        else presenter.showNick(content);
    }

    @Override
    public void showProgress() {
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
    }

    @Override
    public void hideProgress() {
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
    }

    /**
     * Called by page JavaScript through the bridge, on a WebView thread rather than the UI thread.
     * It takes element 0 of a JSON array, so '["a.jpg","b.jpg"]' gives "a.jpg", and an empty array
     * gives "". Malformed JSON only prints the stack trace and leaves firstImageUrl unchanged.
     */
    @android.webkit.JavascriptInterface
    public void getImagesFromHtml(String imgArray) {

        try {
            firstImageUrl = new JSONArray(imgArray).optString(0);
            presenter.setShareImageUrl(firstImageUrl);
            LogUtils.log(TAG, "This method is called!" +firstImageUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoadFailed() {
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
    }

    @Override
    public void hideComment() {

        // Before the views exist, remember the request for initViews
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        } else {
            commentHidden = true;
        }

    }

    /**
     * Same deferral as hideComment. Before binding, the request is recorded for initViews.
     */
    @Override
    public void hideLikeView() {
        if (likeLayout != null) {
            likeLayout.setVisibility(View.GONE);
        } else {
            likeHidden = true;
        }

    }

    /**
     * Needs the views to be bound, because bottomBar is used without a null check.
     */
    @Override
    public void showRefreshing() {
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void stopRefresh() {

    }

    /**
     * Shows the liked toast that loadToastStrings loaded.
     */
    @Override
    public void showEmptyView() {
        ToastUtils.show(AppConfig.getContext(), likedToast);
    }


    /**
     * Switches the up button to the active drawable the host supplied. If the host set none, it
     * falls back to the red favourite icon.
     */
    @Override
    public void hideEmptyView() {
        if (likeActiveImageRes != 0) {
            upButton.setImageResource(likeActiveImageRes);
        } else {
            upButton.setImageResource(AppResources.DrawableRes2.ic_favorite_red_24dp);
        }

    }

    /**
     * Needs showSubComments to have created the adapter, which is null before that.
     */
    @Override
    public void showInputBox() {
        subCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a freshly inflated "all complete" footer each time. footerView keeps only the latest
     * one, and that is the footer onPageStarted removes.
     */
    @Override
    public void clearInput() {

        footerView = View.inflate(context,
                AppResources.LayoutRes2.tsd_item_all_complete, null);

        listView.addFooterView(footerView);
    }

    @Override
    public void showLogin() {
        commentDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The share button passes firstImageUrl, which stays null until page JavaScript reports images
     * through getImagesFromHtml.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.iv_back) {
            finish();
        } else if (id == AppResources.IdRes.iv_share) {
            presenter.showMessage(firstImageUrl);
        }
    }

    /**
     * The order matters. The host listener gets this view before the layout exists, so its setters
     * only store values. The theme is set before inflation. The presenter is created before
     * initViews wires the menu click that uses it. attachView follows initState so the intent
     * fields are set, and loadData runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listener = TtCloudManager.getReadNewsActivityListener();

        if (listener != null) {
            listener.getReadNewsView(this, this);
        }

        applyTheme();
        initSwipeBack();
        setContentView(AppResources.LayoutRes2.tsd_activity_read_news);

        if (listener != null) {
            listener.onCreate(this);
        }

        presenter = new ReadNewsPresenter();
        initViews();
        initState();

        presenter.attachView(this);

        presenter.getContext();

        loadData();
    }

    /**
     * Releases the presenter first, then tells the host listener, if one is registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.onDestroy();
        if (TtCloudManager.getReadNewsActivityListener() != null) {
            TtCloudManager.getReadNewsActivityListener().onDestroy(this);
        }
    }

    /**
     * On Done it shows the completion toast, hides the keyboard through context cast to Activity,
     * and consumes the event. Other actions return false and are left to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ToastUtils.show(AppConfig.getContext(), completeToast);
            KeyboardUtils.hideKeyboard((Activity) context);

            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        presenter.onCommentClick(view, position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TtCloudManager.getReadNewsActivityListener() != null) {
            TtCloudManager.getReadNewsActivityListener().onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TtCloudManager.getReadNewsActivityListener() != null) {
            TtCloudManager.getReadNewsActivityListener().onResume(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Asks for more only when scrolling settles with the last adapter position visible. getCount
     * includes any footer, so with 20 comments plus the complete footer the count is 21 and
     * position 20 must be visible.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {

            presenter.loadMoreComments();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (TtCloudManager.getReadNewsActivityListener() != null) {
            TtCloudManager.getReadNewsActivityListener().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (TtCloudManager.getReadNewsActivityListener() != null) {
            TtCloudManager.getReadNewsActivityListener().onStop(this);
        }
    }

    public void openShare(View view) {
    }

    /**
     * Reports whether the comments widget is expanded.
     */
    @Override
    public boolean isLoggedIn() {
        return subCommentsWidget.isExpanded();
    }

    @Override
    public void showPublishDialog() {
        subCommentsWidget.expand();
    }

    /**
     * Only hides the soft keyboard.
     */
    @Override
    public void scrollToTop() {

        KeyboardUtils.hideKeyboard(ReadNewsActivity.this);
    }

    /**
     * Needs setContent to have created commentDialog.
     */
    @Override
    public void refreshData() {
        commentDialog.showProgress();
    }

    /**
     * Only stores the ids. Calling this after initViews leaves the current icon unchanged until
     * hideEmptyView swaps in the active one.
     */
    @Override
    public void setLikeImageRes(int imageResId, int activeImageResId) {
        likeImageRes = imageResId;
        likeActiveImageRes = activeImageResId;
    }

    /**
     * The toolbar and title setters below follow the same pattern. Before binding they store the
     * value for initViews, and after binding they apply it directly.
     */
    @Override
    public void setShareImageRes(int imageResId) {
        if (shareButton == null) {
            shareImageRes = imageResId;
        } else {
            shareButton.setImageResource(imageResId);
        }

    }

    @Override
    public void setToolBarBackgroundColor(int color) {
        if (toolbar == null) {
            toolbarBackgroundColor = color;
        } else {
            toolbar.setBackgroundColor(color);
        }
    }

    @Override
    public void setToolBarBackgroundResource(int resId) {

    }

    @Override
    public void setToolBarInflateMenu(int resId) {

        if (toolbar == null) {
            toolbarMenuRes = resId;
        } else {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(resId);
        }
    }

    @Override
    public void setToolBarNavigationIcon(int iconResId) {
        if (toolbar == null) {
            toolbarNavigationIcon = iconResId;
        } else {
            toolbar.setNavigationIcon(iconResId);
        }
    }

    @Override
    public void setToolBarTitleColor(int titleColor) {
        if (titleView == null) {
            toolbarTitleColor = titleColor;
        } else {
            titleView.setTextColor(titleColor);
        }
    }

    /**
     * A centred "发布成功!" toast. The publish icon is inserted at index 0 of the toast's default
     * LinearLayout view, so it sits before the text.
     */
    @Override
    public void finishLoadMore() {
        final Toast toast = Toast.makeText(context, "发布成功!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0 ,0);
        LinearLayout view = (LinearLayout) toast.getView();
        ImageView icon = new ImageView(context);
        icon.setImageResource(AppResources.DrawableRes2.tsd_toast_publish);
        view.addView(icon, 0);
        toast.show();
    }

    @Override
    public void onExpanded() {

    }

    @Override
    public void onCollapsed() {
        presenter.onCommentsCollapsed();
    }

    /**
     * The night and day themes differ here only in the WebView background colour.
     */
    public void applyNightTheme() {
        webView.setBackgroundColor(getResources().getColor(AppResources.ColorRes2.tsd_color_252525));
    }

    public void writeCommentClick(View view) {
        presenter.writeCommentClick();
    }

    public void applyDayTheme() {
        webView.setBackgroundColor(getResources().getColor(AppResources.ColorRes2.tsd_color_ffffff));
    }

    /**
     * onPageStarted resets the scroll view and removes the last complete footer. onPageFinished
     * informs the presenter, reveals the scroll view, and sets rootLayout.interceptTouchEvents to
     * false so it stops intercepting touches.
     */
    private class ReadNewsWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            scrollView.reset();
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            presenter.onPageFinished(view, url);
            scrollView.setVisibility(View.VISIBLE);
            rootLayout.interceptTouchEvents = false;
        }
    }


}
