/*
 * Builds the payment-choice block of an order detail page, with a money-bag row above a pay-method
 * list. setData must run before either child calls back, because changePayType and onCheck read
 * the presenter and bean it stores. The layout listens to both children. Under jpPurse status 1000
 * it keeps the money bag and a pay method mutually exclusive. Under status 1003 both can be
 * selected and the list tips are shown instead. The chosen pay type lives in the presenter, not in
 * this view.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.List;

public class PayTypeLayout extends LinearLayout implements OrderDetailMoneyBagItemView.OnMoneyBagCheckListener, PayListChoiceView.OnChoiceChangeListener {
    public OrderDetailMoneyBagItemView getMoneyBagItemView() {
        return moneyBagItemView;
    }

    public PayListChoiceView getPayListChoiceView() {
        return mPayListChoiceView;
    }

    private OrderDetailMoneyBagItemView moneyBagItemView;
    private PayListChoiceView mPayListChoiceView;
    private OrderDetailActivityPresenter mActivityPresenter;
    private NewOrderDetailBean detailBean;

    public PayTypeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PayTypeLayout(Context context) {
        super(context);
        init();
    }

    public PayTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        moneyBagItemView = new OrderDetailMoneyBagItemView(getContext());
        mPayListChoiceView = new PayListChoiceView(getContext());
        addView(moneyBagItemView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(mPayListChoiceView, params);
    }

    public void setData(NewOrderDetailBean bean, OrderDetailActivityPresenter presenter) {
        mActivityPresenter = presenter;
        this.detailBean = bean;

        // The pay-method list appears only when the order offers at least one pay way and its
        // status code is "1"; otherwise it is hidden and no change listener is attached to it.
        if (bean.getExtra().getPay_way_list().size() != 0 && bean.getStatus().getCode().equals("1")) {
            mPayListChoiceView.setVisibility(VISIBLE);
            List<MethodBean> items = SellUtils.getInstance().getSupportList(bean.getExtra().getPay_way_list(), getContext());
            String payType = SellUtils.getInstance().getNowSupportPayType(items, bean.getPay().getPay_type());
            // The presenter's pay type is filled only while empty, so a type already chosen
            // survives a later setData, while the list itself still preselects the bean-derived
            // type.
            if (TextUtils.isEmpty(mActivityPresenter.getPayType())) {
                mActivityPresenter.setPayType(payType);
            }
            mPayListChoiceView.setOrderDetailPayListData(items, payType);
            mPayListChoiceView.setOnChangeListener(this);
        } else {
            mPayListChoiceView.setVisibility(GONE);
        }
        moneyBagItemView.setData(bean, presenter);
        // With the money bag already checked under status 1000, the list selection is cleared and
        // its info line hidden, matching the exclusion that onCheck enforces later.
        if (moneyBagItemView.isCheckMoneyBag() && bean.getPay().getJpPurse().getStatus() == 1000) {
            setNotConcatPayView(true);
            mPayListChoiceView.getPayListInfoTextView().setVisibility(GONE);
        }

        // Three cases for the info line: status 1003 with the money bag checked shows the purse
        // tips and restores the last list selection; otherwise a remaining amount is shown if
        // present; otherwise the text is cleared so text from an earlier bind does not linger.
        if (moneyBagItemView.isCheckMoneyBag() && bean.getPay().getJpPurse().getStatus() == 1003) {
            mPayListChoiceView.getPayListInfoTextView().setText(bean.getPay().getJpPurse().getPayListTips());
            mPayListChoiceView.setLastSelect();
        } else if (bean.getMoneyBean() != null && !TextUtils.isEmpty(bean.getMoneyBean().getObligation_amount())) {
            String price = "还需支付：" + "¥" + bean.getMoneyBean().getObligation_amount();
            SpannableString priceSpan = new SpannableString(price);
            TextAppearanceSpan priceUnitSpan = new TextAppearanceSpan(getContext(), R.style.unit_text_style);
            // Offsets rely on the five-character prefix: for amount "12.50" the text has length
            // 11, so the unit style covers index 5 (the ¥) and the amount style covers 6 to 11.
            priceSpan.setSpan(priceUnitSpan, 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextAppearanceSpan priceDataSpan = new TextAppearanceSpan(getContext(), R.style.amount_text_style);
            priceSpan.setSpan(priceDataSpan, 6, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPayListChoiceView.getPayListInfoTextView().setText(priceSpan);
        } else {
            mPayListChoiceView.getPayListInfoTextView().setText("");
        }
        moneyBagItemView.setOnMoneyBagCheckListener(this);
    }

    @Override
    public void changePayType(String payType, boolean hasUpdate) {
        // The presenter is updated first; then, under status 1000, picking a method unchecks a
        // checked money bag.
        mActivityPresenter.changePayType(payType, hasUpdate);
        if (detailBean.getPay().getJpPurse().getStatus() == 1000 && moneyBagItemView.isCheckMoneyBag()) {
            setNotConcatPayView(false);
        }

    }

    private void setNotConcatPayView(boolean notSelectPayList) {
        if (notSelectPayList) {
            mPayListChoiceView.setNotSelect();
        } else {
            moneyBagItemView.setMoneybagSelected(false);
        }

    }

    @Override
    public void onCheck(boolean isCheck) {
        // Outside status 1003, checking the money bag clears the list selection and unchecking
        // restores the previous one; at 1003 both stay selected together.
        if (detailBean.getPay().getJpPurse().getStatus() != 1003) {
            if (isCheck) {
                setNotConcatPayView(true);
            } else {
                mPayListChoiceView.setLastSelect();
            }
        }
        // Info-line visibility is inverted between the statuses: hidden while checked at 1000,
        // shown only while checked at 1003, and untouched for any other status.
        if (detailBean.getPay().getJpPurse().getStatus() == 1000) {
            mPayListChoiceView.getPayListInfoTextView().setVisibility(isCheck ? GONE : VISIBLE);
        } else if (detailBean.getPay().getJpPurse().getStatus() == 1003) {
            mPayListChoiceView.getPayListInfoTextView().setVisibility(isCheck ? VISIBLE : GONE);
        }
    }
}
