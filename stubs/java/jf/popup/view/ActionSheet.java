// Stand-in for ActionSheet of the "jf.popup" popup library (not served): a bottom sheet of items; a tap closes
// it and hands the item's index to the listener.
package jf.popup.view;

import android.app.Activity;

public class ActionSheet extends ListPopup {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public ActionSheet(Activity activity) {
        super(activity);
    }

    public void setItems(String... items) {
        setEntries(items);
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
