// Part of the "jf.popup" stand-in (popup library, not served): a bottom dialog that shows one text row
// per entry; tapping an enabled row closes the dialog and reports the row's index.
package jf.popup.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPopup {
    private final Dialog dialog;
    private final LinearLayout list;
    private final List<TextView> rows = new ArrayList<>();

    protected ListPopup(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        dialog.setContentView(list);
    }

    /** Replaces the rows with one row per text, in order. */
    protected void setEntries(String... texts) {
        list.removeAllViews();
        rows.clear();
        float density = list.getResources().getDisplayMetrics().density;
        for (int index = 0; index < texts.length; index++) {
            if (index > 0) {
                View divider = new View(list.getContext());
                divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final int position = index;
            TextView row = new TextView(list.getContext());
            row.setText(texts[index]);
            row.setGravity(Gravity.CENTER);
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = (int) (14 * density);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    onRowClick(position);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rows.add(row);
        }
    }

    protected TextView row(int index) {
        return rows.get(index);
    }

    protected abstract void onRowClick(int index);

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
