/*
 * Lays children out left to right and starts a new row when the next child, with its margins,
 * would pass the width inside the padding. onMeasure does all the work: it measures each child,
 * works out its final rectangle and stores it in mChildPos in child order, then sizes the group.
 * The width is the widest row plus padding under AT_MOST, otherwise the given size. The height is
 * the sum of the rows plus padding unless the mode is EXACTLY. onLayout only reads those
 * rectangles back by index, so it relies on a measure pass over the same children having run
 * first.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only makes this class
        // refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * One rectangle per child, indexed like getChildAt, cleared and rebuilt on every measure and
     * read by onLayout.
     */
    private List<Rect> mChildPos = new ArrayList<Rect>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int height = 0; //childView的高度和
        int width = 0; //childView的宽度和
        int lineHeight = 0; //每一行的高度
        int lineWidth = 0; //每一行的宽度
        int cCount = getChildCount();

        //清除原有Childview的位置信息
        mChildPos.clear();

        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);

            //测量childView
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // The cast requires each child to carry MarginLayoutParams, which the two
            // generateLayoutParams overrides below provide.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //childView的实际宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            //childView的实际高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            //换行
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight())
            {
                //记录每一行最长宽度
                width = Math.max(width, lineWidth);
                //记录childView高度和
                height += lineHeight;

                //记录childView的位置信息
                mChildPos.add(new Rect(getPaddingLeft() + lp.leftMargin, getPaddingTop() + height + lp.topMargin, getPaddingLeft() + childWidth - lp.rightMargin, getPaddingTop() + height + childHeight - lp.bottomMargin));

                // The wrapped child starts the new row alone. Example with an inner width of 300:
                // after children of 120 and 120, lineWidth is 240, and a 100-wide child gives 340
                // > 300, so it goes to x = paddingLeft + leftMargin and lineWidth becomes 100.
                lineHeight = childHeight;
                lineWidth = childWidth;
            }else
            {
                //记录childView的位置信息
                mChildPos.add(new Rect(getPaddingLeft() + lineWidth + lp.leftMargin, getPaddingTop() + height + lp.topMargin, getPaddingLeft() + lineWidth + childWidth - lp.rightMargin, getPaddingTop() + height + childHeight - lp.bottomMargin));

                // A row is as tall as its tallest child, and the next child on this row starts at
                // the new lineWidth.
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }
            //当遍历到最后一个View时，要记录
            if(i == cCount - 1){
                // No wrap closes the last row, so it is added here; with no children the loop
                // never runs and both sums stay 0.
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        //根据具体情况设置FlowLayout宽高的大小
        setMeasuredDimension(modeWidth == MeasureSpec.AT_MOST ? getPaddingLeft() + width + getPaddingRight() : sizeWidth, modeHeight != MeasureSpec.EXACTLY ? getPaddingTop() + height + getPaddingBottom() : sizeHeight);
    }

    //支持margin属性
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used when children are inflated from XML, so their margin attributes are read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get WRAP_CONTENT with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //对childView进行具体定位
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);
            // The rectangle already includes padding and margins from the last measure pass.
            Rect rect = mChildPos.get(i);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
