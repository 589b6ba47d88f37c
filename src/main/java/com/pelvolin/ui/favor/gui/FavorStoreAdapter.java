/*
 * Shows favorited stores as a list of rows whose favorType selects a store header, shop goods, an
 * expandable "more" row or a no-sale row. Tapping a "more" row either inserts that bean's extra
 * stores into mData at the row's bound position or removes them again. hasExpandItem and
 * retractOtherExpand together keep at most one such row expanded. Each row's bound position and
 * bean are set as view tags that the click listeners read back. getItem returns exposure data
 * built from the store's server json and that of its goods, and the grid lookup makes every row
 * span the full width.
 */
package com.pelvolin.ui.favor.gui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.FavorStoreBean;
import com.pelvolin.ui.favor.bean.SubGoodsBean;
import com.pelvolin.ui.favor.view.FavorStoreViewHolder;
import com.pelvolin.ui.favor.view.StoreInfoViewHolder;
import com.pelvolin.ui.favor.view.StoreMoreViewHolder;
import com.pelvolin.ui.favor.view.StoreShopViewHolder;
import com.pelvolin.ui.goodslist.view.StoreHeaderView;
import com.pelvolin.ui.goodslist.view.recyclerview.BaseGenericRecyclerAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.bean.ExposeDataBean;

import java.util.ArrayList;
import java.util.List;

public class FavorStoreAdapter extends BaseGenericRecyclerAdapter<FavorStoreViewHolder, FavorStoreBean>{

    public static final int FAVOR_TYPE_STORE = 1;
    public static final int FAVOR_TYPE_SHOP = 2;
    public static final int FAVOR_TYPE_MORE = 3;
    public static final int FAVOR_TYPE_NO_SALE = 4;

    /**
     * Set only when the attached view is a FooterRecyclerView; while null, expand clicks skip the
     * footer count update and scroll.
     */
    FooterRecyclerView recyclerView;

    public FavorStoreAdapter(Context context, List<FavorStoreBean> list) {
        super(context, list);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        if (recyclerView instanceof FooterRecyclerView) {
            this.recyclerView = (FooterRecyclerView) recyclerView;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new StoreSpanSizeLookup(gridLayoutManager));
        }
    }

    @Override
    public Object getItem(int position) {
        return getExposeData(position);
    }

    /**
     * Shared buffer that getExposeData clears and refills on every call before building the
     * result.
     */
    private List<String> storeIds = new ArrayList<>();

    protected ExposeDataBean getExposeData(int position) {
        ExposeDataBean info = null;
        // Out of range positions, or a null mData, give null.
        if (null != mData&&position >=0 && position < mData.size()) {
            storeIds.clear();
            FavorStoreBean data = mData.get(position);
            // With an empty store json nothing is added, so the result is built from an empty
            // list; a store s with goods g1 and g2 gives [s, g1, g2].
            if (null!=data && !TextUtils.isEmpty(data.getServerJson())) {
               storeIds.add(data.getServerJson());
               if(null!=data.getGoodsList()&&data.getGoodsList().size()>0){
                   for(SubGoodsBean subGoodsBean : data.getGoodsList()){
                       storeIds.add(subGoodsBean.getServerJson());
                   }
               }
            }
            info = new ExposeDataBean(storeIds);
        }
        return info;
    }





    @Override
    public FavorStoreViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        FavorStoreViewHolder holder = null;
        switch (viewType) {
            case FAVOR_TYPE_STORE://头部
                // Store and shop rows open the bean's jump URL on click; the more row expands, and
                // no-sale rows get no listener.
                holder = new StoreInfoViewHolder(View.inflate(mContext , R.layout.favor_store_header , null));
                holder.setClick(mClick);
                break;
            case FAVOR_TYPE_SHOP://商品
                holder = new StoreShopViewHolder(View.inflate(mContext , R.layout.store_shop_view , null));
                holder.setClick(mClick);
                break;
            case FAVOR_TYPE_MORE://展开
                holder = new StoreMoreViewHolder(View.inflate(mContext , R.layout.store_more_view , null));
                holder.setExpandClick(mExpandClick);
                break;
            case FAVOR_TYPE_NO_SALE://下架
                holder = new com.pelvolin.ui.favor.view.NoSaleStoreViewHolder(View.inflate(mContext, R.layout.no_sale_store_view , null));
                break;
            default:
                // Unknown types fall back to a store info holder around a header view built in
                // code.
                holder = new StoreInfoViewHolder(new StoreHeaderView(mContext));
                break;
        }


        return holder;
    }


    private class StoreSpanSizeLookup extends SpanSizeLookup {

        public StoreSpanSizeLookup(GridLayoutManager gridLayoutManager) {
            super(gridLayoutManager);
        }

        @Override
        public int getSpanSize(int position) {
            // Both branches give the full span count, so every row fills the grid width.
            if (position > FavorStoreAdapter.this.getItemCount()) {
                return manager.getSpanCount();
            } else {
                return manager.getSpanCount();
            }

        }
    }



    /**
     * True while some "more" row has its extras inserted into mData.
     */
    boolean hasExpandItem;
    private View.OnClickListener mExpandClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //store_more
            FavorStoreBean bean = (FavorStoreBean) v.getTag(R.id.favor_store_bean);
            // The position tag was set in onBindHolder, so it is the row's index at its last bind.
            int pos = (int) v.getTag(R.id.favor_store_pos);
            if (null != bean && bean.getFavorType() == FavorStoreAdapter.FAVOR_TYPE_MORE) {
                StatisticAgent.onEvent("click_collection_storemore", "");
                List<FavorStoreBean> moremephasis = bean.getMoreFavorStoreList();
                if (bean.isExpand()) {
                    hasExpandItem = false;
                    // Extras sit directly before the more row, so a row bound at 8 with 3 extras
                    // moves back to 5.
                    mData.removeAll(moremephasis);
                    pos = pos - moremephasis.size();
                    bean.setExpand(false);
                } else {
                    if (hasExpandItem) {
                        // Removing another expanded block may shift this row up, so pos is
                        // corrected before inserting.
                        pos = retractOtherExpand(pos);
                    }
                    hasExpandItem = true;
                    bean.setExpand(true);
                    // Inserting at the row's own index places the extras above it: a row at 5 with
                    // 3 extras ends at 8, extras at 5 to 7.
                    mData.addAll(pos, moremephasis);
                }
                notifyDataSetChanged();
                if (recyclerView != null) {
                    recyclerView.setLastTotalCount(getItemCount());
                    // GridLayoutManager extends LinearLayoutManager, so this cast also holds for
                    // grid layouts; the scroll lands two rows above pos.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    linearLayoutManager.scrollToPosition(pos - 2);
                }
            }
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FavorStoreBean bean = (FavorStoreBean) v.getTag(R.id.favor_store_bean);
            // Taps with no jump URL are ignored entirely, including the statistics event.
            if (null != bean && !TextUtils.isEmpty(bean.getJumpURL())) {
               StatisticAgent.onEvent(bean.getActivityName(), "", bean.getServerJson());
               Controller.startActivityFromUri(bean.getJumpURL());
            }
        }
    };

    @Override
    public void onBindHolder(FavorStoreViewHolder holder, int position) {
        FavorStoreBean bean = mData.get(position);

        // These tags are what mExpandClick and mClick read back from the clicked view.
        holder.itemView.setTag(R.id.favor_store_pos, position);
        holder.itemView.setTag(R.id.favor_store_bean, bean);
        holder.setData(bean);
    }

    @Override
    public int getViewType(int position) {
        // favorType is used directly as the view type, matching the FAVOR_TYPE constants.
        return mData.get(position).getFavorType();
    }


    final int retractOtherExpand(int pos) {
        if (null == mData || mData.size() == 0) {
            return pos;
        }

        int index = 0;
        FavorStoreBean b = null;
        // Finds the first expanded more row; index ends at that row's position, or at the list
        // size when none is expanded.
        for (FavorStoreBean bean : mData) {
            if (bean.getFavorType() == FAVOR_TYPE_MORE && bean.isExpand()) {
                b = bean;
                break;
            }
            index++;
        }
        if (null != b) {
            List<FavorStoreBean> moremephasis = b.getMoreFavorStoreList();
            mData.removeAll(moremephasis);
            b.setExpand(false);

            // Only a clicked row after the removed block shifts: with extras at 2 to 4 and the
            // expanded row at 5, a click at 9 becomes 6.
            if (pos > index) {
                return pos - moremephasis.size();
            }
        }
        return pos;
    }


}
