/*
 * Empty download callbacks; subclasses override only the events they need.
 */
package com.braretix.meite.utils.a;

public class DownloadListener {
    public void onStart() {
    }

    public void onProgress(int progress, long speed) {
    }

    public void onFailure() {
    }


    public void onSuccess() {
    }

}
