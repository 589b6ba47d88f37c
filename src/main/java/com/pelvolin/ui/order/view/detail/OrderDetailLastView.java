/*
 * Renders the closing section of an order detail screen: price breakdown rows, total and amount
 * tips, creation time, payment method and order number, plus a button that copies the order
 * number. init inflates the layout once and caches its views. setData fills those views and keeps
 * the bean and presenter, which onClick later reads, so setData must run before the copy button is
 * tapped.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.MoneyBean;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;

import java.util.List;

/**
 * 订单详情-最后的信息列表模块
 *
 */
public class OrderDetailLastView extends FrameLayout implements View.OnClickListener {
    private LinearLayout moneyLayout;
    private TextView create_time;
    private TextView pay_type_name;
    private TextView orderconfirm_realprice;
    private TextView jpMoneyPayTextView;

    /**
     * Kept from the latest setData call for use in onClick; it is null until then.
     */
    private NewOrderDetailBean detailBean;

    private OrderDetailActivityPresenter activityPresenter;
    private View jpMoneyline;
    private TextView order_no;
    private TextView copyButton;

    public OrderDetailLastView(Context context) {
        super(context);
        init();
    }

    public OrderDetailLastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailLastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_order_detail_laster_info, null));
        moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
        orderconfirm_realprice = (TextView) findViewById(R.id.orderconfirm_realprice);
        jpMoneyPayTextView = (TextView) findViewById(R.id.jpMoneyPayTextView);
        jpMoneyline = findViewById(R.id.jpMoneyline);

        create_time = (TextView) findViewById(R.id.create_time);
        pay_type_name = (TextView) findViewById(R.id.pay_type_name);
        order_no = (TextView) findViewById(R.id.order_no);
        copyButton = (TextView) findViewById(R.id.copyButton);
        // The view itself handles the copy button and dispatches on the view id in onClick.
        copyButton.setOnClickListener(this);
    }

    public void setData(final NewOrderDetailBean bean, final OrderDetailActivityPresenter activityPresenter) {
        this.activityPresenter = activityPresenter;
        this.detailBean = bean;
        List<MoneyBean.DetailBean> list = bean.getMoneyBean().getDetailBeanList();
        // Rows are rebuilt only when MiscUtils.isEmpty reports entries; otherwise the money layout
        // keeps its current children.
        if (!MiscUtils.isEmpty(list)) {
            moneyLayout.removeAllViews();
            for (MoneyBean.DetailBean b : list) {
                OrderDetailMoneyItemView m = new OrderDetailMoneyItemView(getContext());
                m.setData(b);
                moneyLayout.addView(m);
            }
        }
        // The total tip and its divider line share visibility, so an empty tip hides both. The tip
        // is rendered as HTML.
        if (!TextUtils.isEmpty(bean.getMoneyBean().getTotalTips())) {
            orderconfirm_realprice.setVisibility(VISIBLE);
            jpMoneyline.setVisibility(VISIBLE);
            orderconfirm_realprice.setText(Html.fromHtml(bean.getMoneyBean().getTotalTips()));
        } else {
            orderconfirm_realprice.setVisibility(GONE);
            jpMoneyline.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(bean.getMoneyBean().getAmountTips())) {
            jpMoneyPayTextView.setVisibility(VISIBLE);
            jpMoneyPayTextView.setText(Html.fromHtml(bean.getMoneyBean().getAmountTips()));
        } else {
            jpMoneyPayTextView.setVisibility(GONE);
        }

        // Each label is a fixed Chinese prefix followed by the raw bean value, and string
        // concatenation would show a null value as the text null.
        create_time.setText("下单时间:  " + bean.getInfo().getCreate_time());
        pay_type_name.setText("支付方式:  " + bean.getPay().getPay_type_name());
        order_no.setText("订单编号:  " + bean.getInfo().getOrder_no());
    }

    @Override
    public void onClick(View v) {
        // Copying uses the stored bean, so it copies the order number from the last setData call
        // and then confirms with a short toast.
        if (v.getId() == R.id.copyButton) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(detailBean.getInfo().getOrder_no());
            ToastUtil.showShortToast("复制成功");
        } else if (v.getId() == R.id.tab2) {
            activityPresenter.clickPostageButton(detailBean);
        }
    }
}
