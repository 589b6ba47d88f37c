package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.widget.LinearLayout;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * A row of the goods list: one goods, or two side by side (the item and its right bean).
 */
public class GoodsBlock extends BaseBlock {

    protected final GoodsCell left;
    protected final GoodsCell right;

    public GoodsBlock(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int gap = DisplayUtils.dp2px(4);
        int size = (DisplayUtils.getScreenWidth() - gap) / 2;
        left = new GoodsCell(context, size);
        right = new GoodsCell(context, size);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(left, lp);
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        rp.leftMargin = gap;
        row.addView(right, rp);
        realView = row;
    }

    @Override
    public void setData(AdapterGoodsBean data) {
        left.bind(data == null ? null : data.getGoods());
        AdapterGoodsBean rightBean = data == null ? null : data.getRightBean();
        right.bind(rightBean == null ? null : rightBean.getGoods());
    }
}
