/*
 * Binds each after-sales goods item into a reused goods-line view: the name, the two spec values,
 * price, count, a flag shown for one source type, and the picture loaded through Glide.
 */
package com.pelvolin.im.chat.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.view.IMOrderListGoodsItemView;

import java.util.List;

/**
 * The goods the user may apply after-sales for, one goods line each.
 */
public class AftersalesAdapter extends BaseListAdapter<IMAftersalesBean> {

    public AftersalesAdapter(Context context, List<IMAftersalesBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled view of the goods-line class is reused; any other view, or null, gets a
        // new row.
        IMOrderListGoodsItemView row = convertView instanceof IMOrderListGoodsItemView
                ? (IMOrderListGoodsItemView) convertView : new IMOrderListGoodsItemView(context);
        IMAftersalesBean goods = items.get(position);
        row.goodsName.setText(goods.getTitle());
        // The two spec values are joined by one space, so "Red" and "XL" show as "Red XL".
        row.goodsParams.setText(goods.getAv_zvalue() + " " + goods.getAv_fvalue());
        row.goodsPrice.setText("¥" + goods.getCprice());
        row.goodsNum.setText("x" + goods.getNum());
        // The flag view is shown only for sourceType 3 and set to GONE otherwise, so a reused row
        // never keeps an earlier item's flag.
        row.getGlobalFlagView().setVisibility(goods.getSourceType() == 3 ? View.VISIBLE : View.GONE);
        GlideImageManager.getInstance().loadImage(context, goods.getImages(), 0, row.goodsIcon);
        return row;
    }
}
