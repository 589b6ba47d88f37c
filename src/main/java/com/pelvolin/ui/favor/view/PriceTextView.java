/*
 * Draws a prefix text followed by a main text on one line, each with its own paint, and sizes
 * itself to fit both. init reads sizes, colors, both texts and a centering flag from XML
 * attributes, defaulting to 16dp and the app color. onMeasure measures the texts, fixes the view
 * size and computes the baselines that onDraw uses. onDraw resets the x cursor, draws the prefix,
 * then moves past it and draws the main text. The prefix appears only while the main text is
 * non-empty.
 */
package com.pelvolin.ui.favor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class PriceTextView extends View {

    private TextPaint mPrePaint;

    private TextPaint mContentPaint;

    /**
     * Prefix text size divided by main text size, used to place a centered prefix. It stays 0 when
     * no attribute array was read.
     */
    private float preSizeRadio;

    private String prePrice;

    private boolean preCenter;

    private String contentText;

    private Rect mTextRect;

    private float mBaseLine;
    private float mPreBaseLine;

    private int prePadding;

    private int extPadding;

    /**
     * X position where the next text starts. It is reset to 0 on every draw and moved past the
     * prefix before the main text is drawn.
     */
    private int mDrawX;

    public PriceTextView(Context context) {
        super(context);
        init(null);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mTextRect = new Rect();
        initPrePaint();
        initContentPaint();
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PriceTextView);
        if (arr != null) {
            int preSize = arr.getDimensionPixelSize(R.styleable.PriceTextView_prefontsize, MiscUtils.dpToPx(16.0F));
            mPrePaint.setTextSize(preSize);
            int preColor = arr.getColor(R.styleable.PriceTextView_precolor, getResources().getColor(R.color.common_app));
            mPrePaint.setColor(preColor);

            int size = arr.getDimensionPixelSize(R.styleable.PriceTextView_fontsize, MiscUtils.dpToPx(16.0F));
            mContentPaint.setTextSize(size);
            int color = arr.getColor(R.styleable.PriceTextView_color, getResources().getColor(R.color.common_app));
            mContentPaint.setColor(color);


            contentText = arr.getString(R.styleable.PriceTextView_text);
            prePrice = arr.getString(R.styleable.PriceTextView_pre);
            preCenter = arr.getBoolean(R.styleable.PriceTextView_preTextCenter, false);
            // Example: a 12px prefix over a 16px main text gives 0.75.
            preSizeRadio = preSize * 1f / size;
        } else {
            mPrePaint.setTextSize(MiscUtils.dpToPx(16.0F));
            mPrePaint.setColor(getResources().getColor(R.color.common_app));

            mContentPaint.setTextSize(MiscUtils.dpToPx(16.0F));
            mContentPaint.setColor(getResources().getColor(R.color.common_app));
        }
        if (arr!=null){
            arr.recycle();
        }
        // A 1dp gap between prefix and main text, plus 6dp added to both width and height.
        prePadding = MiscUtils.dpToPx(1.0F);
        extPadding = MiscUtils.dpToPx(6.0F);
    }

    private void initContentPaint() {
        mContentPaint = new TextPaint();
        mContentPaint.setAntiAlias(true);
    }

    private void initPrePaint() {
        mPrePaint = new TextPaint();
        mPrePaint.setAntiAlias(true);
    }

    public void setTextColor(@ColorInt int color) {
        mPrePaint.setColor(color);
        mContentPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float prewidth = 0, contentwidth = 0;
        float height = 0;
        if (mPrePaint == null) {
            initPrePaint();
        }
        if (mTextRect == null) {
            mTextRect = new Rect();
        }
        // Emptied so that a null prefix yields height 0 rather than bounds left over from an
        // earlier measure.
        mTextRect.setEmpty();
        if (prePrice != null) {
            mPrePaint.getTextBounds(prePrice, 0, prePrice.length(), mTextRect);
            prewidth = mPrePaint.measureText(prePrice);
        }
        // Height is the taller of the two texts' ink bounds, not font metrics, so glyphs without
        // descenders measure shorter.
        height = mTextRect.height();
        if (mContentPaint == null) {
            initContentPaint();
        }
        if (contentText != null) {

            mContentPaint.getTextBounds(contentText, 0, contentText.length(), mTextRect);
            contentwidth = mContentPaint.measureText(contentText);
        }
        if (height < mTextRect.height()) {
            height = mTextRect.height();
        }
        // The size comes only from the text widths and paddings; the parent's specs are ignored.
        // Example: a 10px prefix, 40px main text, 2px gap and 12px padding give a width of 64.
        int width = MeasureSpec.makeMeasureSpec((int) (prewidth + contentwidth + prePadding + extPadding), MeasureSpec.EXACTLY);
        int hei = MeasureSpec.makeMeasureSpec((int) height + extPadding, MeasureSpec.EXACTLY);

        // The baseline sits half the extra padding below the text height. Example: height 20 and
        // padding 12 give a baseline of 26 in a 32px view.
        mBaseLine = ((int) height + extPadding / 2f);
        // Centers a prefix of estimated height preSizeRadio times height. Example: with 20, 12 and
        // 0.75, the result is (32 - 15) / 2 + 15 = 23.5.
        mPreBaseLine = (((int) height + extPadding - preSizeRadio * height) / 2f) + preSizeRadio * height;
        setMeasuredDimension(width, hei);
    }

    /**
     * Takes a string resource id. Layout is requested because the prefix width changes the
     * measured width.
     */
    public void setPreText(int pre) {
        this.prePrice = getContext().getResources().getString(pre);
        invalidate();
        requestLayout();
    }


    public void setText(String text) {
        contentText = text;
        invalidate();
        requestLayout();
    }

    private void drawPreText(Canvas canvas) {
        if (!isPreTextHidden() && !TextUtils.isEmpty(prePrice)) {
            canvas.drawText(prePrice, mDrawX, preCenter ? mPreBaseLine : mBaseLine, mPrePaint);
        }
    }

    private boolean isPreTextHidden() {
        return TextUtils.isEmpty(contentText);
    }

    private void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(contentText)) {
            // Advances by the prefix's measured width plus the gap. An empty prefix still leaves
            // the 1dp gap.
            mDrawX = (int) (mDrawX + (prePrice == null ? 0 : mPrePaint.measureText(prePrice)) + prePadding);
            canvas.drawText(contentText, mDrawX, mBaseLine, mContentPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != GONE) {
            mDrawX = 0;
            drawPreText(canvas);
            drawText(canvas);
        }

    }


}
