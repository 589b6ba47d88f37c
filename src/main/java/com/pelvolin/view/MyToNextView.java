/*
 * Places children in rows from left to right, wrapping when the running x passes the width, and
 * can limit what is shown to the first COLLAPSED_LINES rows. onMeasure forces a fixed padding on
 * each child, measures it unconstrained, and sets the height to the bottom of the last counted
 * row. onLayout repeats the same wrap walk over the measured sizes to place each child. Both
 * passes use the current child's height for the row position, so rows are taken as equal in
 * height. setExpandAll switches between full and collapsed display.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

public class MyToNextView extends ViewGroup {

    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only makes this class
        // refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    private static final int SIDE_MARGIN = 0;

    private static final int TEXT_MARGIN = 0;
    private static final int PADDING_VERTICAL = 10;
    private static final int PADDINGRIGHT_HOR = 30;
    private static final int PADDING_HOR = 0;

    /** Lines shown while the view is not expanded. */
    private static final int COLLAPSED_LINES = 2;

    /** All lines are shown (the default); otherwise only the first COLLAPSED_LINES. */
    private boolean expandAll = true;

    /**
     * Requesting layout reruns both passes, so the measured height and the hidden children follow
     * the new flag.
     */
    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
        requestLayout();
    }

    public MyToNextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyToNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyToNextView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int childCount = getChildCount();

        int width = (r - l); // 可用宽度

        int xpos = 0 + SIDE_MARGIN; // 布局时的x坐标

        int ypos = 0; // 布局时的Y坐标

        int line = 1; // 当前是第几行。1代表第1行

        for (int i = 0; i < childCount; i++)

        {

            final View child = getChildAt(i);

            int childw = child.getMeasuredWidth(); // 模组宽度（视图+边距）

            int childh = child.getMeasuredHeight(); // 模组高度（视图+边距

            // xpos is the right edge of the current child, and the child is placed so that it ends
            // there.
            xpos += childw + TEXT_MARGIN;

            // 折行：新加的项导致当前项的高度不适合再放在本行了，就放在下一行

            if (xpos > width)

            {

                // A wrapped child starts the next row at SIDE_MARGIN. Example with width 300:
                // children of 120 bring xpos to 120 and then 240, and a third one gives 360 > 300,
                // so xpos becomes 120 and line becomes 2.
                xpos = 0 + SIDE_MARGIN + childw + TEXT_MARGIN;

                line++;

            }

            // Children past the limit get an empty rectangle at the origin; they stay attached but
            // take no space.
            if (!expandAll && line > COLLAPSED_LINES) {
                // children past the collapsed lines are not shown
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The bottom of row n is n times this child's height, so with 40-pixel children row 2
            // ends at 80.
            ypos = line * (childh + TEXT_MARGIN); // 以childh作为高度，这是多行布局的缺陷

            // 实际高度可能变化的多行布局则可以采用采用FlowLayout布局

            if (i == 0)

            {

                // Only the first child is shifted right by PADDING_HOR, which is 0 here.
                child.layout(xpos - childw + PADDING_HOR, ypos - childh, xpos + PADDING_HOR, ypos);

            }

            else

            {

                child.layout(xpos - childw, ypos - childh, xpos, ypos);

            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec); // 得到父组件的宽度

        int height = 0; // 编辑最终的高度

        int xpos = 0 + SIDE_MARGIN; // 开始的X坐标

        int ypos = 0; // 开始的Y坐标

        int line = 1; // 第几行，计算高度时还是需要用到的。如果确定了组件高度，这个变量就不需要了

        int count = getChildCount(); // 得到子控件的数目

        for (int i = 0; i < count; i++)

        {

            View child = getChildAt(i);

            // Padding is overwritten on every measure, so padding set on a child elsewhere is
            // replaced.
            child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDINGRIGHT_HOR, PADDING_VERTICAL);

            // Spec 0 is UNSPECIFIED with size 0, so each child takes its natural size whatever
            // this view's width is.
            child.measure(0, 0); // 首先调用子组件的measure方法，这促使了子组件的onMeasure调用

            // 这同时也使得下面的getMeasuredWidth()之类的能获得想要的值

            int w = child.getMeasuredWidth(); // View的宽度

            int h = child.getMeasuredHeight(); // View的高度

            xpos += w + TEXT_MARGIN; // 设置开始位置

            if (xpos > width)

            {

                xpos = 0 + SIDE_MARGIN + w + TEXT_MARGIN;

                line++;

            }

            // When collapsed, ypos stops growing after row COLLAPSED_LINES, so the height covers
            // only those rows.
            if (expandAll || line <= COLLAPSED_LINES) {
                ypos = line * (h + TEXT_MARGIN);
            }

        }

        // With no children ypos stays 0 and the view is 0 high; the width is always the spec size,
        // whatever the mode.
        height = 0 + ypos;

        setMeasuredDimension(width, height); // 这一句是必须调用的，否则会异常
    }
}
