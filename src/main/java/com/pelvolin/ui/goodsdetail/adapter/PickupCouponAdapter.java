/*
 * Lists brand coupons that can be picked up, each row showing content, amount, expiry and a pickup
 * button. getView recycles rows through a ViewHolder and tags the pickup button with its row
 * position. The button's clicks come to this adapter's onClick, which passes that position to the
 * OnItemClick callback.
 */
package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;

import java.util.List;

public class PickupCouponAdapter extends BaseAdapter implements View.OnClickListener {

	private List<BrandInfoBean> data;
	private Context mContext;
	private OnItemClick mOnItemClick;

	public PickupCouponAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Only stores the list; observers are not notified here.
	 */
	public void setData(List<BrandInfoBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a position at or beyond size; any other position goes
		// straight to the list.
		return (data == null || position >= data.size()) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pickup_coupon_item_layout, null);
			vh.price_info = (TextView) convertView
					.findViewById(R.id.pickup_coupons_info);
			vh.price = (TextView) convertView
					.findViewById(R.id.pickup_coupons_price);
			vh.limit_date = (TextView) convertView
					.findViewById(R.id.pickup_coupons_limit_time);
			vh.pickup_btn = (TextView) convertView
					.findViewById(R.id.pickup_coupons_pickup);
			// The listener is attached once, at inflation. Because the tag is reset on every bind
			// below, a recycled button reports the row it now shows.
			vh.pickup_btn.setOnClickListener(this);
			vh.pickup_prg = (ProgressBar) convertView
					.findViewById(R.id.pickup_coupons_progressBar);
			vh.btn_group = convertView
					.findViewById(R.id.pickup_coupons_btn_group);

			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		BrandInfoBean bean = (BrandInfoBean) getItem(position);
		// Tagged before the null check, so a row whose item is null still reports its position.
		vh.pickup_btn.setTag(position);

		if (bean != null) {
			vh.limit_date.setText(bean.getExpire_time());
			// The amount is shown as given, without a currency prefix.
			vh.price.setText(bean.getMoney());
			vh.price_info.setText(bean.getContent());
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Dispatches only when a listener is set and the view carries a tag. That tag is the row
		// position getView puts on the pickup button, and it is passed on as cid.
		if (mOnItemClick != null && v.getTag() != null) {
			mOnItemClick.onClick(v, (Integer) v.getTag());
		}
	}

	static class ViewHolder {
		TextView price_info;
		TextView price;
		TextView limit_date;
		TextView pickup_btn;
		ProgressBar pickup_prg;
		View btn_group;
	}

	public interface OnItemClick {
		
		public void onClick(View v, int cid);
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}
}
