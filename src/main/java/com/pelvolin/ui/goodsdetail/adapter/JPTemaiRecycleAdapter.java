/*
 * Supplies JPGoodsBean goods to a RecyclerView, choosing one of two block layouts for all rows by
 * the style set through setOrientationStyle. Each created holder gets the shared mBlockClick
 * listener, which logs a block event and starts the jump for the bean tagged on the tapped view.
 */
package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.R;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.goodsdetail.view.BlockRecommendShortsViewHolder;
import com.pelvolin.ui.goodsdetail.view.RecommendViewHolder;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ControllerUtil;

import java.util.List;

public class JPTemaiRecycleAdapter extends RecyclerView.Adapter<BlockViewHolder> {

    private Context mContext;
    private List<JPGoodsBean> data;
    private int goodsintro_style;

    public JPTemaiRecycleAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not notify observers, so the caller must call a notify method after replacing the list.
     */
    public void setData(List<JPGoodsBean> data) {
        this.data = data;
    }

    public void setOrientationStyle(int orientationStyle) {
       this.goodsintro_style = orientationStyle;
    }

    /**
     * Reads the bean stored under R.id.block_goods on the clicked view and ignores a view without
     * it. The statistics call comes before the jump.
     */
    protected View.OnClickListener mBlockClick = new SingleClickListener() {

        @Override
        public void singleClick(View v) {
            JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.block_goods);
            if (bean != null) {
                StatisticAgent.onBlockEvent(bean.getActivityname(), bean.getServer_jsonstr(), bean.getX_record());
                ControllerUtil.startBlockJump(bean.getGoods_jump_url(),bean);
            }
        }
    };

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup container, int position) {
        BlockViewHolder holder;
        if(goodsintro_style == 1){
            holder = new RecommendViewHolder(View.inflate(mContext, R.layout.block_view_recommend, null));
        }else{
            holder = new BlockRecommendShortsViewHolder(View.inflate(mContext, R.layout.block_view, null));
        }
        holder.setClick(mBlockClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(BlockViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        holder.setData(data.get(pos));
    }

    @Override
    public int getItemCount() {
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    public JPGoodsBean getItem(int position) {
        // Returns null for a null or empty list, or for a position outside 0..size-1.
        return (data != null && data.size() > 0 && (position < data.size()) && (position > -1)) ? data.get(position) : null;
    }
}
