/*
 * Renders the personal-center menu rows as a vertical list. addPersonalView inflates a row for a
 * column bean, tags it with that bean under the row layout id, picks an icon from the type code
 * and attaches the shared click listener. Beans of types 30, 4 and 31 are kept in fields instead
 * of becoming rows. setRedDotLabel matches PersonRedDot entries to rows by item and draws labels
 * and red dots. For numeric dots it compares against counts cached in ObjectCache under
 * "number_reddot". The click listener updates that cache, so a tapped row's dot stays hidden until
 * its number grows.
 */
package com.pelvolin.ui.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.ObjectCache;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.ui.webview.gui.WebViewActivity;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.HashMap;
import java.util.List;

public class DynamicPresoaalView extends LinearLayout {
	/**
	 * Size of the column list passed to the last initView call; it is left unchanged when that
	 * list is null.
	 */
	private int rowCount;
	
	/**
	 * These three beans are filled by addPersonalView for types "4", "31" and "30". PersonalView
	 * reads the order and pintuan beans to decide whether to show this view at all.
	 */
	public JPCenterColumnBean orderbean;
	public JPCenterColumnBean pintuanBean;
	public JPCenterColumnBean bean;

	public DynamicPresoaalView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public DynamicPresoaalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public DynamicPresoaalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	/**
	 * dynamic must be non-null, since getCenterColumn is called on it directly.
	 */
	public void initView(JPPersonalCenterBean dynamic) {
		List<JPCenterColumnBean> columnList = dynamic.getCenterColumn();
		if (columnList != null) {
			rowCount = columnList.size();
			for (int i = 0; i < rowCount; i++) {
			}
		}
	}

	/**
	 * A bean with a null type inflates nothing, so view stays null and the branches below add
	 * nothing. The "30".equals style comparisons are null-safe, so a null type does not throw
	 * here.
	 */
	private void addPersonalView(final JPCenterColumnBean bean) {
		View view = null;
		if (bean.getType() != null) {
			view = LayoutInflater.from(getContext())
					.inflate(R.layout.jp_user_presonal_item, null);
			// The bean goes in the keyed tag slot, which leaves the plain tag free for the
			// PersonRedDot that setRedDotLabel stores later. The click listener reads both slots.
			view.setTag(R.layout.jp_user_presonal_item, bean);
			
			RelativeLayout root = (RelativeLayout) view.findViewById(R.id.jp_user_item_root);
			root.setBackgroundResource(R.drawable.common_white_btn);
			ImageView iv = (ImageView) view.findViewById(R.id.jp_user_persoal_logo);
			TextView title = (TextView) view.findViewById(R.id.jp_user_persoal_title);
			title.setText(bean.getTitle());
			TextView lable = (TextView) view.findViewById(R.id.jp_user_personal_lable);
			lable.setText(bean.getExplain());
			Drawable backimage = null;
			
			// Each known type gets a built-in icon. Every type except 21 and 22 also gets the
			// click listener; those two rows show an icon but have no click handling.
			if ("1".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.my_love);
				view.setOnClickListener(onClickListener);
			} else if ("2".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.my_score);
				view.setOnClickListener(onClickListener);
			} else if ("5".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.my_crash);
				view.setOnClickListener(onClickListener);
			} else if ("8".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.my_customer_service);
			    view.setOnClickListener(onClickListener);
            } else if ("14".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.my_about);
				view.setOnClickListener(onClickListener);
			} else if ("10".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.my_message);
				view.setOnClickListener(onClickListener);
			} else if ("15".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.my_brows);
				view.setOnClickListener(onClickListener);
			} else if ("20".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.my_wallet);
				view.setOnClickListener(onClickListener);
			} else if ("21".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.recommend_default);
			} else if ("22".equals(bean.getType())) {
				backimage = getResources().getDrawable(R.drawable.feedback_default);
			} else if ("100".equals(bean.getType())) {
				// Type 100 is a server-defined row: the default picture is the fallback, and a
				// logo, when present, is loaded into the icon through Glide.
				backimage = getResources().getDrawable(R.drawable.default_icon_pic);
				if (!TextUtils.isEmpty(bean.getLogo())){
					GlideImageManager.getInstance().displayImage(getContext(), bean.getLogo(), 5, iv);
				}
				view.setOnClickListener(onClickListener);
				// A non-empty explain text on an item containing "sendcoupon" is styled as a
				// coupon badge with 5dp side padding. Otherwise the label is reset to plain grey
				// with no padding or background, which matters because an inflated row must not
				// carry badge styling over. getItem must be non-null whenever explain is
				// non-empty.
				if (!TextUtils.isEmpty(bean.getExplain()) && bean.getItem().contains("sendcoupon")){
					lable.setTextColor(getResources().getColor(R.color.common_app));
					lable.setPadding(Utils.getInstance().dip2px(getContext(), 5), 0, Utils.getInstance().dip2px(getContext(), 5), 0);
					lable.setBackgroundDrawable(getResources().getDrawable(R.drawable.preson_coupon_bg));
				}else{
					lable.setTextColor(getResources().getColor(R.color.common_grey_66));
					lable.setPadding(0, 0, 0, 0);
					lable.setBackgroundDrawable(null);
				}
			}
			// A logo overrides any type icon. With no logo, the icon shows backimage, which is
			// null for types outside the chain above, so the image is cleared.
			if (!TextUtils.isEmpty(bean.getLogo())){
				GlideImageManager.getInstance().displayImage(getContext(), bean.getLogo(), 5, iv);
			}else{
				iv.setImageDrawable(backimage);
			}
		}

		// Types 30, 4 and 31 are stored rather than added. A type-30 row is still inflated but
		// never attached. When several beans share one of these types, the last one wins.
		if ("30".equals(bean.getType())) {
			this.bean = bean;
			
		} else if ("4".equals(bean.getType())) {
			orderbean = bean;
	
		} else if ("31".equals(bean.getType())) {
			pintuanBean = bean;
			
		}else if (view != null){
			addView(view);
		}
	}

	/**
	 * The listener first handles any red dot stored in the plain tag, then routes by the bean's
	 * type. readShow "2" clears the dot and stores the current number for the item. Example:
	 * storing "3" means a later refresh with number 3 fails numRedDot's num > old test and shows
	 * no dot, while 5 shows it again.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			PersonRedDot redHot = (PersonRedDot) view.getTag();
			// 取消维护数字
			if (redHot != null) {
				if ("2".equals(redHot.getReadShow())) {
					HashMap<String, String> hashDots = (HashMap<String, String>) ObjectCache.get("number_reddot");
					if (hashDots == null){
						hashDots = new HashMap<String, String>();
					}
					TextView lable = (TextView) view.findViewById(R.id.jp_tv_coupon_lable);
					lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					lable.setCompoundDrawablePadding(0);
					hashDots.put(redHot.getItem(), redHot.getNumber());
					ObjectCache.put("number_reddot", hashDots);
				}
			}

			// Rows are only created for beans with a non-null type, so the string switch receives
			// a non-null value.
			String type = ((JPCenterColumnBean) view.getTag(R.layout.jp_user_presonal_item)).getType();
			switch (type) {
				// 我的喜欢
				case "1":
					JPUmeng.getInstance().onEvent(getContext(), "Favorite_Set");
					Controller.startActivityByName("com.pelvolin.ui.favor.gui.JPFavorListActivity");
					break;
					// 我的积分
				case "2":
					JPUmeng.getInstance().onEvent(getContext(), "User_Score_Touch");
					Controller.startActivityByName("com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity");
					break;
					// 优惠券
				case "5":
					Controller.startActivityByName("com.pelvolin.ui.coupon.gui.JPCouponActivity");
					break;
					// 客服
				case "8":
					// The customer-service row opens the bean's link if it has one and otherwise a
					// fixed help page. The cast requires this view's context to be an Activity.
					String url = !TextUtils.isEmpty(((JPCenterColumnBean) view.getTag(R.layout.jp_user_presonal_item)).getLink()) ? ((JPCenterColumnBean) view.getTag(R.layout.jp_user_presonal_item)).getLink() : "https://m.mall.example/help/customer";
					WebViewActivity.startWebViewCustomAct((Activity) getContext(), url, 0, false, -1, "0", "", false, UserRefreshRedCountManager.REFRESH_USER_REDCOUNT);
					break;
					// 消息
				case "10":
					Controller.startActivityByName("com.pelvolin.ui.message.gui.MessageListActivity");
					break;
					// 关于我们
				case "14":
					WebViewActivity.startWebViewAct(getContext(), "https://m.mall.example/about/mall", 0, 0, false);
					break;
					// 最近浏览
				case "15":
					Controller.startActivityFromUri("qimi://pelvolin?type=42");
					break;
					// 我的钱包
				case "20":
					Controller.startActivityByName("com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity");
					break;
					// 动态Item
				case "100":
					// A dynamic row with an empty link ignores the tap.
					if (!TextUtils.isEmpty(((JPCenterColumnBean) view.getTag(R.layout.jp_user_presonal_item)).getLink())) {
						WebViewActivity.startWebViewAct(getContext(), ((JPCenterColumnBean) view.getTag(R.layout.jp_user_presonal_item)).getLink(), 0, -1, false);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Every child must contain a jp_tv_coupon_lable view, because the lookup result is used
	 * without a null check.
	 */
	public void hideRedDotLabel() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			TextView id_coupon_lable = (TextView) view.findViewById(R.id.jp_tv_coupon_lable);
			id_coupon_lable.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares every row with every dot, so the cost is rows times dots. Each dot's item and each
	 * row's bean tag must be non-null. When several dots match one row, the last one decides the
	 * label and the stored tag.
	 */
	public void setRedDotLabel(List<PersonRedDot> redHots) {
		Logger.log("DynamicContainerView", "setRedDotLabel");
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			for (int j = 0; j < redHots.size(); j++) {
				PersonRedDot redHot = redHots.get(j);
				if (redHot.getItem().equals(((JPCenterColumnBean) view.getTag(R.layout.jp_user_presonal_item)).getItem())) {
					view.setTag(redHot);
					// The label text is the number followed by the message, for example "2" and
					// "coupons" give "2coupons".
					String lable_coupon = redHot.getNumber() + redHot.getMsg();
					TextView id_coupon_lable = (TextView) view.findViewById(R.id.jp_tv_coupon_lable);
					id_coupon_lable.setTag(R.id.jp_tv_coupon_lable, redHot);
					id_coupon_lable.setText(lable_coupon);
					// readShow "0" shows text only, "1" always adds a red circle with 6dp spacing,
					// and "2" defers to numRedDot's comparison with the cached count. Any other
					// value leaves the drawable as it was.
					if ("0".equals(redHot.getReadShow())) {
						id_coupon_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						id_coupon_lable.setCompoundDrawablePadding(0);
					} else if ("1".equals(redHot.getReadShow())) {
						id_coupon_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jp_circle_red_9s, 0);
						id_coupon_lable.setCompoundDrawablePadding(Utils.getInstance().dip2px(AppContextHolder.getContext(), 6));
					} else if ("2".equals(redHot.getReadShow())) {
						numRedDot(id_coupon_lable, redHot);
					}
				}
			}
		}
	}

	/**
	 * The unchecked cast is needed because ObjectCache returns an untyped object for
	 * "number_reddot".
	 */
	@SuppressWarnings("unchecked")
	private void numRedDot(TextView id_coupon_lable, PersonRedDot redHot) {
		String number = ((PersonRedDot) redHot).getNumber();
		String oldNumber = null;
		
		HashMap<String, String> hashDots = (HashMap<String, String>) ObjectCache.get("number_reddot");
		if (hashDots != null){
		    oldNumber = hashDots.get(redHot.getItem());
		}
		
		// When the user is logged out or the number is empty, the label's current drawable is left
		// unchanged.
		if (InitManager.isLogin && !TextUtils.isEmpty(number)) {
			int num = Utils.getInstance().parseInt(number);
			int old = Utils.getInstance().parseInt(oldNumber);
			// The dot shows only for a positive count above the one last recorded on tap. Example:
			// cached "2" and new "4" show it; cached "4" and new "4" hide it.
			if (num > 0 && num > old) {
				id_coupon_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jp_circle_red_9s, 0);
				id_coupon_lable.setCompoundDrawablePadding(Utils.getInstance().dip2px(AppContextHolder.getContext(), 6));
			} else {
				id_coupon_lable.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				id_coupon_lable.setCompoundDrawablePadding(0);
			}
		} 
	}

	public JPCenterColumnBean getBean(){
	    return bean;
	}
	
	public JPCenterColumnBean getOrderBean() {
		return orderbean;
	}
	
	public JPCenterColumnBean getPintuanBean(){
		return pintuanBean;
	}

    public void setPintuanBean(JPCenterColumnBean pintuanBean) {
        this.pintuanBean = pintuanBean;
    }
}
