/*
 * Lays out a horizontal row of after-sales steps, one child per list item, each weighted equally
 * to share the row width; the row is hidden when the list is null or empty.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolin.aftersales.apply.bean.AftersalesCustomerStepItem;

import java.util.List;

/**
 * Description :申请退货流程图
 */
public class AftersalesRefundStepView extends LinearLayout {
    public AftersalesRefundStepView(Context context) {
        super(context);
    }

    public AftersalesRefundStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds from scratch on every call. The first item uses setupFirstViews and hides its left
     * text. Every later item is given its predecessor, and the last one hides its right text. A
     * one-item list takes only the first branch, so its right text stays visible.
     */
    public void addStepView(List<AftersalesCustomerStepItem> step) {
        removeAllViews();
        if (step == null || step.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            for (int i = 0; i < step.size(); i++) {
                AftersalesCustomerStepItem sellCustomerStepItem = step.get(i);
                SellStepItemView sellStepItemView = new SellStepItemView(getContext());
                sellStepItemView.leftText.setVisibility(View.VISIBLE);
                sellStepItemView.rightText.setVisibility(View.VISIBLE);
                if (i == 0) {
                    sellStepItemView.leftText.setVisibility(View.INVISIBLE);
                    sellStepItemView.setupFirstViews(sellCustomerStepItem);
                } else if (i == step.size() - 1) {
                    sellStepItemView.rightText.setVisibility(View.INVISIBLE);
                    sellStepItemView.setupViews(sellCustomerStepItem, step.get(i - 1));
                } else {
                    sellStepItemView.setupViews(sellCustomerStepItem, step.get(i - 1));
                }
                // Weight 1 on each child splits the leftover width evenly; e.g. four steps each
                // get a quarter of the spare space.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                params.weight = 1;
                addView(sellStepItemView, params);
            }
        }
    }
}
