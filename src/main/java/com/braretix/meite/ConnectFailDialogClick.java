/*
 * Click listener that only dismisses the PopupDialog it was built with. It is set on the confirm
 * button of setupToolbar's connection-failure dialog.
 */
package com.braretix.meite;

import android.view.View;

import com.obdeno.common.util.DialogUtils;

final class ConnectFailDialogClick implements View.OnClickListener {
    final DialogUtils.PopupDialog dialog;

    ConnectFailDialogClick(DialogUtils.PopupDialog popupDialog) {
        this.dialog = popupDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
