/*
 * Shows order images as ListView rows and lets the user mark at most one of them as selected. The
 * constructor builds selectList, one false flag per bean at the same index. getView loads each
 * bean's image through GlideImageManager and shows or hides the selection mark from that flag. A
 * row tap goes through changeSelectState, which clears the previously tapped row and flips the
 * tapped one. It then reports the bean's goods id to the registered listener and redraws every
 * row.
 */
package com.pelvolin.ui.login.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.bean.OrderCheckBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class JPOrderCheckAdapter extends BaseAdapter {
	private List<OrderCheckBean> list = new ArrayList();
	private Context mContext;
	/**
	 * Filled only in the constructor, so the bean list must keep the size it had when the adapter
	 * was built for get(position) here to line up with the rows.
	 */
	private Vector<Boolean> selectList = new Vector();
	/**
	 * Index of the last tapped row, or -1 until the first tap; changeSelectState uses it to clear
	 * the old selection.
	 */
	private int lastPosition = -1;

	public JPOrderCheckAdapter(Context context, List<OrderCheckBean> list) {
		this.mContext = context;
		this.list = list;
		for (int i = 0; i < this.list.size(); i++) {
			this.selectList.add(false);
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself, boxed as an Integer, not the bean at that position.
		return index;
	}

	@Override
	public long getItemId(int ndex) {
		return ndex;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		View rowView = convertView;
		final HolderView holder;

		// General ListView optimization code.
		if (rowView == null) {

			holderView = new HolderView();
			LayoutInflater inflater = LayoutInflater.from(this.mContext);
			rowView = inflater.inflate(R.layout.jp_order_pic_item, null);
			holderView.itemContainer = (RelativeLayout) rowView
					.findViewById(R.id.order_pic_item_ll);
			holderView.icon = (ImageView) rowView
					.findViewById(R.id.order_pic_item_icon);
			holderView.selectIcon = (ImageView) rowView
					.findViewById(R.id.order_pic_item_selected);
			rowView.setTag(holderView);
		} else {

			holderView = (HolderView) rowView.getTag();
		}

		final OrderCheckBean bean = this.list.get(position);

		GlideImageManager.getInstance().loadImage(mContext, bean.getImage_url(), 0, holderView.icon);

		if (this.selectList != null && selectList.get(position)) {
			holderView.selectIcon.setVisibility(View.VISIBLE);
		} else {
			holderView.selectIcon.setVisibility(View.GONE);
		}
		// Final copy of the holder so the click listener below can capture it.
		holder = holderView;

		holderView.itemContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeSelectState(position);
				if (selectList.get(position)) {
					holder.selectIcon.setVisibility(View.VISIBLE);
				} else {
					holder.selectIcon.setVisibility(View.GONE);
				}
				if (onclickListener != null) {
					onclickListener.onListener(bean.getGoods_id());
				}
				// The direct setVisibility above only updates the tapped row; this full redraw is
				// what hides the mark on the previously selected row.
				notifyDataSetChanged();
			}
		});
		return rowView;
	}

	/**
	 * Example with three rows: tap row 2, then row 0, and row 2 is cleared, row 0 becomes true and
	 * lastPosition becomes 0. Tapping row 0 again first clears it to false, then negates that to
	 * true, so a repeated tap leaves the row selected.
	 */
	public void changeSelectState(int position) {
		if (this.lastPosition != -1) {
			selectList.setElementAt(false, this.lastPosition);
		}
		selectList.setElementAt(!selectList.elementAt(position), position);
		this.lastPosition = position;
	}

	public void setOnclickListen(OnClickListener onClick) {
		this.onclickListener = onClick;
	}

	private OnClickListener onclickListener;

	public interface OnClickListener {
		public void onListener(String selectId);
	}

	class HolderView {
		private ImageView icon;

		private RelativeLayout itemContainer;

		private ImageView selectIcon;

	}

}
