/*
 * Shows a full-screen drop-down popup listing order filter periods, one row per menu entry, with
 * the current period marked by a check icon and a highlight color. The popup content is inflated
 * once at construction. showPopupWin takes the presenter, rebuilds the rows from its menu and
 * current period, shows the popup below the anchor and rotates the arrow. Tapping a row dismisses
 * the popup and hands the chosen menu entry to the presenter; tapping the top line or the
 * background only dismisses it.
 */
package com.pelvolin.ui.order.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class OrderFilterView extends FrameLayout implements View.OnClickListener{
	private Drawable selectDrawable;

	/**
	 * Package-private so the line and background click listeners can dismiss it.
	 */
	PopupWindow popupWin;
	private View bgView;
	private RelativeLayout line1RelativeLayout;
	private ImageView arrowView;

	private LinearLayout mLayout;
	private OrderListActivityPresenter mPresenter;
	public Space mSpace;

	public OrderFilterView(Context context) {
		super(context);
		initView();
	}

	public OrderFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OrderFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		@SuppressLint("InflateParams")
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sell_order_list_headitem_new,null);
		mSpace = (Space) contentView.findViewById(R.id.mSpace);
		selectDrawable=getResources().getDrawable(R.drawable.icon_check_select);
		// The popup fills the parent size in both directions, and animation style 0 turns off its
		// window animation.
		popupWin = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWin.setTouchable(true);
		popupWin.setFocusable(true);
		popupWin.setOutsideTouchable(true);
		popupWin.setBackgroundDrawable(new ColorDrawable());
		popupWin.setAnimationStyle(0);
		line1RelativeLayout = (RelativeLayout) contentView.findViewById(R.id.line1RelativeLayout);
		arrowView =(ImageView) contentView.findViewById(R.id.sell_order_list_head_arrow);
		bgView= contentView.findViewById(R.id.bgView);
		line1RelativeLayout.setOnClickListener(new LineClickListener(OrderFilterView.this));
		bgView.setOnClickListener(new BgClickListener(OrderFilterView.this) );
		mLayout = (LinearLayout) contentView.findViewById(R.id.mLayout);
	}

	public void showPopupWin(OrderListActivityPresenter presenter, View view){
		// The presenter is kept for onClick, so a row click needs showPopupWin to have run first.
		mPresenter = presenter;
		setInfo(presenter.getOrderDataBean().getMenu(), presenter.getPeriod());
		popupWin.showAsDropDown(view);
		// The arrow turns from 0 to -180 degrees over 350 ms when the popup opens.
		ObjectAnimator animator= ObjectAnimator.ofFloat(arrowView, "rotation", 0F, -180F);
		animator.setDuration(350).start();
	}

	private void setInfo(List<NewOrderDataBean.MenuBean> menuList, int period){
		// An empty menu returns before the old rows are removed, so rows from an earlier call stay
		// in place.
		if(menuList.size()==0){
			return;
		}
		mLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.getInstance().dip2px(getContext().getApplicationContext(), 48));
		int hor_padding = Utils.getInstance().dip2px(getContext().getApplicationContext(), 18);
		TextView tv;
		for (int i = 0; i < menuList.size(); i++) {
			tv = new TextView(getContext());
			// A row is marked when its menu value equals the presenter's period. For example, with
			// period 2 only the entry whose value is 2 gets the check icon and highlight color;
			// the others get the plain color and no drawable.
			if(period==menuList.get(i).getValue()){
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, selectDrawable, null);
				tv.setTextColor(Color.parseColor("#ff464e"));
			}else{
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(hor_padding, 0, hor_padding, 0);
			tv.setBackgroundResource(R.drawable.common_white_btn);
			// The MenuBean stored as the tag is what onClick passes to the presenter.
			tv.setTag(menuList.get(i));
			tv.setOnClickListener(this);
			tv.setText(menuList.get(i).getTxt());
			mLayout.addView(tv, lp);
		}
	}

	@Override
	public void onClick(View v) {
		popupWin.dismiss();
		NewOrderDataBean.MenuBean menu = (NewOrderDataBean.MenuBean) v.getTag();
		mPresenter.clickOrderFilterView(menu);
	}
}
