/*
 * Draws a price, an optional struck-through old price to its right, and a one-line title below
 * them, in a 40dp-high strip 35% as wide as the screen's short edge. setData takes a goods bean
 * and bindData takes plain strings; both store the values and color without redrawing. Whichever
 * of the two runs first also computes the price and title baselines from its own text, and those
 * baselines are kept for every later call. onDraw uses one Paint for both the price and the old
 * price, so it restores strike-through, size and color before each.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

public class ScrollItemBlockBottomView extends View {
    private String price = "";
    private String oldPrice;
    private String title = "";

    TextPaint titlePaint;
    Paint paint;

    Context context;
    int viewHeight;
    int titleColor;
    int oldPriceColor;
    int priceTextSize;
    int smallTextSize;
    int titleTextSize;
    int oldPriceGap;
    int priceColor;

    Rect priceBounds, spareBounds, titleBounds;
    /**
     * Stays -1 until the first setData or bindData computes it.
     */
    int priceBaseline = -1;
    int titleBaseline;

    private boolean initialized;

    public ScrollItemBlockBottomView(Context context) {
        super(context);
        init();
    }

    public ScrollItemBlockBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollItemBlockBottomView(Context context, AttributeSet attrs, int dStyle) {
        super(context, attrs, dStyle);
        init();
    }

    private void init() {
        context = getContext();
        // True means the metrics have not been computed yet. Only the first bind computes
        // baselines and priceBounds; later binds reuse them.
        initialized = true;
        viewHeight = GoodsListUtils.dpToPx(40.0f);
        titleColor = Color.parseColor("#333333");
        oldPriceColor = Color.parseColor("#bbbbbb");
        // Replaced by the parsed color on every bind.
        priceColor = context.getApplicationContext().getResources().getColor(R.color.common_app);
        // 14 10 12
        priceTextSize = MiscUtils.dpToPx(14.0f);
        smallTextSize = MiscUtils.dpToPx(10.0f);
        titleTextSize = MiscUtils.dpToPx(12.0f);
        oldPriceGap = MiscUtils.dpToPx(8.0f);

        priceBounds = new Rect();
        spareBounds = new Rect();
        titleBounds = new Rect();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setTextSize(priceTextSize);

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setStrokeWidth(1);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(titleColor);
    }

    public void setData(JPGoodsBean data) {
        // A null bean leaves all earlier values in place.
        if (null != data) {
            price = data.getCprice();
            oldPrice = data.getOprice();
            title = data.getTitle();
            // The color is parsed again on every call, unlike the baselines.
            priceColor = GoodsListUtils.parseColorOrRed(data.getcPriceColor());

            if (initialized) {
                initialized = false;
                paint.getTextBounds(price, 0, price.length(), priceBounds);

                titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
                int priceGap = MiscUtils.dpToPx(7.0f);
                // The price baseline sits 7dp plus the price text height below the top, and the
                // title baseline adds 3dp and the title height below that. At 3 px per dp, with a
                // 30 px price and a 26 px title: 21 + 30 = 51 and 21 + 9 + 30 + 26 = 86, inside
                // the 120 px view.
                priceBaseline = priceGap + priceBounds.height();
                titleBaseline = priceGap + GoodsListUtils.dpToPx(3.0f) + priceBounds.height() + titleBounds.height();
            }
        }
    }

    public void bindData(String title, String price, String oldPrice, String priceColor) {
        this.price = price;
        this.oldPrice = oldPrice;
        this.title = title;
        this.priceColor = GoodsListUtils.parseColorOrRed(priceColor);

        if (initialized) {
            initialized = false;
            paint.getTextBounds(this.price, 0, this.price.length(), priceBounds);
            titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
            // Uses an 8dp top gap instead of setData's 7dp, so whichever call runs first decides
            // the baselines.
            int priceGap = MiscUtils.dpToPx(8.0f);
            priceBaseline = priceGap + priceBounds.height();
            titleBaseline = priceGap + GoodsListUtils.dpToPx(3.0f) + priceBounds.height() + titleBounds.height();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is 35% of the short edge, for example 378 px on a 1080 px edge; the height
        // stays 40dp.
        setMeasuredDimension((int) (GoodsListUtils.getShortEdgePx() * 0.35f), viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The old-price branch leaves the paint struck through, small and gray, so these three
        // settings must be restored on every draw.
        paint.setStrikeThruText(false);
        paint.setColor(priceColor);
        paint.setTextSize(priceTextSize);
        canvas.drawText(price, 0, priceBaseline, paint);

        if (!TextUtils.isEmpty(oldPrice)) {
            // Measures the price while the paint still has the price size, before the size is
            // switched; the old price starts 8dp after that width, 1dp above the price baseline.
            paint.getTextBounds(price, 0, price.length(), spareBounds);
            paint.setStrikeThruText(true);
            paint.setTextSize(smallTextSize);
            paint.setColor(oldPriceColor);
            // 文字基线绘制
            int dx = spareBounds.width() + oldPriceGap; // 价格右侧位置
            // 1dp的偏移修正
            canvas.drawText(oldPrice, dx, priceBaseline - MiscUtils.dpToPx(1.0f), paint);
        }

        if (!TextUtils.isEmpty(title)) {
            // Ellipsized to the same width the view is measured with, so the title stays on one
            // line.
            canvas.drawText(TextUtils.ellipsize(title, titlePaint, (int) (GoodsListUtils.getShortEdgePx() * 0.35f), TextUtils.TruncateAt.END).toString(), 0,
                    titleBaseline, titlePaint);
        }
    }
}
