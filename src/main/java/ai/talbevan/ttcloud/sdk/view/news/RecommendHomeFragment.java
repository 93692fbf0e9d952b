/*
 * Fragment that shows one column's recommendation feed in a ListView and fetches pages through
 * ApiEndpoints.postColumnEvent. A refresh, retry or sub-column change sets firstPage, starts a new
 * sessionId and asks for offset 0. A load-more adds 6 to pageOffset and reuses the session. Each
 * response goes through ResponseCallback to handleResponse, which parses it, stores the raw text
 * per tab and either replaces or extends items, the list the RecommendAdapter shares. On creation
 * the stored text is shown before lazyLoad, and the adapter's player follows the pause, resume and
 * destroy callbacks.
 */
package ai.talbevan.ttcloud.sdk.view.news;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.remote.ApiEndpoints;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import ai.talbevan.ttcloud.sdk.util.DateUtils;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.model.BuriedPointEvent;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.model.StopVideoEvent;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.view.activity.ReadNewsActivity;
import ai.talbevan.ttcloud.sdk.view.adapter.RecommendAdapter;
import ai.talbevan.ttcloud.sdk.widget.LoadingView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.j;

/**
 * 资讯主页Fragment
 */

public class RecommendHomeFragment extends LazyFragment implements RecommendAdapter.LoadListener,
        LoadingView.OnRetryListener, AdapterView.OnItemClickListener,
        com.scwang.smartrefresh.layout.g.a_2, com.scwang.smartrefresh.layout.g.c_2 {


    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public ListView listView;
    public Context context;
    private String sessionId;
    private h refreshLayout;
    /**
     * Offset sent with load-more requests. It grows by 6 per load and is reset to 0 when a
     * first-page response is handled.
     */
    private int pageOffset = 0;
    /**
     * Stays empty until a response or a cache entry exists. The failure callback shows the error
     * state only while it is empty.
     */
    private String lastResponse; //记录数据请求结果
    /**
     * Also suffixes the preference key, so each tab keeps its own cached response.
     */
    private int tabIndex; // Tab索引记录属于第几个tab
    private RecommendAdapter adapter;
    private TopTitleEntity.Columns columns;
    /**
     * Sub-column index sent with every request. It starts at 0 and is changed only by
     * selectSubColumn.
     */
    private int selectedIndex;
    /**
     * Shared between the request methods and handleResponse. When true, the next response replaces
     * the list; when false, it is appended. It starts true, so the cached response shown on
     * creation fills an empty list.
     */
    private boolean firstPage = true;
    /**
     * Brings the adapter redraw from the worker thread in refreshVisibleItems back onto the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same list object is handed to the adapter in onCreate, so changes here show after
     * notifyDataSetChanged.
     */
    private List<RecommendEntity.Data> items;
    private LoadingView loadingView;

    private ApiEndpoints dataService;
    private ResponseCallback callback;

    @Override
    public void onRetry() {
        loadingView.setState(LoadingView.LoadingState.ing);
        AnalyticsReporter.reportRefresh("recommend");
        firstPage = true;
        sessionId = DateUtils.getCurrentTime();
        dataService.postColumnEvent(callback, 0, sessionId, columns, selectedIndex);
    }

    /**
     * 创建新的实例
     *
     * @param columnIndex Tab索引
     * @param columns 栏目
     * @return 返回RecommendHomeFragment对象
     */
    public static RecommendHomeFragment newInstance(int columnIndex, TopTitleEntity.Columns columns) {
        // The column index and columns go into the argument bundle, so onCreate can read them
        // again when the platform recreates the fragment.
        RecommendHomeFragment fragment = new RecommendHomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, columnIndex);
        args.putSerializable(ARG_PARAM2, columns);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes2.tsd_fragment_recommend_home;
    }

    /**
     * 保存Context
     * @param activity 父类的activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter built in onCreate, which the platform calls after onAttach. It is
        // cleared again in onDetach.
        context = activity;
    }

    /**
     * 初始化数据列表、请求回调、参数和适配器
     * @param savedInstanceState instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        items = new ArrayList<>();
        callback = new ResponseCallback();
        dataService = new SdkApiImpl();
        if (getArguments() != null) {
            tabIndex = getArguments().getInt(ARG_PARAM1);
            columns = (TopTitleEntity.Columns) getArguments().getSerializable(ARG_PARAM2);
            // A missing columns argument becomes an empty Columns, so the subColumns read below
            // has an object to read from.
            if (columns == null){
                columns = new TopTitleEntity.Columns();
            }
        }

        List<TopTitleEntity.SubColumns> mSubColumns = columns.subColumns;
        // The adapter receives the items list itself. It reports back to this fragment through
        // onLoad.
        adapter=new RecommendAdapter(context,items, mSubColumns);
        adapter.setLoadListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        initRefreshLayout(view);
        return view;
    }

    /**
     * 初始化下拉刷新布局
     * @param view 根视图
     */
    private void initRefreshLayout(View view) {
        com.scwang.smartrefresh.layout.c.b_2 header = new com.scwang.smartrefresh.layout.c.b_2(context);
        header.c(0);
        refreshLayout = (h) view.findViewById(AppResources.IdRes.rl_modulename_refresh);
        refreshLayout.b(new com.scwang.smartrefresh.layout.d.b_2(context));
        refreshLayout.b(header);
        //刷新，加载
        refreshLayout.b((com.scwang.smartrefresh.layout.g.c_2) this);
        refreshLayout.b((com.scwang.smartrefresh.layout.g.a_2) this);

    }

    /**
     * 更新选择模块
     * @param selected 选择
     */
    private void updateSelection(int selected) {
        List<TopTitleEntity.SubColumns> subColumns = columns.subColumns;
        if (subColumns != null) {
            // Marks only the chosen index as selected. With three sub-columns and selected 1, the
            // flags become false, true, false. An index outside the list leaves every flag false.
            for (int i = 0; i < subColumns.size(); i++) {
                TopTitleEntity.SubColumns subColumn = subColumns.get(i);
                subColumn.isSelected = (i == selected);
            }
        }
    }

    /**
     * 为session创建唯一的id值
     * @return 返回时间
     */
    private String ensureSessionId() {
        // Keeps the current session so load-more pages share the id of the last refresh. A new one
        // is created only when none exists yet.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = DateUtils.getCurrentTime();
        }
        return sessionId;
    }

    @Override
    public void onLoad() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择子栏目并重新请求数据
     * @param category 子栏目索引
     */
    public void selectSubColumn(final int category) {
        // The index is stored so later refreshes and load-more requests stay on this sub-column.
        selectedIndex = category;
        updateSelection(category);
        firstPage = true;
        sessionId = DateUtils.getCurrentTime();
        // Starts again at offset 0 with a new session, and firstPage makes the response replace
        // the list.
        dataService.postColumnEvent(callback, 0, sessionId, columns, category);
    }

    /**
     * 下拉刷新
     * @param refreshLayout 刷新控制
     */
    @Override
    public void a(h refreshLayout) {
        AnalyticsReporter.reportRefresh("recommend");
        // Resets paging: offset 0, firstPage true and a fresh session id, so the reply replaces
        // the current rows.
        firstPage = true;
        sessionId = DateUtils.getCurrentTime();
        dataService.postColumnEvent(callback, 0, sessionId, columns, selectedIndex);
    }

    /**
     * 处理加载的新闻内容
     * @param response 回应
     * @param fromLocal 是否来自本地缓存
     */
    public synchronized void handleResponse(String response, boolean fromLocal) {
        try {
            // An empty string, such as the default when no cache exists yet, is replaced by
            // "error" before parsing. If parsing throws, the catch below prints the exception, and
            // nothing is cached or added.
            if (response.equals("")) {
                response = "error";
            }
            RecommendEntity recommendEntity = JsonUtil.fromJson(response, RecommendEntity.class);
            // Written only after parsing returns. It always holds the latest response, so after a
            // load-more it contains just that page.
            PrefsUtils.put(context, "pref_recommended_Home" + tabIndex, response);
            lastResponse = response;
            // Example: a refresh reply clears the list and resets pageOffset. Two load-more
            // replies after it, sent with offsets 6 and 12, are appended in order.
            if (firstPage) {
                items.clear();
                pageOffset = 0;
            }
            items.addAll(recommendEntity.data);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        refreshLayout.p();
    }

    /**
     * 上拉加载更多
     * @param refreshLayout 控制刷新
     */
    @Override
    public void b(h refreshLayout) {
        AnalyticsReporter.reportLoadMore("recommend");
        // The offset steps by 6 per request, so the n-th load-more after a refresh asks for offset
        // 6n.
        pageOffset +=6;
        firstPage = false;
        dataService.postColumnEvent(callback, pageOffset, ensureSessionId(), columns, selectedIndex);
    }

    //--------------------------------------自动播放----------------------------------------------
    public void refreshVisibleItems() {
        if(adapter!=null) {
            // clearYoukuFlags runs on a new thread. Only when it returns true is a redraw posted
            // to the main thread, 2000 ms later.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(adapter.clearYoukuFlags()){
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 2000L);
                    }
                }
            }).start();
        }

    }

    /**
     * 内部类，请求回调类
     */
    private final class ResponseCallback extends com.lzy.a.c.c_2 {

        //请求成功
        @Override
        public void c(com.lzy.a.i.d_2<String> response) {
            String response1 = response.a();
            // The loading view is marked done before the response is parsed. The same two refresh
            // layout calls run in both this callback and the failure callback.
            loadingView.setState(LoadingView.LoadingState.done);
            refreshLayout.y();
            refreshLayout.z();

            handleResponse(response1, false);
        }

        //请求失败
        @Override
        public void a(com.lzy.a.i.d_2<String> response) {
            super.a(response);
            // The error state is shown only when there is no earlier response, so cached rows stay
            // visible after a failed request.
            if (TextUtils.isEmpty(lastResponse)) {
                loadingView.setState(LoadingView.LoadingState.error);
            }
            refreshLayout.y();
            refreshLayout.z();
        }
    }

    /**
     * Activity创建完成后初始化列表、加载视图并读取缓存数据
     * @param savedInstanceState instance
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) findView(AppResources.IdRes.listview);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View mView) {
                // Compares the scrapped view's id with adapter.playingPosition and pauses the
                // player only when it is playing, so a row leaving the screen stops its playback.
                if(mView.getId() == adapter.playingPosition && adapter.player != null
                            && adapter.player.isPlaying()){
                    adapter.player.pause();
                }
            }
        });
        listView.setOnItemClickListener(this);
        loadingView = (LoadingView) findView(AppResources.IdRes.loading_view);
        loadingView.setOnRetryListener(this);
        // Shows the rows cached for this tab before any request. With no cache, the default empty
        // string makes handleResponse parse "error" instead.
        lastResponse = (String) PrefsUtils.get(context, "pref_recommended_Home" + tabIndex, "");
        handleResponse(lastResponse, true);
        lazyLoad();
    }

    /**
     * 不保存状态
     * @param outState 数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 释放Context
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    //点击条目
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(items.get(position) instanceof RecommendEntity.Data){
            RecommendEntity.Data recommendEntity = items.get(position);
            adapter.notifyDataSetChanged();

            // A "seeHere" row is removed, and the list scrolls to the top before the refresh
            // layout call. A "feed" row is marked read, opened in ReadNewsActivity by iid and
            // reported as a click with its alg; both iid and alg default to empty when null.
            if (recommendEntity.type.equals("seeHere")) {
                items.remove(position);
                listView.smoothScrollToPosition(0);
                refreshLayout.p();
            } else if (recommendEntity.type.equals("feed")) {
                recommendEntity.data.has_read = true;
                String iid = (recommendEntity.data.iid == null ? "" : recommendEntity.data.iid);
                Object alg = (recommendEntity.data.alg == null ? "" : recommendEntity.data.alg);
                Intent intent = new Intent(context, ReadNewsActivity.class);
                intent.putExtra("extra_iid", iid);
                org.greenrobot.eventbus.c_2.a().c(new BuriedPointEvent("click", iid, alg, null, null));
                startActivity(intent);

            }
        }
    }

    @j(a = ThreadMode.MAIN)
    public void onMessageEvent(StopVideoEvent event){
        // The annotation uses ThreadMode.MAIN, while refreshVisibleItems moves its own work onto a
        // new thread.
        refreshVisibleItems();
    }

    /**
     * 停止播放
     */
    @Override
    public void onPause() {
        super.onPause();
        com.e.a.b_2.b("recommend");
        if (adapter != null && adapter.player != null) {
            adapter.player.onPause();
        }
    }

    /**
     * 重新设置播放器并暂停播放
     */
    @Override
    public void onResume() {
        super.onResume();
        com.e.a.b_2.a("recommend");
        if (adapter != null && adapter.player != null) {
            // After setupPlayer the player is paused, so returning to the fragment does not start
            // playback by itself.
            adapter.setupPlayer(adapter.player);
            adapter.player.pause();
        }
    }

    /**
     * 摧毁，停止播放
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null && adapter.player != null) {
            adapter.player.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        org.greenrobot.eventbus.c_2.a().a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.c_2.a().b(this);
    }
}
