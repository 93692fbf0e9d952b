// Stand-in for the iLincar body-fat scale SDK (not served); the scale is a device that is not here.
// Tells whether a scale is bound, from the store the app keeps its binding in: the app's
// preferences, where the binding is the JSON under "bindData" (empty when unbound).
package com.ilincar.mt.api.service;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class DeviceBindService {
    private final SharedPreferences store;

    public DeviceBindService(SharedPreferences store) {
        this.store = store;
    }

    public boolean isBound() {
        return !TextUtils.isEmpty(store.getString("bindData", ""));
    }
}
