/*
 * Shows a month picker: a MyDatePickerDialog opened on today's date, titled with the current year
 * and month, whose day column is hidden after it appears by walking the dialog's view tree. The
 * chosen date passes through the private dateSetListener, which logs it and forwards year,
 * zero-based month and day unchanged to the callback stored by show.
 */
package com.pelvolin.ui.distribution.order.task;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.base.http.LogUtils;
import com.pelvolin.ui.personalcenter.view.MyDatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerHelper {

    /**
     * Replaced on each call to show; callers create a new helper for every tap.
     */
    private DatePickerDialog.OnDateSetListener callback;

    public void show(Activity activity, boolean showCancel, DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;

        Calendar todate = Calendar.getInstance(Locale.CHINA);
        todate.setTime(new Date());
        int year = todate.get(Calendar.YEAR);
        int mon = todate.get(Calendar.MONTH);
        int day = todate.get(Calendar.DAY_OF_MONTH);
        int day_week = todate.get(Calendar.DAY_OF_WEEK);
        // dateSetListener is given to the dialog, not the caller's callback, so every pick is
        // logged before it is forwarded.
        dialog = new MyDatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, year, mon, day,
                showCancel);
        // Calendar.MONTH is zero-based, so mon + 1 is shown: index 0 appears as 1.
        dialog.setTitle(year + "年" + (mon + 1) + "月");
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the helper's dialog field, so cancelling never reaches the
                // callback.
                DatePickerHelper.this.dialog.dismiss();
            }
        });//这里设置取消按钮的文字
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Runs after show, so the search sees the dialog's content.
        hideDaySpinner(dialog);
    }

    private MyDatePickerDialog dialog;

    private void hideDaySpinner(DatePickerDialog dialog) {
        //得到整个dialog界面
        ViewGroup rootView = (ViewGroup) dialog.getWindow().getDecorView();
        DatePicker datePicker = findDatePicker(rootView);

        //年月面板
        if (datePicker != null) {
            // Relies on the picker's layout: child 0, its child 0, and then the child at index 2
            // of that is taken as the day column and hidden.
            ViewGroup rootLayout = ((ViewGroup) datePicker.getChildAt(0));
            rootLayout = (ViewGroup) rootLayout.getChildAt(0);
            rootLayout.getChildAt(2).setVisibility(View.GONE);
        }

    }

    //取出DatePicker对象
    private DatePicker findDatePicker(ViewGroup rootView) {
        // Searches depth-first in child order and returns the first DatePicker found, or null when
        // there is none, which leaves the day column visible.
        if (rootView != null) {
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View childView = rootView.getChildAt(i);
                if (childView instanceof DatePicker) {
                    return (DatePicker) childView;
                } else if (childView instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) childView);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }


    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            LogUtils.logVerbose("", "onDateSet# year=" + year + ", month=" + month + ", day=" + day);

            // The null check lets the dialog be used with no callback stored.
            if (callback != null) {
                callback.onDateSet(view, year, month, day);
            }
        }
    };
}
