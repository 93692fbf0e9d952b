/*
 * Handles the STS token response. On status 200 the JSON is parsed into AliyunTokenData, stored in
 * CirclePublisher and used to build a new OSS client. tokenOnly decides whether uploading then
 * starts at position 0. A null response or any other status reports a non-token upload failure,
 * which closes the dialog.
 */
package com.braretix.meite.quanzi;

import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.data.AliyunTokenData;

public final class TokenCallback implements ProgressCallback.Listener {
    /**
     * False when created by publish, so uploading starts after the token arrives; true when
     * created by ensureToken.
     */
    final boolean tokenOnly;

    TokenCallback(boolean tokenOnly) {
        this.tokenOnly = tokenOnly;
    }

    @Override
    public void onProgress(int p) {

    }

    @Override
    public void onResult(HttpJSONData data) {
        if (data != null && data.getStatus() == 200) {
            CirclePublisher.setTokenData(CirclePublisher.INSTANCE, (AliyunTokenData) JsonUtil.fromJson(data.getResult().toString(), AliyunTokenData.class));
            if (CirclePublisher.getTokenData(CirclePublisher.INSTANCE) != null) {
                CirclePublisher.applyTokenData(CirclePublisher.INSTANCE, CirclePublisher.getTokenData(CirclePublisher.INSTANCE));
                if (!tokenOnly) {
                    CirclePublisher.uploadItemFrom(CirclePublisher.INSTANCE, 0);
                }
            }
        } else {
            CirclePublisher.notifyUploadFailed(CirclePublisher.INSTANCE, false);
        }
    }

    @Override
    public void onError(HttpJSONData data) {

    }

    @Override
    public void onComplete() {

    }
}
