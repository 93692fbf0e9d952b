/*
 * An Activity that receives Weibo share results. onCreate and onNewIntent both build the share API
 * object from the app's Weibo id and hand it the current intent, with this activity as the
 * callback. The callback a shows a toast for the result, passes a ShareIndexHolder on, and
 * finishes.
 */
package com.braretix.meite.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obdeno.common.util.DebugLog;
import com.braretix.meite.AppConfig;
import com.braretix.meite.R;
import com.sina.weibo.sdk.api.a.c_2;
import com.sina.weibo.sdk.api.a.d_2;
import com.sina.weibo.sdk.api.a.e_2;
import com.sina.weibo.sdk.api.a.j;

public class SinaWeiboCallbackActivity extends Activity implements d_2.a_2 {
    private e_2 weiboShareApi;

    @Override
    public void a(c_2 baseResoponse) {
        ShareIndexHolder shareIndexHolder;
        // Field b selects the toast: 0 shows success, 1 canceled and 2 failed. Any other value
        // shows nothing but still reaches the holder below.
        switch (baseResoponse.b) {
            case 0:
                Toast.makeText(this, R.string.send_success, Toast.LENGTH_SHORT).show();

                break;
            case 1:
                DebugLog.log("weibo onCancel");
                Toast.makeText(this, R.string.send_canceled, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, R.string.send_failed, Toast.LENGTH_SHORT).show();

                break;
            default:
                break;
        }

        // A ShareIndexHolder carrying the raw code is handed on before finish(), whatever the code
        // was.
        shareIndexHolder = new ShareIndexHolder();
        shareIndexHolder.setIndex(baseResoponse.b);
        c.a.a.c_2.a().e(shareIndexHolder);

        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        weiboShareApi = j.a(this, AppConfig.ThirdPartyKeys.weiboAppId);
        weiboShareApi.c();
        weiboShareApi.a(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent below returns the new intent rather than the one
        // that started the activity.
        setIntent(intent);

        weiboShareApi = j.a(this, AppConfig.ThirdPartyKeys.weiboAppId);
        weiboShareApi.c();
        weiboShareApi.a(this.getIntent(), this);
    }
}
