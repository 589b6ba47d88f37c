/*
 * Builds a vertical list of sign-in menu rows from a JPSignMenuBean. initView walks the sign
 * columns in order and calls addSignMenuView for each one, flagging the last so its divider is
 * hidden. Type "101" columns become full-width image banners sized to the image's aspect ratio.
 * All other columns become rows with an icon, title, description, an optional countdown and a
 * "new" badge, and each opens its link in a web view when tapped. The countdown compares the
 * column's end time with a system time stored in preferences under "sign_system_time", and the
 * badge's dismissed state is stored in preferences under the row title.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.bean.JPSignColumnBean;
import com.pelvolin.bean.JPSignMenuBean;
import com.pelvolin.manager.core.PreferencesManager;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPUserLoginActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.HashMap;
import java.util.List;

public class DynamicSignMenuView extends LinearLayout  {

	private TextView lable;
	private HashMap<String, String> map;
	public DynamicSignMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public DynamicSignMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public DynamicSignMenuView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
	}
	public void initTaskMap(HashMap<String, String> map) {
		this.map = map;
	}

	/**
	 * Only the last column is flagged, so only its bottom divider is hidden. A null column list
	 * adds nothing.
	 */
	public void initView(JPSignMenuBean signMenuBean, Context mContext) {
		List<JPSignColumnBean> signColumn = signMenuBean.getSignColumn();
		if (null != signColumn) {
			for (int j = 0; j < signColumn.size(); j++) {
				if (j == signColumn.size() - 1) {
					addSignMenuView(signColumn.get(j), true, mContext);
				} else {
					addSignMenuView(signColumn.get(j), false, mContext);
				}
			}
		}
	}
	/**
	 * Opens the login screen when JPAPP.isLogin is false and returns the flag without waiting for
	 * login; the cast requires an Activity context.
	 */
	public boolean isLogin(){
		if(!JPAPP.isLogin){
			JPUserLoginActivity.startUserLoginActivity((Activity)getContext());
		}
		return JPAPP.isLogin;
	}

	private void addSignMenuView(final JPSignColumnBean jpSignColumnBean, boolean isGone, Context mContext){
		View signMenuItemView = null;
		String type = jpSignColumnBean.getType();
		if("101".equals(type)){
			signMenuItemView = LayoutInflater.from(getContext()).inflate(com.ixrevia.jiukuaiyou.ui.R.layout.jp_personal_item_img, null);
			final ImageView img = (ImageView)signMenuItemView.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_user_personal_img);
			View botton_line = signMenuItemView.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_sign_item_img_bottom_line);
			if(!TextUtils.isEmpty(jpSignColumnBean.getLogo())) {
				// The bitmap arrives asynchronously, so the banner's size and image are set only
				// once loading completes.
				GlideImageManager.getInstance().loadImageAsBitmap(getContext(), jpSignColumnBean.getLogo(), new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> glideAnimation) {
						// The height follows the width JPUtils reports, scaled by the bitmap's
						// height-to-width ratio. Example: a 750x300 bitmap gives 0.4, so at a
						// width of 1080 the image is 432 tall. A ratio of 0 is replaced by 1,
						// which makes the image square.
						float scale = bm.getHeight()/(float)bm.getWidth();
						scale=scale==0?1:scale;
						img.setLayoutParams(new RelativeLayout.LayoutParams(JPUtils.getInstance().getWidth(
								getContext()), (int)(JPUtils.getInstance().getWidth(getContext())*scale)));
						img.setImageBitmap(bm);
					}
				});
				// The bottom line shows only when the banner has an image URL.
				botton_line.setVisibility(VISIBLE);
			}else{
				botton_line.setVisibility(GONE);
			}


			if(!TextUtils.isEmpty(jpSignColumnBean.getLink()) ){
				img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JPWebViewActivity.startWebViewAct(getContext(), jpSignColumnBean.getLink(), 0, false, -1);
					}
				});
			}
		}else{
			signMenuItemView = LayoutInflater.from(getContext()).inflate(com.pelvolin.lib.R.layout.jp_sign_item, null);
			ImageView imgLogo = (ImageView)signMenuItemView.findViewById(com.pelvolin.lib.R.id.sign_menu_item_icon);
			final TextView sign_menu_item_title = (TextView)signMenuItemView.findViewById(com.pelvolin.lib.R.id.sign_menu_item_title);
			final TextView sign_menu_item_describe = (TextView)signMenuItemView.findViewById(com.pelvolin.lib.R.id.sign_menu_item_describe);
			final TextView sign_menu_item_time = (TextView)signMenuItemView.findViewById(com.pelvolin.lib.R.id.sign_menu_item_time);
			RelativeLayout itemRootView = (RelativeLayout)signMenuItemView.findViewById(com.pelvolin.lib.R.id.sign_menu_item_root);
			final ImageView sign_menu_newlabel = (ImageView)signMenuItemView.findViewById(com.pelvolin.lib.R.id.sign_menu_newlabel);
			View lineView = signMenuItemView.findViewById(com.pelvolin.lib.R.id.sign_item_bottom_line);


				GlideImageManager.getInstance().displayImage(getContext(),jpSignColumnBean.getFredpic(),
						3,imgLogo);
			sign_menu_item_title.setText(jpSignColumnBean.getTitle());
			sign_menu_item_describe.setText(jpSignColumnBean.getRemark_des());
			String time = jpSignColumnBean.getFredetime();
			// A missing system time defaults to "", which getRestTime treats as 0.
			final long restTime = getRestTime(PreferencesManager.getString(
					"sign_system_time", ""), time);
			if (restTime > 0) {
				sign_menu_item_time.setVisibility(View.VISIBLE);
				sign_menu_item_time.setText(getRestDate(restTime));
			} else {
				sign_menu_item_time.setVisibility(View.GONE);
			}

			// The badge shows when fredstate is 1 and no preference records an earlier tap for
			// this title. The title is stored as the tag only in that case, and the click handler
			// reads it back only while the badge is visible.
			if (1 == jpSignColumnBean.getFredstate()&&!PreferencesManager.getBoolean(jpSignColumnBean.getTitle()+"")) {
				itemRootView.setTag(jpSignColumnBean.getTitle());
				sign_menu_newlabel.setVisibility(View.VISIBLE);

			} else {
				sign_menu_newlabel.setVisibility(View.GONE);
			}

			itemRootView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first tap hides the badge and saves true under the tagged title, so
					// later builds of the same row omit the badge.
					if(sign_menu_newlabel.getVisibility() == View.VISIBLE){
						sign_menu_newlabel.setVisibility(View.GONE);
						PreferencesManager.putBoolean(v.getTag()+"", true);
					}
					JPWebViewActivity.startWebViewAct(getContext(), jpSignColumnBean.getLink(), 0, false, -1);
				}
			});
			if(isGone) {
				lineView.setVisibility(View.GONE);
			}
		}
		addView(signMenuItemView);
	}

	/**
	 * 获取剩余多久时间
	 */
	public long getRestTime(String dateSystem, String dateEnd) {
		// Both times are in seconds, and the difference is returned in milliseconds. The result is
		// 0 when the end time is empty, not numeric, equal to "2147483647", or not later than the
		// system time. A missing or non-numeric system time counts as 0. Example: system "1000"
		// and end "4600" give 3,600,000.
		long restTime=0;
		if(!TextUtils.isEmpty(dateEnd)&&JPUtils.getInstance().isNumeric(dateEnd)&&!"2147483647".equals(dateEnd)){
			if(TextUtils.isEmpty(dateSystem)||!JPUtils.getInstance().isNumeric(dateSystem)){
				dateSystem="0";
			}
			if(Long.parseLong(dateEnd)>Long.parseLong(dateSystem)){
				restTime = ( Long.parseLong(dateEnd)- Long.parseLong(dateSystem)) * 1000;
			}
		} 
		return restTime;
	}

	/**
	 * 将long型时间转化为 String型时间
	 */
	public String getRestDate(long time){
		// Splits the milliseconds into whole days, hours and minutes and drops the seconds.
		// Example: 90,060,000 ms is 1 day, 1 hour and 1 minute, which gives "剩余01天01小时01分".
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int da = hh * 24;

		long day = time / da;
		long hour = (time - day * da) / hh;
		long minute = (time - day * da - hour * hh) / mi;
		return "剩余"+add(day)+"天" + add(hour) + "小时"+add(minute)+"分";
	}
	private String add(long num){
		String number = String.valueOf(num);
		// Single-digit values are padded to two digits, while longer values stay unchanged, so 120
		// days gives "120".
		if(number.length()<=1){
			number="0"+number;
		}
		return number;
	}
}
