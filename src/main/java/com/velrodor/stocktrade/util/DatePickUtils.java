/*
 * Validates dates picked for a trade search range held in two TextViews. When a pick breaks a
 * rule, a toast is shown and the view keeps its old text. setPickTime turns the picker's YEAR,
 * MONTH and DAY extras into a yyyy-MM-dd string. Depending on the request code, it passes that
 * string to compareStartDate (checked against the end view's text) or to compareEndDate (checked
 * against the start view's text). Both checks share the static formatter and interval, which
 * rejects ranges longer than 31 days. getDay uses the same format to step a date back by a number
 * of days.
 */
package com.velrodor.stocktrade.util;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.metal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickUtils {

    /**
     * Request codes from the date picker result; setPickTime uses them to decide whether the start
     * view or the end view receives the picked date.
     */
    private static final int REQUEST_CODE_START = 0;

    private static final int REQUEST_CODE_END = 1;

    // 一个月 天数 31
    private static final int INTERVAL_OF_A_MONTH = 31;

    /**
     * Every method here uses this formatter for both parsing and formatting. View texts passed in
     * must match the pattern, or the checks end in a ParseException and return false.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    // 系统当前时间
    private static Date currentDate = new Date();

    /**
     * Today's date as text, set when the class loads and refreshed by compareEndDate on each call.
     */
    public static String systemTime = sdf.format(currentDate);

    /**
     * Accepts pickDate as the new start only if it is not after endDate and lies no more than 31
     * days from it. For example, an end of 2024-03-31 rejects a start of 2024-02-28 (32 days) but
     * accepts 2024-02-29 (31 days). Returns true only when the view was updated.
     */
    public static boolean compareStartDate(Context cxt, String endDate, String pickDate, TextView startTv) {
        try {
            Date pick = sdf.parse(pickDate);
            Date end = sdf.parse(endDate);
            if (pick.getTime() > end.getTime()) {
                Toast.makeText(cxt, cxt.getResources().getString(R.string.trade_search_compare_start), Toast.LENGTH_SHORT)
                        .show();
            } else if (interval(pick, end)) {
                Toast.makeText(cxt, cxt.getResources().getString(R.string.trade_search_compare_interval), Toast.LENGTH_SHORT)
                        .show();
            } else {
                startTv.setText(pickDate);
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows compareStartDate but adds a future check: the pick may not be before startDate, may
     * not be later than now, and may not lie more than 31 days away. Picking today passes, because
     * the parsed date is midnight, which is never later than the freshly taken current time.
     */
    public static boolean compareEndDate(Context cxt, String startDate, String pickDate, TextView endTv) {
        try {
            Date pick = sdf.parse(pickDate);
            Date start = sdf.parse(startDate);
            // Renewed here so the future check compares against the time of this call, not the
            // time the class was loaded.
            currentDate = new Date();
            systemTime = sdf.format(currentDate);
            if (pick.getTime() < start.getTime()) {
                Toast.makeText(cxt, cxt.getResources().getString(R.string.trade_search_compare_end), Toast.LENGTH_SHORT)
                        .show();
            } else if (pick.getTime() > currentDate.getTime()) {
                Toast.makeText(cxt, cxt.getResources().getString(R.string.trade_search_compare_end_system), Toast.LENGTH_SHORT)
                        .show();
            } else if (interval(pick, start)) {
                Toast.makeText(cxt, cxt.getResources().getString(R.string.trade_search_compare_interval), Toast.LENGTH_SHORT)
                        .show();
            } else {
                endTv.setText(pickDate);
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否超过了一个月
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @return 相隔天数超过一个月时为 true
     */
    public static boolean interval(Date startDate, Date endDate) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(startDate);
        long startDay = aCalendar.getTimeInMillis();
        aCalendar.setTime(endDate);
        long endDay = aCalendar.getTimeInMillis();
        // Whole days between the two instants, truncated toward zero, so a span of 31 days and
        // some hours still counts as 31 and passes.
        long interval = (endDay - startDay) / (1000 * 3600 * 24);
        // Math.abs makes the argument order irrelevant, which is why callers can pass either
        // (pick, end) or (pick, start).
        if (Math.abs(Integer.parseInt(String.valueOf(interval))) > INTERVAL_OF_A_MONTH) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回日期 date 的 len 天前的日期
     *
     * @param date 日期
     * @param len  天数
     * @return len 天前的日期，解析失败时返回原日期
     */
    public static String getDay(String date, int len) {
        // Starts as the input so a parse failure returns it unchanged. For example,
        // getDay("2024-03-01", 1) gives "2024-02-29" because Calendar.add rolls the month back.
        String temp = date;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(date));
            cal.add(Calendar.DATE, -len);
            temp = sdf.format(cal.getTime());
        } catch (Exception e) {
        }
        return temp;
    }

    public static boolean setPickTime(Context cxt, Intent data, int requestCode, TextView startTv, TextView endTv) {
        if (data != null) {
            try {
                // Missing extras fall back to 2000-1-1. The month goes straight into the MM field,
                // so it is read as a calendar month counted from 1.
                int year = data.getIntExtra("YEAR", 2000);
                int month = data.getIntExtra("MONTH", 1);
                int day = data.getIntExtra("DAY", 1);
                // Parsing and then formatting pads the parts: 2024, 3, 7 builds "2024-3-7" and
                // comes out as "2024-03-07".
                String date = sdf.format(sdf.parse(year + "-" + month + "-" + day));
                // Any other request code, like a null intent, falls through to false.
                if (requestCode == REQUEST_CODE_START) {
                    return compareStartDate(cxt, endTv.getText().toString(), date, startTv);
                } else if (REQUEST_CODE_END == requestCode) {
                    return compareEndDate(cxt, startTv.getText().toString(), date, endTv);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
