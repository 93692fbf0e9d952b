/*
 * Drives two custom widgets inside a Robolectric activity, advancing the main looper by hand so
 * timed behavior runs at once. One test follows the countdown button through a full countdown and
 * an early stop; the other links a tab strip to a ViewPager whose adapter also builds the tab
 * views, and checks the page switches and the order of selection callbacks.
 */
package com.obdeno.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {

    @Test
    public void timeButtonCountsDownAndComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeButton button = new TimeButton(activity);
        button.setButtonText("获取验证码");
        button.startCountdown();
        assertFalse(button.isEnabled());
        // Ten seconds in, the label reads 50, so the count starts at 60; another 51 seconds
        // carries it past zero, after which the button is enabled with its own text again.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("50秒后重新获取", button.getText().toString());
        ShadowLooper.idleMainLooper(51, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());

        button.startCountdown();
        // Stopping restores the button at once, without running the looper.
        button.stopCountdown();
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    /** A pager adapter that draws its own tabs and records selection calls. */
    static class TabAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        /**
         * Selection callbacks in arrival order, as "on" plus the position and "off:" plus the
         * tab's text.
         */
        final List<String> calls = new ArrayList<>();

        @Override public int getCount() { return 3; }
        @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
        @Override public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }
        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override public View getCustomTabView(ViewGroup parent, int position) {
            TextView tab = new TextView(parent.getContext());
            tab.setText("tab" + position);
            return tab;
        }
        @Override public void tabSelected(View tab, int position) { calls.add("on" + position); }
        @Override public void tabUnselected(View tab) { calls.add("off:" + ((TextView) tab).getText()); }
    }

    @Test
    public void tabStripSwitchesPagesAndTellsTheProvider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(strip, new LinearLayout.LayoutParams(-1, 100));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 400));
        activity.setContentView(root);
        TabAdapter adapter = new TabAdapter();
        pager.setAdapter(adapter);
        strip.setViewPager(pager);

        // The strip's first child holds one tab view per page, the views that getCustomTabView
        // made.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Tab 0 is selected when the pager is attached; each later change unselects the old tab
        // before selecting the new one, whether it comes from a tab click or from the pager.
        assertEquals("[on0, off:tab0, on2, off:tab2, on1]", adapter.calls.toString());
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
