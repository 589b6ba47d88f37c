/*
 * Shows followed stores as one flat list in which each bean's favor type picks its row: a store
 * header, a shop row, a "more" row or a no-sale row. Tapping a store or shop row logs the tap and
 * opens the bean's jump URL. Tapping a "more" row splices that bean's extra stores into the shared
 * mData, or removes them again, and keeps at most one such group open. onBindHolder stores each
 * row's position and bean as view tags, and the click listeners read them back. getItem supplies
 * exposure data built from the store's server JSON and its goods' JSON strings.
 */
package com.pelvolin.ui.favor.gui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.Controller;
import com.base.ib.statist.bean.ExposeDataBean;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.FavorStoreBean;
import com.pelvolin.ui.favor.bean.SubGoodsBean;
import com.pelvolin.ui.favor.view.FavorStoreViewHolder;
import com.pelvolin.ui.favor.view.NoSaleStoreViewHolder;
import com.pelvolin.ui.favor.view.StoreInfoViewHolder;
import com.pelvolin.ui.favor.view.StoreMoreViewHolder;
import com.pelvolin.ui.favor.view.StoreShopViewHolder;
import com.pelvolin.ui.goodslist.view.StoreHeaderView;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏店铺单栏
 */
public class FavorStoreViewAdapter extends BaseRecyclerViewViewAdapter<FavorStoreViewHolder, FavorStoreBean> {
    /**
     * Each bean's favor type is returned as its view type, so these values pick the row layout in
     * onCreateHolder; any other value falls to the default header row.
     */
    public static final int FAVOR_TYPE_STORE = 1;
    public static final int FAVOR_TYPE_SHOP = 2;
    public static final int FAVOR_TYPE_MORE = 3;
    public static final int FAVOR_TYPE_NO_SALE = 4;

    /**
     * True while some "more" row has its extra stores spliced into mData; expanding another group
     * first collapses the open one through retractOtherExpand.
     */
    private boolean hasExpandItem;

    /**
     * Scratch list used by getExposeData: it is cleared and refilled on every call, then handed to
     * the new ExposeDataBean.
     */
    private List<String> storeIds = new ArrayList<>();

    /**
     * Kept only when the host is a FooterRecyclerView; the expand listener uses it to pass the new
     * total count and to scroll after a change.
     */
    private FooterRecyclerView recyclerView;

    public FavorStoreViewAdapter(Context context, List<FavorStoreBean> list) {
        super(context, list);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof FooterRecyclerView) {
            this.recyclerView = ((FooterRecyclerView) recyclerView);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mGirdlLayoutManager = (GridLayoutManager) layoutManager;
            // Replaces whatever span lookup the grid had, so spans follow StoreSpanSizeLookup.
            mGirdlLayoutManager.setSpanSizeLookup(new StoreSpanSizeLookup(mGirdlLayoutManager));
        }
    }

    private class StoreSpanSizeLookup extends HeaderFooterGridSizeLookup {

        public StoreSpanSizeLookup(GridLayoutManager manager) {
            super(manager);
        }

        @Override
        public int getSpanSize(int position) {
            // Both branches return the full span count, so every row fills the grid's whole width
            // and the grid lays rows out as a single column.
            return position > getItemCount() ? manager.getSpanCount() : manager.getSpanCount();
        }
    }

    @Override
    public Object getItem(int position) {
        return getExposeData(position);
    }

    /**
     * 曝光数据为店铺的serverJson,如果有推荐商品，则数组同时也包含推荐商品的server_jsonstr
     */
    protected ExposeDataBean getExposeData(int position) {
        ExposeDataBean mExposeDataBean = null;
        // An out-of-range position or a null list gives null instead of a bean.
        if (mData != null && position >= 0 && position < mData.size()) {
            storeIds.clear();
            FavorStoreBean bean = mData.get(position);
            // A null bean or empty server JSON yields an ExposeDataBean over an empty list.
            // Otherwise the store's JSON comes first and each recommended goods item follows, so a
            // store with 2 goods gives 3 strings.
            if (bean != null && !TextUtils.isEmpty(bean.getServerJson())) {
                storeIds.add(bean.getServerJson());
                if (bean.getGoodsList() != null && bean.getGoodsList().size() > 0) {
                    for (SubGoodsBean subGoodsBean : bean.getGoodsList()) {
                        storeIds.add(subGoodsBean.getServer_jsonstr());
                    }

                }
            }
            mExposeDataBean = new ExposeDataBean(storeIds);
        }
        return mExposeDataBean;
    }

    @Override
    public FavorStoreViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        FavorStoreViewHolder holder;
        switch (viewType) {
            // Store and shop rows get the open-store listener, the more row gets the expand
            // listener, and the no-sale row gets neither.
            case FAVOR_TYPE_STORE:
                holder = new StoreInfoViewHolder(View.inflate(mContext, R.layout.favor_store_header, null));
                holder.setClick(mClick);
                break;
            case FAVOR_TYPE_SHOP:
                holder = new StoreShopViewHolder(View.inflate(mContext, R.layout.store_shop_view, null));
                holder.setClick(mClick);
                break;
            case FAVOR_TYPE_MORE:
                holder = new StoreMoreViewHolder(View.inflate(mContext, R.layout.store_more_view, null));
                holder.setExpandClick(mExpandClick);
                break;
            case FAVOR_TYPE_NO_SALE:
                holder = new NoSaleStoreViewHolder(View.inflate(mContext, R.layout.no_sale_store_view, null));
                break;
            // Unknown favor types still get a row, built on a StoreHeaderView.
            default:
                holder = new StoreInfoViewHolder(new StoreHeaderView(mContext));
                break;
        }

        return holder;
    }

    @Override
    public void onBindHolder(FavorStoreViewHolder holder, int position) {
        FavorStoreBean bean = mData.get(position);
        // The click listeners only receive the view, so position and bean travel as tags; the
        // position tag is reset on every bind because expanding and collapsing shift rows.
        holder.itemView.setTag(R.id.favor_store_pos, position);
        holder.itemView.setTag(R.id.favor_store_bean, bean);
        holder.setData(bean);
    }

    @Override
    public int getViewType(int position) {
        return mData.get(position).getFavorType();
    }

    private View.OnClickListener mExpandClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FavorStoreBean storeBean = (FavorStoreBean) v.getTag(R.id.favor_store_bean);
            int pos = (int) v.getTag(R.id.favor_store_pos);
            if (storeBean != null && storeBean.getFavorType() == FAVOR_TYPE_MORE) {
                StatistFacade.logEventWithLabel("click_collection_storemore", "");
                List<FavorStoreBean> moreData = storeBean.getMoreFavorStoreList();
                // Collapse: the extras sit just above the more row, so removing them moves it up
                // by their count. Example: a more row tagged 8 with 3 extras goes back to 5.
                if (storeBean.isExpand()) {
                    hasExpandItem = false;
                    mData.removeAll(moreData);
                    storeBean.setExpand(false);
                    pos = pos - moreData.size();

                } else {
                    // Expand: the extras are inserted at the more row's own position, pushing it
                    // below them, so a more row at 5 with 3 extras puts them at 5 to 7 and the row
                    // at 8. Collapsing another open group first can lower pos.
                    if (hasExpandItem) {
                        pos = retractOtherExpand(pos);
                    }
                    hasExpandItem = true;
                    storeBean.setExpand(true);
                    mData.addAll(pos, moreData);
                }
                // After a full refresh, the footer list gets the new total and the list scrolls to
                // two rows above pos.
                notifyDataSetChanged();
                if (recyclerView != null) {
                    recyclerView.setLastTotalCount(getItemCount());
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPosition(pos - 2);
                }
            }
        }
    };

    //收起其他展开
    private int retractOtherExpand(int pos) {
        // Finds the first expanded more row, removes its extras and clears its flag, then returns
        // pos adjusted for the removal. index counts the rows before that more row, and its extras
        // sit above it, so they shift pos only when pos > index. Example: an open row at 10 with 4
        // extras and a click at 15 give 11, while a click at 3 stays 3.
        if (mData != null && mData.size() > 0) {
            Iterator<FavorStoreBean> iterator = mData.iterator();
            FavorStoreBean temp = null;
            int index = 0;
            while (iterator.hasNext()) {
                FavorStoreBean favorStoreBean = iterator.next();
                if (favorStoreBean.getFavorType() == FAVOR_TYPE_MORE && favorStoreBean.isExpand()) {
                    temp = favorStoreBean;
                    break;
                }
                index += 1;
            }
            if (temp != null) {
                mData.removeAll(temp.getMoreFavorStoreList());
                temp.setExpand(false);
                if (pos > index) {
                    pos = pos - temp.getMoreFavorStoreList().size();
                }
            }
        }
        return pos;
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FavorStoreBean storeBean = (FavorStoreBean) v.getTag(R.id.favor_store_bean);
            // Rows without a jump URL ignore taps. Otherwise a timed event carrying the store's
            // server JSON and a click event carrying the store id are logged before the URL is
            // opened.
            if (storeBean != null && !TextUtils.isEmpty(storeBean.getJumpURL())) {
                StatistFacade.logTimedEvent(storeBean.getActivityName(), "", storeBean.getServerJson());
                StatistFacade.logEventWithLabel("click_favorite_store", storeBean.getStore_id());
                Controller.startActivityByUrl(storeBean.getJumpURL());
            }
        }
    };
}
