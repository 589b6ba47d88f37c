/*
 * Draws the top overlay of a goods block on a canvas by delegating to four drawer objects:
 * superscript, sold-out, stock state and discount title. initSize must run first, because it is
 * the only place the drawers and the shared Paint are created. bind then pushes the goods data
 * into each drawer and invalidates. onDraw asks the drawers to paint in a fixed order, so a later
 * drawer paints over an earlier one where they overlap.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;

/**
 * 商品区块顶部View,包含角标、售罄、库存和活动标题
 */

public class CustomBlockTop extends View {
    private Context context;

    private Paint paint;
    private SuperscriptDrawer superscriptDrawer;
    private BuyOverDrawer buyOverDrawer;
    private StockStateDrawer stockDrawer;
    private DiscountDrawer discountDrawer;

    public CustomBlockTop(Context context) {
        super(context);
    }

    public CustomBlockTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBlockTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this before bind or the first draw, or the null drawers throw a NullPointerException.
     * It writes into the existing layout params, so the view must already have them, for example
     * from being inflated inside a parent.
     */
    public void initSize(int width, int height) {
        this.getLayoutParams().width = width;
        this.getLayoutParams().height = height;
        this.context = this.getContext();
        paint = new Paint();
        superscriptDrawer = new SuperscriptDrawer(context, this);
        buyOverDrawer = new BuyOverDrawer(context, width, height);
        stockDrawer = new StockStateDrawer(context, width, height);
        discountDrawer = new DiscountDrawer(width, height);
    }

    /**
     * 绑定数据，为true时清空售罄\库存和活动标题绘制。
     *
     * @param adapterDelegate 为true时不绘制售罄、库存和活动标题
     * @param goodsBean       商品数据对象
     */
    public void bind(boolean adapterDelegate, AdapterGoodsBean goodsBean) {
        // The superscript is set in both branches below, so it is drawn even when the other three
        // are blanked.
        superscriptDrawer.setSuperscript(goodsBean.getGoods().getSuperscript());

        // When true, the three drawers get false or empty values, which keeps a reused view from
        // showing a previous item's sold-out, stock or discount state.
        if (adapterDelegate) {
            buyOverDrawer.setBuyOver(false, 0, 0, "");
            stockDrawer.setStock(false, "");
            discountDrawer.setDiscount("");
        } else {
            buyOverDrawer.setBuyOver(goodsBean.isBuyOver(), goodsBean.getBuyOverBg(), goodsBean.getStateColor(), goodsBean.getStateTip());
            stockDrawer.setStock(goodsBean.isStockVisible(), goodsBean.getStateTip());
            discountDrawer.setDiscount(goodsBean.getGoods().getGoods_dis());
        }

        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All four drawers share one Paint object, so any setting one drawer leaves on it is still
        // in place for the next.
        superscriptDrawer.draw(canvas, paint);
        buyOverDrawer.draw(canvas, paint);
        stockDrawer.draw(canvas, paint);
        discountDrawer.draw(canvas, paint);
    }

}
