package com.braretix.meite.listener;

import com.braretix.meite.adapter.DataListResults;

/**
 * Told by DataListLayoutExt how each page request of its list ended.
 */
public interface RequestStateListener {
    void onRequestSuccess(DataListResults<?> result, boolean isReload);

    void onRequestFailed(DataListResults<?> result, boolean isReload);

    /** After every request, whatever its outcome. */
    void onRequestComplete();
}
