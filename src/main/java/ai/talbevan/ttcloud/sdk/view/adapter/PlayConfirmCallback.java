/*
 * Resumes a play that the Wi-Fi tip deferred: confirming the dialog calls the stored listener's
 * playVideo.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.widget.CommonDialog;

class PlayConfirmCallback implements CommonDialog.ConfirmListener {
    final PlayClickListener clickListener;

    PlayConfirmCallback(PlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        clickListener.playVideo();
    }
}
