/*
 * Draws one text row onto a canvas: an optional coloured label, a grey " | " separator and a title
 * cut short with an ellipsis, plus an optional small icon. setToBuyText must run before draw. It
 * stores the strings and width and places the row topMargin below a square of side width. It also
 * computes the baseline and, when an icon URL is given, starts an asynchronous bitmap load. The
 * load callback stores the bitmap, reserves drainageMargin on the right and invalidates the host,
 * so draw runs again and paints the icon.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.ixrevia.jiukuaiyou.ui.R;

public class ToBuyStrElement implements UIElement {
    int spaceMargin;
    int margin;
    int textSize;
    Context mContext;
    Paint.FontMetricsInt fontMetrics;
    TextPaint paint;

    int height;
    String spaceStr = " | ";
    int titleColor;
    int titleMargin;
    Rect rect;
    int spaceColor;
    int color;
    String tobuyStr = "";
    String titleStr = "";
    /**
     * Stays -1 until setToBuyText computes it from targetRect and the cached font metrics.
     */
    int baseline = -1;
    String pinpinpaiIconUrl;
    View host;
    int topMargin;
    /**
     * Right-hand width kept free for the icon and subtracted from the title's ellipsize width;
     * zero means no icon is drawn.
     */
    int drainageMargin;
    Rect targetRect;
    RectF mRectF;
    SimpleTarget<Bitmap> simpleTarget;
    GlideImageManager manager;
    Bitmap loadBitmap;
    int width;
    int iconSize;


    public ToBuyStrElement(Context $context) {
        this.mContext = $context;
        textSize = Utils.getInstance().dip2px($context.getApplicationContext(), 12);
        margin = Utils.getInstance().dip2px($context.getApplicationContext(), 6);
        spaceMargin = Utils.getInstance().dip2px($context.getApplicationContext(), 7);
        titleMargin = Utils.getInstance().dip2px($context.getApplicationContext(), 16);
        height = Utils.getInstance().dip2px($context.getApplicationContext(), 13);
        targetRect = new Rect(margin, 0, 200, height);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setTextSize(textSize);
        spaceColor = Color.parseColor("#cccccc");
        rect = new Rect();
        titleColor = $context.getApplicationContext().getResources()
                .getColor(R.color.common_grey);
        // Read after setTextSize so the metrics used for the baseline match the 12dp text.
        fontMetrics = paint.getFontMetricsInt();
    }


    public void setToBuyText(int $color, String $tobuyStr, String $title, int $width, String $pinpinpaiIconUrl, View $host, boolean isBlockType4) {
        if (isBlockType4) {
            this.topMargin = Utils.getInstance().dip2px(mContext, 28);
        } else {
            this.topMargin = Utils.getInstance().dip2px(mContext, 6);
        }
        this.color = $color;
        this.tobuyStr = $tobuyStr;
        this.titleStr = $title;
        this.width = $width;
        // The row sits below a square area of side $width; for example, width 300 and topMargin 18
        // give top 318 and bottom 318 + height.
        targetRect.top = topMargin + $width;
        targetRect.bottom = targetRect.top + height;
        // Baseline that centers the text vertically inside targetRect
        baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // Reset on every call, so a bitmap kept from an earlier URL stays hidden until the
        // callback for this load sets the margin again.
        this.drainageMargin = 0;
        this.pinpinpaiIconUrl = $pinpinpaiIconUrl;
        if (!TextUtils.isEmpty($pinpinpaiIconUrl)) {
            // A zero iconSize marks the first call with an icon; the icon rect and image manager
            // are created then and reused afterwards.
            if (iconSize == 0) {
                iconSize = Utils.getInstance().dip2px(mContext.getApplicationContext(), 11);
                mRectF = new RectF(50, 0, iconSize, iconSize);
                manager = GlideImageManager.getInstance();
            }
            if (simpleTarget == null) {
                simpleTarget = new SimpleTarget<Bitmap>(iconSize, iconSize) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Ignores the bitmap if the element was since given data with no icon URL.
                        if (TextUtils.isEmpty(pinpinpaiIconUrl)) {
                            return;
                        }
                        loadBitmap = bitmap;
                        // Sets drainageMargin to 19dp. This narrows the title and places the icon.
                        drainageMargin = Utils.getInstance().dip2px(mContext, 19);
                        // Forces a redraw so draw sees the new bitmap and the non-zero
                        // drainageMargin.
                        $host.invalidate();
                    }


                };
            }
            manager.loadImageAsBitmap($host.getContext(), $pinpinpaiIconUrl, simpleTarget);
        }

    }


    @Override
    public void draw(Canvas $canvas, Paint $mPaint) {
        // With an empty title nothing is drawn, not even a loaded icon.
        if (!TextUtils.isEmpty(titleStr)) {
            if (!TextUtils.isEmpty(tobuyStr)) {
                paint.setColor(color);
                $canvas.drawText(tobuyStr, margin, baseline, paint);
                // The label is measured after it is drawn; its width places both the separator and
                // the title.
                paint.getTextBounds(tobuyStr, 0, tobuyStr.length(), rect);


                paint.setColor(spaceColor);
                $canvas.drawText(spaceStr, rect.width() + spaceMargin, baseline, paint);
                paint.setColor(titleColor);
                // For example, width 300, label 60, titleMargin 48, margin 18 and no icon leave
                // 300-60-48-18-0 = 174 px before the title is ellipsized.
                $canvas.drawText(TextUtils.ellipsize(titleStr, paint, width - rect.width() - titleMargin - margin - drainageMargin, TextUtils.TruncateAt.END).toString(), rect.width() + titleMargin, baseline, paint);
            } else {
                paint.setColor(titleColor);
                // Drawn from the left margin, so only margin and drainageMargin are taken off width.
                $canvas.drawText(TextUtils.ellipsize(titleStr, paint, width - margin - drainageMargin, TextUtils.TruncateAt.END).toString(), margin, baseline, paint);
            }


            // Both values are needed: the bitmap is only drawn once the callback has also set
            // drainageMargin.
            if (drainageMargin != 0 && loadBitmap != null) {

                // The icon is one iconSize below the row top, and its left edge is width -
                // drainageMargin. For example, width 300, a 57 px margin and a 33 px icon give
                // left 243 and right 276.
                mRectF.top = width + topMargin + iconSize;
                mRectF.left = width - drainageMargin;
                mRectF.bottom = mRectF.top + iconSize;
                mRectF.right = mRectF.left + iconSize;
                $canvas.drawBitmap(loadBitmap, null, mRectF, $mPaint);
            }
        }
    }




}
