/*
 * Shows a weight reading full screen, then animates it away. WeightLauncher puts the weight string
 * under "key". setupActionBar converts it with BleScaleManager.toDisplayWeight, and initData
 * splits it into a main part and one decimal digit shown in two text views. About 100 ms later an
 * ActiveFlag set to true is handed to c.a.a.c_2.a().d, and setupToolbar starts an 800 ms upward
 * slide of the weight block together with an 800 ms background fade. When the fade ends, an
 * ActiveFlag set to false is handed over the same way and the activity finishes.
 */
package com.braretix.meite;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.ActivityNavigator;
import com.obdeno.common.util.ScreenInfo;
import com.obdeno.common.util.SystemInfo;
import com.braretix.meite.ble.BleScaleManager;
import com.braretix.meite.event.ActiveFlag;

import java.util.HashMap;
import java.util.List;

public final class WeightAnimationActivity extends BaseActivity {
    /**
     * The only way to launch the screen; WeightLauncher's private constructor is reachable here
     * because it is a nested class.
     */
    public static final WeightLauncher Companion = new WeightLauncher();
    /**
     * Created lazily by findCachedView and keyed by boxed view id.
     */
    private HashMap viewCache;
    public String weight;

    /**
     * Fades the background from opaque to transparent over 800 ms. fillAfter keeps it transparent
     * until finish() runs in the end listener.
     */
    private final void initViews() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(800);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                ActiveFlag activeFlag = new ActiveFlag();
                activeFlag.setActive(false);
                c.a.a.c_2.a().d(activeFlag);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        findCachedView(AppResources.Id.bg).startAnimation(alphaAnimation);
    }

    @Override
    protected void onBackPressedExtra() {
        // A zero transition suppresses the window animation on back, leaving the fade as the only
        // exit effect.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_weight_animation);
    }

    @Override
    protected void onFinished() {
        overridePendingTransition(0, 0);
    }

    /**
     * Calls setupToolbar on the given instance, which starts both the fade and the slide again.
     */
    public static final void runExitAnimation(WeightAnimationActivity $receiver) {
        $receiver.setupToolbar();
    }

    private final void setupToolbar() {
        initViews();
        // Computes a negative pixel offset that moves the weight block upward. For example, a 1920
        // px screen, dip2px(120) of 360 and a measured height of 200 give -(960 - 360 - 50 + 20) =
        // -570. The measured height is only meaningful once layout has run, which the 100 ms post
        // in initData allows time for.
        float height = -(ScreenInfo.getInstance((Context) this).getScreenHeight() / 2 - SystemInfo.dip2px((Context) this, 120.0f) - ((LinearLayout) findCachedView(AppResources.Id.llWeight)).getMeasuredHeight() / 4 + 20) * 1.0f;
        Logger.log("height = " + height);
        // Both X values are RELATIVE_TO_PARENT 0, so there is no horizontal move. Y runs from
        // RELATIVE_TO_SELF 0 to the ABSOLUTE pixel offset computed above.
        TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0f, 2, 0.0f, 1, 0.0f, 0, height);
        translateAnimation.setDuration(800);
        translateAnimation.setFillAfter(true);
        ((LinearLayout) findCachedView(AppResources.Id.llWeight)).startAnimation(translateAnimation);
    }

    @Override
    protected void applySlideTransition() {
    }

    /**
     * A null from findViewById is stored too, but the null check makes the next call look it up
     * again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    protected void initData() {
        super.initData();
        hideActionBar();
        ((TextView) findCachedView(AppResources.Id.tvMainWeight)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts.ttf"));
        // Depends on weight having already been set by setupActionBar.
        String string = this.weight;
        List parts = d.h.i.b((CharSequence) string, new String[]{"."}, false, 0, 6, (Object) null);
        // With more than one part, the first is shown as the main text and the first character of
        // the second follows a '.' in the small view. For example, parts "62" and "35" show "62"
        // and ".3".
        if (parts.size() > 1) {
            ((TextView) findCachedView(AppResources.Id.tvMainWeight)).setText((CharSequence) parts.get(0));
            ((TextView) findCachedView(AppResources.Id.tvSmollWeight)).setText(new StringBuilder().append('.').append(((String) parts.get(1)).charAt(0)).toString());
        } else {
            ((TextView) findCachedView(AppResources.Id.tvMainWeight)).setText((CharSequence) parts.get(0));
            ((TextView) findCachedView(AppResources.Id.tvSmollWeight)).setText(".0" + ((String) parts.get(1)).charAt(0));
        }
        findCachedView(AppResources.Id.bg).postDelayed(new Runnable() {
            @Override
            public final void run() {
                ActiveFlag activeFlag = new ActiveFlag();
                activeFlag.setActive(true);
                c.a.a.c_2.a().d(activeFlag);
                WeightAnimationActivity.this.setupToolbar();
            }
        }, 100);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Missing extras finish the activity at once. A "key" value that is not numeric makes
        // Float.parseFloat throw NumberFormatException.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String string = extras.getString("key");
            this.weight = string;
            BleScaleManager bleScaleManager = BleScaleManager.INSTANCE;
            String str = this.weight;
            this.weight = String.valueOf(bleScaleManager.toDisplayWeight(Float.parseFloat(str)));
            return;
        }
        finish();
    }

    public static final class WeightLauncher {
        private WeightLauncher() {
        }

        /**
         * The caller is not finished, so it stays beneath this screen.
         */
        public final void launch(Context context, String weight) {
            Bundle bundle = new Bundle();
            bundle.putString("key", weight);
            ActivityNavigator.open(context, WeightAnimationActivity.class, false, bundle);
        }
    }
}
