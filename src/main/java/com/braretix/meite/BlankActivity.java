/*
 * Routes an incoming link or push payload and then finishes: the URI comes from the intent data,
 * else the "Push_Url" or "url" extra. With no counted activities it starts WelcomeActivity with
 * the URI and an "ispush" flag; otherwise WebSchemeRedirect handles it.
 */
package com.braretix.meite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class BlankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        MeiteApp appContext = (MeiteApp) getApplication();

        Uri schemeUri = getIntent().getData();

        boolean isPush = false;
        // isPush turns true whenever data was absent and extras existed, even with neither URL
        // extra set; the URI then stays null and the activity just finishes.
        if (schemeUri == null && bundle != null) {
            String url = bundle.getString("Push_Url");
            if (TextUtils.isEmpty(url)) {
                url = bundle.getString("url");
            }
            schemeUri = TextUtils.isEmpty(url) ? schemeUri : Uri.parse(url);
            isPush = true;
        }
        if (schemeUri != null) {
            if (MeiteApp.getInstance().getActivityCount() <= 0) {
                Intent i = new Intent();
                i.setData(schemeUri);
                i.putExtra("ispush", isPush);
                i.setClass(BlankActivity.this, WelcomeActivity.class);
                startActivity(i);
            } else {
                WebSchemeRedirect.handleWebClick(BlankActivity.this, schemeUri, bundle, true, false, isPush);
            }
            finish();
        } else {
            finish();
        }
    }
}
