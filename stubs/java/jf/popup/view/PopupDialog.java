// Stand-in for PopupDialog of the "jf.popup" popup library (not served): a bottom sheet with the message
// (index 0), the confirm row (1) and the cancel row (2); a tap on an enabled row closes it and hands the
// index to the listener.
package jf.popup.view;

import android.app.Activity;
import android.widget.TextView;

public class PopupDialog extends ListPopup {
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private OnItemClickListener listener;

    public PopupDialog(Activity activity) {
        super(activity);
    }

    public void setContent(String message, String confirm, String cancel) {
        setEntries(message, confirm, cancel);
    }

    public TextView getMessageView() {
        return row(0);
    }

    public TextView getConfirmView() {
        return row(1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int index) {
        if (listener != null) {
            listener.onItemClick(index);
        }
    }
}
