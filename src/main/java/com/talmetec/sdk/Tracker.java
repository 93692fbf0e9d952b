package com.talmetec.sdk;

/**
 * One usage session, driven by {@link SessionCallbacks}: the time between each resume and the
 * following pause is added up, and the end of the session is sent as an event with that total,
 * then the events are flushed.
 */
class Tracker {
    private final AnalyticsCore core;
    private long resumedAt = -1;
    private long activeMillis;

    Tracker(AnalyticsCore core) {
        this.core = core;
    }

    void startSession() {
        activeMillis = 0;
        resumedAt = -1;
        core.sendEvent("/session", "session_start", null);
    }

    void resumeSession(long time) {
        resumedAt = time;
    }

    void pauseSession(long time) {
        if (resumedAt >= 0 && time >= resumedAt) {
            activeMillis += time - resumedAt;
        }
        resumedAt = -1;
    }

    void endSession() {
        core.sendEvent("/session", "session_end", Params.of("duration", activeMillis));
        core.flushLater();
    }
}
