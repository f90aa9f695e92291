package com.dratemex.boogoo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.view.WheelTime;
import com.dratemex.boogoo.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The date popup: the date wheels (WheelTime) with a cancel and a confirm button, shown at the
 * bottom of the screen. The buttons only call the listeners set on them; the caller dismisses.
 */
public class TimePickerView {

    private Dialog dialog;
    private WheelTime wheelTime;
    private View btnCancel;
    private View btnSubmit;

    public TimePickerView(Context context, WheelTime.Type type) {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.pickerview_time);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnCancel = dialog.findViewById(R.id.btnCancel);
        btnSubmit = dialog.findViewById(R.id.btnSubmit);
        wheelTime = new WheelTime(dialog.findViewById(R.id.timepicker), type);
        wheelTime.setYearLabel("年");
        wheelTime.setManthLabel("月");
        wheelTime.setDayLabel("日");
    }

    public void setRange(int startYear, int endYear) {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
    }

    /** Turns the wheels to the date. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0);
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    /** Whether Back and a touch outside close the popup. */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        btnSubmit.setOnClickListener(listener);
    }

    /** The chosen date as "yyyy-MM-dd". */
    public String getSelectDate() {
        return wheelTime.getTime();
    }
}
