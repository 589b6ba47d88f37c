package com.pelvolin.ui.goodslist.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;

import java.util.List;

/**
 * A recycler adapter over one data list with an optional header and footer (see
 * BaseRecyclerViewViewAdapter), that also answers the item at an adapter position.
 */
public abstract class BaseGenericRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends BaseRecyclerViewViewAdapter<VH, T> {

    public BaseGenericRecyclerAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /**
     * The data item at an adapter position (the header, when there is one, is position 0), or
     * null outside the data.
     */
    public Object getItem(int position) {
        if (hasHeader()) {
            position--;
        }
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }
}
