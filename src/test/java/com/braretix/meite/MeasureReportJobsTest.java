/*
 * Checks the measurement report screen against a reading placed in the server's scaleReadings
 * list. report builds one reading with thirteen values, where only body fat varies, and returns
 * the intent that opens the report for it by feed id. The screen loads the reading, and each test
 * waits until the report layout becomes visible. One test checks the filled-in rows, the BMR range
 * shown once its row opens, and that sharing to WeChat reports the client missing. The other
 * checks that a zero body fat hides the fat row and keeps BMI.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.texts;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdeno.common.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The report of a saved reading, computed by the server, and its share sheet. */
@RunWith(RobolectricTestRunner.class)
public class MeasureReportJobsTest {

    private static Intent report(JsonObject user, float bodyFat) {
        JsonObject r = new JsonObject();
        // nextId gives a fresh id, so readings from different tests do not collide.
        int feedId = server().state.nextId();
        r.addProperty("FeedId", feedId);
        r.addProperty("UserId", user.get("UserId").getAsString());
        r.addProperty("MemberId", 0);
        r.addProperty("Time", 1_700_000_000L);
        float[] v = {120f, 22f, bodyFat, 88f, 55f, 1350f, 7f, 5.6f, 18f, 30f, 165f, 2f, 3f};
        String[] k = {"weight", "bmi", "bodyfat", "muscle", "water", "bmr", "rvisceralfat", "bone", "proteins", "age", "height", "sex", "unit"};
        // k and v are parallel arrays, so key i gets v[i]. For example, bmr gets 1350 and height
        // gets 165.
        for (int i = 0; i < k.length; i++) r.addProperty(k[i], v[i]);
        server().state.list("scaleReadings").add(r);
        // The feed id and member id travel as strings. Member 0 matches the reading's MemberId.
        return new Intent(RuntimeEnvironment.getApplication(), MeasureReportActivity.class)
                .putExtra("feedid", String.valueOf(feedId)).putExtra("memberid", "0");
    }

    @Test
    public void reportShowsTheReadingAndShares() {
        JsonObject user = signIn("13800000301");
        user.addProperty("NickName", "小美");
        MeasureReportActivity page = Robolectric.buildActivity(MeasureReportActivity.class, report(user, 25f)).setup().get();
        assertTrue(waitFor(() -> page.findViewById(R.id.activity_measure_report_rl).getVisibility() == View.VISIBLE));
        // The NickName set on the server record before opening is the name the report shows.
        assertEquals("小美", ((TextView) page.findViewById(R.id.measure_name_tv)).getText().toString());
        assertEquals("脂肪", ((TextView) page.findViewById(R.id.zhifang_layout).findViewById(R.id.measure_type_tv)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.measure_report_nothing_layout).getVisibility());
        // The BMR row: its value, the level that holds it, and its range once the row is opened.
        View bmr = page.findViewById(R.id.bmr_layout);
        // The 1350f reading is shown with one decimal place.
        assertEquals("1350.0", ((TextView) bmr.findViewById(R.id.measure_value_tv)).getText().toString());
        assertEquals("达标", ((TextView) bmr.findViewById(R.id.measure_level_tv)).getText().toString());
        bmr.findViewById(R.id.measure_report_item_rl_head).performClick();
        // Opening the row reveals its range bounds, and the value 1350 lies between the two bounds
        // shown.
        assertTrue(texts(bmr).toString(), texts(bmr).containsAll(java.util.Arrays.asList("1200.0kcal", "1600.0kcal")));

        // Share: the sheet, then WeChat, which is not installed here.
        page.getRightImage().performClick();
        // The clock moves on two seconds, so anything the share button posted with a delay has run
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DialogUtil.PopupDialog sheet = (DialogUtil.PopupDialog) ShadowDialog.getLatestDialog();
        sheet.getGridView().performItemClick(null, 0, 0);
        assertEquals("未安装微信客户端或微信客户端版本过低！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weightOnlyReadingShowsWeightAndBmiOnly() {
        JsonObject user = signIn("13800000302");
        // A body fat of 0 is what marks a weight-only reading.
        MeasureReportActivity page = Robolectric.buildActivity(MeasureReportActivity.class, report(user, 0f)).setup().get();
        assertTrue(waitFor(() -> page.findViewById(R.id.activity_measure_report_rl).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, page.findViewById(R.id.zhifang_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bmi_layout).getVisibility());
    }
}
