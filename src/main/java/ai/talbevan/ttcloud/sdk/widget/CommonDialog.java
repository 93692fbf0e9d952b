/*
 * Two-button dialog whose texts and listeners are stored by setMessage, setNoButton and
 * showConfirm. They are applied in onCreate, which inflates tsd_dlg_common, binds the views,
 * copies each non-null text and wires both buttons. Texts therefore take effect only if set before
 * the dialog is first shown. Touching outside does not close the dialog, and neither button
 * dismisses it on its own, so a listener has to call dismiss.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 项目通用弹窗(带两个按钮)
 */
public class CommonDialog extends Dialog {

    //视图
    private TextView messageView;   //消息
    private Button yesButton;       //确定按钮
    private Button noButton;        //取消按钮
    /**
     * Protected so that subclasses such as WifiTipDialog can change the title view after
     * super.onCreate has bound it.
     */
    protected TextView titleView;      //标题

    //监听器
    private ConfirmListener yesListener;
    private CancelListener noListener;

    //要填充的数据
    private String messageText;     //内容
    private String titleText;       //标题
    private String yesText;         //"确定"按钮的文字
    private String noText;          //"取消"按钮的文字

    public CommonDialog(Context context) {
        super(context, R.style.tsd_commonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tsd_dlg_common);
        // Outside touches are ignored, so the dialog closes only through a listener, dismiss or
        // the back key.
        setCanceledOnTouchOutside(false);
        bindViews();
        fillTexts();
        bindListeners();
    }

    private void bindViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
    }

    /**
     * 填充标题文字
     */
    private void fillTexts() {
        // A null text leaves the text defined in the layout for that view.
        if (titleText != null) {
            titleView.setText(titleText);
        }

        if (messageText != null) {
            messageView.setText(messageText);
        }

        if (yesText != null) {
            yesButton.setText(yesText);
        }

        if (noText != null) {
            noButton.setText(noText);
        }
    }

    //设置正文
    public void setMessage(String message) {
        messageText = message;
    }

    //取消按钮
    public void setNoButton(String string, CancelListener listener) {
        // A null string keeps any earlier button text, but the listener is always replaced, so
        // passing null as the listener makes the button do nothing.
        if (string != null) {
            noText = string;
        }
        noListener = listener;
    }

    //确定按钮
    public void showConfirm(String string, ConfirmListener listener) {
        if (string != null) {
            yesText = string;
        }
        yesListener = listener;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are read at click time, so unlike the texts they can still be changed
                // after the dialog is shown.
                if (yesListener != null) {
                    yesListener.onConfirm();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noListener != null) {
                    noListener.onCancel();
                }
            }
        });
    }

    //确定回调
    public interface ConfirmListener {
        void onConfirm();
    }

    //取消回调
    public interface CancelListener {
        void onCancel();
    }

}
