package com.braretix.meite.view;

import com.braretix.meite.data.CircleData;

/**
 * Result of CircleLoader's circle info request.
 */
public interface CircleInfoListener {
    void onLoaded(CircleData data);

    void onError(int code, String errorMsg);
}
