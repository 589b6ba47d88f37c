/*
 * Renders the order's money breakdown by adding one OrderDetailMoneyItemView row for each detail
 * entry in the bean's MoneyBean. Below the rows sits an optional pt row showing a tag, tips and an
 * amount. The whole view hides when the bean has no MoneyBean. Both setViewInfo overloads fill the
 * view the same way, and the overload that takes a presenter also forwards taps on the rows to
 * clickCouponMoneyView.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.MoneyBean;
import com.pelvolin.ui.order.view.detail.OrderDetailMoneyItemView;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;

import java.util.List;

public class  SellOrderComfirmAmountView extends FrameLayout {
    private LinearLayout moneyLayout;
    private LinearLayout ptLy;
    private TextView pt_tags,pt_tips,pt_discount;


    public SellOrderComfirmAmountView(Context context) {
        super(context);
        init();
    }

    public SellOrderComfirmAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderComfirmAmountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        addView(LayoutInflater.from(getContext()).inflate(R.layout.sell_order_confirm_amount, this, false));

        moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
        ptLy = (LinearLayout) findViewById(R.id.orderconfirm_amount_ptLy);
        pt_tags = (TextView) findViewById(R.id.orderconfirm_pt_tag);
        pt_tips = (TextView) findViewById(R.id.orderconfirm_pt_tips);
        pt_discount = (TextView) findViewById(R.id.orderconfirm_pt_discount);
    }

    /** The height of the money block, which the pages scroll past before the title shows the price. */
    public int getRealPriceHeight() {
        // Returns the whole view's measured height, which is 0 before layout and is also the space
        // it held before being set to GONE.
        return getHeight();
    }

    public void setViewInfo(JPOrderConfirmBean orderConfirmBean) {
        MoneyBean bean = orderConfirmBean.getMoneyBean();
        if(bean == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            List<MoneyBean.DetailBean> list = bean.getDetailBeanList();
            // Rows are cleared and rebuilt only for a non-empty list. An empty or missing list
            // leaves any rows from an earlier call in place.
            if (!MiscUtils.isEmpty(list)) {
                // Clearing first keeps repeated calls from stacking rows. For example, three
                // entries passed twice still give three rows, not six.
                moneyLayout.removeAllViews();
                for (MoneyBean.DetailBean info : list) {
                    OrderDetailMoneyItemView temai = new OrderDetailMoneyItemView(getContext());
                    temai.setData(info);
                    moneyLayout.addView(temai);
                }
            }

            // The tag alone decides whether the pt row shows. Tips and amount are set without
            // their own check.
            if (!TextUtils.isEmpty(orderConfirmBean.getPtTag())) {
                ptLy.setVisibility(VISIBLE);
                pt_tags.setText(orderConfirmBean.getPtTag());
                pt_tips.setText(orderConfirmBean.getPtips());
                pt_discount.setText(orderConfirmBean.getPtAmount());
            } else {
                ptLy.setVisibility(GONE);
            }
        }
    }
    public void setViewInfo(OrderConfirmActivityPresenter mPresenter,JPOrderConfirmBean orderConfirmBean) {
        MoneyBean bean = orderConfirmBean.getMoneyBean();
        if(bean == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            List<MoneyBean.DetailBean> list = bean.getDetailBeanList();
            // Row-building rule as in the first overload. The click listener below is set only
            // when rows were built, so it stays in place from an earlier call if this call has an
            // empty list.
            if (!MiscUtils.isEmpty(list)) {
                moneyLayout.removeAllViews();
                for (MoneyBean.DetailBean info : list) {
                    OrderDetailMoneyItemView temai = new OrderDetailMoneyItemView(getContext());
                    temai.setData(info);
                    moneyLayout.addView(temai);
                }
                // The listener is on the container, so a tap anywhere in the money block forwards
                // to the presenter.
                moneyLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against a null presenter being passed in, since the listener
                        // captures whatever reference it was given.
                        if (mPresenter != null) {
                            mPresenter.clickCouponMoneyView();
                        }
                    }
                });
            }

            if (!TextUtils.isEmpty(orderConfirmBean.getPtTag())) {
                ptLy.setVisibility(VISIBLE);
                pt_tags.setText(orderConfirmBean.getPtTag());
                pt_tips.setText(orderConfirmBean.getPtips());
                pt_discount.setText(orderConfirmBean.getPtAmount());
            } else {
                ptLy.setVisibility(GONE);
            }
        }


    }
}
