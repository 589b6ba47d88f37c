/*
 * A View whose drawing is fully delegated to one PriceTitleDrawer. initSize sets the layout size
 * and creates the drawer, setData passes the price, original price, title and price color from a
 * JPGoodsBean and invalidates, and onDraw hands over the canvas.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

/**
 * 横滑栏目商品底部区域，文字是动态绘制的
 */

public class ScrollSingleBlockBottomView extends View {

    private PriceTitleDrawer content;

    public ScrollSingleBlockBottomView(Context context) {
        super(context);
    }

    public ScrollSingleBlockBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollSingleBlockBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before setData, because the drawer is created only here. The view must already have
     * layout params.
     */
    public void initSize(int width, int height) {
        this.getLayoutParams().width = width;
        this.getLayoutParams().height = height;

        content = new PriceTitleDrawer(getContext());
    }

    public void setData(JPGoodsBean goods) {
        content.setData(goods.getCprice(), goods.getOprice(), goods.getTitle(), goods.getcPriceColor());
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No Paint is passed, so the drawer draws without a Paint from this view.
        content.draw(canvas, null);
    }
}
