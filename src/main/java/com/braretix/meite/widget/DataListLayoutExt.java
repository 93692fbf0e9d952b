/*
 * Wraps a pull-to-refresh RecyclerView, a LoadingLayout and an empty-view container, and drives
 * paged loading through a LimitOffsetDataListAdapter. reload(), a pull-down and a scroll that
 * stops on the footer row all call load(), which runs the adapter's loadData on an AsyncTask. Its
 * onPostExecute hands the result to refreshSuccess or refreshFailed, which update the adapter's
 * items and choose which of the three views is visible. The mLoading and mRefreshing flags let
 * only one load run at a time. onFinishInflate must run before any other method because it finds
 * the child views, and loads do nothing until setAdapter gives an adapter.
 */
package com.braretix.meite.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvazo.pulltorefresh.PullToRefreshLayout;
import com.syvazo.pulltorefresh.PullableRecyclerView;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.meite.R;
import com.braretix.meite.adapter.DataListResults;
import com.braretix.meite.adapter.LimitOffsetDataListAdapter;
import com.braretix.meite.event.TokenExpiredEvent;
import com.braretix.meite.listener.RequestStateListener;
import com.braretix.meite.utils.AsyncTaskManager;
import com.braretix.meite.utils.UserPrefs;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * hold 住  LimitOffsetDataListAdapter
 * 负责更新ui,显示loadingLayout ,pullToRefreshLayout,emptyView等
 * 以及处理刷新逻辑
 */
public class DataListLayoutExt extends RelativeLayout implements View.OnClickListener {

    /**
     * Task of the current load; stopWidgetRefresh sets it back to null when a result is handled.
     */
    @Nullable
    private AsyncTask<LimitOffsetDataListAdapter, Integer, DataListResults> mLoadDataTask;
    private LimitOffsetDataListAdapter mAdapter;
    /**
     * Set by load() and cleared in onPostExecute; while it is true, further load() calls return at
     * once.
     */
    private boolean mLoading;
    /**
     * True while the pull-down header animation started by startWidgetRefresh is running; it also
     * makes load() return early.
     */
    private boolean mRefreshing;
    private boolean mRefreshAllItemNow;
    private boolean mShowRefreshTitle;//下拉刷新后，是否显示刷新数量的状态
    /**
     * When true, a reload puts new items ahead of the old ones instead of replacing them; only
     * setEnableRecommendMode changes it.
     */
    private boolean isRecommendMode = false;//是否开启刷新推荐列表模式

    @NonNull
    private final Handler mLoadDataHandler = new Handler();
    @NonNull
    private final Handler mRereshWidgetHandler = new Handler();
    private PullableRecyclerView mRecycleView;
    private PullToRefreshLayout mPullRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private ViewGroup mEmptyViewLayout;

    private RequestStateListener stateListener;
    private PullToRefreshLayout.RefreshListener onRefreshListener;

    public DataListLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否正在更新PullToRefreshLayout显示
     */
    private boolean isWidgetRefreshing() {
        return mRefreshing;
    }

    /**
     * @param isReload 如果为true,则加载最新数据？
     */
    private void load(final boolean isReload) {

        // With no adapter there is nothing to load, but the listener still gets onRequestComplete.
        if (mAdapter == null) {
            onLoadFinish();
            return;
        }

        // An overlapping call is dropped, not queued, so a scroll-triggered load during a pull
        // refresh is ignored; onLoadFinish still runs.
        if (mLoading || isWidgetRefreshing()) {
            onLoadFinish();
            return;
        }
        mLoading = true;
        // The header animation starts only for reloads, and only when pull-down is visible and
        // enabled; a load-more relies on the footer row instead.
        if (mPullRefreshLayout.getVisibility() == View.VISIBLE && mPullRefreshLayout.isEnabled() && mPullRefreshLayout.getPullDownEnable()) {
            if (isReload) {
                startWidgetRefresh();
            }
        }
        if (mAdapter != null) {
            // Start time for the cost that onPostExecute logs.
            final long time = System.currentTimeMillis();
            //新建一个异步任务
            mLoadDataTask = new AsyncTask<LimitOffsetDataListAdapter, Integer, DataListResults>() {
                //正常加载
                @Override
                @Nullable
                protected DataListResults doInBackground(LimitOffsetDataListAdapter... params) {
                    // Runs off the main thread; the adapter read here is the one passed to
                    // executeTask below.
                    LimitOffsetDataListAdapter adapter = params[0];
                    return adapter == null ? null : adapter.loadData(isReload);
                }

                //取消
                @Override
                protected void onCancelled(DataListResults results) {
                    onLoadFinish();
                }

                //加载结束
                @Override
                protected void onPostExecute(@Nullable DataListResults result) {
                    // onPostExecute runs on the main thread, so flags and views can be changed
                    // here.
                    mLoading = false;
                    Logger.log("http cost time = " + (System.currentTimeMillis() - time));
                    if (mAdapter != null) {
                        // The adapter sees every result, including null and failed ones, before
                        // success or failure is decided.
                        mAdapter.onDataLoaded(result, isReload);
                        //刷新成功
                        if (result != null && result.statusCode == 200) {
                            // Only a non-null result with statusCode 200 gets here; any other
                            // status, or a null result, goes to refreshFailed.
                            refreshSuccess(result, isReload, false);
                            if (stateListener != null) {
                                stateListener.onRequestSuccess(result, isReload);
                            }
                            // With titles on, 5 returned values give a header message with the
                            // count 5, and 0 values give the no-update message.
                            if (mShowRefreshTitle) {
                                if (result.values.size() == 0) {
                                    mPullRefreshLayout.refreshFinish(0, "暂无更新，休息一会儿");
                                } else {
                                    mPullRefreshLayout.refreshFinish(0, "为您推荐了" + result.values.size() + "条资讯");
                                }
                            } else {
                                mPullRefreshLayout.refreshFinish(0, null);
                            }

                            Logger.log("datalistlayout result.noMoreItem = " + result.noMoreItem);
                            if (result.noMoreItem) {
                                mPullRefreshLayout.setPullUpEnable(false);
                            } else {
                                mPullRefreshLayout.setPullUpEnable(false);
                            }
                        } else {
                            refreshFailed(result, isReload);
                            if (stateListener != null) {
                                stateListener.onRequestFailed(result, isReload);
                            }
                            mPullRefreshLayout.refreshFinish(1, null);
                        }
                        // onRequestComplete fires after the success or failure callback above.
                        onLoadFinish();
                    }
                }

                @Override
                protected void onPreExecute() {
                    if (mAdapter == null) {
                        return;
                    }
                }
            };

            // AsyncTaskManager receives the Activity only when this view's context is one;
            // otherwise it receives null.
            Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;

            AsyncTaskManager.executeTask(activity, null, mLoadDataTask, mAdapter);
        }

    }

    /**
     * Shared end of the load paths, including early returns and cancellation.
     */
    private void onLoadFinish() {
        if (stateListener != null) {
            stateListener.onRequestComplete();
        }
        mRefreshAllItemNow = false;
    }

    /**
     * 加载失败
     */
    private void refreshFailed(@Nullable DataListResults result, boolean isReload) {
        // Clears mRefreshing and mLoadDataTask so the next load() is not blocked.
        stopWidgetRefresh();

        // Statuses 551 and 552 clear the stored user info and post a TokenExpiredEvent on the
        // default EventBus.
        if (result != null && (result.statusCode == 552 || result.statusCode == 551)) {//token 过期
            UserPrefs.clearUserInfo();
            EventBus.getDefault().post(new TokenExpiredEvent());
        }

        //判断之前列表是否有数据
        boolean mShowLoadingLayout = !((result != null && result.values != null && result.values.size() != 0) || (mAdapter.getData() != null && mAdapter.getData().size() != 0));

        // The loading layout is chosen only when neither the failed result nor the adapter holds
        // any item; a failure while the list already shows 20 items keeps the list and shows a
        // toast instead.
        if (mShowLoadingLayout) {
            mAdapter.clearData();//清空下数据，防止出现 200  不为空，415下 出现数据
            mShowLoadingLayout = mAdapter.isDataEmpty();//如果adapter是空的 显示loadlayout
        }

        if (mShowLoadingLayout) {//显示错误信息
            // A null result passes an empty message and status 0 to showError.
            mLoadingLayout.showError(result != null ? result.errorMsg : "", result != null ? result.statusCode : 0);
        } else if (result != null && !TextUtils.isEmpty(result.errorMsg)) {//showToast
            Toast.makeText(getContext(), result.errorMsg, Toast.LENGTH_SHORT).show();
        }

        if (!isReload) {
            //加载更多失败时，如果最后可见项是加载footer，把它滚出屏幕
            if (mRecycleView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager mlinearLayoutManager = (LinearLayoutManager) mRecycleView.getLayoutManager();
                int lastPosition = mlinearLayoutManager.findLastVisibleItemPosition();
                Logger.log("recycleview lastPosition = " + lastPosition);
                Logger.log("recycleview getItemCount = " + mAdapter.getItemCount());
                if (mAdapter.getItemViewType(lastPosition) == -1) {//-1 为加载footer
                    View mFooterView = mlinearLayoutManager.findViewByPosition(lastPosition);
                    // getDis is how much of the footer still shows: height 1000 and footer top 940
                    // give 60, and if 60 is within the footer's height the list scrolls back 60
                    // pixels so the footer leaves the bottom edge.
                    int getDis = mRecycleView.getHeight() - mFooterView.getTop();
                    Logger.log("recycleview mRecycleView.getHeight() = " + mRecycleView.getHeight());
                    Logger.log("recycleview view.getTop() = " + mFooterView.getTop());
                    Logger.log("recycleview getDis = " + getDis);
                    if (getDis > 0 && getDis <= mFooterView.getHeight()) {
                        Logger.log("recycleview smoothScrollBy = " + getDis);
                        mRecycleView.smoothScrollBy(0, -getDis);
                    }
                }
            }
        }

        // The empty view is hidden on every failure, whichever of the list or the loading layout
        // is shown.
        mLoadingLayout.setVisibility(mShowLoadingLayout ? View.VISIBLE : View.INVISIBLE);
        mEmptyViewLayout.setVisibility(View.INVISIBLE);
        // Redraws the list after a possible clearData above.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新adapter
     */
    private void refreshSuccess(@NonNull DataListResults result, boolean isReload, boolean delayFlag) {
        // Both callers in this class pass false, so the refresh state is always cleared here.
        if (delayFlag == false) {
            stopWidgetRefresh();
        }
        // Success swaps the loading layout for the list; the empty view is shown first and hidden
        // below once data is present.
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mPullRefreshLayout.setVisibility(View.VISIBLE);
        mEmptyViewLayout.setVisibility(View.VISIBLE);

        // Copies the values into a new list so that a null values field adds nothing.
        ArrayList results = new ArrayList<>();
        if (result.values != null) {
            results.addAll(result.values);
        }

        // A reload outside recommend mode replaces the list; a reload in recommend mode inserts
        // the new items at index 0; a load-more (isReload false) appends in either mode.
        if (isReload && !isRecommendMode)//如果是强制重新加载并且不是在推荐列表中才清空数据
        {
            mAdapter.clearData();
        }

        if (isReload && isRecommendMode)//推荐列表刷新，新数据插到顶部
        {
            mAdapter.addData(0, results);
        } else {
            mAdapter.addData(results);
        }

        // onRefreshDone fires only when the adapter ends up holding data.
        if (mAdapter.isDataEmpty()) {
            mEmptyViewLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewLayout.setVisibility(View.INVISIBLE);
            if (onRefreshListener != null) {
                onRefreshListener.onRefreshDone();
            }
        }
    }


    private void startWidgetRefresh() {
        // Until stopWidgetRefresh clears this flag, load() calls return early.
        mRefreshing = true;
        mPullRefreshLayout.autoRefresh();
    }

    private void stopWidgetRefresh() {
        mRefreshing = false;
        mLoadDataTask = null;
    }

    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {
            mPullRefreshLayout.refreshFinish(0, null);
        }
    };

    public View getEmptyLayout() {
        return mEmptyViewLayout;
    }

    //创建EmptyView的容器
    public final ViewGroup getEmptyViewParent() {
        // Same container that getEmptyLayout returns; setEmptyView replaces its children.
        return mEmptyViewLayout;
    }

    public LoadingLayout getLoadingLayout() {
        return mLoadingLayout;
    }

    public PullableRecyclerView getRecycleView() {
        return mRecycleView;
    }

    public PullToRefreshLayout getmPullRefreshLayout() {
        return mPullRefreshLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the loading layout retries: it shows the loading state and reloads.
            case R.id.loading_frame:
                mLoadingLayout.showLoading();
                reload();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are found by id here, so every other method needs inflation to have
        // finished.
        mPullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.basePullSL);
        mRecycleView = (PullableRecyclerView) findViewById(R.id.basePullRV);
        // A default that setLayoutManager can replace, but load-more and the footer scroll-back
        // only work with a LinearLayoutManager.
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.log("recycleview onScrollStateChanged = " + newState);
                boolean isRefreshing = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (mAdapter != null) {
                    Logger.log("recycleview 1");
                    if (!isRefreshing && mAdapter.getData().size() > 0) {
                        Logger.log("recycleview 2");
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            Logger.log("recycleview 3");
                            int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            Logger.log("recycleview lastPosition = " + lastPosition);
                            // Load-more starts when scrolling stops with the last adapter position
                            // visible and that row is the footer: with 21 rows and the footer at
                            // 20, last visible 20 gives 20 + 1 == 21, so load(false) runs.
                            if ((lastPosition + 1) == mAdapter.getItemCount()) {
                                Logger.log("recycleview 4");
                                if (mAdapter.getItemViewType(lastPosition) == -1) {//-1 为加载footer
                                    Logger.log("recycleview 5");
                                    load(false);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Pull-up stays off; paging comes from the scroll listener above, and onLoadMore does
        // nothing.
        mPullRefreshLayout.setPullUpEnable(false);
        mPullRefreshLayout.setPullDownEnable(true);

        mPullRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                reload();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // Clicks are handled by this view's own onClick.
        mLoadingLayout.setOnClickListener(this);

        mEmptyViewLayout = (ViewGroup) findViewById(R.id.empty_view_layout);

        // Starts in the loading state until start() or a load result changes which view is
        // visible.
        resetUI();
    }

    /**
     * 用指定数据刷新adapter
     */
    public void refreshData(@NonNull DataListResults result) {
        // Treats the given result as a reload, replacing the items or prepending them in recommend
        // mode, without checking statusCode.
        refreshSuccess(result, true, false);
    }


    /**
     * 加载最新数据
     */
    public void reload() {
        load(true);
    }

    /**
     * 重置ui 显示mLoadingLayout
     */
    public void resetUI() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mPullRefreshLayout.setVisibility(View.INVISIBLE);
        mEmptyViewLayout.setVisibility(View.INVISIBLE);
    }


    public void setAdapter(LimitOffsetDataListAdapter adapter) {
        // With a null adapter the recycler view is also reset, and load() returns at once from
        // then on.
        mAdapter = adapter;
        mRecycleView.setAdapter(mAdapter);
        if (adapter == null) {
            mRecycleView.reset();
        }
    }

    public final View setEmptyView(@LayoutRes int layoutId) {
        ViewGroup parent = getEmptyViewParent();
        parent.removeAllViews();//移除所有view 防止重复设置
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot false the inflater uses the parent's layout params but returns the new
        // view itself, which is then added by hand.
        View emptyView = inflater.inflate(layoutId, parent, false);
        parent.addView(emptyView);
        return emptyView;
    }

    public final View setEmptyView(@DrawableRes int resImgId, @StringRes int resTextId) {
        // Builds on common_fail_layout; a resource id of 0 hides the image or the text.
        View view = setEmptyView(R.layout.common_fail_layout);
        TextView emptyText = (TextView) view.findViewById(R.id.fail_text);
        ImageView emptyImg = (ImageView) view.findViewById(R.id.fail_img);
        //自定义图片文字
        if (resImgId != 0) {
            emptyImg.setImageResource(resImgId);
            emptyImg.setVisibility(View.VISIBLE);
        } else {
            emptyImg.setVisibility(View.GONE);
        }
        if (resTextId != 0) {
            emptyText.setText(resTextId);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        return view;
    }

    public void setEnableRecommendMode(boolean enableRecommendMode) {
        // Ignored while no adapter is set, so call it after setAdapter; the flag is also passed to
        // the adapter's setRefreshing.
        if (mAdapter != null) {
            this.isRecommendMode = enableRecommendMode;
            mAdapter.setRefreshing(enableRecommendMode);
        }
    }

    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecycleView.addItemDecoration(itemDecoration);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycleView.setLayoutManager(layoutManager);
    }

    public void setLoadingLayout(@NonNull LoadingLayout loadingLayout) {
        // Only the reference and its click listener change; the new layout is not added to this
        // view here.
        mLoadingLayout = loadingLayout;
        mLoadingLayout.setOnClickListener(this);
    }

    public void setOnRefreshListener(PullToRefreshLayout.RefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 请求的状态回调
     */
    public void setRequestStateListener(RequestStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 列表定位某一项
     *
     * @param selectPosition 被定位项的index
     */
    public void setSelectPosition(int selectPosition) {
        // Guards against calls made before inflation has found the recycler view.
        if (mRecycleView != null) {
            mRecycleView.scrollToPosition(selectPosition);
        }
    }

    public void setShowRefreshTitle(boolean showRefreshTitle) {
        mShowRefreshTitle = showRefreshTitle;
    }

    public void setmPullRefreshLayout(PullToRefreshLayout mPullRefreshLayout) {
        this.mPullRefreshLayout = mPullRefreshLayout;
    }

    /**
     * 显示emptyView
     */
    public void showEmptyView() {
        mEmptyViewLayout.setVisibility(VISIBLE);
    }

    /**
     * 根据数据显示某个UI  RecycleView   or   empty view
     */
    public void start() {
        // An adapter with no items triggers a reload; otherwise, including when no adapter is set,
        // the loading layout is hidden and the empty-view container is shown.
        if (mAdapter != null && mAdapter.getData().size() == 0) {
            reload();//没数据，直接在这里reload试一试
        } else {
            mLoadingLayout.setVisibility(View.INVISIBLE);
            mEmptyViewLayout.setVisibility(View.VISIBLE);
        }
    }
}
