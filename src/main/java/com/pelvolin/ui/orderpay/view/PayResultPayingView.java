/*
 * Shows the payment-in-progress state with a message and a refresh button; a refresh tap reports
 * the client pay code as SUCCESS to the presenter and asks it to resync the payment.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;

public class PayResultPayingView extends FrameLayout implements View.OnClickListener {

    // 支付中提示文字
    private TextView tvInfo;

    private PayResultPresenter mPresenter;

    public PayResultPayingView(Context context) {
        super(context);
        init();
    }

    public PayResultPayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayResultPayingView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The refresh button is wired here, but its handler needs the presenter that only setViewDate
     * supplies.
     */
    private void init() {
        View view = View.inflate(getContext(),
                R.layout.sell_pay_result_paying, null);
        addView(view);
        tvInfo = findViewById(R.id.pay_result_paying_tvInfo);
        Button refresh = findViewById(R.id.pay_result_paying_refresh);
        refresh.setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    public void setViewDate(PayResultPresenter mPresenter, String msg) {
        this.mPresenter = mPresenter;
        // An empty or null message keeps the layout's own text.
        if (!TextUtils.isEmpty(msg)) {
            tvInfo.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // setViewDate must have run before this tap, since it supplies mPresenter; the client code
        // is set first so it is in place when synchronousPay runs.
        if (v.getId() == R.id.pay_result_paying_refresh) {
            mPresenter.setClient_pay_code("SUCCESS");
            mPresenter.synchronousPay();
        }
    }


}
