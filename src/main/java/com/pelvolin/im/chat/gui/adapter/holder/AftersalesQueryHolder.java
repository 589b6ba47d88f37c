/*
 * Renders an after-sales query card: apply time, refund status, product title, joined attributes,
 * unit price, quantity, cover image and the real-price total. Views are looked up once in
 * initViews and filled per message in bindData from the message's after-sales bean. A flag view is
 * shown or hidden by the bean's source type.
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;

public class AftersalesQueryHolder implements ItemHolder<Message> {

    private Context context;
    private TextView createTime;
    private TextView status;
    private LinearLayout goodsLayout;
    private TextView goodsTitle;
    private TextView labels;
    private TextView goodsPrice;
    private TextView goodsNum;
    private ImageView goodsImage;
    private TextView total;
    private TextView flagView;
    private TextView globalFlag;

    public AftersalesQueryHolder(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return ChatResources.layout.aftersales_query_item;
    }

    @Override
    public void initViews(View itemView) {
        createTime = (TextView) itemView.findViewById(ChatResources.id.order_create_time);
        status = (TextView) itemView.findViewById(ChatResources.id.orders_status);
        goodsLayout = (LinearLayout) itemView.findViewById(ChatResources.id.mGoodsItemLayout);
        goodsTitle = (TextView) itemView.findViewById(ChatResources.id.order_list_goods_title);
        globalFlag=(TextView)itemView.findViewById(ChatResources.id.globalFlagView);
        goodsImage = (ImageView) itemView.findViewById(ChatResources.id.order_list_goods_img);
        flagView = (TextView) itemView.findViewById(ChatResources.id.flagView);
        goodsTitle = (TextView) itemView.findViewById(ChatResources.id.order_list_goods_title);
        labels = (TextView) itemView.findViewById(ChatResources.id.jp_shoppingbag_lables);
        goodsPrice = (TextView) itemView.findViewById(ChatResources.id.goods_price);
        goodsNum = (TextView) itemView.findViewById(ChatResources.id.goods_num);
        total = (TextView) itemView.findViewById(ChatResources.id.total);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void bindData(Message dataBean, int position) {
        // Every text and the image are set on each bind, so a recycled card shows nothing left
        // over from its previous message.
        IMAftersalesBean bean = dataBean.getAftersalesGood();
        createTime.setText(bean.getApplyTime());
        status.setText(bean.getRefundStatus());
        goodsTitle.setText(bean.getTitle());
        labels.setText(joinAttributes(bean.getAv_fvalue(), bean.getAv_zvalue()));
        goodsPrice.setText("¥" + bean.getCprice());
        // The quantity uses the multiplication sign, so num 2 shows "×2"; the price and the total
        // get a yen prefix.
        goodsNum.setText("×" + bean.getNum());
        //订单封面图
        GlideImageManager.getInstance().loadImage(context, bean.getImages(), 0, goodsImage);
        total.setText("¥" + bean.getReal_price());

        // Only source type 3 shows the global flag; any other value hides it, which also resets a
        // recycled card.
        int sourceType = bean.getSourceType();
        if (sourceType == 3) {
            globalFlag.setVisibility(View.VISIBLE);
        } else {
            globalFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the attribute label with the f value first, then two spaces, then the z value. "Red"
     * and "XL" give "Red  XL". Only "XL" gives "XL". Only "Red" gives "Red" plus two trailing
     * spaces. Both empty give an empty string.
     */
    private String joinAttributes(String fValue, String zValue) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(fValue)) {
            buffer.append(fValue);
            buffer.append("  ");
        }

        if (!TextUtils.isEmpty(zValue)) {
            buffer.append(zValue);
        }

        return buffer.toString();
    }
}
