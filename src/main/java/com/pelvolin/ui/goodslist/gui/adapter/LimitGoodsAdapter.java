/*
 * Shows flash-sale goods in a RecyclerView with a single row type. Each row is a LimitBuyLongView
 * created in code and bound to one LimitGoodsBean from the base adapter's mData. Both the picture
 * and the whole row are wired to open the detail page built by detailUrl.
 */
package com.pelvolin.ui.goodslist.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.limitbuy.LimitBuyLongView;

import java.util.ArrayList;

/**
 * The goods of one flash-sale (last chance) tab, one LimitBuyLongView a row. A tap on the picture
 * or the row opens the goods' detail page.
 */
public class LimitGoodsAdapter extends BaseRecyclerViewViewAdapter<RecyclerView.ViewHolder, LimitGoodsBean> {

    private static final int TYPE_GOODS = 0;

    public LimitGoodsAdapter(Context context) {
        super(context, new ArrayList<LimitGoodsBean>());
    }

    @Override
    public int getViewType(int position) {
        return TYPE_GOODS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LimitBuyLongView itemView = new LimitBuyLongView(mContext);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder needs no fields of its own, because binding reaches the row through
        // holder.itemView. The empty anonymous subclass is there because RecyclerView.ViewHolder
        // is abstract.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        final LimitGoodsBean goods = mData.get(position);
        LimitBuyLongView itemView = (LimitBuyLongView) holder.itemView;
        itemView.bind(goods, position);
        // Only the last row hides its bottom line: with 5 goods, positions 0 to 3 show it and
        // position 4 does not.
        itemView.setBottomLineVisible(position < mData.size() - 1);
        // A new listener is made on each bind and captures this row's goods, so a recycled row
        // opens the goods it shows now rather than the ones it showed before.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoods(goods);
            }
        };
        itemView.setPicClick(open);
        itemView.setItemClick(open);
    }

    /** The goods' detail page (route 22, the goods id as its content; route 37 is the picture gallery). */
    static String detailUrl(LimitGoodsBean goods) {
        // With no goods or no goods id there is no detail page, and openGoods then does nothing.
        if (goods == null || TextUtils.isEmpty(goods.getGoods_id())) {
            return null;
        }
        return "qimi://pelvolin?type=22&content=" + goods.getGoods_id();
    }

    private static void openGoods(LimitGoodsBean goods) {
        String url = detailUrl(goods);
        if (url != null) {
            GoodsListUtils.openUrl(url);
        }
    }
}
