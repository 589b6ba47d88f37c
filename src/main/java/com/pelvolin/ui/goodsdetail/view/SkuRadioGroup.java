/*
 * Radio group that lays its children out as a grid of equal-width cells in `column` columns with
 * fixed gaps, and can be collapsed to its first two rows. onMeasure sizes every child and saves
 * the row height in lineHeight. onLayout then uses that height to move down one row after each
 * `column` children. The expand flag only changes the measured height: when collapsed, rows past
 * the second are still laid out but fall outside the group's bounds. setExpand, and check for a
 * large id, switch the group to expanded and request a new layout.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;

public class SkuRadioGroup extends RadioGroup {

    public static final int DEFAULT_COLUMN = 3;

    public static final int DEFAULT_SPACE = 12;

    /**
     * Rows shown while collapsed; canExpand and check compare against column times this value.
     */
    public static final int LIMIT_EXPAND_ROW = 2;

    private int column = DEFAULT_COLUMN;

    /** 每一行的高度 */
    private int lineHeight;

    private int spaceH;

    private int spaceV;

    private boolean expand = false;

    public SkuRadioGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public SkuRadioGroup(Context context)
    {
        super(context);

        init();
    }

    private void init()
    {
        // Both gaps start at 12 dp, converted to pixels with the screen density.
        spaceH = dp2px(DEFAULT_SPACE);
        spaceV = dp2px(DEFAULT_SPACE);

    }


    @Override

    public void check(int id) {

        super.check(id);
        // Expands when the id is at least column * LIMIT_EXPAND_ROW, for example 6 or more with 3
        // columns.
        if (id >= column*LIMIT_EXPAND_ROW && !isExpand()){
            setExpand(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int y = 0, x = 0;
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++)
        {
            // Every row uses the same lineHeight that onMeasure stored, so this relies on a
            // measure pass having run first.
            if (i != 0 && i % column == 0) { //每一行的第一列
                x = 0;
                y += lineHeight + spaceV;
            }
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            setChildFrame(child, x, y, cWidth, child.getMeasuredHeight());
            x += spaceH + cWidth;
        }
    }

    private void setChildFrame(View child, int left, int top, int width, int height)
    {
        child.layout(left, top, left + width, top + height);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Rounds up, so 7 children in 3 columns give 3 rows, which becomes 2 unless the group is
        // expanded.
        int row = getChildCount() / column;
        if (getChildCount() % column != 0)
            row += 1;
        if (row > 0){

            if (!expand) {
                row = Math.min(row, LIMIT_EXPAND_ROW);
            }

            // 高度使用行数 * 每行高度 + 垂直间距 - 最后一行的底部间距
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // With a 300 px width, 3 columns and 24 px gaps, each cell is (300 - 48) / 3 = 84 px
            // wide.
            int cellWith = (width - spaceH * (column - 1)) / column;
            View child;
            int cellHeight = 0;
            for (int i = 0; i < getChildCount(); i++)
            {
                child = getChildAt(i);

                // 测量每一个child的宽和高
                cellHeight = child.getLayoutParams().height;
                // A WRAP_CONTENT child becomes a square cell; any other height value is passed on
                // as an exact size.
                if (LayoutParams.WRAP_CONTENT == cellHeight)
                    cellHeight = cellWith;

                child.measure(MeasureSpec.makeMeasureSpec(cellWith, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        cellHeight, MeasureSpec.EXACTLY));

            }

            // Only the last child's height is kept, and onLayout spaces every row by it.
            lineHeight = cellHeight;

            // Continuing the example, two rows of 84 px with one 24 px gap give 2 * (84 + 24) - 24
            // = 192 px.
            setMeasuredDimension(width, row * (lineHeight+ spaceV) - spaceV);
        }else{
            setMeasuredDimension(0, 0);
        }
    }

    /**
     * True when the children do not fit in the collapsed rows, for example 7 children with 3
     * columns.
     */
    public boolean canExpand() {
        return getChildCount() > column*LIMIT_EXPAND_ROW;
    }


    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        requestLayout();
    }

    public int getColumn()
    {
        return column;
    }

    public void setColumn(int column)
    {
        // No layout is requested here; the new value takes effect on the next measure and layout
        // pass.
        this.column = column;
    }

    public int getSpaceH()
    {
        return spaceH;
    }

    public void setSpaceH(int spaceH)
    {
        this.spaceH = spaceH;
    }

    public int getSpaceV()
    {
        return spaceV;
    }

    public void setSpaceV(int spaceV)
    {
        this.spaceV = spaceV;
    }

    private int dp2px(float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


}
