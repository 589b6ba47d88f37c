/*
 * Adapter that turns a list of CouponBean into coupon cards, styles each card by the coupon's
 * status, and opens the coupon's URL when the card is tapped. getView recycles rows through
 * HolderView, reads the bean via getItem, tags the card with it and passes both to initView.
 * initView ends by calling setupViews, a public hook that subclasses can override.
 * notifySelectCoupon toggles the selected code in pos and couponBean and redraws, but the base
 * setupViews always hides the selection mark.
 */
package com.pelvolin.ui.coupon.gui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.CouponBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JPCouponAdapter extends BaseAdapter implements View.OnClickListener {
	private static final int[] TEXT_MONEY = { R.color.common_app,
			R.color.common_app, R.color.common_grey_cc };
	private static final int[] TEXT_COLOR = { R.color.common_grey,
			R.color.common_grey_cc, R.color.common_grey_cc };
	Activity mContext;
	LayoutInflater mInflater;
	List<CouponBean> lists;
	int type;
	/**
	 * Bean of the selected coupon, kept in step with pos by notifySelectCoupon. It is null when
	 * nothing is selected.
	 */
	CouponBean couponBean;

	String pos = "";//选中的券码

	float goodsPrice;

	public JPCouponAdapter(Activity context, List<CouponBean> lists, int type) {
		// goodsPrice defaults to 0 through this constructor.
		this(context,lists,type,0);
	}

	public JPCouponAdapter(Activity context, List<CouponBean> lists, int type,float goodsPrice) {
		this.mContext = context;
		this.lists = lists;
		this.type = type;
		this.goodsPrice = goodsPrice;
		this.mInflater = LayoutInflater.from(context);
		for(int i = 0;i<lists.size();i++){
			if(pos.equals(lists.get(i).getCouponCode())) {
				couponBean = lists.get(i);
				break;
			}
		}
	}

	public List<CouponBean> getLists() {
		return lists;
	}

	/**
	 * Replaces the list without redrawing. Call notifyDataSetChanged afterwards, or use the
	 * ArrayList overload, which does both.
	 */
	public void setLists(List<CouponBean> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists == null ? position : (Serializable) lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Rows are inflated only when no recycled view is offered. The holder kept in the tag
		// saves the lookups on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sell_coupon_list_item, null);
			holder = new HolderView();
			holder.couponItem = (RelativeLayout) convertView.findViewById(R.id.coupon_item);
			holder.couponMoney = (TextView) convertView
					.findViewById(R.id.coupon_money);
			holder.couponUseType = (TextView) convertView
					.findViewById(R.id.coupon_use_type);
			holder.couponUseCond = (TextView) convertView
					.findViewById(R.id.coupon_use_cond);
			holder.couponSelected = (ImageView) convertView
					.findViewById(R.id.coupon_selected);
			holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
			holder.conditionTextView = (TextView) convertView
					.findViewById(R.id.conditionTextView);
			holder.couponUsedFlag = (ImageView) convertView
					.findViewById(R.id.coupon_used_flag);
			holder.useFlagTextView = (TextView) convertView
					.findViewById(R.id.useFlagTextView);
            holder.leftLayout = (LinearLayout) convertView
                    .findViewById(R.id.leftLayout);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		CouponBean couponBean = (CouponBean) getItem(position);
		// Stored under the R.id.coupon_item key so onClick can read the bean back. It is reset on
		// every bind because a recycled card may still carry an earlier bean.
		holder.couponItem.setTag(R.id.coupon_item,couponBean);
		holder.couponItem.setOnClickListener(this);

		initView(couponBean, holder,position);

		return convertView;
	}

	private void initView(CouponBean couponBean, HolderView holder,int position) {
		// A null bean leaves the recycled row showing its previous contents.
		if(couponBean!=null && holder != null){
			holder.couponMoney.setText("¥" + couponBean.money);

			// INVISIBLE keeps the platform label's space in the layout. The scope line below uses
			// GONE, which collapses it.
			if (!TextUtils.isEmpty(couponBean.ab_use_platform)){
				holder.couponUseType.setVisibility(View.VISIBLE);
                holder.couponUseType.setText(couponBean.ab_use_platform);
			}else {
				holder.couponUseType.setVisibility(View.INVISIBLE);
			}

			if(!TextUtils.isEmpty(couponBean.apBeloneName)){
                holder.couponUseCond.setVisibility(View.VISIBLE);
                holder.couponUseCond.setText("适用范围: "+couponBean.apBeloneName);
			}else{
                holder.couponUseCond.setVisibility(View.GONE);
			}

			holder.endTime.setText("使用期限: "+couponBean.getStartTime() + " 至 " + couponBean.getEndTime());
			holder.conditionTextView.setText(couponBean.getCoupon_use_condition());
			// Status 0 shows the card as usable, with the use hint only when the coupon has a URL.
			// Statuses 1 and 2 both grey out the left panel and differ only in the overlay image.
			// Any other status changes none of these views, so a recycled row keeps what the last
			// bound coupon set.
			if (couponBean.getStatus() == 0) {
				holder.couponUsedFlag.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(couponBean.getUrl())){
					holder.useFlagTextView.setVisibility(View.VISIBLE);
				}else{
					holder.useFlagTextView.setVisibility(View.GONE);
				}
                holder.leftLayout.setBackgroundResource(R.drawable.sell_coupon_use_bg);
			} else if (couponBean.getStatus() == 1) {
				holder.couponUsedFlag.setVisibility(View.VISIBLE);
				holder.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_coupon_used));
				holder.useFlagTextView.setVisibility(View.GONE);
                holder.leftLayout.setBackgroundResource(R.drawable.sell_coupon_notuse_bg);
			} else if (couponBean.getStatus() == 2) {
				holder.couponUsedFlag.setVisibility(View.VISIBLE);
				holder.couponUsedFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sell_expire_flag_bg));
				holder.useFlagTextView.setVisibility(View.GONE);
                holder.leftLayout.setBackgroundResource(R.drawable.sell_coupon_notuse_bg);
			}

			setupViews(couponBean,holder,position);
		}
	}

	/**
	 * Hides the selection mark on every bind. Subclasses can override it, for example to show the
	 * mark for the coupon whose code matches pos.
	 */
	public void setupViews(CouponBean couponBean,HolderView holder,int position){
		holder.couponSelected.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// A card without a URL does nothing on tap.
		CouponBean couponBean = (CouponBean) v.getTag(R.id.coupon_item);
		if (!TextUtils.isEmpty(couponBean.getUrl())){
			Controller.startActivityFromUri(couponBean.getUrl());
            Uri uri = Uri.parse(couponBean.getUrl());
            // The parameter comes from the URL that was just opened. If the parameter is missing,
            // the result is null and the page stays open.
            String type = uri.getQueryParameter("type");
            // type 为 26 的链接跳转后关闭当前页面
            if (null!=type&&type.equals("26")){
                ((Activity)v.getContext()).finish();
            }
		}
	}

	/**
	 * Tapping the selected coupon again clears the selection, and any other coupon replaces it.
	 * With pos "A", selecting A gives pos "", and then selecting B gives pos "B". Coupons are
	 * compared by code, so two beans with the same code count as one.
	 */
	public void notifySelectCoupon(CouponBean couponBean){
        if(pos.equals(couponBean.getCouponCode())){
            pos = "";
            this.couponBean = null;
        }else{
            pos = couponBean.getCouponCode();
            this.couponBean = couponBean;
        }

        notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private final class HolderView {
		RelativeLayout couponItem;
		TextView couponMoney;
		TextView couponUseType;
		TextView couponUseCond;
		ImageView couponSelected;
		TextView endTime;
		TextView conditionTextView;
		ImageView couponUsedFlag;
		TextView useFlagTextView;
        LinearLayout leftLayout;
	}

    /**
     * Swaps in a new list and redraws in one call, unlike setLists.
     */
    public void notifyDataSetChanged(ArrayList<CouponBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

}
