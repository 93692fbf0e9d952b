/*
 * Overlay panel that switches between a loading spinner, a failure message with an image, and a
 * hidden state in which the extra content views are shown. Each show method records the new
 * LoadingState at once and then applies the matching visibility changes through runOnUiThread.
 * Callers may therefore call from any thread, and getStatus reflects a request before the views
 * update. The child views are looked up by id in onFinishInflate, so the layout must be inflated
 * from XML that contains them before any show method runs.
 */
package com.obdeno.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdeno.common.res.R;

import java.util.ArrayList;

/**
 * 数据加载布局
 * 展示"正在加载中..."或"加载失败"布局
 */
public class LoadingLayout extends LinearLayout {
    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //在主线程上执行
    private void runOnUiThread(@NonNull Runnable run) {
        Context c = getContext();
        // An Activity context runs the task immediately if already on the UI thread and posts it
        // otherwise; any other context always queues it through this view's post.
        if (c instanceof Activity) {
            ((Activity) c).runOnUiThread(run);
        } else {
            post(run);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.loadingContainer = (LinearLayout) findViewById(R.id.loading_l);
        // An empty listener still makes the layout clickable, so taps on it are consumed and don't
        // reach the views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.progressView = (ProgressBar) findViewById(R.id.loading_progress);
        this.failedView = (TextView) findViewById(R.id.loading_failed);
        this.reloadButton = (Button) findViewById(R.id.loading_reload);
    }

    private LinearLayout loadingContainer;
    private ProgressBar progressView;
    private TextView failedView;
    private Button reloadButton;

    /**
     * volatile because it is written by whichever thread calls a show method and may be read from
     * another.
     */
    private volatile LoadingState status = LoadingState.NOT_LOADED;
    /**
     * Views hidden while loading and shown again by showContent; this class only reads the list.
     */
    private ArrayList<View> extraViews = new ArrayList<View>();

    /**
     * 显示"正在加载中..."布局
     */
    public void showLoading() {
        this.status = LoadingState.LOADING;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoadingLayout.this.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                for (View view : extraViews) {
                    view.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * 显示错误信息内容，图片资源id不大于0时不处理
     *
     * @param drawableID 错误图片资源id
     * @param info       错误信息
     */
    public void showFailed(final int drawableID, final String info) {
        // A non-positive id returns before the status or any view changes, so nothing is shown.
        if (drawableID <= 0)
            return;
        this.status = LoadingState.FAILED;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoadingLayout.this.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                failedView.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(drawableID);
                // Bounds must be set by hand because setCompoundDrawables draws with the
                // drawable's existing bounds; the image is placed above the text.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                failedView.setCompoundDrawables(null, drawable, null, null);
                failedView.setText(info);
                reloadButton.setVisibility(View.GONE);
            }

        });
    }

    /**
     * 显示错误信息
     *
     * @param error     展示内容（错误信息）
     * @param errorType 错误码，404或408时显示网络错误
     */
    public void showError(String error, int errorType) {
        this.status = LoadingState.FAILED;
        // Codes 404 and 408 both show the fixed network message and ignore the error text; any
        // other code shows the given text with the default error image.
        switch (errorType) {
            case 404:
                showFailed(R.drawable.wangluobugeili, "网络不给力，点击屏幕重试");
                break;
            case 408:
                showFailed(R.drawable.wangluobugeili, "网络不给力，点击屏幕重试");
                break;
            default:
                showFailed(R.drawable.error_default, error);
                break;
        }
    }

    /**
     * 显示响应内容
     */
    public void showContent() {
        // Showing content counts as the not-loaded state: the whole overlay is hidden and every
        // extra view is made visible.
        this.status = LoadingState.NOT_LOADED;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoadingLayout.this.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                failedView.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                for (View view : extraViews) {
                    view.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    public TextView getFailedView() {
        return failedView;
    }

    public ProgressBar getProgressView() {
        return progressView;
    }

    public Button getReloadButton() {
        return reloadButton;
    }

    public LoadingState getStatus() {
        return status;
    }

    /**
     * 数据加载状态
     */
    public static enum LoadingState {
        /**
         * 未加载
         */
        NOT_LOADED,
        /**
         * 加载中,及开始数据请求
         */
        LOADING,
        /**
         * 加载失败
         */
        FAILED
    }
}
