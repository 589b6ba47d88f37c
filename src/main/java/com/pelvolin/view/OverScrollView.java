/*
 * Fades a header panel as the user scrolls. The panel is whichever of two panels inside the first
 * grandchild layout is visible. At scroll 0 the panel is fully opaque, and it fades linearly to
 * invisible once the scroll offset reaches the panel's own height. Each panel's height is read on
 * the first scroll event that finds it non-zero and then cached, because views have no height at
 * inflation time. The login-form panel takes priority when both are visible.
 */
package com.pelvolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelvolin.ui.R;
import com.nineoldandroids.view.ViewHelper;

public class OverScrollView extends ScrollView {

	private View view;
	private LinearLayout jp_user_login_regres;
	private RelativeLayout jp_user_loginsuccess;
	private float height;
	private float jp_user_login_regres_height;
	private float jp_user_loginsuccess_height;

	public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverScrollView(Context context) {
		super(context);
	}

	private RelativeLayout rl;
	private float rl_height;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The layout must nest as RelativeLayout inside RelativeLayout as the first child of each.
		// Any other view type here throws ClassCastException during inflation.
		rl = (RelativeLayout) ((RelativeLayout) getChildAt(0)).getChildAt(0);
		rl_height = rl.getHeight();
		jp_user_login_regres = (LinearLayout) rl.findViewById(R.id.jp_user_login_regres);
		jp_user_loginsuccess = (RelativeLayout) rl.findViewById(R.id.jp_user_loginsuccess);

	}

	// 监听器
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the new vertical offset matters for the fade; the horizontal and old values are
		// dropped.
		onScrollChanged(t);
	}

	private void onScrollChanged(int t) {
		if (jp_user_login_regres.getVisibility() == View.VISIBLE) {
			// Zero means the panel has not been laid out yet. The height is re-read on each scroll
			// until it is non-zero, and is then kept even if the panel later resizes.
			if (0 == jp_user_login_regres_height) {
				jp_user_login_regres_height = jp_user_login_regres.getHeight();
			}
			height = jp_user_login_regres_height;
			view = jp_user_login_regres;

		} else if (jp_user_loginsuccess.getVisibility() == View.VISIBLE) {
			if (0 == jp_user_loginsuccess_height) {
				jp_user_loginsuccess_height = jp_user_loginsuccess.getHeight();
			}
			height = jp_user_loginsuccess_height;
			view = jp_user_loginsuccess;
		}
		if (getScrollY() >= height) {
			ViewHelper.setAlpha(view, 0);
		}
		if (getScrollY() == 0) {
			ViewHelper.setAlpha(view, 1f);
		}
		// For example, with height 200 and a scroll of 50, alpha is (200 - 50) / 200 = 0.75.
		if (getScrollY() > 0 && getScrollY() < height) {
			float f = (height - t) / height;
			ViewHelper.setAlpha(view, clamp(f, 0, 1));
		}
	}

	/**
	 * Bounds value to [min, max]. For example, 1.3 becomes 1 and -0.2 becomes 0 for the range 0 to
	 * 1.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}

}
