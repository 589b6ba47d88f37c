/*
 * Binds SuggestBean items to RecyclerView rows. Each row is inflated from search_suggest_key_item
 * and wrapped in a SuggestViewHolder that receives the click listener given to the constructor,
 * and every position reports the single view type.
 */
package com.pelvolin.ui.search.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.search.bean.SuggestBean;
import com.pelvolin.ui.search.view.SuggestViewHolder;

import java.util.List;

/**
 * 搜索建议列表适配器
 */

public class SearchSuggestViewAdapter extends BaseRecyclerViewViewAdapter<SuggestViewHolder, SuggestBean> {

    private final static int TYPE_NORMAL = 1;

    private View.OnClickListener listener;

    public SearchSuggestViewAdapter(Context context, List<SuggestBean> data, View.OnClickListener listener) {
        super(context, data);
        this.listener = listener;
    }


    @Override
    public SuggestViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new SuggestViewHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.search_suggest_key_item, parent, false), listener);
    }

    @Override
    public void onBindHolder(SuggestViewHolder holder, int position) {
        int realPosition = holder.getAdapterPosition();
        holder.setData(mData.get(realPosition));
    }

    @Override
    public int getViewType(int position) {
        return TYPE_NORMAL;
    }

    /**
     * Shifts the position down by one when a header is present, then returns null for anything
     * outside the data instead of throwing. With a header, position 0 gives -1 and so null, and
     * position 3 gives data index 2.
     */
    public Object getItem(int position) {
        if (hasHeader()) {
            position -= 1;
        }

        return position >= mData.size() || position < 0 ? null : mData.get(position);
    }
}
