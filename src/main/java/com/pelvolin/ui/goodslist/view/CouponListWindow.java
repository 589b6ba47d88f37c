/*
 * Overlays a coupon list that slides up from below the screen. showCoupons stores the list,
 * creates or refreshes the adapter, makes the view visible and runs slideIn. hideWindow, the exit
 * button and the shadow all run slideOut, which hides the view when its animation finishes. The
 * adapter reads the shared coupons field and holds no copy of its own, so replacing that field and
 * notifying the adapter is how new data reaches the rows. Each row's CouponButton reports clicks,
 * with its row position, to the GetClickListener set by the owner.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BrandCoupon;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class CouponListWindow extends FrameLayout {

	private ListView listView;

	private List<BrandCoupon> coupons;

	private View exitButton;

	private View shadowView;
	private Context context;
	/**
	 * Distance the coupon area is pushed down when hidden: screen height minus 260dp in pixels.
	 * For instance, if getHeight gives 1920 and dip2px gives 780, the offset is 1140.
	 */
	private int offsetY;
	private View couponArea;
	private TextView titleView;
	private View titleLayout;
	private GetClickListener getClickListener;
	private CouponAdapter adapter;
	/**
	 * Set only while a slide-out is running; slideIn clears it and onAnimationEnd checks it, so
	 * only the latest unfinished slide-out can hide the view.
	 */
	private ObjectAnimator slideOutAnimator;

	private View.OnClickListener closeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hideWindow();
		}
	};

	public CouponListWindow(Context context) {
		super(context);
		initView();
	}

	public CouponListWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		context = getContext();
		View couponWindow = LayoutInflater.from(context).inflate(
				R.layout.coupon_list_window, this, true);
		listView = (ListView) couponWindow.findViewById(R.id.coupon_window_list);
		exitButton = couponWindow.findViewById(R.id.coupon_window_exit);
		shadowView = couponWindow.findViewById(R.id.coupon_window_shadow);
		couponArea = couponWindow.findViewById(R.id.coupon_area);
		exitButton.setOnClickListener(closeClickListener);
		shadowView.setOnClickListener(closeClickListener);
		offsetY = Utils.getInstance().getHeight(context)
				- Utils.getInstance().dip2px(context, 260);
		titleLayout = couponWindow.findViewById(R.id.coupon_title_layout);
		titleView = (TextView) couponWindow.findViewById(R.id.coupon_title);
	}

	/**
	 * Updates only a window that has been shown: with no adapter yet, or with a null or empty
	 * list, the old coupons stay, though the title is still updated.
	 */
	public void refreshCoupons(List<BrandCoupon> coupons, String title) {
		if (!TextUtils.isEmpty(title)) {
			titleLayout.setVisibility(VISIBLE);
			if (titleView != null) {
				titleView.setText(title);
			}
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		if (coupons != null && coupons.size() > 0 && adapter != null) {
			this.coupons = coupons;
			adapter.notifyDataSetChanged();
		}
	}

	public void showCoupons(List<BrandCoupon> coupons, String title) {
		if (!TextUtils.isEmpty(title)) {
			titleLayout.setVisibility(VISIBLE);
			if (titleView != null) {
				titleView.setText(title);
			}
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		// A null or empty list skips the adapter, the visibility change and the animation, so the
		// window is not shown and only the title changes.
		if (coupons != null && coupons.size() > 0) {
			this.coupons = coupons;
			if (adapter == null) {
				adapter = new CouponAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			setVisibility(VISIBLE);
			slideIn();
		}
	}

	public void hideWindow() {
		slideOut();
	}

	public void setGetClickListener(GetClickListener listener) {
		getClickListener = listener;
	}

	public void slideIn() {
		// The field is cleared before cancelling because cancel also ends the animation; with the
		// field null, onAnimationEnd no longer matches and does not hide the view during the
		// slide-in.
		ObjectAnimator running = slideOutAnimator;
		slideOutAnimator = null;
		if (running != null) {
			running.cancel();
		}
		// The area starts offsetY below its rest position and animates back to 0.
		ViewHelper.setTranslationY(couponArea, offsetY);
		ViewPropertyAnimator.animate(couponArea).translationY(0).start();
		
	}

	public void slideOut() {
		// Animates from the current translation to offsetY, so a slide-out started during a
		// slide-in continues from wherever the area is.
		ObjectAnimator animator = ObjectAnimator.ofFloat(couponArea,
				"translationY", offsetY);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Compares against the field so that a slide-out cancelled by slideIn, or replaced
				// by a newer slideOut, leaves visibility unchanged.
				if (animation == slideOutAnimator) {
					slideOutAnimator = null;
					setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		slideOutAnimator = animator;
		animator.start();
	}

	public interface GetClickListener {
		void onGetClick(CouponButton button, int position);
	}

	class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter is created only in showCoupons after a non-empty list is stored, so
			// coupons is set when these methods run.
			return coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CouponViewHolder couponViewHolder;
			// Rows are recycled: a new view gets a CouponViewHolder stored in its tag, and a
			// reused view takes its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pickup_coupon_item_layout, null);
				couponViewHolder = new CouponViewHolder(convertView);
				convertView.setTag(couponViewHolder);
			} else {
				couponViewHolder = (CouponViewHolder) convertView.getTag();
			}
			couponViewHolder.priceView.setText(coupons.get(position).getMoney());
			couponViewHolder.infoView.setText(coupons.get(position)
					.getPop_rule());
			couponViewHolder.limitTimeView.setText(coupons.get(position)
					.getExpire_time());
			couponViewHolder.pickupButton.setButtonText(coupons.get(position)
					.getPop_status_text());
			couponViewHolder.pickupButton.setButtonStyle(coupons
					.get(position).getStatus());
			couponViewHolder.pickupButton.showButton();
			// The position is rewritten on each bind because the button object travels with a
			// recycled row view.
			couponViewHolder.pickupButton.position = position;
			return convertView;
		}

		final class CouponViewHolder {
			TextView priceView;
			TextView infoView;
			TextView limitTimeView;
			CouponButton pickupButton;

			public CouponViewHolder(View view) {
				priceView = (TextView) view
						.findViewById(R.id.pickup_coupons_price);
				infoView = (TextView) view
						.findViewById(R.id.pickup_coupons_info);
				limitTimeView = (TextView) view
						.findViewById(R.id.pickup_coupons_limit_time);

				TextView pickupButtonView = (TextView) view
						.findViewById(R.id.pickup_coupons_pickup);
				ProgressBar pickupProgressBar = (ProgressBar) view
						.findViewById(R.id.pickup_coupons_progressBar);
				View buttonGroup = view
						.findViewById(R.id.pickup_coupons_btn_group);
				// Each holder owns one CouponButton that wraps the row's text button and progress
				// bar.
				pickupButton = new CouponButton(buttonGroup, pickupButtonView, pickupProgressBar);
			}
		}
	}


	/**
	 * 优惠券按钮
	 */
	public class CouponButton implements OnClickListener {
		int position;
		View group;
		TextView button;
		ProgressBar progressBar;
		
		public CouponButton(View group, TextView mButtonView, ProgressBar mProgressBar) {
			button = mButtonView;
			progressBar = mProgressBar;
			button.setOnClickListener(this);
			// The progress bar starts hidden, and showButton hides it again on every bind.
			progressBar.setVisibility(View.GONE);
			this.group = group;
		}

		public void showButton() {
			progressBar.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
		}

		public void setButtonText(String text) {
			button.setText(text);
		}
		
		private void setButtonStyle(final int status) {
			// Status 1 gets the app-coloured stroke and text; any other status gets the grey
			// style.
			if (status == 1) {
				button.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
				button.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
			} else {
				button.setBackgroundResource(R.drawable.common_99stroke_transbg_btn);
				button.setTextColor(getContext().getResources().getColor(R.color.common_grey_db));
			}
		}

		@Override
		public void onClick(View view) {
			// Only the text button registers this listener, so the pickup id is the expected case;
			// the click is dropped when no GetClickListener is set.
			switch (view.getId()) {
			case R.id.pickup_coupons_pickup:
				if (getClickListener != null) {
					getClickListener.onGetClick(CouponButton.this, position);
				}
				break;
			default:
				break;
			}
		}
	}
}
