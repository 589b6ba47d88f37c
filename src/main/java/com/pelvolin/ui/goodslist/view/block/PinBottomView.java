/*
 * Lays out a fixed-size goods card that is as wide as the screen and 90dp tall. Every pixel gap
 * and the right-aligned button box are computed once in the constructor. setData copies the bean's
 * strings and hands its icon fields to the inner TagLabel, which measures its text with the view's
 * shared TextPaint.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.util.DensityUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

public class PinBottomView extends View {
    private String title = "";
    private int gapSmall, gapMedium, bottomOffset, largeGap, rightMargin;
    private int viewWidth, viewHeight;
    private String personNum = "";
    private String cPrice = "";
    private String oPrice = "";
    private String status = "2";
    private Rect bounds;
    private Rect buttonRect;
    private TextPaint textPaint;
    private int tagTextSize;//标签的大小

    private TagLabel tagLabel;
    private IconBean iconBean;
    private Drawable personIcon;

    public PinBottomView(Context context, AttributeSet set) {
        super(context, set);
        initDimens();
    }

    /**
     * Converts each dp constant to pixels through DensityUtil, then derives the button box from
     * the right edge inward.
     */
    private void initDimens() {
        tagLabel = new TagLabel();
        tagTextSize = DensityUtil.dp2px(10.0F);
        gapSmall = DensityUtil.dp2px(12.0F);
        gapMedium = DensityUtil.dp2px(14.0F);
        bottomOffset = DensityUtil.dp2px(16.0F);
        largeGap = DensityUtil.dp2px(20.0F);
        rightMargin = gapMedium;
        viewHeight = DensityUtil.dp2px(90.0F);
        viewWidth = DensityUtil.getScreenWidth();
        bounds = new Rect();
        buttonRect = new Rect();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        bounds.right = viewWidth;
        bounds.bottom = viewHeight;
        // The button is 90dp wide and ends rightMargin before the right edge; it is 32dp tall and
        // its bottom is 16dp above the view's bottom. For example, if dp2px gave 3px per dp on a
        // 1080px screen, left = 1080 - 42 - 270 = 768, right = 1038, bottom = 270 - 48 = 222 and
        // top = 126.
        buttonRect.left = viewWidth - rightMargin - DensityUtil.dp2px(90.0F);
        buttonRect.right = viewWidth - rightMargin;
        buttonRect.bottom = viewHeight - DensityUtil.dp2px(16.0F);
        buttonRect.top = buttonRect.bottom - DensityUtil.dp2px(32.0F);
    }

    /**
     * Fields are overwritten on every call, but personIcon is only assigned when personNum is
     * non-empty, so an icon loaded earlier stays set for a later bean without a person count.
     */
    public void setData(JPGoodsBean goodsBean) {
        this.title = goodsBean.getTitle();
        this.cPrice = goodsBean.getCprice();
        this.oPrice = goodsBean.getOprice();
        this.status = goodsBean.getStatus();
        this.personNum = goodsBean.getPersonNum();
        this.iconBean = goodsBean.getIconBean();
        if (!TextUtils.isEmpty(personNum)) {
            personIcon = getContext().getResources().getDrawable(R.drawable.ic_pintuan_person);
        }
        tagLabel.bind(iconBean.getText(), iconBean.getTextColor(), iconBean.getBorderColor(), iconBean.getBgColor());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs, so the layout params in XML never change the reported size.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private class TagLabel {
        private String text;
        private int textColor, borderColor, bgColor;
        private int tagWidth, tagHeight;
        private Rect bgRect;
        private Rect textBounds;
        private Paint.FontMetricsInt fontMetrics;

        public TagLabel() {
            text = "";
            textColor = Color.WHITE;
            borderColor = 0xFFFFFF;
            bgColor = 0xFFFF444E;
            bgRect = new Rect();
            textBounds = new Rect();
        }

        /**
         * Empty text zeroes the tag size and returns early, keeping the previous text and colours.
         * Empty border or background strings become white, and other strings are parsed with the
         * current colour as the fallback.
         */
        public void bind(String text, String text_color, String border_color, String bg_color) {
            if (TextUtils.isEmpty(text)) {
                tagHeight = 0;
                tagWidth = 0;
                return;
            }
            this.text = text;
            this.textColor = DensityUtil.parseColor(text_color, textColor);
            if (TextUtils.isEmpty(border_color)) {
                this.borderColor = Color.WHITE;
            } else {
                this.borderColor = DensityUtil.parseColor(border_color, this.borderColor);
            }
            if (TextUtils.isEmpty(bg_color)) {
                this.bgColor = Color.WHITE;
            } else {
                this.bgColor = DensityUtil.parseColor(bg_color, this.bgColor);
            }
            // Changes the outer view's shared TextPaint, so later use of that paint inherits this
            // size. The width adds 1dp on each side of the measured text, and the height is fixed
            // at 12dp.
            textPaint.setTextSize(tagTextSize);
            fontMetrics = textPaint.getFontMetricsInt();
            tagWidth = (int) (textPaint.measureText(text) + DensityUtil.dp2px(1.0F) * 2);
            tagHeight = DensityUtil.dp2px(12.0F);
        }
    }

}
