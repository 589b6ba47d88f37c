/*
 * RadioGroup that arranges its children in a grid of equal-width columns and shows only two rows
 * until it is expanded. onMeasure sizes every child, stores the row height and limits the rows.
 * onLayout then places the children using that stored height, so it depends on measure running
 * first. Checking an id past the two collapsed rows expands the grid. The column and spacing
 * setters do not request a new layout.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;

import cn.jiajixin.nuwa.Hack;

public class MyRadioGroup extends RadioGroup {
    public static final int LIMIT_EXPAND_ROW = 2;// 限制展开的行数
    public static final int DEFAULT_COLUMN = 3;// 默认每行RadioButton数量
    public static final int DEFAULT_SPACE = 12;// RadioButton的间距

    private int column = DEFAULT_COLUMN;// 每行RadioButton数量
    private boolean expand = false;// 是否展开，默认只显示两行
    /**
     * Set in onMeasure from the last child's height and read by onLayout, so every row is assumed
     * to share that height.
     */
    private int lineHeight;
    private int spaceH;// RadioButton水平方向的间距
    private int spaceV;// RadioButton垂直方向的间距

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MyRadioGroup(Context context) {
        super(context);
        init();
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        spaceH = dp2px(DEFAULT_SPACE);
        spaceV = dp2px(DEFAULT_SPACE);
    }

    @Override
    public void check(int id) {
        super.check(id);

        // The id is compared as if it were the child's index: with 3 columns, id 6 or higher
        // expands the grid.
        if (id >= column * LIMIT_EXPAND_ROW && !isExpand()) {
            setExpand(true);
        }
    }

    /**
     * 设置子view的位置大小
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int left = 0;// 子view左坐标
        int top = 0;// 子view上坐标
        int width;// 子view的测量宽度

        // Every child is placed, including those in hidden rows, which fall below the group's
        // measured height.
        for (int index = 0; index < childCount; index++) {
            // With 3 columns, indices 3 and 6 start new rows.
            if (index != 0 && index % column == 0) { // 换行
                top += lineHeight + spaceV;
                left = 0;
            }

            View childView = getChildAt(index);
            width = childView.getMeasuredWidth();
            setChildFrame(childView, left, top, width, childView.getMeasuredHeight());
            left += width + spaceH;
        }
    }

    private void setChildFrame(View child, int left, int top, int width, int height) {
        child.layout(left, top, left + width, top + height);
    }

    /**
     * 计算子view的测量大小，并保存测量后RadioButton的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounds up: 7 children in 3 columns give 2 rows plus a remainder, so 3 rows, cut to 2
        // while collapsed.
        int row = getChildCount() / column;
        if (getChildCount() % column != 0) {
            row++;
        }

        if (row > 0) {
            if (!expand)
                row = Math.min(row, LIMIT_EXPAND_ROW);
            int parentW = MeasureSpec.getSize(widthMeasureSpec);
            // The width mode is ignored. With width 360, spaceH 24 and 3 columns, each child is
            // (360-48)/3 = 104.
            int childW = (parentW - spaceH * (column - 1)) / column;
            int childH = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                childH = child.getLayoutParams().height;
                // WRAP_CONTENT children are made square.
                if (-2 == childH) { // WRAP_CONTENT
                    childH = childW;
                }
                child.measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
            }

            lineHeight = childH;

            // Two rows of 104 with spaceV 24 give 2*128-24 = 232.
            int parentH = row * (lineHeight + spaceV) - spaceV;
            setMeasuredDimension(parentW, parentH);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    public boolean canExpand() {
        // True only when there are more children than two full rows hold.
        return getChildCount() > column * LIMIT_EXPAND_ROW;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;

        // Needed so the new row limit is measured.
        requestLayout();
    }

    // getters & setters
    public int getColumn() {
        return column;
    }

    /**
     * Must not be 0, since onMeasure divides by it; the change applies at the next measure.
     */
    public void setColumn(int column) {
        this.column = column;
    }

    public int getSpaceH() {
        return spaceH;
    }

    public void setSpaceH(int space) {
        this.spaceH = space;
    }

    public int getSpaceV() {
        return spaceV;
    }

    public void setSpaceV(int space) {
        this.spaceV = space;
    }

    /**
     * dp转pixel
     */
    private int dp2px(float dp) {
        // The converted value is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
