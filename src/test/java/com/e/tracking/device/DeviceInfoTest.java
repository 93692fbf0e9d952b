/*
 * Checks that device facts are read from the running system and that Logger's debug switch decides
 * which levels reach the log. Only entries under the tag "T" are read back, so other log output
 * does not disturb the check.
 */
package com.e.tracking.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoTest {

    @Test
    public void deviceFactsComeFromTheSystem() {
        DeviceInfo info = new DeviceInfo(RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                info.getScreenWidth());
        assertTrue(info.getOsVersion().length() > 0);
    }

    @Test
    public void debugModeOpensEveryLevelAndTheDefaultShowsErrorsOnly() {
        // Logger state is static, so the buffer is cleared first and debug mode is switched off
        // again at the end to leave other tests unaffected.
        ShadowLog.clear();
        Logger.setDebugMode(false);
        Logger.debug("T", "d1");
        Logger.warning("T", "w1");
        Logger.logError("T", "e1");
        Logger.setDebugMode(true);
        Logger.debug("T", "d2");
        Logger.setDebugMode(false);
        StringBuilder seen = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
            // Any level other than error is written as D, so a leaked warning would show up as an
            // extra entry.
            seen.append(item.type == Log.ERROR ? "E:" : "D:").append(item.msg).append(' ');
        }
        // With debug off only e1 gets through while d1 and w1 are dropped; d2 passes because debug
        // mode was on when it was logged.
        assertEquals("E:e1 D:d2 ", seen.toString());
    }
}
