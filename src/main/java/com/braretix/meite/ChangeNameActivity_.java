/*
 * Feeds ChangeNameActivity its arguments and views: onCreate copies six extras into fields, then
 * setting activity_change_name fires onViewChanged, which binds the delete icon, input and label,
 * wires the icon's clicks to clickListener and calls initViews4. The IntentBuilder setters write
 * the same extra keys, and setIntent reads them again from a new intent.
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
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeNameActivity_ extends ChangeNameActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        setupToolbar();
    }

    /**
     * Copies each key only when present, so absent keys keep prior field values instead of
     * getString's null or getInt's 0. Keys map as mKey to fieldKey, mTitle to titleText, mSubTitle
     * to labelText, mValue to initialValue, mInputType to inputType and mSourceType to maxLength.
     */
    private void setupToolbar() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mKey")) {
                this.fieldKey = extras_.getString("mKey");
            }
            if (extras_.containsKey("mInputType")) {
                this.inputType = extras_.getInt("mInputType");
            }
            if (extras_.containsKey("mTitle")) {
                this.titleText = extras_.getString("mTitle");
            }
            if (extras_.containsKey("mSubTitle")) {
                this.labelText = extras_.getString("mSubTitle");
            }
            if (extras_.containsKey("mValue")) {
                this.initialValue = extras_.getString("mValue");
            }
            if (extras_.containsKey("mSourceType")) {
                // The value given to setSourceType ends up here; for example setSourceType(20)
                // makes maxLength 20.
                this.maxLength = extras_.getInt("mSourceType");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // The ivDelete view is stored in avatarView, and its click goes to clickListener with that
        // view as argument.
        this.avatarView = (ImageView) provider.internalFindViewById(R.id.ivDelete);
        this.inputView = (EditText) provider.internalFindViewById(R.id.etInputName);
        this.labelView = (TextView) provider.internalFindViewById(R.id.subTitleTv);
        if (this.avatarView != null) {
            this.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeNameActivity_.this.clickListener(view);
                }
            });
        }
        // Runs after all three fields are set, so it can use them together with the extras read in
        // onCreate.
        initViews4();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewHelper must be current while inject registers this listener; the previous notifier
        // comes back after super.onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView((int) R.layout.activity_change_name);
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
        // A new intent overwrites only the fields whose keys it carries; views are not rebound and
        // initViews4 is not rerun.
        super.setIntent(newIntent);
        setupToolbar();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ChangeNameActivity_.class);
        }

        /**
         * Each setter writes the key setupToolbar reads back, so renaming a key needs both sides
         * changed together.
         */
        public IntentBuilder setKey(String key) {
            return super.extra("mKey", key);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses support fragment, platform fragment, Activity context, then a plain start
            // whose result never returns.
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

        /**
         * Read back with getInt, so it must stay an int extra.
         */
        public IntentBuilder setInputType(int inputType) {
            return super.extra("mInputType", inputType);
        }

        public IntentBuilder setTitle(String title) {
            return super.extra("mTitle", title);
        }

        /**
         * Stored as "mSourceType", which the activity reads into maxLength.
         */
        public IntentBuilder setSourceType(int sourceType) {
            return super.extra("mSourceType", sourceType);
        }

        public IntentBuilder setSubTitle(String mSubTitle) {
            return super.extra("mSubTitle", mSubTitle);
        }

        public IntentBuilder setValue(String value) {
            return super.extra("mValue", value);
        }
    }
}
