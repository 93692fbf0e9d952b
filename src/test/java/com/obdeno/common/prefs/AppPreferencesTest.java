/*
 * Checks that AppPreferences instances all read and write one store whatever file name is passed,
 * that PrefsStore returns typed values with a default for missing keys, and that Logger splits
 * long messages into pieces of at most 1024 characters.
 */
package com.obdeno.common.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Log;

import com.obdeno.common.BaseApplication;
import com.obdeno.common.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppPreferencesTest.App.class)
public class AppPreferencesTest {
    public static class App extends BaseApplication {
    }

    @Test
    public void everyInstanceSharesOneStoreWhateverNameItGives() {
        Context context = RuntimeEnvironment.getApplication();
        // Written under an explicit name and read through the no-name constructor, and the reverse
        // below, so the name does not pick a separate store.
        new AppPreferences(context, "BaseAppPrefsFile").setAuth("token-1");
        AppPreferences other = new AppPreferences(context);
        assertEquals("token-1", other.getAuth());
        other.setServiceTimeDiff(-5L);
        assertEquals(-5L, new AppPreferences(context, "BaseAppPrefsFile").getServiceTimeDiff());

        PrefsStore store = PrefsStore.getInstance();
        store.put("n", 3);
        store.put("f", 2.5f);
        store.put("b", false);
        assertEquals(3, (int) store.get("n", 0));
        assertEquals(2.5f, store.get("f", 0f), 0f);
        assertEquals(false, store.get("b", true));
        // A missing key returns the supplied default.
        assertEquals("dflt", store.get("missing", "dflt"));
    }

    @Test
    public void longLogsAreSplitInto1024CharPieces() {
        ShadowLog.clear();
        StringBuilder msg = new StringBuilder();
        // Letters cycle a to z so the pieces differ and any misordering would fail the join check.
        for (int i = 0; i < 2500; i++) {
            msg.append((char) ('a' + i % 26));
        }
        Logger.log(msg.toString());
        List<String> pieces = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("=====com.jufeng=====")) {
            // Only info entries are kept, leaving out any other level written under the same tag.
            if (item.type == Log.INFO) {
                pieces.add(item.msg);
            }
        }
        // 2500 characters split into 1024, 1024 and 452, so the third piece starts at offset 2048.
        assertEquals(3, pieces.size());
        assertEquals(msg.substring(2048), pieces.get(2));
        assertEquals(msg.toString(), pieces.get(0) + pieces.get(1) + pieces.get(2));
    }
}
