/*
 * Fills a settlement header row with the tab name as its date, the amount, and a status text
 * colored from status_color.
 */
package com.pelvolin.ui.distribution.order.list;

import android.view.View;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.order.bean.SettleInfoBean;

public class SettleTabHolder extends SettleViewHolder {
    private TextView dateView;
    private TextView amountView;
    private TextView statusView;

    public SettleTabHolder(View itemView) {
        super(itemView);

        dateView = (TextView) itemView.findViewById(R.id.settle_date);
        amountView = (TextView) itemView.findViewById(R.id.settle_amount);
        statusView = (TextView) itemView.findViewById(R.id.settle_status);
    }

    @Override
    public void bind(SettleInfoBean bean) {
        // Padding is reset to zero in the else branch because holders are reused; without it, a
        // header with margin_top 0 would keep the top padding of an earlier header. margin_top is
        // read as dp.
        if (bean.margin_top > 0){
            itemView.setPadding(0, MiscUtils.dpToPx((float) bean.margin_top), 0, 0);
        } else {
            itemView.setPadding(0, 0, 0, 0);
        }

        dateView.setText(bean.tabname);
        amountView.setText(bean.amount);
        statusView.setText(bean.status_txt);
        statusView.setTextColor(MiscUtils.toColor(bean.status_color));
    }
}
