/*
 * Shows one withdrawal record: the amount, the bank, the status in its own colour, the date and an
 * optional year label. bind tags the content layout with the bean under that layout's id key and
 * attaches the shared listener to it. The listener can then call
 * v.getTag(R.id.rcv_item_withdrawrecord_content_rl) to find the tapped record; taps outside the
 * content layout are not handled here.
 */
package com.pelvolin.ui.distribution.withdraw.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.withdraw.bean.WithdrawRecordBean;

public class WithdrawRecordViewHolder extends RecyclerView.ViewHolder {

    private final TextView moneyView, bankView, statusView, dateView, yearView;
    private final RelativeLayout contentLayout;

    private View.OnClickListener itemClickListener;

    public WithdrawRecordViewHolder(View itemView) {
        super(itemView);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rcv_item_withdrawrecord_content_rl);
        moneyView = (TextView) itemView.findViewById(R.id.rcv_item_withdrawrecord_content_money_tv);
        bankView = (TextView) itemView.findViewById(R.id.rcv_item_withdrawrecord_content_bank_tv);
        statusView = (TextView) itemView.findViewById(R.id.rcv_item_withdrawrecord_content_status_tv);
        dateView = (TextView) itemView.findViewById(R.id.rcv_item_withdrawrecord_content_date_tv);
        yearView = (TextView) itemView.findViewById(R.id.rcv_item_withdrawrecord_content_year_tv);
    }

    public void bind(WithdrawRecordBean bean, View.OnClickListener clickListener) {
        this.itemClickListener = clickListener;
        // Visibility is set in both branches because recycled rows keep the state of an earlier
        // record. The year line shows only when the bean has a non-empty year.
        if (TextUtils.isEmpty(bean.getYear())) {
            yearView.setVisibility(View.GONE);
        } else {
            yearView.setVisibility(View.VISIBLE);
            yearView.setText(bean.getYear());
        }
        moneyView.setText(bean.getMoney());
        bankView.setText(bean.getBank());
        statusView.setText(bean.getStatus());
        dateView.setText(bean.getDate());
        statusView.setTextColor(MiscUtils.parseColor(bean.getStatusColor()));
        contentLayout.setTag(R.id.rcv_item_withdrawrecord_content_rl, bean);
        contentLayout.setOnClickListener(clickListener);
    }
}
