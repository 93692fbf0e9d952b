// Stand-in for the iLincar body-fat scale SDK (not served); the scale is a device that is not here.
// Bluetooth state comes from Android's BluetoothAdapter.
package com.ilincar.mt.api.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BluetoothProvider {
    protected final Activity activity;

    public BluetoothProvider(Activity activity) {
        this.activity = activity;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isEnabled() {
        return isBluetoothEnabled();
    }

    /**
     * True when Bluetooth is already on. Otherwise asks the user to turn it on, if the device has
     * Bluetooth, and returns false since it is not on yet.
     */
    public boolean openBluetooth() {
        if (isBluetoothEnabled()) {
            return true;
        }
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        return false;
    }
}
