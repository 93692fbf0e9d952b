// Stand-in for BRVAH (not served), obfuscated BaseQuickAdapter: a RecyclerView adapter over a list
// (mData) that inflates a layout per view type, creates holders and hands each row to convert.
// It also keeps footer views in a last row and, once load-more is opened, shows a load row whose
// binding asks the load-more listener (a_2.a) for the next page.
package com.b.a.a.a;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the library's BaseQuickAdapter, this stub has no header views and no empty view, so
 * positions map straight onto mData: data rows come first, then at most one footer row holding
 * every footer view in one LinearLayout, then at most one load row.
 */
public abstract class b_2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** RequestLoadMoreListener. */
    public interface a_2 {
        void a();
    }

    private static final int FOOTER_VIEW = 0x10000333;
    private static final int LOADING_VIEW = 0x10000222;

    protected List<T> mData;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private int layoutResId;
    private RecyclerView recyclerView;

    private a_2 loadMoreListener;
    private int loadViewRes;
    private int loadPageSize = -1;
    private boolean loadMoreOpen;
    private boolean loadingMore;
    private LinearLayout footerLayout;

    public b_2() {
        this(0, null);
    }

    public b_2(List<T> data) {
        this(0, data);
    }

    public b_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(c_2 helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.loadingMore = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        // Both addData overloads here redraw the whole list with notifyDataSetChanged, where the
        // library's addData(Collection) notifies only the inserted range.
        mData.addAll(data);
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void addData(int position, Collection<? extends T> data) {
        mData.addAll(position, data);
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    // ---- load more and footer ----

    public void setOnLoadMoreListener(a_2 listener) {
        this.loadMoreListener = listener;
    }

    /** Layout of the load row; without one a spinner is shown. */
    public void setLoadViewRes(int layoutResId) {
        this.loadViewRes = layoutResId;
    }

    /** Opens load-more: the load row shows once the list holds at least pageSize items. */
    public void openLoadMore(int pageSize) {
        this.loadPageSize = pageSize;
        this.loadMoreOpen = true;
        this.loadingMore = false;
        notifyDataSetChanged();
    }

    /** Ends load-more: no more pages, the load row goes away. */
    public void loadComplete() {
        this.loadMoreOpen = false;
        this.loadingMore = false;
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (footer.getParent() != footerLayout) {
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            footerLayout.addView(footer);
        }
        notifyDataSetChanged();
    }

    private int footerCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int loadMoreCount() {
        return loadMoreListener != null && loadMoreOpen && loadPageSize >= 0
                && mData.size() >= loadPageSize && !mData.isEmpty() ? 1 : 0;
    }

    protected void startAnim(Animator anim, int index) {
        anim.setDuration(300L);
        anim.start();
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return mData.size() + footerCount() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int size = mData.size();
        if (position < size) {
            return getDefItemViewType(position);
        }
        if (position == size && footerCount() == 1) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        setContext(recyclerView.getContext());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    private void setContext(Context context) {
        if (mContext == null) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }
    }

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        setContext(parent.getContext());
        if (viewType == FOOTER_VIEW) {
            if (footerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerLayout.getParent()).removeView(footerLayout);
            }
            return new BaseViewHolder(footerLayout);
        }
        if (viewType == LOADING_VIEW) {
            if (loadViewRes != 0) {
                return createBaseViewHolder(parent, loadViewRes);
            }
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new BaseViewHolder(frame);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    protected c_2 onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    protected c_2 createBaseViewHolder(ViewGroup parent, int layoutResId) {
        setContext(parent.getContext());
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == FOOTER_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            requestLoadMore();
            return;
        }
        convert((c_2) holder, mData.get(position));
    }

    private void requestLoadMore() {
        if (loadingMore || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        final a_2 listener = loadMoreListener;
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        };
        if (recyclerView != null) {
            recyclerView.post(ask);
        } else {
            ask.run();
        }
    }
}
