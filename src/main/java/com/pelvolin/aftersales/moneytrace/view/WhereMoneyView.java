/*
 * Shows where a refund goes. init inflates the layout and finds its views, and setInfoViews fills
 * in the amount, a "退至" destination line whose destination part is a link, the step timeline
 * through SellFlowView, and an optional refund tip. The link target is stored as the destination
 * view's tag, and the single shared clickableSpan reads it at click time, so a tap opens the URL
 * of the most recently set bean.
 */
package com.pelvolin.aftersales.moneytrace.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.moneytrace.bean.AftersalesWhereMoneyBean;

public class WhereMoneyView extends FrameLayout {

    private TextView sell_money_to;
    private TextView sell_money_to_txt;
    private SellFlowView sellFlowView;
    private View refundTipsLayout;
    private TextView refundTips;


    /**
     * One span instance serves every bind. An empty or absent tag makes a tap do nothing.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            String jumpUrl = (String) sell_money_to_txt.getTag();
            if (!TextUtils.isEmpty(jumpUrl)) {
                Controller.openUrl(jumpUrl);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(getContext().getResources().getColor(R.color.sell_logistics_tel_color));
                ds.setUnderlineText(false);
            }
        }
    };

    public WhereMoneyView(Context context) {
        super(context);
        init();
    }

    public WhereMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public WhereMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The inflated layout is added as a child, so the findViewById calls below search inside
        // it.
        View view = inflate(getContext(), R.layout.aftersales_where_money_view, null);
        addView(view);
        sell_money_to = (TextView) findViewById(R.id.sell_money_to);
        sell_money_to_txt = (TextView) findViewById(R.id.sell_money_to_txt);
        sellFlowView = (SellFlowView) findViewById(R.id.sfv);
        refundTipsLayout = (View) findViewById(R.id.refundTipsLayout);
        refundTips = (TextView) findViewById(R.id.refundTips);
    }

    public void setInfoViews(AftersalesWhereMoneyBean bean) {
        // A null bean leaves every view as it was.
        if (bean == null) {
            return;
        }

        sellFlowView.setupViews(bean.getSfbs(), bean.getSvib());
        // When exitFrom is empty, the previous destination text and tag stay in place.
        if (!TextUtils.isEmpty(bean.getExitFrom())) {
            sell_money_to_txt.setTag(bean.getJump_url());
            String sb = "退至" + bean.getExitFrom();
            SpannableString spStr = new SpannableString(sb);
            // The span starts at index 2 to skip the two-character "退至" prefix, so only the
            // destination is clickable. For "退至X", the span covers index 2 to 3.
            spStr.setSpan(clickableSpan, 2, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sell_money_to_txt.setMovementMethod(LinkMovementMethod.getInstance());
            sell_money_to_txt.setText(spStr);
        }
        if (!TextUtils.isEmpty(bean.getOrderAmount())) {
            sell_money_to.setText(bean.getOrderAmount());
        }

        // The tip layout is shown only while there is tip text and is hidden otherwise.
        if (!TextUtils.isEmpty(bean.refundTips)) {
            refundTipsLayout.setVisibility(VISIBLE);
            refundTips.setText(bean.refundTips);
        } else {
            refundTipsLayout.setVisibility(GONE);
        }
    }
}
