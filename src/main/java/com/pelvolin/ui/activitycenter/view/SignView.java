/*
 * Draws a seven-cell horizontal progress strip that shows the current position in a seven-day
 * sign-in cycle. The day count is read from UserPrefs. init or updateSignProgressStatus clears the
 * strip, reloads the count and inflates seven cells. As each cell is built, its label and dot are
 * styled as signed, current or unsigned according to the count. init must run first because only
 * it stores the context used for the preference reads.
 */
package com.pelvolin.ui.activitycenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class SignView extends LinearLayout {

    /**
     * These four fields point at the most recently inflated cell. initView reassigns them on each
     * pass, so setColorAndBg styles the cell being built.
     */
    private View view;
    private TextView sign_day;
    private View vLine;
    private View sign_dot;
    /**
     * Parsed sign-in day count; signDays is its string form as stored.
     */
    private int days = 0;
    private String signDays = "0";
    private static final int COUNT = 7;
    private Context mContext;

    public SignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must run before updateSignProgressStatus, since the preference lookups use mContext and only
     * this method sets it.
     */
    public void init(Context context) {
        this.mContext = context;
        removeAllViews();
        initSignDaysAndStartDay();
        initView();
    }


    /**
     * Codes: 0 is the current day, 1 unsigned and 2 signed; any other value changes nothing.
     * Padding of 5 raw pixels is applied only for codes 1 and 2.
     */
    public void setColorAndBg(int i) {
        switch (i) {
            case 0:
                // 当前进度
                sign_day.setTextColor(getResources().getColor(R.color.c_ffd1d3));
                sign_dot.setBackgroundResource(R.drawable.sign_dot_now);
                break;
            case 2:
                // 已签到
                sign_day.setTextColor(getResources().getColor(R.color.c_d0373d));
                sign_dot.setBackgroundResource(R.drawable.d_sign_dot_already);
                sign_dot.setPadding(5, 5, 5, 5);
                break;
            case 1:
                // 未签到
                sign_day.setTextColor(getResources().getColor(R.color.c_d0373d));
                sign_dot.setBackgroundResource(R.drawable.d_sign_dot_normal);
                sign_dot.setPadding(5, 5, 5, 5);
                break;
        }
    }

    /**
     * 更新已签到的天数
     */
    private void initSignDaysAndStartDay() {
        // Empty or non-numeric stored values are reset to 0 and written back, so later reads parse
        // cleanly.
        signDays = UserPrefs.getInstance(mContext).getSignDays();
        if (TextUtils.isEmpty(signDays)) {
            signDays = "0";
            days = 0;
            UserPrefs.getInstance(mContext).setSignDays("0");
        } else {
            try {
                days = Integer.parseInt(signDays);
            } catch (NumberFormatException e) {
                signDays = "0";
                days = 0;
                UserPrefs.getInstance(mContext).setSignDays("0");
            }
        }
    }

    /**
     * Same rebuild as init, but it reuses the context saved there.
     */
    public void updateSignProgressStatus() {
        removeAllViews();
        initSignDaysAndStartDay();
        initView();
    }

    public void initView() {
        for (int i = 0; i < COUNT; i++) {
            view = View.inflate(getContext(), R.layout.sign_view_item, null);
            sign_day = (TextView) view.findViewById(R.id.sign_day);
            sign_dot = view.findViewById(R.id.sign_dot);
            vLine = view.findViewById(R.id.v_line);
            sign_day.setText(String.valueOf((i + 1) + "天"));
            setSignProgressView(i);
            LinearLayout.LayoutParams allLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Cell width splits the screen's short side, less 2dp, into seven parts; for example,
            // 1080px with 2dp = 6px gives 153px.
            int w = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(2.0F)) / COUNT;

            // The connector line is inset by half a cell on the first and last cells so it starts
            // and ends at their centres (76px in the example above).
            if (i == 0) {
                RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) vLine.getLayoutParams();
                lineParam.leftMargin = w / 2;
            }
            if (i == COUNT - 1) {
                RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) vLine.getLayoutParams();
                lineParam.rightMargin = w / 2;
            }

            allLayoutParams.width = w;
            addView(view, allLayoutParams);
        }
    }

    /**
     * 设置签到进度
     */
    public void setSignProgressView(int i) {
        // Gives the position within a seven-day cycle. With days 10, index is 3: cells 0 and 1 are
        // signed, cell 2 is current and cells 3 to 6 are unsigned. Days 7 or 14 give index 0,
        // which marks cell 6 current and every cell before it signed. Days 0 leaves every cell
        // unsigned.
        int index = days % COUNT;
        if (days == 0) {
            setColorAndBg(1);
        } else {
            if (index == 0) {
                if (i == COUNT - 1) {
                    setColorAndBg(0);
                } else {
                    setColorAndBg(2);
                }
            } else {
                if (i == index - 1) {
                    setColorAndBg(0);
                } else if (i < index - 1) {
                    setColorAndBg(2);
                } else {
                    setColorAndBg(1);
                }
            }
        }
    }

}
