/*
 * Builds the rows of a browse-history goods list from one list of JPGoodsBean, where a bean with a
 * tab name becomes a group header and every other bean becomes either a grid cell or a full-width
 * bar row, chosen by list_type. getViewType picks the row type, onCreateHolder builds the matching
 * holder and onBindHolder pushes the bean into it. When the RecyclerView uses a GridLayoutManager,
 * BlockSpanSizeLookup lets only grid cells share a row, and headers, bar rows and trailing
 * positions take the full width. Only grid cells get mBlockClick, which logs analytics events and
 * opens the goods link.
 */
package com.pelvolin.ui.favor.gui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.BrowseRecodeViewHolder;
import com.pelvolin.ui.favor.view.FavorGoodsView;
import com.pelvolin.ui.favor.view.FootprintGroupViewHolder;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BlockDetailHolder;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;
import com.pelvolin.ui.goodslist.view.recyclerview.BaseGoodsAdapter;

import java.util.List;

public class BrowseRecodeViewViewAdapter extends BaseGoodsAdapter {
    /**
     * Only the value 2 selects bar rows; any other value, including the default 1, gives grid
     * cells.
     */
    private int list_type = 1;
    public static final int TYPE_BLOCK = 1;// 宫格
    public static final int TYPE_BAR = 2;// 条目形式
    public static final int TYPE_GROUP = 3;

    public BrowseRecodeViewViewAdapter(Context context, List<JPGoodsBean> list) {
        super(context, list);
    }

    /**
     * The setter does not notify the adapter, so rows already on screen keep their old type until
     * they are bound again.
     */
    public void setList_type(int list_type) {
        this.list_type = list_type;
    }

    @Override
    public BlockViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        BlockViewHolder holder = null;
        switch (viewType) {
            case TYPE_BAR:
                FavorGoodsView view = new FavorGoodsView(this.mContext);
                holder = new BrowseRecodeViewHolder(view);
                break;
            case TYPE_GROUP:
                View group_view = LayoutInflater.from(this.mContext).inflate(R.layout.footprint_group_header, viewGroup, false);
                holder = new FootprintGroupViewHolder(group_view);
                break;
            default:
                View one_view = LayoutInflater.from(this.mContext).inflate(R.layout.block_view, viewGroup, false);
                holder = new BlockDetailHolder(one_view);
                holder.setClick(mBlockClick);
                break;
        }
        return holder;
    }

    @Override
    public void onBindHolder(BlockViewHolder holder, int position) {
        // Group headers bind the bean at their own position like any other row, so a header is an
        // ordinary entry in mData that differs only by having a tab name.
        JPGoodsBean goods = this.mData.get(position);
        if (holder instanceof BrowseRecodeViewHolder)
            ((BrowseRecodeViewHolder) holder).setData(goods);
        else if (holder instanceof BlockViewHolder)
            holder.setData(goods);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // The lookup is installed only for a grid; with any other layout manager every row
            // uses that manager's own sizing.
            manager.setSpanSizeLookup(new BlockSpanSizeLookup(manager));
        }
    }

    @Override
    public int getViewType(int position) {
        JPGoodsBean goodsBean = mData.get(position);
        // Example: a bean with tab name "today" is TYPE_GROUP whatever list_type is; with an empty
        // tab name, list_type 2 gives TYPE_BAR, and 1 or 3 gives TYPE_BLOCK.
        if (!TextUtils.isEmpty(goodsBean.getTabname())) {
            return TYPE_GROUP;
        }
        return list_type == 2 ? TYPE_BAR : TYPE_BLOCK;
    }

    protected View.OnClickListener mBlockClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JPGoodsBean tag = (JPGoodsBean) v.getTag(R.id.block_goods);
            // Nothing happens when the view has no bean under the block_goods tag or when is_jump
            // is "0"; otherwise both analytics events are sent before the link opens.
            if (tag != null && !"0".equals(tag.getIs_jump())) {
                StatistFacade.logTimedEventWithTag(tag.activityname, tag.server_jsonstr, tag.x_record);
                ZhugeManager.trackEventWithJson(tag.zg_event, tag.zg_json);
                GoodsListUtils.openUrl(tag.getGoods_jump_url());
            }
        }
    };

    /**
     * 宫格自定义SpanSizeLookup.
     */
    private class BlockSpanSizeLookup extends HeaderFooterGridSizeLookup {
        public BlockSpanSizeLookup(GridLayoutManager gridLayoutManager) {
            super(gridLayoutManager);
        }

        @Override
        public int getSpanSize(int position) {
            // Positions at or past the adapter's item count, such as a footer row, fill the whole
            // row.
            if (position >= getItemCount()) {
                return manager.getSpanCount();
            }

            int type = getItemViewType(position);
            // Example with a span count of 2: a grid cell gets the span from the base lookup,
            // while a group header or bar row takes both spans.
            return type == TYPE_BLOCK ? super.getSpanSize(position) : manager.getSpanCount();
        }

    }
}
