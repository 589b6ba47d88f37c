/*
 * Shows a title above an AdNewCountDownView that counts through a time range. setTimeRange picks a
 * "starts" or "ends" prefix by comparing start with server time. It then hands the title view to
 * the countdown as its tag and starts it. If the countdown has hidden itself by then, the whole
 * strip is hidden too.
 */
package com.pelvolin.ui.goodslist.view.limitbuy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.AdNewCountDownView;

public class LimitBuyNewCountDownView extends RelativeLayout {

    private AdNewCountDownView countDownView;
    private TextView titleView;
    public LimitBuyNewCountDownView(Context context) {
        super(context);
        initViews();
    }

    public LimitBuyNewCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LimitBuyNewCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        setBackgroundColor(Color.WHITE);

        inflate(getContext(), R.layout.limit_buy_count_down,this);
        countDownView = (AdNewCountDownView) findViewById(R.id.ad_countdown_view);
        titleView = (TextView) findViewById(R.id.limit_buy_count_down_title);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }



    public void setTimeRange(long start,long end){

        setVisibility(VISIBLE);
        countDownView.setVisibility(VISIBLE);

        String prefix ;
        // start is compared in seconds, since server milliseconds are divided by 1000. With start
        // 1000 and now 900, offset is 100, which is positive, so the "starts" text is used.
        long offset = start - TimeUtil.getServerTimeMillis() / 1000;
        if (offset > 0){
            prefix = GoodsListUtils.getStringRes(R.string.limit_start_text) + " ";
        }else {
            prefix = GoodsListUtils.getStringRes(R.string.limit_end_text) + " ";
        }

        countDownView.setTag(titleView);
        titleView.setVisibility(VISIBLE);
        // The same prefix is passed for both prefix arguments of setCountDownTime.
        countDownView.setCountDownTime(start,end,prefix,prefix,false);
        countDownView.startCountDown();

       // Checked after startCountDown, so a countdown that hides itself while starting also hides
       // this strip.
       if (countDownView.getVisibility() == GONE){
           setVisibility(GONE);
       }
    }

}
