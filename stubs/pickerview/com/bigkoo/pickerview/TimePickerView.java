// Stands in for Android-PickerView 3.x's com.bigkoo.pickerview.TimePickerView (no registry serves
// it): shows the platform's date picker and/or time picker for the fields chosen with setType,
// within the range given, and hands the picked moment to the listener.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder b;

    private TimePickerView(Builder b) {
        this.b = b;
    }

    /** Date fields first (if any are shown), then the time fields; the result goes out once all are picked. */
    public void show() {
        final Calendar picked = (Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone();
        final boolean askDate = b.type[0] || b.type[1] || b.type[2];
        final boolean askTime = b.type[3] || b.type[4] || b.type[5];
        if (askDate) {
            DatePickerDialog dialog = new DatePickerDialog(b.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    picked.set(year, month, day);
                    if (askTime) showTime(picked);
                    else b.listener.onTimeSelect(picked.getTime(), view);
                }
            }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            if (b.start != null) dialog.getDatePicker().setMinDate(b.start.getTimeInMillis());
            if (b.end != null) dialog.getDatePicker().setMaxDate(b.end.getTimeInMillis());
            show(dialog);
        } else {
            showTime(picked);
        }
    }

    private void showTime(final Calendar picked) {
        show(new TimePickerDialog(b.context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                picked.set(Calendar.SECOND, 0);
                b.listener.onTimeSelect(picked.getTime(), view);
            }
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true));
    }

    private void show(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean outSideCancelable = true;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date, start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        /** Wheels only: a dialog picker has no cyclic mode. */
        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        /** The platform dialogs keep the theme's colours and labels. */
        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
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

        /** Which of year, month, day, hours, minutes, seconds are picked. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
