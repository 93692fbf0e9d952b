// Stand-in for SlideDateTimePicker (jjobes fork, not served): shows Android's date picker dialog in a
// DialogFragment, opened at the initial date, limited to the max date, under the title; a set date goes
// to the listener as a new Date (the initial time of day kept). The Builder has both the library's
// member names and the shrunk ones the code calls (a(Date) initial date, b(Date) max date, a(String)
// title).
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private static final String TAG = "tagSlideDateTimeDialogFragment";

    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;
    private Date maxDate;
    private String title;

    public SlideDateTimePicker(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void show() {
        if (listener == null) {
            throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
        }
        DateDialogFragment fragment = new DateDialogFragment();
        fragment.listener = listener;
        fragment.initialDate = initialDate == null ? new Date() : initialDate;
        fragment.maxDate = maxDate;
        fragment.title = title;
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fm;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private Date maxDate;
        private String title;

        public Builder(FragmentManager fm) {
            this.fm = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        /** setInitialDate */
        public Builder a(Date initialDate) {
            return setInitialDate(initialDate);
        }

        /** setMaxDate */
        public Builder b(Date maxDate) {
            return setMaxDate(maxDate);
        }

        /** title */
        public Builder a(String title) {
            this.title = title;
            return this;
        }

        public SlideDateTimePicker build() {
            SlideDateTimePicker picker = new SlideDateTimePicker(fm);
            picker.listener = listener;
            picker.initialDate = initialDate;
            picker.maxDate = maxDate;
            picker.title = title;
            return picker;
        }
    }

    /** The dialog; after the activity is recreated it has no listener and closes itself. */
    public static class DateDialogFragment extends DialogFragment {
        SlideDateTimeListener listener;
        Date initialDate;
        Date maxDate;
        String title;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (listener == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(initialDate);
            DatePickerDialog dialog = new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendar.set(year, month, dayOfMonth);
                    listener.onDateTimeSet(new Date(calendar.getTimeInMillis()));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (maxDate != null) {
                dialog.getDatePicker().setMaxDate(maxDate.getTime());
            }
            if (title != null) {
                dialog.setTitle(title);
            }
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onDateTimeCancel();
            }
        }
    }
}
