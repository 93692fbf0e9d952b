/*
 * Shows an about page: onCreate installs the layout, and initData, which looks up views in it,
 * fills in the app version from AppConfig and makes the privacy row open the cached privacy URL in
 * AppWebActivity. Launching goes through the static launcher, which hands this class to
 * ActivityNavigator.
 */
package com.braretix.meite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.util.ActivityNavigator;
import com.braretix.meite.cache.InitCache;
import com.braretix.meite.data.InitData;

import java.util.HashMap;

public final class AboutActivity extends BaseActivity {
    public static final Launcher launcher = new Launcher();

    public static final void start(Context context) {
        launcher.start(context);
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context) {
            ActivityNavigator.start(context, AboutActivity.class, false, null);
        }
    }

    private HashMap _$_findViewCache;

    /**
     * Memoizes findViewById per id in a lazily created map; a lookup that found nothing stores
     * null, which the next get cannot tell apart from a miss, so that id is searched again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        setPageTitle("关于");
        // Needs the layout from onCreate to be set already, since both lookups here go through
        // findViewById.
        TextView _$_findCachedViewById = (TextView) _$_findCachedViewById(R.id.versionTv);
        _$_findCachedViewById.setText((CharSequence) AppConfig.ServerConfig.appVersion);
        ((RelativeLayout) _$_findCachedViewById(R.id.privateLayout)).setOnClickListener(new PrivacyClickListener(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
    }

    static final class PrivacyClickListener implements android.view.View.OnClickListener {
        private final AboutActivity activity;

        PrivacyClickListener(AboutActivity aboutActivity) {
            this.activity = aboutActivity;
        }

        @Override
        public final void onClick(View view) {
            // Without a cached document the click does nothing; otherwise the document is fetched
            // again and its privacy URL, possibly null, is passed on.
            if (InitCache.INSTANCE.getDocument() != null) {
                Context context = this.activity;
                InitData.Document document = InitCache.INSTANCE.getDocument();
                AppWebActivity.start(context, document != null ? document.getPrivacyUrl() : null);
            }
        }
    }
}
