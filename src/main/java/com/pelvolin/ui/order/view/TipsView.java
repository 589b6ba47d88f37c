/*
 * Banner showing a tip text with a close icon and a detail icon. The String overload renders HTML
 * tips and enables closing; closing hides the view and records the dismissal through AccountUtil.
 * The bean overload hides the close icon, fills the text from the order's timeout message and
 * shows the detail icon based on order status.
 */
package com.pelvolin.ui.order.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.utils.AccountUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;

public class TipsView extends FrameLayout implements View.OnClickListener {

    private TextView tv_sale_tips;
    private ImageView ic_close, ic_detail_sales;

    public TipsView(Context context) {
        super(context);
        init();
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // With a null parent, the layout root's layout_* attributes are not applied; addView gives
        // it this FrameLayout's default params instead.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.sell_order_list_headitem_after_tips, null);
        tv_sale_tips = (TextView) view.findViewById(R.id.tv_sale_tips);
        ic_close = (ImageView) view.findViewById(R.id.ic_close);
        ic_detail_sales = (ImageView) view.findViewById(R.id.ic_detail_sales);
        this.addView(view);
    }

    public void setData(String tips) {
        tv_sale_tips.setText(Html.fromHtml(tips));
        // The close listener is attached only here, so text set through the bean overload never
        // reacts to the close icon.
        ic_close.setOnClickListener(this);
    }

    public void setData(NewOrderDetailBean mBean) {

        if (mBean != null) {
            ic_close.setVisibility(GONE);

            // Status "16" hides the detail icon; any other status, including null, shows it.
            // getInfo() must not be null.
            if(!"16".equals(mBean.getInfo().getOrder_status())) {
                ic_detail_sales.setVisibility(VISIBLE);
            }else {
                ic_detail_sales.setVisibility(GONE);
            }
            tv_sale_tips.setText(mBean.getTimeout_msg());
        }
    }

    @Override
    public void onClick(View v) {
        // Besides hiding this instance, the flag is persisted so that code reading AccountUtil can
        // keep the tip hidden later.
        setVisibility(GONE);
        AccountUtil.setSalesTipsVisible(false);
    }
}
