/*
 * Shows one balance detail entry, with its title, date, balance and a coloured amount, and opens
 * the entry's jump_url when the row is tapped. bind stores the bean as a tag on the row view, and
 * the click listener reads it back, so a recycled row always opens the link of the bean last bound
 * to it.
 */
package com.pelvolin.ui.distribution.withdraw.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.withdraw.bean.BalanceDetailItemBean;

public class BalanceDetailViewHolder extends RecyclerView.ViewHolder {

    private View lineView;
    private TextView titleView;
    private TextView dateView;
    private TextView balanceView;
    private TextView moneyView;

    public BalanceDetailViewHolder(View itemView) {
        super(itemView);

        lineView = itemView.findViewById(R.id.balance_item_line);
        titleView = (TextView) itemView.findViewById(R.id.balance_item_title);
        dateView = (TextView) itemView.findViewById(R.id.balance_item_date);
        balanceView = (TextView) itemView.findViewById(R.id.balance_item_balancetxt);
        moneyView = (TextView) itemView.findViewById(R.id.balance_item_money);
    }

    public void bind(BalanceDetailItemBean bean, int position) {
        itemView.setTag(R.id.block_goods, bean);
        itemView.setOnClickListener(itemClickListener);
        // Both branches set visibility because recycled rows keep their previous state. Only the
        // first row has no divider line.
        if (position == 0) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        titleView.setText(bean.title);
        dateView.setText(bean.date);
        balanceView.setText(bean.balance);
        moneyView.setText(bean.money);
        moneyView.setTextColor(MiscUtils.toColor(bean.color));

        // The arrow marks rows that have a link. It is cleared otherwise so a recycled row does
        // not keep it.
        if (!TextUtils.isEmpty(bean.jump_url)) {
            moneyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_red, 0);
        } else {
            moneyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bean is read from the tag at click time rather than captured, because this
            // listener is created once per holder and outlives each bind.
            BalanceDetailItemBean bean = (BalanceDetailItemBean) itemView.getTag(R.id.block_goods);
            if (bean != null) {
                Controller.openJumpUrl(bean.jump_url);
            }
        }
    };
}
