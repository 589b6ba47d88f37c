/*
 * Binds a single after-sales product row in the chat list. initViews finds the image, price, name,
 * attributes and quantity views, and bindData fills them from the message's after-sales goods
 * bean.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;

public class AftersalesGoodsHolder implements ItemHolder<Message> {

    private Context context;
    private Message message;
    private ImageView goodsIcon;
    private TextView goodsPrice;
    private TextView goodsName;
    private TextView goodsParams;
    private TextView goodsNum;

    public AftersalesGoodsHolder(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.aftersales_goods_item;
    }

    @Override
    public void initViews(View itemView) {
        goodsIcon = (ImageView) itemView.findViewById(ChatResources.id.goods_icon);
        goodsPrice = (TextView) itemView.findViewById(ChatResources.id.goods_price);
        goodsName = (TextView) itemView.findViewById(ChatResources.id.goods_name);
        goodsParams = (TextView) itemView.findViewById(ChatResources.id.goods_params);
        goodsNum = (TextView) itemView.findViewById(ChatResources.id.goods_num);
    }

    @Override
    public void setListeners() {

    }

    /**
     * Keeps the message in a field. The target views are found in initViews, so that must run
     * before this.
     */
    @Override
    public void bindData(Message dataBean, int position) {
        message = dataBean;
        IMAftersalesBean bean = message.getAftersalesGood();
        // With no goods bean, the views keep whatever an earlier binding of this holder set.
        if (bean != null) {
            GlideImageManager.getInstance().loadImage(context, bean.getImages(), 0, goodsIcon);
            goodsPrice.setText("¥" + bean.getCprice());
            goodsName.setText(bean.getTitle());
            // Attributes print the z value before the f value, one space apart; the quantity gets
            // an "x" prefix, so a num of 2 shows "x2".
            goodsParams.setText(bean.getAv_zvalue() + " " + bean.getAv_fvalue());
            goodsNum.setText("x" + bean.getNum());
        }
    }
}
