/*
 * Pages through a JSON list endpoint by offset and limit and adds a loading row at the end while
 * more data remains. loadData writes offset and limit into params, fetchData runs the request on a
 * single-thread executor and blocks until it finishes, and parseResponse builds a DataListResults
 * from header, list and footer items, then advances offset. The caller hands that result to
 * onDataLoaded on the UI thread. There it sets noMoreData, which getItemCount, getItemViewType and
 * onBindViewHolder read to show or drop the loading row. Subclasses supply convertItem and may
 * override the parse hooks, getListKey and parseTotal, and register layouts per view type.
 */
package com.braretix.meite.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.a.a.b_2;
import com.b.a.a.a.c_2;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.JsonInterface;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LimitOffsetDataListAdapter<E extends JsonInterface> extends b_2 {
    private SparseArray<Integer> layoutIds;
    private boolean noMoreData;
    protected Map<String, String> params;
    protected String url;
    private int offset;
    /**
     * Sent as "limit" and added to offset after each parsed page; the constructor replaces the
     * default 20.
     */
    private int pageSize = 20;
    private int requestOffset = 0;
    /**
     * While true, a refresh keeps the current offset instead of starting over at 0.
     */
    private boolean refreshing = false;
    @NonNull
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Throws on unboxing if the type was never registered, so every view type must go through
     * registerLayout or setDefaultLayoutId before its holder is created.
     */
    private int getLayoutId(int type) {
        return layoutIds.get(type);
    }

    /**
     * Walks up the generic superclasses until one is parameterized and returns its first type
     * argument. For example, a subclass declared with <Foo> yields Foo. Reaching Object first
     * throws.
     */
    public static Type getEntityType(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        while ((superclass instanceof Class)) {
            if (superclass == Object.class) {
                throw new RuntimeException("" + subclass.getName() + " extends " + subclass.getSuperclass().getName() + ": missing type parameter.");
            }
            superclass = ((Class) superclass).getGenericSuperclass();
        }
        return com.google.gson.internal.b_2.d((((ParameterizedType) superclass).getActualTypeArguments()[0]));
    }

    /**
     * Runs the request on the single-thread executor and blocks the caller on get(), so it belongs
     * on a worker thread. Interruption restores the thread's interrupt flag. Either failure
     * cancels the task and returns null.
     */
    private HttpJSONData fetchData() {
        HttpDataTask httpTask = new HttpDataTask(url, params);
        httpTask.offset = this.requestOffset;
        FutureTask<HttpJSONData> task = new FutureTask<>(httpTask);
        executor.execute(task);
        try {
            HttpJSONData jsonData = task.get();
            return jsonData;
        } catch (InterruptedException e) {
            Logger.log(("LimitOffsetDataListAdapter getResult Interrupted!"));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        task.cancel(true);
        return null;
    }


    protected c_2 createLoadingViewHolder(ViewGroup viewGroup) {
        return createBaseViewHolder(viewGroup, R.layout.list_more_item);
    }

    @Nullable
    public DataListResults<E> parseResponse(@Nullable final HttpJSONData data, final boolean isRefresh) {
        Logger.log(("datalistlayout getResultFromResponse"));
        if (data == null) {
            return null;
        }
        JSONObject resultObj = data.getResult();
        DataListResults<E> results;
        if (data.getStatus() != 200) {
            results = new DataListResults<>();
            results.errorMsg = resultObj.optString("ErrorMsg");
            results.statusCode = data.getStatus();
            onRequestError(results.statusCode, results.errorMsg);
            return results;
        }
        Collection<E> values = new ArrayList();
        try {
            if (false) {
                throw (JSONException) null;
            }
            Collection<E> headerItems;
            // Header items come first, and only on refresh.
            if (isRefresh) {
                headerItems = parseHeaderItems(resultObj);
                if (headerItems != null) {
                    values.addAll(headerItems);
                }
            }
            int count = parseTotal(resultObj);
            Collection<E> theItems = parseItems(resultObj, isRefresh);
            if ((theItems != null) && (theItems.size() > 0)) {
                values.addAll(theItems);
            }
            int tmpOffset = getOffset(isRefresh);
            results = new DataListResults<>();
            // The page is the last once offset plus pageSize reaches Total. For example, with
            // pageSize 20 and Total 45, offsets 0 and 20 leave more, while offset 40 ends the list
            // and appends the footer items. A missing Total reads as 0 and ends the list at the
            // first page.
            if ((tmpOffset + this.pageSize) >= count) {
                results.noMoreItem = true;
                headerItems = parseFooterItems(resultObj);
                if (headerItems != null) {
                    values.addAll(headerItems);
                }
            }
            results.values = values;
            // count is the number of rows in this result, headers and footers included, not the
            // server total.
            results.count = values.size();
            results.statusCode = 200;
            Logger.log("datalistlayout getResultFromResponse offset = " + offset);
            // Advances by pageSize even when fewer rows came back, and only on a successful parse.
            this.offset += this.pageSize;
            return results;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @WorkerThread
    @Nullable
    protected Collection<E> parseHeaderItems(JSONObject object) {
        return null;
    }

    ;

    @WorkerThread
    @Nullable
    protected Collection<E> parseItems(@NonNull JSONObject object, boolean isRefresh) {
        // A missing key yields an empty string and a null return.
        String listStr = object.optString(getListKey());
        if (TextUtils.isEmpty(listStr))
            return null;
        return JsonUtil.parseList(listStr, getEntityType(getClass()));
    }

    @WorkerThread
    @Nullable
    protected Collection<E> parseFooterItems(JSONObject object) {
        return null;
    }

    ;

    protected void onInit() {
    }

    protected void registerLayout(int type, @LayoutRes int layoutId) {
        if (layoutIds == null) {
            layoutIds = new SparseArray();
        }
        layoutIds.put(type, layoutId);
    }

    protected void onRequestError(int code, String message) {
    }

    protected abstract void convertItem(com.chad.library.adapter.base.BaseViewHolder viewHolder, E entity);

    /**
     * Takes noMoreItem on the UI thread, so the loading row changes with the data it follows.
     */
    @UiThread
    public void onDataLoaded(DataListResults<E> result, boolean isRefresh) {
        // A null or failed result leaves noMoreData as it was.
        if (result != null && result.statusCode == 200) {
            this.noMoreData = result.noMoreItem;
        }
    }

    public DataListResults loadData(boolean isRefresh) {
        Logger.log(("datalistlayout start "));

        // A refresh restarts at 0 unless setRefreshing(true) is in effect, in which case it
        // continues from the current offset.
        if (!this.refreshing && isRefresh) {
            this.offset = 0;
        }

        this.requestOffset = getOffset(isRefresh);
        // params must be non-null and writable; these entries overwrite the ones from the previous
        // page.
        this.params.put("offset", String.valueOf(getOffset(isRefresh)));
        this.params.put("limit", String.valueOf(this.pageSize));

        HttpJSONData jsonData = fetchData();
        return parseResponse(jsonData, isRefresh);
    }

    public LimitOffsetDataListAdapter(String url, Map<String, String> params, int pageSize) {
        this.url = url;
        this.params = params;
        this.pageSize = pageSize;
        // onInit runs inside this constructor, before a subclass's own field initializers, so it
        // cannot rely on those fields.
        onInit();
    }

    protected boolean isNoMoreData() {
        return this.noMoreData;
    }

    @WorkerThread
    protected int parseTotal(@NonNull JSONObject object) {
        return object.optInt("Total");
    }

    protected int getOffset(boolean isRefresh) {
        return (!this.refreshing && (isRefresh)) ? 0 : this.offset;
    }

    @Override
    protected void convert(c_2 helper, Object item) {
        convertItem((com.chad.library.adapter.base.BaseViewHolder) helper, (E) item);
    }

    public void setRefreshing(boolean isRefreshing) {
        this.refreshing = isRefreshing;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Items of that interface type report their own type; all others fall back to -255, the
        // key used by setDefaultLayoutId.
        Object item = mData.get(position);
        if ((item instanceof com.b.a.a.a.b.b_2)) {
            int itemType = ((com.b.a.a.a.b.b_2) item).getItemType();
            return itemType;
        }
        return -255;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        //加一个空白占位，显示刷新更多
        if (count == 0) {
            return count;
        }
        return isNoMoreData() ? count : count + 1;
    }

    protected void setDefaultLayoutId(@LayoutRes int layoutId) {
        registerLayout(-255, layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        // While more data remains, the last position gets type -1, the loading row.
        return !(!isNoMoreData() && ((position + 1) == getItemCount())) ? super.getItemViewType(position) : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(!isNoMoreData() && ((position + 1) == getItemCount()))) {
            super.onBindViewHolder(holder, position);
        } else {
            //分为两种情况，一个是有更多的，一个是没有更多
            int itemViewType = getItemViewType(position);
            if (!(itemViewType == -1))
                return;


            //播放动画
            ImageView refreshView = ((ImageView) holder.itemView.findViewById(R.id.refreshing_icon));
            if (refreshView != null) {
                AnimationDrawable drawable = (AnimationDrawable)refreshView.getDrawable();
                drawable.start();
            }
        }
    }

    @Override
    protected c_2 onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type -1 gets the list_more_item layout; other types go to the base class.
        return (viewType == -1) ? createLoadingViewHolder(parent) : super.onCreateViewHolder(parent, viewType);
    }

    @WorkerThread
    protected String getListKey() {
        return "List";
    }

    /** Drops every row. */
    public void clearData() {
        // Leaves offset and noMoreData untouched; call resetOffset to restart paging from 0.
        mData.clear();
        notifyDataSetChanged();
    }

    public boolean isDataEmpty() {
        return mData.isEmpty();
    }

    protected void resetOffset() {
        this.offset = 0;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private static class HttpDataTask implements Callable {
        String url;
        Map<String, String> params;
        private ProgressCallback httpTask;
        int offset;

        HttpDataTask(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
            // Each task gets its own silent ProgressCallback, and fetch never passes an offset of
            // 0 to setOffset.
            httpTask = new ProgressCallback();
            httpTask.setSilent(true);
        }

        @Nullable
        public HttpJSONData fetch() {
            if (this.offset > 0) {
                httpTask.setOffset(offset);
            }
            return httpTask.request(this.url, this.params);
        }

        @Override
        @Nullable
        public Object call() {
            return fetch();
        }
    }
}
