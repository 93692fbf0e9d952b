/*
 * Defers a page's data loading until its view exists and the fragment is reported visible to the
 * user. onCreateView inflates the subclass layout and sets viewCreated, and each
 * setUserVisibleHint call runs lazyLoad. lazyLoad calls loadData at most once per view lifetime.
 * onDestroyView clears both flags, so a recreated view loads again.
 */
package ai.talbevan.ttcloud.sdk.view.news;

import ai.talbevan.ttcloud.sdk.util.LogUtils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class LazyFragment extends Fragment {

    private final String tag = LazyFragment.class.getSimpleName();
    private View rootView;
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;

    /**
     * The result is cast through the generic return type; rootView is null until onCreateView
     * runs.
     */
    protected <T extends View> T findView(int resId) {
        return getRootView().findViewById(resId);
    }

    // 加载数据
    protected abstract void loadData();

    // 获取需要加载的布局
    protected abstract int getLayoutId();

    protected void lazyLoad() {
        if (!viewCreated) {
            return;
        }

        // Only a visible page that has not loaded yet loads. Once dataLoaded is true, every later
        // hint change, to true or to false, goes to onInvisible.
        if (getUserVisibleHint() && (!dataLoaded)) {
            loadData();
            dataLoaded = true;
        } else if (dataLoaded) {
            onInvisible();
        }
    }

    protected View getRootView() {
        return rootView;
    }

    protected void onInvisible() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.debug(tag, "isVisibleToUser" + isVisibleToUser);
        lazyLoad();
    }
}
