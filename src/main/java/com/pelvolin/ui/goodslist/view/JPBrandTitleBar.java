package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.PreferenceUtils;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.JPMoreButton;
import com.pelvolin.ui.pintuan.timer.CountDownHelper;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 专场/品牌Title区域
 *
 */
public class JPBrandTitleBar extends RelativeLayout implements View.OnClickListener, CountDownHelper.CountDownListener {

    private TextView titleText;
    private OnTitleBarClickListener clickListener;
    private JPMoreButton moreButton;
    private ImageView shareButton;
    private TimeTextView countDownView;
    private TextView presaleText;
    private TextView timeLeftText;
    private View timeArea;
    private CountDownHelper countDownTimer;

    public JPBrandTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public JPBrandTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Registration happens once, at construction. onDetachedFromWindow unregisters it, and
        // nothing here registers again on reattach.
        EventBus.getDefault().register(this);

        this.setBackgroundColor(0xffffffff);

        inflate(context, R.layout.brand_title_bar, this);

        countDownView = (TimeTextView) findViewById(R.id.brand_title_count_down);
        presaleText = (TextView) findViewById(R.id.brand_title_presale_text);
        timeLeftText = (TextView) findViewById(R.id.brand_title_time_left);

        titleText = (TextView) findViewById(R.id.title);
        timeArea = findViewById(R.id.brand_title_time_area);

        moreButton = (JPMoreButton) findViewById(R.id.brand_more_button);
        shareButton = (ImageView) findViewById(R.id.brand_share_button);

        moreButton.initStyle();

        // The initial badge comes from saved settings. Type 2 shows a count, type 1 shows a plain
        // dot, and a count of 0 shows nothing.
        int unreadType = PreferenceUtils.getIntWithDefault("setting_unreadnews_type", 0);
        int unreadCount = PreferenceUtils.getIntWithDefault("setting_unreadnews_msg", 0);

        if (unreadType == 2 && unreadCount > 0) {
            moreButton.setRedDotNum(unreadCount);
        } else if (unreadType == 1 && unreadCount > 0) {
            moreButton.setRedDotVisibility(View.VISIBLE);

        }

        findViewById(R.id.brand_back_button).setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        String type = "";
        switch (v.getId()) {
            case R.id.brand_back_button:
                type = "back";
                break;
            case R.id.brand_more_button:
                type = "more";
                // Besides notifying the listener, the more button opens the shortcut popup
                // anchored to itself.
                JPShortCutPopView jpShortCutPopView = new JPShortCutPopView(getContext());
                jpShortCutPopView.showAtAnchor(v);
                break;
            case R.id.brand_share_button:
                type = "share";
                break;
        }
        if (clickListener != null) {
            clickListener.onClick(v, type);
        }
    }

    /**
     * The tag must match the tag used by whoever posts the event.
     */
    @Subscriber(tag = "updateRedPointNum")
    public void showRedDotNum(int num) {
        moreButton.setRedDotNum(num);
    }

    @Subscriber(tag = "updateRedDotVisible")
    public void showRedDot(int visibility) {
        // The count badge is hidden first so the plain dot and the count never show together.
        moreButton.setRedDotNumVisibility(View.GONE);
        moreButton.setRedDotVisibility(visibility);
    }

    public void setTitleClick(OnTitleBarClickListener iClickListener) {
        this.clickListener = iClickListener;
    }

    public View getMoreButton() {
        return moreButton;
    }

    public void setShareVisible(int visible) {
        shareButton.setVisibility(visible);
    }

    public void setShareImgRes(int image) {
        shareButton.setImageResource(image);
    }

    /**
     * 更新倒计时
     */
    @Override
    public void onDownTime(String day, String hour, String minute, String second) {

        countDownView.setTimeText(day, hour, minute, second);
    }

    /**
     * 倒计时结束
     */
    @Override
    public void onDownFinish() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 显示Title文字
     */
    public void showTitleOnly(String title) {

        timeArea.setVisibility(View.GONE);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * 显示倒计时
     */
    public void setTimeRange(String startTimeSecond, String endTimeSecond) {

        // Without an end time the whole time area is hidden, whatever the start time is.
        if (!TextUtils.isEmpty(endTimeSecond)) {

            // Values are seconds and are converted to milliseconds.
            long endTime = MiscUtils.toLongSafe(endTimeSecond) * 1000L;
            long startTime = MiscUtils.toLongSafe(startTimeSecond) * 1000L;

            long currentTime = TimeUtil.getServerTimeMillis();

            // Before the start no timer runs. Only the "about to start" text and an optional
            // relative-day label are shown.
            if (startTime > currentTime) {

                // 距开抢
                timeLeftText.setText("商品即将开抢");

                timeArea.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);

                countDownView.setVisibility(View.GONE);

                // An empty day label hides the presale text.
                String dayText = TimeUtil.getRelativeDayText(startTime);

                if (!TextUtils.isEmpty(dayText)) {

                    presaleText.setVisibility(View.VISIBLE);

                    presaleText.setText(dayText);

                } else {

                    presaleText.setVisibility(View.GONE);
                }

            } else {

                long difference = endTime - currentTime;

                if (difference > 0) {

                    //距结束还剩
                    timeLeftText.setText("距离结束还剩");
                    titleText.setVisibility(View.GONE);

                    timeArea.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.VISIBLE);
                    presaleText.setVisibility(View.GONE);

                    // The old helper is cancelled and its listener cleared, so a late tick from it
                    // cannot overwrite this countdown.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.setListener(null);
                    }

                    // This counts down once a second to the end time.
                    countDownTimer = new CountDownHelper(difference, 1000);
                    countDownTimer.setListener(this);
                    countDownTimer.start();

                } else {

                    // The end time has already passed.
                    timeArea.setVisibility(View.GONE);
                }
            }
        } else {
            timeArea.setVisibility(View.GONE);
        }
    }

    public interface OnTitleBarClickListener {

        void onClick(View view, String type);
    }
}
