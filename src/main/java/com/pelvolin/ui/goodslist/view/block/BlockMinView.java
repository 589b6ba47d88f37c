/*
 * Draws a product card entirely on a Canvas, without child views: a square area of side imageSize
 * on top and a 78dp information strip underneath. setData turns a goods bean into drawing state
 * (title, price text and color, status overlay or tag, icons that fit, and a corner image that
 * Glide loads later), then requests a redraw. onMeasure fixes the size from the screen's short
 * edge, and onDraw paints the strip background, title, price, tag, corner image, overlay and icons
 * in that order, so later items cover earlier ones. A single TextPaint is shared by every draw
 * step, so each step sets its own size and color before it draws.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.view.IconItemView;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.List;

public class BlockMinView extends View {

    private int imageSize;
    private int infoHeight;
    private int bottomPadding;

    private int smallTextSize;
    private int titleTextSize;
    private int overTextSize;
    private int priceTextSize;
    private int horizontalPadding;
    private String title = "";
    private String priceText = "";
    /**
     * Fallback price color; setData overwrites it on every non-null bean with the parsed bean
     * color or its own default.
     */
    private int priceColor = 0xffe66b01;
    private String overText = "";
    private String tagText = "";
    private List<IconBean> iconList;
    private int iconCount;
    private Drawable overDrawable;
    private int overTextColor = Color.WHITE;
    private Bitmap cornerBitmap;

    private Rect imageRect;
    private Rect tagRect;
    private Rect iconRect;
    private Rect cornerRect;

    private TextPaint textPaint;
    private Paint.FontMetricsInt smallFontMetrics;
    private Paint.FontMetricsInt overFontMetrics;

    private IconItemView iconItemView;

    public BlockMinView(Context context) {
        super(context);
        initLayout();
    }

    public BlockMinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        iconItemView = new IconItemView();
        // The shared IconItemView is reset and rebound for each icon in drawIcons rather than
        // being kept once per icon.
        iconItemView.setMetrics(GoodsListUtils.dpToPx(1f), GoodsListUtils.dpToPx(0.67f));

        bottomPadding = GoodsListUtils.dpToPx(18f);
        smallTextSize = GoodsListUtils.dpToPx(11f);
        titleTextSize = GoodsListUtils.dpToPx(14f);
        overTextSize = GoodsListUtils.dpToPx(15f);
        priceTextSize = GoodsListUtils.dpToPx(16f);
        horizontalPadding = GoodsListUtils.dpToPx(12f);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(smallTextSize);
        // Font metrics are captured once per size here and reused later to center text vertically
        // in drawTag and drawOverlay.
        smallFontMetrics = textPaint.getFontMetricsInt();
        textPaint.setTextSize(overTextSize);
        overFontMetrics = textPaint.getFontMetricsInt();

        // Two cards share the short edge with a 0.67dp gap between them, so each square is half of
        // what remains, e.g. (1080 - 2) / 2 = 539 px.
        imageSize = (GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(0.67f)) / 2;
        infoHeight = GoodsListUtils.dpToPx(78f);

        imageRect = new Rect();
        tagRect = new Rect();
        iconRect = new Rect();
        cornerRect = new Rect();

        // The overlay area is a square 3/7 of the card width, centred in the top square, e.g. 539
        // * 3 / 7 = 231 px with both insets (539 - 231) / 2 = 154 px.
        int iconSize = imageSize * 3 / 7;
        iconRect.left = (imageSize - iconSize) / 2;
        iconRect.top = (imageSize - iconSize) / 2;
        iconRect.right = iconRect.left + iconSize;
        iconRect.bottom = iconRect.top + iconSize;

        // Despite its name, imageRect covers the information strip below the square, from
        // imageSize down to imageSize + infoHeight.
        imageRect.left = 0;
        imageRect.top = imageSize;
        imageRect.right = imageSize;
        imageRect.bottom = imageSize + infoHeight;

        cornerRect.left = 0;
        cornerRect.top = 0;
        cornerRect.right = GoodsListUtils.dpToPx(45f);
        cornerRect.bottom = GoodsListUtils.dpToPx(45f);
    }

    /**
     * Each call resets the drawable and tag, so only one branch's result is drawn. Status "1"
     * changes only the text color, and with no drawable nothing is overlaid. Statuses "3", "4" and
     * "5" always set the overlay, while "7" sets it only when text is present. Statuses "6", "8"
     * and "9" with text become a tag. Any other status draws neither.
     */
    private void applyStatus(String status_txt, String status) {
        overDrawable = null;
        tagText = "";
        if ("1".equals(status)) {
            overTextColor = this.getResources().getColor(R.color.common_green);
        } else if ("3".equals(status) || "4".equals(status) || "5".equals(status) || ("7".equals(status) && !TextUtils.isEmpty(status_txt))) {
            overText = status_txt;
            overTextColor = Color.WHITE;
            overDrawable = this.getResources().getDrawable(R.drawable.ic_zhe_buy_over);
        } else if (("6".equals(status) || "8".equals(status) || "9".equals(status)) && !TextUtils.isEmpty(status_txt)) {
            tagText = status_txt;
        }
    }

    /**
     * 检查当前能够完整显示的 icon 个数
     */
    private int countVisibleIcons(List<IconBean> iconList) {
        if (iconList == null || iconList.size() == 0) {
            return 0;
        }

        // Icons must fit inside the card width minus 12dp on each side, measured at a 10dp text
        // size.
        int maxWidth = imageSize - GoodsListUtils.dpToPx(12f) * 2;
        textPaint.setTextSize(GoodsListUtils.dpToPx(10f));

        int totalWidth = 0;
        for (int i = 0; i < iconList.size(); i++) {

            if (i != 0) {
                totalWidth += GoodsListUtils.dpToPx(4f);
            }

            IconBean iconBean = iconList.get(i);
            // Compound assignment truncates each float sum back to int, so the running width can
            // fall slightly short of the exact total.
            totalWidth += textPaint.measureText(iconBean.getText());
            totalWidth += 2 * GoodsListUtils.dpToPx(1f);
            if (totalWidth > maxWidth) {
                // Returns how many icons fit whole, e.g. icons 42 px wide with 4 px gaps and a
                // limit of 150 reach 42, 88, 134 and then 180, so the result is 3.
                return i;
            }
        }
        return iconList.size();
    }

    public void setData(JPGoodsBean bean) {
        priceText = "";
        cornerBitmap = null;
        // Cancels any corner image still loading for the previous bean so that it cannot arrive
        // and be drawn over this one.
        Glide.clear(cornerCallback);
        iconList = null;
        iconCount = 0;
        // For a null bean only the price, corner and icons are cleared; the title and status state
        // keep their previous values and no redraw is requested.
        if (bean != null) {
            iconList = bean.getIconList();
            iconCount = countVisibleIcons(iconList);

            priceColor = GoodsListUtils.parseColorOrDefault(bean.getcPriceColor(), 0xffe66b00);
            // A price that starts with a digit gets a currency sign, e.g. "19.9" becomes "¥19.9";
            // any other text, including null, is kept as it is, and drawPrice skips it when empty.
            if (!TextUtils.isEmpty(bean.getCprice()) && Character.isDigit(bean.getCprice().charAt(0))) {
                priceText = "¥" + bean.getCprice();
            } else {
                priceText = bean.getCprice();
            }

            title = MiscUtils.toHalfWidth(bean.getTitle());
            applyStatus(bean.getStatus_txt(), bean.getStatus());

            invalidate();

            if (!TextUtils.isEmpty(bean.getCorner())) {
                GlideImageManager.getInstance().loadBitmap(getContext(), bean.getCorner(), cornerCallback);
            }
        }
    }

    private SimpleTarget<Bitmap> cornerCallback = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // Scaled to the same 45dp square as cornerRect so that it draws without further
            // stretching.
            cornerBitmap = Bitmap.createScaledBitmap(resource, GoodsListUtils.dpToPx(45f), GoodsListUtils.dpToPx(45f), true);
            invalidate();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the card is always one square wide and one square plus
        // the strip tall.
        setMeasuredDimension(imageSize, imageSize + infoHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    /**
     * 绘制商品本身内容
     */
    private void drawContent(Canvas canvas) {

        // 绘制信息区白色背景
        textPaint.setColor(Color.WHITE);
        canvas.drawRect(imageRect, textPaint);

        // Draw order sets the stacking: the corner image sits under the overlay, and the icons are
        // painted last over everything before them.
        drawTitle(canvas);
        drawPrice(canvas);
        drawTag(canvas);
        drawCornerImage(canvas);
        drawOverlay(canvas);
        drawIcons(canvas);
    }

    private void drawIcons(Canvas canvas) {
        if (iconList != null && iconList.size() > 0 && iconCount > 0) {
            // Icons run left to right from a 12dp inset along the top edge of the strip, separated
            // by the same 4dp gap that countVisibleIcons assumes.
            int left = GoodsListUtils.dpToPx(12f);
            int top = imageSize;
            for (int i = 0; i < iconCount; i++) {
                iconItemView.reset();
                IconBean iconBean = iconList.get(i);
                iconItemView.bind(iconBean);
                iconItemView.draw(left, top, canvas);
                left += iconItemView.getWidth() + GoodsListUtils.dpToPx(4f);
            }
        }
    }

    private void drawCornerImage(Canvas canvas) {
        if (cornerBitmap != null) {
            canvas.drawBitmap(cornerBitmap, null, cornerRect, textPaint);
        }
    }

    /**
     * 绘制商品价格
     */
    private void drawPrice(Canvas canvas) {

        int left = imageRect.left + horizontalPadding;
        if (!TextUtils.isEmpty(priceText)) {
            // The price baseline sits 18dp above the bottom of the strip.
            int bottom = imageRect.bottom - bottomPadding;
            textPaint.setTextSize(priceTextSize);
            textPaint.setColor(priceColor);
            canvas.drawText(priceText, left, bottom, textPaint);
        }
    }

    /**
     * 绘制标题
     */
    private void drawTitle(Canvas canvas) {
        if (!TextUtils.isEmpty(title)) {
            int left = imageRect.left + horizontalPadding;
            // The title baseline sits 23dp above the price baseline, and the title is cut with an
            // ellipsis to the card width minus both paddings.
            int bottom = imageRect.bottom - bottomPadding - GoodsListUtils.dpToPx(23);

            int titleWidth = imageSize - horizontalPadding * 2;

            textPaint.setTextSize(titleTextSize);
            textPaint.setColor(0xff333333);

            CharSequence ellipsizedTitle = TextUtils.ellipsize(title, textPaint, titleWidth, TextUtils.TruncateAt.END);
            canvas.drawText(ellipsizedTitle.toString(), left, bottom, textPaint);
        }
    }

    /**
     * 绘制商品覆盖信息
     */
    private void drawOverlay(Canvas canvas) {
        if (overDrawable == null) {
            return;
        }

        textPaint.setTextSize(overTextSize);

        // Centers the text in iconRect: metrics.top is negative, so subtracting it moves from the
        // top of the glyph box to the baseline; e.g. a 231 px box with top -14 and bottom 4 gives
        // 154 + (231 - 18) / 2 + 14 = 274.
        int baseline = iconRect.top
                + (iconRect.bottom - iconRect.top - overFontMetrics.bottom + overFontMetrics.top) / 2
                - overFontMetrics.top;

        overDrawable.setBounds(iconRect);
        overDrawable.draw(canvas);

        textPaint.setColor(overTextColor);
        int textWidth = (int) textPaint.measureText(overText);
        // The overlay text is centred across the full card width, not just within iconRect.
        canvas.drawText(overText, (imageSize - textWidth) / 2, baseline, textPaint);
    }

    /**
     * 绘制商品标签
     */
    private void drawTag(Canvas canvas) {
        if (!TextUtils.isEmpty(tagText)) {
            textPaint.setTextSize(smallTextSize);
            textPaint.setColor(0x73000000);

            tagRect.left = 0;
            // The tag is a 20dp strip sitting directly above the information strip at the left
            // edge, as wide as the text plus 5dp padding on each side, and its text is drawn at
            // 5dp.
            tagRect.top = imageRect.bottom - infoHeight - GoodsListUtils.dpToPx(20f);
            tagRect.bottom = imageRect.bottom - infoHeight;
            tagRect.right = (int) textPaint.measureText(tagText) + GoodsListUtils.dpToPx(10f);
            canvas.drawRect(tagRect, textPaint);

            int baseline = tagRect.top
                    + (tagRect.bottom - tagRect.top - smallFontMetrics.bottom + smallFontMetrics.top) / 2
                    - smallFontMetrics.top;

            textPaint.setColor(Color.WHITE);
            canvas.drawText(tagText, GoodsListUtils.dpToPx(5f), baseline, textPaint);
        }
    }

}
