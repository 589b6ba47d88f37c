/*
 * Shows a fixed set of category entries as square cells one third of the screen wide, each with a
 * resource image and a name. The entry count is taken from the list once, at construction. getView
 * inflates and sizes a cell once and keeps its views in a tag, then sets the image and name for
 * each position.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPClassesBean;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.LazyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;

/**
 * 搜索分类网格的适配器
 */
public class JPSearchGridViewAdapter extends JPBaseAdapter {

	/**  分类数量 */
	private int count =0;
	/**  上下文 */
	private Activity mContext;
	/**  分类集合 */
	private ArrayList<JPClassesBean> list=null;
	/**
	 * 图片缓存策略
	 */
	private DisplayImageOptions options;

	/**
	 * Cell size in pixels; height equals width, so cells are square.
	 */
	private int width,height;

	public JPSearchGridViewAdapter(Activity mContext,ArrayList<JPClassesBean> mList,DisplayImageOptions options){
		this.mContext=mContext;
		this.options=options;
		// The count is fixed here, so entries added to mList later do not raise getCount.
		count = mList.size();
		this.list=mList;
		// Three cells per screen width; a width of 1080 gives 360 by 360 cells.
		this.width = JPUtils.getInstance().getWidth(mContext)/3;
		this.height= width;
	}

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the category bean itself.
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	private final class ListItemView{
		protected  RelativeLayout ly;
		protected  LazyImageView img;
		protected  TextView discount;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup group) {
		ListItemView listItemView = null;
		if (view==null) {
			listItemView = new ListItemView();
			view = LayoutInflater.from(mContext).inflate(R.layout.jp_search_item, null);
			listItemView.ly = (RelativeLayout) view.findViewById(R.id.jp_brand_item_ly);
			listItemView.discount = (TextView) view.findViewById(R.id.jp_brand_discount);
			// The cast needs the cell container's parent in the item layout to be a LinearLayout;
			// other params would fail this cast.
			LinearLayout.LayoutParams lyParam = (LinearLayout.LayoutParams) listItemView.ly.getLayoutParams();
			lyParam.width = width;
			lyParam.height = height;
			listItemView.ly.setLayoutParams(lyParam);
			listItemView.img = (LazyImageView) view.findViewById(R.id.jp_brand_logo);
			listItemView.discount = (TextView) view.findViewById(R.id.jp_brand_discount);

			// The tag lets recycled cells skip the lookups and sizing above.
			view.setTag(listItemView);
		}else {
			listItemView = (ListItemView) view.getTag();
		}
		
		// Positions at or past the count fixed at construction leave the cell as it was.
		if (position<count) {
			// getImg is used as a drawable resource id and set directly, without the image loader.
			listItemView.img.setImageResource(list.get(position).getImg());
			listItemView.discount.setText(list.get(position).getZhName());
		}

		return view;
	}

}
