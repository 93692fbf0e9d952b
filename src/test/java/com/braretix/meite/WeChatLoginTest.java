package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.braretix.meite.data.ThirdLoginNew;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.widget.QbbValidatorEt;
import com.braretix.meite.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** Log in with WeChat from the login screen; a new WeChat account binds a phone first. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    /**
     * Controllers of the login and bind screens; closeScreens pauses, stops and destroys them
     * after each test so they do not outlive it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private LoginActivity_ login() {
        server();
        // The login screen is built from an explicit intent on the application and recorded for
        // teardown.
        ActivityController<LoginActivity_> c = Robolectric.buildActivity(LoginActivity_.class,
                new Intent(MeiteApp.getInstance(), LoginActivity_.class)).setup();
        opened.add(c);
        return c.get();
    }

    /** WeChat hands the auth code to the entry activity, as after the user agreed in WeChat. */
    private static void weChatAnswers(String code) {
        // The extras carry error code 0, the auth code and an empty state; the entry activity
        // handles them while it is set up and is then destroyed at once.
        Intent intent = new Intent(MeiteApp.getInstance(), WXEntryActivity.class)
                .putExtra("wx_err_code", 0).putExtra("wx_auth_code", code).putExtra("wx_auth_state", "");
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup().destroy();
    }

    /** Logs in with a WeChat code on a fresh login screen and returns the screen it opened. */
    private static Intent loginWith(LoginActivity_ login, String code) {
        weChatAnswers(code);
        // The login screen finishing marks the end of the code's handling; the intent it started
        // is then taken from its shadow.
        assertTrue(waitFor(login::isFinishing));
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void weChatLoginTellsWeChatIsMissingAndOpensBindPhoneForANewAccount() {
        LoginActivity_ login = login();
        // Before any code arrives, a tap on the WeChat button only gives the toast shown when
        // WeChat is missing.
        login.findViewById(R.id.tv_wechat).performClick();
        assertEquals("需要安装微信才能使用该功能", ShadowToast.getTextOfLatestToast());

        Intent next = loginWith(login, "wx-code-new");
        assertEquals(BindPhoneActivity_.class.getName(), next.getComponent().getClassName());
        ThirdLoginNew pending = (ThirdLoginNew) next.getSerializableExtra("loginNew");
        assertEquals(pending.getData().getOpenId(),
                server().state.object("wxTokens").get(pending.getData().getToken()).getAsString());
        // No app token is stored until the phone is bound.
        assertTrue(UserPrefs.getToken().isEmpty());
    }

    @Test
    public void bindPhoneRegistersTheWeChatAccountWhichThenLogsStraightIn() {
        Intent next = loginWith(login(), "wx-code-reg");
        ActivityController<BindPhoneActivity_> bindScreen = Robolectric.buildActivity(BindPhoneActivity_.class, next).setup();
        opened.add(bindScreen);
        BindPhoneActivity_ bind = bindScreen.get();
        String phone = "13900139001";
        ((QbbValidatorEt) bind.findViewById(R.id.loginQbbVEt)).getQbbValidatorEt().setText(phone);
        bind.findViewById(R.id.loginTimeBtn).performClick();
        assertTrue(waitFor(() -> server().state.object("smsCodes").has(phone)));
        ((EditText) bind.findViewById(R.id.edit_auth)).setText(server().state.object("smsCodes").get(phone).getAsString());
        assertTrue(bind.findViewById(R.id.btn_bind).isEnabled());
        bind.findViewById(R.id.btn_bind).performClick();
        assertTrue(waitFor(bind::isFinishing));

        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The bound user is found by mobile and must carry a WeiXinOpenId, and the session under
        // the stored token must map to that user.
        JsonObject user = State.find(server().state.list("users"), "Mobile", phone);
        assertNotNull(user.get("WeiXinOpenId"));
        assertEquals(phone, UserPrefs.getMobile());
        assertEquals(user.get("UserId").getAsString(),
                server().state.object("sessions").get(UserPrefs.getToken()).getAsString());

        // the same WeChat account now logs in at once (answer 200)
        Intent main = loginWith(login(), "wx-code-reg");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The same code now logs in as the user registered above.
        assertEquals(user.get("UserId").getAsInt(), UserPrefs.getUserId());
    }
}
