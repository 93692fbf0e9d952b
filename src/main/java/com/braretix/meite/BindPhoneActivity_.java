/*
 * Binds BindPhoneActivity to its layout: onCreate first copies the "loginNew" ThirdLoginNew extra
 * into thirdLogin, then setting activity_bindphone triggers onViewChanged, which assigns the
 * phone, code, submit and timer views, routes timer clicks to initOnClick and finally calls init.
 * The static builder produces intents that carry thirdLogin under that same key, so the key must
 * match in both places.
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
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.meite.data.ThirdLoginNew;
import com.braretix.meite.widget.QbbValidatorEt;
import com.braretix.meite.widget.TimeButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindPhoneActivity_ extends BindPhoneActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    private void inject(Bundle savedInstanceState) {
        // Static registration lands on the notifier swapped in by onCreate, which is this
        // instance's viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        setupToolbar();
    }

    /**
     * A missing key or null extras leaves thirdLogin unchanged. setIntent runs this again for a new
     * intent.
     */
    private void setupToolbar() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null && extras_.containsKey("loginNew")) {
            this.thirdLogin = (ThirdLoginNew) extras_.getSerializable("loginNew");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // All four views come from whatever layout was just set; a layout lacking one leaves that
        // field null.
        this.phoneInput = (QbbValidatorEt) provider.internalFindViewById(R.id.loginQbbVEt);
        this.codeInput = (EditText) provider.internalFindViewById(R.id.edit_auth);
        this.submitButton = (TextView) provider.internalFindViewById(R.id.btn_bind);
        this.timeButton = (TimeButton) provider.internalFindViewById(R.id.loginTimeBtn);
        // The listener is skipped when the timer view is absent, and init still runs.
        if (this.timeButton != null) {
            this.timeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindPhoneActivity_.this.initOnClick(view);
                }
            });
        }
        // init comes last so it sees every bound field and the thirdLogin read earlier in
        // onCreate.
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        inject(savedInstanceState);
        // super.onCreate runs while viewHelper is current; the previous notifier is restored right
        // after.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView((int) R.layout.activity_bindphone);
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
        // Re-reading after the replacement means a later intent carrying loginNew overwrites
        // thirdLogin, while one without it keeps the old value.
        super.setIntent(newIntent);
        setupToolbar();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, BindPhoneActivity_.class);
        }

        /**
         * Writes the key that setupToolbar reads back with getSerializable.
         */
        public IntentBuilder thirdLogin(ThirdLoginNew loginNew) {
            return super.extra("loginNew", loginNew);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same order as the other builders: support fragment, platform fragment, Activity
            // context, and last a plain start that returns no result.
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
