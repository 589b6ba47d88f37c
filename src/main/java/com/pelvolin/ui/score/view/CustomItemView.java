/*
 * A custom View that paints one list item from four drawing helpers: a background rectangle, a
 * title line, an amount with a fixed 积分 label, and a boxed status message. Callers push data
 * through the four setters, and each setter only updates one helper's state. onDraw then asks each
 * helper in turn to draw on the same canvas. None of the setters calls invalidate, so after
 * changing data a caller must trigger a redraw itself.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomItemView extends View {

    private Paint mPaint;
    private DrawBackgroud drawBackgroud;
    private DrawTitle drawTitle;
    private DrawJuanDou drawJuanDou;
    private DrawStatusMsg drawStatusMsg;

    public CustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomItemView(Context context) {
        super(context);
        init();
    }

    public CustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the helpers and the shared Paint exist before any setter or
     * onDraw can run.
     */
    private void init(){
        drawBackgroud = new DrawBackgroud();
        drawTitle = new DrawTitle(getContext());
        drawJuanDou = new DrawJuanDou(getContext());
        drawStatusMsg = new DrawStatusMsg(getContext());
        mPaint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background goes first so the text and frame drawn after it appear on top. Only the
        // background helper uses the shared mPaint; the other three draw with their own Paint
        // objects.
        drawBackgroud.draw(canvas, mPaint);
        drawTitle.draw(canvas,mPaint);
        drawJuanDou.draw(canvas,mPaint);
        drawStatusMsg.draw(canvas,mPaint);
    }

    /**
     * 绘制背景
     */
    public void setBackgroung(int color, int letf, int top, int right, int bottom){
        // Arguments are canvas pixels in left, top, right, bottom order; the helper stores them
        // unchanged.
        drawBackgroud.setDrawInfo(color, letf, top, right, bottom);
    }

    /**
     * 绘制标题
     * @param text 标题文字
     * @param width 右边可绘制宽度
     */
    public void setTitle(String text, int width){
        drawTitle.setTitleText(text, width);
    }

    /**
     * 绘制积分文字
     * @param start 上边偏移
     * @param douTv douTv
     */
    public void setJuanDou(int start, String douTv){
        drawJuanDou.setJuanDouInfo(start, douTv);
    }

    /**
     * 绘制状态消息及线框
     */
    public void setStatusMsg(int width, String statusMsg, int color){
        drawStatusMsg.setStatusMsg(width, statusMsg, color);
    }

}
