/*
 * Shows a user's favorited goods in a RecyclerView, followed by any recommended goods, and handles
 * taps, long presses and a delete mode on them. setRecommendGoods stores the recommendations, and
 * setFavorList or addFavorMore then appends them after the favorites. Rows whose block type is "7"
 * get the favorite holder, whose listeners are attached on every bind. Other rows get a holder
 * chosen by their inner block type. In delete mode a tap toggles the item in delList and reports
 * through the listener whether anything is selected. Outside delete mode a tap opens the item's
 * jump URL.
 */
package com.pelvolin.ui.favor.gui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.FavorGoodsViewHolder;
import com.pelvolin.ui.favor.view.FavorHeaderViewHolder;
import com.pelvolin.ui.favor.view.SlidingButtonView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;
import com.pelvolin.ui.goodslist.view.newblock.DefaultBlockViewHolder;
import com.pelvolin.ui.goodslist.view.recyclerview.BaseRecyclerAdapter;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ControllerUtil;

import java.util.ArrayList;
import java.util.List;

//收藏 适配器
public class FavorRecyclerViewAdapter extends BaseRecyclerAdapter implements SlidingButtonView.IonSlidingButtonListener{
    /**
     * View type for rows whose block type string is "7"; getViewType maps that string to this
     * number.
     */
    public static final int TYPE_FAVOR = 7;

    /**
     * Delete mode flag, read by mFavorClick and mOnLongClickListerer and passed to each favorite
     * holder on bind.
     */
    protected boolean isDel;


    public FavorRecyclerViewAdapter(Context context, List<JPGoodsBean> list) {
        super(context, list);
    }

    private SlidingButtonView mMenu = null;
    private boolean canSlideOpen = false;

    public void setCanSlideOpen(boolean canSlideOpen) {
        this.canSlideOpen = canSlideOpen;
    }

    public void closeMenu() {
    }
    public Boolean menuIsOpen() {
        return false;
    }

    public void clearDelList() {
        delList.clear();
    }

    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isDel() {
        return isDel;
    }

    /**
     * Returns the live list, so callers see later toggles and clearDelList.
     */
    public List<JPGoodsBean> getDelList() {
        return delList;
    }

    /**
     * May stay null; every call site checks it first.
     */
    OnDelListChangedListener mListener;

    public void setOnDelListChangeListener(OnDelListChangedListener l) {
        mListener = l;
    }

    public interface OnDelListChangedListener {
        void onDelListChanged(boolean isCanDel);
        void onCancelClick(JPGoodsBean bean );
    }

    @Override
    public BlockViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        BlockViewHolder holder = null;
        switch (viewType) {
            case TYPE_FAVOR:
                holder = new FavorGoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.favor_goods_layout, viewGroup, false));
                break;

            // View type 101 gets the favorite header holder.
            case 101:
                holder = new FavorHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.favor_item_header, viewGroup, false));
                break;

            default:
                // Only this branch attaches a click here; favorite holders get their listeners in
                // onBindHolder.
                holder = new DefaultBlockViewHolder(LayoutInflater.from(mContext).inflate(R.layout.block_view, viewGroup, false));
                holder.setClick(mBlockClick);
                break;
        }


        return holder;
    }

    /**
     * 商品 长按监听事件
     */
    private View.OnLongClickListener mOnLongClickListerer = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Long press reaches the listener only outside delete mode; returning false in delete
            // mode leaves the event unconsumed.
            if (!isDel()) {
                JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.block_goods);
                if(null != bean && null!= mListener){
                    mListener.onCancelClick(bean);
                }
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * 收藏 取消收藏 监听事件
     */
    protected View.OnClickListener mCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel button carries its bean under its own tag key, not under block_goods.
            JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.favor_cancel_btn);
            if (null != bean) {
                StatisticAgent.onEvent("click_goods_collection_cancel", bean.getGoods_id());
                if (menuIsOpen())
                    closeMenu();
                if(null!=mListener)
                mListener.onCancelClick(bean);
            }
        }
    };

    /**
     * 收藏 商品点击事件
     */
    protected View.OnClickListener mFavorClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.block_goods);
            // The icon view is stored as a tag so its selected style can change without rebinding
            // the row.
            ImageView goods_favor_view = (ImageView)v.getTag(R.id.block_favor_view);
            if (null != bean) {
                if (isDel) {
                    // Each tap toggles membership: with delList empty, tapping A adds it and
                    // reports true, and tapping A again removes it and reports false.
                    if (!delList.contains(bean)) {
                        delList.add(bean);
                        FavorGoodsViewHolder.setDelIconStyle(goods_favor_view,true);
                    } else {
                        delList.remove(bean);
                        FavorGoodsViewHolder.setDelIconStyle(goods_favor_view,false);
                    }
                    if (null != mListener) {
                        mListener.onDelListChanged(delList.size() > 0 ? true : false);
                    }
                } else {
                    // Only an is_jump of exactly "0" blocks navigation; a null value still
                    // navigates.
                    if(!"0".equals(bean.getIs_jump())){
                        StatisticAgent.onBlockEvent(bean.getActivityname(), bean.getServer_jsonstr(), bean.getX_record());
                        ControllerUtil.startBlockJump(bean.getGoods_jump_url(), bean);
                    }
                }
            }
        }
    };


    /**
     * 其他 block 点击事件
     */
    protected View.OnClickListener mBlockClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JPGoodsBean bean = (JPGoodsBean) v.getTag(R.id.block_goods);
            if (null != bean) {
                if(!"0".equals(bean.getIs_jump())){
                    StatisticAgent.onBlockEvent(bean.getActivityname(), bean.getServer_jsonstr(), bean.getX_record());
                    ControllerUtil.startBlockJump(bean.getGoods_jump_url(), bean);
                }

            }
        }

    };

    /**
     * Goods selected in delete mode; contains and remove go by the beans' equals, and only
     * clearDelList empties it.
     */
    protected List<JPGoodsBean> delList = new ArrayList<JPGoodsBean>();

    @Override
    public void onBindHolder(BlockViewHolder rholder, int position) {
        super.onBindHolder(rholder, position);
        // The bean is read before the type check, so position must be valid for every row type.
        JPGoodsBean bean = mData.get(position);
        if (rholder instanceof FavorGoodsViewHolder) {
            FavorGoodsViewHolder holder = ((FavorGoodsViewHolder) rholder);
            // Listeners are set again on each bind because holders are reused for different rows.
            holder.setClick(mFavorClick);
            holder.setCancelClick(mCancelClick);
            holder.setOnLongClickListener(mOnLongClickListerer);

            holder.setData(bean, isDel);
            // Selection comes from delList, so a selected row still shows as selected after
            // scrolling away and back.
            holder.setSelectViewStatus(delList.contains(bean));
        }
    }




    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()&&mMenu != slidingButtonView) {
            closeMenu();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new BlockSpanSizeLookup(gridLayoutManager));
        }
    }

    private class BlockSpanSizeLookup extends SpanSizeLookup {

        public BlockSpanSizeLookup(GridLayoutManager gridLayoutManager) {
            super(gridLayoutManager);
        }

        @Override
        public int getSpanSize(int position) {
          // Positions at or past the item count take the whole row and never reach
          // getItemViewType.
          if (position >= FavorRecyclerViewAdapter.this.getItemCount()) {
              return manager.getSpanCount();
          } else {

              int viewtype = FavorRecyclerViewAdapter.this.getItemViewType(position);
              // these block types use the default span size, all others fill the row
              switch (viewtype) {
                  case 0:
                  case 13:
                  case 16:
                  case 17:
                  case 20:
                  case 19:
                      return  super.getSpanSize(position);
                  default:
                      return manager.getSpanCount();
              }

          }

        }
    }

    List<JPGoodsBean> recommendGoods;

    //设置收藏list
    public void setFavorList(List<JPGoodsBean> list) {
        List<JPGoodsBean> blockList = new ArrayList<>();
        // A null or empty list adds nothing; with 3 favorites and 2 recommendations the list holds
        // 5 rows, and the last two are the recommendations.
        if (null != list && list.size() > 0)
            blockList.addAll(list);
        if (null != recommendGoods && recommendGoods.size() > 0)
            blockList.addAll(recommendGoods);

        setList(blockList);
        notifyDataSetChanged();
    }

    /**
     * Builds the page the same way as setFavorList, but passes it to addMore instead of replacing
     * the list.
     */
    public void addFavorMore(List<JPGoodsBean> list) {
        List<JPGoodsBean> blockList = new ArrayList<>();
        if (null != list && list.size() > 0)
            blockList.addAll(list);
        if (null != recommendGoods && recommendGoods.size() > 0)
            blockList.addAll(recommendGoods);

        addMore(blockList);
        notifyDataSetChanged();
    }
    //设置推荐列表
    public void setRecommendGoods(List<JPGoodsBean> recommendGoods) {
        // Only read by later setFavorList or addFavorMore calls; it does not refresh the current
        // list.
        this.recommendGoods = recommendGoods;
    }

    @Override
    public int getViewType(int position) {
        // The string block type decides the favorite layout; every other row uses its numeric
        // inner type as the view type.
        if ("7".equals(mData.get(position).getBlock_type())) {
            return TYPE_FAVOR;
        } else {
            return mData.get(position).getBlock_inner_type();
        }
    }

}
