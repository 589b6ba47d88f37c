/*
 * Adapts a list of suggestion strings to a RecyclerView with a single view type, inflating one
 * item layout per holder and handing each holder its string. getItem converts a raw position to a
 * data index by stepping back one slot when the base adapter reports a header.
 */
package com.pelvolin.ui.search.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.recyclerview.BaseGenericRecyclerAdapter;
import com.pelvolin.ui.search.view.SuggestViewHolder;

import java.util.List;

/**
 * Rows come only from mData; getViewType always returns TYPE_NORMAL, so every row uses the same
 * layout.
 */
public class SearchSuggestAdapter extends BaseGenericRecyclerAdapter<SuggestViewHolder, String> {

    private static final int TYPE_NORMAL = 1;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SearchSuggestAdapter(Context mContext, List<String> mData) {
        super(mContext, mData);
    }

    @Override
    public SuggestViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new SuggestViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_suggest_key_item, parent, false));
    }

    @Override
    public void onBindHolder(SuggestViewHolder holder, int position) {
        position = holder.getAdapterPosition();
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        return TYPE_NORMAL;
    }

    @Override
    public Object getItem(int position) {
        // With a header, raw position 0 becomes -1 and returns null, and raw position 1 maps to
        // mData[0]. Any index outside 0..size-1 also yields null instead of throwing.
        if (hasHeader()) position--;
        if (position < mData.size() && position >= 0) {
            return mData.get(position);
        } else {
            return null;
        }
    }
}
