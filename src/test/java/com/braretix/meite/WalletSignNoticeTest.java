package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.texts;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.meite.data.BindData;
import com.braretix.meite.utils.UserPrefs;
import com.google.gson.JsonObject;
import com.obdeno.common.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet (sign-in rewards, empty state, withdraw through WeChat) and the sign-in reminder. */
@RunWith(RobolectricTestRunner.class)
public class WalletSignNoticeTest {

    /** A user in the sign-in cash plan with the given number of rewarded sign-ins (as Center/Scale/sign keeps them). */
    static JsonObject planUser(String mobile, int signs) {
        JsonObject user = signIn(mobile);
        user.addProperty("UserType", 1);
        for (int i = 0; i < signs; i++) {
            JsonObject s = new JsonObject();
            // Each sign takes a fresh id from the server's counter.
            s.addProperty("FeedId", server().state.nextId());
            s.addProperty("UserId", user.get("UserId").getAsString());
            s.addProperty("MemberId", 0);
            // Each sign is dated one more day back: with 10 signs, Time runs from now to nine days
            // ago, and ten rewards of 1.0 make the 10.00 balance the first test waits for.
            s.addProperty("Time", System.currentTimeMillis() / 1000 - 86400L * i);
            s.addProperty("Reward", 1.0f);
            server().state.list("homeSigns").add(s);
        }
        return user;
    }

    @Test
    public void walletListsRewardsAndWithdrawGoesToWeChat() {
        planUser("13800000311", 10);
        MyWallectActivity wallet = Robolectric.buildActivity(MyWallectActivity.class).setup().get();
        View root = wallet.getWindow().getDecorView();
        // 10.00 is the sum of the ten 1.0 rewards, and +1.00 is one reward row.
        assertTrue(waitFor(() -> texts(root).contains("10.00")));
        assertTrue(texts(root).contains("+1.00") && texts(root).contains("每天称重打卡领现金"));

        // 10 yuan may be withdrawn; without WeChat bound the user is asked to bind it, and WeChat is not installed.
        wallet.findViewById(R.id.withdrawCashTv).performClick();
        DialogUtil.PopupDialog ask = (DialogUtil.PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您的账号未绑定微信，无法提现到微信钱包。现在绑定？"));
        // The bind prompt's positive button leads to the toast shown when WeChat is missing.
        ask.positiveButton().performClick();
        assertEquals("需要安装微信才能使用该功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyWalletShowsTheEmptyRow() {
        planUser("13800000312", 0);
        MyWallectActivity wallet = Robolectric.buildActivity(MyWallectActivity.class).setup().get();
        // empty_tv exists only once the empty list has been bound, so waiting for it waits for the
        // load.
        assertTrue(waitFor(() -> wallet.findViewById(R.id.empty_tv) != null));
        assertTrue(texts(wallet.getWindow().getDecorView()).contains("0.00"));
        // Under 10 yuan the withdraw button does nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        wallet.findViewById(R.id.withdrawCashTv).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void signNoticeShowsWalletTipOnlyForPlanUsersWithAScale() {
        // The reminder reads UserPrefs: plan user type 1 with bind data present shows the tip, and
        // an empty BindData is enough.
        UserPrefs.setUserType(1);
        UserPrefs.setBindData(new BindData());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignNoticeActivity.class).putExtra("key", 0);
        SignNoticeActivity notice = Robolectric.buildActivity(SignNoticeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.wallectTipsTv).getVisibility());
        notice.findViewById(R.id.cancel).performClick();
        assertTrue(notice.isFinishing());

        UserPrefs.setUserType(0);
        // Same intent with the bind data still set, only the user type changed to 0: the tip is
        // gone.
        SignNoticeActivity other = Robolectric.buildActivity(SignNoticeActivity.class, intent).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.wallectTipsTv).getVisibility());
    }
}
