/*
 * Binds a list of FansBean items into RecyclerView rows. The base adapter calls onCreateHolder and
 * onBindHolder, which forward to createHolder and bindHolder. createHolder inflates one row layout
 * for each holder, and bindHolder casts the data entry at that position to FansBean. Every row
 * uses view type 0.
 */
package com.pelvolin.ui.distribution.fans.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.fans.bean.FansBean;

import java.util.List;

public class FansAdapter extends BaseRecyclerViewViewAdapter {
    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FansViewHolder) holder, position);
    }

    public FansAdapter(Context context, List data) {
        super(context, data);
    }

    public FansViewHolder createHolder(ViewGroup parent, int type) {
        // The row is inflated with a null parent, so the layout params of the XML root are not
        // resolved against the RecyclerView.
        View view = View.inflate(mContext
                , R.layout.distribution_myfans_list_item
                , null);
        return new FansViewHolder(view);
    }

    public void bindHolder(FansViewHolder holder, int position) {
        holder.bind((FansBean) mData.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

}
