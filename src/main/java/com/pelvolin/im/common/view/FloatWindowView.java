/*
 * Inflates the float_window layout, without a parent, whenever either constructor runs, and keeps
 * it in contentView.
 */
package com.pelvolin.im.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvolin.im.R;

public class FloatWindowView extends View {

	private View contentView;

	public FloatWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateContent();
	}

	public FloatWindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateContent();
	}

	/**
	 * Both constructors call this, so each instance holds exactly one inflated copy.
	 */
	public void inflateContent() {
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.float_window, null);
	}
}
