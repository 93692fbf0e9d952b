// Stand-in for ConfirmPopup of the "jf.popup" popup library (not served): a bottom sheet with the
// message (index 0), the confirm option (1) and the cancel option (2); a tap closes it and hands the
// index to the listener.
package jf.popup.view;

import android.app.Activity;

public class ConfirmPopup extends ListPopup {
    public interface OnOptionClickListener {
        void onOptionClick(int position);
    }

    private OnOptionClickListener listener;

    public ConfirmPopup(Activity activity) {
        super(activity);
    }

    public void setContent(String message, String confirm, String cancel) {
        setEntries(message, confirm, cancel);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int index) {
        if (listener != null) {
            listener.onOptionClick(index);
        }
    }
}
