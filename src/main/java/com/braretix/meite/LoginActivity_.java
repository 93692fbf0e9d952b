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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.widget.TimeButton;
import com.braretix.meite.widget.QbbValidatorEt;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
        extends PhoneLoginActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static LoginActivity_.LoginActivityBuilder builder(Context context) {
        return new LoginActivity_.LoginActivityBuilder(context);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }


    private void injectExtras() {
        Bundle aIntentExtras = getIntent().getExtras();
        if (aIntentExtras!= null) {
            if (aIntentExtras.containsKey("Scheme")) {
                // nextUri changes only when the "Scheme" key is present. Otherwise the previous
                // value stays.
                this.nextUri = aIntentExtras.getString("Scheme");
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        // Unchecked cast. A view of the wrong type fails with ClassCastException at the assignment
        // in onViewChanged.
        return ((T) findViewById(viewId));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loginTimeButton = ((TimeButton) hasViews.internalFindViewById(R.id.loginTimeBtn));
        loginButton = ((TextView) hasViews.internalFindViewById(R.id.btn_login));
        authEdit = ((EditText) hasViews.internalFindViewById(R.id.edit_auth));
        validatorEdit = ((QbbValidatorEt) hasViews.internalFindViewById(R.id.loginQbbVEt));
        wechatLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tv_wechat));
        containerLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_container));
        passwordCodeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loginPasswordCode));
        descText = ((TextView) hasViews.internalFindViewById(R.id.tv_login_desc));
        authContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.et_container_auth));
        redBagImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_redbag));
        View view_tvUserProduce = hasViews.internalFindViewById(R.id.tvUserProduce);

        // Each view is bound only if the layout contains its id. Every listener forwards to
        // initOnClick, which must tell them apart by id.
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }

            });
        }
        if (loginTimeButton!= null) {
            loginTimeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }

            });
        }
        if (view_tvUserProduce != null) {
            view_tvUserProduce.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }

            });
        }
        if (wechatLayout != null) {
            wechatLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }

            });
        }
        if (containerLayout != null) {
            containerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }

            });
        }
        if (authContainer != null) {
            authContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }

            });
        }
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before initFromBundle, so the listener registration there
        // goes to this instance's viewHelper. It is restored after super.onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Views are bound only here. setContentView notifies viewHelper, which runs onViewChanged
        // and then initView, so initView must not be called before this point.
        setContentView(R.layout.login_activity );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify, so the fields are bound again whenever the
        // layout is replaced.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A newly set intent is read again, so nextUri follows the latest intent.
        injectExtras();
    }

    public static class LoginActivityBuilder
            extends ActivityIntentBuilder<LoginActivity_.LoginActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public LoginActivityBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        public LoginActivity_.LoginActivityBuilder scheme(String scheme) {
            // The key "Scheme" must match the one read in injectExtras.
            return super.extra("Scheme", scheme);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from a support fragment first, then a framework fragment, then an Activity. A
            // plain Context starts the activity without a result, and requestCode is ignored. The
            // support fragment path does not pass lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
