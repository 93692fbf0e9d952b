/*
 * Handles the cancel button of the publish loading dialog. It dismisses the dialog held by
 * CirclePublisher, then cancels whichever request is stored there: the HTTP task for the token or
 * topic request, and the OSS upload task. A single stateless instance is created in the static
 * block and shared by every dialog.
 */
package com.braretix.meite.quanzi;

import android.view.View;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.DialogUtil;

final class CancelClickListener implements View.OnClickListener {
    public static final CancelClickListener INSTANCE;

    @Override
    public final void onClick(View view) {
        DialogUtil.PopupDialog dialog = CirclePublisher.getLoadingDialog(CirclePublisher.INSTANCE);
        if (dialog != null) {
            dialog.dismiss();
        }

        if (CirclePublisher.getHttpTask(CirclePublisher.INSTANCE) != null) {
            ProgressCallback httpTask = CirclePublisher.getHttpTask(CirclePublisher.INSTANCE);
            if (httpTask != null) {
                httpTask.cancel(true);
            }
        }

        if (CirclePublisher.getUploadTask(CirclePublisher.INSTANCE) != null) {
            OSSAsyncTask uploadTask = CirclePublisher.getUploadTask(CirclePublisher.INSTANCE);
            if (uploadTask != null) {
                uploadTask.cancel();
            }
        }

    }

    private CancelClickListener() {
    }

    static {
        CancelClickListener listener = new CancelClickListener();
        INSTANCE = listener;
    }
}
