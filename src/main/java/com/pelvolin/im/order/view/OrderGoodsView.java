/*
 * Inflates one goods row and fills it from either of two order beans. Each setData overload
 * reduces its bean to plain strings and passes them to show. show loads the picture with
 * GlideImageManager and writes the title, the second line, the price and the count. The card flag
 * only decides whether an order number is passed on.
 */
package com.pelvolin.im.order.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.im.R;
import com.pelvolin.im.order.bean.NewOrderItemBean;
import com.pelvolin.im.order.bean.SellGoodsBean;

/**
 * One goods line of an order: picture, title, the chosen options, price and number. In a chat
 * card (card true) the order number stands under the title instead of the options.
 */
public class OrderGoodsView extends RelativeLayout {

    private final ImageView goodsImage;
    private final TextView titleView;
    private final TextView paramsView;
    private final TextView priceView;
    private final TextView numView;

    /**
     * Forwards to the Context constructor, since an Activity is a Context.
     */
    public OrderGoodsView(Activity activity) {
        this((Context) activity);
    }

    public OrderGoodsView(Context context) {
        super(context);
        View.inflate(context, R.layout.im_order_goods_view, this);
        goodsImage = (ImageView) findViewById(R.id.order_list_goods_img);
        titleView = (TextView) findViewById(R.id.order_goods_title);
        paramsView = (TextView) findViewById(R.id.order_goods_params);
        priceView = (TextView) findViewById(R.id.order_goods_price);
        numView = (TextView) findViewById(R.id.order_goods_num);
    }

    /**
     * info is read only when card is true. Price and number are passed on from the bean as they
     * are.
     */
    public void setData(NewOrderItemBean.GoodsBean goods, NewOrderItemBean.InfoBean info, Activity activity, boolean card) {
        show(activity, goods.getImages(), goods.getTitle(), goods.getAv_zvalue(), goods.getAv_fvalue(),
                goods.getCprice(), goods.getNum(), card ? info.getOrder_no() : null);
    }

    public void setData(SellGoodsBean goods, Context context, boolean card) {
        // The sku's cprice is used when a sku is present, and goods_price otherwise. The numeric
        // count becomes text, so 2 gives "2".
        String price = goods.getSku() != null ? goods.getSku().getCprice() : goods.getGoods_price();
        show(context, goods.getImages(), goods.getGoods_title(), goods.getAv_zvalue(), goods.getAv_fvalue(),
                price, String.valueOf(goods.getNum()), card ? goods.getOrder_no() : null);
    }

    private void show(Context context, String image, String title, String zvalue, String fvalue,
                      String price, String num, String orderNo) {
        GlideImageManager.getInstance().loadImage(context, image, 0, goodsImage);
        titleView.setText(title);
        // A card whose order number is empty shows the options line instead, just like a row that
        // is not a card.
        if (!TextUtils.isEmpty(orderNo)) {
            paramsView.setText("订单号：" + orderNo);
        } else {
            paramsView.setText(join(zvalue, fvalue));
        }
        // A null price or number leaves only the prefix, "¥" or "x"; a price of "12.50" shows as
        // "¥12.50".
        priceView.setText("¥" + (price == null ? "" : price));
        numView.setText("x" + (num == null ? "" : num));
    }

    /**
     * Joins the two option values with two spaces and skips empty ones: "Red" and "XL" give "Red
     * XL", "" and "XL" give "XL", and two empty values give "".
     */
    private static String join(String a, String b) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(a)) {
            sb.append(a);
        }
        if (!TextUtils.isEmpty(b)) {
            if (sb.length() > 0) {
                sb.append("  ");
            }
            sb.append(b);
        }
        return sb.toString();
    }
}
