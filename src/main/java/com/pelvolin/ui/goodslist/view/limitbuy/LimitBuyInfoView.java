/*
 * Draws one limited-purchase item's text block, status bar and price straight onto a canvas,
 * without child views. setData stores every value, starts the icon load and asks for a redraw.
 * onDraw then moves a shared vertical cursor, offsetY, down from the top for the title and
 * subtitle. It resets the cursor near a fixed 140dp bottom for the status bar and price.
 * drawTextLine moves the cursor down as a side effect, and drawStatus moves it again to decide
 * where drawPrice lands. For status 2 with nonzero progress, an animator grows progressWidth and
 * redraws each frame, and the loaded icon is drawn beside the bar's label.
 */
package com.pelvolin.ui.goodslist.view.limitbuy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

/**
 * 限购信息独立页面
 */

public class LimitBuyInfoView extends View {

    /**
     * Shared by every text draw and by drawProgressRect, so each draw sets its own size and colour
     * first; strike-through is reset at the start of onDraw because drawPrice can leave it on.
     */
    private TextPaint textPaint;
    private int tinyTextSize;
    /**
     * Vertical cursor for one onDraw pass; drawTextLine and drawStatus change the field, and later
     * draw calls read its current value as their argument.
     */
    private int offsetY;
    private int offsetX;
    private Rect textBounds;
    private int spacingSmall;
    private int padding;
    private int lineHeight;
    private int smallTextSize;
    private int priceTextSize;
    private int largeTextSize;
    private int topPadding;
    /**
     * Fixed 140dp height that the bottom rows are measured from; the view's real measured height
     * is not used.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Screen short side minus 144dp; used both to split the title into two lines and to ellipsize
     * every text line.
     */
    private int textMaxWidth;
    private int lineSpacing;
    private String title,subtitle,hintText;
    private String price,oldPrice;
    /**
     * Selects the drawStatus branch: 2 with nonzero progress shows the animated bar, 1 shows no
     * bar, and any other value shows a grey bar.
     */
    private int status;
    /**
     * Remaining fraction, turned into a percent with (int)(progress * 100), so 0.456 becomes 45.
     */
    private float progress;
    private String progressText;
    private String iconUrl;

    private Paint bitmapPaint;

    private RectF progressRect;

    private int priceColor;

    private boolean showProgress = true;

    private Paint gradientPaint;

    /**
     * Animated bar width in dp units, rising from 0 to the target percent; 45 means a 45dp
     * gradient bar.
     */
    private int progressWidth;
    /**
     * Stays null until the Glide load succeeds or falls back on failure; drawTag skips the bitmap
     * while it is null.
     */
    private Bitmap fireBitmap = null;
    public LimitBuyInfoView(Context context) {
        super(context);
        init();
    }

    public LimitBuyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LimitBuyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Converts every size from dp to pixels once, so the draw methods only read fields.
     */
    private void init() {

        tinyTextSize = GoodsListUtils.dpToPx(9);

        spacingSmall = GoodsListUtils.dpToPx(10);

        smallTextSize = GoodsListUtils.dpToPx(12);

        padding = GoodsListUtils.dpToPx(16);

        lineHeight = GoodsListUtils.dpToPx(14);

        priceTextSize = GoodsListUtils.dpToPx(20);

        largeTextSize = GoodsListUtils.dpToPx(24);

        topPadding = this.padding;

        viewHeight = GoodsListUtils.dpToPx(140);

        viewWidth = GoodsListUtils.dpToPx(229);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Leaves 144dp of the screen's short side for the picture and margins beside this view; on
        // a 360dp-wide screen that gives 216dp of text width.
        textMaxWidth = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(144);

        lineSpacing = GoodsListUtils.dpToPx(5);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filtering and dithering smooth the icon and the mask, which are both scaled into
        // destination rects.
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);


        textBounds = new Rect();
        progressRect = new RectF();

    }

    /**
     * Must be called before the first meaningful draw; until then title is null and splitTitle
     * cannot measure it.
     */
    public void setData(String title,String subtitle,String icon,String price,String oldPrice,int status,float progress,String progressText,
                        boolean showProgress,String hintText,int priceColor){
        this.title = title;
        this.subtitle = subtitle;
        this.price = price;
        this.oldPrice = oldPrice;
        this.status = status;
        this.progress = progress;
        this.progressText = progressText;
        this.hintText = hintText;
        this.showProgress = showProgress;
        this.priceColor = priceColor;
        this.iconUrl = icon;
        loadIcon();
        invalidate();

        // Animation runs only in the bar-showing case; for example, progress 0.45 gives target 45
        // and the bar grows to 45dp over 300ms.
        if (progress != 0 && status == 2){
            startProgressAnimation((int) (progress*100));
        }
    }

    /**
     * Keeps the server text when it is non-empty; otherwise it builds one from the progress field:
     * 0.25 gives "仅剩余25%" and 0.6 gives "剩余60%". The "%" is appended outside String.format so it
     * is not read as a format specifier.
     */
    private String buildProgressText(String progressText){

        if (TextUtils.isEmpty(progressText)){
            if (progress > 0 && progress <= 0.3f){
                progressText = String.format("仅剩余%d",(int)(progress * 100)) + "%";
            }else {
                progressText = String.format("剩余%d",(int)(progress * 100)) + "%";
            }
        }

        return progressText;

    }

    @Override
    protected void onDraw(Canvas canvas) {

        offsetX = 0;//letf
        offsetY = topPadding;

        textPaint.setStrikeThruText(false);

        drawTitle(canvas, offsetX, offsetY, title);

        drawDesc(canvas, offsetX, offsetY, subtitle);

        drawHint(canvas, offsetX, offsetY, hintText);

        // The cursor moves to the bottom row, one small text line above the bottom padding;
        // drawStatus shifts it from here before drawPrice reads it.
        offsetY = viewHeight - smallTextSize - topPadding; //bottom

        drawStatus(canvas,offsetX,offsetY);

        drawPrice(canvas, offsetX, offsetY);


    }

    /**
     * With progress shown, the bar is drawn at the bottom row and the cursor moves up by
     * spacingSmall so the price sits above it. With status 1 there is no bar and the price goes
     * 8dp above the bottom padding. With progress hidden, the price baseline sits 2dp above the
     * padding.
     */
    private void drawStatus(Canvas canvas,int left,int top){

        //普通窗口不显示进度条
        if (showProgress){
            if (progress != 0 && status == 2){
                // The pink 100dp track is drawn full width first; the gradient bar covers it from
                // the left up to the animated width.
                drawProgressRect(canvas, left, top, 0xffffb1b4,100); // 直接画粉色的进度条
                drawGradientBar(canvas,left,top,progressWidth);
                drawMask(canvas,left,top,100);
                String txt = buildProgressText(progressText);
                // The offsetX and offsetY fields still equal left and top here, because the cursor
                // only moves after the label is drawn.
                drawTag(canvas, offsetX, offsetY, txt);

                offsetY -= spacingSmall;
            }else if (status == 1){
                offsetY = viewHeight - topPadding - GoodsListUtils.dpToPx(8);
                offsetY -= smallTextSize;
            }else {
                drawProgressRect(canvas, left, top, 0xffdbdbdb,100); // 灰色底条
                if (!TextUtils.isEmpty(progressText)) {
                    drawTag(canvas, offsetX, offsetY, progressText);
                }
                offsetY -= spacingSmall;
            }
        }else{
            offsetY = viewHeight - topPadding - GoodsListUtils.dpToPx(2);
        }
    }

    /**
     * Draws the "¥" at small size, then the price at 20dp on the same baseline, then, after a 4dp
     * gap, a grey struck-through old price with its own "¥".
     */
    private void drawPrice(Canvas canvas, int offsetX, int offsetY) {
        if (!TextUtils.isEmpty(price)) {
            textPaint.setColor(priceColor);
            textPaint.setTextSize(smallTextSize);
            int left = offsetX;
            String yuan = "¥";
            canvas.drawText(yuan, left, offsetY, textPaint);
            left += textPaint.measureText(yuan,0,yuan.length());
            textPaint.setTextSize(priceTextSize);

            canvas.drawText(price, left, offsetY, textPaint);
            left += textPaint.measureText(price,0,price.length());
            left = left + GoodsListUtils.dpToPx(4);

            if (!TextUtils.isEmpty(oldPrice)) {
                textPaint.setTextSize(smallTextSize);
                textPaint.setColor(0xffbbbbbb);
                textPaint.setStrikeThruText(true);
                canvas.drawText(yuan + oldPrice, left, offsetY, textPaint);
            }
        }
    }

    /**
     * Centres the label inside the 100dp bar. At density 2, a 60px-wide text gives xx = (200 - 60)
     * / 2 = 70px. yy is the baseline that centres the text bounds within lineHeight, raised by
     * 1.5dp.
     */
    private void drawTag(Canvas canvas, int offsetX, int offsetY, String text) {
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(tinyTextSize);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int padding = GoodsListUtils.dpToPx(100);

        int xx = (padding - textBounds.width()) / 2 + offsetX;  // 画在中间
        int yy = (lineHeight - textBounds.height()) / 2 + offsetY + textBounds.height() - GoodsListUtils.dpToPx(1.5f);

        // With an icon URL set, the icon goes into a 10dp box straddling xx and the text moves 8dp
        // right, even before the bitmap has arrived.
        if (!TextUtils.isEmpty(iconUrl)){
            if (fireBitmap != null){
                Rect src = new Rect(0,0,GoodsListUtils.dpToPx(9),GoodsListUtils.dpToPx(9));
                Rect dst = new Rect(xx - GoodsListUtils.dpToPx(5),yy - GoodsListUtils.dpToPx(8),
                        GoodsListUtils.dpToPx(5) + xx,GoodsListUtils.dpToPx(1) + yy);
                canvas.drawBitmap(fireBitmap,src,dst,bitmapPaint);
            }
            xx += GoodsListUtils.dpToPx(8);
        }

        canvas.drawText(text, xx, yy, textPaint);
    }

    /**
     * Empty URL means no request. Otherwise the result arrives later through imageTarget, which
     * redraws.
     */
    private void loadIcon(){

        if (TextUtils.isEmpty(iconUrl)){
            return;
        }

        GlideImageManager.getInstance().loadBitmap(getContext(),iconUrl,imageTarget);
    }

    /**
     * A raw SimpleTarget, so onResourceReady casts the resource to Bitmap. On failure, the bundled
     * limit_fire drawable is decoded instead, so a flame still shows.
     */
    private SimpleTarget<Bitmap> imageTarget = new SimpleTarget() {
        @Override
        public void onResourceReady(Object resource, GlideAnimation transition) {
            applyBitmap((Bitmap) resource, transition);
        }

        public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            fireBitmap = resource;
            invalidate();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            fireBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.limit_fire);
            invalidate();
        }

    };

    /**
     * The first line moves the cursor down. The second line is drawn lineHeight + lineSpacing
     * lower with needOffset false, so the cursor does not move for it.
     */
    private void drawTitle(Canvas canvas, int offsetX, int offsetY, String title){
        String[] ts = splitTitle(textMaxWidth,title);
        textPaint.setTextSize(lineHeight);

        String one = TextUtils.ellipsize(ts[0], textPaint, textMaxWidth, TextUtils.TruncateAt.END).toString();
        drawTextLine(canvas, offsetX, offsetY, 0xff333333, lineHeight, one,true);   // 标题

        // ts[1] is null when the title fits on one line; TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(ts[1])){
            String two = TextUtils.ellipsize(ts[1], textPaint, textMaxWidth, TextUtils.TruncateAt.END).toString();
            drawTextLine(canvas, offsetX, offsetY + lineHeight + lineSpacing, 0xff333333, lineHeight, two,false);
        }
    }


    /**
     * 画提示信息
     **/
    private void drawHint(Canvas canvas, int offsetX, int offsetY, String hintText) {
        // Ignores the passed offset and anchors the hint one small line above the bottom padding;
        // its cursor change is discarded when onDraw resets offsetY.
        offsetY = viewHeight - smallTextSize - topPadding;
        drawTextLine(canvas, offsetX, offsetY, 0xff999999, smallTextSize, hintText,true);
    }

    /**
     * 画描述信息
     **/
    private void drawDesc(Canvas canvas, int offsetX, int offsetY, String desc) {
        drawTextLine(canvas, offsetX, offsetY, 0xffbbbbbb, smallTextSize, desc,true);   // 简介
    }

    /**
     * 画每行文字
     **/
    private void drawTextLine(Canvas canvas, int offsetX, int offsetY, int color, int textSize, String text,boolean needOffset) {

        if (TextUtils.isEmpty(text)){
            return;
        }

        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(TextUtils.ellipsize(text, textPaint, textMaxWidth, TextUtils.TruncateAt.END).toString(), offsetX, offsetY+ textBounds.height(), textPaint);
        if (needOffset)
            this.offsetY += textBounds.height() + GoodsListUtils.dpToPx(5);
    }

    /**
     * Width is the progress value in dp, capped at 100. The 7dp corner radius is half the 14dp bar
     * height, which gives rounded pill ends.
     */
    private void drawProgressRect(Canvas canvas, int offsetX, int offsetY, int color, int progress) {
        progress = progress > 100 ? 100 : progress;
        textPaint.setColor(color);
        progressRect.top = offsetY;
        progressRect.bottom = lineHeight + offsetY;

        progressRect.left = offsetX;
        progressRect.right = GoodsListUtils.dpToPx(progress) + offsetX;

        canvas.drawRoundRect(progressRect,GoodsListUtils.dpToPx(7),GoodsListUtils.dpToPx(7),textPaint);
    }

    /**
     * A new horizontal orange-to-red gradient is built for the current width on each draw, so the
     * colours always span the visible bar; at width 0 the rect is empty.
     */
    private void drawGradientBar(Canvas canvas, int left, int top, int progress){

        int x1 = left;
        int y1 = top + lineHeight / 2;
        int x2 = left + GoodsListUtils.dpToPx(progress);
        int y2 = top + lineHeight / 2;
        LinearGradient gradient = new LinearGradient(x1, y1, x2, y2,
                Color.parseColor("#FF7932"), Color.parseColor("#FF464E"), Shader.TileMode.CLAMP);

        gradientPaint.setShader(gradient);

        RectF rectF = new RectF();
        rectF.left = left;
        rectF.top = top;
        rectF.right = left + GoodsListUtils.dpToPx(progress);
        rectF.bottom = top + lineHeight;
        canvas.drawRoundRect(rectF, GoodsListUtils.dpToPx(7),
                GoodsListUtils.dpToPx(7), gradientPaint);


    }

    /**
     * Decodes the mask drawable on every call and stretches the whole bitmap (null source rect)
     * over the bar; drawStatus passes 100, so it covers the full track.
     */
    private void drawMask(Canvas canvas, int left, int top, int progress){

        //limit_progress_mask
        Bitmap  align = BitmapFactory.decodeResource(getResources(),R.drawable.limit_progress_mask);

        Rect srcRect = null;
        Rect dstRect = new Rect(left,top,
                left + GoodsListUtils.dpToPx(progress),
                top + lineHeight);
        canvas.drawBitmap(align,srcRect,dstRect,bitmapPaint);

    }

    /**
     * Eases from 0 to 1 over 300ms with acceleration. At a value of 0.5 with target 45,
     * progressWidth is 22. Each matching setData call starts a new animator.
     */
    private void startProgressAnimation(final int target){

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                int addProgress = (int) (target * value);
                progressWidth = addProgress;
                invalidate();
            }
        });
        valueAnimator.start();
    }



    /**
     * If the whole title fits, only ts[0] is set. Otherwise it measures ever-longer prefixes until
     * one exceeds the width. With 20px characters and a 200px limit, the 11-character prefix is
     * the first too long, so 10 characters stay on the first line. The substrings come from the
     * title field, which drawTitle passes as the argument.
     */
    private String[] splitTitle(int textMaxWidth, String title) {
        String[] ts = new String[2];
        textPaint.setTextSize(lineHeight);

        int width = (int) textPaint.measureText(title);
        if (width > textMaxWidth) {
            // 找到转折点
            int index = 0;
            for (int i = 1; i <= title.length(); i++) {
                width = (int) textPaint.measureText(title, 0, i);
                if (width > textMaxWidth) {
                    index = i - 1;
                    break;
                }
            }
            index = index < 0 ? 0 : index;
            ts[0] = this.title.substring(0, index);
            ts[1] = this.title.substring(index);

        } else {
            ts[0] = title;
        }

        return ts;
    }
}
