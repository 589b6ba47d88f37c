/*
 * Dialog that retitles itself with the chosen date and its Chinese weekday each time the picker's
 * date changes.
 */
package com.pelvolin.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker whose title follows the chosen day as "2016年5月3日星期二".
 */
public class MyDatePickerDialog extends DatePickerDialog {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        // This runs after super, so it replaces any title the base dialog sets on the change.
        setTitle(getTitleText(year, month, dayOfMonth));
    }

    public static String getTitleText(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        // month is zero-based as in Calendar, hence the +1. DAY_OF_WEEK runs from 1 (Sunday) to 7,
        // so a value of 3 picks WEEK[2], 星期二.
        return year + "年" + (month + 1) + "月" + dayOfMonth + "日" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
