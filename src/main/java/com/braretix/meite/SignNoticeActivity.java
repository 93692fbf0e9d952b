/*
 * Notice screen that shows the sign tips from the cached init document and shows or hides the two
 * tip views by launch type, user type and binding. It closes on the cancel view or when any
 * JsonPayload event is posted. setupActionBar reads the "key" extra into noticeType, which
 * initData tests. Views are looked up through a lazily created id-to-view map.
 */
package com.braretix.meite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.obdeno.common.util.ActivityNavigator;
import com.braretix.meite.cache.InitCache;
import com.braretix.meite.data.InitData;
import com.braretix.meite.event.JsonPayload;
import com.braretix.meite.utils.UserPrefs;

import java.util.HashMap;

public final class SignNoticeActivity extends BaseActivity {

    /**
     * Defaults to 0, the only value for which the tip views can be shown.
     */
    private int noticeType;
    private HashMap _$_findViewCache;

    @Override
    protected void initData() {
        super.initData();
        TextView tipsView = (TextView) _$_findCachedViewById(R.id.tipsTv);
        InitData.Document document = InitCache.INSTANCE.getDocument();
        // A null cached document leaves the text empty.
        tipsView.setText(document != null ? document.getSignTips() : null);
        // Both tip views are shown only when noticeType is 0, the user type is 1 and binding data
        // exists; otherwise both are GONE. Example: launching with 1 hides them.
        if ((noticeType == 0) && (com.braretix.meite.utils.UserPrefs.getUserType() == 1) && (com.braretix.meite.utils.UserPrefs.getBindData() != null)) {

            ((TextView) _$_findCachedViewById(R.id.tipsTv)).setVisibility(View.VISIBLE);
            ((TextView) _$_findCachedViewById(R.id.wallectTipsTv)).setVisibility(View.VISIBLE);

        } else {
            ((TextView) _$_findCachedViewById(R.id.tipsTv)).setVisibility(View.GONE);
            ((TextView) _$_findCachedViewById(R.id.wallectTipsTv)).setVisibility(View.GONE);
        }
        ((TextView) _$_findCachedViewById(R.id.cancel)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_notice);
        hideActionBar();
        // Registered here and unregistered in onDestroy, so events stop arriving once the screen
        // is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus for each posted JsonPayload; the content is ignored, and any such event
     * closes the screen.
     */
    public final void onEvent(JsonPayload event) {
        finish();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is absent.
            noticeType = extras.getInt("key");
        }
    }


    /**
     * The int id is boxed as the map key. A null lookup result is stored too, but because null is
     * treated as a miss, the next call searches again.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }

    public static final void launch(Context context, int i) {
        // Delegates to the companion, which puts i under "key" for setupActionBar.
        companion.startNotice(context, i);
    }

    public static final class SignNoticeCompanion {
        private SignNoticeCompanion() {
        }

        public final void startNotice(Context context, int i) {
            Bundle bundle = new Bundle();
            // The same "key" is read back into noticeType.
            bundle.putInt("key", i);
            ActivityNavigator.startActivity(context, SignNoticeActivity.class, false, bundle);
        }

    }

    public static final SignNoticeCompanion companion = new SignNoticeCompanion();
}
