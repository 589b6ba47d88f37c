/*
 * Wraps a CountDownView inflated from pintuan_goods_detail_countdown. Every constructor inflates
 * the layout and sets the countdown to inverse colors with milliseconds off. setData then starts
 * counting from the given time.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvolin.ui.R;

public class ActGoodsCountDownView extends LinearLayout {

    private CountDownView countDownView;

    public ActGoodsCountDownView(Context context) {
        super(context);
        initView();
    }

    public ActGoodsCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActGoodsCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_goods_detail_countdown, this);

        countDownView = (CountDownView) findViewById(R.id.countdown_view);
        countDownView.setInverseColors();
        countDownView.setEnableMsec(false);

    }

    public void setData(long time) {
        // The time is passed to startCountDown with false before startTimer begins ticking, so the
        // value is in place first.
        countDownView.startCountDown(time, false);
        countDownView.startTimer();
    }

}
