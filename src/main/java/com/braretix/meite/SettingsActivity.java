/*
 * Shows the size of the app's internal and external cache dirs, clears them on request, opens the
 * about and feedback pages, and logs the user out. setupToolbar starts loadCacheSize once the
 * views are injected. Its background task sets cacheReady under cacheLock, and the clear task in
 * initViews waits on that lock until then, so deletion never starts before sizing ends. The size
 * text also serves as state: clearing is refused while it shows a placeholder string. onDestroy
 * cancels any task still referenced.
 */
package com.braretix.meite;

import ai.talbevan.ttcloud.api.TalbeVan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.FileUtil;
import com.braretix.meite.cache.InitCache;
import com.braretix.meite.event.PlaceholderModel;
import com.braretix.meite.utils.AsyncTaskManager;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.utils.share.ShareUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import jf.popup.view.PopupDialog;

/**
 * AndroidAnnotations generates SettingsActivity_ from this class; the views and extras below are
 * injected there, and start() goes through its builder.
 */
@EActivity
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.clear_cache_area)
    View clearCacheArea;
    // 已有的缓存大小
    @ViewById(R.id.tvCacheSize)
    TextView cacheSizeText;
    @ViewById(R.id.cacheProgressBar)
    ProgressBar cacheProgress;
    @ViewById(R.id.rootView)
    RelativeLayout rootLayout;
    /**
     * Visible only while a user is logged in; setupToolbar sets this.
     */
    @ViewById(R.id.red_dot)
    TextView redDot;

    /**
     * Filled from intent extras by the generated class; each keeps 0 when the intent lacks that
     * extra.
     */
    @Extra
    public int pageIndex = 0;
    @Extra
    public int retryCount = 0;

    /**
     * pageIndex is passed to setPushStatus and retryCount to setCoinPushStatus on the generated
     * builder before start().
     */
    public static void start(Context context, int pageIndex, int retryCount) {
        SettingsActivity_.newBuilder(context).setPushStatus(pageIndex).setCoinPushStatus(retryCount).start();
    }

    private ShareUtil shareUtil;

    /**
     * Clears the cache, but only once a real size has been shown. While the size text equals any
     * of no_cache, get_cache_waiting, clear_cache_waiting or get_cache_failed, the method returns
     * without doing anything.
     */
    private void initViews() {
        CharSequence beforeSize = cacheSizeText.getText();
        if (
                TextUtils.equals(beforeSize, getString(R.string.no_cache))
                        || TextUtils.equals(beforeSize, getString(R.string.get_cache_waiting))
                        || TextUtils.equals(beforeSize, getString(R.string.clear_cache_waiting))
                        || TextUtils.equals(beforeSize, getString(R.string.get_cache_failed))
                ) {
            return;
        }
        // 清除缓存的时候应该的先清除图片缓存、 缓存目录的所有文件
        com.facebook.drawee.a.a.c_2.c().c();
        clearCacheTask = new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Blocks until the task in loadCacheSize sets cacheReady, so deletion never
                    // overlaps the size scan; the while loop re-checks the flag after each
                    // wake-up. An interrupt, as from cancel(true) in onDestroy, makes the task
                    // return false.
                    synchronized (cacheLock) {
                        while (!cacheReady) {
                            cacheLock.wait();
                        }
                    }
                    // The internal cache dir is first deleted by path, then the external cache dir
                    // is emptied, then the internal one is emptied again through its File.
                    FileUtil.deleteDirectory(MeiteApp.getInstance().getCacheDir().getPath());
                    FileUtil.clearDirectory(MeiteApp.getInstance().getExternalCacheDir());
                    // 清除app缓存文件 cacheDir/
                    FileUtil.clearDirectory(MeiteApp.getInstance().getCacheDir());
                    com.i.a.a_2.a(MeiteApp.getInstance());
                } catch (InterruptedException e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                cacheSizeText.setVisibility(View.GONE);
                cacheProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                // The Handler is created on the main thread, where onPostExecute runs, so the
                // runnable runs there after 1000 ms. On false only the progress bar hides, and the
                // size text stays gone from onPreExecute. clearCacheTask is released only when
                // this runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            cacheSizeText.setText(R.string.no_cache);
                            cacheSizeText.setVisibility(View.VISIBLE);
                        }
                        cacheProgress.setVisibility(View.GONE);
                        clearCacheTask = null;
                    }
                }, 1000);
            }
        };
        AsyncTaskManager.executeTask(this, null, clearCacheTask);
    }

    /**
     * Sums the sizes of the internal and external cache dirs off the main thread, formats the
     * total, and then releases any clear task waiting on cacheLock.
     */
    private void loadCacheSize() {
        cacheSizeTask = new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                ArrayList<String> files = new ArrayList<>();

                float cacheSize = FileUtil.calculateSize(MeiteApp.getInstance().getCacheDir().getPath(), files, true);
                cacheSize += FileUtil.calculateSize(MeiteApp.getInstance().getExternalCacheDir(), true);

                // 格式化成 获取格式化后的缓存大小
                String[] units = {"B", "K", "M", "G"};
                DecimalFormat df = new DecimalFormat("0.00");
                String unit = null;
                // Divides by 1024 until the value is below 1024 and takes the unit reached. For
                // example, 3,500,000 bytes become 3417.97, then 3.34, giving "3.34M". A value
                // still 1024 or more after the G step has been divided four times and gets "T".
                for (String u : units) {
                    if (cacheSize < 1024) {
                        // 缓存文件大小的单位，是在GB以内
                        unit = u;
                        break;
                    } else {
                        cacheSize = cacheSize / 1024;
                    }
                }
                if (unit == null) {
                    // 缓存文件大小的单位，超过GB
                    unit = "T";
                }
                // Set only after both sizes are summed; notifyAll wakes a clear task waiting in
                // initViews.
                synchronized (cacheLock) {
                    cacheReady = true;
                    cacheLock.notifyAll();
                }
                return df.format(cacheSize) + unit;
            }

            @Override
            protected void onPostExecute(String result) {
                if (!isFinishing()) {
                    // An empty result or "0.00B" shows the failed string, and that string then
                    // keeps initViews from clearing. The text is left alone if the activity is
                    // finishing.
                    if (TextUtils.isEmpty(result) || TextUtils.equals(result, "0.00B")) {
                        result = getString(R.string.get_cache_failed);
                    }
                    cacheSizeText.setText(result);
                }
                cacheSizeTask = null;
            }
        };
        AsyncTaskManager.executeTask(this, null, cacheSizeTask);
    }

    private AsyncTask<Void, Integer, String> cacheSizeTask;
    private AsyncTask<Void, Integer, Boolean> clearCacheTask;
    private final Object cacheLock = new Object();
    boolean cacheReady;

    private void openAbout() {
        AboutActivity.start(this);
    }

    private void showLogoutDialog() {
        PopupDialog popupDialog = new PopupDialog(this);
        popupDialog.setContent("退出登录不会删除任何历史数据", "退出登录", "取消");
        popupDialog.getConfirmView().setTextColor(getResources().getColor(R.color.common_red));
        popupDialog.getMessageView().setEnabled(false);
        popupDialog.setOnItemClickListener(new PopupDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int index) {
                // Only index 1 calls logout2; any other index does nothing in this listener.
                switch (index) {
                    case 1:
                        logout2();
                        break;
                }
            }
        });
        popupDialog.show();
    }

    /**
     * Logs out of TalbeVan, drops local user info, posts the event and sends the server logout
     * request. It then closes every activity and opens phone login.
     */
    private void logout2() {
        TalbeVan.newInstance().logout();
        UserPrefs.clearUserInfo();
        //推出登录 需要通知
        c.a.a.c_2.a().e(new PlaceholderModel());
        // Builds GET params for the Passport/User/logout path and a URL from them, then hands both
        // to AsyncTaskManager. The result is not read, and the local logout above does not depend
        // on it.
        HashMap<String, String> map = MeiteApp.getInstance().getBaseParams("get", "Passport/User/logout");
        String url = MeiteApp.getInstance().getUrl(map);
        AsyncTaskManager.executeTask(this, null, new ProgressCallback(), url, map);
        // All activities are finished before PhoneLoginActivity starts, so the login screen is
        // what remains; this activity is still passed as its context.
        MeiteApp.getInstance().finishAllActivities();
        PhoneLoginActivity.start(this, "");
    }

    /**
     * Runs after view injection, so cacheSizeText exists when loadCacheSize starts; initViews2 on
     * the base class runs before the title is set.
     */
    @AfterViews
    public void setupToolbar() {
        super.initViews2();
        setToolbarTitle("设置");
        loadCacheSize();
        if (UserPrefs.isLoggedIn()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareUtil != null) {
            shareUtil.onQqActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareUtil != null) {
            shareUtil.release();
        }
        // Cancelling with true interrupts a clear task blocked on cacheLock, making it return
        // false.
        if (cacheSizeTask != null) {
            cacheSizeTask.cancel(true);
        }
        if (clearCacheTask != null) {
            clearCacheTask.cancel(true);
        }
    }

    /**
     * Each case maps a clicked view id to its action. Feedback opens only when InitCache holds a
     * document, and the feedback URL is taken from that document.
     */
    @Click({R.id.rl_about, R.id.loginOutTv, R.id.feedback})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache_area:
                initViews();
                break;
            case R.id.rl_about:
                openAbout();
                break;
            case R.id.loginOutTv:
                showLogoutDialog();
                break;
            case R.id.feedback:
                if (InitCache.INSTANCE.getDocument() != null) {
                    AppWebActivity.start(v.getContext(), InitCache.INSTANCE.getDocument().getFeedbackUrl());
                }
                break;
        }
    }
}
