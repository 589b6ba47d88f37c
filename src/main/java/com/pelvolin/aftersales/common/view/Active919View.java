/*
 * Shows a full-screen popup over an activity with a given bitmap as its picture. The constructor
 * builds the popup at once, showPopupWin displays it from the top of an anchor view, and a tap on
 * the background view dismisses it. Every dismissal clears
 * BaseFragmentActivity.isShowRefreshDialog and then starts the main activity through
 * ControllerUtil.
 */
package com.pelvolin.aftersales.common.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.gui.BaseFragmentActivity;
import com.pelvolin.aftersales.common.util.ControllerUtil;

/**
 * 售后接入919活动PopWindow
 */

public class Active919View implements View.OnClickListener {

	private Activity mActivity;
	private String x_menu_box;
	private PopupWindow popupWin;
	private Bitmap mBitmap;
	private View bgView;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public Active919View(Activity context, String x_menu_box, Bitmap bmp) {
		this.mActivity = context;
		this.x_menu_box = x_menu_box;
		this.mBitmap = bmp;
		initPopupWindow();
	}

	public void showPopupWin(View v) {
		// A null anchor shows nothing; popupWin is always set once the constructor finishes.
		if(popupWin != null && v != null){
			popupWin.showAtLocation(v, Gravity.TOP, 0, 0);
			bgView.setVisibility(View.VISIBLE);
		}
	}

	private void initPopupWindow() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.aftersales_active_layout, null);
		popupWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWin.setTouchable(true);
		popupWin.setFocusable(true);
		popupWin.setOutsideTouchable(true);
		// A non-null background lets an outside touch or the back key dismiss the popup, since it
		// is focusable and outside-touchable.
		popupWin.setBackgroundDrawable(new BitmapDrawable());

		bgView = view.findViewById(R.id.pop_bg);
		ImageView contentView = (ImageView) view.findViewById(R.id.active_imgage);
		// With a null bitmap the image view keeps what the layout gives it.
		if(mBitmap != null){
			contentView.setImageBitmap(mBitmap);
		}
		bgView.setOnClickListener(this);

		popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from a background tap, an outside touch or
				// back.
				BaseFragmentActivity.isShowRefreshDialog = false;
				ControllerUtil.startMainActivity(1, false, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(popupWin != null){
			popupWin.dismiss();
		}
	}
}
