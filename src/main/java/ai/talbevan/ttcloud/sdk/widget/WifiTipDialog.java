/*
 * CommonDialog preset for a mobile-data warning: the message is set before super.onCreate fills
 * the texts, the cancel button dismisses, and the title is hidden.
 */
package ai.talbevan.ttcloud.sdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * wifi提示弹窗
 */

public class WifiTipDialog extends CommonDialog {
    public WifiTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because fillTexts copies the message only during
        // that call.
        super.setMessage("当前不是Wi-Fi网络环境，观看视频会消耗您的手机流量。");
        super.onCreate(savedInstanceState);

        //设置取消按钮
        setNoButton(null, new CommonDialog.CancelListener() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });

        // titleView is bound inside super.onCreate, so it is non-null here.
        titleView.setVisibility(View.GONE);
    }
}
