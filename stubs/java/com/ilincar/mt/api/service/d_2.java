// Stand-in for the iLincar body-fat scale SDK (not served); the scale is a device that is not here.
// Obfuscated name of the Bluetooth state check.
package com.ilincar.mt.api.service;

import android.app.Activity;

public class d_2 extends BluetoothProvider {

    public d_2(Activity activity) {
        super(activity);
    }

    /** Whether Bluetooth is on. */
    public boolean d() {
        return isBluetoothEnabled();
    }
}
