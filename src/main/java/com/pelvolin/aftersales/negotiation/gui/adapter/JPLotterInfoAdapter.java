/*
 * Backs a list whose first row is a header panel built from the negotiation bean's available map,
 * and whose later rows each show one entry from the bean's list. refreshAdapter swaps in a new
 * bean and redraws. addMore appends to the current list but does not redraw. The click and
 * item-click listeners must be set before position 0 is drawn, because builderHeader reads them at
 * that moment. getView ignores convertView and inflates a new view on every call.
 */
package com.pelvolin.aftersales.negotiation.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.negotiation.bean.AftersalesLotterInfo;
import com.pelvolin.aftersales.negotiation.bean.AftersalesNegotiationBean;
import com.pelvolin.aftersales.negotiation.view.AftersalesLotterInfoView;
import com.pelvolin.aftersales.negotiation.view.AftersalesLotterItemInfoView;

public class JPLotterInfoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	AftersalesNegotiationBean aftersalesNegotiationBean;
	private SingleClickListener clickEvent;
	/**
	 * Holds the header built on the latest draw of position 0, so it is replaced each time the
	 * header row is rebuilt.
	 */
	public AftersalesLotterInfoView lotter_info;
	private AdapterView.OnItemClickListener onItemClickListener;

	public JPLotterInfoAdapter(Context context, AftersalesNegotiationBean aftersalesNegotiationBean) {
		mContext = context;
		this.aftersalesNegotiationBean = aftersalesNegotiationBean;
		layoutInflater = LayoutInflater.from(context);
	}

	public void refreshAdapter(AftersalesNegotiationBean aftersalesNegotiationBean) {
		this.aftersalesNegotiationBean = aftersalesNegotiationBean;
		notifyDataSetChanged();
	}

	/**
	 * Needs a bean with a non-null list, and the caller must call notifyDataSetChanged itself for
	 * the new entry to appear.
	 */
	public void addMore(AftersalesLotterInfo aftersalesLotterInfo) {
		aftersalesNegotiationBean.getLists().add(aftersalesLotterInfo);
	}

	@Override
	public int getCount() {
		if(aftersalesNegotiationBean != null && aftersalesNegotiationBean.getLists() != null) {
			// Adds one for the header: with three entries the count is 4, and rows 1 to 3 map to
			// list entries 0 to 2.
			return aftersalesNegotiationBean.getLists().size() + 1;
		}
		// With no bean or no list, only the header row is shown.
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1 ;
	}

	@Override
	public Object getItem(int position) {
		if(position > 0 && aftersalesNegotiationBean != null && aftersalesNegotiationBean.getLists() != null) {
			return aftersalesNegotiationBean.getLists().get(position - 1);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == 0 ? builderHeader() : builderLotterInfoView(position);
	}

	private View builderLotterInfoView(int position) {
		View convertView = layoutInflater.inflate(R.layout.aftersales_lotterinfo_item, null);
		AftersalesLotterItemInfoView aliiv = (AftersalesLotterItemInfoView) convertView.findViewById(R.id.aliiv);
		// position - 1 skips the header; the list is non-null here because getCount only exceeds 1
		// when it exists.
		aliiv.builderViews(aftersalesNegotiationBean.getLists().get(position - 1));
		return convertView;
	}

	public void setClickEvent(SingleClickListener singleClickListener) {
		clickEvent = singleClickListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private View builderHeader() {
		lotter_info = new AftersalesLotterInfoView(mContext);
		lotter_info.builderViews(aftersalesNegotiationBean != null ? aftersalesNegotiationBean.getAvailableMap() : null, clickEvent, onItemClickListener);
		return lotter_info;
	}
}
