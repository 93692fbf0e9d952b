/*
 * Binds views, wires clicks and injects intent extras for the phone login screen it extends.
 * onCreate registers this class with its own OnViewChangedNotifier and reads the "Scheme" extra
 * into nextUri. Each setContentView variant then notifies that helper, so onViewChanged binds the
 * view fields, routes clicks to initOnClick and calls initView. LoginActivityBuilder assembles the
 * launching Intent and picks how to start it.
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

    /**
     * A per-instance helper that every setContentView call notifies; onViewChanged is registered
     * on it during onCreate.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static LoginActivity_.LoginActivityBuilder builder(Context context) {
        return new LoginActivity_.LoginActivityBuilder(context);
    }

    /**
     * Registration goes to whichever notifier is current, and onCreate makes that viewHelper just
     * before calling this.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }


    private void injectExtras() {
        Bundle aIntentExtras = getIntent().getExtras();
        // nextUri keeps its previous value when there are no extras or no "Scheme" key.
        if (aIntentExtras!= null) {
            if (aIntentExtras.containsKey("Scheme")) {
                this.nextUri = aIntentExtras.getString("Scheme");
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        // Unchecked generic cast: the caller's target type must match the view that has this id.
        return ((T) findViewById(viewId));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeButton = ((TimeButton) hasViews.internalFindViewById(R.id.ll_btn));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        codeEdit = ((EditText) hasViews.internalFindViewById(R.id.et_container_auth));
        phoneEdit = ((QbbValidatorEt) hasViews.internalFindViewById(R.id.et_mobile));
        phoneLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.phoneLayout));
        containerLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_container));
        codeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_auth));
        descView = ((TextView) hasViews.internalFindViewById(R.id.tv_desc));
        agreementLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_view_agreement));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.logo_iv));

        // Ids missing from the layout return null and are skipped; every view found forwards its
        // clicks to initOnClick.
        int[] clickIds = {R.id.btn_login, R.id.ll_container, R.id.tv_wechat, R.id.et_container_auth, R.id.loginTimeBtn, R.id.tvUserProduce};
        for (int id : clickIds) {
            View view = hasViews.internalFindViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.initOnClick(view);
                    }

                });
            }
        }
        // Runs after all fields are bound, so initView can use them.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in viewHelper only around initFromBundle and super.onCreate, then restores the
        // previous notifier.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Loading the layout after super.onCreate triggers notifyViewChanged, which runs
        // onViewChanged.
        setContentView(R.layout.login_activity );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Re-reads "Scheme" whenever the activity receives a new intent.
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
            // Stores the value under "Scheme", the key injectExtras reads.
            return super.extra("Scheme", scheme);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support fragment, then a framework fragment, then an Activity context; any
            // other context falls back to startActivity, so no result comes back.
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
