/*
 * Shows a full-screen popup that holds an optional image over a background view. Tapping the
 * background dismisses it, and every dismissal clears the refresh-dialog flag and starts the main
 * activity. The constructor builds the popup, so showPopupWin can be called at once.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragmentActivity;
import com.pelvolin.util.ControllerUtil;

public class Active919View implements OnClickListener {

	private Activity mActivity;
	private PopupWindow popupWin;
	private View bgView;
	private String x_menu_box;
	private Bitmap mBitmap;

	public Active919View(Activity activity, String request_params,Bitmap bt) {
		this.mActivity = activity;
		this.x_menu_box = request_params;
		this.mBitmap=bt;
		// This must run after the fields are set, because it reads mActivity and mBitmap.
		initPopupWindow();
	}

	public void showPopupWin(View parent) {
		// With a null parent, nothing is shown.
		if (null != popupWin && null != parent) {
			popupWin.showAtLocation(parent, Gravity.TOP, 0, 0);
			bgView.setVisibility(View.VISIBLE);
		}
	}

	private void initPopupWindow() {
		View ActiveView = LayoutInflater.from(mActivity).inflate(R.layout.active_layout, null);
		popupWin = new PopupWindow(ActiveView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWin.setTouchable(true);
		popupWin.setFocusable(true);
		popupWin.setOutsideTouchable(true);
		// Giving the popup a background drawable is what lets outside touches and the back key
		// dismiss it on older platform versions.
		popupWin.setBackgroundDrawable(new BitmapDrawable());
		bgView = ActiveView.findViewById(R.id.pop_bg);
		ImageView actImages = (ImageView) ActiveView.findViewById(R.id.active_imgage);
		// With a null bitmap, the image view keeps what the layout gives it.
		if (mBitmap != null) {
			actImages.setImageBitmap(mBitmap);
		} 
		bgView.setOnClickListener(this);
		popupWin.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// This runs for every dismissal, including the one from onClick.
				BaseFragmentActivity.isShowRefreshDialog=false;
				ControllerUtil.startMainActivity(1, false, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (popupWin != null) {
			popupWin.dismiss();
		}
	}

}
