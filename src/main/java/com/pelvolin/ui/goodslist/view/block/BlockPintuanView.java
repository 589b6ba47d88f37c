/*
 * Builds in code the vertical info line of a group-buy goods cell: a one-line title that ends in
 * an ellipsis, then a row with the price and the join count. The constructors build the child
 * views once through init, and setData fills them from a JPGoodsBean each time the cell is bound.
 * A null bean returns early and leaves the previous texts in place.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * The info line of a group-buy cell: title, the group price and how many joined.
 */
public class BlockPintuanView extends LinearLayout {

    private TextView titleText;
    private TextView priceText;
    private TextView joinText;

    public BlockPintuanView(Context context) {
        super(context);
        init();
    }

    public BlockPintuanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int pad = DisplayUtils.dp2px(8);
        // The vertical padding is half of the 8 dp used on the left and right.
        setPadding(pad, pad / 2, pad, pad / 2);
        titleText = new TextView(getContext());
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleText.setTextColor(0xff333333);
        addView(titleText);
        LinearLayout row = new LinearLayout(getContext());
        priceText = new TextView(getContext());
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 gives the price all the width the join text leaves free, which
        // keeps the join count at the right end of the row.
        row.addView(priceText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        joinText = new TextView(getContext());
        joinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        joinText.setTextColor(0xff999999);
        row.addView(joinText);
        addView(row);
    }

    public void setData(JPGoodsBean goods) {
        if (goods == null) {
            return;
        }
        titleText.setText(goods.getTitle());
        // An empty price gives an empty text rather than a lone currency sign, while "12.9" shows
        // as "¥12.9".
        priceText.setText(TextUtils.isEmpty(goods.getCprice()) ? "" : "¥" + goods.getCprice());
        // The colour is set again on every bind, so a reused line never keeps the previous goods'
        // price colour.
        priceText.setTextColor(GoodsListUtils.parseColorOrRed(goods.getcPriceColor()));
        joinText.setText(goods.getJoin_number_text());
    }
}
