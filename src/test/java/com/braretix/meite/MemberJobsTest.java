/*
 * Walks through managing weighing members: the member list, adding a member through the pickers,
 * editing and deleting it, and an edit under a kilogram display unit. The screens talk to the
 * server, and its members list is read back to check what was saved. The name editor's answer is
 * simulated by posting a LabelValue on the default EventBus, which the open add or update screen
 * receives. Order matters: each picker is found as the latest shown dialog, so it must be read
 * right after the tap that opened it.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.server;
import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.texts;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.braretix.meite.data.BindData;
import com.braretix.meite.data.MemberInfoListData;
import com.braretix.meite.event.LabelValue;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.widget.WheelView;
import com.google.gson.JsonObject;
import com.obdeno.common.util.DialogUtil;
import com.obdeno.common.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The family members one weighs: list, add (a nameless one refused; the gender as the wheel shows it), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    private static long added(JsonObject user) {
        // Counts the server's members whose UserId equals the user's, comparing both as strings.
        return java.util.stream.StreamSupport.stream(server().state.list("members").spliterator(), false)
                .filter(m -> m.getAsJsonObject().get("UserId").getAsString().equals(user.get("UserId").getAsString())).count();
    }

    @Test
    public void addMemberThenEditAndDelete() throws InterruptedException {
        JsonObject user = signIn("13800000101");
        WeightMemberListActivity list = Robolectric.buildActivity(WeightMemberListActivity.class).setup().get();
        // Waiting for the getMembers request makes sure the list has loaded before a member is
        // added, so the reload seen later is the one caused by the add.
        assertTrue(waitFor(() -> server().seen.stream().anyMatch(s -> s.endsWith("Center/User/getMembers"))));

        AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
        // Nameless: refused on the screen, nothing sent.
        add.findViewById(R.id.saveMemberTv).performClick();
        assertEquals("请先完善昵称", ShadowToast.getTextOfLatestToast());
        // seen records the request paths. None ending in addMember shows that the check stopped
        // the save on the device.
        assertFalse(server().seen.stream().anyMatch(s -> s.endsWith("Center/User/addMember")));

        // The name comes back from the name editor as a LabelValue; sex, height and birthday from the pickers.
        de.greenrobot.event.EventBus.getDefault().post(new LabelValue("小美", "nickname"));
        // The gender wheel opens on 男, which confirming as shown keeps; scrolled to 女, 女 is kept.
        add.findViewById(R.id.sexLayout).performClick();
        assertEquals("男", shownItem((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv)));
        ((DialogUtil.PopupDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // The row's texts include the value just confirmed.
        assertTrue(texts(add.findViewById(R.id.sexLayout)).contains("男"));
        add.findViewById(R.id.sexLayout).performClick();
        // Idling lets the dialog lay out, so the wheel has a height to scroll by.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv);
        // Scrolling by the wheel's own height brings the next item, 女, into the middle row.
        wheel.scrollTo(0, wheel.getHeight());
        assertEquals("女", shownItem(wheel));
        ((DialogUtil.PopupDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // The height picker is confirmed on its default, which is saved as 160 below.
        add.findViewById(R.id.heightLayout).performClick();
        ((DialogUtil.PopupDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        Thread.sleep(1000); // UiUtils.allowClick drops a tap within 1 s (real clock) of the last one it let through
        add.findViewById(R.id.birthLayout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        add.findViewById(R.id.saveMemberTv).performClick();
        // Saving finishes the screen once the server has answered.
        assertTrue(waitFor(add::isFinishing));
        assertEquals("添加成员成功", ShadowToast.getTextOfLatestToast());
        // The newest member is the last one in the server's list.
        JsonObject member = server().state.list("members").get(server().state.list("members").size() - 1).getAsJsonObject();
        assertEquals("小美", member.get("NickName").getAsString());
        // Sex 2 is what the server stores for 女 as chosen on the wheel.
        assertEquals(2, member.get("Sex").getAsInt());
        assertEquals(160, member.get("Height").getAsInt());
        // Exactly one member exists for this user, because the refused first attempt added none.
        assertEquals(1, added(user));

        // The list reloads on the MemberRecord the add posted and shows the new member.
        assertTrue(waitFor(() -> {
            android.support.v7.widget.RecyclerView rv = findRecycler(list.getWindow().getDecorView());
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2;
        }));

        // Edit: the list item opens the member's screen with the member.
        MemberInfoListData.MemberInfoBean bean = new MemberInfoListData.MemberInfoBean();
        bean.setMemberId(member.get("MemberId").getAsInt());
        bean.setNickName("小美");
        bean.setSex(1);
        bean.setHeight(160);
        bean.setBirthDay(member.get("BirthDay").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateMemberActivity.class).putExtra("memberInfoBean", bean);
        UpdateMemberActivity update = Robolectric.buildActivity(UpdateMemberActivity.class, intent).setup().get();
        de.greenrobot.event.EventBus.getDefault().post(new LabelValue("小丽", "nickname"));
        update.findViewById(R.id.saveMemberTv).performClick();
        assertTrue(waitFor(update::isFinishing));
        // member is the server's own record, so the rename shows up in it directly.
        assertEquals("小丽", member.get("NickName").getAsString());

        // A new update screen is built from the same intent, because the first one has finished.
        UpdateMemberActivity delete = Robolectric.buildActivity(UpdateMemberActivity.class, intent).setup().get();
        delete.findViewById(R.id.delMemberTv).performClick();
        ((DialogUtil.PopupDialog) ShadowDialog.getLatestDialog()).getSecondaryButton().performClick();
        assertTrue(waitFor(delete::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the delete, no member of this user remains.
        assertEquals(0, added(user));
    }

    /** Editing a member while the scale shows 公斤 sends the weight as the server keeps it (jin), not as shown. */
    @Test
    public void editKeepsTheStoredWeightInAnotherUnit() {
        JsonObject user = signIn("13800001932");
        // The bind data makes unit 0, named 公斤, the display unit.
        UserPrefs.setBindData(JsonUtil.fromJson("{\"Unit\":0,\"UnitList\":[{\"Id\":0,\"Name\":\"公斤\",\"Unit\":\"kg\"}]}", BindData.class));
        JsonObject member = new JsonObject();
        synchronized (server().state) {
            member.addProperty("MemberId", server().state.nextId());
            member.addProperty("UserId", user.get("UserId").getAsString());
            member.addProperty("Weight", 120f);
            server().state.list("members").add(member);
        }
        MemberInfoListData.MemberInfoBean bean = new MemberInfoListData.MemberInfoBean();
        bean.setMemberId(member.get("MemberId").getAsInt());
        bean.setNickName("小美");
        bean.setSex(2);
        bean.setHeight(160);
        bean.setBirthDay("1990-05-01");
        // No field is changed before saving, so the weight sent should be this stored value.
        bean.setWeight(120f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateMemberActivity.class).putExtra("memberInfoBean", bean);
        UpdateMemberActivity update = Robolectric.buildActivity(UpdateMemberActivity.class, intent).setup().get();
        update.findViewById(R.id.saveMemberTv).performClick();
        assertTrue(waitFor(update::isFinishing));
        // The 0.01 tolerance means a round trip through the displayed unit that loses precision
        // fails the check.
        assertEquals(120f, member.get("Weight").getAsFloat(), 0.01f);
    }

    /** The item in the wheel's middle row, which it draws dark. */
    private static String shownItem(WheelView wheel) {
        // The wheel's first child holds one TextView per visible row.
        android.view.ViewGroup rows = (android.view.ViewGroup) wheel.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView row = (android.widget.TextView) rows.getChildAt(i);
            if (row.getCurrentTextColor() == 0xFF333333) return row.getText().toString();
        }
        return null;
    }

    private static android.support.v7.widget.RecyclerView findRecycler(android.view.View v) {
        // Depth-first search that returns the first RecyclerView found, or null if there is none.
        if (v instanceof android.support.v7.widget.RecyclerView) return (android.support.v7.widget.RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.support.v7.widget.RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
