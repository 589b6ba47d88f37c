/*
 * Binds a list of JPListResultBean rows to one item layout, where each row is either a goods item
 * (type 0) or a special topic (type 1). getView inflates a row or reuses one, keeps the row's
 * child views in a ListItemView stored as the view tag, then fills the row through the matching
 * set...Attribute method and attaches its click handler. A goods click may open a detail activity
 * and logs one analytics event, chosen by whichever list-kind flag the owner set through the
 * setters. A special click opens a web page. The backing list is shared with the caller and is
 * changed through addMore and setList.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.bean.SpecialBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.ui.JPTbInfoActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.util.JPDateUtil;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

/**
 * 列表Adapter
 */
public class JPList2Adapter extends JPBaseAdapter {
	protected Activity mContext;
	protected List<JPListResultBean> list;
	protected LayoutInflater layoutInflater;
	protected DisplayImageOptions options;
	protected ImageLoader mImageLoader;
	/**
	 * Side length in pixels of the square image area, computed once in the constructor and applied
	 * to every inflated row.
	 */
	protected int width;
	protected boolean allowed = true;
	/**
	 * The owning screen sets these to choose which analytics event a goods click logs; if several
	 * are true, the first one checked in setGoodsClickEvent wins.
	 */
	protected boolean isJPZheList = false, isJiuList = false, isYGList = false, isRecommendList = false,
			isSearchList = false, isSortList = false, isFavorAllList = false, isFavorKaiQiangList = false, isFavorQiangGouList= false;
	protected boolean paddingTopAndBottom = true;
	protected String cpriceStr, opriceStr;
	public void setJPZheList(boolean isJPZheList) {
		this.isJPZheList = isJPZheList;
	}
	public void setJiuList(boolean isJiuList) {
		this.isJiuList = isJiuList;
	}
	public void setYGList(boolean isYGList) {
		this.isYGList = isYGList;
	}
	public void setRecommendList(boolean isRecommendList) {
		this.isRecommendList = isRecommendList;
	}
	public void setSearchList(boolean isSearchList) {
		this.isSearchList = isSearchList;
	}
	public void setSortList(boolean isSortList) {
		this.isSortList = isSortList;
	}
	public void setFavorAllList(boolean isFavorAllList) {
		this.isFavorAllList = isFavorAllList;
	}
	public void setFavorKaiQiangList (boolean isFavorKaiQiangList) {
		this.isFavorKaiQiangList = isFavorKaiQiangList; 
	}
	public void setFavorQiangGouList (boolean isFavorQiangGouList) {
		this.isFavorQiangGouList = isFavorQiangGouList;
	}
	public JPList2Adapter(Activity mContext, List<JPListResultBean> list, DisplayImageOptions options, boolean allowedLoadImg) {
		this.mContext = mContext;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(mContext);
		this.options = options;
		this.mImageLoader = ImageLoader.getInstance();
		allowed = allowedLoadImg;
		JPUtils utils = JPUtils.getInstance();
		// Screen width minus a 22 dp margin, halved. For example, if getWidth gives 1080 and
		// dip2px gives 66, width is (1080 - 66) / 2 = 507.
		width = (utils.getWidth(mContext) - utils.dip2px(mContext, 22)) / 2;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's bean.
		return position;
	}
	@Override
	public long getItemId(int id) {
		return id;
	}
	protected final class ListItemView {
		protected RelativeLayout jp_layout;
		protected RelativeLayout zhan_layout;
		protected RelativeLayout imgLy, time_tip_rel;
		protected ImageView img, isNew, del_image, collectImg;
		protected LinearLayout priceLy;
		protected TextView title, cprice, oprice, toBuy, ztDetail, time_tip;
		protected View del_view;
	}
	/**
	 * Looks up each child view only once per inflated row, so recycled rows skip findViewById;
	 * getView reads this holder back from the view tag when a row is reused.
	 */
	protected ListItemView initView(View convertView) {
		final ListItemView listItemView = new ListItemView();
		listItemView.jp_layout = (RelativeLayout) convertView.findViewById(R.id.jp_layout);
		listItemView.zhan_layout = (RelativeLayout) convertView.findViewById(R.id.zhan_layout);
		listItemView.imgLy = (RelativeLayout) convertView.findViewById(R.id.jp_zhe_goods_imgLy);
		listItemView.time_tip_rel = (RelativeLayout) convertView.findViewById(R.id.time_tip_rel);
		listItemView.img = (ImageView)convertView.findViewById(R.id.jp_zhe_goods_img);
		listItemView.title = (TextView)convertView.findViewById(R.id.jp_zhe_goods_title);
		listItemView.cprice = (TextView)convertView.findViewById(R.id.jp_zhe_goods_curprice);
		listItemView.oprice = (TextView)convertView.findViewById(R.id.jp_zhe_goods_oprice);
		listItemView.toBuy = (TextView)convertView.findViewById(R.id.jp_zhe_goods_toBuy);
		listItemView.isNew = (ImageView)convertView.findViewById(R.id.jp_zhe_goods_isNew);
		listItemView.priceLy = (LinearLayout)convertView.findViewById(R.id.jp_zhe_goods_priceLy);
		listItemView.ztDetail = (TextView)convertView.findViewById(R.id.jp_zhuanti_title);
		listItemView.del_image = (ImageView)convertView.findViewById(R.id.del_image);
		listItemView.del_view = convertView.findViewById(R.id.del_view);
		listItemView.time_tip = (TextView) convertView.findViewById(R.id.time_tip);
		listItemView.collectImg = (ImageView) convertView.findViewById(R.id.jp_goods_collect);
		// The strike-through on the original price is set once per inflation and stays on for
		// every later reuse of that view.
		listItemView.oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		listItemView.oprice.getPaint().setAntiAlias(true);
		// Makes the image container a width-by-width square; the cast requires the container's
		// parent to be a RelativeLayout.
		RelativeLayout.LayoutParams imgParam=(RelativeLayout.LayoutParams) listItemView.imgLy.getLayoutParams();
		imgParam.width = width;
		imgParam.height = width;
		listItemView.imgLy.setLayoutParams(imgParam);
		convertView.setTag(listItemView);
		return listItemView;
	}
	/**
	 * Hides the price, the new badge and the buy label and shows the detail text, because a
	 * recycled goods row may still have them visible.
	 */
	protected void setSpecialAttribute(ListItemView listItemView, View convertView, final SpecialBean special) {
		listItemView.title.setText(JPUtils.getInstance().toDBC(special.getTitle()));
		listItemView.isNew.setVisibility(View.GONE);
		listItemView.priceLy.setVisibility(View.GONE);
		listItemView.ztDetail.setVisibility(View.VISIBLE);
		listItemView.ztDetail.setText(JPUtils.getInstance().toDBC(special.getDetail()));
		listItemView.toBuy.setVisibility(View.GONE);
		if (allowedLoadImg) {
			mImageLoader.displayImage(special.getPic_url(), listItemView.img, options, JPUtils.getInstance().defaultImageLoadingListener());
		}
		
	}
	/**
	 * Shows again the price and buy views that a special row hides. Status "1" puts the start time
	 * in green, "2" puts a Tmall or Taobao label in orange depending on tao_type, and any other
	 * value, including null, shows the sold-out text in grey.
	 */
	protected void setGoodsAttribute(ListItemView listItemView, View convertView, JPGoodsBean3 goods) {
		listItemView.title.setText(JPUtils.getInstance().toDBC(goods.getTitle()));
		listItemView.priceLy.setVisibility(View.VISIBLE);
		listItemView.ztDetail.setVisibility(View.GONE);
		listItemView.cprice.setText(goods.getCprice());
		listItemView.oprice.setText("￥"+goods.getOprice());
		listItemView.toBuy.setVisibility(View.VISIBLE);
		if ("1".equals(goods.getStatus())) {
			// 未开抢
			listItemView.toBuy.setText(JPDateUtil.secondToHour(goods.getStart_time(), "HH:mm"));
			listItemView.toBuy.setTextColor(mContext.getResources().getColor(R.color.common_green));
		} else if ("2".equals(goods.getStatus())){
			// 抢购中
			listItemView.toBuy.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
			if ("1".equals(goods.getTao_type())) {
				listItemView.toBuy.setText("天猫抢购");
			} else {
				listItemView.toBuy.setText("淘宝抢购");
			}
		} else {
			// 已抢光
			listItemView.toBuy.setText("抢光了");
			listItemView.toBuy.setTextColor(mContext.getResources().getColor(R.color.common_grey));
		}
		// Both branches set visibility, so a recycled view never keeps the badge from an earlier
		// row.
		if("1".equals(goods.getIs_new())){
			listItemView.isNew.setVisibility(View.VISIBLE);
		}else{
			listItemView.isNew.setVisibility(View.GONE);
		}
		// The image loads only when allowedLoadImg is true; otherwise the ImageView keeps whatever
		// it showed for its previous row.
		if (allowedLoadImg) {
			mImageLoader.displayImage(goods.getPic_url(), listItemView.img, options, JPUtils.getInstance().defaultImageLoadingListener());
		}
	}
	protected void setSpecialClickEvent(ListItemView listItemView, final SpecialBean special) {
		// Setting a new listener replaces the one left on the reused row by its earlier item.
		listItemView.jp_layout.setOnClickListener(new SingleClickEvent() {
			@Override
			public void singleClick(View v) {
				JPWebViewActivity.startWebViewAct(mContext, special.getLink(), false, false);
			}
		});
	}
	/**
	 * Clears the row's listener, so a reused row carries no handler from its earlier item.
	 */
	protected void setGoodsOtherClickEvent(ListItemView listItemView, final JPGoodsBean3 goods) {
		listItemView.jp_layout.setOnClickListener(null);
	}
	protected void setGoodsClickEvent(final View convertView, ListItemView listItemView, final JPGoodsBean3 goods) {
		listItemView.jp_layout.setOnClickListener(new SingleClickEvent() {
			@Override
			public void singleClick(View v) {
				// Detail opens for every status except "1", and also for status "1" when is_jump
				// is "1". For example, status "1" with is_jump "0" opens nothing, while status "2"
				// always opens.
				if(!"1".equals(goods.getStatus()) || "1".equals(goods.getIs_jump())){//在 可抢购 或者 要跳着抢 的状态才能跳详情。
					JPTbInfoActivity.startTbinfoAct(mContext, goods);
				}
				// The analytics event is logged whether or not detail opened. Under isJiuList,
				// goods_tag "1" selects its own event, so that test must come before the plain
				// isJiuList branch.
				if (isJiuList && "1".equals(goods.getGoods_tag())) {
					JPUmeng.getInstance().onEvent(mContext, "JiuZcItem_Touch");
				} else if (isJiuList) {
					JPUmeng.getInstance().onEvent(mContext, "JiuNorItem_Touch");
				} else if (isJPZheList) {
					JPUmeng.getInstance().onEvent(mContext, "ZheItem_Touch");
				} else if (isYGList) {
					JPUmeng.getInstance().onEvent(mContext, "YGItem_Touch");
				} else if (isRecommendList) {
					JPUmeng.getInstance().onEvent(mContext, "ScanR_RecomItem_Touch");
				} else if (isSearchList) {
					JPUmeng.getInstance().onEvent(mContext, "Search_ItemTouch");
				} else if (isSortList) {
					JPUmeng.getInstance().onEvent(mContext, "SortItem_Touch");
				} else if (isFavorAllList) {
					JPUmeng.getInstance().onEvent(mContext, "Favorite_ListHit");
				} else if (isFavorKaiQiangList) {
					JPUmeng.getInstance().onEvent(mContext, "Favorite_Kaiqiang_ListHit");
				} else if (isFavorQiangGouList) {
					JPUmeng.getInstance().onEvent(mContext, "Favorite_Kaigouzhong_ListHit");
				}
			}
		});
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A null convertView, or a reused one without a ListItemView tag, is replaced by a fresh
		// inflation. Inflating with a null parent means the layout root's layout parameters are
		// not resolved against a parent.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.jp_zhe_info, null);
			listItemView = initView(convertView);
		}else{
			listItemView = (ListItemView) convertView.getTag();
			if(listItemView == null){
				convertView = layoutInflater.inflate(R.layout.jp_zhe_info, null);
				listItemView = initView(convertView);
			}
		}
		// If the bean is null, or its type is neither 0 nor 1, the row is left showing whatever
		// the recycled view last held.
		if (listItemView != null) {
			JPListResultBean resultBean = list.get(position);
			if(resultBean!=null && resultBean.getType()==0){
				setGoodsAttribute(listItemView, convertView, resultBean.getGoods());
				setGoodsClickEvent(convertView ,listItemView, resultBean.getGoods());
			}else if(resultBean!=null && resultBean.getType()==1){
				setSpecialAttribute(listItemView, convertView, resultBean.getSpecial());
				setSpecialClickEvent(listItemView, resultBean.getSpecial());
			}
		}
		return convertView;
	}
	/**
	 * Appends to the same list object the caller passed in. Nothing here notifies observers, so
	 * the list view shows the new row only after the caller triggers a refresh.
	 */
	public void addMore(JPListResultBean resultBean) {
		list.add(resultBean);
	}
	/**
	 * Stores the given reference rather than a copy, so later changes the caller makes to that
	 * list show up in getCount and getView.
	 */
	public void setList(List<JPListResultBean> list) {
		this.list = list;
	}
}
