/*
 * Drives the cold-start topic choice end to end under Robolectric. A tab widget is built on a bare
 * host activity, and the activity it starts is rebuilt from a parcelled copy of its intent.
 * Buttons are then clicked, and the chosen topics are read back from the server state keyed by the
 * installation guid. A second case seeds a cut-off cached channel answer in preferences and checks
 * that the tabs still come up.
 */
package ai.talbevan.ttcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import ai.talbevan.ttcloud.sdk.view.activity.TsdChoiceLikeActivity;
import ai.talbevan.ttcloud.sdk.widget.TsdTabLayout;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Choosing liked topics at cold start, offered by the tab widget after an app update. */
public class ColdStartTest extends SdkTestBase {

    @Test
    public void updatedAppOffersTopicsAndReportsTheChosenOnes() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Raising the package's versionCode to 2 is what the widget is expected to react to; the
        // choice screen must then be the next started activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 2;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TsdTabLayout tabs = new TsdTabLayout(host);
        // Tabs arrive asynchronously, so the test polls until three exist before looking for the
        // started activity.
        waitUntil("tabs from config", () -> tabs.getTabCount() == 3);
        Intent offer = shadowOf(host).getNextStartedActivity();
        assertEquals(TsdChoiceLikeActivity.class.getName(), offer.getComponent().getClassName());

        // the extras reach the screen through a parcel, as the system hands them over
        Parcel parcel = Parcel.obtain();
        offer.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; otherwise createFromParcel would start
        // past the written data.
        parcel.setDataPosition(0);
        Activity choice = Robolectric.buildActivity(TsdChoiceLikeActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertTrue(texts(choice.getWindow().getDecorView()).containsAll(
                List.of("美特资讯", "选择你感兴趣的内容", "科技", "体育", "财经", "开始阅读")));
        // Two topic buttons are clicked, then btn_ok. The stored array checked below must hold
        // exactly two topics.
        choice.findViewById(R.id.btn_0).performClick();
        choice.findViewById(R.id.btn_2).performClick();
        choice.findViewById(R.id.btn_ok).performClick();
        assertTrue(choice.isFinishing());
        // Stored topics are looked up by the guid the reporter returns, and storing happens after
        // finish, hence the polling.
        String uid = AnalyticsReporter.getGuid();
        waitUntil("topics stored", () -> server.state.object("newsTopics").has(uid));
        assertEquals("[\"tech\",\"finance\"]", server.state.object("newsTopics").get(uid).toString());
    }

    @Test
    public void malformedCachedChannelsDoNotBreakTheTabs() throws Exception {
        // a truncated channel answer cached by an earlier launch
        RuntimeEnvironment.getApplication().getSharedPreferences("tsd_pre_info", 0).edit()
                .putString("pref_channel", "{\"data\":{\"columns\":[").commit();
        // The seeded JSON stops inside the columns array, so it cannot be parsed. The tabs are
        // still expected, with the same three names as a normal start.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TsdTabLayout tabs = new TsdTabLayout(host);
        waitUntil("tabs from config", () -> tabs.getTabCount() == 3);
        assertEquals(List.of("推荐", "科技", "体育"), texts(tabs));
    }
}
