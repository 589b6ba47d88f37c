package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.view.View;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;

/**
 * One row of the older goods lists (ListView): a view built once (getRealView) and bound again
 * for each item it shows.
 */
public abstract class BaseBlock {

    protected final Context mContext;
    protected View realView;

    public BaseBlock(Context context) {
        this.mContext = context;
    }

    public View getRealView() {
        return realView;
    }

    public abstract void setData(AdapterGoodsBean data);

    /** Space above and below the row, in pixels. */
    public void setDividers(int top, int bottom) {
        if (realView != null) {
            realView.setPadding(realView.getPaddingLeft(), top, realView.getPaddingRight(), bottom);
        }
    }
}
