/*
 * Lays out and draws one line of styled text below the image in the app's common color, the
 * alternative to the price row. setH5Info stores the text, the view width and a top offset that
 * depends on the block-type flag. draw builds a DynamicLayout and paints it translated to margin
 * and targetRect.top.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.pelvolin.util.Utils;
import com.ixrevia.jiukuaiyou.ui.R;

public class H5Element implements UIElement {
    private int textSize;
    int margin;
    int height;
    private CharSequence h5CharSequence = "";
    boolean isShow = false;

    int cpriceLeftMargin;
    int rightMargin;
    private int viewWidth;

    Rect targetRect;
    TextPaint paint;
    int topMargin;

    Context mContext;

    public H5Element(Context context) {
        this.mContext = context;
        textSize = Utils.getInstance().dip2px(context.getApplicationContext(), 14);
        margin = Utils.getInstance().dip2px(context.getApplicationContext(), 6);
        height = Utils.getInstance().dip2px(context.getApplicationContext(), 17);
        rightMargin = Utils.getInstance().dip2px(context.getApplicationContext(), 50);
        cpriceLeftMargin = Utils.getInstance().dip2px(context.getApplicationContext(), 21);
        targetRect = new Rect(margin, 0, 10, height);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setTextSize(textSize);
        paint.setColor(context.getResources().getColor(R.color.common_app));
    }

    public void setH5Info(int width, boolean isShow, CharSequence h5CharSequence,boolean isBlockType4) {
        // When isShow is false nothing changes, so the previous text and position stay as they
        // were.
        if (isShow) {
            this.isShow = isShow;
            this.h5CharSequence = h5CharSequence;
            this.viewWidth = width;
            if(isBlockType4){
                topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 4);
            }else {
                topMargin = Utils.getInstance().dip2px(mContext.getApplicationContext(), 24);
            }
            // The view width also serves as the vertical start, with topMargin added below it. For
            // example, width 360 and a topMargin of 24 give top 384 and bottom 384 plus height.
            targetRect.top = topMargin + width;
            targetRect.bottom = targetRect.top + height;
        }
    }


    @Override
    public void draw(Canvas canvas, Paint mPaint) {
        if (isShow) {
            canvas.save(); // 保存先前状态
            canvas.translate(margin, targetRect.top);
            // The layout is viewWidth wide, and the ellipsize width of viewWidth minus rightMargin
            // cuts overflowing text with a trailing ellipsis. A layout is built on every frame, so
            // it always uses the current text.
            DynamicLayout layout = new DynamicLayout(h5CharSequence, h5CharSequence, paint, viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true, TextUtils.TruncateAt.END, viewWidth - rightMargin);
            layout.draw(canvas);
            canvas.restore();// 恢复状态
        }
    }
}
