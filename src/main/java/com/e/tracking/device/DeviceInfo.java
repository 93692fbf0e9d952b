/*
 * Gathers device, app, network, locale and sensor details for tracking. Values that rarely change
 * are read once into an inner DeviceInfoCache, built lazily by the first getter or by initCache,
 * and later getters return that snapshot. Location, network type, SSID, Bluetooth, headset and
 * orientation are read live on every call, and battery level is re-read at most every two minutes.
 * Building the cache calls back into getScreenSize, getBestLocation and createGeocoder, and it
 * registers an accelerometer listener that keeps rewriting the cached array after construction.
 */
package com.e.tracking.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfo {

    private Context context;
    private DeviceInfoCache cache;
    /**
     * Starts true and nothing in this class reassigns it; getBestLocation and
     * readCountryFromLocation both return null early when it is false.
     */
    private boolean locationAllowed = true;
    /**
     * The first call runs the whole cache constructor, including a reverse geocode and package
     * lookups, so that one getter call carries the full cost.
     */
    private DeviceInfoCache getCache() {
        if (cache==null) {
            cache = new DeviceInfoCache();
        }
        return cache;
    }

    /**
     * Epoch millis after which batteryLevel must be re-read; 0 forces a read on the first call.
     */
    private long batteryCheckTime = 0;
    private int batteryLevel = 0;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Asks every enabled provider for its last known fix and keeps the one with the newest
     * timestamp; no fresh fix is requested, and null comes back when location is disallowed, no
     * provider has a fix, or anything throws.
     */
    public Location getBestLocation() {
        Location gps = null;
        try {
            if (!isLocationAllowed()) {
                return null;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }
            List<String> providers = locationManager.getProviders(true);
            if (providers == null) {
                return null;
            }

            List<Location> locationList = new ArrayList<>();
            for (String provider : providers) {
                Location location = null;
                try {
                    location = locationManager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException e) {
                    location = null;
                }
                if (location != null) {
                    locationList.add(location);
                }
            }

            // Starting below zero lets a fix stamped 0 still be chosen; with equal times the
            // earlier provider in the list wins because the comparison is strict.
            long maxTimestamp = -1;
            for (Location location : locationList) {
                if (location.getTime() > maxTimestamp) {
                    maxTimestamp = location.getTime();
                    gps = location;
                }
            }
        } catch (Throwable ignore) {
        }
        return gps;
    }

    /**
     * Returns "WIFI", "OTHER", or for mobile the TelephonyManager network-type constant as a
     * decimal string (a constant of 13 becomes "13"); "" when there is no active network or a call
     * throws.
     */
    public String getNetworkType2() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork == null) {
                return "";
            }

            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";
                case ConnectivityManager.TYPE_MOBILE:
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    return String.valueOf(telephonyManager.getNetworkType());
                default:
                    return "OTHER";
            }
        } catch (Exception exception) {
            Logger.logError("com.firedata.DeviceInfo", "Get network type failed");
            exception.printStackTrace();
        }

        return "";
    }

    /**
     * Returns {width, height} in pixels, or null when the window service is missing; full physical
     * size is tried first, via getRealMetrics on API 17+ or reflected raw getters on API 14–16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int[] getScreenSize() {
        WindowManager wm = null;
        Display display = null;
        try {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        } catch (NullPointerException e) {
            Logger.logError("com.firedata.DeviceInfo", "Window service was not available from this context");
            return null;
        }
        int screenWidth = -1;
        int screenHeight = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // API Level 17
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            screenWidth = realMetrics.widthPixels;
            screenHeight = realMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {   // API Level 14-16
            try {
                Method getRawH = Display.class.getMethod("getRawWidth");
                Method getRawW = Display.class.getMethod("getRawHeight");
                screenWidth = (Integer) getRawH.invoke(display);
                screenHeight = (Integer) getRawW.invoke(display);
            } catch (Exception e) {
                Logger.warning("com.firedata.DeviceInfo", "Reflection of getRawWidth/getRawHeight failed on API14-16 unexpectedly.");
            }
        }
        // Either value still -1 means API below 14 or failed reflection, so the app-visible
        // metrics from getMetrics are used instead.
        if (screenWidth == -1 || screenHeight == -1) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        return new int[]{screenWidth, screenHeight};
    }

    public boolean isLocationAllowed() {
        return locationAllowed;
    }

    /**
     * Reads the SSID only while Wi-Fi reports connected; WifiInfo may return it wrapped in quotes,
     * e.g. "\"home\"", which is passed through unchanged. A SecurityException yields "".
     */
    public String getWifiSsid() {
        String ssid = "";
        try {
            final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                ssid = connectionInfo.getSSID();
            }
        } catch (SecurityException ex) {
            ssid = "";
        }
        return ssid;
    }

    /**
     * Overridable factory; readCountryFromLocation obtains its Geocoder only through here, and the
     * English locale fixes the language of returned addresses.
     */
    protected Geocoder createGeocoder() {
        return new Geocoder(context, Locale.ENGLISH);
    }

    /**
     * Builds the cache now, moving its one-time cost away from the first getter call.
     */
    public void initCache(){
        getCache();
    }

    /**
     * A new random value on every call; nothing here stores it.
     */
    public String generateUuid() {
        return UUID.randomUUID().toString();
    }
    /**
     * Each getter down to getAccelerometer returns the cache's value as read when the cache was
     * built, apart from the accelerometer array, which keeps changing.
     */
    public String getOsName() {
        return getCache().osName;
    }
    public String getOsVersion() {
        return getCache().osVersion;
    }

    public String getBrand() {
        return getCache().brand;
    }
    public String getManufacturer() {
        return getCache().manufacturer;
    }

    public String getModel() {
        return getCache().model;
    }
    public String getOperator() {
        return getCache().operator;
    }

    public String getImei() {
        return getCache().imei;
    }
    public String getMacAddress() {
        return getCache().macAddress;
    }

    public String getAppName() {
        return getCache().appName;
    }
    public String getAppVersion() {
        return getCache().appVersion;
    }
    public int getAppVersionCode() {
        return getCache().appVersionCode;
    }

    public long getFirstInstallTime() {
        return getCache().firstInstallTime;
    }

    public long getLastUpdateTime() {
        return getCache().lastUpdateTime;
    }

    public String getInstaller() {
        return getCache().installer;
    }

    public String getCountry2() {
        return getCache().country;
    }

    public String getLanguage2() {
        return getCache().language;
    }

    public String getTimezone() {
        return getCache().timezone;
    }

    public int getScreenWidth() {
        return getCache().screenWidth;
    }

    public int getScreenHeight() {
        return getCache().screenHeight;
    }

    /**
     * Hands out the cache's own array, so callers see later sensor updates in place and any write
     * they make changes the cached data.
     */
    public float[] getAccelerometer() {
        return getCache().accelerometer;
    }

    /**
     * Any Throwable, such as a missing Bluetooth permission, yields false.
     */
    public boolean isBluetoothEnabled() {
        boolean bluetoothEnabled = false;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                bluetoothEnabled = adapter.isEnabled();
            }
        } catch (Throwable ignored) {
        }
        return bluetoothEnabled;
    }

    /**
     * Refreshes from the sticky battery broadcast only after batteryCheckTime has passed; in
     * between the stored percentage is returned.
     */
    public int getBatteryLevel() {
        if (batteryCheckTime < System.currentTimeMillis()) {
            final IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED
            // intent and leaves nothing registered.
            final Intent batteryStatus = context.registerReceiver(null, ifilter);

            final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = batteryStatus.getIntExtra( BatteryManager.EXTRA_SCALE, -1);
            // Integer percentage that truncates: level 45 of scale 100 gives 45, level 3 of scale
            // 4 gives 300/4 = 75.
            this.batteryLevel = level * 100 / scale;
            // 1000 * 60 * 2 = 120000 ms, so the next real read happens two minutes later.
            this.batteryCheckTime = System.currentTimeMillis() + (1000 * 60 * 2);
        }
        return this.batteryLevel;
    }

    /**
     * false when the audio service is missing or the call throws.
     */
    public boolean isWiredHeadsetConnected() {
        boolean wiredHeadsetConnected = false;
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            wiredHeadsetConnected = am.isWiredHeadsetOn();
        } catch (Throwable ignore) {
        }
        return wiredHeadsetConnected;
    }

    /**
     * Rotation is measured from the display's natural orientation, so 1 or 3 means landscape only
     * on devices whose natural orientation is portrait.
     */
    public boolean isLandscape(){
        boolean isLandscape = false;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // rotation 1 and 3 are the 90 and 270 degree rotations
            int rotation = windowManager.getDefaultDisplay().getRotation();
            isLandscape = (   rotation == 1
                           || rotation == 3);
        } catch (Throwable ignore) {
        }
        return isLandscape;
    }

    /**
     * Snapshot filled entirely by its constructor; as an inner class it uses the outer context and
     * calls the outer getScreenSize, getBestLocation and createGeocoder.
     */
    private class DeviceInfoCache {

        private String osName;
        private String osVersion;
        private String brand;
        private String manufacturer;
        private String model;
        private String operator;
        private String imei;
        private String macAddress;
        private String appName;
        private String appVersion;
        private int appVersionCode;
        private long firstInstallTime;
        private long lastUpdateTime;
        private String installer;

        private String country;
        private String language;
        private String timezone;
        private int screenWidth;
        private int screenHeight;
        /**
         * Holds x, y, z; stays all zero until the first sensor event arrives.
         */
        private float[] accelerometer = new float[3];

        private DeviceInfoCache() {
            // Fields that loadPackageInfo cannot fill keep their defaults of null or 0.
            loadPackageInfo();

            this.osName = readOsName();
            this.osVersion =  readOsVersion();
            this.brand = readBrand();
            this.manufacturer = readManufacturer();
            this.model = readModel();
            this.operator = readOperator();
            this.imei = readImei();
            this.macAddress = readMacAddress();
            this.appName = readAppName();
            this.installer = readInstallerPackage();

            this.country = readCountry();
            this.language = readLanguage();
            this.timezone = readTimezone();

            // Width and height stay 0 when getScreenSize returns null.
            int[] screenSize = getScreenSize();
            if (screenSize != null) {
                this.screenWidth = screenSize[0];
                this.screenHeight = screenSize[1];
            }

            this.accelerometer[0] = 0;
            this.accelerometer[1] = 0;
            this.accelerometer[2] = 0;
            // Registration returns before any reading, so the zeros set above are what getters see
            // until the first event.
            loadAccelerometer();
        }

        /**
         * Reads version and install times of the app's own package; a NameNotFoundException leaves
         * all four fields at their defaults.
         */
        private void loadPackageInfo() {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                this.appVersion = pInfo.versionName;
                this.appVersionCode = pInfo.versionCode;
                this.firstInstallTime = pInfo.firstInstallTime;
                this.lastUpdateTime = pInfo.lastUpdateTime;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }

        private void loadAccelerometer() {
            try {
                // Get an instance of the SensorManager
                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager != null) {
                    Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (accelerometerSensor != null) {
                        // Only the latest x, y, z values are kept, with no averaging or timestamp.
                        sensorManager.registerListener(new SensorEventListener() {
                            @Override
                            public void onAccuracyChanged(Sensor sensor, int accuracy) { }

                            @Override
                            public void onSensorChanged(SensorEvent event) {
                                accelerometer[0] = event.values[0];
                                accelerometer[1] = event.values[1];
                                accelerometer[2] = event.values[2];
                            }
                        }, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    }
                }
            } catch (Throwable ignore) {
            }
        }

        private String readOsName() {
            return "android";
        }

        private String readOsVersion() {
            return android.os.Build.VERSION.RELEASE;
        }
        private String readBrand() {
            return Build.BRAND;
        }
        private String readManufacturer() {
            return Build.MANUFACTURER;
        }
        private String readModel() {
            return android.os.Build.MODEL;
        }
        /**
         * Builds name + "_" + SIM operator code, taking the name from the SIM or else the network;
         * with neither name it returns "". For example "Carrier" and "12345" give "Carrier_12345",
         * and with no code the result is "Carrier_".
         */
        private String readOperator() {
            String result = "";
            try {
                StringBuilder sb = new StringBuilder();
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simOperatorName = manager.getSimOperatorName();
                if (!TextUtils.isEmpty(simOperatorName)) {
                    sb.append(simOperatorName);
                } else {
                    String networkOperatorName = manager.getNetworkOperatorName();
                    if (!TextUtils.isEmpty(networkOperatorName)) {
                        sb.append(networkOperatorName);
                    } else {
                        return "";
                    }
                }
                sb.append("_");

                String simOperator = manager.getSimOperator();
                if (!TextUtils.isEmpty(simOperator)) {
                    sb.append(simOperator);
                }

                if (sb.length() <= 1) {
                    result = "";
                } else {
                    result = sb.toString();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Logger.logError("com.firedata.DeviceInfo", "Get operator failed");
            }
            return result;
        }
        /**
         * Missing READ_PHONE_STATE is caught and logged, and "" is returned in that case.
         */
        private String readImei() {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String value = "";
            try {
                value = telManager.getDeviceId();
            } catch (SecurityException se) {
                Logger.warning("GET IMEI", "cannot get imei due to permission android.permission.READ_PHONE_STATE");
            }
            return value;
        }
        /**
         * Returns "" when the Wi-Fi service or connection info is missing, but null when a
         * SecurityException is thrown, because the initial null is then never replaced.
         */
        private String readMacAddress() {
            String macAddress = null;
            try {
                WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                if (wm == null){
                    macAddress = "";
                } else {
                    WifiInfo wInfo = wm.getConnectionInfo();
                    if (wInfo == null){
                        macAddress = "";
                    }else {
                        macAddress = wInfo.getMacAddress();
                    }
                }
            } catch (SecurityException se) {
            }
            return macAddress;
        }
        /**
         * Loads the user-visible label, resolving a string resource through PackageManager; ""
         * when the package or its ApplicationInfo is unavailable.
         */
        private String readAppName() {
            try {
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                ApplicationInfo applicationInfo = packInfo.applicationInfo;
                if (applicationInfo != null) {
                    return applicationInfo.loadLabel(context.getPackageManager()).toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logError("com.firedata.DeviceInfo", "Error retrieving appName");
            }
            return "";
        }
        /**
         * Tries reverse-geocoded location, then the mobile network's country ISO, then the default
         * locale; the first non-empty answer wins.
         */
        private String readCountry() {
            String country = readCountryFromLocation();
            if (TextUtils.isEmpty(country)) {
                country = readCountryFromNetwork();
                if (TextUtils.isEmpty(country)) {
                    return readDefaultCountry();
                }
            }
            return country;
        }
        /**
         * Geocodes only the newest last-known fix and returns the country code of the first
         * non-null address; Geocoder lookups block and may use the network. Null covers no fix, no
         * geocoder backend, no address, or the caught errors.
         */
        private String readCountryFromLocation() {
            if (!isLocationAllowed()) {
                return null;
            }

            try {
                Location lastKnownLocation = getBestLocation();
                if (lastKnownLocation != null) {
                    if (Geocoder.isPresent()) {
                        Geocoder geo = createGeocoder();

                        List<Address> addresses = geo.getFromLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), 1);
                        if (addresses != null) {
                            for (Address address: addresses) {
                                if (address != null) {
                                    return address.getCountryCode();
                                }
                            }
                        }
                    } else {
                        return null;
                    }
                }
            } catch (IOException | NullPointerException | NoSuchMethodError ignore){
            }
            return null;
        }

        /**
         * CDMA phones are skipped and fall through to the locale country; other ISO codes are
         * uppercased to match locale codes, e.g. "us" becomes "US".
         */
        private String readCountryFromNetwork() {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int phoneType = tm.getPhoneType();
                if (phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                    String iso = tm.getNetworkCountryIso();
                    if (iso != null) {
                        return iso.toUpperCase(Locale.US);
                    }
                }
            } catch(Exception ignore) {}
            return null;
        }

        private String readDefaultCountry() {
            return Locale.getDefault().getCountry();
        }

        private String readLanguage() {
            return Locale.getDefault().getLanguage();
        }

        /**
         * Uses the standard offset without daylight saving. An offset of -12600000 ms gives hours
         * 3, minutes 210 % 60 = 30 and sign "-", so "T-03:30"; zero gives "T+00:00".
         */
        private String readTimezone() {
            TimeZone tz = TimeZone.getDefault();
            int hours = Math.abs(tz.getRawOffset()) / (60 * 60 * 1000);
            int minutes = Math.abs(tz.getRawOffset() / (60 * 1000)) % 60;
            String plusMinus = tz.getRawOffset() >= 0 ? "+" : "-";
            return String.format(Locale.getDefault(), "T%s%02d:%02d", plusMinus, hours, minutes);
        }
        /**
         * Returns the installing package's name, or "" when none is recorded or the lookup throws.
         */
        public String readInstallerPackage() {
            String installer = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE){
                try {
                    installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                } catch (Exception exception) {
                    Logger.info("com.firedata.DeviceInfo", "Can't get Installer package");
                }

                if (installer == null || installer.length() == 0) {
                    installer = "";
                    Logger.info("com.firedata.DeviceInfo", "No installer found");
                }
            }
            return installer;
        }
    }
}
