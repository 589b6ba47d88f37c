/*
 * Builds one row in code, with no layout file. On the left a weighted column holds the title and
 * the explanation; on the right a clickable text shows the action. setInfo binds a presenter and a
 * PayPurseBean and fills the texts. Taps do nothing until setInfo has run. onClick reads the bound
 * bean's signed flag to choose between the presenter's unSign and sign, and the label changes only
 * when setInfo is called again.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.orderpay.bean.PayPurseBean;
import com.pelvolin.ui.personalcenter.manager.NoSecretPaymentPresenter;

/**
 * One payment way of the password-free payment screen: its title and explanation, and a button
 * that signs it ("开通") or cancels its signing ("关闭").
 */
public class NoSecretPaymentItemView extends LinearLayout implements View.OnClickListener {

    private final TextView title;
    private final TextView explain;
    private final TextView action;
    private NoSecretPaymentPresenter presenter;
    private PayPurseBean bean;

    public NoSecretPaymentItemView(Context context) {
        this(context, null);
    }

    public NoSecretPaymentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        explain = new TextView(context);
        texts.addView(title);
        texts.addView(explain);
        // A width of 0 with weight 1 gives the text column all the width the action text leaves,
        // so long titles wrap instead of pushing the action off the row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        action = new TextView(context);
        // The row is its own listener, so the click handling lives in onClick below.
        action.setOnClickListener(this);
        addView(action);
    }

    public void setInfo(NoSecretPaymentPresenter presenter, PayPurseBean bean) {
        this.presenter = presenter;
        this.bean = bean;
        title.setText(bean.getTitle());
        explain.setText(bean.getExplain());
        // A null or empty explanation is removed from the layout, and the title then stands alone
        // in the vertically centred row.
        explain.setVisibility(TextUtils.isEmpty(bean.getExplain()) ? GONE : VISIBLE);
        // "关闭" on an already signed way means a tap cancels the signing; "开通" means a tap signs
        // it.
        action.setText(bean.is_signed() ? "关闭" : "开通");
    }

    public TextView getActionView() {
        return action;
    }

    @Override
    public void onClick(View v) {
        // This guards taps that arrive before setInfo has bound a presenter and a bean.
        if (presenter == null || bean == null) {
            return;
        }
        // The bean's is_signed value at the time of the tap picks the call, not the label text.
        if (bean.is_signed()) {
            presenter.unSign(bean);
        } else {
            presenter.sign(bean);
        }
    }
}
