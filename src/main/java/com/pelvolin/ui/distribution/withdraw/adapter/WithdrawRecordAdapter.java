/*
 * Binds withdrawal record rows, one WithdrawRecordBean each, to WithdrawRecordViewHolder rows of
 * one view type through the base adapter's onCreateHolder and onBindHolder hooks. Each bind passes
 * the current listener, so a listener given to setOnItemClickListener reaches only rows bound
 * after that call.
 */
package com.pelvolin.ui.distribution.withdraw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.withdraw.bean.WithdrawRecordBean;

import java.util.List;

public class WithdrawRecordAdapter extends BaseRecyclerViewViewAdapter {

    private View.OnClickListener itemClickListener;

    public WithdrawRecordAdapter(Context mContext, List mData) {
        super(mContext, mData);
    }

    public WithdrawRecordViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.rcv_item_withdrawrecord, null);
        return new WithdrawRecordViewHolder(itemView);
    }

    public void bindItemHolder(WithdrawRecordViewHolder holder, int position) {
        // Every mData element must be a WithdrawRecordBean. If no listener has been set yet, the
        // row's content layout gets a null click handler.
        holder.bind((WithdrawRecordBean) mData.get(position), itemClickListener);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int positon) {
        bindItemHolder((WithdrawRecordViewHolder) holder, positon);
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

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
