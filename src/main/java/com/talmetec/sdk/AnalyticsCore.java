/*
 * Buffers analytics events as JSON records and appends them to a file in the app's files folder.
 * sendEvent builds each record, stamping user, channel and app key under the instance lock, and
 * adds it to pending. flush, called directly or through flushLater on the worker, writes all
 * pending records as lines and clears them once the write succeeds. initialize supplies the
 * context that flush needs and starts the worker the first time. initApplication separately wires
 * activity lifecycle callbacks to a Tracker.
 */
package com.talmetec.sdk;

import android.app.Application;
import android.content.Context;

import com.e.tracking.device.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the events of {@link AnalyticsSdk}: each becomes one JSON record (id, time, category,
 * name, params, user, channel, app key) that waits in memory until {@link #flush} appends it to
 * the events file in the app's files folder. Events sent before initialize wait until a flush
 * after it.
 */
class AnalyticsCore {
    private static final String TAG = "com.firedata.sdk";
    static final String EVENTS_FILE = "talmetec_events.log";
    private static final AnalyticsCore INSTANCE = new AnalyticsCore();

    /**
     * Guarded by this instance's lock. Records stay here until a flush writes them, with no size
     * limit.
     */
    private final List<JSONObject> pending = new ArrayList<>();
    private Context context;
    private String appKey;
    private String channel;
    private String userId;
    private Worker worker;
    private Tracker tracker;

    static AnalyticsCore getInstance() {
        return INSTANCE;
    }

    String getVersion() {
        return "1.0.0";
    }

    /**
     * Follows the app's activities to count sessions; a second call changes nothing.
     */
    synchronized void initApplication(Application application) {
        if (tracker == null) {
            tracker = new Tracker(this);
            application.registerActivityLifecycleCallbacks(new SessionCallbacks(tracker));
        }
    }

    synchronized void initialize(Context context, String appKey, String channel) {
        // Keeping the application context lets the singleton outlive any activity passed in. A
        // repeat call replaces the key and channel but reuses the running worker.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.channel = channel;
        if (worker == null) {
            worker = new Worker("talmetec-worker");
            worker.start();
        }
    }

    void trackEventWithCallback(String eventName, Params params) {
        sendEvent(null, eventName, params);
    }

    void trackEventInCategory(String category, String eventName, Params params) {
        sendEvent(category, eventName, params);
    }

    void setDebugEnabled(boolean enabled) {
        Logger.setDebugMode(enabled);
    }

    synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    void sendEvent(String category, String eventName, Params params) {
        Event event = new Event(eventName, params);
        JSONObject record = new JSONObject();
        try {
            record.put("id", event.id);
            record.put("time", System.currentTimeMillis());
            // A null category is dropped from the record by JSONObject.put rather than written as
            // null; the same holds for user below.
            record.put("category", category);
            record.put("name", eventName);
            JSONObject values = new JSONObject();
            // Null parameter values become JSONObject.NULL so their keys stay in the record; a
            // plain put with null would remove the key.
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.values.entrySet()) {
                    values.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            }
            record.put("params", values);
            // Reading user, channel and app key and appending under one lock keeps each record
            // consistent with a concurrent setUserId or initialize.
            synchronized (this) {
                record.put("user", userId);
                record.put("channel", channel);
                record.put("appkey", appKey);
                pending.add(record);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "event " + eventName, e);
            return;
        }
        Logger.debug(TAG, record.toString());
    }

    /**
     * Flushes on the worker thread, off the caller's.
     */
    synchronized void flushLater() {
        // Before initialize there is no worker and the request is dropped, while the events stay
        // pending.
        if (worker != null) {
            worker.post(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        }
    }

    /**
     * Appends the waiting events to the events file, one JSON line each. Before initialize they
     * keep waiting.
     */
    synchronized void flush() {
        // Without a context the file location is unknown, so the records wait rather than being
        // lost.
        if (context == null || pending.isEmpty()) {
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (JSONObject record : pending) {
            lines.append(record).append('\n');
        }
        FileOutputStream out = null;
        try {
            // The second argument opens the file in append mode, so earlier lines stay.
            out = new FileOutputStream(new File(context.getFilesDir(), EVENTS_FILE), true);
            out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
            // Clearing only after the write means an IOException keeps the records for the next
            // flush.
            pending.clear();
        } catch (IOException e) {
            Logger.error(TAG, "flush", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    synchronized Context getContext() {
        return context;
    }
}
