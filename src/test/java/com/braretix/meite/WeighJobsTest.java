/*
 * Runs the scale flows over Robolectric's shadow Bluetooth stack, with this class playing the
 * scale. setUp signs a user in with one member and turns Bluetooth on. scaleInRange then answers
 * the app's scan, takes the GATT connection the app opened, and offers the scale's service. It
 * also wraps the app's callback so writes are observed: firmware blocks are collected and a
 * version query is answered with scaleVersion. send feeds readings to the app's callback as
 * notifications using the gatt, notify and app fields that scaleInRange fills, so it works only
 * after scaleInRange, and forgetTheScale resets the manager's process-wide state and the server's
 * bind after each test.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braretix.meite.ble.BleScaleManager;
import com.braretix.meite.ble.FirmwareUpdater;
import com.braretix.meite.data.BindData;
import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.home.HomeDefaultItemLayout;
import com.braretix.meite.utils.UserPrefs;
import com.google.gson.JsonObject;
import com.obdeno.common.util.DialogUtil;
import com.obdeno.common.util.JsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/** Weighing on the bound scale, binding a new one, its unit, its firmware, unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class WeighJobsTest {
    /**
     * The address the scale reports; the bind data in these tests names the same MAC, so the app
     * treats it as the bound scale.
     */
    private static final String MAC = "C8:FD:19:00:00:01";
    /**
     * The service the scale offers; scaleInRange gives it a notify characteristic ffb2 and a write
     * characteristic ffb1.
     */
    private static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");

    /**
     * The app's latest connection to the scale, replaced on each scaleInRange.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    /** The app's callback of the connection (the scale's notifications go there). */
    private BluetoothGattCallback app;
    /** The scale's firmware version, and the firmware blocks it was sent (16 bytes each). */
    private String scaleVersion = "v1.1.0";
    /**
     * Collects the bytes after the 3-byte header of every write starting with 0x21, in arrival
     * order.
     */
    private final ByteArrayOutputStream firmwareReceived = new ByteArrayOutputStream();

    /** The scale: found by the scan (or connected to at once), connected, and its service offered. */
    private void scaleInRange(BluetoothAdapter adapter) {
        // Every registered scan callback gets the scale's result; when the app connects without
        // scanning there are no callbacks and the loop does nothing.
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice(MAC), null, -50, 0));
        }
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The last connection the app opened to this device is the current one, and earlier ones
        // belong to previous connections in the same test; this throws if the app has opened none.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The notify characteristic carries the standard client characteristic configuration
        // descriptor (0x2902), which the app writes to turn notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // What the scale does with the app's writes: it keeps firmware blocks and answers a version query.
        BluetoothGattCallback app = this.app = shadowOf(gatt).getGattCallback();
        BluetoothGattCharacteristic notifyChar = notify;
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // For a firmware block the payload after three header bytes is kept. The app is
                // told of the write first, and only then is a version query answered with a
                // notification of byte 3 followed by scaleVersion's text.
                byte[] v = c.getValue();
                if (v[0] == 0x21) firmwareReceived.write(v, 3, v.length - 3);
                app.onCharacteristicWrite(g, c, status);
                if (v[0] == 0x10) app.onCharacteristicChanged(g, notifyChar, ("\3" + scaleVersion).getBytes());
            }
        });
        // Reporting the connection lets the app go on to service discovery; idling runs what the
        // app posted to the main thread.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A message as the scale notifies it: [type][weight in 0.01 kg, 2 bytes][unit][impedance, 2 bytes]. */
    private void send(int type, int centiKg, int unit, int ohms) {
        // Fields are big-endian: type 1, 60.00 kg, unit 3 and 500 ohms become {0x01, 0x17, 0x70,
        // 3, 0x01, 0xF4}.
        byte[] msg = {(byte) type, (byte) (centiKg >> 8), (byte) centiKg, (byte) unit, (byte) (ohms >> 8), (byte) ohms};
        app.onCharacteristicChanged(gatt, notify, msg);
        // Idling after each message runs what the app posted to the main thread, so the next
        // assertion sees the reading handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject user;
    private JsonObject member;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Builds and sets up a screen and records its controller for teardown; a null intent gives
        // the default launch intent.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The scale manager is one per process: what a test's screens left behind goes, and so does the server's bind. */
    @After
    public void forgetTheScale() {
        // Screens go first, then the manager's connection, ready flag and target address are
        // cleared, so the next test starts with no scale.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        BleScaleManager.release();
        BleScaleManager.setReady(false);
        BleScaleManager.clearTargetAddress();
        // Bind is removed under the same lock bound() takes when adding it.
        synchronized (server().state) {
            user.remove("Bind");
        }
    }

    /** A signed-in user with one family member near 120 jin, Bluetooth on and allowed. */
    private BluetoothAdapter setUp(String mobile) {
        user = signIn(mobile);
        member = new JsonObject();
        // One member weighing 121, so the 120 jin reading is matched to this member.
        member.addProperty("MemberId", server().state.nextId());
        member.addProperty("UserId", user.get("UserId").getAsString());
        member.addProperty("NickName", "小美");
        member.addProperty("Sex", 2);
        member.addProperty("Height", 165);
        member.addProperty("BirthDay", "1990-05-01");
        member.addProperty("Weight", 121f);
        server().state.list("members").add(member);
        Context app = RuntimeEnvironment.getApplication();
        // Both permissions and an enabled adapter are set before the app scans; the adapter is
        // returned for scaleInRange.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    @Test
    public void readingIsMatchedAnalysedAndSaved() {
        BluetoothAdapter adapter = setUp("13800000201");
        // The bind data names MAC with unit 3, listed as 斤 in its UnitList, so readings are shown
        // in that unit.
        UserPrefs.setBindData(JsonUtil.fromJson("{\"Bluetooth\":\"" + MAC + "\",\"Unit\":3,\"UnitList\":[{\"Id\":0,\"Name\":\"公斤\",\"Unit\":\"kg\"},{\"Id\":3,\"Name\":\"斤\",\"Unit\":\"斤\"}]}", BindData.class));

        MyMeiteActivity host = open(MyMeiteActivity.class, null);
        // The manager is attached before the scale shows up, so the app is already scanning or
        // connecting when scaleInRange answers.
        BleScaleManager.attach(host);
        scaleInRange(adapter);
        assertTrue(BleScaleManager.isServiceDiscovered());

        // A live reading of 60.00 kg with the body's impedance opens the weighing screen.
        send(0x01, 6000, 3, 500);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WeightActivity.class.getName(), opened.getComponent().getClassName());
        WeightActivity weigh = open(WeightActivity.class, opened);
        // 6000 hundredths of a kg are 60.00 kg, shown as 120.0 in unit 3.
        assertEquals("120.0", ((TextView) weigh.findViewById(R.id.tv_weight)).getText().toString());

        // Locked twice: analysed for the one member near 120 jin, and saved.
        send(0x02, 6000, 3, 500);
        assertEquals("身体成分测量分析中...", ((TextView) weigh.findViewById(R.id.tv_title)).getText().toString());
        send(0x02, 6000, 3, 500);
        assertTrue(waitFor(weigh::isFinishing));
        // The last entry in scaleReadings is the one this weighing saved; it names the member and
        // keeps the weight as 120.
        JsonObject reading = server().state.list("scaleReadings").get(server().state.list("scaleReadings").size() - 1).getAsJsonObject();
        assertEquals(member.get("MemberId").getAsInt(), reading.get("MemberId").getAsInt());
        assertEquals(120f, reading.get("weight").getAsFloat(), 0.01f);
        assertTrue(reading.get("bodyfat").getAsFloat() > 0);
        // The weighing screen may have started other screens first, so intents are taken until the
        // animation screen's appears.
        Intent animation = shadowOf(weigh).getNextStartedActivity();
        while (animation != null && !WeightAnimationActivity.class.getName().equals(animation.getComponent().getClassName())) {
            animation = shadowOf(weigh).getNextStartedActivity();
        }
        assertNotNull(animation);
        // The animation screen is set up only to check that it starts with that intent; its
        // controller is not kept.
        Robolectric.buildActivity(WeightAnimationActivity.class, animation).setup();
    }

    /** The profile form, binding a new scale by weighing on it, then its unit, then unbinding it. */
    @Test
    public void bindThenChangeUnitThenUnbind() {
        BluetoothAdapter adapter = setUp("13800000202");
        // The profile as login kept it, without a weight: the form asks for it and sends the profile before bind mode.
        UserPrefs.setNickname("小明");
        UserPrefs.setGender("2");
        UserPrefs.setBirthday("1990-01-01");
        UserPrefs.setHeight("170");
        // After logout the stored weight is empty: the form still opens and asks for it.
        UserPrefs.setWeight("");
        // With an empty weight, the form's weight row shows a prompt that names the current unit.
        assertEquals("请选择(" + UserPrefs.getUnitName() + ")", ((HomeDefaultItemLayout) open(AddBindMemberActivity.class, null)
                .findViewById(R.id.weightLayout)).getRightTv().getText().toString());
        UserPrefs.setWeight("0");
        AddBindMemberActivity form = open(AddBindMemberActivity.class, null);
        // The gender wheel confirmed as it opens keeps the stored 女.
        form.findViewById(R.id.sexLayout).performClick();
        ((DialogUtil.PopupDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // Confirming the weight wheel as it opens gives a weight above 0, which the server then
        // keeps.
        form.findViewById(R.id.weightLayout).performClick();
        ((DialogUtil.PopupDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // Saving sends the stored height, sex and birthday to the server's user record, and then
        // starts the weighing screen in bind mode.
        form.findViewById(R.id.saveMemberTv).performClick();
        assertTrue(waitFor(form::isFinishing));
        assertEquals("170", user.get("Height").getAsString());
        assertEquals("2", user.get("Sex").getAsString());
        assertEquals("1990-01-01", user.get("BirthDay").getAsString());
        assertTrue(Float.parseFloat(user.get("Weight").getAsString()) > 0);
        Intent bind = shadowOf(form).getNextStartedActivity();
        assertTrue(bind.getBooleanExtra("isBindPage", false));
        WeightActivity weigh = open(WeightActivity.class, bind);
        assertEquals("请站到秤上", ((TextView) weigh.findViewById(R.id.tv_title)).getText().toString());
        // In bind mode the weighing screen attaches the manager, and the readings with unit 0 bind
        // the scale.
        BleScaleManager.attach(weigh);
        scaleInRange(adapter);
        send(0x01, 6000, 0, 500);
        send(0x02, 6000, 0, 500);
        send(0x02, 6000, 0, 500);
        // After two locked readings, the bind holds the scale's MAC and unit 0, and the weight was
        // posted to Center/Scale/saveWeight.
        assertTrue(waitFor(weigh::isFinishing));
        assertEquals(MAC, UserPrefs.getBindData().getBluetooth());
        assertEquals(0, UserPrefs.getBindData().getUnit());
        assertTrue(server().seen.stream().anyMatch(s -> s.endsWith("Center/Scale/saveWeight")));

        // Unit: picked on the wheel, kept by the server, written to the scale and to the bind data.
        MyMeiteActivity mine = open(MyMeiteActivity.class, null);
        mine.findViewById(R.id.unitLayout).performClick();
        DialogUtil.PopupDialog picker = (DialogUtil.PopupDialog) ShadowDialog.getLatestDialog();
        // Idling lays out the wheel's rows so the first row's height can be read.
        shadowOf(Looper.getMainLooper()).idle();
        com.braretix.meite.widget.WheelView wheel = (com.braretix.meite.widget.WheelView) picker.findViewById(R.id.wheel_view_wv);
        // Scrolling by three row heights moves the wheel to index 3, which the confirm turns into
        // unit 3.
        int row = ((android.view.ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        wheel.scrollTo(0, 3 * row);
        picker.getConfirmButton().performClick();
        assertTrue(waitFor(() -> UserPrefs.getBindData().getUnit() == 3));
        // The unit is also written to the scale as two bytes, 0x11 and then the unit.
        assertArrayEquals(new byte[]{0x11, 3}, shadowOf(gatt).getLatestWrittenBytes());

        mine.findViewById(R.id.bt_unbind).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        // Unbinding goes through its own screen and a confirm dialog from DialogUtils, a class
        // separate from DialogUtil.
        UnbindMemberActivity unbind = open(UnbindMemberActivity.class, next);
        unbind.findViewById(R.id.tv_unbind).performClick();
        ((com.obdeno.common.util.DialogUtils.PopupDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertTrue(waitFor(unbind::isFinishing));
        assertEquals("成功解除绑定", ShadowToast.getTextOfLatestToast());
        // After unbinding, no bind data is kept and the manager is no longer connected.
        assertNull(UserPrefs.getBindData());
        assertFalse(BleScaleManager.isConnected());
    }

    /** The bound scale (firmware v1.1.0) as the server and the app keep it. */
    private void bound() {
        // The same JSON goes into the server's user record and becomes the app's BindData, so both
        // sides hold firmware v1.1.0 and unit 3.
        JsonObject bind = JsonUtil.fromJson("{\"Bluetooth\":\"" + MAC + "\",\"Unit\":3,\"Version\":\"v1.1.0\","
                + "\"UnitList\":[{\"Id\":3,\"Name\":\"斤\",\"Unit\":\"斤\"}]}", JsonObject.class);
        synchronized (server().state) {
            user.add("Bind", bind);
        }
        UserPrefs.setBindData(JsonUtil.fromJson(bind.toString(), BindData.class));
    }

    private static File firmwareFile() {
        // The downloaded firmware is stored under the app's external files directory.
        return new File(MeiteApp.getInstance().getExternalFilesDir(null), "scale/scale_firmware.bin");
    }

    /** The newer firmware is fetched and its MD5 checked, offered on my scale, sent to the scale, and its version kept. */
    @Test
    public void firmwareIsDownloadedOfferedAndSentToTheScale() {
        BluetoothAdapter adapter = setUp("13800000211");
        bound();
        // The file must be absent at first, so its appearance shows that this test downloaded it.
        assertFalse(firmwareFile().exists());
        // Key 3 opens the main screen on its mine tab, whose user info names the firmware to
        // download.
        MainActivity main = open(MainActivity.class, new Intent(MeiteApp.getInstance(), MainActivity.class).putExtra("key", 3));
        // The mine tab's user info carries the firmware; it is downloaded and its MD5 checked.
        assertTrue(waitFor(() -> MeiteApp.dataManager.isScaleDownloadSuccess()));
        // The served image is decoded from base64 and kept to compare with what reaches the scale.
        byte[] served = Base64.getDecoder().decode(server().state.object("scaleFirmware").get("Image").getAsString());
        scaleInRange(adapter);
        // The version query is answered with v1.1.0 by the wrapped callback, and idling delivers
        // the answer.
        BleScaleManager.queryFirmwareVersion(false);
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.myMeiteLayout).performClick();
        MyMeiteActivity mine = open(MyMeiteActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("v1.1.0", ((TextView) mine.findViewById(R.id.tv_version)).getText().toString());
        // The scale's v1.1.0 is older than the downloaded firmware, so the red dot shows.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_red_oval).getVisibility());
        mine.findViewById(R.id.rl_version).performClick();
        UpBleVersionActivity update = open(UpBleVersionActivity.class, shadowOf(mine).getNextStartedActivity());
        TextView next = update.findViewById(R.id.button2);
        assertEquals("开始更新固件", next.getText().toString());

        // Started and left at once: the connection check due two seconds on opens no dialog.
        mine.findViewById(R.id.rl_version).performClick();
        ActivityController<UpBleVersionActivity> left = Robolectric.buildActivity(UpBleVersionActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        left.get().findViewById(R.id.button2).performClick();
        left.get().onBackPressed();
        ((DialogUtil.PopupDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        left.pause().stop().destroy();
        // Three seconds pass the two-second check, which must show no dialog once the screen is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Left just after Next, before the transfer begins: no firmware goes to the scale.
        mine.findViewById(R.id.rl_version).performClick();
        left = Robolectric.buildActivity(UpBleVersionActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        left.get().findViewById(R.id.button2).performClick();
        scaleInRange(adapter);
        // The scale is found again after Next, and two seconds let the connection check run before
        // the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        left.get().findViewById(R.id.button2).performClick();
        left.get().onBackPressed();
        ((DialogUtil.PopupDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scaleInRange(adapter);
        // The scale is found once more after leaving, and nothing was received, so leaving at that
        // point sent no firmware.
        assertEquals(0, firmwareReceived.size());

        // Each step drops the connection; the scale is found again and checked.
        next.performClick();
        scaleInRange(adapter);
        // Two seconds after the scale is found again, the Next button must be enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the second step the scale is found once more, and the transfer runs to the end.
        scaleInRange(adapter);

        assertEquals("100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
        byte[] received = firmwareReceived.toByteArray();
        // The image arrives in 16-byte blocks with the last one padded, e.g. a 1000-byte image
        // arrives as (1000 + 15) / 16 * 16 = 1008 bytes; the bytes before the padding must equal
        // the image.
        assertEquals((served.length + 15) / 16 * 16, received.length);
        assertArrayEquals(served, java.util.Arrays.copyOf(received, served.length));
        // The new version is kept by the app and, once reported, in the server's bind.
        assertEquals("v1.2.0", MeiteApp.dataManager.getScaleVersion());
        assertTrue(waitFor(() -> user.has("Bind") && "v1.2.0".equals(user.getAsJsonObject("Bind").get("Version").getAsString())));
    }

    /** A download whose MD5 is not the one the server gave is not kept as ready, and nothing is offered. */
    @Test
    public void firmwareWithAnotherMd5IsRefused() {
        setUp("13800000212");
        bound();
        // The versions are set by hand, so only the MD5 decides whether the update is offered.
        MeiteApp.dataManager.setScaleVersion("v1.1.0");
        MeiteApp.dataManager.setScaleRemoteVersion("v1.2.0");
        UserInfoData.FirmwareUpgrade upgrade = new UserInfoData.FirmwareUpgrade();
        upgrade.Version = "v1.2.0";
        // The Url and version are the server's firmware; the MD5 is set by the test instead of
        // taken from the server.
        upgrade.Url = server().state.object("scaleFirmware").get("Url").getAsString();
        upgrade.Md5 = "00000000000000000000000000000000";
        assertFalse(firmwareFile().exists());
        FirmwareUpdater.INSTANCE.startUpdate(upgrade);
        // The file is written even though the check fails, so waiting for it waits for the
        // download, which is then not marked ready.
        assertTrue(waitFor(() -> firmwareFile().exists()));
        assertFalse(MeiteApp.dataManager.isScaleDownloadSuccess());

        MyMeiteActivity mine = open(MyMeiteActivity.class, null);
        // With no ready download the red dot stays invisible, and tapping the version row starts
        // nothing.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_red_oval).getVisibility());
        mine.findViewById(R.id.rl_version).performClick();
        assertNull(shadowOf(mine).getNextStartedActivity());
    }
}
