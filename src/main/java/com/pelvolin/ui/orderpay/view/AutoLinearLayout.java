/*
 * Lays out a list of strings as rounded, coloured TextView tags that wrap into centred horizontal
 * rows stacked vertically. Rows are built by updateLayout, which needs both the data from setData
 * and a width recorded in onMeasure, so whichever of the two comes last starts the build. Each
 * tag's width is estimated with a TextPaint sized like the TextViews, plus padding and the
 * horizontal margin. A new row starts when the running sum would pass the width. The colour and
 * margin setters only change fields, so they affect tags made by the next build.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义控件：
 * <p>
 * 1，自动换行
 * 2，统一属性，无法定制单个属性配置
 * <p>
 */
public class AutoLinearLayout extends LinearLayout {

    private static final String TAG = "AutoLinearLayout";

    /**
     * TextView 之间的横向、竖向的 Margin
     */
    private int MARGIN_HOR = MiscUtils.dpToPx(6);
    private int MARGIN_VER = MiscUtils.dpToPx(5);
    /**
     * Padding on all four sides of every tag; it counts twice in each tag's estimated width.
     */
    private int mTextPadding = MiscUtils.dpToPx(4);

    /**
     * Size in sp, used both by the measuring paint and by each TextView, so estimates and rendered
     * text use the same scale.
     */
    private int mTextSize = 14;

    private int mTextColor = MiscUtils.parseColor("#5a5252");//默认黑色二级文字
    private int mTextBgColor = MiscUtils.parseColor("#fbeded");
    private int mTextCornerRadius = MiscUtils.dpToPx(2);

    private List<String> mTextArray = new ArrayList<>();

    /**
     * Width one row may fill: the measured width minus mMargin on both sides. It stays 0 until the
     * first onMeasure, and while it is 0 no build can happen.
     */
    private int mMaxWidth;

    private TextPaint mPaint;

    /**
     * Set once rows are built for the current data; setData clears it so the next update rebuilds.
     */
    private boolean mAutoLayout = false;

    private int mMargin = 0;

    public AutoLinearLayout(Context context) {
        super(context);
        init();
    }

    public AutoLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);

        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The paint converts the same sp value with the display metrics, so measureText matches
        // the pixel size a TextView derives from setTextSize(mTextSize).
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, getResources().getDisplayMetrics()));
    }

    /**
     * 设置左右边距
     * @param margin
     */
    public void setMargin(int margin) {
        // Only stored here; it is subtracted on both sides at the next onMeasure, but rows already
        // built for the current data are not reflowed.
        this.mMargin = margin;
    }
    /**
     * 文字颜色
     * @param textColor
     */
    public void setTextColor(int textColor){
        this.mTextColor = textColor;
    }
    /**
     * 文字背景颜色
     * @param textBgColor
     */
    public void setTextBgColor(int textBgColor){
        this.mTextBgColor = textBgColor;
    }

    public void setData(List<String> textArray) {
        this.mTextArray = textArray;
        mAutoLayout = false;
        updateLayout();
    }

    private void updateLayout() {
        // Rows are built at most once per setData call, replacing the rows of an earlier call. The
        // list must be non-null and the width known, which it is only after the first onMeasure;
        // mAutoLayout stops every later onMeasure from adding rows again.
        if (mTextArray == null || mMaxWidth <= 0 || mAutoLayout) {
            return;
        }

        mAutoLayout = true;
        removeAllViews();
        int curWidth = 0;
        LinearLayout layout = getChildGroup();
        this.addView(layout);
        for (String text : mTextArray) {
            // Example: text 40 px wide, padding 8 px and margin 12 px give 68. With mMaxWidth 200
            // the first two tags sum to 136, and the third would make 204, so it starts a new row
            // whose running width is 68.
            int textWidth = measureText(text);
            if (curWidth + textWidth > mMaxWidth) {
                layout = getChildGroup();
                this.addView(layout);
                curWidth = textWidth;
            } else {
                curWidth += textWidth;
            }
            addChildView(layout, text);
        }
    }

    private int measureText(String text) {
        // Sum of the text width, padding on both sides and the right margin each tag gets in
        // addChildView, truncated to int.
        return (int) (mPaint.measureText(text) + 2 * mTextPadding + MARGIN_HOR);
    }

    private LinearLayout getChildGroup() {
        LinearLayout layout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(android.view.Gravity.CENTER);

        return layout;
    }

    private void addChildView(LinearLayout layout, String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = MARGIN_HOR;
        params.bottomMargin = MARGIN_VER;

        TextView childView = new TextView(getContext());
        childView.setGravity(Gravity.CENTER);
        childView.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
        childView.setTextColor(mTextColor);
        GradientDrawable gb = new GradientDrawable();//创建drawable
        gb.setColor(mTextBgColor);
        gb.setCornerRadius(mTextCornerRadius);
        // The rounded GradientDrawable is set through setBackground on API 16 and later; older
        // versions get a plain background colour without corners.
        if (Build.VERSION.SDK_INT >= 16) {
            childView.setBackground(gb);
        } else {
            childView.setBackgroundColor(mTextBgColor);
        }
        childView.setTextSize(mTextSize);
        childView.setText(text);
        childView.setLayoutParams(params);
        layout.addView(childView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure pass, but updateLayout only uses it when no build has
        // happened since the last setData.
        mMaxWidth = MeasureSpec.getSize(widthMeasureSpec) - mMargin * 2;
        LogUtils.logVerbose(TAG, "onMeasure# mMaxWidth=" + mMaxWidth);

        updateLayout();
    }

}
