/*
 * Draws a goods title straight onto the canvas in up to two lines, with an optional price corner
 * image drawn at the start of the first line. setData cancels any pending corner load, stores the
 * title and starts loading the corner bitmap through a Glide target. When the bitmap arrives, the
 * target scales it to a 12 dp height, records its width and triggers a redraw. onDraw paints the
 * corner first, then the title, whose first line is narrowed by the corner's width.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class BlockTitleView extends View {
    private TextPaint textPaint;
    private String title = "";

    private Rect drawRect;
    private Bitmap priceCornerBitmap;

    private int maxWidth;
    private int marginHorizontal;
    private int baselineY;
    private int lineSpacing;
    private int imageWidth;
    private int imageHeight;

    public BlockTitleView(Context context) {
        super(context);
        initView();
    }

    public BlockTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BlockTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        marginHorizontal = GoodsListUtils.dpToPx(10f);
        // Half the short edge less 2 dp, minus a 10 dp margin on each side. For example, 1080 px
        // at density 3 gives (1080 - 6) / 2 - 60 = 477 px.
        maxWidth = (GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(2f)) / 2 - marginHorizontal * 2;
        baselineY = GoodsListUtils.dpToPx(12f);
        lineSpacing = GoodsListUtils.dpToPx(5f);
        imageHeight = GoodsListUtils.dpToPx(12f);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(GoodsListUtils.dpToPx(14f));
        textPaint.setColor(0xFF333333);

        drawRect = new Rect();
    }

    public void setData(JPGoodsBean item) {
        // The corner is reset before loading, and Glide.clear cancels any load still pending on
        // the shared target, so a late bitmap from an earlier item cannot appear. A null item
        // keeps the previous title.
        priceCornerBitmap = null;
        imageWidth = 0;
        Glide.clear(priceCornerTarget);

        if (item != null) {
            title = item.getTitle();
            if (!TextUtils.isEmpty(item.getPrice_corner())) {
                GlideImageManager.getInstance()
                        .loadBitmap(getContext(), item.getPrice_corner(), priceCornerTarget);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPriceCorner(canvas);
        drawTitle(canvas);
    }

    private void drawPriceCorner(Canvas canvas) {
        // 计算价格角标显示位置
        if (priceCornerBitmap != null) {
            int top = GoodsListUtils.dpToPx(1.5f);
            drawRect.left = 0;
            drawRect.top = top;
            drawRect.right = imageWidth;
            drawRect.bottom = top + imageHeight;

            canvas.drawBitmap(priceCornerBitmap, null, drawRect, textPaint);
        }
    }

    private void drawTitle(Canvas canvas) {
        // The first line starts after the corner plus a 2 dp gap, and loses the same width.
        int titleMaxWidth = maxWidth - imageWidth - GoodsListUtils.dpToPx(2f);
        int x = imageWidth + GoodsListUtils.dpToPx(2f);
        int baseline = baselineY;

        String[] lines = splitTitle(titleMaxWidth, title);
        CharSequence title = lines[0];

        String display = TextUtils.ellipsize(title, textPaint, titleMaxWidth, TextUtils.TruncateAt.END)
                .toString();
        canvas.drawText(display, x, baseline, textPaint);

        if (!TextUtils.isEmpty(lines[1])) {
            lines = splitTitle(maxWidth, lines[1]);
            // The second line starts at x 0 with a baseline of 2 × 12 dp + 5 dp. Only the part of
            // the remainder that fits maxWidth is drawn, so text beyond two lines is dropped
            // without an ellipsis.
            canvas.drawText(lines[0], 0, baselineY * 2 + lineSpacing, textPaint);
        }
    }

    /**
     * Measures ever longer prefixes until one exceeds max, then splits just before that character.
     * If prefixes of 5 and 6 characters measure 100 and 120 px with a max of 110, the split is at
     * 5. When the whole title fits, results[1] stays null. When even the first character is too
     * wide, the whole title moves to the second part.
     */
    private String[] splitTitle(int max, String title) {
        String[] results = new String[2];
        int titleLength = (int) textPaint.measureText(title);
        if (titleLength > max) {
            int splitIndex = 0;
            for (int i = 1; i <= title.length(); i++) {
                int width = (int) textPaint.measureText(title, 0, i);
                if (width > max) {
                    splitIndex = i - 1;
                    break;
                }
            }
            if (splitIndex < 0) {
                splitIndex = 0;
            }
            results[0] = title.substring(0, splitIndex);
            results[1] = title.substring(splitIndex);
            return results;
        } else {
            results[0] = title;
            return results;
        }
    }

    private SimpleTarget<Bitmap> priceCornerTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            setPriceCorner(resource, transition);
        }

        public void setPriceCorner(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            // The width follows the bitmap's aspect ratio at the fixed height. A 60x20 bitmap with
            // a 36 px height becomes 108 px wide.
            imageWidth = (int) (imageHeight * ((float) resource.getWidth() / resource.getHeight()));
            priceCornerBitmap = Bitmap.createScaledBitmap(resource, imageWidth, imageHeight, true);
            invalidate();
        }
    };
}
