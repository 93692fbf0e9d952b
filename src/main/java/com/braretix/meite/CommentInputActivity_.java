/*
 * Binds CommentInputActivity to comment_input_layout: onCreate registers this instance on its own
 * notifier, and the layout set afterwards triggers onViewChanged, which stores the
 * CommentInputLayout and starts showInputWithAnimation. There are no extras and no builder.
 */
package com.braretix.meite;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.meite.layout.CommentInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentInputActivity_ extends CommentInputActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // The animation starts only after inputLayout is assigned, and again on every
        // setContentView call, since each override notifies viewHelper.
        this.inputLayout = (CommentInputLayout) provider.internalFindViewById(R.id.comment_input_layout);
        showInputWithAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // inject must run while viewHelper is current; the previous notifier is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView((int) R.layout.comment_input_layout);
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
}
