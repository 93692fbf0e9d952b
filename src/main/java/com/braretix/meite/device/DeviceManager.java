package com.braretix.meite.device;

/**
 * The bound scale's state as the home feed reads it. The scale link reports no battery level, so
 * the level stays unknown (-1), which the feed reads as "no battery alarm".
 */
public final class DeviceManager {

    private DeviceManager() {
    }

    /** The scale's battery in percent, or -1 while unknown. */
    public static int getBattery() {
        return -1;
    }
}
