/*
 * Subclass of SettingsActivity that binds its views and intent extras through the
 * AndroidAnnotations notifier API. onCreate swaps in this instance's notifier while init_
 * registers the listener and reads extras, then restores the previous notifier and sets the
 * layout. Each setContentView override fires the notifier, so onViewChanged looks up the settings
 * views, attaches click handlers that forward to the inherited onClick, and calls setupToolbar.
 * The nested builder adds the two int extras to an intent and starts the activity from a support
 * fragment, a fragment, an activity or a plain context.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_ extends SettingsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; setContentView uses it to trigger onViewChanged for this activity
     * only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener registers with whichever notifier is current, so this one
        // is swapped in first. The previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in fields when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the override below still fires this instance's
        // notifier and binds the views.
        setContentView(R.layout.activity_settings);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is set, so the lookups in onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent is re-read, so fields follow its extras.
        initViews();
    }

    private void initViews() {
        // "pushStatus" goes to pageIndex and "coinPushStatus" to retryCount. An absent key or
        // missing extras leave the field unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("pushStatus")) {
                this.pageIndex = extras_.getInt("pushStatus");
            }
            if (extras_.containsKey("coinPushStatus")) {
                this.retryCount = extras_.getInt("coinPushStatus");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched type fails with ClassCastException at the caller's
        // assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null, so each listener below is attached only
        // when its view exists.
        cacheProgress = (ProgressBar) hasViews.internalFindViewById(R.id.progressbar);
        clearCacheArea = hasViews.internalFindViewById(R.id.clear_cache_area);
        cacheSizeText = (TextView) hasViews.internalFindViewById(R.id.current_cache_size);
        rootLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_about);
        redDot = (TextView) hasViews.internalFindViewById(R.id.loginOutTv);
        // Only a click handler is attached to the feedback view; it is not kept in a field.
        View view_feedback = (View) hasViews.internalFindViewById(R.id.feedback);
        if (rootLayout != null) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }
            });
        }
        if (clearCacheArea != null) {
            clearCacheArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }
            });
        }
        if (view_feedback != null) {
            view_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }
            });
        }
        if (redDot != null) {
            redDot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onClick(view);
                }
            });
        }
        // Runs after every view field has been assigned.
        setupToolbar();
    }

    public static SettingsActivity_.SettingsActivityBuilder newBuilder(Context context) {
        return new SettingsActivity_.SettingsActivityBuilder(context);
    }

    public static class SettingsActivityBuilder extends ActivityIntentBuilder<SettingsActivity_.SettingsActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public SettingsActivityBuilder(Context context) {
            super(context, SettingsActivity_.class);
        }

        /**
         * The key matches the one initViews reads into pageIndex.
         */
        public SettingsActivity_.SettingsActivityBuilder setPushStatus(int pushStatus) {
            return super.extra("pushStatus", pushStatus);
        }

        /**
         * The key matches the one initViews reads into retryCount.
         */
        public SettingsActivity_.SettingsActivityBuilder setCoinPushStatus(int coinPushStatus) {
            return super.extra("coinPushStatus", coinPushStatus);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

}
