/*
 * Shows an item's header text in a grey 13sp TextView with 10dp padding on all sides, and sets
 * that TextView as the block's realView.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * The explanation line above a tab's goods (the item's tab explain text).
 */
public class TabExplainBlock extends BaseBlock {

    private final TextView text;

    public TabExplainBlock(Context context) {
        super(context);
        text = new TextView(context);
        int pad = DisplayUtils.dp2px(10);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(0xff666666);
        realView = text;
    }

    @Override
    public void setData(AdapterGoodsBean data) {
        // Null data clears the text, so a block that is reused does not keep the previous item's
        // header.
        text.setText(data == null ? "" : data.getHeaderStr());
    }
}
