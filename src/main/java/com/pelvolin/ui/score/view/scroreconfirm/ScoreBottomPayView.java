/*
 * Bottom bar of the score exchange confirm screen. setData stores the presenter, makes the bar
 * visible and sets the button label. Tapping the button forwards to the presenter's
 * clickGoPayButton, so setData must run before the first tap.
 */
package com.pelvolin.ui.score.view.scroreconfirm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.score.bean.ScoreExchangeConfirmBean;
import com.pelvolin.ui.score.manager.ScoreExchangeConfirmPresenter;

/**
 * 底部结算层容器
 */
public class ScoreBottomPayView extends FrameLayout implements View.OnClickListener{
    //去结算按钮
    public TextView mGoPayBtn;

    //结算显示金额
    private TextView jp_shoppingbag_totalPrice;

    private TextView payInfoTextView;

    public TextView jpMonePayInfo;

    private ScoreExchangeConfirmBean mBean;
    private ScoreExchangeConfirmPresenter mActivityPresenter;

    public ScoreBottomPayView(Context context) {
        super(context);
        init();
    }

    public ScoreBottomPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreBottomPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.sell_score_bottom_pay_view, null);
        addView(view);
        jp_shoppingbag_totalPrice = (TextView) findViewById(R.id.jp_shoppingbag_totalPrice);
        mGoPayBtn = (TextView) findViewById(R.id.jp_shoppingbag_bottom_gopay);
        payInfoTextView = (TextView) findViewById(R.id.payInfoTextView);
        jpMonePayInfo = (TextView) findViewById(R.id.jpMonePayInfo);
        // Only the pay button gets this listener, so onClick does not need to check the view id.
        mGoPayBtn.setOnClickListener(this);
    }



    public void setData(ScoreExchangeConfirmBean bean, ScoreExchangeConfirmPresenter mActivityPresenter) {
            mBean = bean;
            this.mActivityPresenter = mActivityPresenter;
            // The bar becomes visible only once data arrives, whatever visibility the layout gave
            // it.
            setVisibility(VISIBLE);
            mGoPayBtn.setText("确认兑换并支付");

    }

    @Override
    public void onClick(View v) {
        // Depends on mActivityPresenter having been set by setData.
        mActivityPresenter.clickGoPayButton();
    }
}
