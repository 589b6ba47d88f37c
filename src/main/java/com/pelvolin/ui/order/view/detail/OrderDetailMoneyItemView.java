/*
 * Renders one row of a payment breakdown: an HTML title, an HTML amount, an optional HTML badge
 * and optional divider lines above and below. OrderDetailLastView creates one of these per
 * breakdown entry and calls setData on it once.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.MoneyBean;

/**
 * 订单详情-支付明细列表模块
 *
 */
public class OrderDetailMoneyItemView extends FrameLayout implements View.OnClickListener {
    private TextView tab1;
    private TextView goods_total_price;
    private TextView iconTxt;
    private View bottomLine;
    private View topLine;

    public OrderDetailMoneyItemView(Context context) {
        super(context);
        init();
    }

    public OrderDetailMoneyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailMoneyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated and added as the single child, and its views are looked up here
        // once for setData to use.
        addView(View.inflate(getContext(), R.layout.sell_order_detail_money_item, null));
        tab1 = (TextView) findViewById(R.id.tab1);
        goods_total_price = (TextView) findViewById(R.id.goods_total_price);
        iconTxt = (TextView) findViewById(R.id.icon_txt);
        topLine = findViewById(R.id.topLine);
        bottomLine = findViewById(R.id.bottomLine);
    }

    public void setData(final MoneyBean.DetailBean bean) {
        // A null entry leaves the row as the inflated layout shows it.
        if (bean != null) {
            tab1.setText(Html.fromHtml(bean.getTitle()));
            goods_total_price.setText(Html.fromHtml(bean.getDesc()));
            // An empty badge text hides the badge, so no blank label takes up space.
            if (!TextUtils.isEmpty(bean.getIcon_txt())) {
                iconTxt.setVisibility(VISIBLE);
                iconTxt.setText(Html.fromHtml(bean.getIcon_txt()));
            } else {
                iconTxt.setVisibility(GONE);
            }

            // The line code works as two flags: 1 shows the top line, 2 the bottom line, 3 both
            // and 0 neither. Any other value leaves both lines as they were.
            switch (bean.line) {
                case 0:
                    topLine.setVisibility(GONE);
                    bottomLine.setVisibility(GONE);
                    break;
                case 1:
                    topLine.setVisibility(VISIBLE);
                    bottomLine.setVisibility(GONE);
                    break;
                case 2:
                    topLine.setVisibility(GONE);
                    bottomLine.setVisibility(VISIBLE);
                    break;
                case 3:
                    topLine.setVisibility(VISIBLE);
                    bottomLine.setVisibility(VISIBLE);
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
    }
}
