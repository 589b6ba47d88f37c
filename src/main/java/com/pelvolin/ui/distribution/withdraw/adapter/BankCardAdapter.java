/*
 * Lists bank names to choose from, one BankCardViewHolder row per BankCardBean, with one click
 * listener shared by all rows. The adapter owns its own list: setBanks clears it and copies the
 * given items in, so later changes to the caller's list do not reach the rows until setBanks is
 * called again.
 */
package com.pelvolin.ui.distribution.withdraw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.withdraw.bean.BankCardBean;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<BankCardBean> banks = new ArrayList<>();

    private View.OnClickListener itemClickListener;

    public BankCardAdapter(Context context) {
        this.context = context;
    }

    public void setBanks(List<BankCardBean> banks) {
        // banks must not be null. The whole list is redrawn after the copy.
        this.banks.clear();
        this.banks.addAll(banks);
        notifyDataSetChanged();
    }

    public BankCardViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.rcv_item_choosebank, null);
        return new BankCardViewHolder(itemView);
    }

    public void bindItemHolder(BankCardViewHolder holder, int position) {
        // Each bind passes the listener current at that moment, so rows bound before
        // setOnItemClickListener keep the old one until they are rebound.
        holder.bind(banks.get(position).getBankName(), itemClickListener);
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BankCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
