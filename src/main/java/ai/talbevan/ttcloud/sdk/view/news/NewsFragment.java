/*
 * Shows one news column as a list inside a refresh layout. Requests go out through
 * requester.fetchPage, results come back through NewsCallback into handleResponse, and from there
 * cursors are saved, the banner header is rebuilt and the items reach updateList on the handler's
 * thread. The shared loadType field decides how each result is merged: 1 replaces the list, 2
 * prepends and 3 appends. onCreate must run first to set columnId and dataList, then onCreateView
 * to find refreshLayout, and only then onActivityCreated to build the list and headers. Clicks on
 * items and banner pages open the reader or search activities.
 */
package ai.talbevan.ttcloud.sdk.view.news;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.banner.Banner;
import ai.talbevan.ttcloud.sdk.banner.listener.PageListener;
import ai.talbevan.ttcloud.sdk.model.BuriedPointEvent;
import ai.talbevan.ttcloud.sdk.model.DislikeEvent;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.model.TsdFontSizeEvent;
import ai.talbevan.ttcloud.sdk.remote.ApiEndpoints;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.BannerImageLoader;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.util.LogUtils;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.view.activity.ReadNewsActivity;
import ai.talbevan.ttcloud.sdk.view.activity.SearchNewsActivity;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;
import ai.talbevan.ttcloud.sdk.view.recommend.RecommendHolder;
import ai.talbevan.ttcloud.sdk.widget.LoadingView;
import ai.talbevan.ttcloud.sdk.widget.NestedListView;
import ai.talbevan.ttcloud.sdk.widget.UpdateStateView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.j;

/**
 * Implements the refresh layout's two listener interfaces through the single-letter overrides a(h)
 * and b(h) near the end, along with banner page, retry and item click listeners.
 */
public class NewsFragment extends LazyFragment
        implements PageListener, LoadingView.OnRetryListener,
        AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.g.a_2, com.scwang.smartrefresh.layout.g.c_2 {
    private static final String TAG = NewsFragment.class.getSimpleName();
    /**
     * Created along with the fragment, so it uses the looper of the thread that constructs it. It
     * holds the fragment only weakly.
     */
    private final UiHandler handler = new UiHandler(this);
    LinearLayout searchContainer;
    LinearLayout bannerContainer;
    LinearLayout customerContainer;
    private Context context;
    private Activity activity;
    private NestedListView listView;
    private LoadingView loadingView;
    private UpdateStateView updateStateView;
    private ApiEndpoints requester;
    /**
     * Passed to NewsAdapter in onActivityCreated. onItemClick and the DislikeEvent handler remove
     * entries from it, by object and by index.
     */
    private List<RecommendEntity.Data> dataList;
    private NewsCallback callback;
    private TopTitleEntity.Data columnData;
    private String columnId;
    private int columnIndex;
    /**
     * Counter for load-more requests, raised before each one and never reset here. Pull-down and
     * retry requests always ask for page 0.
     */
    private int page = 0;
    public NewsAdapter adapter;
    private h refreshLayout;
    private RecommendHolder headerListener;
    private FrameLayout bannerFrame;
    /**
     * Holds a view passed to setBannerView before showBanner has created bannerFrame. showBanner
     * adds it once the frame exists.
     */
    private View pendingBannerView;
    private boolean loading;
    /**
     * 1 replaces, 2 prepends and 3 appends, as handled in updateList. It starts at 0, which
     * updateList matches to no case, so only the two calls at its end run.
     */
    private int loadType;
    /**
     * onPageSelected indexes into this list by page position, so it stays index-aligned with the
     * images given to the banner.
     */
    private List<RecommendEntity.Banner> banners;

    /**
     * Packs the column index and the whole serializable column set into the arguments. onCreate
     * reads them back and takes the column at that index.
     */
    public static NewsFragment newInstance(int index, TopTitleEntity.Data data) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt("param1", index);
        args.putSerializable("param2", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Sets the theme before the layout id is used. It relies on onAttach having already stored
        // activity.
        applyTheme();
        return AppResources.LayoutRes2.tsd_fragment_graphic;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingView = (LoadingView) findView(AppResources.IdRes.loading_view);
        updateStateView = (UpdateStateView) findView(AppResources.IdRes.tsd_usv);
        loadingView.setOnRetryListener(this);
        listView = (NestedListView) findView(AppResources.IdRes.listview);
        listView.setOnItemClickListener(this);
        // headerListener reaches the adapter only if setHeaderListener was called before this
        // point.
        adapter = new NewsAdapter(context, dataList, columnData);
        adapter.setCustomHolder(headerListener);
        listView.setAdapter(adapter);
        initHeader();
        lazyLoad();
        // Must follow initHeader, which creates searchContainer.
        initSearchHeader();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields refer to the same activity object.
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assignments through the class name, so these are static fields shared by every instance
        // of those header and footer classes in the process.
        com.scwang.smartrefresh.layout.d.b_2.a = "\u4e0b\u62c9\u53ef\u4ee5\u63a8\u8350";
        com.scwang.smartrefresh.layout.d.b_2.b = "\u6b63\u5728\u63a8\u8350...";
        com.scwang.smartrefresh.layout.d.b_2.c = "\u6b63\u5728\u63a8\u8350...";
        com.scwang.smartrefresh.layout.d.b_2.d = "\u91ca\u653e\u7acb\u5373\u5237\u65b0";
        com.scwang.smartrefresh.layout.d.b_2.e = "\u63a8\u8350\u5b8c\u6210";
        com.scwang.smartrefresh.layout.d.b_2.f = "\u63a8\u8350\u5931\u8d25";
        com.scwang.smartrefresh.layout.d.b_2.g = "\u4e0a\u6b21\u66f4\u65b0 M-d HH:mm";
        com.scwang.smartrefresh.layout.c.b_2.a = "\u4e0a\u62c9\u63a8\u8350\u66f4\u591a";
        com.scwang.smartrefresh.layout.c.b_2.b = "\u91ca\u653e\u7acb\u5373\u52a0\u8f7d";
        com.scwang.smartrefresh.layout.c.b_2.d = "\u52aa\u529b\u63a8\u8350\u4e2d...";
        com.scwang.smartrefresh.layout.c.b_2.c = "\u52aa\u529b\u63a8\u8350\u4e2d...";
        com.scwang.smartrefresh.layout.c.b_2.e = "\u63a8\u8350\u5b8c\u6210";
        com.scwang.smartrefresh.layout.c.b_2.f = "\u63a8\u8350\u5931\u8d25";
        com.scwang.smartrefresh.layout.c.b_2.g = "\u5168\u90e8\u52a0\u8f7d\u5b8c\u6210";
        // Each fragment instance gets its own requester, list and callback.
        requester = new SdkApiImpl();
        dataList = new ArrayList<>();
        callback = new NewsCallback();
        if (getArguments() != null) {
            columnIndex = getArguments().getInt("param1");
            columnData = (TopTitleEntity.Data) getArguments().getSerializable("param2");
        }
        if (columnData != null) {
            // columnId is the decimal string of the chosen column's id, for example 12 becomes
            // "12". It keys the saved cursors and preferences and goes with every request. It
            // stays null when columnData is null.
            columnId = String.valueOf(columnData.columns.get(columnIndex).id);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs before onActivityCreated, so refreshLayout already exists when lazyLoad or loadData
        // use it.
        initRefreshLayout(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, code that reads context or activity sees null.
        context = null;
        activity = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter also counts header rows, and a header added with
        // addHeaderView(View) has null data, so a tap on a header gives null and is ignored.
        RecommendEntity.Data data = (RecommendEntity.Data) parent.getAdapter().getItem(position);
        if (data != null) {
            adapter.notifyDataSetChanged();
            // A seeHere marker is removed, the list scrolls to the top and p() is called, the same
            // call refreshList and loadData make.
            if ("seeHere".equals(data.type)) {
                dataList.remove(data);
                listView.smoothScrollToPosition(0);
                refreshLayout.p();
            } else if ("customType".equals(data.type) && TtCloudManager.getNewsFragmentListener() != null) {
                // The position passed on is the raw list position, header rows included.
                TtCloudManager.getNewsFragmentListener().onCustomItemClick(position, data.customContent);
            } else if ("feed".equals(data.type)) {
                openNews(data);
            }
        }
    }

    private void openNews(RecommendEntity.Data data) {
        if (data != null) {
            if (data.data != null) {
                // Marks the item as read in place before the reader opens.
                data.data.has_read = true;
            }
            RecommendEntity.Data2 data2 = data.data;
            if (data2 != null) {
                // A null iid or alg becomes an empty string. summary goes through String.valueOf,
                // so a null summary becomes the text "null".
                String iid = data2.iid == null ? "" : data2.iid;
                Object alg = data2.alg == null ? "" : data2.alg;
                String summary = String.valueOf(data2.summary);
                Intent intent = new Intent();
                intent.setClass(context, ReadNewsActivity.class);
                intent.putExtra("extra_iid", iid);
                intent.putExtra("extra_column_id", columnId);
                intent.putExtra("extra_summary", summary);
                // Hands a click BuriedPointEvent with the iid and alg to the event bus before the
                // activity starts.
                org.greenrobot.eventbus.c_2.a().c(new BuriedPointEvent("click", iid, alg, null, null));
                startActivity(intent);
            }
        }
    }

    /**
     * save cursor
     */
    private void saveCursors(RecommendEntity response) {
        // Any exception while storing is printed and swallowed, so a failed save never stops the
        // list update.
        try {
            if (response != null) {
                // Saved only when both cursors are present, under keys suffixed with columnId. For
                // column "12" the keys are pre_refreshcursor12 and pre_loadmorecursor12.
                if (response.loadMoreCursor != null && response.refreshCursor != null) {
                    String loadMoreCursor = response.loadMoreCursor;
                    String refreshCursor = response.refreshCursor;
                    PrefsUtils.put(context, "pre_refreshcursor" + columnId, String.valueOf(refreshCursor));
                    PrefsUtils.put(context, "pre_loadmorecursor" + columnId, String.valueOf(loadMoreCursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show the banner of the response
     */
    private void showBanner(RecommendEntity recommendEntity) {
        // A response with no banners changes nothing, so the earlier banner header stays in place.
        if (recommendEntity != null && recommendEntity.banner != null && recommendEntity.banner.size() != 0) {
            final List<String> images = new ArrayList<>();
            final List<String> bannerTitles = new ArrayList<>();
            // The previous list object is emptied before the field moves to the new response's
            // list.
            if (banners != null) {
                banners.clear();
            }
            banners = recommendEntity.banner;
            // Images and titles are built in banner order, so page n maps to banners.get(n).
            for (RecommendEntity.Banner banner : banners) {
                String image = banner.url;
                String title = banner.title;
                images.add(image);
                bannerTitles.add(title);
            }
            View bannerView = View.inflate(context, AppResources.LayoutRes2.tsd_custom_header, null);
            bannerFrame = (FrameLayout) bannerView.findViewById(AppResources.IdRes.container);
            // pendingBannerView is not cleared afterwards, so each later banner rebuild adds the
            // same view into the new frame again.
            if (pendingBannerView != null) {
                setBannerView(pendingBannerView);
            }
            Banner banner = (Banner) bannerView.findViewById(AppResources.IdRes.banner);
            //set  banners
            banner.setImages(images);
            //set  image load
            banner.setImageLoader(new BannerImageLoader());
            banner.setIndicatorStyle(5);
            //set banner title
            banner.setBannerTitles(bannerTitles);
            banner.start();
            //set listener
            banner.setPageListener(this);
            // The new header replaces whatever banner header was shown before.
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView);
        }
    }

    private void initRefreshLayout(View view) {
        com.scwang.smartrefresh.layout.c.b_2 classicsFooter = new com.scwang.smartrefresh.layout.c.b_2(context);
        classicsFooter.c(0);
        refreshLayout = (h) view.findViewById(AppResources.IdRes.refreshLayout);
        refreshLayout.b(new com.scwang.smartrefresh.layout.d.b_2(context));
        refreshLayout.b(classicsFooter);
        // The casts pick between the overloads of b, so the fragment registers itself once for
        // each listener interface.
        refreshLayout.b((com.scwang.smartrefresh.layout.g.c_2) this);
        refreshLayout.b((com.scwang.smartrefresh.layout.g.a_2) this);
        refreshLayout.g(true);
        refreshLayout.h(true);
        // The host listener, if registered, is handed the layout instance.
        if (TtCloudManager.getNewsFragmentListener() != null) {
            TtCloudManager.getNewsFragmentListener().getRefreshLayout(refreshLayout);
        }
        // Read once here, so columnData must already be non-null when the view is created.
        final String searchFlag = columnData.search;
        refreshLayout.b(new com.scwang.smartrefresh.layout.g.b_2() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 kernel, boolean isDragging) {
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.d_2 kernel, float percent, int offset, int headerHeight, int extendHeight) {
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 kernel, float percent, int offset, int headerHeight, int extendHeight) {
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.d_2 kernel, int headerHeight, int extendHeight) {

            }

            @Override
            public void a(e_2 footer, boolean isDragging) {
            }

            @Override
            public void b(e_2 footer, float percent, int offset, int headerHeight, int extendHeight) {
            }

            @Override
            public void a(e_2 footer, float percent, int offset, int headerHeight, int extendHeight) {
                // Reveals the search bar only when the offset is strictly between 10 and 30 (20
                // passes, 10 and 30 do not), the bar is not already shown, this is column 0 and
                // the column's search flag is the string "true".
                if (offset > 10 && offset < 30 && !searchContainer.isShown()) {
                    if (columnIndex == 0) {
                        if ("true".equals(searchFlag)) {
                            searchContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void a(e_2 footer, int footerHeight, int extendHeight) {

            }

            //RefreshLayout Callback
            @Override
            public void a(h refreshLayout) {

            }

            @Override
            public void b(h refreshLayout) {

            }

            @Override
            public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {

            }
        });
    }

    /**
     * update list view
     */
    public void updateList(List<RecommendEntity.Data> list, int type, boolean isNOd) {
        // type 1 replaces the items and shows the new count unless isNOd is set. type 2 shows the
        // count, or 0 when isNOd is set or the list is empty, and then prepends. type 3 appends
        // without any count.
        switch (type) {
            case 1:
                adapter.replaceItems(list);
                if (!isNOd) {
                    if (list != null && list.size() > 0) {
                        // For example, 8 new items with isNOd false show a count of 8 one second
                        // later.
                        showUpdateState(list.size());
                    } else {
                        showUpdateState(0);
                    }
                }
                break;
            case 2:
                if (!isNOd && list != null && list.size() > 0) {
                    showUpdateState(list.size());
                } else {
                    showUpdateState(0);
                }
                adapter.prependItems(list);
                break;
            case 3:
                adapter.appendItems(list);
                break;
        }
        // Called for every type, including 0 and unmatched values.
        refreshLayout.y();
        refreshLayout.z();
    }

    private void showUpdateState(final int count) {
        // The count appears one second after the update, through the view's own message queue.
        updateStateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateStateView.showUpdateCount(count);
            }
        }, 1000);
    }

    private void applyTheme() {
        // Theme value 0 selects the default style, and any other value selects night.
        int theme = TtCloudManager.getCurrentTheme() == 0
                ? AppResources.StyleRes.tsd_theme_default : AppResources.StyleRes.tsd_theme_night;
        activity.setTheme(theme);
    }

    private void initHeader() {
        View header_news = View.inflate(context, AppResources.LayoutRes2.tsd_header_view, null);
        searchContainer = (LinearLayout) header_news.findViewById(AppResources.IdRes.ll_search_container);
        bannerContainer = (LinearLayout) header_news.findViewById(AppResources.IdRes.ll_banner_container);
        customerContainer = (LinearLayout) header_news.findViewById(AppResources.IdRes.ll_customer_container);
        // View.inflate with a null root gives a view with no parent, so this branch does not run
        // for a freshly inflated header.
        ViewGroup parent = (ViewGroup) header_news.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        listView.addHeaderView(header_news);
        // The search bar starts hidden. The offset callback in initRefreshLayout can reveal it,
        // and hideSearchBar hides it again.
        searchContainer.setVisibility(View.GONE);
    }

    //Create Search view
    private void initSearchHeader() {
        View headerView = View.inflate(context, AppResources.LayoutRes2.tsd_header_search, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses context, which is null after onDetach.
                startActivity(new Intent(context, SearchNewsActivity.class));
            }
        });
        ViewGroup parent = (ViewGroup) headerView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        searchContainer.addView(headerView);
    }


    /**
     * Does not call super and writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the call in onStop.
        org.greenrobot.eventbus.c_2.a().a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.c_2.a().b(this);
    }

    @j(a = ThreadMode.MAIN)
    public void onMessageEvent(DislikeEvent event) {
        BaseAdapter adapter = event.adapter;
        // Only the fragment whose adapter sent the event acts. Other instances compare false and
        // ignore it.
        if (this.adapter == adapter) {
            int position = event.position;
            // position indexes dataList directly. An out-of-range index or a missing data entry
            // throws, and the exception is printed so it does not crash the app.
            try {
                String title = dataList.get(position).data.title;
                LogUtils.log(TAG, title);
                dataList.remove(position);
                this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @j(a = ThreadMode.MAIN)
    public void onMessageEvent(TsdFontSizeEvent event) {
        // Stores the new font size globally, then redraws the rows.
        AppConfig.setPageSize(event.font_size);
        //notify data changed
        adapter.notifyDataSetChanged();
    }

    /**
     * clear the saved graphic preference of this column
     */
    private void clearSavedState() {
        // The key is pref_graphic plus columnId, for example pref_graphic12.
        PrefsUtils.remove(AppConfig.getContext(), "pref_graphic" + columnId);
    }

    /**
     * hide search view
     */
    private void hideSearchBar() {
        // The Handler uses the calling thread's looper and hides the bar 550 ms after each
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchContainer.setVisibility(View.GONE);
            }
        }, 550);
    }

    // check whether to jump to detail page or web page
    @Override
    public void onPageSelected(int position) {
        // position indexes banners directly. Any linkType other than 1, 2 or 3 falls through and
        // does nothing.
        String linkUrl = banners.get(position).linkUrl;
        String linkType = banners.get(position).linkType;
        //linkType 1: nothing, 3: news details page, 2: web page
        if (linkType.equals("1"))
            return;
        if (linkType.equals("3")) {
            Intent intent = new Intent();
            intent.setClass(context, ReadNewsActivity.class);
            intent.putExtra("extra_iid", linkUrl);
            intent.putExtra("extra_column_id", columnId);
            startActivity(intent);
        } else if (linkType.equals("2")) {
            Intent intent = new Intent();
            intent.putExtra("extra_url", linkUrl);//website url
            intent.setClass(context, ReadNewsActivity.class);
            // Started through context instead of the fragment, unlike the detail-page branch.
            context.startActivity(intent);
        }
    }

    public void setHeaderListener(RecommendHolder headerListener) {
        this.headerListener = headerListener;
    }

    /**
     * set a custom view into the banner header
     */
    public void setBannerView(View view) {
        // Before showBanner has run, the view is only remembered. After that it is detached from
        // any old parent and added at once.
        if (bannerFrame == null) {
            pendingBannerView = view;
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
            bannerFrame.addView(view);
        }
    }

    // action pull down refresh
    @Override
    public void a(h layout) {
        // An empty adapter forces type 1 so the first result replaces the list. Otherwise loadType
        // keeps its last value, normally 2 after a result handled by the callback's c method, so a
        // pull-down prepends.
        if (adapter.items.size() == 0) {
            loadType = 1;
        }
        // Waits one second, then always requests page 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requester.fetchPage(callback, columnId, 0, loadType);
            }
        }, 1000);
    }

    // loading more
    @Override
    public void b(h refreshLayout) {
        // Sets append mode and asks for the next page. The first load-more asks for page 1.
        loadType = 3;
        page++;
        requester.fetchPage(callback, columnId, page, loadType);
    }

    /**
     * handle data, store cursors, update list view
     */
    public synchronized void handleResponse(String s, final int type, final boolean isNoD) {
        // Synchronized on the fragment, so two responses are parsed one at a time. The item list
        // is read on the calling thread, and a worker thread then queues the list update on the
        // handler.
        if (s != null) {
            try {
                RecommendEntity recommendEntity = JsonUtil.fromJson(s, RecommendEntity.class);
                if (recommendEntity != null) {
                    final List<RecommendEntity.Data> list = recommendEntity.data;
                    if (list != null && list.size() > 0) {
                        // Cursors are saved only when the response has items.
                        saveCursors(recommendEntity);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The host's onRefresh runs on this worker thread, and only for a
                            // non-empty list.
                            if (TtCloudManager.getNewsFragmentListener() != null) {
                                if (list != null && list.size() > 0) {
                                    TtCloudManager.getNewsFragmentListener().onRefresh(columnIndex, list);
                                }
                            }
                            // Message 1000 makes UiHandler call notifyDataSetChanged. The
                            // updateList runnable is queued after it, so the items change only
                            // after that first notify.
                            Message message = new Message();
                            message.what = 1000;
                            handler.sendMessage(message);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateList(list, type, isNoD);
                                }
                            });
                        }
                    }).start();
                    // customer bannerView
                    showBanner(recommendEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure still makes the same two layout calls that end updateList.
                refreshLayout.y();
                refreshLayout.z();
            }
        }
        // Reset whether or not s was null.
        loading = false;
    }

    public void refreshList() {
        refreshLayout.p();
    }

    // LazyFragment
    @Override
    protected void loadData() {
        //refresh data
        loadType = 1;
        // Type 1 makes the first loaded page replace the list.
        refreshLayout.p();
    }

    // LoadingView retry callback
    @Override
    public void onRetry() {
        // Clears the column's saved graphic preference, shows the loading state and asks for page
        // 0 at once, with no delay.
        clearSavedState();
        loadingView.setState(LoadingView.LoadingState.ing);
        loadType = 1;
        requester.fetchPage(callback, columnId, 0, loadType);
    }

    /**
     * request callback for the news list
     */
    private final class NewsCallback extends com.lzy.a.c.c_2 {
        @Override
        public void a(com.lzy.a.i.d_2<String> response) {
            super.a(response);
            hideSearchBar();
            // A network error shows after two seconds, but only when response.b() is an
            // UnknownHostException.
            if (response.b() instanceof UnknownHostException) {
                updateStateView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateStateView.showNetworkError();
                    }
                }, 2000L);
            }
            refreshLayout.z();
            refreshLayout.y();
            // The error page shows only when the adapter is empty, so existing items stay visible.
            if (adapter.items.size() == 0) {
                loadingView.setState(LoadingView.LoadingState.error);
            }
        }

        @Override
        public void b(com.lzy.a.i.d_2<String> response) {
            super.b(response);
            hideSearchBar();
            // Acts only while loadType is 1 and passes isNoD true, so the items are replaced
            // without a count. loadType is left at 1.
            if (loadType == 1) {
                String s = response.a();
                loadingView.setState(LoadingView.LoadingState.done);
                handleResponse(s, loadType, true);
            }
        }

        @Override
        public void c(com.lzy.a.i.d_2<String> response) {
            hideSearchBar();
            String s = response.a();
            loadingView.setState(LoadingView.LoadingState.done);
            // loadType is read before it is changed. A load-more result with loadType 3 is
            // appended, and then loadType becomes 2, so the next pull-down prepends.
            handleResponse(s, loadType, false);
            loadType = 2;
        }
    }

    /**
     * Handles only message 1000. Messages that arrive after the fragment has been collected are
     * dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<NewsFragment> fragmentRef;

        private UiHandler(NewsFragment fragment) {
            // A weak reference, so pending messages do not keep the fragment alive.
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1000:
                        fragment.adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
