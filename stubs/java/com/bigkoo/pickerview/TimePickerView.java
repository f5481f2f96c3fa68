// Stand-in for the pickerview library's TimePickerView: a system date dialog (no wheel drawing).
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /**
     * Shows the dialog at the set date, limited to the set range; a chosen date goes to the
     * listener.
     */
    public void show() {
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year, month, dayOfMonth);
                builder.listener.onTimeSelect(chosen.getTime(), view);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (builder.start != null) dialog.getDatePicker().setMinDate(builder.start.getTimeInMillis());
        if (builder.end != null) dialog.getDatePicker().setMaxDate(builder.end.getTimeInMillis());
        if (builder.title != null) dialog.setTitle(builder.title);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String title;
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Title of the dialog. */
        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        // Fields, labels, sizes, colours and the parent view belong to the wheel drawing, which
        // the system dialog does not have: the date dialog always picks year, month and day.
        public Builder setType(boolean[] type) {
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder i(int value) {
            return this;
        }

        public Builder e(boolean value) {
            return this;
        }

        public Builder j(int value) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public Builder c(int value) {
            return this;
        }

        public Builder b(int value) {
            return this;
        }

        public Builder k(int value) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
