/*
 * Common base of both settlement row holders, which lets SettleAdapter bind either kind through
 * one bind call.
 */
package com.pelvolin.ui.distribution.order.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvolin.ui.distribution.order.bean.SettleInfoBean;

public abstract class SettleViewHolder extends RecyclerView.ViewHolder{
    public SettleViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(SettleInfoBean bean);
}
