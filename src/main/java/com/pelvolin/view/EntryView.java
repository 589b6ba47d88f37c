package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.FavorEntryHelper;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.util.Utils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 
 * 我 收藏 购物袋
 * 
 */
public class EntryView extends LinearLayout {

	private Context mContext;
	public View personLy;
	private TextView personNum;
	public View favorLy;
	public ImageView favorDot;
	public View shoppingbagLy;
	public TextView shoppingbagNum;
	private TextView shoppingbagDate;
	private View line1;
	public View line2;

	public EntryView(Context context) {
		super(context);
	}

	public EntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so lookups run here instead of in the constructors.
		init();
	}

	public void init() {
		bind(this);
	}

	/** Looks the entries up under root: this view, or the bar of an older screen's layout. */
	private void bind(View root) {
		mContext = getContext();
		

		personLy = root.findViewById(R.id.entry_person_ly);
		// Each lookup is scoped to its entry container.
		personNum = (TextView) personLy.findViewById(R.id.jp_main_person_num);

		favorLy = root.findViewById(R.id.entry_favor_ly);
		favorDot = (ImageView) favorLy.findViewById(R.id.jp_main_favor_dot);

		shoppingbagLy = root.findViewById(R.id.entry_shoppingbag_ly);
		shoppingbagNum = (TextView) shoppingbagLy
				.findViewById(R.id.jp_main_shoppingbagnum);
		shoppingbagDate = (TextView) shoppingbagLy
				.findViewById(R.id.jp_main_shoppingbagdate);
		
		line1 = favorLy.findViewById(R.id.entry_favor_ly_line);
		line2 = shoppingbagLy.findViewById(R.id.entry_shoppingbag_ly_line);
	}

	/** The older screens' entry bar (the layout's user_favor_entry) that this instance drives. */
	private ViewGroup entryLy;
	private FavorEntryHelper helper;
	private String source;

	/**
	 * The older screens' form: drives the entry bar that the screen's layout holds (entries shown
	 * by the app config, their clicks, the cart count and the unpaid-order badge).
	 */
	public EntryView(Activity activity, ViewGroup entryLy, String source) {
		super(activity);
		this.entryLy = entryLy;
		this.source = source;
		bind(entryLy);
		helper = new FavorEntryHelper(activity, this);
		helper.init();
	}

	/** Follows the cart count and the unpaid-order count while the screen lives. */
	public void registerReceiver() {
		helper.loadData();
		EventBus.getDefault().register(this);
	}

	public void unregisterReceiver() {
		helper.release();
		EventBus.getDefault().unregister(this);
	}

	@Subscriber(tag = "RedCountChange")
	public void onRedCountChange(String nopaynumber) {
		refreshNoPayOrder();
	}

	/** Asks the server for the unread and unpaid counts; the badge follows the answer. */
	public void requestMessage() {
		ReadCountMessageManager.getInstance().requestMessageDotsData(ApiUrls.getUrl("Message/getNoReadCount"), null);
	}

	/** The favourites dot goes once the screen shows again. */
	public void setFavorDot() {
		setFavorDotShow(false);
	}

	/** The favourites screen itself leaves its own entry out. */
	public void setFavorGone() {
		setFavorShow(false);
		checkLineShow();
	}

	public void refreshShoppingBag() {
		helper.setShoppingBagVisible(true);
	}

	public void refreshNoPayOrder() {
		helper.refreshRedCount();
	}

	/** Shows the entries the app config enables again. */
	public void resetEntryShow() {
		helper.refresh();
	}

	public void show() {
		entryLy.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		entryLy.setVisibility(View.GONE);
	}

	public void setFavorShow(boolean isShow) {
		if (isShow) {
			favorLy.setVisibility(View.VISIBLE);
		} else {
			favorLy.setVisibility(View.GONE);
		}
	}

	public void setPersonShow(boolean isShow) {
		if (isShow) {
			personLy.setVisibility(View.VISIBLE);
		} else {
			personLy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resets both dividers, then, when the person entry is not on screen, hides the divider of the
	 * first entry still shown. isShown also reflects ancestor visibility.
	 */
	public void checkLineShow() {
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		if (!personLy.isShown()) {
			if (favorLy.isShown()) {
				line1.setVisibility(View.GONE);
			} else if (shoppingbagLy.isShown()) {
				line2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置底部“我的”消息数量 相关逻辑
	 * 
	 * @param isShow
	 *            底部“我的”消息显示与隐藏
	 * @param personNumStr
	 *            底部“我的”消息提醒 数量
	 */
	public void setPersonNum(boolean isShow, String personNumStr) {
		// The badge shows only for a numeric, positive count; short-circuiting makes parseInt run
		// only after isNumeric passes. A 3dp right padding is added while the badge is visible.
		if (isShow && Utils.getInstance().isNumeric(personNumStr)
				&& Integer.parseInt(personNumStr) > 0) {
			personLy.setPadding(0, 0, Utils.getInstance().dip2px(mContext, 3),
					0);
			personNum.setVisibility(View.VISIBLE);
			personNum.setText(personNumStr);
		} else {
			personLy.setPadding(0, 0, 0, 0);
			personNum.setVisibility(View.GONE);
		}
	}

	/**
	 * [设置 购物车icon 上的内容]
	 * 
	 * @param from
	 *            0 隐藏购物袋，1 只显示数量，2 显示数量和日期
	 * @param count
	 *            角标数量
	 */
	public void setShoppingBag(int from, int count) {
		// Any value other than 0, 1 or 2 leaves the views unchanged.
		if (0 == from) {
			shoppingbagLy.setVisibility(View.GONE);
		} else if (1 == from) {
			shoppingbagLy.setVisibility(View.VISIBLE);
			shoppingbagDate.setVisibility(View.GONE);
			if (count > 0) {
				shoppingbagNum.setVisibility(View.VISIBLE);
				shoppingbagNum.setText(String.valueOf(count));
			} else {
				shoppingbagNum.setVisibility(View.GONE);
			}

		} else if (2 == from) {
			shoppingbagLy.setVisibility(View.VISIBLE);
			// Only the date view's visibility is set here; showShoppingbagDate sets its text.
			if (count > 0) {
				shoppingbagNum.setVisibility(View.VISIBLE);
				shoppingbagDate.setVisibility(View.VISIBLE);
				shoppingbagNum.setText(String.valueOf(count));
			} else {
				shoppingbagNum.setVisibility(View.GONE);
				shoppingbagDate.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 显示购物袋倒计时 "mm:ss".
	 */
	public void showShoppingbagDate(String minutes, String seconds) {
		shoppingbagDate.setVisibility(View.VISIBLE);
		shoppingbagDate.setText(minutes + ":" + seconds);
	}

	/**
	 * The last minutes of the countdown also show tenths of a second: "mm:ss.t".
	 */
	public void showShoppingbagDate(String minutes, String seconds, String millis) {
		shoppingbagDate.setVisibility(View.VISIBLE);
		shoppingbagDate.setText(minutes + ":" + seconds + "." + millis);
	}

	/**
	 * 隐藏购物袋上的数量和日期
	 */
	public void dismissShoppingbagDate() {
		shoppingbagDate.setVisibility(View.GONE);
		shoppingbagNum.setVisibility(View.GONE);
	}
	
	
	/**
	 * 收藏，红点设置
	 * @param show
	 */
	public void setFavorDotShow(boolean show){
		if(show){
			favorDot.setVisibility(View.VISIBLE);
		}else{
			favorDot.setVisibility(View.GONE);
		}
	}
}
