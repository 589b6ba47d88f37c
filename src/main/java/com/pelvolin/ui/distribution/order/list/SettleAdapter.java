/*
 * Adapts SettleInfoBean rows of two kinds to a RecyclerView: header rows and detail rows, chosen
 * for each position from the bean's tabname. createHolder picks the holder class by view type.
 * Binding goes through the shared SettleViewHolder.bind, so each holder fills itself.
 */
package com.pelvolin.ui.distribution.order.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.distribution.order.bean.SettleInfoBean;
import com.pelvolin.ui.R;

import java.util.List;

public class SettleAdapter extends BaseRecyclerViewViewAdapter<RecyclerView.ViewHolder, SettleInfoBean> {

    public SettleAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    // rows with a tab name are section headers (type 1)
    @Override
    public int getViewType(int position) {
        return TextUtils.isEmpty(mData.get(position).tabname) ? 0 : 1;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns only SettleTabHolder or SettleItemHolder,
        // both subclasses of SettleViewHolder.
        bindHolder((SettleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SettleViewHolder createHolder(ViewGroup parent, int viewType) {
        SettleViewHolder holder;

        // Type 1 (a non-empty tabname) gets the header layout and SettleTabHolder. Anything else,
        // including type 0, gets SettleItemHolder.
        if (viewType == 1){
            View tabView = View.inflate(mContext, R.layout.distribution_settle_tab_item, null);
            holder = new SettleTabHolder(tabView);
        } else {
            View itemView = View.inflate(mContext, R.layout.distribution_settle_item, null);
            holder = new SettleItemHolder(itemView);
        }

        return holder;
    }

    public void bindHolder(SettleViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }
}
