/*
 * Builds a title bar by inflating a fixed layout inside a RelativeLayout. The layout holds a back
 * button, centered text, right-side text and icon, and a container for custom views. init looks up
 * those children once and stores them in fields that the setters then change. By default the back
 * button finishes the Activity the view was created with. setCenterTextGrivaty replaces the center
 * text's layout params instead of editing them.
 */
package com.pelvolin.aftersales.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.aftersales.R;

public class JPBaseTitle extends RelativeLayout {

	/**
	 * Public, so callers can reach the root of the inflated layout directly.
	 */
	public RelativeLayout mainLayout;
	protected ImageView backBtn;
	protected TextView centerText;
	protected TextView tvRight;
	protected LinearLayout rightContainer;
	protected LinearLayout customContainer;
	protected ImageView ivRight;
	
	private Context mContext;

	/**
	 * Code-only construction has no XML children, so the view needs no clearing before inflating.
	 */
	public JPBaseTitle(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * The layout is inflated in both constructors. removeAllViews drops children declared in
	 * XML, so the inflated bar is the sole child.
	 */
	public JPBaseTitle(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		removeAllViews();
		init();
	}

	private void init() {
		View view = View.inflate(mContext,
				R.layout.aftersales_base_title, null);
		backBtn = (ImageView) view.findViewById(R.id.jp_title_back);
		customContainer = (LinearLayout) view.findViewById(R.id.custom_container);
		rightContainer = (LinearLayout) view.findViewById(R.id.right_btn_container);
		centerText = (TextView) view.findViewById(R.id.jp_title_text);
		ivRight = (ImageView) view.findViewById(R.id.iv_right);
		tvRight = (TextView) view.findViewById(R.id.tv_right);
		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
		// SingleClickListener forwards the click to singleClick; finish only works when the
		// context is an Activity, and the ClassCastException from any other context is caught and
		// printed.
		backBtn.setOnClickListener(new SingleClickListener() {
			@Override
			public void singleClick(View v) {
				try {
					((Activity) mContext).finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		this.addView(view);
	}

	/**
	 * Replaces the default finish-on-click behavior.
	 */
	public void setBackBtnClick(View.OnClickListener listener) {
		backBtn.setOnClickListener(listener);
	}

	public void setBackBtnVis(boolean isVis) {
		if (isVis) {
			backBtn.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the button takes no space.
			backBtn.setVisibility(View.GONE);
		}
	}

	public void setBackBtnImg(int resourceId) {
		backBtn.setImageResource(resourceId);
	}

	/**
	 * Shows the right text; a size or color of 0 keeps the layout's default.
	 */
	public void setRightText(String text, int size, int color,
			View.OnClickListener listener) {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
		if (size != 0) {
			// An int size passed to TextView.setTextSize is taken as scaled pixels (sp).
			tvRight.setTextSize(size);
		}
		if (color != 0) {
			tvRight.setTextColor(color);
		}
		tvRight.setOnClickListener(listener);
	}
	
	public void setRightText(String text, int size, ColorStateList color,
			View.OnClickListener listener) {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
		if (size != 0) {
			tvRight.setTextSize(size);
		}
		// The color list is applied as given, with no zero check.
		tvRight.setTextColor(color);
		tvRight.setOnClickListener(listener);
	}
	public void setRightText(int resId, int size, int color,
			View.OnClickListener listener) {
		setRightText(mContext.getString(resId), size, color, listener);
	}

	public void setRightText(String text, View.OnClickListener listener) {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
		tvRight.setOnClickListener(listener);
	}

	/**
	 * Changes only the text; unlike the other overloads it leaves visibility and the click
	 * listener as they are.
	 */
	public void setRightText(String text){
		tvRight.setText(text);
	}
	public TextView getRightText(){
		return tvRight;
	}
	
	public void setRightIcon(int resourceId, View.OnClickListener listener) {
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(resourceId);
		ivRight.setOnClickListener(listener);
	}
	
	public ImageView getRightIcon() {
		return ivRight;
	}

	/**
	 * Views are appended, so repeated calls add them side by side in the container.
	 */
	public void addCustomView(View view, View.OnClickListener listener) {
		customContainer.addView(view);
		view.setOnClickListener(listener);
	}

	public void showCenterText(int resId) {
		showCenterText(mContext.getString(resId));
	}

	public void showCenterText(String str) {
		centerText.setText(str);
	}
	
	public void showCenterText(int resId, int size) {
		showCenterText(mContext.getString(resId), size);
	}
	
	/**
	 * The size is set before the text, and it stays in effect for later calls to showCenterText.
	 */
	public void showCenterText(String str, int size) {
		centerText.setTextSize(size);
		showCenterText(str);
	}
	
	public void setCenterTextGrivaty(int rule){
		// New wrap-content params take the place of the existing ones, so any earlier rules or
		// margins on the center text are lost.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT														,LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns on a verb rule such as CENTER_IN_PARENT or
		// ALIGN_PARENT_LEFT.
		lp.addRule(rule, -1);
		centerText.setLayoutParams(lp);
	}

}
