/*
 * Bottom comment-input dialog. newInstance stores an optional hint in the arguments and onCreate
 * reads it back. onCreateDialog builds a full-width dialog pinned to the bottom, applies the hint,
 * wires the publish button and a text watcher, requests focus, and tells a ReadNewsActivity host
 * that the input is shown. Each edit copies the typed text into a second EditText and switches the
 * publish button between grey and blue, while a non-empty comment goes to the PublishListener
 * given to setListener. dismiss hides the soft keyboard 200 ms after closing.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.KeyboardUtils;
import ai.talbevan.ttcloud.sdk.util.ToastUtils;
import ai.talbevan.ttcloud.sdk.view.activity.ReadNewsActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 底部评论弹窗
 *
 */

public class CommentInputFragment extends DialogFragment {
    /**
     * Bundle key for the hint; arguments are kept by the fragment manager when the fragment is
     * re-created, unlike plain fields.
     */
    private static final String ARG_PARAM1 = "arg_param1";

    /**
     * Stays null when the fragment has no arguments or no hint was stored.
     */
    private String hint;


    private TsdCircleImageView avatarView;
    private EditText mirrorInput;
    private Button publishButton;
    private EditText commentInput;
    private ProgressBar progressBar;
    private PublishListener listener;

    /**
     * Image request options, built once per fragment instance and applied in loadAvatar;
     * tsd_def_avatar is the drawable passed into them.
     */
    private com.a.a.g.d_2 requestOptions = new com.a.a.g.d_2()
            .f()
            .b(R.drawable.tsd_def_avatar)
            .b(com.a.a.c.b.h.b)
            .a(true)
            .a(com.a.a.g_2.HIGH);

    public static CommentInputFragment newInstance(String hint) {
        CommentInputFragment fragment = new CommentInputFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, hint);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 控件绑定
     */
    private void bindViews(View rootView) {
        avatarView = (TsdCircleImageView) rootView.findViewById(R.id.iv_avatar);

        TextView nameView = (TextView) rootView.findViewById(R.id.tv_name);
        // Receives a copy of whatever is typed in commentInput, set by CommentTextWatcher after
        // each edit.
        mirrorInput = (EditText) rootView.findViewById(R.id.et_here_speak);
        nameView.setText(AppConfig.getUserNickName());

        // Runs after avatarView is bound, because the load targets that view.
        loadAvatar();
    }

    /**
     * Pins the window to the bottom at full width with 0.5 dim; dimAmount only takes effect once
     * FLAG_DIM_BEHIND is set on the window.
     */
    private void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        //背景灰化功能
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 加载用户头像
     */

    private void loadAvatar() {
        String avatar = AppConfig.getUserAvatar();
        // Loads the avatar string stored in AppConfig into avatarView using the shared
        // requestOptions.
        com.a.a.c_2.a(getActivity())
                .c(requestOptions)
                .a(avatar)
                .a(new com.a.a.c.d.c.b_2().a(500))
                .a(avatarView);
    }

    /**
     * 通知当前页面带有评论弹窗
     */

    private void notifyActivity() {
        // Only a ReadNewsActivity host is told; any other host, or a null activity when detached,
        // fails the instanceof check and nothing is called.
        FragmentActivity activity = getActivity();
        if (activity instanceof ReadNewsActivity) {
            ((ReadNewsActivity) activity).presenter.onCommentInputShown();
        }
    }

    public void showProgress() {
        // progressBar is null until onCreateDialog has run, so an earlier call does nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener lives only in this field and is not stored in the arguments, so a fragment
     * re-created by the system starts with none.
     */
    public void setListener(PublishListener listener) {
        this.listener = listener;
    }

    public interface PublishListener {
        void onPublish(String comment);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The Handler binds to the calling thread's looper, so the keyboard hide runs there 200 ms
        // after the dialog is gone.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        }, 200);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, and hint then stays null.
        if (getArguments() != null) {
            hint = getArguments().getString(ARG_PARAM1);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment builds its own Dialog with the BottomDialog style instead of inflating a
        // view in onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        // This must come before setContentView, because window features cannot be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = View.inflate(getActivity(), R.layout.tsd_dialog_input, null);
        //初始化视图
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        configureWindow(window);
        commentInput = (EditText) rootView.findViewById(R.id.et_comment);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A null or empty hint leaves the hint defined in the layout.
        if (!TextUtils.isEmpty(hint)) {
            commentInput.setHint(hint);
        }
        publishButton = (Button) rootView.findViewById(R.id.btn_publish);
        commentInput.addTextChangedListener(new CommentTextWatcher());
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a long toast; otherwise the text goes to the listener, and
                // with no listener set the tap has no effect.
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                } else {
                    Editable editable = commentInput.getText();
                    if (!TextUtils.isEmpty(editable)) {
                        String text = editable.toString();
                        if (listener != null) {
                            listener.onPublish(text);
                        }
                    }
                }
            }
        });


        // Focus is requested so the field is ready for typing as soon as the dialog opens.
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        // Called after setContentView so that findViewById on rootView can reach the avatar, name
        // and mirror views.
        bindViews(rootView);
        notifyActivity();
        return dialog;
    }

    /**
     * Stores the CharSequence passed to beforeTextChanged and reads it in afterTextChanged to set
     * the button background and the mirror text.
     */
    private class CommentTextWatcher implements TextWatcher {
        private CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length 0 gives the grey button and an empty mirror; any other length gives the blue
            // button and copies the text.
            if (text.length() == 0) {
                publishButton.setBackgroundResource(R.drawable.tsd_shape_pubsh_gay);
                mirrorInput.setText("");
            } else {
                publishButton.setBackgroundResource(R.drawable.tsd_shape_pubsh_blue);
                mirrorInput.setText(text);
            }
            // The text is not cut at 100 characters; the toast appears after every edit while the
            // length is above 100, so typing a 101st and then a 102nd character toasts twice.
            if (text.length() > 100) {
                ToastUtils.show(AppConfig.getContext(), "输入的字数已超过限制");
            }
        }
    }
}
