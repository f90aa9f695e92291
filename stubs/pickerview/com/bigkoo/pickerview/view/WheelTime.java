// Stand-in for the date wheel of the Android-PickerView library (a locally changed copy), which
// can't be had here: own code, written from the app's calls. Three NumberPickers (year, month,
// day) with their labels, placed in the view it is given.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class WheelTime {

    public enum Type {
        YEAR_MONTH_DAY
    }

    /** Told the date after the user turns a wheel; month is 1-based. */
    public interface OnDayChangeListener {
        void onChange(int year, int month, int day);
    }

    private final NumberPicker year, month, day;
    private final TextView yearLabel, monthLabel, dayLabel;
    private OnDayChangeListener onDayChangeListener;

    public WheelTime(View view, Type type) {
        Context context = view.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        year = new NumberPicker(context);
        yearLabel = new TextView(context);
        month = new NumberPicker(context);
        monthLabel = new TextView(context);
        day = new NumberPicker(context);
        dayLabel = new TextView(context);
        year.setMinValue(1900);
        year.setMaxValue(2100);
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        day.setMaxValue(31);
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
                if (onDayChangeListener != null) {
                    onDayChangeListener.onChange(year.getValue(), month.getValue(), day.getValue());
                }
            }
        };
        NumberPicker[] pickers = {year, month, day};
        TextView[] labels = {yearLabel, monthLabel, dayLabel};
        for (int i = 0; i < 3; i++) {
            pickers[i].setOnValueChangedListener(changed);
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            labels[i].setTextColor(0xff333333);
            row.addView(pickers[i]);
            row.addView(labels[i]);
        }
        ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The day wheel ends at the last day of the chosen month. */
    private void fitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setStartYear(int startYear) {
        year.setMinValue(startYear);
        fitDays();
    }

    public void setEndYear(int endYear) {
        year.setMaxValue(endYear);
        fitDays();
    }

    /** month is 0-based, as in Calendar; a day past the month's end takes its last day; hours and
     * minutes have no wheel here. */
    public void setPicker(int y, int m, int d, int h, int min) {
        year.setValue(y);
        month.setValue(m + 1);
        fitDays();
        day.setValue(Math.min(d, day.getMaxValue()));
    }

    public void setYearLabel(String label) {
        yearLabel.setText(label);
    }

    public void setManthLabel(String label) {
        monthLabel.setText(label);
    }

    public void setDayLabel(String label) {
        dayLabel.setText(label);
    }

    public void setOnDayChangeListener(OnDayChangeListener onDayChangeListener) {
        this.onDayChangeListener = onDayChangeListener;
    }

    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
    }

    /** The chosen date as "yyyy-MM-dd", e.g. "1990-03-05". */
    public String getTime() {
        return String.format(Locale.US, "%d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
    }
}
