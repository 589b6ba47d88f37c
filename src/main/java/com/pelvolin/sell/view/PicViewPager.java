/*
 * Shows a list of pictures in a full-screen popup window with a square, swipeable pager and a row
 * of page dots. The constructor stores the activity, the anchor view, the pictures and the start
 * index, then builds the popup at once, so showPopupWin only has to display it. _currentIndex is
 * shared by the dot builder and the page listener and marks the one disabled dot. Tapping the
 * background view dismisses the popup, and the adapter also receives the popup.
 */
package com.pelvolin.sell.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelvolin.sell.R;
import com.pelvolin.sell.adapter.PicPagerAdapter;
import com.pelvolin.sell.bean.JPLotterPic;
import com.pelvolin.util.Utils;
import com.pelvolin.view.JPBrandViewPager;

import java.util.List;

public class PicViewPager {

	private Activity mContext;
	private JPBrandViewPager banner;
	private LinearLayout banner_dots;
	private ImageView[] _dots;
	/**
	 * Index of the page whose dot is disabled; it starts at the constructor's position and follows
	 * each page selection.
	 */
	private int _currentIndex = 0;
	private List<JPLotterPic> post_pics;
	private PopupWindow popupWin;
	private View bgView;
	private View mainLy;

	public PicViewPager(Activity context, View mainLy,
			List<JPLotterPic> post_pics, int position) {
		this.mContext = context;
		this.mainLy = mainLy;
		this.post_pics = post_pics;
		this._currentIndex = position;
		// Runs inside the constructor, so post_pics must already be non-null here because its size
		// is read.
		initPopupWindow();
	}

	public void showPopupWin() {
		// Does nothing when no anchor view was given; the popup is showing as soon as this
		// returns.
		if (popupWin != null && mainLy != null) {
			popupWin.showAtLocation(mainLy, Gravity.TOP, 0, 0);
			bgView.setVisibility(View.VISIBLE);
		}
	}

	private void initPopupWindow() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.sell_picviewpager, null);
		popupWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWin.setTouchable(true);
		popupWin.setFocusable(true);
		popupWin.setOutsideTouchable(true);
		// A background drawable is set so outside touches and the back key can dismiss the popup
		// on older platform versions.
		popupWin.setBackgroundDrawable(new BitmapDrawable());
		popupWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		banner = (JPBrandViewPager) view.findViewById(R.id.jp_banner);
		banner_dots = (LinearLayout) view.findViewById(R.id.jp_banner_dots);
		// The cast requires the pager's parent in sell_picviewpager to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner
				.getLayoutParams();
		params.width = Utils.getInstance().getWidth(mContext);
		// Height copies width, so the pager is square; for example, a width of 1080 px gives 1080
		// x 1080.
		params.height = params.width;
		banner.setLayoutParams(params);
		banner.setAdapter(new PicPagerAdapter(mContext, post_pics, popupWin));
		banner.setCurrentItem(_currentIndex);
		// With a single picture there is no listener and no dots, so _dots stays null and
		// setCurrentDots is never reached.
		if (post_pics.size() > 1) {
			banner.setOnPageChangeListener(new MyPageChangeListener());
			initDots(post_pics.size());
		}
		bgView = view.findViewById(R.id.pop_bg);
		bgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWin.dismiss();
			}
		});
	}

	/**
	 * Builds one 6 dp dot per picture, in page order; the only caller passes a size above one.
	 */
	private void initDots(int size) {
		banner_dots.removeAllViews();
		if (size > 1)
			banner_dots.setVisibility(View.VISIBLE);
		else
			banner_dots.setVisibility(View.GONE);
		_dots = new ImageView[size];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getInstance()
				.dip2px(mContext, 6), Utils.getInstance().dip2px(mContext, 6));
		for (int i = 0; i < size; i++) {
			ImageView _dot = new ImageView(mContext);
			if (i != size - 1)
				params.setMargins(0, 0, Utils.getInstance()
						.dip2px(mContext, 6), 0);
			_dot.setImageResource(R.drawable.sell_dots);
			_dot.setLayoutParams(params);
			_dots[i] = _dot;
			_dots[i].setTag(Integer.valueOf(i));
			// The dot for the start page is disabled, and all others are enabled.
			if (_currentIndex == i)
				_dots[i].setEnabled(false);
			else
				_dots[i].setEnabled(true);
			banner_dots.addView(_dots[i]);
		}
	}

	/**
	 * Disables the new page's dot, re-enables the old one, then records the new index; for
	 * example, going from page 0 to 2 leaves dot 2 disabled and dot 0 enabled.
	 */
	private void setCurrentDots(int position) {
		if (position >= 0) {
			_dots[position].setEnabled(false);
			_dots[_currentIndex].setEnabled(true);
			_currentIndex = position;
		}
	}

	// 切换图片
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only page selection matters here; the scroll callbacks are left empty.
			setCurrentDots(position);
		}
	}
}
