/*
 * Click handler for the start-date field of CoinDetailActivity. It opens a day-precision date
 * picker limited to the given lower bound through the current time. Picking a date or pressing
 * cancel goes back to the activity through setStartDate, and that method reloads the list.
 */
package com.evdarex.sliao.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.ThrottleClickListener;

import com.evdarex.sliao.util.TimeFormatter;

import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import dateutil.DateFormatter;

public class StartDateClickListener implements ThrottleClickListener {

    /**
     * Lower bound for the picker, shared with the end-date picker in CoinDetailActivity.
     */
    private final Calendar calendar;
    private final CoinDetailActivity activity;
    private final TextView timeView;

    public StartDateClickListener(CoinDetailActivity activity, Calendar calendar, TextView timeView) {
        this.activity = activity;
        this.calendar = calendar;
        this.timeView = timeView;
    }

    @Override
    public void onThrottleClick(View v) {
        // Cancel clears the start date rather than keeping the previous one.
        TimePickerView timePickerBuilder = new TimePickerBuilder(activity, (date, v1) -> onStartDatePicked(date, v1))
                .setType(new boolean[]{true, true, true, false, false, false}).setRangeDate(calendar, Calendar.getInstance())
                .addOnCancelClickListener(new ThrottleClickListener() {

                    @Override
                    public void onThrottleClick(View v) {
                       clearStartDate(v);
                    }

                }).build();
        // The initial date is the shown start date, or today when the field is empty.
        timePickerBuilder.setDate(TimeFormatter.parseDate(TextUtils.isEmpty(timeView.getText().toString()) ? DateFormatter.formatDate(new Date(), "yyyy-MM-dd") : timeView.getText().toString()));
        timePickerBuilder.show();
    }

    private void onStartDatePicked(Date date, View v) {
        activity.setStartDate(date);
    }

    private void clearStartDate(View v) {activity.setStartDate(null);
    }

    /**
     * Static entry point that forwards to clearStartDate on the given listener.
     */
    public static void onClearStartDate(StartDateClickListener target, View v) {
        target.clearStartDate(v);
    }
}
