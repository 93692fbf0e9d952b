/*
 * Comment input panel with an edit box and send and cancel buttons. attachTo watches the anchor's
 * layout to measure the soft keyboard as root height minus the bottom of the visible frame. A drop
 * of more than 50 pixels counts as the keyboard closing and hides the panel. Heights above 400 are
 * kept in MeiteApp.dataManager and can be applied as a bottom margin on the comment row. Hiding
 * always reports the trimmed text to the listener as a draft.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.KeyboardUtils;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.R;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.utils.UiUtils;

/**
 * 评论输入框
 */
public class CommentInputLayout extends LinearLayout {

	/**
	 * View whose window frame and root height are used to measure the keyboard.
	 */
	private View anchorView;
	/**
	 * When false, measured heights are still stored but no margin is applied.
	 */
	private boolean adjustForKeyboard;

	public interface CommentInputListener {
		void onCommentSubmit(String comment);

		void onDraftSaved(String draftText);
	}

	/**
	 * Largest height accepted by updateKeyboardHeight in this instance; only larger values go
	 * further.
	 */
	private int keyboardHeight;
	/**
	 * Height from the previous layout pass, used to detect the keyboard shrinking.
	 */
	private int lastKeyboardHeight;

	private EditText inputEdit;
	private TextView sendTv;

	private TextView titleTv;
	private TextView cancelTv;

	private LinearLayout commentLayout;

	public CommentInputLayout(Context context) {
		super(context);
	}

	public CommentInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The current trimmed text goes to onDraftSaved, so callers clear the box first when its text
	 * has already been sent.
	 */
	private void hideInput() {
		KeyboardUtils.hideKeyboard(getContext());
		setVisibility(View.GONE);
		if (listener != null) {
			listener.onDraftSaved(inputEdit.getText().toString().trim());
		}
	}

	private void updateKeyboardHeight(int newKeyboardHeight) {
		if (keyboardHeight < newKeyboardHeight) {
			DebugLog.log("emojiInputLayout soft height = " + newKeyboardHeight);
			// Runs only while the stored height is at most 400. On API 20 and above, the value
			// from UiUtils.getAvailableHeight is subtracted first, so 900 minus 120 stores 780.
			// After that the stored height is above 400, so later calls skip this block.
			if (MeiteApp.dataManager.getKeyboardHeight() <= 400) {
				keyboardHeight = newKeyboardHeight;
				if (android.os.Build.VERSION.SDK_INT >= 20) {
					int h = UiUtils.getAvailableHeight(getContext());
					DebugLog.log("emojiInputLayout setKeybordHeight =" + newKeyboardHeight + "--bottomHeight = " + h);
					newKeyboardHeight -= h;
				}
				MeiteApp.dataManager.setKeyboardHeight(newKeyboardHeight);
				Logger.log("setKeybordHeight = " + newKeyboardHeight);
				setKeybordHeight(newKeyboardHeight);
			}
		}
	}

	private void setKeybordHeight(final int height) {
		if (adjustForKeyboard) {
			// The margin change runs 50 ms later on this view's message queue.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					LinearLayout.LayoutParams params = (LayoutParams) commentLayout.getLayoutParams();
					params.setMargins(0, 0, 0, height);
				}
			}, 50);
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public void attachTo(View anchorView, boolean adjustForKeyboard) {
		this.adjustForKeyboard = adjustForKeyboard;
		this.anchorView = anchorView;
		if (this.anchorView != null) {
			// A height above 400 saved earlier is applied right away, before this instance
			// measures anything.
			if (MeiteApp.dataManager.getKeyboardHeight() > 400) {
				setKeybordHeight(MeiteApp.dataManager.getKeyboardHeight());
			}
			layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					CommentInputLayout.this.anchorView.getWindowVisibleDisplayFrame(r);
					// A root height of 2000 and a visible bottom of 1200 give 800. A later pass
					// giving 0 is a drop of 800, which is more than 50, so the panel hides. Values
					// at or below 400 are never stored.
					int newKeyboardHeight = CommentInputLayout.this.anchorView.getRootView().getHeight() - r.bottom;

					DebugLog.log("emojiInputLayout keyboardHeight = " + newKeyboardHeight);
					// 键盘高度明显变小，视为键盘已收起
					if (lastKeyboardHeight - newKeyboardHeight > 50) {
						hideInput();
					}
					lastKeyboardHeight = newKeyboardHeight;
					if (newKeyboardHeight > 400) {
						updateKeyboardHeight(newKeyboardHeight);
					}
				}
			};
			this.anchorView.getViewTreeObserver()
					.addOnGlobalLayoutListener(layoutListener);
		}
	}

	private CommentInputListener listener;

	public void setListener(CommentInputListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inputEdit = (EditText) findViewById(R.id.edittext);
		sendTv = (TextView) findViewById(R.id.send_tv);
		titleTv = (TextView) findViewById(R.id.tvTitle);
		titleTv.setOnClickListener(null);
		cancelTv = (TextView) findViewById(R.id.tvCancle);
		commentLayout=(LinearLayout)findViewById(R.id.comment_layout);
		sendTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when UiUtils.allowClick() returns true; blank text shows a toast and
				// leaves the panel open.
				if (UiUtils.allowClick()) {
					String content = inputEdit.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						ToastUtils.showToast("内容不能为空哦");
						return;
					}
					if (listener != null) {
						listener.onCommentSubmit(content);
					}
					// The box is cleared before hideInput, so the draft saved after a send is
					// empty.
					inputEdit.setText("");
					hideInput();
				}
			}
		});
		// Stays disabled until the watcher sees non-blank text; text made only of spaces keeps it
		// disabled and gray.
		sendTv.setEnabled(false);
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() == 0) {
					sendTv.setEnabled(false);
					sendTv.setTextColor(getResources().getColor(R.color.gray));
				} else {
					sendTv.setEnabled(true);
					sendTv.setTextColor(getResources().getColor(R.color.cff6699));
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
			}
		});
		// A tap on the panel outside its children also hides it.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
			}
		});
	}

	public void setBaseCommentInfo(@Nullable String hint) {
		// An empty or null hint keeps the current hint, unlike setHint.
		if (!TextUtils.isEmpty(hint)) {
			inputEdit.setHint(hint);
		}
	}
	public void setHint(String hint){
		inputEdit.setHint(hint);
	}
	public void setText(String text){
		inputEdit.setText(text);
		// Places the cursor after the new text.
		inputEdit.setSelection(text.length());
	}
}
