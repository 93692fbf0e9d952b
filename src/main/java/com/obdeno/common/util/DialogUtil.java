/*
 * Builds popup dialogs from the library's layouts. Each factory creates a PopupDialog, whose
 * constructor sets window gravity, background and dimming, then sets the layout, calls bindViews
 * to pick up its views and fills in the texts. The many two-button factories differ only in which
 * argument lands on the left (cancel) or right (confirm) button. bindViews gives every button
 * found a dismiss listener, and the set...Listener methods replace it afterwards.
 */
package com.obdeno.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdeno.common.res.R;

/**
 * Popup dialogs: a title, a message and one or two buttons, or a list of items.
 * The left button is the cancel / primary / first / negative one, the right button the confirm /
 * secondary / second / positive one. A button without a listener dismisses the dialog.
 */
public class DialogUtil {

    /** Left "cancel" and right "confirm" buttons: getCancelButton / getConfirmButton. */
    public static PopupDialog createDialog(Context context, String title, String message,
                                           String cancelText, String confirmText) {
        return build(context, title, message, cancelText, confirmText);
    }

    public static PopupDialog createPopupDialog(Context context, String title, String message,
                                                String cancelText, String confirmText) {
        return build(context, title, message, cancelText, confirmText);
    }

    /** Left primary and right secondary buttons. */
    public static PopupDialog confirm(Context context, String title, String message,
                                      String primaryText, String secondaryText) {
        return build(context, title, message, primaryText, secondaryText);
    }

    /** The positive (confirm) text comes first here; it is shown on the right. */
    public static PopupDialog createConfirmDialog(Context context, String title, String message,
                                                  String positiveText, String negativeText) {
        // The argument order is swapped here: createConfirmDialog(ctx, "T", "M", "OK", "No") gives
        // a left button "No" and a right button "OK".
        return build(context, title, message, negativeText, positiveText);
    }

    /** Only one button, which is both the first and the confirm button. */
    public static PopupDialog createSingleButtonDialog(Context context, String title, String message,
                                                       String buttonText) {
        // A null left text hides the cancel button, so getFirstButton returns the confirm button
        // of this dialog.
        return build(context, title, message, null, buttonText);
    }

    public static PopupDialog createTwoButtonDialog(Context context, String title, String message,
                                                    String firstText, String secondText) {
        return build(context, title, message, firstText, secondText);
    }

    /**
     * A popup list of the adapter's items under a header, with one button beside the header.
     * The window fills the screen so the caller can place the list with its top margin.
     */
    public static PopupDialog createPopupDialog(Context context, ListAdapter adapter) {
        PopupDialog dialog = new PopupDialog(context, R.style.CommonPopupDialog, Gravity.TOP, true);
        // bindViews reads views out of the content just set, so it has to follow setContentView;
        // called earlier, its lookups would find nothing.
        dialog.setContentView(R.layout.dialog_popup_list);
        dialog.bindViews();
        dialog.listView.setAdapter(adapter);
        Window window = dialog.getWindow();
        // The window covers the whole screen, with the list's place taken from the layout, and a
        // touch outside the content cancels the dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * A grid of the adapter's items with a title and a cancel button, shown at gravity with the
     * window animations of animationStyle (0 keeps the theme's).
     */
    public static PopupDialog createListDialog(Context context, ListAdapter adapter, CharSequence title,
                                               int animationStyle, int gravity) {
        PopupDialog dialog = new PopupDialog(context, R.style.CommonPopupDialog, gravity, true);
        dialog.setContentView(R.layout.dialog_popup_grid);
        dialog.bindViews();
        // A null title keeps the header text the grid layout already has.
        if (title != null) {
            dialog.setHeaderText(title);
        }
        dialog.listView.setAdapter(adapter);
        Window window = dialog.getWindow();
        // Full width but only as tall as the grid, so the gravity argument decides whether it sits
        // at the top, center or bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0 means no animation style, so the theme's window animations stay.
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        return dialog;
    }

    /** A null left text leaves only the right button. */
    static PopupDialog build(Context context, String title, String message, String leftText,
                             String rightText) {
        PopupDialog dialog = new PopupDialog(context, R.style.CommonPopupDialog, Gravity.CENTER, true);
        dialog.setContentView(R.layout.dialog_popup);
        dialog.bindViews();
        dialog.titleView.setText(title);
        // Both null and "" hide the title, e.g. title "" gives GONE and the message moves up.
        dialog.titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        dialog.messageView.setText(message);
        // The hidden cancel button keeps its dismiss listener but cannot be pressed while GONE.
        if (leftText == null) {
            dialog.cancelButton.setVisibility(View.GONE);
        } else {
            dialog.cancelButton.setText(leftText);
        }
        dialog.confirmButton.setText(rightText);
        return dialog;
    }

    public static class PopupDialog extends Dialog {
        /**
         * One listener instance is shared by all default buttons; it dismisses this dialog
         * whichever button is pressed.
         */
        private final View.OnClickListener dismissClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        private TextView titleView;
        private TextView messageView;
        private TextView cancelView;
        private Button cancelButton;
        private Button confirmButton;
        private AbsListView listView;
        /**
         * progressBar, wheelView and rightWheelView are filled only through their setters;
         * bindViews never looks them up.
         */
        private ProgressBar progressBar;
        private View wheelView;
        private View rightWheelView;

        public PopupDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * @param gravity     where the window sits
         * @param transparent draw no window background, so only the content shows
         */
        public PopupDialog(Context context, int theme, int gravity, boolean transparent) {
            // Defaults to dimming what is behind the dialog.
            this(context, theme, gravity, transparent, true);
        }

        /**
         * @param dimBehind dim what is behind the window
         */
        public PopupDialog(Context context, int theme, int gravity, boolean transparent, boolean dimBehind) {
            super(context, theme);
            Window window = getWindow();
            window.setGravity(gravity);
            if (transparent) {
                // A transparent background lets the layout's own shape show instead of the theme's
                // window frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (dimBehind) {
                // The flag is set or cleared both ways so the theme's own dim setting is always
                // overridden by the argument.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        /** Not generic, so Kotlin callers can cast the result. */
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public View findViewById(int id) {
            return super.findViewById(id);
        }

        @NonNull
        @Override
        public Window getWindow() {
            return super.getWindow();
        }

        /** Picks up the views of the library's popup layouts. */
        void bindViews() {
            titleView = (TextView) findViewById(R.id.title);
            messageView = (TextView) findViewById(R.id.message);
            View list = findViewById(R.id.listView);
            // The list layout uses the id listView and the grid layout gridView; whichever one the
            // content has is bound, and when neither exists listView stays null.
            listView = (AbsListView) (list != null ? list : findViewById(R.id.gridView));
            Button cancel = (Button) findViewById(R.id.btnCancelConfirm);
            // The id btnCancelConfirm is preferred over cancel, so a layout with both uses
            // btnCancelConfirm as the left button.
            setCancelButton(cancel != null ? cancel : (Button) findViewById(R.id.cancel));
            setConfirmButton((Button) findViewById(R.id.btnConfirm));
        }

        private void defaultDismiss(View button) {
            // A button that already has a click listener keeps it; only bare buttons get the
            // dismiss listener.
            if (button != null && !button.hasOnClickListeners()) {
                button.setOnClickListener(dismissClick);
            }
        }

        public void setCancelButton(Button button) {
            // Swapping in a new button leaves the old one with whatever listener it had.
            cancelButton = button;
            defaultDismiss(button);
        }

        public void setConfirmButton(Button button) {
            confirmButton = button;
            defaultDismiss(button);
        }

        public void setCancelTextView(TextView view) {
            // cancelView stands in as the cancel button only when no cancelButton is bound, see
            // getCancelButton.
            cancelView = view;
            defaultDismiss(view);
        }

        public void setContentTextView(TextView view) {
            messageView = view;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setWheelView(View wheelView) {
            this.wheelView = wheelView;
        }

        public void setRightWheelView(View rightWheelView) {
            this.rightWheelView = rightWheelView;
        }

        public TextView getCancelButton() {
            // With no cancel Button bound but a cancel TextView set, the TextView is returned;
            // with both null the result is null.
            return cancelButton != null ? cancelButton : cancelView;
        }

        public Button getConfirmButton() {
            return confirmButton;
        }

        public Button getPrimaryButton() {
            return cancelButton;
        }

        public Button getSecondaryButton() {
            return confirmButton;
        }

        /** The first shown button: the left one, or the only one of a single-button dialog. */
        public Button getFirstButton() {
            // A button counts as first only while VISIBLE: a single-button dialog from build has
            // its cancel button GONE, so the confirm button is returned.
            return cancelButton != null && cancelButton.getVisibility() == View.VISIBLE ? cancelButton : confirmButton;
        }

        public Button getSecondButton() {
            return confirmButton;
        }

        public Button positiveButton() {
            return confirmButton;
        }

        public Button negativeButton() {
            return cancelButton;
        }

        public void setLeftClickListener(View.OnClickListener listener) {
            // Each set...Listener call replaces the default dismiss listener, so a listener that
            // should also close the dialog must call dismiss itself.
            cancelButton.setOnClickListener(listener);
        }

        public void setRightClickListener(View.OnClickListener listener) {
            confirmButton.setOnClickListener(listener);
        }

        public void setCancelListener(View.OnClickListener listener) {
            // setCancelListener, setOnNegativeClick and setLeftClickListener all target the left
            // button; setConfirmListener, setOnPositiveClick and setRightClickListener target the
            // right one.
            cancelButton.setOnClickListener(listener);
        }

        public void setConfirmListener(View.OnClickListener listener) {
            confirmButton.setOnClickListener(listener);
        }

        public void setOnPositiveClick(View.OnClickListener listener) {
            confirmButton.setOnClickListener(listener);
        }

        public void setOnNegativeClick(View.OnClickListener listener) {
            cancelButton.setOnClickListener(listener);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            // Works for list and grid layouts alike, since both are AbsListView subclasses of
            // AdapterView.
            listView.setOnItemClickListener(listener);
        }

        public void setHeaderText(CharSequence text) {
            // Sets the title view's text; the popup list and grid layouts use it as their header.
            titleView.setText(text);
        }

        public void setButtonText(String text) {
            // Only the right (confirm) button's text changes.
            confirmButton.setText(text);
        }

        public AbsListView getListView() {
            return listView;
        }

        public GridView getGridView() {
            // The cast throws ClassCastException when the bound view is a list rather than a grid,
            // as in the popup list dialog.
            return (GridView) listView;
        }

        public TextView getCancelView() {
            return cancelView;
        }

        public TextView getMessageView() {
            return messageView;
        }

        public ProgressBar getProgressBar() {
            // Null unless setProgressBar was called, since no progress bar is looked up from the
            // layout.
            return progressBar;
        }
    }
}
