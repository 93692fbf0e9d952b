/*
 * Builds dialogs from DialogUtil and DialogUtils on a real activity and checks their texts, which
 * buttons show and what a click does. A button with its own listener runs it and leaves the dialog
 * open; one without a listener closes the dialog.
 */
package com.obdeno.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogUtilTest {

    @Test
    public void confirmDialogShowsItsButtonsAndCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        // After the activity come title, message, confirm text and cancel text, as the assertions
        // below show; the title is null here.
        DialogUtil.PopupDialog dialog = DialogUtil.createConfirmDialog(activity, null, "解绑?", "解绑", "取消");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("confirm");
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("解绑?", dialog.getMessageView().getText().toString());
        assertEquals("解绑", dialog.positiveButton().getText().toString());
        assertEquals("取消", dialog.negativeButton().getText().toString());

        dialog.positiveButton().performClick();
        assertEquals("[confirm]", clicks.toString());
        // The confirm listener ran but the dialog stays open, since that listener does not dismiss
        // it.
        assertTrue(dialog.isShowing());
        // a button with no listener of its own closes the dialog
        dialog.negativeButton().performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleButtonDialogHasOneVisibleFirstButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A single-button dialog from DialogUtils hides the cancel button and uses the confirm
        // button as its first button.
        DialogUtils.PopupDialog one = DialogUtils.create(activity, "", "蓝牙未连接", "确认");
        assertEquals(View.GONE, one.getCancelButton().getVisibility());
        assertSame(one.getConfirmButton(), one.getFirstButton());
        assertEquals("确认", one.getFirstButton().getText().toString());

        // For two buttons the texts map in order: the first text to the first button, the second
        // to the second.
        DialogUtil.PopupDialog two = DialogUtil.createTwoButtonDialog(activity, "t", "m", "稍后再说", "立即更新");
        assertEquals("稍后再说", two.getFirstButton().getText().toString());
        assertEquals("立即更新", two.getSecondButton().getText().toString());
    }
}
