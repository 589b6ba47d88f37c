/*
 * A ListView that asks for its whole content height on every measure, so a parent such as a
 * ScrollView gives it room for all rows and it does not scroll on its own.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewForScrollView extends ListView
{
    public ListViewForScrollView(Context context){
    	super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure at full height so every item shows inside a ScrollView
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode. With AT_MOST, ListView measures and sums its rows up to that bound.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
