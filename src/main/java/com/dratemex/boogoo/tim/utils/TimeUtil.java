/*
 * Turns a timestamp into a short Chinese chat label measured against the current day. A zero
 * timestamp gives an empty string; otherwise the label is the full date for future times, the
 * clock time for today, "昨天" for yesterday, month and day for earlier this year, and the full date
 * before that. getTimeStr and getChatTimeStr take seconds, while getChatTimeStr2 takes
 * milliseconds. Each method takes a Calendar set to now and moves it back step by step: to today's
 * midnight, then yesterday's midnight, then January 1. Each check is a strict before(), so an
 * input exactly on a boundary falls into the older bucket.
 */
package com.dratemex.boogoo.tim.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.dratemex.boogoo.base.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    private TimeUtil() {

    }

    /**
     * 获取聊天单条时间
     */
    public static String getTimeStr(long timeStamp) {
        String msgTime = "";

        // Zero means no time, so no label is built.
        if (timeStamp == 0) {
            return msgTime;
        } else {
            Calendar inputTime = Calendar.getInstance();
            // The input is in seconds, so it is scaled to milliseconds.
            inputTime.setTimeInMillis(timeStamp * 1000); // 当前发布时间

            Date inputDate = inputTime.getTime();

            Calendar calendar = Calendar.getInstance();
            // Hour and minute are set to 23:59, but seconds and milliseconds are kept from now. So
            // the boundary is 23:59:ss.mmm today, and anything later is shown as a full date.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            String meridiem = " 上午 ";
            // AM or PM is taken from the input time, not from now, and is only shown in 12-hour
            // mode.
            if (inputTime.get(Calendar.AM_PM) == Calendar.PM) {
                meridiem = " 下午 ";
            }
            if (calendar.before(inputTime)) {
                // 如果已经超过了今天，显示全部内容
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                msgTime = sdf.format(inputDate);
            } else {
                // This resets the same calendar to today 00:00:00.000. Example: now is Mar 5 10:00
                // and the input is Mar 5 08:30, so the input is after midnight and gets a clock
                // time.
                calendar.set(Calendar.HOUR_OF_DAY, 00);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00); // 秒
                calendar.set(Calendar.MILLISECOND, 00); // 毫秒

                if (calendar.before(inputTime)) {
                    // 如果是今天内发数据
                    msgTime = get12Or24Time(meridiem, inputDate);
                } else {
                    // 如果是昨天发数据
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    if (calendar.before(inputTime)) {
                        msgTime = "昨天";
                    } else {
                        // The calendar already points at yesterday, so its year is used. On
                        // January 1 this is the previous year's January 1.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, 0);
                        if (calendar.before(inputTime)) {
                            // 大于1月1号，显示x月x号
                            SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
                            msgTime = sdf.format(inputDate);
                        } else {
                            // 早于今年1月1号，显示完整日期
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            msgTime = sdf.format(inputDate);
                        }

                    }

                }
            }
        }
        return msgTime;
    }

    public static String getChatTimeStr(long timeStamp) {
        String msgTime = "";

        if (timeStamp == 0) {
            return msgTime;
        } else {
            Calendar inputTime = Calendar.getInstance();
            inputTime.setTimeInMillis(timeStamp * 1000); // 当前发布时间

            Date inputDate = inputTime.getTime();

            Calendar calendar = Calendar.getInstance();
            // If now is not after the input (a future time or the same instant), the full date is
            // shown with no clock time.
            if(!calendar.after(inputTime)){
                // 如果不早于当前时间，显示完整日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                msgTime = sdf.format(inputDate);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 00);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00); // 秒
                calendar.set(Calendar.MILLISECOND, 00); // 毫秒

                String meridiem = " 上午 ";
                if (inputTime.get(Calendar.AM_PM) == Calendar.PM) {
                    meridiem = " 下午 ";
                }
                if (calendar.before(inputTime)) {
                    // 如果是今天内发数据
                    msgTime = get12Or24Time(meridiem, inputDate);
                } else {
                    // 如果是昨天发数据
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    if (calendar.before(inputTime)) {
                        // Unlike getTimeStr, the yesterday label also carries the clock time.
                        msgTime = "昨天 " + get12Or24Time(meridiem, inputDate);
                    } else {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, 0);
                        if (calendar.before(inputTime)) {
                            // 大于1月1号，显示x月x号
                        	msgTime = new SimpleDateFormat("M月d日").format(inputDate);
                            // The clock part is appended with no separator of its own. In 24-hour
                            // mode the result is like "3月5日08:30", and in 12-hour mode like "3月5日
                            // 上午 08:30".
                            msgTime = msgTime + get12Or24Time(meridiem, inputDate);
                        } else {
                            // 早于今年1月1号，显示完整日期
                        	msgTime = new SimpleDateFormat("yyyy年MM月dd日").format(inputDate);
                            msgTime = msgTime + get12Or24Time(meridiem, inputDate);
                        }
                    }
                }
            }
        }
        return msgTime;
    }

    /**
     * In 24-hour mode the meridiem is dropped and "HH:mm" is used. Otherwise the meridiem is
     * prefixed to "hh:mm". Example: 14:05 with " 下午 " gives " 下午 02:05".
     */
    public static String get12Or24Time(String meridiem, Date inputDate) {
        String clockTime = "";
        // The application-wide context from App.getInstance() is used, so the device's current
        // 12/24-hour setting is read on every call.
        if (get24HourMode(App.getInstance())) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            clockTime = sdf.format(inputDate);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
            clockTime = meridiem + sdf.format(inputDate);
        }
        return clockTime;
    }
    
    
    public static boolean get24HourMode(Context context) {
		return DateFormat.is24HourFormat(context);
    }
    
    
    /**
     * This variant takes milliseconds and always uses a 24-hour clock, without consulting the
     * device setting.
     */
    public static String getChatTimeStr2(long timeStamp) {
        String msgTime = "";

        if (timeStamp == 0) {
            return msgTime;
        } else {
            Calendar inputTime = Calendar.getInstance();
            inputTime.setTimeInMillis(timeStamp); // 当前发布时间

            Date inputDate = inputTime.getTime();

            Calendar calendar = Calendar.getInstance();
            if(!calendar.after(inputTime)){
                // 如果不早于当前时间，显示完整日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                msgTime = sdf.format(inputDate);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 00);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00); // 秒
                calendar.set(Calendar.MILLISECOND, 00); // 毫秒

                if (calendar.before(inputTime)) {
                    // 如果是今天内发数据
                	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    msgTime = sdf.format(inputDate);
                } else {
                    // 如果是昨天发数据
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    if (calendar.before(inputTime)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        msgTime = "昨天 " + sdf.format(inputDate);
                    } else {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, 0);
                        if (calendar.before(inputTime)) {
                            // 大于1月1号，显示x月x号
                        	msgTime = new SimpleDateFormat("M月d日 HH:mm").format(inputDate);
                        } else {
                            // 早于今年1月1号，显示完整日期
                        	msgTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(inputDate);
                        }
                    }
                }
            }
        }
        return msgTime;
    }
}
