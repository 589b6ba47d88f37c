/*
 * Fills the delivery address list, one row per JPDeliverInfo, with name, phone, a joined address
 * line, a default marker and either selection controls or a director label. The manager flag picks
 * which controls appear. When the given info has an id, it decides which row shows the pressed
 * select icon; otherwise each item's own select value does. Rows are recycled through a Holder in
 * the view tag, so every visible state is set on both branches.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.lib.R;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.util.Utils;

import java.util.List;

public class JPAddressAdapter extends BaseAdapter {
	private List<JPDeliverInfo> list;
	private Activity activity;
	/**
	 * The currently chosen address, possibly null. Its id is compared with each row's id.
	 */
	private JPDeliverInfo info;
	private boolean manager=false;
	
	public JPAddressAdapter(Activity activity,List<JPDeliverInfo> list,JPDeliverInfo info,boolean manager) {
		this.activity=activity;
		this.list=list;
		this.info=info;
		this.manager=manager;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return null!=list?list.size():0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(activity).inflate(R.layout.jp_address_item, null);
			holder.selectImage=(ImageView) convertView.findViewById(R.id.address_select);
			holder.editAddress=(LinearLayout) convertView.findViewById(R.id.address_edit_ll);
			holder.editImage=(ImageView) convertView.findViewById(R.id.address_edit);
			holder.nameView=(TextView) convertView.findViewById(R.id.address_name);
			holder.telView=(TextView) convertView.findViewById(R.id.address_tel);
			holder.areaView=(TextView) convertView.findViewById(R.id.address_detail);
			holder.director=(TextView) convertView.findViewById(R.id.director);
			holder.defaultView=(ImageView) convertView.findViewById(R.id.address_default);
			holder.address_top_line = convertView.findViewById(R.id.address_top_line);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}

		// Only the first row shows the top divider; the else branch resets recycled rows.
		if(position == 0){
			holder.address_top_line.setVisibility(View.VISIBLE);
		}
		else{
			holder.address_top_line.setVisibility(View.GONE);
		}
		
		String username=list.get(position).getUsername();
		String mobile=list.get(position).getMobile();
		
		holder.editImage.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the address editor for this row's item. The listener is reattached on
				// every bind, so it always uses the position currently bound.
				JPMallDeliverAddressActivity.startDeliverAddressAct(activity, 0, true, list.get(position),0,-1);
			}
		});
		
		holder.nameView.setText(username);
		holder.telView.setText(mobile);
		String address_area="";
		String address_detail="";
		// Province, city, town and street are appended with no separator, and each is skipped when
		// empty. For example, province A, an empty city, town C and addr D give ACD, which then
		// goes through toDBC.
		if(!TextUtils.isEmpty(list.get(position).getProvince())){
			address_area+=list.get(position).getProvince();
		}
		
		if(!TextUtils.isEmpty(list.get(position).getCity())){
			address_area+=list.get(position).getCity();
		}
		
		if(!TextUtils.isEmpty(list.get(position).getTown())){
			address_area+=list.get(position).getTown();
		}
		
		if(!TextUtils.isEmpty(list.get(position).getAddr())){
			address_detail+=list.get(position).getAddr();
		}
		holder.areaView.setText(Utils.getInstance().toDBC(address_area+address_detail));
		
		if("1".equals(list.get(position).getSelect())){
			holder.defaultView.setVisibility(View.VISIBLE);
		}else{
			holder.defaultView.setVisibility(View.GONE);
		}
		
		// If info carries an id, only the row with that id gets the pressed icon. Otherwise rows
		// whose select is 1 get it.
		if(null!=info&&!TextUtils.isEmpty(info.getId())){
			if(info.getId().equals(list.get(position).getId())){
				holder.selectImage.setImageResource(R.drawable.ic_commom_select_press);
			}else{
				holder.selectImage.setImageResource(R.drawable.ic_commom_select_nor);
			}
		}else{
			if("1".equals(list.get(position).getSelect())){
				holder.selectImage.setImageResource(R.drawable.ic_commom_select_press);
			}else{
				holder.selectImage.setImageResource(R.drawable.ic_commom_select_nor);
			}
		}
		
		// Manager mode hides the select icon and edit area and shows the director label; normal
		// mode does the reverse.
		if(manager){
			holder.selectImage.setVisibility(View.GONE);
			holder.editAddress.setVisibility(View.GONE);
			holder.director.setVisibility(View.VISIBLE);
		}else{
			holder.selectImage.setVisibility(View.VISIBLE);
			holder.editAddress.setVisibility(View.VISIBLE);
			holder.director.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	public class Holder{
		public ImageView selectImage;
		public LinearLayout editAddress;
		public ImageView editImage;
		public TextView nameView;
		public TextView telView;
		public TextView areaView;
		public ImageView defaultView;
		public TextView director;
		public View address_top_line;
	}

}
