package com.braretix.meite.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.text.TextUtils;

import com.braretix.meite.AppConfig;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.WeightActivity;
import com.braretix.meite.event.EnabledFlag;
import com.braretix.meite.listener.WeightCallback;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.utils.UserPrefs;
import com.ilincar.mt.api.bean.BodyRecord;
import com.ilincar.mt.api.core.ScaleApi;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's side of the Bluetooth LE body-fat scale: scanning, the connection, the readings handed
 * to the weighing screen, commands, the firmware transfer, and the weight units. The scale itself is
 * a device; ScaleApi (a stand-in) analyses its frames.
 * <p>
 * The scale offers service FFB0. It notifies on FFB2 messages [type][payload]: 0x01 a live and
 * 0x02 a locked reading, each carrying the 5-byte frame ScaleApi reads (weight in 0.01 kg
 * big-endian, unit code, impedance in ohms big-endian); 0x03 its firmware version in ASCII. The
 * app writes to FFB1: 0x10 version query, 0x11 [unit] unit change, 0x12 back to normal mode,
 * 0x20 [count hi, lo] firmware start, 0x21 [index hi, lo, 16 bytes] firmware block, 0x22 firmware
 * end.
 * <p>
 * Unit codes are those of the scale and of the bind data: 0 kg, 1 lb, 2 st, 3 jin. The server
 * keeps weights in jin.
 * <p>
 * Everything is static and runs on the main thread; INSTANCE and Companion are the same object for
 * callers that reach the members through one of them.
 */
public final class BleScaleManager {
    public static final BleScaleManager INSTANCE = new BleScaleManager();
    public static final BleScaleManager Companion = INSTANCE;

    /** Request code of the Bluetooth permissions asked in attach. */
    public static final int PERMISSION_REQUEST = 101;

    private static final UUID SERVICE = uuid(0xFFB0);
    private static final UUID WRITE = uuid(0xFFB1);
    private static final UUID NOTIFY = uuid(0xFFB2);
    private static final UUID CLIENT_CONFIG = uuid(0x2902);

    private static final byte LIVE = 0x01, LOCKED = 0x02, VERSION = 0x03;
    private static final byte QUERY_VERSION = 0x10, SET_UNIT = 0x11, INITIAL = 0x12;
    private static final byte OAD_START = 0x20, OAD_BLOCK = 0x21, OAD_END = 0x22;
    private static final int BLOCK_SIZE = 16;

    private static final int MSG_ERROR = 1, MSG_PROGRAM_DONE = 2, MSG_PROGRESS = 3;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static Context app;
    private static BroadcastReceiver stateReceiver;

    private static boolean scanning;
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic writeChar;
    private static boolean connected;
    private static boolean serviceDiscovered;
    /** Address of the bound scale; null while none is bound. */
    private static String targetAddress;
    private static String bluetoothName = "";
    private static int displayUnit = -1;
    /** A weighing screen is open (set by the screen in bind mode, by this class otherwise). */
    private static boolean ready;

    private static final ArrayDeque<byte[]> queue = new ArrayDeque<>();
    private static byte[] inFlight;
    private static boolean writing;

    private static Handler uiHandler;
    /** A firmware session is open: from setUiHandler until postResetSyncFlag. */
    private static boolean syncing;
    private static boolean oadPending;
    /** The firmware being sent; null when no transfer runs. */
    private static byte[] firmware;
    private static final OadProgress oadProgress = new OadProgress();

    private BleScaleManager() {
    }

    /** Units of the scale and the bind data, with the factor from jin. */
    public enum WeightUnit {
        KG(0, 0.5f), LB(1, 1.1023113f), ST(2, 0.07873652f), JIN(3, 1f);

        public final int code;
        final float perJin;

        WeightUnit(int code, float perJin) {
            this.code = code;
            this.perJin = perJin;
        }

        /** Unknown codes count as jin, the unit shown while no scale is bound. */
        static WeightUnit of(int code) {
            for (WeightUnit unit : values()) {
                if (unit.code == code) return unit;
            }
            return JIN;
        }
    }

    /** Blocks of the firmware transfer sent so far, out of all. */
    public static final class OadProgress {
        private int current;
        private int total;

        public int getCurrent() {
            return current;
        }

        public int getTotal() {
            return total;
        }
    }

    // ----- life cycle -----

    /** Starts looking for the bound scale, asking for the Bluetooth permissions first if needed. */
    public static void attach(Activity activity) {
        if (stateReceiver == null || app != activity.getApplicationContext()) {
            app = activity.getApplicationContext();
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (state == BluetoothAdapter.STATE_ON) {
                        startScan();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        scanning = false;
                        failOad("蓝牙已关闭");
                        closeGatt();
                    }
                }
            };
            app.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        if (UserPrefs.getBindData() != null && !TextUtils.isEmpty(UserPrefs.getBindData().getBluetooth())) {
            targetAddress = UserPrefs.getBindData().getBluetooth();
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            startScan();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        startScan();
    }

    /** Stops scanning, drops the connection and stops following the Bluetooth state. */
    public static void release() {
        stopScan();
        closeGatt();
        uiHandler = null;
        if (app != null && stateReceiver != null) {
            app.unregisterReceiver(stateReceiver);
        }
        stateReceiver = null;
    }

    /**
     * Drops the connection and the scan. Scanning starts again while there is a scale to look for
     * and Bluetooth is on.
     */
    public static void closeManager() {
        stopScan();
        closeGatt();
        startScan();
    }

    /** Asks to turn the location service on where scanning needs it (before Android 12). */
    public static void checkLocationService(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return;
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            ToastUtils.showToast("请开启定位服务，以便搜索体脂秤");
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /** True while a weighing screen is open; in bind mode an unbound scale is then connected. */
    public static void setReady(boolean value) {
        ready = value;
        if (value) startScan();
    }

    // ----- connection -----

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isServiceDiscovered() {
        return serviceDiscovered;
    }

    /** Address of the connected (or last connected) scale; empty before any. */
    public static String getBluetoothName() {
        return bluetoothName;
    }

    /** Unit code of the last reading; -1 before any. */
    public static int getDisplayUnit() {
        return displayUnit;
    }

    /** Makes the given address the bound scale and connects to it. */
    public static void connectDevice(String address) {
        targetAddress = address;
        if (gatt != null && gatt.getDevice().getAddress().equalsIgnoreCase(address)) return;
        closeGatt();
        retryConnect();
    }

    public static void disconnect() {
        stopScan();
        closeGatt();
    }

    public static void clearTargetAddress() {
        targetAddress = null;
    }

    /**
     * Connects straight to the bound scale (or scans for it). With a UI handler set, the firmware
     * transfer starts once the scale is ready.
     */
    public static void retryConnect() {
        oadPending = uiHandler != null;
        if (gatt != null) {
            if (serviceDiscovered) onReady();
            return;
        }
        BluetoothAdapter adapter = adapter();
        if (adapter != null && adapter.isEnabled() && hasPermissions()
                && targetAddress != null && BluetoothAdapter.checkBluetoothAddress(targetAddress.toUpperCase(Locale.US))) {
            stopScan();
            connect(adapter.getRemoteDevice(targetAddress.toUpperCase(Locale.US)));
        } else {
            startScan();
        }
    }

    public static void stopScan() {
        if (!scanning) return;
        scanning = false;
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null && hasPermissions()) scanner.stopScan(scanCallback);
    }

    private static void startScan() {
        if (app == null || scanning || gatt != null) return;
        if (targetAddress == null && !(ready && UserPrefs.getBindData() == null)) return;
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !adapter.isEnabled() || !hasPermissions()) return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        List<ScanFilter> filters = new ArrayList<>();
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE)).build());
        scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        scanning = true;
    }

    private static final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // The bound scale only; with none bound, any scale while the bind screen waits.
            boolean wanted = targetAddress != null ? device.getAddress().equalsIgnoreCase(targetAddress)
                    : ready && UserPrefs.getBindData() == null;
            if (wanted && gatt == null) {
                stopScan();
                connect(device);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
        }
    };

    private static void connect(BluetoothDevice device) {
        bluetoothName = device.getAddress();
        gatt = device.connectGatt(app, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    private static void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        gatt = null;
        writeChar = null;
        connected = false;
        serviceDiscovered = false;
        queue.clear();
        writing = false;
        firmware = null;
    }

    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) return;
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        connected = true;
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        // The scale sleeps after weighing; look for it again.
                        failOad("蓝牙连接断开");
                        closeGatt();
                        startScan();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) return;
                    BluetoothGattService service = g.getService(SERVICE);
                    BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY);
                    BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG);
                    if (config == null || service.getCharacteristic(WRITE) == null) {
                        if (oadPending) {
                            oadPending = false;
                            sendUi(MSG_ERROR, "蓝牙连接断开");
                        }
                        closeGatt();
                        startScan();
                        return;
                    }
                    writeChar = service.getCharacteristic(WRITE);
                    g.setCharacteristicNotification(notify, true);
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    writing = g.writeDescriptor(config);
                    if (!writing) onNotificationsOn();
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt) onNotificationsOn();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt) onWritten(status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(g, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            received(g, characteristic.getValue());
        }
    };

    private static void onNotificationsOn() {
        writing = false;
        serviceDiscovered = true;
        onReady();
        pump();
    }

    private static void onReady() {
        if (oadPending) {
            oadPending = false;
            startOad();
        }
    }

    // ----- readings -----

    private static void received(final BluetoothGatt g, byte[] value) {
        final byte[] message = value == null ? new byte[0] : value.clone();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (g == gatt) onMessage(message);
            }
        });
    }

    private static void onMessage(byte[] message) {
        if (message.length == 0) return;
        if (message[0] == VERSION) {
            MeiteApp.dataManager.setScaleVersion(new String(message, 1, message.length - 1, StandardCharsets.US_ASCII).trim());
            EventBus.getDefault().post(new EnabledFlag(true));
        } else if ((message[0] == LIVE || message[0] == LOCKED) && message.length >= 6) {
            StringBuilder frame = new StringBuilder();
            for (int i = 1; i < 6; i++) frame.append(String.format("%02X", message[i] & 0xFF));
            displayUnit = message[3] & 0xFF;
            deliver(message[0] == LOCKED, frame.toString());
        }
    }

    /**
     * Readings go to the weighing screen when it is on top. A live reading from the bound scale
     * while no weighing screen is open opens one, in weighing mode.
     */
    private static void deliver(boolean locked, String frame) {
        android.app.Activity top = MeiteApp.getInstance2().getTopActivity();
        if (top instanceof WeightCallback) {
            if (locked) {
                ((WeightCallback) top).onLockDataReceived(frame);
            } else {
                ((WeightCallback) top).onRecordsReceived(record(frame));
            }
        } else if (!locked && !ready && !syncing && top != null
                && UserPrefs.isLoggedIn() && UserPrefs.getBindData() != null) {
            ready = true;
            WeightActivity.Companion.start(top, false, record(frame));
        }
    }

    /** Weight and unit of a frame; the rest needs the member's profile. */
    private static BodyRecord record(String frame) {
        return ScaleApi.getInstance().getBodyRecord(frame, 0f, 1, 0, 0);
    }

    // ----- commands -----

    /** Asks the scale for its firmware version; the answer posts EnabledFlag(true). */
    public static void queryFirmwareVersion(boolean reportFailure) {
        if (!(connected && serviceDiscovered)) {
            if (reportFailure) EventBus.getDefault().post(new EnabledFlag(false));
            return;
        }
        write(new byte[]{QUERY_VERSION});
    }

    public static void writeUnit(int unit) {
        write(new byte[]{SET_UNIT, (byte) unit});
    }

    /** Sends the scale back to normal mode (after a firmware transfer). */
    public static void writeInitialCommand() {
        write(new byte[]{INITIAL});
    }

    private static void write(byte[] command) {
        if (gatt == null) return;
        queue.add(command);
        pump();
    }

    private static void pump() {
        while (!writing && writeChar != null && serviceDiscovered && !queue.isEmpty()) {
            inFlight = queue.poll();
            writeChar.setValue(inFlight);
            writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            writing = gatt.writeCharacteristic(writeChar);
            if (!writing) settle(false);
        }
    }

    private static void onWritten(boolean ok) {
        writing = false;
        settle(ok);
        pump();
    }

    /** Counts a finished firmware write. */
    private static void settle(boolean ok) {
        if (firmware == null || inFlight == null || inFlight[0] < OAD_START || inFlight[0] > OAD_END) return;
        if (!ok) {
            failOad("固件传输失败");
        } else if (inFlight[0] == OAD_BLOCK) {
            oadProgress.current++;
            sendUi(MSG_PROGRESS, null);
        } else if (inFlight[0] == OAD_END) {
            firmware = null;
            sendUi(MSG_PROGRAM_DONE, null);
        }
    }

    // ----- firmware transfer -----

    public static int getMsgError() {
        return MSG_ERROR;
    }

    public static int getMsgProgramDone() {
        return MSG_PROGRAM_DONE;
    }

    public static int getMsgProgress() {
        return MSG_PROGRESS;
    }

    public static OadProgress getOadProgress() {
        return oadProgress;
    }

    /** Handler for the transfer messages; setting one opens a firmware session. */
    public static void setUiHandler(Handler handler) {
        uiHandler = handler;
        syncing = handler != null;
    }

    /** Ends the firmware session once the messages already posted have been handled. */
    public static void postResetSyncFlag() {
        main.post(new Runnable() {
            @Override
            public void run() {
                syncing = false;
                oadPending = false;
                uiHandler = null;
            }
        });
    }

    /** Sends the downloaded firmware (see FirmwareUpdater) in blocks. */
    private static void startOad() {
        File file = new File(MeiteApp.getInstance().getExternalFilesDir(null).getAbsolutePath()
                + AppConfig.StoragePaths.scaleDir + AppConfig.StoragePaths.uploadFileName);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) throw new IOException("short read");
                read += n;
            }
        } catch (IOException e) {
            sendUi(MSG_ERROR, "固件文件读取失败");
            return;
        }
        int blocks = (bytes.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        if (blocks == 0) {
            sendUi(MSG_ERROR, "固件文件读取失败");
            return;
        }
        firmware = bytes;
        oadProgress.current = 0;
        oadProgress.total = blocks;
        write(new byte[]{OAD_START, (byte) (blocks >> 8), (byte) blocks});
        for (int i = 0; i < blocks; i++) {
            byte[] block = new byte[3 + BLOCK_SIZE];
            block[0] = OAD_BLOCK;
            block[1] = (byte) (i >> 8);
            block[2] = (byte) i;
            System.arraycopy(bytes, i * BLOCK_SIZE, block, 3, Math.min(BLOCK_SIZE, bytes.length - i * BLOCK_SIZE));
            write(block);
        }
        write(new byte[]{OAD_END});
    }

    private static void failOad(String message) {
        if (firmware == null) return;
        firmware = null;
        queue.clear();
        sendUi(MSG_ERROR, message);
    }

    private static void sendUi(int what, Object obj) {
        if (uiHandler != null) uiHandler.obtainMessage(what, obj).sendToTarget();
    }

    // ----- weight units -----

    /** A server weight (jin) in the bound unit, to one decimal. */
    public static float toDisplayWeight(float jin) {
        return round(normalizeWeight(jin));
    }

    /** A server weight (jin) in the bound unit, unrounded. */
    public static float normalizeWeight(float jin) {
        return jin * WeightUnit.of(UserPrefs.getBindUnit()).perJin;
    }

    /** A server weight (jin) in the given unit, to one decimal. */
    public static float convertWeightFromUnit(int unit, float jin) {
        return round(jin * WeightUnit.of(unit).perJin);
    }

    /** A weight picked in the given unit as the server keeps it (jin), to one decimal. */
    public static float convertWeight(int unit, float value) {
        return round(value / WeightUnit.of(unit).perJin);
    }

    public static float formatWeight(int unit, float value) {
        return convertWeight(unit, value);
    }

    /** The weight of a reading in the unit the scale shows, e.g. "60.5". */
    public static String formatRecord(BodyRecord record) {
        return String.format(Locale.US, "%.1f", record.weightJin() * WeightUnit.of(record.unit()).perJin);
    }

    private static float round(float value) {
        return Math.round(value * 10) / 10f;
    }

    // ----- helpers -----

    private static String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    private static boolean hasPermissions() {
        for (String permission : permissions()) {
            if (app.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private static BluetoothAdapter adapter() {
        BluetoothManager manager = app == null ? null : (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private static UUID uuid(int shortId) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortId));
    }
}
