/*
 * Draws the bottom text area of a two-column goods block straight onto the canvas, with no child
 * views. Its size is fixed at construction from the screen width, and onMeasure always reports
 * that size. bind copies fields from an AdapterGoodsBean into plain fields and invalidates. onDraw
 * then paints the left area (price or H5 text, chosen by priceMode), the right area (time left or
 * collect icon, chosen by rightMode), the buy hint and title line, and a badge. The drawing steps
 * share one TextPaint, textBounds and cursorX, so their order matters: each price part is placed
 * from the width the previous step measured.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.goodslist.util.DensityUtil;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * 特卖列表商品区块底部文字描述布局（新接口数据）
 */

public class NewBlockBottomView extends View {
    /**
     * This margin is used as padding on both sides. The right-aligned time, the collect icon and
     * the title's ellipsize width all subtract it from blockWidth.
     */
    int marginLeft;
    private int priceGap; // 现价与原价间距

    private int priceBigSize;
    private int priceSize;
    private int strikePriceSize;

    private int timeTextSize;
    private int h5TextSize;
    private int brandTextSize;
    int brandIconSize;

    /**
     * Never reset by bind, so a value set by an earlier bind stays when the new item shows neither
     * kind. Any value other than 1, including the default 0, takes the H5 branch in onDraw.
     */
    private int priceMode; // 1为正常价格文字，2为h5样式文字
    /**
     * Also kept across binds. Any value other than 10, including 0, makes onDraw draw the collect
     * icon.
     */
    private int rightMode; // 10为倒计时，20为收藏按钮

    private String titleStr = "";
    private String cPriceStr = "";
    private String oPriceStr = "";
    private String toBuyStr = "";
    private String timeLeftStr = "";
    private String brandIconUrl = "";
    private String h5Str = "";

    private String separator = " | ";

    private int priceColor;
    private int toBuyColor;

    int blockWidth; // 总宽度
    private int blockHeight; // 总高度

    private int priceBaseline; // 价格区域baseline
    private int titleBaseline; // 标题区域baseline

    private Drawable collectIcon;

    /**
     * Set to true by the first visible bind and never cleared. Until then, onDraw draws nothing.
     */
    private boolean hasData = false;// 是否有数据

    private TextPaint textPaint; // 文字画笔
    private Rect textBounds; // 文字尺寸
    private Rect collectBounds; // 收藏图标尺寸
    /**
     * The x position carried from one drawing step to the next within a single onDraw.
     */
    private int cursorX;

    private com.bumptech.glide.request.target.SimpleTarget<Bitmap> bitmapTarget;

    Drawable badgeDrawable;
    Rect badgeBounds;// 左下角标尺寸

    /**
     * bind resets this to false, and drawBadge draws only when it is true.
     */
    boolean hasBadge;// 是否有左下角标

    public NewBlockBottomView(Context context) {
        super(context);

        initSizes();
    }

    public NewBlockBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSizes();
    }

    public NewBlockBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initSizes();
    }

    private void initSizes() {
        // Worked example: if dip2px(4f) is 12 on a 1080-pixel-wide screen, the width is (1080 -
        // 12) / 2 = 534.
        this.blockWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(4f)) / 2;
        this.blockHeight = DensityUtil.dip2px(56f);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textBounds = new Rect();
        this.badgeBounds = new Rect();
        this.collectBounds = new Rect();
        this.marginLeft = DensityUtil.dip2px(10f);
        this.priceGap = DensityUtil.dip2px(5f);

        this.priceBigSize = DensityUtil.dip2px(12f);
        this.priceSize = DensityUtil.dip2px(16f);
        this.strikePriceSize = DensityUtil.dip2px(10f);
        this.h5TextSize = DensityUtil.dip2px(15f);
        this.brandTextSize = DensityUtil.dip2px(12f);
        this.timeTextSize = DensityUtil.dip2px(10f);
        this.brandIconSize = DensityUtil.dip2px(11f);

        // Worked example: at three pixels per dp the height is 168, so priceBaseline = 84 - 12 =
        // 72 and titleBaseline = 168 - 36 = 132.
        this.priceBaseline = blockHeight / 2 - DensityUtil.dip2px(4.0f);
        this.titleBaseline = blockHeight - DensityUtil.dip2px(12f);
    }

    /**
     * 设置内容内边距
     *
     * @param margin 左边距
     */
    public void setLeftMargin(int margin) {
        // collectBounds is computed inside bind from marginLeft, so call this before bind if the
        // icon should follow the new margin. The text steps read marginLeft at draw time.
        this.marginLeft = margin;
    }

    /**
     * 数据绑定
     *
     * @param blockHide 是否隐藏该块
     * @param goodsBean 商品信息
     */
    public void bind(boolean blockHide, AdapterGoodsBean goodsBean) {
        // When hidden, no fields change, so the previous item's data stays for the next visible
        // bind.
        if (blockHide) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            this.hasData = true;
            if (goodsBean.isPriceShow()) {
                this.priceMode = 1;
                this.cPriceStr = goodsBean.getCpriceStr();
                this.oPriceStr = goodsBean.getOpriceStr();
                this.priceColor = DensityUtil.parseColor(goodsBean.getGoods().getcPriceColor());
            }

            // The checks run in order, so if both price and H5 are shown, priceMode ends at 2.
            if (goodsBean.isH5Show()) {
                this.priceMode = 2;
                h5Str = Html.fromHtml(goodsBean.getH5Str()).toString();
            }

            if (goodsBean.isTimeLeftShow()) {
                this.rightMode = 10;
                this.timeLeftStr = goodsBean.getGoods().getTime_left();
            }

            // Checked after the time-left flag, so if both are shown, rightMode ends at 20.
            if (goodsBean.isCollectVisiable()) {
                this.rightMode = 20;

                // The icon box is 48dp wide and 16dp tall, 10dp from the top, with its right edge
                // at blockWidth - marginLeft.
                this.collectBounds.left = blockWidth - marginLeft - DensityUtil.dip2px(48f);
                this.collectBounds.right = collectBounds.left + DensityUtil.dip2px(48f);
                this.collectBounds.top = DensityUtil.dip2px(10f);
                this.collectBounds.bottom = collectBounds.top + DensityUtil.dip2px(16f);
                this.collectIcon = this.getContext().getResources().getDrawable(goodsBean.getCollectDrawable(this.getContext()));
            }

            if (!TextUtils.isEmpty(goodsBean.getToBuyStr())) {
                this.toBuyStr = goodsBean.getToBuyStr();
                this.toBuyColor = goodsBean.getToBuyColor(this.getContext());
            } else {
                toBuyStr = "";
            }

            this.titleStr = goodsBean.getTitleStr();
            this.brandIconUrl = goodsBean.getGoods().getPinpai_icon();

            this.hasBadge = false;

            if (!TextUtils.isEmpty(brandIconUrl)) {
                // 品牌icon
                if (bitmapTarget == null) {
                    // The target is created once per view and reused for every later bind that has
                    // an icon URL.
                    bitmapTarget = new BitmapTarget(this, brandIconSize, brandIconSize);
                }
                // The load runs through GlideImageManager with the shared target, sized
                // brandIconSize square.
                GlideImageManager.getInstance().loadImageAsBitmap(this.getContext(), brandIconUrl, bitmapTarget);
            }

            this.invalidate();
        }
    }

    /**
     * 设置点击收藏（需重置图标）
     */
    public void setCollect(int drawableId) {
        this.collectIcon = this.getContext().getResources().getDrawable(drawableId);
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent cannot resize this view.
        this.setMeasuredDimension(blockWidth, blockHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.hasData) {
            // 绘制现价，原价，H5价格
            if (priceMode == 1) {
                drawPriceMain(canvas);
                drawPriceSuffix(canvas);
                drawOriginalPrice(canvas);
            } else {
                drawH5Text(canvas);
            }

            // 绘制剩余时长或收藏图标
            if (rightMode == 10) {
                drawTimeLeft(canvas);
            } else {
                drawCollect(canvas);
            }

            drawTitle(canvas);

            drawBadge(canvas);
        }
    }

    /**
     * 绘制主要价格文字
     *
     * @param canvas 画布
     */
    private void drawPriceMain(Canvas canvas) {
        String priceBig;
        if (!TextUtils.isEmpty(cPriceStr)) {
            priceBig = cPriceStr.substring(0, 1);
            textPaint.setTextSize(priceBigSize);
            textPaint.setColor(priceColor);
            cursorX = marginLeft;
            canvas.drawText(priceBig, cursorX, priceBaseline, textPaint);
            textPaint.getTextBounds(priceBig, 0, priceBig.length(), textBounds);
        }
    }

    /**
     * 绘制主要价格数字
     *
     * @param canvas 画布
     */
    private void drawPriceSuffix(Canvas canvas) {
        String priceSuffix;
        if (!TextUtils.isEmpty(cPriceStr)) {
            priceSuffix = cPriceStr.substring(1);
            textPaint.setTextSize(priceSize);
            // The shared paint may still have strike-through from drawOriginalPrice in the
            // previous frame, so it is cleared here.
            textPaint.setStrikeThruText(false);
            textPaint.setColor(priceColor);

            // Worked example: if the first character's bounds are 20 wide and the margin is 30,
            // the digits start at x = 50.
            cursorX = cursorX + textBounds.width();
            canvas.drawText(priceSuffix, cursorX, priceBaseline, textPaint);
            textPaint.getTextBounds(priceSuffix, 0, priceSuffix.length(), textBounds);
        }
    }

    /**
     * 绘制原价文字
     *
     * @param canvas 画布
     */
    private void drawOriginalPrice(Canvas canvas) {
        if (!TextUtils.isEmpty(oPriceStr)) {
            textPaint.setTextSize(strikePriceSize);
            textPaint.setStrikeThruText(true);
            textPaint.setColor(0xff9b9b9b);

            // Relies on textBounds still holding the digits' bounds from drawPriceSuffix, and adds
            // priceGap after them.
            cursorX = cursorX + textBounds.width() + priceGap;
            canvas.drawText(oPriceStr, cursorX, priceBaseline, textPaint);
        }
    }

    /**
     * 绘制剩余时长
     *
     * @param canvas 画布
     */
    private void drawTimeLeft(Canvas canvas) {
        if (!TextUtils.isEmpty(timeLeftStr)) {
            textPaint.setStrikeThruText(false);
            textPaint.setTextSize(timeTextSize);
            textPaint.setColor(0xff9b9b9b);
            textPaint.getTextBounds(timeLeftStr, 0, timeLeftStr.length(), textBounds);

            // Right-aligned, so the text ends at blockWidth - marginLeft whatever its length.
            cursorX = blockWidth - marginLeft - textBounds.width();
            canvas.drawText(timeLeftStr, cursorX, priceBaseline, textPaint);
        }
    }

    /**
     * 绘制购买提示和标题
     *
     * @param canvas 目标画布对象
     */
    private void drawTitle(Canvas canvas) {
        // The buy hint is drawn in its own color, then a " | " separator in light gray at the same
        // size, then the title continues after it.
        boolean hasToBuy = false;
        if (!TextUtils.isEmpty(toBuyStr)) {
            hasToBuy = true;
            textPaint.setStrikeThruText(false);
            textPaint.setTextSize(brandTextSize);
            textPaint.setColor(toBuyColor);
            cursorX = marginLeft;
            canvas.drawText(toBuyStr, cursorX, titleBaseline, textPaint);

            textPaint.setColor(0xffcccccc);
            textPaint.getTextBounds(toBuyStr, 0, toBuyStr.length(), textBounds);
            cursorX = cursorX + textBounds.width();
            canvas.drawText(separator, cursorX, titleBaseline, textPaint);

            // measureText is used because getTextBounds covers only the inked glyphs and would
            // drop the separator's spaces, while measureText gives the full advance width.
            cursorX = (int) (cursorX + textPaint.measureText(separator));
        }

        if (!TextUtils.isEmpty(titleStr)) {
            textPaint.setStrikeThruText(false);
            textPaint.setTextSize(brandTextSize);
            textPaint.setColor(0xff6b6b6b);

            if (!hasToBuy) {
                cursorX = marginLeft;
            }

            String topic;
            // The title is clipped to the space left before the right margin; when a brand icon
            // URL exists, it also leaves room for another margin plus the icon. Example with no
            // icon: blockWidth 534, margin 30, cursorX 30 leaves 474 pixels.
            if (TextUtils.isEmpty(brandIconUrl)) {
                topic = TextUtils.ellipsize(titleStr, textPaint, blockWidth - marginLeft - cursorX, TextUtils.TruncateAt.END).toString();
            } else {
                topic = TextUtils.ellipsize(titleStr, textPaint, blockWidth - marginLeft * 2 - brandIconSize - cursorX, TextUtils.TruncateAt.END).toString();
            }
            canvas.drawText(topic, cursorX, titleBaseline, textPaint);
        }
    }

    /**
     * 绘制收藏图标
     *
     * @param canvas 目标画布对象
     */
    private void drawCollect(Canvas canvas) {
        if (null != collectIcon) {
            collectIcon.setBounds(collectBounds);
            collectIcon.draw(canvas);
        }
    }

    /**
     * 绘制左下角 icon
     *
     * @param canvas 目标画布对象
     */
    private void drawBadge(Canvas canvas) {
        if (hasBadge) {
            badgeDrawable.setBounds(badgeBounds);
            badgeDrawable.draw(canvas);
        }
    }

    /**
     * 绘制html5的文字部分
     *
     * @param canvas 画布
     */
    private void drawH5Text(Canvas canvas) {
        // Reserves room on the right so the H5 text cannot run under the right-side element, then
        // clips it to blockWidth - 2 * marginLeft - wordWidth.
        int wordWidth = 0;
        String h5Text;
        if (!TextUtils.isEmpty(h5Str)) {
            //防止h5和时长倒计时重叠 计算时长的宽度
            if (rightMode == 10) {
                textPaint.setTextSize(timeTextSize);
                textPaint.getTextBounds(timeLeftStr, 0, timeLeftStr.length(), textBounds);
                wordWidth = textBounds.width();
            } else {
                // 48dp matches the width of the collect icon box set in bind.
                wordWidth = DensityUtil.dip2px(48f);
            }
            textPaint.setStrikeThruText(false);
            textPaint.setTextSize(h5TextSize);
            textPaint.setColor(0xFFFF464E);
            h5Text = TextUtils.ellipsize(h5Str, textPaint, blockWidth - marginLeft * 2 - wordWidth, TextUtils.TruncateAt.END).toString();
            cursorX = marginLeft;
            canvas.drawText(h5Text, cursorX, priceBaseline, textPaint);
        }
    }

}
