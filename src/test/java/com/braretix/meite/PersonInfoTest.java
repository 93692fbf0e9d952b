/*
 * Checks that each edit made on the profile screen is saved to the server's user record and shown
 * back in its row. It also checks that WeChat can be bound, moved to another account and unbound.
 * Screens opened here are kept in opened so closeScreens can destroy them after each test, and the
 * WeChat test also calls it partway through to switch accounts. Server records are read under the
 * state's lock through field. WeChat's reply is simulated by running WXEntryActivity with error
 * code 0 and an auth code.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.home.HomeDefaultItemLayout;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.obdeno.common.util.DialogUtil;
import com.obdeno.common.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen shows the user and saves each edit with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    /**
     * Every controller in this list is paused, stopped and destroyed after the test, so no screen
     * outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** A signed-in user whose data the app keeps as getUserInfo answered it. */
    private static JsonObject user(String mobile) {
        JsonObject user = signIn(mobile);
        // Height and weight of "0" on both the server record and the saved copy leave those rows
        // unset at the start, which the weight step depends on.
        user.addProperty("Height", "0");
        user.addProperty("Weight", "0");
        UserPrefs.saveUserInfo(JsonUtil.fromJson(user.toString(), UserInfoData.class));
        return user;
    }

    private PersonInfoActivity open() {
        ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        opened.add(c);
        return c.get();
    }

    private static String row(PersonInfoActivity activity, int id) {
        // Each row is a HomeDefaultItemLayout, and its right-hand text holds the value.
        return ((HomeDefaultItemLayout) activity.findViewById(id)).getRightTv().getText().toString();
    }

    private static void confirmPicker() {
        ((DialogUtil.PopupDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
    }

    private static String field(JsonObject user, String name) {
        synchronized (server().state) {
            // Returns null when the server record lacks the key, as WeiXinOpenId does after an
            // unbind.
            return user.has(name) ? user.get(name).getAsString() : null;
        }
    }

    private static void weChatAnswers(String code) {
        Intent intent = new Intent(MeiteApp.getInstance(), WXEntryActivity.class)
                .putExtra("wx_err_code", 0).putExtra("wx_auth_code", code);
        // setup() runs the screen's handling of the reply. It is destroyed straight away because
        // the callers only wait for the effects.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup().destroy();
    }

    @Test
    public void editsNameGenderBirthdayHeightWeightAndAvatar() throws IOException {
        JsonObject user = user("13600136001");
        PersonInfoActivity info = open();
        assertEquals(field(user, "NickName"), row(info, R.id.nickLayout));
        assertEquals("请选择", row(info, R.id.genderLayout));

        info.findViewById(R.id.genderLayout).performClick();
        // Confirming the untouched wheel on an unset gender gives 女, which is saved as "2".
        confirmPicker();
        assertTrue(waitFor(() -> "女".equals(row(info, R.id.genderLayout))));
        assertEquals("2", field(user, "Sex"));

        info.findViewById(R.id.heightLayout).performClick();
        // The height picker's default, 160, is saved as "160" and shown as 160CM.
        confirmPicker();
        assertTrue(waitFor(() -> "160CM".equals(row(info, R.id.heightLayout))));
        assertEquals("160", field(user, "Height"));

        info.findViewById(R.id.weightLayout).performClick();
        confirmPicker();
        assertTrue(waitFor(() -> !"请选择".equals(row(info, R.id.weightLayout))));
        // The weight saved on the server equals the weight string the app stored, and it must be
        // positive.
        assertEquals(UserPrefs.getWeight(), field(user, "Weight"));
        assertTrue(Float.parseFloat(field(user, "Weight")) > 0);

        info.findViewById(R.id.birthdayLayout).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 4 is May, and the row shows 1990-05-20.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "1990-05-20".equals(row(info, R.id.birthdayLayout))));
        assertEquals("1990-05-20", field(user, "BirthDay"));

        info.findViewById(R.id.nickLayout).performClick();
        // Tapping the name row starts ChangeNameActivity_, and the intent it started is used to
        // build that screen.
        ActivityController<ChangeNameActivity_> change =
                Robolectric.buildActivity(ChangeNameActivity_.class, shadowOf(info).getNextStartedActivity()).setup();
        opened.add(change);
        ((EditText) change.get().findViewById(R.id.etInputName)).setText("小美");
        // The title's right-hand button saves the name.
        change.get().getRightTitle().performClick();
        assertTrue(waitFor(change.get()::isFinishing));
        assertEquals("小美", field(user, "NickName"));
        assertTrue(waitFor(() -> "小美".equals(row(info, R.id.nickLayout))));

        File image = new File(info.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        // onImageChosen is called directly with a five-byte file, which skips picking and
        // cropping.
        info.onImageChosen(image.getPath(), false);
        // HeadUrl on the server and the app's avatar URL agree once the upload has been stored.
        assertTrue(waitFor(() -> field(user, "HeadUrl") != null && field(user, "HeadUrl").equals(UserPrefs.getAvatarUrl())));
        // Removing the scheme and host leaves the key in avatarFiles. Only https is stripped here.
        String path = field(user, "HeadUrl").replaceFirst("https://[^/]+", "");
        // The stored value is the Base64 text of the five bytes written above.
        assertEquals("AQIDBAU=", server().state.object("avatarFiles").get(path).getAsString());
    }

    @Test
    public void confirmingTheGenderWheelUntouchedKeepsMale() {
        JsonObject user = user("13800001901");
        synchronized (server().state) {
            // Male is set on the server record and in the app's prefs, so the row starts at 男.
            user.addProperty("Sex", "1");
        }
        UserPrefs.setGender("1");
        PersonInfoActivity info = open();
        assertEquals("男", row(info, R.id.genderLayout));
        info.findViewById(R.id.genderLayout).performClick();
        confirmPicker();
        // A confirm that keeps the same value still saves and reports success.
        assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", field(user, "Sex"));
        assertEquals("男", row(info, R.id.genderLayout));
    }

    @Test
    public void bindsMovesAndUnbindsWeChat() {
        JsonObject first = user("13600136002");
        PersonInfoActivity info = open();
        assertEquals("未绑定", row(info, R.id.weChatLayout));
        info.findViewById(R.id.weChatLayout).performClick();
        // No WeChat client is installed, so the tap only shows a toast, and the reply is then
        // simulated directly.
        assertEquals("需要安装微信才能使用该功能", ShadowToast.getTextOfLatestToast());
        weChatAnswers("wx-code-bind");
        // A successful bind stores the WeChat open id on the server record.
        assertTrue(waitFor(() -> field(first, "WeiXinOpenId") != null));
        assertTrue(waitFor(() -> field(first, "WeiXinNick").equals(row(info, R.id.weChatLayout))));
        // The first account's screens are closed before signing in as the second. opened is
        // emptied so the after-test step does not destroy them a second time.
        closeScreens();
        opened.clear();

        // another account takes the same WeChat after confirming (answer 201, then bindConnectForce)
        JsonObject second = user("13600136003");
        PersonInfoActivity other = open();
        other.findViewById(R.id.weChatLayout).performClick();
        weChatAnswers("wx-code-bind");
        // Waits for the confirmation dialog to be showing, not just created.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUtil.PopupDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        confirmPicker();
        assertTrue(waitFor(() -> field(second, "WeiXinOpenId") != null));
        // Moving the binding clears it from the first account.
        assertEquals(null, field(first, "WeiXinOpenId"));
        assertTrue(waitFor(() -> field(second, "WeiXinNick").equals(row(other, R.id.weChatLayout))));

        // Tapping a bound row offers to unbind, and confirming clears the binding on the server
        // and on the device.
        other.findViewById(R.id.weChatLayout).performClick();
        confirmPicker();
        assertTrue(waitFor(() -> "未绑定".equals(row(other, R.id.weChatLayout))));
        assertEquals(null, field(second, "WeiXinOpenId"));
        // The open id stored on the device is empty after the unbind.
        assertFalse(UserPrefs.getWechatOpenId().length() > 0);
    }
}
