/*
 * Shows one bank name on a text view and tags it with that name under the view's own id key, so a
 * click listener shared by all rows can call v.getTag(R.id.choosebank_rcv_item_tv) to learn which
 * bank was tapped.
 */
package com.pelvolin.ui.distribution.withdraw.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class BankCardViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;

    public BankCardViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.choosebank_rcv_item_tv);
    }

    public void bind(String str, View.OnClickListener clickListener) {
        textView.setText(str);
        textView.setOnClickListener(clickListener);
        textView.setTag(R.id.choosebank_rcv_item_tv, str);
    }
}
