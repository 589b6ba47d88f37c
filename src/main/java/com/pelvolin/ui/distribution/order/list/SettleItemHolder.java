/*
 * Fills one settlement detail row. Settle time, income and title are always shown, while order
 * time and order amount appear only when their text is non-empty. The constructor caches the five
 * text views once, so bind does no lookups.
 */
package com.pelvolin.ui.distribution.order.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.order.bean.SettleInfoBean;

public class SettleItemHolder extends SettleViewHolder {
    private TextView settleTimeView;
    private TextView incomeView;
    private TextView titleView;
    private TextView orderTimeView;
    private TextView orderAmountView;

    public SettleItemHolder(View itemView) {
        super(itemView);

        settleTimeView = (TextView) itemView.findViewById(R.id.settle_time);
        incomeView = (TextView) itemView.findViewById(R.id.settle_income);
        titleView = (TextView) itemView.findViewById(R.id.settle_title);
        orderTimeView = (TextView) itemView.findViewById(R.id.settle_order_time);
        orderAmountView = (TextView) itemView.findViewById(R.id.settle_order_amount);
    }

    @Override
    public void bind(SettleInfoBean bean) {
        settleTimeView.setText(bean.settle_time);
        incomeView.setText(bean.income);
        titleView.setText(bean.title);

        // Both optional fields set visibility in either branch, so a recycled holder that hid a
        // field for one bean shows it again for the next. Null or empty text counts as absent.
        if (!TextUtils.isEmpty(bean.order_time)){
            orderTimeView.setVisibility(View.VISIBLE);
            orderTimeView.setText(bean.order_time);
        } else {
            orderTimeView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.order_amount)){
            orderAmountView.setVisibility(View.VISIBLE);
            orderAmountView.setText(bean.order_amount);
        } else {
            orderAmountView.setVisibility(View.GONE);
        }
    }
}
