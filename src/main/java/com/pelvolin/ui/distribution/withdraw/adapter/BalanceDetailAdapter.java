/*
 * Binds a list of balance detail rows, one BalanceDetailItemBean each, to BalanceDetailViewHolder
 * rows of a single view type. The base adapter's onCreateHolder and onBindHolder hooks forward to
 * the typed createItemHolder and bindItemHolder, which inflate the row layout and bind each row's
 * bean together with its position.
 */
package com.pelvolin.ui.distribution.withdraw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.withdraw.bean.BalanceDetailItemBean;

import java.util.List;

public class BalanceDetailAdapter extends BaseRecyclerViewViewAdapter {

    public BalanceDetailAdapter(Context mContext, List mData) {
        super(mContext, mData);
    }

    public BalanceDetailViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.distribution_balance_list_item, null);
        return new BalanceDetailViewHolder(itemView);
    }

    public void bindItemHolder(BalanceDetailViewHolder holder, int position) {
        // Every mData element must be a BalanceDetailItemBean or this cast throws. The position is
        // passed so the holder can hide the divider on the first row.
        holder.bind((BalanceDetailItemBean) mData.get(position), position);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int positon) {
        bindItemHolder((BalanceDetailViewHolder) holder, positon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
}
