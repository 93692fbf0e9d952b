/*
 * Checks the analytics SDK end to end by reading the events file its core writes on flush. One
 * test covers initialization, the user id and how each event carries its category, name, params,
 * user, channel and app key; the other feeds activity resume and pause callbacks to the session
 * tracker and checks when a session starts and ends.
 */
package com.talmetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.obdeno.common.util.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsSdkTest {

    /**
     * Flushes pending events, returns the file's lines, one event per line, and deletes the file
     * so the next call sees only newer events.
     */
    private static String[] flushedEvents() {
        AnalyticsCore.getInstance().flush();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), AnalyticsCore.EVENTS_FILE);
        String text = Utility.readFile(file);
        file.delete();
        return text.split("\n");
    }

    @Test
    public void eventsAreRecordedWithTheirCategoryParamsAndUserOnceInitialized() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // An empty app key must make initialize fail with a NullPointerException.
            AnalyticsSdk.initialize(app, "", null);
            throw new AssertionError("initialized without an app key");
        } catch (NullPointerException expected) {
        }
        AnalyticsSdk.initialize(app, "key-1", "store");
        // Discards events written so far, such as any from initialization or earlier tests.
        flushedEvents();
        AnalyticsSdk.setUserId("u7");
        AnalyticsSdk.trackEventInCategory("recommend", "ad_click", Params.of("title", "t").put("n", 2));
        AnalyticsSdk.trackEvent("tab");

        String[] lines = flushedEvents();
        assertEquals(2, lines.length);
        JSONObject click = new JSONObject(lines[0]);
        assertEquals("recommend", click.getString("category"));
        assertEquals("ad_click", click.getString("name"));
        assertEquals(2, click.getJSONObject("params").getInt("n"));
        assertEquals("u7", click.getString("user"));
        assertEquals("store", click.getString("channel"));
        assertEquals("key-1", click.getString("appkey"));
        assertEquals("tab", new JSONObject(lines[1]).getString("name"));
        // The guid must not change between calls.
        assertEquals(AnalyticsInfo.getInstance().getGuid(), AnalyticsInfo.getInstance().getGuid());
    }

    @Test
    public void aSessionEndsOnlyWhenNoActivityResumesWithin500ms() throws Exception {
        AnalyticsSdk.initialize(RuntimeEnvironment.getApplication(), "key-1", "store");
        flushedEvents();
        SessionCallbacks callbacks = new SessionCallbacks(new Tracker(AnalyticsCore.getInstance()));
        Activity activity = new Activity();
        callbacks.onActivityResumed(activity);
        callbacks.onActivityPaused(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Resuming 300 ms after the pause keeps the same session; the later 600 ms pause passes
        // the 500 ms limit and ends it, so only one start and one end are written.
        callbacks.onActivityResumed(activity);
        callbacks.onActivityPaused(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        String[] lines = flushedEvents();
        assertEquals(2, lines.length);
        assertEquals("session_start", new JSONObject(lines[0]).getString("name"));
        JSONObject end = new JSONObject(lines[1]);
        assertEquals("session_end", end.getString("name"));
        assertTrue(end.getJSONObject("params").getLong("duration") >= 0);
    }
}
