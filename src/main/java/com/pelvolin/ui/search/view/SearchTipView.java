/*
 * Draws a fixed-size, one-line search hint on a white strip. The hint is made of three resource
 * strings with the original keyword and the corrected keyword between them. setData stores the two
 * keywords and requests a redraw. onDraw then paints the five pieces left to right, advancing a
 * shared x cursor by each piece's measured width and alternating two text colors, so the keywords
 * stand out from the fixed wording.
 */
package com.pelvolin.ui.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class SearchTipView extends View {
    private static final String TAG = "searchtipview";

    /**
     * One paint is reused for the background and every text run, so each draw step must set its
     * color before drawing.
     */
    private TextPaint paint;
    private int baseLine;
    private String firstTip, secondTip, thirdTip;
    private String correct = "", originKey = "";
    private OnTipClickListener clickListener;

    private int width, height;
    private Rect bgRect, clickRect;
    private int mDrawX;

    private int downX, downY;

    public SearchTipView(Context context) {
        super(context);
        init();
    }

    public SearchTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        firstTip = getResources().getString(R.string.search_first_tip);
        secondTip = getResources().getString(R.string.search_second_tip);
        thirdTip = getResources().getString(R.string.search_third_tip);

        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setTextSize(MiscUtils.dpToPx(14.0F));
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The font ascent is negative, so subtracting it puts the top of the glyphs 11dp below the
        // top of the view.
        baseLine = MiscUtils.dpToPx(11.0F) - fm.ascent;

        // The size is fixed from the screen's short side and 36dp here, and it does not depend on
        // the parent's layout.
        width = MiscUtils.getScreenShortSide();
        height = MiscUtils.dpToPx(36.0F);
        bgRect = new Rect(0, 0, width, height);

        clickRect = new Rect();
        clickRect.top = 0;
        clickRect.bottom = height;

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent cannot make this view larger or smaller.
        setMeasuredDimension(width, height);

    }


    protected void onDraw(Canvas canvas) {
        // The color is reset to white on every draw because the last text color from the previous
        // draw remains on the shared paint.
        paint.setColor(Color.WHITE);
        canvas.drawRect(bgRect, paint);

        mDrawX = MiscUtils.dpToPx(16.0F);

        paint.setColor(0xFF333333);
        canvas.drawText(firstTip, mDrawX, baseLine, paint);

        // Shorten the original keyword so the whole tip fits on one line
        int maxWidth = (int) (MiscUtils.getScreenShortSide() - mDrawX - paint.measureText(secondTip) - paint.measureText(correct) - paint.measureText(thirdTip));
        // The shortened text overwrites originKey, so later draws ellipsize an already shortened
        // string. While the other strings stay the same, the result does not change.
        originKey = TextUtils.ellipsize(originKey, paint, maxWidth, TextUtils.TruncateAt.END).toString();


        // Each advance is truncated to an int, so a fractional width such as 41.7 moves the cursor
        // by only 41 pixels.
        mDrawX += (int) paint.measureText(firstTip);
        paint.setColor(0xFFFF464E);
        canvas.drawText(originKey, mDrawX, baseLine, paint);

        mDrawX += (int) paint.measureText(originKey);
        paint.setColor(0xFF333333);
        canvas.drawText(secondTip, mDrawX, baseLine, paint);

        mDrawX += (int) paint.measureText(secondTip);
        paint.setColor(0xFFFF464E);
        canvas.drawText(correct, mDrawX, baseLine, paint);


        mDrawX += (int) paint.measureText(correct);
        paint.setColor(0xFF333333);
        canvas.drawText(thirdTip, mDrawX, baseLine, paint);
    }

    /**
     * invalidate schedules onDraw, and that is where the new keywords are laid out and ellipsized.
     */
    public void setData(String correct, String originKey) {
        this.correct = correct;
        this.originKey = originKey;
        paint.setColor(Color.WHITE);
        invalidate();
    }

    public void setOnTipClickListener(OnTipClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnTipClickListener {
        void onTipClick(String tip);
    }
}
