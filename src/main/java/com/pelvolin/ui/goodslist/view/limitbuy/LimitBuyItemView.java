/*
 * Contract for a goods row that binds a LimitGoodsBean with its index, takes picture and item
 * click listeners, and toggles a bottom divider.
 */
package com.pelvolin.ui.goodslist.view.limitbuy;

import android.view.View;

import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;

public interface LimitBuyItemView {

    void setPicClick(View.OnClickListener onClickListener);

    void setItemClick(View.OnClickListener onClickListener);

    void bind(LimitGoodsBean limitGoodsBean, int index);

    void setBottomLineVisible(boolean visible);
}
