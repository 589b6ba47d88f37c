/*
 * Inflates and binds one goods row of an order-list item: image, tagged title, unit price,
 * quantity, a combined label line and an optional seven-day-return badge. setDataInfo refills
 * every one of these from a GoodsBean on each call. The image is loaded through GlideImageManager
 * with the passed Activity.
 */
package com.pelvolin.ui.order.view.taborder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.view.GoodsTitleWithTagsView;
import com.pelvolin.ui.pintuan.view.IconTextView;

public class TabOrderListGoodsItemView extends FrameLayout {

    public GoodsTitleWithTagsView order_list_goods_title;
    public TextView goods_price;
    public TextView goods_num;
    public TextView jp_shoppingbag_lables;
    public TextView customer_service;
    public ImageView imageView;
    public IconTextView sevenFlagTextView;
    private TextView checkOrderButton;
    private TextView[] buttons;


    public TabOrderListGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TabOrderListGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabOrderListGoodsItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Lookups below search this FrameLayout, so the inflated layout must be added as its child
        // first.
        addView(View.inflate(getContext(), R.layout.sell_tab_order_list_goods_item, null));
        order_list_goods_title = (GoodsTitleWithTagsView) findViewById(R.id.order_list_goods_title);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_num = (TextView) findViewById(R.id.goods_num);
        jp_shoppingbag_lables = (TextView) findViewById(R.id.jp_shoppingbag_lables);
        customer_service = (TextView) findViewById(R.id.customer_service);
        imageView = (ImageView) findViewById(R.id.order_list_goods_img);
        sevenFlagTextView = (IconTextView) findViewById(R.id.sevenFlagTextView);
        checkOrderButton = (TextView) findViewById(R.id.checkOrderButton);
        buttons = new TextView[]{checkOrderButton,customer_service};
    }

    public void setDataInfo(Activity activity, NewOrderItemBean.GoodsBean bean) {
        // Price and quantity get ¥ and × prefixes on the raw bean values; price "59.9" with num 2
        // shows as "¥59.9" and "×2".
        goods_price.setText("¥" + bean.getCprice());
        goods_num.setText("×" + bean.getNum());
        jp_shoppingbag_lables.setText(getLableTextArrs(bean.getAv_zvalue(), bean.getAv_fvalue()));
        GlideImageManager.getInstance().loadImage(activity, bean.getImages(), 0, imageView);
        // The badge shows only when the flag is exactly 1; any other value hides it, which also
        // clears a badge left from an earlier binding.
        if (bean.getIsSupport7DayRefund() == 1) {
            sevenFlagTextView.setVisibility(VISIBLE);
            sevenFlagTextView.showIcon("7天退货", "#ffffff", "", "#ff464e");
        } else {
            sevenFlagTextView.setVisibility(GONE);
        }
        order_list_goods_title.setData(bean.getGoodsTags(), bean.getTitle());
    }

    /**
     * Joins the two values with two spaces, skipping empty or null ones: ("Red", "XL") gives "Red
     * XL", ("", "XL") gives "XL", ("Red", null) keeps the trailing spaces as "Red  ", and both
     * empty give "".
     */
    private String getLableTextArrs(String brandName, String goodSize) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(brandName)) {
            sb.append(brandName).append("  ");
        }
        if (!TextUtils.isEmpty(goodSize)) {
            sb.append(goodSize);
        }
        return sb.toString();
    }
}
