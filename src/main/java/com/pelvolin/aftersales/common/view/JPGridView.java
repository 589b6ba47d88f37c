/*
 * GridView that asks its parent for as much height as its rows need, so every row is laid out at
 * full height, as inside a scrolling parent.
 */
package com.pelvolin.aftersales.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.jiajixin.nuwa.Hack;

public class JPGridView extends GridView {

	static {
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
		// The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
