/*
 * Full-screen popup with two order period choices, shown under an anchor view. A choice calls
 * setPeriod on the owning activity with 1 for last month or 2 for history, the history choice also
 * logs a statistics event, and each of the three clickable views then dismisses the popup; tapping
 * the background view only dismisses it.
 */
package com.pelvolin.sell.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.SellOrderListActivity;
import com.pelvolin.statist.JPStatistical;
import com.nineoldandroids.animation.ObjectAnimator;

public class OrderListFilterView implements View.OnClickListener {

	private SellOrderListActivity mActivity;
	private PopupWindow popupWin;
	private TextView historyView;
	private RelativeLayout lastmonthView;
	private ImageView arrowView;
	private View bgView;

	public OrderListFilterView(SellOrderListActivity activity) {
		this.mActivity = activity;
		initPopupWindow();
	}

	public void showPopupWin(View view) {
		if (popupWin != null && view != null) {
			popupWin.showAsDropDown(view);
			bgView.setVisibility(View.VISIBLE);
			// Turns the arrow upside down over 350 ms as the popup opens.
			ObjectAnimator.ofFloat(arrowView, "rotation", 0.0f, -180f).setDuration(350).start();
		}
	}

	private void initPopupWindow() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.sell_order_list_filter, null);
		popupWin = new PopupWindow(view, -1, -1);
		popupWin.setTouchable(true);
		// Focusable with a background drawable set lets outside touches and Back dismiss it;
		// animation style 0 turns off the window animation.
		popupWin.setFocusable(true);
		popupWin.setOutsideTouchable(true);
		popupWin.setBackgroundDrawable(new BitmapDrawable());
		popupWin.setAnimationStyle(0);
		bgView = view.findViewById(R.id.pop_bg);
		lastmonthView = (RelativeLayout) view.findViewById(R.id.sell_filter_lastmonth);
		historyView = (TextView) view.findViewById(R.id.sell_filter_history);
		arrowView = (ImageView) view.findViewById(R.id.sell_filter_arrow);
		lastmonthView.setOnClickListener(this);
		historyView.setOnClickListener(this);
		bgView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.sell_filter_lastmonth) {
			mActivity.setPeriod(1);
		} else if (view.getId() == R.id.sell_filter_history) {
			JPStatistical.getInstance().actionStatist(mActivity, "click_temai_orderlist_past", "", "");
			mActivity.setPeriod(2);
		}
		if (popupWin != null) {
			popupWin.dismiss();
		}
	}
}
