/*
 * Shows one row of the discount breakdown, which OrderConfirmCouponView creates for each
 * MoneyBean.DetailBean. Each row has a title, a description and an optional icon label, all
 * rendered from HTML.
 */
package com.pelvolin.ui.orderpay.view.coupon;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.MoneyBean;

public class OrderConfirmSubItemView extends FrameLayout implements View.OnClickListener{
    private TextView tab1, goods_total_price,iconTxt;
    public OrderConfirmSubItemView(Context context) {
        super(context);
        init();
    }

    public OrderConfirmSubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderConfirmSubItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated and then added, so the lookups below find the row's children.
        View view = View.inflate(getContext(), R.layout.sell_order_confirm_money_item, null);
        addView(view);
        tab1 = (TextView) findViewById(R.id.tab1);
        goods_total_price = (TextView) findViewById(R.id.goods_total_price);
        iconTxt = (TextView) findViewById(R.id.icon_txt);
    }

    public void setData(MoneyBean.DetailBean bean){
        // A null bean leaves the views as inflated. Otherwise the icon label is hidden when its
        // text is empty and is shown with HTML applied when it is not.
        if (bean != null){
            tab1.setText(Html.fromHtml(bean.getTitle()));
            goods_total_price.setText(Html.fromHtml(bean.getDesc()));

            if (!TextUtils.isEmpty(bean.getIcon_txt())){
                iconTxt.setVisibility(VISIBLE);
                iconTxt.setText(Html.fromHtml(bean.getIcon_txt()));
            }else{
                iconTxt.setVisibility(GONE);
            }
        }

    }
    @Override
    public void onClick(View v) {

    }
}
