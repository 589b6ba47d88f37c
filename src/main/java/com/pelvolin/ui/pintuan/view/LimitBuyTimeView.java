/*
 * Shows a limited-time-sale banner in one of three states, chosen by comparing server time with
 * the sale window. Before the start it shows a relative start-day text on a green background with
 * no countdown. During the sale it shows a countdown to the end on the app-color background. After
 * the end the whole view is hidden.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.R;

/**
 * 限时购标签   和倒计时结束剩余   2种UI形式
 */
public class LimitBuyTimeView extends LinearLayout {
    private CountDownView countDown;
    private TextView textView;
    private ImageView iconView;
    private LinearLayout container;

    public LimitBuyTimeView(Context context) {
        super(context);
        initView();
    }

    public LimitBuyTimeView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LimitBuyTimeView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_goods_detail_limitbuy, this);
        container = (LinearLayout) findViewById(R.id.goods_detail_limitbuy);
        iconView=(ImageView) findViewById(R.id.goods_detail_limitbuy_icon);
        textView = (TextView) findViewById(R.id.goods_detail_limitbuy_text);
        countDown = (CountDownView)findViewById(R.id.goods_detail_limitbuy_countdown);
    }

    /**
     * Both times are epoch seconds, as the *1000 conversion and the seconds-based server time
     * show. tips_type 2 picks the last-chance icon; any other value picks the limit-buy icon.
     */
    public void updateLimitBuy(int tips_type,long sale_start_time,long sale_end_time) {
        if(tips_type==2){
            iconView.setImageResource(R.drawable.pt_detail_lastcrazy);
        }
        else{
            iconView.setImageResource(R.drawable.pt_detail_limitbuy);
        }
        // Server time converted to seconds to match the arguments. For example, with start 1000
        // and now 900, 100 > 0, so the upcoming state is shown.
        long currentTime = TimeUtil.getServerTimeMillis()/1000;
        if (sale_start_time - currentTime > 0) {
            String relativeTime = TimeUtil.getRelativeDayText(sale_start_time*1000);
            textView.setText(relativeTime);
            countDown.setVisibility(GONE);
            container.setBackgroundColor(getResources().getColor(R.color.c_17CC63));
            return;
        }
        if (sale_end_time - currentTime > 0) {
            textView.setText("离本场结束仅剩：");
            // The countdown receives the end time in seconds, and its timer is started right
            // after.
            countDown.startCountDown(sale_end_time,false);
            countDown.startTimer();
            countDown.setVisibility(VISIBLE);
            container.setBackgroundColor(getResources().getColor(R.color.common_app));
            return;
        }
        // No branch sets this view back to VISIBLE, so once hidden it stays hidden through later
        // calls.
        setVisibility(GONE);
    }
}
