/*
 * Bottom pay bar for an order detail screen. setData decides visibility from the two pay tip
 * strings, sets the pay button's label and enabled state, and renders the tips as HTML. A button
 * tap forwards the stored bean to the presenter, so setData must run before the first tap, or the
 * presenter is still null.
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
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;

public class BottomPayView extends FrameLayout implements View.OnClickListener {

    public TextView jpMonePayInfo;
    private TextView jp_shoppingbag_totalPrice;
    public TextView mGoPayBtn;
    private NewOrderDetailBean mBean;
    private OrderDetailActivityPresenter mActivityPresenter;
    private TextView payInfoTextView;
    private TextView savePrice;

    public BottomPayView(Context context) {
        super(context);
        init();
    }

    public BottomPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.sell_bottom_pay_view, null);
        this.addView(view);

        // Lookups on this view work only because the inflated layout was added just above.
        jp_shoppingbag_totalPrice = (TextView) findViewById(R.id.jp_shoppingbag_totalPrice);
        savePrice = (TextView) findViewById(R.id.savePrice);
        mGoPayBtn = (TextView) findViewById(R.id.jp_shoppingbag_bottom_gopay);
        payInfoTextView = (TextView) findViewById(R.id.payInfoTextView);
        jpMonePayInfo = (TextView) findViewById(R.id.jpMonePayInfo);

        mGoPayBtn.setOnClickListener(this);
    }

    public void setData(NewOrderDetailBean bean, OrderDetailActivityPresenter presenter) {
        mBean = bean;
        mActivityPresenter = presenter;

        // The bar is hidden only when both the top and bottom tips are empty (null or ""); either
        // one being non-empty shows it.
        if (TextUtils.isEmpty(bean.getMoneyBean().getPayTipsBean().getTop()) &&( TextUtils.isEmpty(bean.getMoneyBean().getPayTipsBean().getBottom()))) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            // The label is replaced only when getLeftTime() is 0, and the fixed fallback is used
            // when the server text is empty. Any other left time keeps the button's current text.
            if (0 == bean.getInfo().getLeftTime()) {
                if(!TextUtils.isEmpty(bean.getInfo().getPayBtn().getTxt())){
                    mGoPayBtn.setText(bean.getInfo().getPayBtn().getTxt());
                }else {
                    mGoPayBtn.setText("去付款");
                }
            }

            // Style "2" disables and "1" enables; any other value keeps the enabled state from
            // before.
            if ("2".equals(bean.getInfo().getPayBtn().getStyle())) {
                mGoPayBtn.setEnabled(false);
            } else if ("1".equals(bean.getInfo().getPayBtn().getStyle())) {
                mGoPayBtn.setEnabled(true);
            }

            // With a top tip, both tips are rendered, and bottom is passed to Html.fromHtml even
            // if empty. Without a top tip, payInfoTextView changes only when bottom is non-empty;
            // otherwise it keeps its earlier text.
            if (!TextUtils.isEmpty(bean.getMoneyBean().getPayTipsBean().getTop() )) {
                jpMonePayInfo.setVisibility(View.VISIBLE);
                jpMonePayInfo.setText(Html.fromHtml(bean.getMoneyBean().getPayTipsBean().getTop()));
                payInfoTextView.setText(Html.fromHtml(bean.getMoneyBean().getPayTipsBean().getBottom()));
            }else{
                jpMonePayInfo.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(bean.getMoneyBean().getPayTipsBean().getBottom())){
                    payInfoTextView.setText(Html.fromHtml(bean.getMoneyBean().getPayTipsBean().getBottom()));
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        mActivityPresenter.clickGoPayButton(mBean);
    }
}
