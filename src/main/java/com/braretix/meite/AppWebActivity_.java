/*
 * Wires AppWebActivity to its extras and views: onCreate reads the "defaultUrl", "url" and
 * "shareItem" extras into fields, then setting the layout fires the notifier, whose callback binds
 * the web view and progress bar and only then calls setupWebView. setIntent re-reads the extras,
 * and the nested IntentBuilder builds launch intents carrying them.
 */
package com.braretix.meite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.braretix.meite.browser.RootWebView;
import com.braretix.meite.utils.share.ShareUtil;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppWebActivity_ extends AppWebActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Registers on whichever notifier is current, so it must run after onCreate has swapped in
     * viewHelper.
     */
    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        setupToolbar();
    }

    /**
     * Each key is copied only when present, so a missing key keeps the field's earlier value;
     * shareItem must have been stored as a Serializable ShareUtil.ShareItem or the cast fails.
     */
    private void setupToolbar() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("defaultUrl")) {
                this.defaultUrl = extras_.getString("defaultUrl");
            }
            if (extras_.containsKey("url")) {
                this.url = extras_.getString("url");
            }
            if (extras_.containsKey("shareItem")) {
                this.shareItem = (ShareUtil.ShareItem) extras_.getSerializable("shareItem");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // setupWebView runs after both fields are assigned, so it can rely on the views bound here
        // from the current layout.
        this.webView = (RootWebView) provider.internalFindViewById(R.id.wvWeb);
        this.progressBar = (ProgressBar) provider.internalFindViewById(R.id.webLoading);
        setupWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap sends registration to this instance's viewHelper and is undone after
        // super.onCreate, so anything registered later goes to the previous notifier.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Setting the layout after the restore still notifies viewHelper, because the override
        // below calls it directly.
        setContentView((int) R.layout.app_web_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        setupToolbar();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AppWebActivity_.class);
        }

        public IntentBuilder defaultUrl(String defaultUrl) {
            return super.extra("defaultUrl", defaultUrl);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }
    }
}
