/*
 * Bottom bar of the cart screen with two states: a checkout bar with select-all, total, discount
 * and pay button, and an edit bar with select-all, delete and collect. Taps either flip the local
 * allSelected flag or go straight to a BottomActionListener, which is given directly or wraps an
 * IShoppingBottomView. The owner switches bars with showNormalState() and showEditState() and
 * fills in the totals through updateSummary().
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;

/**
 * 购物车底部View
 */
public class ShoppingBagBottomView extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds two bars: normalBar for checkout and editBar for delete/collect. showNormalState() and
     * showEditState() keep exactly one of them visible.
     */
    private LinearLayout normalBar;
    private TextView normalSelectButton;
    private TextView totalPriceText;
    private TextView privateInfoText;
    private TextView payButton;
    private LinearLayout editBar;
    private TextView editSelectButton;
    private BottomActionListener listener;
    /**
     * Shared by the select-all buttons of both bars; changed by taps or by setAllSelect().
     */
    private boolean allSelected;
    private TextView totalLabel;

    public ShoppingBagBottomView(Context context) {
        super(context);
        initView();
    }

    public ShoppingBagBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the ids below are found among its own children.
        inflate(getContext(), R.layout.sell_shoppingbag_bottom_layout, this);
        normalBar = (LinearLayout) findViewById(R.id.shoppingbag_bottom_normalLy);
        normalSelectButton = (TextView) findViewById(R.id.shoppingbag_bottom_normalselect);
        totalPriceText = (TextView) findViewById(R.id.shoppingbag_bottom_totalPrice);
        privateInfoText = (TextView) findViewById(R.id.shoppingbag_bottom_privateInfo);
        payButton = (TextView) findViewById(R.id.shoppingbag_bottom_paybtn);
        normalSelectButton.setOnClickListener(this);
        payButton.setOnClickListener(this);

        editBar = (LinearLayout) findViewById(R.id.shoppingbag_bottom_editlLy);
        editSelectButton = (TextView) findViewById(R.id.shoppingbag_bottom_editlselect);
        // The delete and collect buttons only need listeners, so they are kept as locals rather
        // than fields.
        TextView deleteButton = (TextView) findViewById(R.id.shoppingbag_bottom_delete);
        TextView removeFavorButton = (TextView) findViewById(R.id.shoppingbag_bottom_remove_favor);

        totalLabel = (TextView) findViewById(R.id.shoppingbag_bottom_totalText);

        editSelectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        removeFavorButton.setOnClickListener(this);
    }

    public void setIShoppingBottomView(BottomActionListener listener) {
        this.listener = listener;
    }

    /**
     * The cart screen's bottom actions: select all, settle, delete, and the edit bar's second
     * button moves the chosen goods to the favorites.
     */
    public void setIShoppingBottomView(final IShoppingBottomView bottomView) {
        // A select-all tap reaches bottomView.settleSelectedGoods() without the new flag; the
        // callee can read it through isAllSelected().
        this.listener = new BottomActionListener() {
            @Override
            public void onSelectChanged() {
                bottomView.settleSelectedGoods();
            }

            @Override
            public void onPay() {
                bottomView.submitOrder();
            }

            @Override
            public void onDelete() {
                bottomView.deleteSelected();
            }

            @Override
            public void onCollect() {
                bottomView.collectSelected();
            }
        };
    }

    public void showNormalState() {
        normalBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
    }


    /**
     * Both bars get the same icon, so switching bars keeps the select-all display consistent.
     */
    public void refreshSelectIcons() {
        if (allSelected) {
            normalSelectButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_commom_select_press), null, null, null);
            editSelectButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_commom_select_press), null, null, null);
        } else {
            normalSelectButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_commom_select_nor), null, null, null);
            editSelectButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_commom_select_nor), null, null, null);
        }
    }


    public void updateSummary(String totalPrice, String unPrivate, String privateInfo, int count, String payText) {
        totalPriceText.setText(totalPrice);
        totalLabel.setText(payText);
        // privateInfo is an already formatted amount: exactly "0.00" hides the discount line,
        // while any other string, even "0", is shown after "立减 ¥".
        if ("0.00".equals(privateInfo)) {
            privateInfoText.setVisibility(View.GONE);
        } else {
            privateInfoText.setVisibility(View.VISIBLE);
            privateInfoText.setText("立减 ¥" + privateInfo);
        }
        // Example: count 3 shows "结算 (3)", and count 0 shows plain "结算".
        if (count == 0) {
            payButton.setText("结算");
        } else {
            payButton.setText("结算 (" + count + ")");
        }
        normalSelectButton.setVisibility(View.VISIBLE);
    }


    public void showEditState() {
        normalBar.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before any tap, since each case calls it without a null check.
        switch (v.getId()) {
            case R.id.shoppingbag_bottom_paybtn:
                listener.onPay();
                break;
            case R.id.shoppingbag_bottom_normalselect:
            case R.id.shoppingbag_bottom_editlselect:
                // The flag flips and the icons redraw before the listener runs, so it sees the new
                // value through isAllSelected().
                allSelected = !allSelected;
                refreshSelectIcons();
                listener.onSelectChanged();
                break;
            case R.id.shoppingbag_bottom_delete:
                listener.onDelete();
                break;
            // The statistic is logged after the collect callback returns.
            case R.id.shoppingbag_bottom_remove_favor:
                listener.onCollect();
                StatistFacade.logEventWithLabel("click_temai_shoppingbag_collect", "1");
                break;
            default:
                break;
        }
    }

    /**
     * Stores the flag only; refreshSelectIcons() must follow for the icons to match.
     */
    public void setAllSelect(boolean allSelect) {
        allSelected = allSelect;
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }
}
