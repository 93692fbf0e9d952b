/*
 * Checks MainActivity's tab switching, the circle tab's first-visit welcome, exiting with two back
 * presses, and the app-level calls that bring the main screen to a given tab. Tabs are clicked by
 * view id, and the current fragment is read back from getCurrentFragment. A tab's content is
 * verified by collecting the texts of the fragment's shown views. The tests expect openMainAt to
 * return true when it had to start a new main screen, and false when one was already running and
 * switched in place.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.meite.home.CircleFragment;
import com.braretix.meite.home.HomeMineFragment;
import com.braretix.meite.home.IndexFragment;
import com.braretix.meite.home.TemaiFragment;
import com.braretix.meite.quanzi.CircleWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen: its four tabs, the circle welcome, double back, and reaching it from other screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabShowsItsScreenWithContent() {
        server();
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] tabs = {IndexFragment.class, CircleFragment.class, TemaiFragment.class, HomeMineFragment.class};
        // A text from the stand-in's answer (or the signed-in user) on each tab.
        String[] content = {"user", "跑步圈", "碎花连衣裙", "我的美特"};
        Fragment previous = null;
        for (int i = 0; i < tabs.length; i++) {
            // The tab views carry consecutive ids starting at 100000, in the same order as the
            // tabs array.
            main.findViewById(100000 + i).performClick();
            // Idling runs the fragment transaction the click queued, so the current fragment and
            // its visibility are read after the switch.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getCurrentFragment();
            assertEquals(tabs[i], shown.getClass());
            assertTrue(shown.isVisible());
            // Switching hides the previous fragment rather than removing it. The return to the
            // first tab at the end depends on this.
            if (previous != null) assertTrue(previous.isHidden());
            String expected = content[i];
            // Tab content can come from a network answer, so it is polled. The class name labels
            // the failure.
            assertTrue(tabs[i].getSimpleName(), waitFor(() -> texts(shown.getView()).stream().anyMatch(t -> t.contains(expected))));
            previous = shown;
        }
        // Back to the first tab: the same fragment is shown again, the others hidden.
        main.findViewById(100000).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof IndexFragment);
        assertTrue(previous.isHidden());
    }

    @Test
    public void circleTabWelcomesFirstAndOpensAfterIt() {
        server();
        signIn("13800000002");
        // A non-empty circle info list makes the circle tab show the welcome first.
        MeiteApp.dataManager.setCircleInfoList("[{\"CircleId\":1,\"CircleName\":\"跑步圈\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(100001).performClick();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(CircleWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The tab stays on the index while the welcome is pending.
        assertTrue(main.getCurrentFragment() instanceof IndexFragment);

        // The welcome done (circle info cleared), another screen brings the main screen to the circle tab.
        MeiteApp.dataManager.setCircleInfoList("");
        Activity above = Robolectric.buildActivity(CircleWelcomeActivity.class, welcome).setup().get();
        // Returns false because the main screen is already running. The screen above it is
        // finished to bring the main screen forward, on the circle tab.
        assertFalse(MeiteApp.getInstance().openMainAt(1, null));
        assertTrue(above.isFinishing());
        assertTrue(main.getCurrentFragment() instanceof CircleFragment);
        assertFalse(MeiteApp.getInstance().openMainTab(3, null));
        assertTrue(main.getCurrentFragment() instanceof HomeMineFragment);
    }

    @Test
    public void openMainAtStartsTheMainScreenAtItsTab() {
        MeiteApp app = MeiteApp.getInstance();
        // With no main screen running, the call starts one and returns true. The started intent is
        // then used to build the screen, which opens on tab 2.
        assertTrue(app.openMainAt(2, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The server and sign-in are set up only after the start is checked and before the screen
        // is built.
        server();
        signIn("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertTrue(main.getCurrentFragment() instanceof TemaiFragment);
    }

    @Test
    public void backTwiceExits() {
        server();
        signIn("13800000004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(main);
        // The first press only shows the exit hint toast, and the second press finishes the
        // screen.
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Both key down and key up are sent, as in a real press, because the activity may act on
        // either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views are skipped along with their subtrees, so the texts of a hidden fragment
        // never count.
        if (view == null || !view.isShown()) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
