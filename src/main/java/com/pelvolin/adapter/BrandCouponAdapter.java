/*
 * Fills a list of brand coupon rows, one per BrandCoupon, with amount, rule and status text. Rows
 * are recycled through a HolderView kept in the view tag, and each coupon's status code picks a
 * normal or grey look.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.BrandCoupon;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

public class BrandCouponAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * Kept by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	private List<BrandCoupon> list;
	private Activity mContext;
	
	public BrandCouponAdapter(Activity context,List<BrandCoupon> list) {
		this.mContext=context;
		this.list = list;
		this.mLayoutInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A new row is inflated and its five child views are looked up once. A recycled row reuses
		// the holder from its tag, so the layout must keep these ids.
		if(convertView==null){
			convertView = mLayoutInflater.inflate(R.layout.brand_coupon_item, null);
			holderView=new HolderView();
			holderView.item=convertView.findViewById(R.id.coupon_item);
			holderView.price=(TextView)convertView.findViewById(R.id.coupon_price);
			holderView.rule=(TextView)convertView.findViewById(R.id.coupon_rule);
			holderView.statusLy=(View)convertView.findViewById(R.id.coupon_status_rl);
			holderView.status=(TextView)convertView.findViewById(R.id.coupon_status);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView)convertView.getTag();
		}

		BrandCoupon coupon = list.get(position);
		holderView.price.setText(coupon.getMoney());
		holderView.rule.setText(coupon.getRule());
		holderView.status.setText(coupon.getStatus_txt());
		// Status 1 gets the normal background and strip color; any other value gets the grey pair.
		// Both branches set both views because a recycled row may still carry the other look.
		if(coupon.getStatus()==1){
			//可用
			holderView.item.setBackgroundResource(com.pelvolin.lib.R.drawable.ic_brandlist_coupon_bg);
			holderView.statusLy.setBackgroundColor(mContext.getResources().getColor(com.pelvolin.lib.R.color.brand_coupon_bg)); 
		}else{
			holderView.item.setBackgroundResource(com.pelvolin.lib.R.drawable.ic_brandlist_coupon_greybg);
			holderView.statusLy.setBackgroundColor(mContext.getResources().getColor(com.pelvolin.lib.R.color.brand_coupon_greybg));
		}
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	final class HolderView {
		View item;
		TextView price;
		TextView rule;
		View statusLy;
		TextView status;
	}

}
