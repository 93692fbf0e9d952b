/*
 * Exercises activation by M-code on MCodeActivity. The code is split across four text fields and
 * submitted, and the title of the result dialog tells success from refusal. submit keeps the
 * dialog it found in the static result field, so the tests can press its confirm button
 * afterwards. The field is reset before each submit so that a dialog from an earlier round is not
 * picked up. The second test switches accounts between submits to reach a code already used by
 * another account and an account that is already active.
 */
package com.braretix.meite;

import static com.braretix.meite.AppTestSupport.signIn;
import static com.braretix.meite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdeno.common.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Activating with an M-code, and the answers the screen handles (200, 202, 203, 204). */
@RunWith(RobolectricTestRunner.class)
public class MCodeJobsTest {

    private static MCodeActivity open() {
        // The screen is opened with these three extras set to zero and empty values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCodeActivity.class)
                .putExtra("key", 0).putExtra("buyUrl", "").putExtra("activeStr", "");
        return Robolectric.buildActivity(MCodeActivity.class, intent).setup().get();
    }

    /** Types the code into the four fields, submits it and returns the result dialog's title. */
    private static String submit(MCodeActivity page, String code) {
        int[] ids = {R.id.code1Et, R.id.code2Et, R.id.code3Et, R.id.code4Et};
        for (int i = 0; i < 4; i++) {
            ((EditText) page.findViewById(ids[i])).setText(code.substring(i * 4, Math.min(code.length(), i * 4 + 4)).toLowerCase());
        }
        // Submit must be enabled once all four fields are filled, or the click below would do
        // nothing.
        assertTrue(page.findViewById(R.id.submitTv).isEnabled());
        result = null;
        page.findViewById(R.id.submitTv).performClick();
        assertTrue(waitFor(() -> {
            // Any showing dialog with a confirmTitleTv counts as the result. When several match,
            // the last one in shown order wins.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.confirmTitleTv) != null) result = (DialogUtil.PopupDialog) d;
            }
            return result != null;
        }));
        return ((TextView) result.findViewById(R.id.confirmTitleTv)).getText().toString();
    }

    private static DialogUtil.PopupDialog result;

    @Test
    public void codeActivatesTheAccount() {
        JsonObject user = signIn("13800000601");
        MCodeActivity page = open();
        // Submit stays off until the code is complete.
        ((EditText) page.findViewById(R.id.code1Et)).setText("MT20");
        assertFalse(page.findViewById(R.id.submitTv).isEnabled());
        assertEquals("恭喜你，激活成功", submit(page, "MT20A1B2C3D4E5"));
        // signIn returned the server's own user record, so the activation shows up in it directly.
        assertEquals(1, user.get("IsActive").getAsInt());
        result.getConfirmButton().performClick();
        // Confirming a success closes the screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedCodesShowWhy() {
        signIn("13800000602");
        MCodeActivity page = open();
        assertEquals("激活失败", submit(page, "MT20ZZZZZZZZZZ"));
        assertEquals("确定", result.getConfirmButton().getText().toString());
        // Confirming a failure clears the fields for another try.
        result.getConfirmButton().performClick();
        assertEquals("", ((EditText) page.findViewById(R.id.code1Et)).getText().toString());
        assertFalse(page.isFinishing());


        // A code another account has used (202), and an account already active (204, no message).
        JsonObject other = signIn("13800000603");
        // The page that is still open is reused after switching to the third account, and this
        // code becomes that account's.
        assertEquals("恭喜你，激活成功", submit(page, "MT20F6G7H8J9K1"));
        result.getConfirmButton().performClick();
        MCodeActivity again = open();
        assertEquals("激活失败", submit(again, "MT20L2M3N4P5Q6"));
        assertEquals("确定", result.getConfirmButton().getText().toString());
        result.getConfirmButton().performClick();
        signIn("13800000602");
        // Back on the first account, the code just used by the other account is refused, and the
        // other account stays active.
        assertEquals("激活失败", submit(again, "MT20F6G7H8J9K1"));
        assertEquals(1, other.get("IsActive").getAsInt());
    }
}
