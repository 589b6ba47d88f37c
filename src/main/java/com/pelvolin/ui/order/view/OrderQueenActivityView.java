/*
 * Shows the activity popup on the pay-result screen. setData stores the popup info and hands it to
 * the step view after a 100 ms delay posted on that view. Tapping anywhere on the inflated root
 * opens the info's activity URL when one is present.
 */
package com.pelvolin.ui.order.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;

/**
 * @说明：订单皇后结果页活动弹窗
 */

public class OrderQueenActivityView extends FrameLayout implements View.OnClickListener{

    private TextView titleTv;
    private QueenActivityStepView queenActivityStepView;
    private JPPayResultBean.QueenPopInfo queenPopInfo;

    public OrderQueenActivityView(@NonNull Context context) {
        this(context, null);
    }

    public OrderQueenActivityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderQueenActivityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // Passing this as root attaches the layout directly and returns this view, so queenView is
        // this view and the click listener below covers it entirely.
        View queenView = View.inflate(context, R.layout.order_queen_layout, this);
        titleTv = (TextView) queenView.findViewById(R.id.titleTv);
        queenActivityStepView = (QueenActivityStepView)queenView.findViewById(R.id.queenActivityStepView);

        queenView.setOnClickListener(this);
    }

    /**
     * A null info is ignored, leaving any earlier info and its click target in place.
     */
    public void setData(final JPPayResultBean.QueenPopInfo queenPopInfo) {
        if (queenPopInfo != null) {
            this.queenPopInfo = queenPopInfo;
            // The Runnable captures the info from this call, so each call queues its own update;
            // the step view gets its data only after the delay.
            queenActivityStepView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queenActivityStepView.setData(queenPopInfo);
                }
            }, 100);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before any setData, or with an empty URL, do nothing.
        if (queenPopInfo != null && !TextUtils.isEmpty(queenPopInfo.jumpActUrl)) {
            Controller.jumpByActUrl(queenPopInfo.jumpActUrl);
        }
    }
}
