/*
 * Draws a seven-marker sign-in progress row from the streak stored in UserPrefs. The constructor
 * only sets orientation and gravity. init() or updateSignProgressStatus() must be called to build
 * the markers. Both re-read and sanitise the stored count, then rebuild every child. Only init()
 * computes the gap between markers, so calling updateSignProgressStatus() first leaves the gap at
 * 0.
 */
package com.pelvolin.ui.activitycenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;

/**
 * 签到天数
 */
public class NewSignView extends LinearLayout {

	private Context mContext;
	/**
	 * Number of markers and the length of the streak cycle used in setSignProgressView.
	 */
	private static final int COUNT = 7;
	/**
	 * Right margin in pixels between markers, set by init().
	 */
	private int gapWidth;
	
	private String signDays = "0";
	private int days = 0;
	
	/**
	 * These fields point at the marker being built in the current loop pass, so that
	 * setSignProgressView can style it. After the loop they refer to the last marker.
	 */
	private ImageView ivStatus;
	private TextView tvDays;


	public NewSignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
		setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void init() {
		// Spreads the seven 36dp markers across the short screen side, minus 10dp padding on each
		// side. Example: 1080px at density 3 gives (1080-60-756)/6 = 44px.
		gapWidth = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(10.0F) * 2 - MiscUtils.dpToPx(36.0F) * COUNT) / (COUNT - 1);
		removeAllViews();
		initSignDaysAndStartDay();
		initView();
	}
	
	/**
	 *  根据签到天数显示签到进度条
	 */
	private void initView() {
		for (int i = 0; i < COUNT; i++) {
			View view = View.inflate(mContext, R.layout.sign_view_item_new, null);
			RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);
			ivStatus = (ImageView) view.findViewById(R.id.iv_status);
			tvDays = (TextView) view.findViewById(R.id.tv_days);
			tvDays.setText((i + 1) + "天");
			
			setSignProgressView(i);
			
			// The last marker gets no right margin, so the total width matches the gap
			// calculation.
			if(i != COUNT - 1) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
				lp.rightMargin = gapWidth;
			}
			addView(view);
		}
	}

	/**
	 * An empty or non-numeric stored value is reset to "0" and written back, so later reads parse
	 * cleanly.
	 */
	private void initSignDaysAndStartDay() {
		signDays = UserPrefs.getInstance(mContext).getSignDays();
		if (TextUtils.isEmpty(signDays)) {
			signDays = "0";
			UserPrefs.getInstance(mContext).setSignDays(signDays);
		}
		try {
			days = Integer.parseInt(signDays);
		} catch (NumberFormatException e) {
			days = 0;
			signDays = "0";
			UserPrefs.getInstance(mContext).setSignDays(signDays);
		}
	}

	public void updateSignProgressStatus() {
		removeAllViews();
		initSignDaysAndStartDay();
		initView();
	}
	
	private void setSignProgressView(int position) {
		// Position within the 7-day cycle. For example, 10 days gives day 3, and after the
		// pre-decrement markers 0..2 are lit. A positive multiple of 7, such as 14, lights every
		// marker. Zero lights none, and a negative count also leaves all markers unlit.
		int day = days % COUNT;
		if(days == 0) {
			ivStatus.setImageResource(R.drawable.sign_normal);
			tvDays.setTextColor(getResources().getColor(R.color.white_40));
		} else {
			if(day == 0) {
				ivStatus.setImageResource(R.drawable.sign_press);
				tvDays.setTextColor(getResources().getColor(R.color.white));
			} else if(position <= --day) {
				ivStatus.setImageResource(R.drawable.sign_press);
				tvDays.setTextColor(getResources().getColor(R.color.white));
			} else {
				ivStatus.setImageResource(R.drawable.sign_normal);
				tvDays.setTextColor(getResources().getColor(R.color.white_40));
			}
		}
	}
}
