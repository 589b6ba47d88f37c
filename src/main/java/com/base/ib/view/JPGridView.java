/*
 * A GridView that measures itself tall enough for every row instead of keeping to the height its
 * parent offers.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.jiajixin.nuwa.Hack;

public class JPGridView extends GridView {

    static {
        // 仅引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JPGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPGridView(Context context) {
        super(context);
    }

    public JPGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets GridView add up all its row heights; the value is shifted
        // right by two because a measure spec keeps its mode in the top two bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
