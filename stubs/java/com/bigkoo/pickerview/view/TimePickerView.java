// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind, github Bigkoo/Android-PickerView 4.1.x), not served by any registry.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Date/time wheels (year, month, day, hour, minute, second, each shown or not by the type),
 * kept within the start and end of the range.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener selectListener;
    private final Calendar start;
    private final Calendar end;
    private final Calendar date = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener selectListener, boolean[] type,
            Calendar start, Calendar end, Calendar date, View.OnClickListener cancelListener) {
        super(context);
        setCancelListener(cancelListener);
        this.selectListener = selectListener;
        this.start = start;
        this.end = end;
        for (int i = 0; i < 6; i++) {
            if (type == null || (i < type.length && type[i])) {
                final int index = i;
                wheels[i] = addWheel();
                wheels[i].setWrapSelectorWheel(false);
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(index, newVal));
            }
        }
        setDate(date);
    }

    /** Shows this date (kept within the range); null shows now. */
    public void setDate(Calendar date) {
        this.date.setTimeInMillis(date == null ? System.currentTimeMillis() : date.getTimeInMillis());
        refresh();
    }

    private void onWheelChanged(int index, int value) {
        int field = FIELDS[index];
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(field, field == Calendar.MONTH ? value - 1 : value);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            date.set(field, value);
        }
        refresh();
    }

    private void refresh() {
        if (start != null && date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = date.getActualMinimum(field);
            int max = date.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = start != null ? start.get(Calendar.YEAR) : 1900;
                max = end != null ? end.get(Calendar.YEAR) : 2100;
            } else if (sameAbove(start, i)) {
                min = start.get(field);
            }
            if (field != Calendar.YEAR && sameAbove(end, i)) {
                max = end.get(field);
            }
            wheel.setMinValue(min + offset);
            wheel.setMaxValue(max + offset);
            wheel.setValue(date.get(field) + offset);
        }
    }

    /** Whether the date equals the bound in every field above this one (so this field is limited). */
    private boolean sameAbove(Calendar bound, int index) {
        if (bound == null) {
            return false;
        }
        for (int i = 0; i < index; i++) {
            if (bound.get(FIELDS[i]) != date.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void returnData(View v) {
        if (selectListener != null) {
            selectListener.onTimeSelect(date.getTime(), v);
        }
    }
}
