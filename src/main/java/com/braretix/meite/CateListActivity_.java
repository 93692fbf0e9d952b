/*
 * Binds CategoryActivity to activity_cate_list: onCreate registers this instance with its own
 * notifier, and setting the layout fires onViewChanged, which assigns the category list, content
 * pager, search text and loading frame before calling initViews3. No extras are read, and the
 * builder only chooses how to start the activity.
 */
package com.braretix.meite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdeno.common.widget.LoadingLayout;
import com.obdeno.common.widget.vp.NoScrollViewPager;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CateListActivity_ extends CategoryActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void inject(Bundle savedInstanceState) {
        // Only registers; there are no extras to copy, so nothing else runs before super.onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // R.id.search goes into assistantText and recyclerview_left into cateRecyclerView;
        // initViews3 depends on these fields being set first.
        this.cateRecyclerView = (RecyclerView) provider.internalFindViewById(R.id.recyclerview_left);
        this.contentPager = (NoScrollViewPager) provider.internalFindViewById(R.id.pager);
        this.assistantText = (TextView) provider.internalFindViewById(R.id.search);
        this.loadingLayout = (LoadingLayout) provider.internalFindViewById(R.id.loading_frame);
        initViews3();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers before inject makes registration target viewHelper; the previous one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Called after the restore, yet the override notifies viewHelper directly, so binding
        // still happens; each later setContentView call rebinds and reruns initViews3.
        setContentView((int) R.layout.activity_cate_list);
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

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CateListActivity_.class);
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
