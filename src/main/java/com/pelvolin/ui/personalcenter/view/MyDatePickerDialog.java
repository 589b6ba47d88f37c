/*
 * Extends the platform date dialog so that its title follows the date as the user scrolls the
 * wheels. The six-argument constructor gives a full-date title with the weekday. The
 * seven-argument one gives a year-and-month title and can hide the cancel button. onDateChanged
 * rebuilds the title on each change, and onStart hides the negative button once the base class has
 * built it.
 */
package com.pelvolin.ui.personalcenter.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker whose title follows the chosen date: "2016年5月3日星期二" for a day, "2016年5月" for a
 * month-only picker (the distribution date filter hides the day column).
 */
public class MyDatePickerDialog extends DatePickerDialog {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1 through
     * Saturday as 7.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final boolean monthOnly;
    private final boolean showCancel;

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        this.monthOnly = false;
        this.showCancel = true;
    }

    /**
     * A year-and-month picker; showCancel false hides the cancel button.
     */
    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth, boolean showCancel) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        this.monthOnly = true;
        this.showCancel = showCancel;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs after super.onStart(), when the dialog's buttons exist; the null check covers
        // a dialog without a negative button.
        if (!showCancel) {
            Button cancel = getButton(BUTTON_NEGATIVE);
            if (cancel != null) {
                cancel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        // month is zero-based, so May arrives as 4 and prints as "5月".
        setTitle(monthOnly ? year + "年" + (month + 1) + "月" : getTitleText(year, month, dayOfMonth));
    }

    public static String getTitleText(int year, int month, int dayOfMonth) {
        // getInstance starts from the current time, and set replaces only year, month and day, so
        // DAY_OF_WEEK is that of the given date. For example, (2016, 4, 3) gives DAY_OF_WEEK 3,
        // index 2, "星期二".
        Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        return year + "年" + (month + 1) + "月" + dayOfMonth + "日" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
