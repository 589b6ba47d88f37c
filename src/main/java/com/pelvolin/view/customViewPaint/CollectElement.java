/*
 * Draws a scaled icon bitmap and exposes a click strip below a square area. setCollect decodes and
 * places the bitmap, getRect returns the strip where clicks belong, and onClickEvent hands a click
 * to the listener given through setOnclickListener.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.base.http.AppEngine;
import com.pelvolin.util.JPUtils;

public class CollectElement implements ClickUIElement {

    private Rect clickEventRect;
    private Bitmap bitmap;
    int top;
    int left;
    private CustomClickListener customClickListener;
    private boolean needDraw;

    /**
     * The height argument sets the horizontal position and width sets the vertical one. For
     * example, with 1 dp = 2 px, height 720 gives left 720 - 100 - 16 = 604.
     */
    public void setCollect(Context mContext, boolean needDraw, int height, int width, int drawID, boolean Isduobao) {
        this.needDraw = needDraw;
        // Clearing the rect makes getRect return an empty Rect, so no click area remains.
        if (!needDraw) {
            clickEventRect = null;
            return;
        }
        int picWight = JPUtils.getInstance().dip2px(mContext, 50);
        int picHeight = JPUtils.getInstance().dip2px(mContext, 18);
        int margin_8dip = JPUtils.getInstance().dip2px(mContext, 8);
        int margin_5dip = JPUtils.getInstance().dip2px(mContext, 5);
        int minus_25dip = JPUtils.getInstance().dip2px(mContext, 25);
        left = height - picWight - margin_8dip;

        if (Isduobao) {
            top = width + margin_5dip;
        } else {
            top = width + minus_25dip;
        }

        bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawID);
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, picWight, picHeight, true);
        }
        // The strip, spanning x 0 to height and y height to height plus 49 dp, is built only while
        // the rect is null. A later call with a new height keeps the old strip until a false
        // needDraw clears it.
        if (clickEventRect == null) {
            clickEventRect = new Rect(0, height, height, height + JPUtils.getInstance().dip2px(AppEngine.getApplication(), 49));
        }
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (needDraw && bitmap != null) {
            canvas.drawBitmap(bitmap, left, top, mPaint);
        }
    }

    @Override
    public Rect getRect() {
        return clickEventRect == null ? new Rect() : clickEventRect;
    }

    @Override
    public boolean onClickEvent(View baseView) {
        // Returns true only when a listener exists, marking the click as handled.
        if (customClickListener != null) {
            customClickListener.onClick(baseView);
            return true;
        }
        return false;
    }

    public void setOnclickListener(CustomClickListener listener) {
        this.customClickListener = listener;
    }
}
