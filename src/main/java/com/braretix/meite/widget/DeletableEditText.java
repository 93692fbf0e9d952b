/*
 * EditText that exports its trimmed text as a text-type TopicPublishData. Through a wrapped
 * InputConnection, a soft-keyboard delete of one character before the cursor becomes DEL key down
 * and up events, so it goes through the key-event path like a hardware backspace.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.braretix.meite.data.TopicPublishData;

/**
 * 覆盖删除键处理的EditText
 */
public class DeletableEditText extends AppCompatEditText implements Convert2Rich {

    public DeletableEditText(Context context) {
        super(context);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public TopicPublishData getContentString() {
        TopicPublishData data = new TopicPublishData();
        data.setType(TopicPublishData.getTYPE_TEXT());
        data.setSrc(this.getText().toString().trim());
        TopicPublishData.Extra extra = new TopicPublishData.Extra();
        data.setExtra(extra);
        return data;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the system connection so that deleteSurroundingText is intercepted.
        return new DeleteInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteInputConnection extends InputConnectionWrapper {

        public DeleteInputConnection(InputConnection target, boolean mutable) {

            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {

            // Only (1, 0) is rewritten, and it returns true only if both key events are accepted;
            // calls such as (2, 0) or (0, 1) go to the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent
                        (new KeyEvent(
                                KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }
}
