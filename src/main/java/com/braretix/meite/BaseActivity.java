package com.braretix.meite;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.ProgressCallback;
import com.braretix.meite.utils.AsyncTaskManager;
import com.braretix.meite.utils.ToastUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Base screen: a title bar (the support action bar: back, close, title, right image or text,
 * divider) above the page's own layout, the request helpers with a loading dialog, permission requests and the setup hooks that
 * run once the page's layout is set (setupActionBar, initViews2, initListeners, initData).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Result of a request. onSuccess gets every answer with a body (or 204), whatever its status (200 means
     * OK; others carry ErrorMsg); onError gets failures that brought no answer (status 404/408...).
     */
    public interface ResultCallback {
        void onSuccess(JSONObject result, int status);

        void onError(JSONObject result, int status);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private Toolbar toolbar;
    private ImageView backImage;
    private TextView leftTitle;
    private TextView titleView;
    private ImageView rightImage;
    private TextView rightTitle;
    private View line;
    private ViewGroup contentLayout;
    private boolean viewsReady;

    private ProgressDialog loadingDialog;
    private PermissionCallback permissionCallback;
    private int permissionRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeiteApp.getInstance2().addActivity(this);
        applySlideTransition();
        super.setContentView(R.layout.activity_base);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The bar is the support action bar (the theme has none of its own); its title is the
        // centred toolbar_title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backImage = (ImageView) findViewById(R.id.back_img);
        leftTitle = (TextView) findViewById(R.id.toolbar_left_title);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        rightImage = (ImageView) findViewById(R.id.rightImg);
        rightTitle = (TextView) findViewById(R.id.rightTitle);
        line = findViewById(R.id.line);
        contentLayout = (ViewGroup) findViewById(R.id.contentLayout);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        leftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
        onContentChanged();
        onViewsReady();
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
        onContentChanged();
        onViewsReady();
    }

    /**
     * The hooks run once, after the first layout is set: the bar reads the extras first, so the
     * later hooks can use what it stored.
     */
    private void onViewsReady() {
        if (viewsReady) {
            return;
        }
        viewsReady = true;
        setupActionBar();
        initViews2();
        initListeners();
        initData();
    }

    @CallSuper
    protected void setupActionBar() {
    }

    @CallSuper
    protected void initViews2() {
    }

    @CallSuper
    protected void initListeners() {
    }

    @CallSuper
    protected void initData() {
    }

    /**
     * Enter animation of the page, applied in onCreate.
     */
    protected void applySlideTransition() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.activity_stay);
    }

    /**
     * Exit animation of the page, applied by finish.
     */
    protected void onFinished() {
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_right);
    }

    /**
     * Runs after the back key has closed the page.
     */
    protected void onBackPressedExtra() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressedExtra();
    }

    @Override
    public void finish() {
        super.finish();
        onFinished();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        AsyncTaskManager.cancelActivityTasks(this);
        MeiteApp.getInstance2().removeActivity(this);
        super.onDestroy();
    }

    // ---- title bar ----

    public void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    public void setPageTitle(String title) {
        setToolbarTitle(title);
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
        line.setVisibility(View.GONE);
    }

    public void hideLine() {
        line.setVisibility(View.GONE);
    }

    public void hideBackImage() {
        backImage.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the "close" text beside the back arrow.
     */
    public void setToolbarLeftVisible(boolean visible) {
        leftTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setToolbarColor(int colorRes) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    public void setRightImage(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public void setRightTitle(String text) {
        rightTitle.setText(text);
        rightTitle.setVisibility(View.VISIBLE);
    }

    public TextView getRightTitle() {
        return rightTitle;
    }

    // ---- loading and toasts ----

    public void showLoading() {
        showLoading(null, true);
    }

    public void showLoading(String message) {
        showLoading(message, true);
    }

    private void showLoading(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String text) {
        ToastUtils.showToast(text);
    }

    // ---- requests ----

    public void sendRequest(String url, Map<String, String> params, ResultCallback callback) {
        sendRequest(url, params, callback, true, true, false);
    }

    public void sendRequest(String url, Map<String, String> params, ResultCallback callback, boolean showLoading) {
        sendRequest(url, params, callback, showLoading, true, false);
    }

    public void sendRequest(String url, Map<String, String> params, ResultCallback callback, boolean showLoading, boolean cancelable) {
        sendRequest(url, params, callback, showLoading, cancelable, false);
    }

    /**
     * @param showLoading    shows the loading dialog until the answer comes
     * @param cancelable     the back key closes the dialog and cancels the request
     * @param outlivesScreen the request goes on, and its answer is delivered, after this page has
     *                       closed; otherwise it is cancelled with the page
     */
    public void sendRequest(String url, Map<String, String> params, ResultCallback callback,
                            boolean showLoading, boolean cancelable, boolean outlivesScreen) {
        execute(newTask(callback, showLoading), showLoading, cancelable, outlivesScreen, url, params);
    }

    /**
     * A quiet request, already started: no loading dialog, cancelled with the page.
     */
    public ProgressCallback createRequestTask(String url, Map<String, String> params, ResultCallback callback) {
        ProgressCallback task = newTask(callback, false);
        execute(task, false, false, false, url, params);
        return task;
    }

    public void sendRequestFull(String url, Map<String, String> params, String fileParameterName,
                                List<String> filePaths, String loadingText, ResultCallback callback) {
        sendRequestFull(url, params, fileParameterName, filePaths, loadingText, callback, true, false, false);
    }

    /**
     * Multipart post of the params and of the files under one field name. The loading dialog shows
     * loadingText (a default text when null); the flags are those of sendRequest.
     */
    public void sendRequestFull(String url, Map<String, String> params, String fileParameterName,
                                List<String> filePaths, String loadingText, ResultCallback callback,
                                boolean showLoading, boolean cancelable, boolean outlivesScreen) {
        ProgressCallback task = newTask(callback, showLoading);
        if (showLoading) {
            showLoading(TextUtils.isEmpty(loadingText) ? "上传中..." : loadingText, cancelable);
        }
        execute(task, showLoading, cancelable, outlivesScreen, url, params, fileParameterName, filePaths);
    }

    private ProgressCallback newTask(final ResultCallback callback, final boolean dismissAfter) {
        ProgressCallback task = new ProgressCallback();
        task.setResultListener(new ProgressCallback.ResultListener() {
            @Override
            public void onResult(HttpJSONData data) {
                if (dismissAfter) {
                    dismissLoading();
                }
                if (callback == null) {
                    return;
                }
                JSONObject result = data != null ? data.getResult() : null;
                int status = data != null ? data.getStatus() : 0;
                // 204 is an answer too, though HTTP gives it no body.
                if (result != null && (status == 200 || status == 204 || result.length() > 0)) {
                    callback.onSuccess(result, status);
                } else {
                    callback.onError(new JSONObject(), status);
                }
            }
        });
        return task;
    }

    private void execute(final ProgressCallback task, boolean showLoading, boolean cancelable,
                         boolean outlivesScreen, Object... taskParams) {
        if (showLoading) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                showLoading(null, cancelable);
            }
            if (cancelable) {
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        task.cancel(true);
                    }
                });
            } else {
                loadingDialog.setOnCancelListener(null);
            }
        }
        AsyncTaskManager.executeTask(outlivesScreen ? null : this, null, (AsyncTask) task, taskParams);
    }

    // ---- permissions ----

    /**
     * Calls back at once when the permission is held; otherwise asks for it, showing message first
     * when the user has refused it before.
     */
    public void requestPermission(android.app.Activity activity, String permission, String message,
                                  int requestCode, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        if (!TextUtils.isEmpty(message) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            showToast(message);
        }
        permissionCallback = callback;
        permissionRequestCode = requestCode;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode && permissionCallback != null) {
            PermissionCallback callback = permissionCallback;
            permissionCallback = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
