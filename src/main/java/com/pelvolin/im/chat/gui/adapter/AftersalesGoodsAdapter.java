/*
 * Renders each after-sales goods bean as a list row with icon, title, spec values, price and
 * quantity, reusing rows through a view holder kept in the row's tag. The list and context come
 * from BaseListAdapter, which supplies count and item lookup.
 */
package com.pelvolin.im.chat.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.order.bean.NewOrderItemBean;

import java.util.List;

/**
 * 售后的商品的适配器
 *
 */
public class AftersalesGoodsAdapter  extends BaseListAdapter<NewOrderItemBean.GoodsBean> {



    public AftersalesGoodsAdapter(Context context, List<NewOrderItemBean.GoodsBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag; recycled rows skip these lookups.
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = View.inflate(context, ChatResources.layout.aftersales_goodlist_item, null);
            holder.goodsIcon = (ImageView) convertView.findViewById(ChatResources.id.goods_icon);
            holder.goodsName = (TextView) convertView.findViewById(ChatResources.id.goods_name);
            holder.goodsParams = (TextView) convertView.findViewById(ChatResources.id.goods_params);
            holder.goodsPrice = (TextView) convertView.findViewById(ChatResources.id.goods_price);
            holder.goodsNum = (TextView) convertView.findViewById(ChatResources.id.goods_num);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        NewOrderItemBean.GoodsBean goods = items.get(position);

        holder.goodsName.setText(goods.getTitle());
        // The two spec values are joined with one space in z-then-f order; a null value shows as
        // the text "null" through string concatenation.
        holder.goodsParams.setText(goods.getAv_zvalue() + " " + goods.getAv_fvalue());
        holder.goodsPrice.setText("¥" + goods.getCprice());
        holder.goodsNum.setText("x" + goods.getNum());

        GlideImageManager.getInstance().loadImage(context, goods.getImages(), 0, holder.goodsIcon);

        return convertView;

    }

    /**
     * Caches the five child views of one row so getView only binds data.
     */
    static class GoodsViewHolder {
        ImageView goodsIcon;
        TextView goodsName;
        TextView goodsParams;
        TextView goodsPrice;
        TextView goodsNum;
    }
}
