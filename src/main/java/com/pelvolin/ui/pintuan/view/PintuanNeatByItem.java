/*
 * Renders one nearby-group row: a circular avatar, a user name, an optional location, a
 * missing-member count and a live remaining-time countdown. setData fills the views and, when the
 * remaining time is positive, creates an AttendCountDown. The timer starts at once only if the row
 * is already attached; otherwise onAttachedToWindow starts it, and onDetachedFromWindow cancels
 * and drops it. A tap logs a timed statistics event, then either forwards to the listener set by
 * setOnItemClick or, when none is set, jumps to the item's URL.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.NearByItemBean;

public class PintuanNeatByItem extends RelativeLayout implements View.OnClickListener {

    private boolean hasData;

    private View lineView;
    private LinearLayout containerView;
    private ImageView userIcon;
    private TextView usernameView, locationView, countdownView, lackNumView;

    private NearByItemBean itemData;
    /**
     * Holds at most one timer. cancelTimer clears it before a new one is made and on detach, so
     * rebinding never leaves two timers writing to the same text view.
     */
    private AttendCountDown countDownTimer;
    /**
     * When set, this replaces the default URL jump on tap.
     */
    private OnClickListener itemClickListener;

    public PintuanNeatByItem(Context context) {
        super(context);
        initView();
    }

    public PintuanNeatByItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        addView(View.inflate(getContext(), R.layout.item_pintuan_nearby, null));
        lineView =  findViewById(R.id.nb_line);
        containerView = (LinearLayout) findViewById(R.id.container);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        usernameView = (TextView) findViewById(R.id.username);
        locationView = (TextView) findViewById(R.id.location);
        countdownView = (TextView) findViewById(R.id.attend_countdown);
        lackNumView = (TextView) findViewById(R.id.lack_num);
        // The whole row is the tap target, and taps are handled by onClick below.
        setOnClickListener(this);
    }

    public void setLineVisibility(int visibility){
        lineView.setVisibility(visibility);
    }

    public void setData(NearByItemBean data) {
        hasData = true;
        itemData = data;
        // Stores the bean as a tag under the container id, so a shared outer listener can read
        // which entry was tapped from the view it receives.
        setTag(R.id.container, itemData);

        if (!TextUtils.isEmpty(data.getLocation())){
            locationView.setVisibility(View.VISIBLE);
            // Appends a middle-dot separator after the location text.
            locationView.setText(data.getLocation() + "·");
        }
        // Uses the chat icon as both the placeholder and the error image, with the result cropped
        // to a circle.
        GlideImageManager.getInstance().loadTransformedImage(getContext(), data.getUserIcon(), R.drawable.chat_icon,
                R.drawable.chat_icon, new CircleCrop(getContext()), userIcon);
        usernameView.setText(data.getUserName());
        // For example, a lack number of 2 shows 还差2人成团.
        lackNumView.setText("还差" +data.getLackNum() + "人成团");
        // The remaining time is a string of milliseconds. At zero or below, no timer is made and
        // the countdown view keeps whatever visibility it had.
        if (Long.valueOf(data.getRemainTime()) > 0){
            countdownView.setVisibility(View.VISIBLE);

            // Cancels any timer left from an earlier setData before replacing it.
            cancelTimer();
            countDownTimer = new AttendCountDown(Long.valueOf(data.getRemainTime()));
            // A null window token means the row is not yet attached, so starting the timer is left
            // to onAttachedToWindow.
            if (getWindowToken() != null)
                countDownTimer.start();
        }
    }

    public void setOnItemClick(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (itemData != null) {
            StatistFacade.logTimedEvent(itemData.getBiActivityName(), itemData.getBiParams(), itemData.getBiExtraParams());
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            } else {
                if (!TextUtils.isEmpty(itemData.getJumpUrl())) {
                    Controller.jumpToUrl(itemData.getJumpUrl());
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This covers setData running before attach, as bindData does: that timer starts here from
        // its full duration. After a detach the field is null, so the countdown does not resume.
        if (countDownTimer != null)
            countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating a view that is no longer on screen, and releases the timer.
        cancelTimer();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Ticks once every 1000 ms and writes hours:minutes:seconds into the countdown view.
     */
    class AttendCountDown extends CountDownTimer {

        /**
         * @param millisInFuture 倒计时总数
         */
        public AttendCountDown(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 3,725,000 ms gives hour 1; min is (3,725,000 − 3,600,000) / 60,000 = 2; se
            // is 5,000 / 1000 = 5. The result is shown as 剩余01:02:05. Hours are not wrapped at 24.
            long hour = (millisUntilFinished) / (60 * 60 * 1000);
            long min = (millisUntilFinished - hour * 60 * 60 * 1000) / (60 * 1000);
            long se = (millisUntilFinished - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
            countdownView.setText("剩余" + pad(hour) + ":" + pad(min) + ":" + pad(se));
        }

        @Override
        public void onFinish() {
            countdownView.setText("剩余" + "00:00:00");
        }

        /**
         * Puts one zero in front of single digits. Values with two or more digits, such as 100
         * hours, pass through unchanged.
         */
        private String pad(long num) {
            String strNum = String.valueOf(num);
            if (strNum.length() <= 1) {
                return "0" + strNum;
            } else {
                return strNum;
            }
        }
    }

}
