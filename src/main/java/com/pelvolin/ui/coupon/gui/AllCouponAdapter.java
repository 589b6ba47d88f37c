/*
 * Adapter that turns a list of MyCouponBean rows into a mixed ListView of section names, brand
 * titles, coupon cards and coupon-center buttons. Each bean's type string picks one of four row
 * layouts in getItemViewType, and getView inflates or recycles the matching layout through a
 * holder. Coupon cards are filled by setData, which colours and flags them by status and routes
 * taps on the use button to this adapter's onClick. setMyCouponPresenter should be called before
 * rows are shown, because it supplies both the title padding and the presenter that coupon-center
 * buttons call.
 */
package com.pelvolin.ui.coupon.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.coupon.bean.MyCouponBean;
import com.pelvolin.ui.coupon.manager.MyCouponPresenter;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;

import java.util.List;

public class AllCouponAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Held by reference, not copied, so later changes to the caller's list appear on the next
	 * getView.
	 */
	List<MyCouponBean> mCouponBeans;
        /**
         * Vertical padding in pixels for title rows, derived from 5dp; stays 0 until
         * setMyCouponPresenter runs.
         */
        private int padding;
        MyCouponPresenter myCouponPresenter;
	/**
	 * View type values double as indexes, so they must stay within 0 to getViewTypeCount() - 1.
	 */
	private final int TYPE_COUPON = 0;
	private final int TYPE_NAME = 1;
	private final int TYPE_TITLE = 2;
        private final int TYPE_COUPONCENTER = 3;

	public AllCouponAdapter(List<MyCouponBean> mListBean) {
		this.mCouponBeans = mListBean;
	}
        
        public void setMyCouponPresenter(MyCouponPresenter myCouponPresenter) {
        	this.myCouponPresenter = myCouponPresenter;
                // Converts 5dp to pixels for the screen density of the application context.
                padding=Utils.getInstance().dip2px(AppContextHolder.getAppContext(), 5.0F);
        }

	public void setCouponBeans(List<MyCouponBean> mCouponBeans) {
		this.mCouponBeans = mCouponBeans;
	}

	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants so the list keeps a separate recycle pool for
		// each layout.
		return 4;
	}

	public int getCount() {
		return mCouponBeans == null ? 0 : mCouponBeans.size();
	}

	/**
	 * Returns the boxed position, not the bean; callers needing data must read mCouponBeans
	 * directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Maps "tab_name", "title", "coupon" and "couponcenter" to their types, and any other
		// string falls back to TYPE_COUPON; getType() must not be null because equals is called on
		// it.
		return mCouponBeans.get(position).getType().equals("tab_name") ? TYPE_NAME : mCouponBeans.get(position).getType().equals("title") ? TYPE_TITLE : mCouponBeans.get(position).getType().equals("coupon") ? TYPE_COUPON : mCouponBeans.get(position).getType().equals("couponcenter") ? TYPE_COUPONCENTER : TYPE_COUPON;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View rootView = null;
                final int type = getItemViewType(position);
		if(type==TYPE_NAME){
                    HolderViewName holderViewName=null;
			// The list only hands back a convertView of the same view type, so the stored tag is
			// the holder of this layout.
			if(convertView==null){
				convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_header, null);
				holderViewName=new HolderViewName(convertView);
				convertView.setTag(holderViewName);
			}else{
				holderViewName=(HolderViewName) convertView.getTag();
			}
			
			holderViewName.jp_blocks_header_title.setText(mCouponBeans.get(position).getName());
			rootView = convertView;
		}else if(type==TYPE_TITLE)
		{
			// Title rows ignore convertView and inflate a new view on every bind; the bottom
			// padding is 5 pixels more than the top.
			convertView = View.inflate(parent.getContext(), R.layout.sell_brand_header_name,null);
                        TextView brandName=(TextView) convertView.findViewById(R.id.brandName);
                        brandName.setPadding(0, padding, 0, padding+5);
			brandName.setText(mCouponBeans.get(position).getName());
			rootView = convertView;
			
		}else if(type == TYPE_COUPONCENTER){
                        HolderViewCouponCenter holderViewCouponCenter=null;
			if(convertView==null){
				convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_use_last, null);
				holderViewCouponCenter=new HolderViewCouponCenter(convertView);
				convertView.setTag(holderViewCouponCenter);
			}else{
				holderViewCouponCenter=(HolderViewCouponCenter) convertView.getTag();
			}
			holderViewCouponCenter.goBtn.setText(mCouponBeans.get(position).getName());
                        // A new listener is attached on each bind so it captures the current
                        // position, replacing the one from the row's previous use; the click needs
                        // myCouponPresenter to be set.
                        holderViewCouponCenter.goBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myCouponPresenter.clickGoButton(mCouponBeans.get(position).getUrl());
                            }
                        });
			rootView = convertView;
		}else {
			HolderView holderView=null;
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.sell_coupon_new_list_item, null);
				holderView=new HolderView(convertView);
				convertView.setTag(holderView);
				
			}else{
				holderView=(HolderView) convertView.getTag();
			}
			// Only the bean's CouponBean payload is passed on; the type and name fields matter
			// only for the other row types.
			setData(parent.getContext(), mCouponBeans.get(position).getData(), holderView);
			rootView = convertView;
		}
		return rootView;
	}


	@Override
	public void onClick(View v) {
		// The tag is set on the use button by setData, so only buttons of active coupons with a
		// URL reach this code.
		CouponBean couponBean = (CouponBean) v.getTag(R.id.coupon_item);
		if(couponBean!=null&&!TextUtils.isEmpty(couponBean.getUrl())){

			Controller.startActivityFromUri(couponBean.getUrl());
			// If the URL's type query parameter is "26", the hosting screen is closed after
			// launch; the cast requires the view's context to be an Activity.
			String jcb_type = Uri.parse(couponBean.getUrl()).getQueryParameter("type");
			if(jcb_type!=null&&jcb_type.equals("26")){
				Activity activity = (Activity)v.getContext();
				activity.finish();
			}
			// Logs the tap with the coupon's juId after navigation has started.
			StatisticAgent.onEvent("click_coupon", String.valueOf(couponBean.juId));
		}
	}

	/**
	 * Status drives the card state: 0 and 4 use the app colours and show the use button, 4 also
	 * shows the will-expire flag, 1 shows the used stamp, 2 the expired stamp, and any other value
	 * is grey with no stamp. For example, status 1 gives grey text, the used image and a hidden
	 * button.
	 */
	private void setData(Context context, CouponBean data, HolderView holderView){
                holderView.couponMoney.setText(data.money);
                
                // The belonging-name line is hidden when empty so a recycled view does not keep an
                // older coupon's text.
                if (!TextUtils.isEmpty(data.apBeloneName)){
                    	holderView.couponUseCond.setVisibility(View.VISIBLE);
                        holderView.couponUseCond.setText(data.apBeloneName);
                } else {
                        holderView.couponUseCond.setVisibility(View.GONE);
                }
                
                holderView.endTime.setText(data.getStartTime() + " - " + data.getEndTime());
                
                if(data.getStatus() == 4){
			holderView.willOutDataFlagView.setVisibility(View.VISIBLE);
		}else{
	        	holderView.willOutDataFlagView.setVisibility(View.GONE); 		
		}
                
		if(!TextUtils.isEmpty(data.ab_use_platform)){
                        // With a platform of "APP" the text reads as the use condition followed by
                        // "(APP)".
                        holderView.conditionTextView.setText( data.getCoupon_use_condition() + "(" + data.ab_use_platform +")");
		} else {
			holderView.conditionTextView.setText(data.getCoupon_use_condition());
		}
                
                // Reset first because recycled views may still show a stamp from an earlier
                // coupon.
                holderView.couponUsedFlag.setVisibility(View.GONE);

    		// Every colour is set in both branches so a recycled card never keeps the state of its
    		// previous coupon.
    		if(data.getStatus() != 0 && data.getStatus() != 4){
                        holderView.conditionTextView.setTextColor(context.getResources().getColor(R.color.common_grey));
                        holderView.couponUseCond.setTextColor(context.getResources().getColor(R.color.common_grey));
                        holderView.couponMoney.setTextColor(context.getResources().getColor(R.color.common_grey));
                        holderView.moneyFlag.setTextColor(context.getResources().getColor(R.color.common_grey));
                        holderView.bgline.setBackgroundColor(context.getResources().getColor(R.color.common_grey_db));
                } else {
                        holderView.couponUsedFlag.setVisibility(View.GONE);
                        holderView.conditionTextView.setTextColor(context.getResources().getColor(R.color.common_app));
                        holderView.couponUseCond.setTextColor(context.getResources().getColor(R.color.common_grey_33));
                        holderView.couponMoney.setTextColor(context.getResources().getColor(R.color.common_app));
                        holderView.moneyFlag.setTextColor(context.getResources().getColor(R.color.common_app));
                        holderView.bgline.setBackgroundColor(Color.parseColor("#ef9095"));
                }
                
		// Statuses other than 0, 1 and 2 leave the stamp hidden from the reset above.
		if(data.getStatus() == 0){
                        holderView.couponUsedFlag.setVisibility(View.GONE);
		}else if(data.getStatus() == 1){
                        holderView.couponUsedFlag.setVisibility(View.VISIBLE);
                        holderView.couponUsedFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.sell_coupon_used));
		}else if(data.getStatus() == 2){
                        holderView.couponUsedFlag.setVisibility(View.VISIBLE);
                        holderView.couponUsedFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.sell_expire_flag_bg));
		}
                
		// The listener is cleared in the else branch as well, so a hidden button from a recycled
		// row cannot fire for an old coupon.
		if(!TextUtils.isEmpty(data.getUrl()) && (data.getStatus() == 0 || data.getStatus() == 4)){
                        holderView.userFlagLinear.setVisibility(View.VISIBLE);
                        holderView.userFlagLinear.setTag(R.id.coupon_item, data);
                        holderView.userFlagLinear.setOnClickListener(this);
                }else{
                        holderView.userFlagLinear.setOnClickListener(null);
                        holderView.userFlagLinear.setVisibility(View.GONE);
		}
		
	}
        
	/**
	 * Caches view lookups for one coupon card so recycled rows skip findViewById; the selection
	 * mark is hidden once when the holder is built.
	 */
	private static class HolderView{
		
		public HolderView(View convertView) {

			couponItem = (RelativeLayout) convertView.findViewById(R.id.coupon_item);
			couponMoney = (TextView) convertView.findViewById(R.id.coupon_money);
			moneyFlag = (TextView) convertView.findViewById(R.id.moneyFlag);
			couponUseCond = (TextView) convertView.findViewById(R.id.coupon_use_cond);
			couponSelected = (ImageView) convertView.findViewById(R.id.coupon_selected);
			endTime = (TextView) convertView.findViewById(R.id.end_time);
			couponUsedFlag = (ImageView) convertView.findViewById(R.id.coupon_used_flag);
                        conditionTextView = (TextView) convertView.findViewById(R.id.conditionTextView);
                        bgline = convertView.findViewById(R.id.top_line_bg);
                        willOutDataFlagView = (ImageView ) convertView.findViewById(R.id.willOutDataFlagView);                      
                        couponSelected.setVisibility(View.GONE);
                        userFlagLinear = (LinearLayout )convertView.findViewById(R.id.userFlagLinear);
		}
                public RelativeLayout couponItem;
		public TextView couponMoney;
		public TextView moneyFlag;
		public TextView couponUseCond;
		public ImageView couponSelected;
		public TextView endTime;
		public ImageView couponUsedFlag;
                public TextView conditionTextView;
                public View bgline;
                public ImageView willOutDataFlagView;
                public LinearLayout userFlagLinear;
	}

        /**
         * Holder for section-name rows, holding only the header text.
         */
        private static class HolderViewName{
		
		public HolderViewName(View convertView) {
			jp_blocks_header_title = (TextView) convertView.findViewById(R.id.jp_blocks_header_title);
		}
                public TextView jp_blocks_header_title;
        }
        
        /**
         * Holder for coupon-center rows; goBtn shows the bean's name and opens its URL through the
         * presenter.
         */
        private static class HolderViewCouponCenter{
		
		public HolderViewCouponCenter(View convertView) {
			goBtn = (TextView) convertView.findViewById(R.id.goBtn);
		}
                public TextView goBtn;
        }
}
