/*
 * Click listener that only dismisses the PopupDialog it was built with. It serves as the cancel
 * listener of the back-press confirmation dialog.
 */
package com.braretix.meite;

import android.view.View;

import com.obdeno.common.util.DialogUtils;

final class CancelUpdateDialogClick implements View.OnClickListener {
    final DialogUtils.PopupDialog dialog;

    CancelUpdateDialogClick(DialogUtils.PopupDialog popupDialog) {
        this.dialog = popupDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
