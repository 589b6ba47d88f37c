/*
 * Lays out children in rows from left to right. A row break is forced before the fourth child when
 * there are six children, and before the fifth when there are seven; any other count stays on a
 * single row regardless of width. onMeasure stores each child's box in childRects along with the
 * total size, and onLayout only shifts those stored boxes by padding. Layout therefore depends on
 * a measure pass with the same child count having run first, and children must carry
 * MarginLayoutParams for the measure cast.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PintuanShareIconLayout extends ViewGroup {

    private static final String TAG = "PintuanShareIconLayout";

    public PintuanShareIconLayout(Context context) {
        super(context);
    }

    public PintuanShareIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int widthSum = 0;
        int heightSum = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        LogUtils.logVerbose(TAG, "onMeasure");

        int cCount = getChildCount();
        // Rects are rebuilt on every measure so that each index matches getChildAt order.
        childRects.clear();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams cParams = (MarginLayoutParams) child.getLayoutParams();

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // Six children split 3+3 and seven split 4+3. The break adds the finished row to
            // widthSum and heightSum, then starts the new row with this child at x = leftMargin.
            if (cCount == 6 && i == 3 || cCount == 7 && i == 4) {
                widthSum = Math.max(widthSum, lineWidth);
                heightSum += lineHeight;
                childRects.add(new Rect(cParams.leftMargin, cParams.topMargin + heightSum,
                        cWidth - cParams.rightMargin, heightSum + cHeight - cParams.bottomMargin));
                lineHeight = cHeight;
                lineWidth = cWidth;
            } else  {
                // Places the child after the running row width. The row's height is that of its
                // tallest child.
                childRects.add(new Rect(cParams.leftMargin + lineWidth, cParams.topMargin + heightSum,
                        lineWidth + cWidth - cParams.rightMargin, heightSum + cHeight - cParams.bottomMargin));
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }

            // 最后一个子控件
            if (i == cCount - 1) {
                // After the last child, the still-open row is added in. With no children, both
                // sums stay 0.
                widthSum = Math.max(lineWidth, widthSum);
                heightSum += lineHeight;
            }

        }

        // Padding is added only in AT_MOST mode. In EXACTLY or UNSPECIFIED mode the raw content
        // size is reported rather than the spec size.
        int width = (modeWidth == MeasureSpec.AT_MOST) ?
                widthSum + getPaddingLeft() + getPaddingRight() : widthSum;
        int height = (modeHeight == MeasureSpec.AT_MOST) ?
                heightSum + getPaddingTop() + getPaddingBottom() : heightSum;

        setMeasuredDimension(width, height);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Filled by onMeasure and read by onLayout, which takes entry i for child i.
     */
    private List<Rect> childRects = new ArrayList<>();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            Rect rect = childRects.get(i);
            // Shifts each stored box by the left and top padding. The l and t arguments are not
            // needed, because child coordinates are relative to this parent.
            child.layout(rect.left + getPaddingLeft(), rect.top + getPaddingTop(),
                    rect.right + getPaddingLeft(), rect.bottom + getPaddingTop());
        }
    }


}
