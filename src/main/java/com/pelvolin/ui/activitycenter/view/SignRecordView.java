/*
 * Inflates a sign-in calendar layout and fills it from a JPSignRecord. The header shows the stored
 * today-sign state and the record's texts, and below it the month is laid out as rows of seven day
 * cells. Blank cells pad the first week up to the month's first weekday. Each dated cell is
 * coloured by its check-in state and shaped so that consecutive signed days form a band that
 * breaks at week edges. setSignCalendarInterface must be called before builderCalendarView for the
 * close button to work.
 */
package com.pelvolin.ui.activitycenter.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.bean.JPSignRecord;

import java.util.List;

/**
 * Java类描述：签到日历的日历显示布局
 */
public class SignRecordView extends LinearLayout {

    private TextView calendar_sign;  //签到日历的日期
    private TextView title, msg;
    private ImageView calendar_close;  //关闭按钮
    /**
     * Holds one horizontal row view per calendar week; it is cleared and refilled on each build.
     */
    private LinearLayout calendar;

    /**
     * Receives the close-button callback. It is read only when builderCalendarView runs, so it
     * must be set before that call.
     */
    private SignCalendarInterface signCalendarInterface;

    public SignRecordView(Context context) {
        super(context);
        initView();
    }

    public SignRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SignRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates sign_record straight into this view (attachToRoot true), so the returned view is
     * this layout itself and the lookups search its new children.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_record, this, true);
        calendar_sign = (TextView) view.findViewById(R.id.calendar_sign);
        title = (TextView) view.findViewById(R.id.title);
        msg = (TextView) view.findViewById(R.id.msg);
        calendar_close = (ImageView) view.findViewById(R.id.calendar_close);
        calendar = (LinearLayout) view.findViewById(R.id.calendar);

    }

    public void builderCalendarView(final JPSignRecord record) {
        // The close listener is attached only if a callback was set beforehand; with no callback
        // the button keeps whatever listener it had.
        if (signCalendarInterface != null) {
            calendar_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    signCalendarInterface.closeSignCalendar();
                }
            });
        }
        // Clearing first lets the same view be rebuilt for a new record without rows piling up.
        calendar.removeAllViews();
        setCalendarMsg(record);
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParam.leftMargin = MiscUtils.dpToPx(14.0F);
        rowParam.rightMargin = MiscUtils.dpToPx(14.0F);

        // Cell width is 80% of screen width, less the two 14dp row margins, split into 7 columns.
        // For example, a 1080px screen where 28dp is 84px gives (864 - 84) / 7 = 111px wide and
        // 117px tall.
        int w = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8 - MiscUtils.dpToPx(28.0F)) / 7;
        int h = w + MiscUtils.dpToPx(2.0F);
        LinearLayout.LayoutParams clumParam = new LinearLayout.LayoutParams(w, h);

        List<JPSignRecord.SignRecordItem> recordItem = record.getSignRecordItems();
        // day_of_week is 1-based, so start - 1 blank cells lead the first week, and end counts
        // those blanks plus one cell per record item.
        int start = record.getDay_of_week();
        int end = (start - 1) + recordItem.size();
        LinearLayout rowLL = null;
        // Example: start 3 and 30 items give end 32. Cells 0 and 1 are blank, cell 2 shows item 0,
        // and rows begin at 0, 7, 14, 21 and 28, the last row holding 4 cells.
        for (int i = 0; i < end; i++) {
            // A new row starts every seven cells; i == 0 is already covered by i % 7 == 0.
            if (i == 0 || i % 7 == 0) {
                rowLL = new LinearLayout(getContext());
                rowLL.setOrientation(LinearLayout.HORIZONTAL);
            }
            // True for the leading blank cells, which get an item layout with no data; later cells
            // map to item i - (start - 1).
            boolean isTodaySign = i < (start - 1);
            View view = isTodaySign ? builderSignRecordItemView() : builderSignRecordItemView(record, recordItem.get(i - (start - 1)));
            rowLL.addView(view, clumParam);
            // Each row is attached to the calendar as soon as it is created, and later cells go
            // into the attached row, so a short last row still appears.
            if (i % 7 == 0) {
                calendar.addView(rowLL, rowParam);
            }
        }
    }

    /**
     * 设置签到日期和文字说明语
     */
    private void setCalendarMsg(final JPSignRecord record) {
        // The header background comes from the stored preference, not from the record; only the
        // string "1" counts as signed.
        if ("1".equals(UserPrefs.getInstance(AppEngine.getApplication()).getIsTodaySign())) {
            calendar_sign.setBackgroundResource(R.drawable.calendar_sign);
        } else {
            calendar_sign.setBackgroundResource(R.drawable.calendar_unsign);
        }
        // Each text is set only when the record has a non-empty value; otherwise the earlier or
        // layout text stays.
        if (!TextUtils.isEmpty(record.getMonthDay())) {
            calendar_sign.setText(record.getMonthDay());
        }
        if (!TextUtils.isEmpty(record.getDayTips())) {
            title.setText(record.getDayTips());
        }
        if (!TextUtils.isEmpty(record.getPointDayTips())) {
            msg.setText(record.getPointDayTips());
        }
    }


    /**
     * 构建没有签到记录的item
     */
    private View builderSignRecordItemView() {
        // Inflated with a null parent, so the cell takes its size from the LayoutParams passed to
        // addView.
        return LayoutInflater.from(getContext()).inflate(R.layout.sign_record_item, null);
    }

    /**
     * 构建item
     */
    private View builderSignRecordItemView(JPSignRecord record, JPSignRecord.SignRecordItem item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_record_item, null);
        TextView day = (TextView) view.findViewById(R.id.day);
        setDay(record, item, day);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        // Loading is skipped for an empty URL, which leaves the layout's default image.
        if (!TextUtils.isEmpty(item.getImgurl())) {
            GlideImageManager.getInstance().loadImage(getContext(), item.getImgurl(), 3, img);
        }

        builderCalendarBg(item, view);
        return view;
    }

    /**
     * Checked-in days are white, and other days are compared numerically with the record's today.
     * For example, with today 15, "20" and "15" are dark grey and "3" is light grey. A non-numeric
     * day also falls to light grey.
     */
    private void setDay(JPSignRecord record, JPSignRecord.SignRecordItem item, TextView day) {
        day.setText(item.getDay());
        if ("1".equals(item.getIs_checkout())) {
            //已签到
            day.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            String num = item.getDay();
            try {
                int n = Integer.parseInt(num);
                if (n >= record.getToday()) {
                    day.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
                } else {
                    day.setTextColor(getContext().getResources().getColor(R.color.common_grey_bb));
                }
            } catch (Exception e) {
                day.setTextColor(getContext().getResources().getColor(R.color.common_grey_bb));
            }

        }
    }

    /**
     * 构建日历中日期item的布局
     */
    private void builderCalendarBg(JPSignRecord.SignRecordItem item, View view) {
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.item_btn);
        TextView center = (TextView) view.findViewById(R.id.center_circle);
        TextView left = (TextView) view.findViewById(R.id.left_center_circle);
        TextView right = (TextView) view.findViewById(R.id.right_center_circle);
        // The checks run in order, so a one-day streak, or a streak edge on a week boundary, gets
        // the full round shape before the half-cap cases. A half cap fills the opposite strip with
        // the fill colour so the band joins the neighbouring cell in the same row.
        if ("1".equals(item.getIs_checkout())) {
            //已签到
            if (1 == item.getIs_first_continuity_sign() && 1 == item.getIs_last_continuity_sign()) {
                // 单点
                center.setBackgroundResource(R.drawable.sign_calendar_shape);
            } else if (1 == item.getIs_first_continuity_sign() && 7 == item.getWeek_of_day()) {
                // 连续的首日，并且是一周的最后一天
                center.setBackgroundResource(R.drawable.sign_calendar_shape);
            } else if (1 == item.getIs_last_continuity_sign() && 1 == item.getWeek_of_day()) {
                // 连续的尾日，并且是一周的第一天
                center.setBackgroundResource(R.drawable.sign_calendar_shape);
            } else if (1 == item.getIs_first_continuity_sign()) {
                // 连续的首日
                center.setBackgroundResource(R.drawable.sign_calendar_left);
                right.setBackgroundColor(Color.parseColor("#17cc63"));
            } else if (1 == item.getIs_last_continuity_sign()) {
                // 连续的尾日
                center.setBackgroundResource(R.drawable.sign_calendar_right);
                left.setBackgroundColor(Color.parseColor("#17cc63"));
            } else if (1 == item.getWeek_of_day()) {
                //一周的第一天
                center.setBackgroundResource(R.drawable.sign_calendar_left);
                right.setBackgroundColor(Color.parseColor("#17cc63"));
            } else if (7 == item.getWeek_of_day()) {
                //一周的最后一天
                center.setBackgroundResource(R.drawable.sign_calendar_right);
                left.setBackgroundColor(Color.parseColor("#17cc63"));
            } else {
                // Interior streak days fill the whole cell and join both neighbours.
                rl.setBackgroundColor(Color.parseColor("#17cc63"));
            }
        } else {
            //未签到
            if (item.isTodaySign()) {
                center.setBackgroundResource(R.drawable.unsign_calendar);
            }
        }
    }


    public void setSignCalendarInterface(SignCalendarInterface signCalendarInterface) {
        this.signCalendarInterface = signCalendarInterface;
    }

    /**
     * Implemented by the host to dismiss the calendar when the close icon is tapped.
     */
    public interface SignCalendarInterface {
        /**
         * 关闭签到日历
         */
        void closeSignCalendar();
    }

}
