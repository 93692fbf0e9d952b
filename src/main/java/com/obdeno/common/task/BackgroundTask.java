package com.obdeno.common.task;

/**
 * Marks an AsyncTask that runs on the background executor instead of the UI-bound one.
 */
public interface BackgroundTask {
}
