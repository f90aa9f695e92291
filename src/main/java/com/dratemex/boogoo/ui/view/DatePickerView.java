/*
 * Year-month-day wheel picker that also tracks an age and a star sign for the chosen date. The
 * wheels cover the 150 years up to the current one and start on today. Each day change recomputes
 * age and sign through getConstellation, which maps a 0-based month and day onto twelve sign names
 * using constellationEdgeDay and constellationArr.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.view.WheelTime;
import com.dratemex.boogoo.R;

import java.util.Calendar;

public class DatePickerView extends LinearLayout {

    WheelTime wheelTime;

    /**
     * Age counted in the traditional way, where the birth year itself counts as one.
     */
    private int age = 0;
    private String xingzuo = "";

    /**
     * month is 0-based. A day before that month's edge day belongs to the previous index. Example:
     * month 2, day 15 < 21 gives 1. Month 0, day 10 < 20 gives -1, which wraps to
     * 11, December's sign.
     */
    public static int getConstellation(int month, int day) {
        if (day < constellationEdgeDay[month])
            month = month - 1;
        if (month < 0) return 11;
        return month;
    }

    public DatePickerView(Context context) {
        super(context);
        init(context);
    }

    public DatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Context mContext;
    private void init(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.pickerview_date, this);
        View timepickerview = findViewById(R.id.timepicker);
        wheelTime = new WheelTime(timepickerview, WheelTime.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int cyear = calendar.get(Calendar.YEAR);
        int cmonth = calendar.get(Calendar.MONTH);
        int cday = calendar.get(Calendar.DAY_OF_MONTH);
        int chours = calendar.get(Calendar.HOUR_OF_DAY);
        int cminute = calendar.get(Calendar.MINUTE);
        //按虚岁计算年龄
        age = 1;
        int index = getConstellation(cmonth, cday);
        xingzuo = mContext.getResources().getString(constellationArr[index]);//星座
        // Range: 150 years back through the current year. For example, in 2024 that is 1874 to
        // 2024.
        wheelTime.setStartYear(cyear-150);
        wheelTime.setEndYear(cyear);
        wheelTime.setPicker(cyear,cmonth,cday,chours,cminute);

        // 设置年月日标签
        wheelTime.setYearLabel("年");
        wheelTime.setManthLabel("月");
        wheelTime.setDayLabel("日");
        wheelTime.setOnDayChangeListener(new WheelTime.OnDayChangeListener() {
            @Override
            public void onChange(int year, int month, int day) {
                // Example: current year 2024, chosen 2000, gives 2024 - 2000 + 1 = 25.
                age = cyear - year + 1;
                // getConstellation takes a 0-based month, so the callback's month is lowered by
                // one before the lookup.
                int index = getConstellation(month - 1, day);
                xingzuo = mContext.getResources().getString(constellationArr[index]);
            }
        });
        wheelTime.setCyclic(false);
    }

    public String getSelectDate(){
        return wheelTime.getTime();
    }

    /**
     * Changes the year range only. age still uses the current year captured in init.
     */
    public void setRange(int start, int end){
        wheelTime.setStartYear(start);
        wheelTime.setEndYear(end);
    }

    public void setCyclic(boolean b){
        wheelTime.setCyclic(b);
    }

    /**
     * 12星座
     */
    public static final int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
    /**
     * Twelve string resources, indexed by the value getConstellation returns.
     */
    public static final int[] constellationArr = {R.string.app_xingzuo_1, R.string.app_xingzuo_2, R.string.app_xingzuo_3, R.string.app_xingzuo_4
            , R.string.app_xingzuo_5, R.string.app_xingzuo_6, R.string.app_xingzuo_7, R.string.app_xingzuo_8
            , R.string.app_xingzuo_9, R.string.app_xingzuo_10, R.string.app_xingzuo_11, R.string.app_xingzuo_12};
}
