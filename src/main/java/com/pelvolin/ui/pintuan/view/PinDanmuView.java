/*
 * Draws one rounded, semi-transparent bubble reading nickname, the "成功拼了" phrase, the title and a
 * random "秒前" label. setData checks the bean, shortens the title to fit two thirds of the screen's
 * short edge, computes width and baseline, and requests layout. onMeasure reports that width and
 * the row height. onDraw paints the background and then the text with one shared paint. A click
 * logs the bean's event and opens its jump URL.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.pintuan.bean.PinDanmuBean;

import java.util.Random;

public class PinDanmuView extends View implements View.OnClickListener {
    private TextPaint textPaint;
    private String nickName;
    private String timeAgo;
    private String title;
    private int maxWidth;
    private int rowHeight;
    private int textSize;
    private int textBaseline;
    private int horizontalPadding;
    private RectF backgroundRect;
    private int contentWidth;
    private Rect textBounds;

    public PinDanmuView(Context context) {
        super(context);
        initParams();
    }


    public PinDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    private void initParams() {
        textSize = GoodsListUtils.dpToPx(12f);
        rowHeight = GoodsListUtils.dpToPx(22f);
        maxWidth = GoodsListUtils.getShortEdgePx() * 2 / 3;
        horizontalPadding = GoodsListUtils.dpToPx(8f);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        backgroundRect = new RectF();
        textBounds = new Rect();
    }

    public void setData(final PinDanmuBean item) {
        if (item == null || TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getNickName())) {
            // Beans lacking a title or nickname are ignored, leaving the earlier content and tag
            // in place.
            return;
        }
        setOnClickListener(this);
        setTag(item);
        title = item.getTitle();
        nickName = item.getNickName();
        // A number from 1 to 4 inclusive, drawn again on every setData call.
        timeAgo = (new Random().nextInt(4) + 1) + "秒前";
        // Room left for the title: maxWidth minus nickname, time label, the fixed phrase and three
        // spaces, which are exactly the separators in the string onDraw draws.
        final int maxTitleWidth = (int) ((maxWidth - textPaint.measureText(nickName) -
                textPaint.measureText(timeAgo) - textPaint.measureText("成功拼了") -
                textPaint.measureText("   ")));
        title = TextUtils.ellipsize(title, textPaint, maxTitleWidth, TextUtils.TruncateAt.END).toString();
        // Total width: the same parts plus the shortened title and 8 dp of padding on each side.
        contentWidth = (int) (textPaint.measureText(nickName) +
                textPaint.measureText(title) + textPaint.measureText("成功拼了") +
                textPaint.measureText(timeAgo) +
                textPaint.measureText("   ") + horizontalPadding * 2);
        backgroundRect.right = contentWidth;
        backgroundRect.bottom = rowHeight;
        textPaint.getTextBounds(nickName, 0, nickName.length(), textBounds);
        // Centres the nickname's text bounds in the 22 dp row, then raises the baseline by 1 dp.
        textBaseline = (rowHeight - textBounds.height()) / 2 + textBounds.height() -
                GoodsListUtils.dpToPx(1f);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(contentWidth, rowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background colour is set first because the same paint is switched to white for the
        // text.
        textPaint.setColor(0x7f000000);
        canvas.drawRoundRect(backgroundRect, GoodsListUtils.dpToPx(11f), GoodsListUtils.dpToPx(11f),
                textPaint);
        textPaint.setColor(0xffffffff);
        canvas.drawText(nickName + " 成功拼了 " + title + " " + timeAgo, horizontalPadding,
                textBaseline, textPaint);
    }

    @Override
    public void onClick(View v) {
        PinDanmuBean item = (PinDanmuBean) v.getTag();
        // Without a jump URL nothing is logged and no jump happens.
        if (item == null || TextUtils.isEmpty(item.getJumpURL())) {
            return;
        }
        //统计
        StatistFacade.logTimedEvent(item.getActivityName(), "", item.getServerJson());
        Controller.jumpByUrl(item.getJumpURL());
    }
}
