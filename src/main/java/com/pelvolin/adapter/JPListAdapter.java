/*
 * Binds a flat list of result beans to a list view that shows them two per row, where each bean is
 * either a goods item or a special topic. getView inflates or reuses a row, and initView looks up
 * and sizes the left and right halves into a ListItemView holder kept as the row's tag.
 * setItemVIew then fills each half from list entries 2*row and 2*row+1, calling the attribute and
 * click-event methods that match the bean's type. The list-kind flags, set through the setters
 * before rows are drawn, change how goods look in the isJiuList case and which analytics event a
 * goods click records. Callers can grow or replace the backing list through addMore and setList.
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
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.ui.JPTbInfoActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.util.JPDateUtil;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

public class JPListAdapter extends JPBaseAdapter {
	/**
	 * The list-kind flags are independent booleans that all start false. In setGoodsClickEvent
	 * they are tested in a fixed order, so if several are set, the earliest one in that order
	 * decides the analytics event.
	 */
	protected boolean isJPZheList = false;
	protected boolean isJiuList = false;
	protected boolean isYGList = false;
	protected boolean isRecommendList = false; //查看推荐列表
	protected boolean isSearchList = false;
	protected boolean isSortList = false;
	protected boolean isFavorAllList = false;
	
	/**
	 * imgwidth is the side of the square product image, and width is the width of each half-row
	 * border. Both stay 0 when the adapter is built with a null activity.
	 */
	protected int imgwidth = 0;protected int width;
	/**
	 * Backing data read two entries per row. It must not be null, because getCount calls size on
	 * it.
	 */
	protected List<JPListResultBean> list;
	protected Activity mContext;
	protected LayoutInflater layoutInflater;
	protected DisplayImageOptions options;
	protected ImageLoader mImageLoader;
	protected boolean paddingTopAndBottom = true;

	/**
	 * The image options and the screen-derived sizes are set up only when an activity is given.
	 * With a null activity, layoutInflater and mImageLoader stay null and no row can be inflated.
	 */
	public JPListAdapter(Activity mContext, 
			List<JPListResultBean> list, 
			DisplayImageOptions options, 
			boolean allowedLoadImg) {
		this.mContext = mContext;
		this.list = list;
		if (mContext != null) {
			layoutInflater = LayoutInflater.from(mContext);
			this.options = options;
			mImageLoader = ImageLoader.getInstance();
			// Half of the screen width after subtracting a 12 dp inset on each side, converted
			// through dip2px. For example, a 1080 px wide screen with an inset total of 72 px
			// gives imgwidth = (1080 - 72) / 2 = 504.
			imgwidth = (JPUtils.getInstance().getWidth(mContext)-JPUtils.getInstance().dip2px(mContext, 12*2))/2;
			// The same halving with a 10 dp inset per side, so each border is a little wider than
			// the image square inside it.
			width = (JPUtils.getInstance().getWidth(mContext)-JPUtils.getInstance().dip2px(mContext, 10*2))/2;
		}
	}
	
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

	@Override
	public int getCount() {
        // Rounds up so an odd last item still gets its own row. For example, 5 beans give 5 / 2 +
        // 1 = 3 rows and 4 beans give 2 rows.
        return list.size()%2 == 0 ? list.size()/2 : (list.size()/2 + 1);
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself rather than a bean. The beans for a row sit at 2*position
		// and 2*position+1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * View holder for one double row, stored as the row view's tag. The right-side fields stay
	 * null when the row was built for a position with no right item. getView checks layoutRight to
	 * detect that case.
	 */
	protected final class ListItemView { // 自定义控件集合
		//左边商品
		protected RelativeLayout layoutLeft;
		protected ImageView imgLeft;
		protected RelativeLayout imgLeftLy;
		protected TextView titleLeft;
		protected TextView cpriceLeft;
		protected TextView opriceLeft;
		protected TextView toBuyLeft;
		protected ImageView isNewLeft;
		protected TextView ztDetailLeft;	//专题详情
		protected LinearLayout priceLyLeft;
		//右边商品
		protected RelativeLayout layoutRight;
		protected ImageView imgRight;
		protected RelativeLayout imgRightLy;
		protected TextView titleRight;
		protected TextView cpriceRight;
		protected TextView opriceRight;
		protected TextView toBuyRight;
		protected ImageView isNewRight;
		protected TextView ztDetailRight;	//专题详情
		protected LinearLayout priceLyRight;
		//左右两半的外框
		protected LinearLayout leftBorder;
		protected LinearLayout rightBorder;
		protected View leftItem;
		protected View rightItem;
	}

	/**
	 * Looks up all child views for a freshly inflated row and sizes them. The right half is wired
	 * only when the list has an entry at 2*position+1; otherwise it is hidden and its fields are
	 * left null.
	 */
	protected ListItemView initView (View convertView, int position) {
		ListItemView listItemView = new ListItemView();
		listItemView.leftBorder = (LinearLayout) convertView.findViewById(R.id.jp_doublelist_leftLy);
		listItemView.rightBorder =(LinearLayout) convertView.findViewById(R.id.jp_doublelist_rightLy);
		listItemView.leftItem = convertView.findViewById(R.id.jp_doublelist_left);
		listItemView.rightItem = convertView.findViewById(R.id.jp_doublelist_right);
		//左边整个商品的区域的大小
		LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) listItemView.leftBorder.getLayoutParams();
		itemParam.width = width;
		listItemView.leftBorder.setLayoutParams(itemParam);
		listItemView.layoutLeft = (RelativeLayout) listItemView.leftItem.findViewById(R.id.jp_layout);
		listItemView.imgLeftLy = (RelativeLayout) listItemView.leftItem.findViewById(R.id.jp_zhe_goods_imgLy);
		listItemView.imgLeft = (ImageView) listItemView.leftItem.findViewById(R.id.jp_zhe_goods_img);
		listItemView.titleLeft = (TextView) listItemView.leftItem.findViewById(R.id.jp_zhe_goods_title);
		listItemView.cpriceLeft = (TextView) listItemView.leftItem.findViewById(R.id.jp_zhe_goods_curprice);
		listItemView.opriceLeft = (TextView) listItemView.leftItem.findViewById(R.id.jp_zhe_goods_oprice);
		listItemView.toBuyLeft = (TextView) listItemView.leftItem.findViewById(R.id.jp_zhe_goods_toBuy);
		listItemView.isNewLeft = (ImageView) listItemView.leftItem.findViewById(R.id.jp_zhe_goods_isNew);
		listItemView.priceLyLeft = (LinearLayout) listItemView.leftItem.findViewById(R.id.jp_zhe_goods_priceLy);
		listItemView.ztDetailLeft = (TextView) listItemView.leftItem.findViewById(R.id.jp_zhuanti_title);
		// setFlags replaces the whole paint flag set with strike-through. For that reason,
		// anti-aliasing has to be turned back on by the next call, and the two calls must stay in
		// this order.
		listItemView.opriceLeft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		listItemView.opriceLeft.getPaint().setAntiAlias(true);//抗锯齿

		// Makes the image container square, imgwidth by imgwidth.
		RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) listItemView.imgLeftLy.getLayoutParams();
		imgParam.width = imgwidth;
		imgParam.height = imgwidth;
		listItemView.imgLeftLy.setLayoutParams(imgParam);
		//右边整个商品的区域的大小
		if ((position*2 + 1) < list.size()) {	//如果右边有商品，显示右半边
			listItemView.rightBorder.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams itemParam2 = (LinearLayout.LayoutParams) listItemView.rightBorder.getLayoutParams();
			itemParam2.width = width;
			listItemView.rightBorder.setLayoutParams(itemParam2);
			listItemView.layoutRight = (RelativeLayout) listItemView.rightItem.findViewById(R.id.jp_layout);
			listItemView.imgRightLy = (RelativeLayout) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_imgLy);
			listItemView.imgRight = (ImageView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_img);
			listItemView.titleRight = (TextView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_title);
			listItemView.cpriceRight = (TextView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_curprice);
			listItemView.opriceRight = (TextView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_oprice);
			listItemView.toBuyRight = (TextView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_toBuy);
			listItemView.isNewRight = (ImageView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_isNew);
			listItemView.priceLyRight = (LinearLayout) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_priceLy);
			listItemView.ztDetailRight = (TextView) listItemView.rightItem.findViewById(R.id.jp_zhuanti_title);
			listItemView.opriceRight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			listItemView.opriceRight.getPaint().setAntiAlias(true);//抗锯齿

			// The right image container receives the same LayoutParams object as the left one, so
			// both squares share one size.
			listItemView.imgRightLy.setLayoutParams(imgParam);
		} else {
			listItemView.rightBorder.setVisibility(View.GONE);
		}
		convertView.setTag(listItemView);
		return listItemView;
	}
	
	/**
	 * 设置专题商品属性
	 * 
	 * @param isLeft
	 * @param listItemView
	 * @param convertView
	 * @param special
	 */
	protected void setSpecialAttribute(boolean isLeft, ListItemView listItemView, View convertView, SpecialBean special) {
		if (isLeft && special != null) {
			listItemView.titleLeft.setText(JPUtils.getInstance().toDBC(special.getTitle()));
			listItemView.isNewLeft.setVisibility(View.GONE);
			listItemView.priceLyLeft.setVisibility(View.GONE);
			listItemView.ztDetailLeft.setVisibility(View.VISIBLE);
			listItemView.ztDetailLeft.setText(JPUtils.getInstance().toDBC(special.getDetail()));
			listItemView.toBuyLeft.setVisibility(View.GONE);
			listItemView.layoutLeft.setBackgroundResource(R.drawable.jp_item_bg);
			//启动图片加载
			if (allowedLoadImg) {
				mImageLoader.displayImage(special.getPic_url(), listItemView.imgLeft, options, JPUtils.getInstance().defaultImageLoadingListener());
			}
		} else if (special != null) {
			listItemView.titleRight.setText(JPUtils.getInstance().toDBC(special.getTitle()));
			listItemView.isNewRight.setVisibility(View.GONE);
			listItemView.priceLyRight.setVisibility(View.GONE);
			listItemView.ztDetailRight.setVisibility(View.VISIBLE);
			listItemView.ztDetailRight.setText(JPUtils.getInstance().toDBC(special.getDetail()));
			listItemView.toBuyRight.setVisibility(View.GONE);
			listItemView.layoutRight.setBackgroundResource(R.drawable.jp_item_bg);
			//启动图片加载
			if (allowedLoadImg) {
				mImageLoader.displayImage(special.getPic_url(), listItemView.imgRight, options, JPUtils.getInstance().defaultImageLoadingListener());
			}
		}
	}
	
	/**
	 * 设置商品列表属性
	 * 
	 * @param isLeft
	 * @param listItemView
	 * @param convertView
	 * @param goods
	 */
	protected void setGoodsAttribute(boolean isLeft, ListItemView listItemView, View convertView, final JPGoodsBean3 goods) {
		if (isLeft && goods != null) {
			listItemView.titleLeft.setText(JPUtils.getInstance().toDBC(goods.getTitle()));
			listItemView.priceLyLeft.setVisibility(View.VISIBLE);
			listItemView.ztDetailLeft.setVisibility(View.GONE);
			listItemView.cpriceLeft.setText(goods.getCprice());
			// The original price gets a currency sign and appears struck through, because of the
			// paint flag set in initView.
			listItemView.opriceLeft.setText("￥" + goods.getOprice());
			listItemView.toBuyLeft.setVisibility(View.VISIBLE);
			// In isJiuList, a goods_type of "1" gets the green background and a fixed green label,
			// and its status is not checked at all.
			if (isJiuList && "1".equals(goods.getGoods_type())) {
				listItemView.layoutLeft.setBackgroundResource(R.drawable.jp_item_green_bg);
				listItemView.toBuyLeft.setText("卷皮1折");
				listItemView.toBuyLeft.setTextColor(mContext.getResources().getColor(R.color.common_green));
			} else {
				listItemView.layoutLeft.setBackgroundResource(R.drawable.jp_item_bg);
				// The string comparisons are written as "1".equals(...) so that a null field
				// simply fails the test. A status of "1" shows the start time formatted as HH:mm.
				// A status of "2" shows an orange label that depends on tao_type. Any other
				// status, including null, falls through to the grey sold-out label.
				if ("1".equals(goods.getStatus())) {	//XX时即将开抢
					listItemView.toBuyLeft.setText(JPDateUtil.secondToHour(goods.getStart_time(), "HH:mm"));
					listItemView.toBuyLeft.setTextColor(mContext.getResources().getColor(R.color.common_green));
				} else if ("2".equals(goods.getStatus())) {	//去抢购
					listItemView.toBuyLeft.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
					if ("1".equals(goods.getTao_type())) {
						listItemView.toBuyLeft.setText("天猫抢购");
					} else {
						listItemView.toBuyLeft.setText("淘宝抢购");
					}
				} else {//抢光了！
					listItemView.toBuyLeft.setText("抢光了");
					listItemView.toBuyLeft.setTextColor(mContext.getResources().getColor(R.color.common_grey));
				}
			}
			//new
			if ("1".equals(goods.getIs_new())) {
				listItemView.isNewLeft.setVisibility(View.VISIBLE);
			} else {
				listItemView.isNewLeft.setVisibility(View.GONE);
			}
			//启动图片加载
			if (allowedLoadImg) {
				mImageLoader.displayImage(goods.getPic_url(), listItemView.imgLeft, options, JPUtils.getInstance().defaultImageLoadingListener());
			}
		} else if (goods != null) {
			listItemView.titleRight.setText(JPUtils.getInstance().toDBC(goods.getTitle()));
			listItemView.priceLyRight.setVisibility(View.VISIBLE);
			listItemView.ztDetailRight.setVisibility(View.GONE);
			listItemView.cpriceRight.setText(goods.getCprice());
			listItemView.opriceRight.setText("￥" + goods.getOprice());
			listItemView.toBuyRight.setVisibility(View.VISIBLE);
			if (isJiuList && "1".equals(goods.getGoods_type())) {
				listItemView.layoutRight.setBackgroundResource(R.drawable.jp_item_green_bg);
				listItemView.toBuyRight.setText("卷皮1折");
				listItemView.toBuyRight.setTextColor(mContext.getResources().getColor(R.color.common_green));
			} else {
				listItemView.layoutRight.setBackgroundResource(R.drawable.jp_item_bg);
				if ("1".equals(goods.getStatus())) {
					listItemView.toBuyRight.setText(JPDateUtil.secondToHour(goods.getStart_time(), "HH:mm"));
					listItemView.toBuyRight.setTextColor(mContext.getResources().getColor(R.color.common_green));
				} else if ("2".equals(goods.getStatus())) {
					listItemView.toBuyRight.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
					if ("1".equals(goods.getTao_type())) {
						listItemView.toBuyRight.setText("天猫抢购");
					} else {
						listItemView.toBuyRight.setText("淘宝抢购");
					}
				} else {//抢光了！
					listItemView.toBuyRight.setText("抢光了");
					listItemView.toBuyRight.setTextColor(mContext.getResources().getColor(R.color.common_grey));
				}
			}
			//new
			if ("1".equals(goods.getIs_new())) {
				listItemView.isNewRight.setVisibility(View.VISIBLE);
			} else {
				listItemView.isNewRight.setVisibility(View.GONE);
			}
			//启动图片加载
			if (allowedLoadImg) {
				mImageLoader.displayImage(goods.getPic_url(), listItemView.imgRight, options, JPUtils.getInstance().defaultImageLoadingListener());
			}
		}
	}
	
	/**
	 * 设置专题点击事件
	 * 
	 * @param isLeft
	 * @param listItemView
	 * @param special
	 */
	protected void setSpecialClickEvent(boolean isLeft, ListItemView listItemView, final SpecialBean special) {
		if (isLeft && special != null) {
			// SingleClickEvent is used as a listener whose singleClick method receives the tap.
			listItemView.layoutLeft.setOnClickListener(new SingleClickEvent() {
				@Override
				public void singleClick(View v) {
					JPWebViewActivity.startWebViewAct(mContext, special.getTitle(), 
							special.getSubject(), special.getPic_url(), special.getLink(), 
							false, false);
				}
			});
		} else if (special != null) {
			listItemView.layoutRight.setOnClickListener(new SingleClickEvent() {
				@Override
				public void singleClick(View v) {
					JPWebViewActivity.startWebViewAct(mContext, special.getTitle(), 
							special.getSubject(), special.getPic_url(), special.getLink(), 
							false, false);
				}
			});
		}
	}
	
	/**
	 * 
	 * 其他需要设置的点击事件
	 * 
	 * @param view
	 * @param goods
	 */
	protected void setGoodsOtherClickEvent(View view, final JPGoodsBean3 goods) {
		view.setOnClickListener(null);
	}

	/**
	 * 设置商品点击事件
	 * 
	 * @param isLeft
	 * @param listItemView
	 * @param goods
	 */
	protected void setGoodsClickEvent(boolean isLeft, ListItemView listItemView, final JPGoodsBean3 goods) {
		if (isLeft && goods != null) {
			listItemView.layoutLeft.setOnClickListener(new SingleClickEvent() {
				@Override
				public void singleClick(View v) {
					// Opening page "3" casts mContext to JPMainActivity. This branch therefore
					// requires the adapter to have been built with that activity; any other
					// activity would throw ClassCastException on the tap.
					if ("1".equals(goods.getGoods_type()) && isJiuList) {
						((JPMainActivity)mContext).openPageByItem("3");
					} else {
						JPTbInfoActivity.startTbinfoAct(mContext, goods);
					}
					// Only the first matching flag records an event. For example, in isJiuList a
					// goods_tag of "3" records JiuZcItem_Touch and any other tag records
					// JiuNorItem_Touch. If no flag is set, nothing is recorded.
					if (isJiuList && "3".equals(goods.getGoods_tag())) {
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
					}		
				}
			});
		} else if (goods != null) {
			listItemView.layoutRight.setOnClickListener(new SingleClickEvent() {
				@Override
				public void singleClick(View v) {
					if ("1".equals(goods.getGoods_type()) && isJiuList) {
						((JPMainActivity)mContext).openPageByItem("3");
					} else {
						JPTbInfoActivity.startTbinfoAct(mContext, goods);
					}
					if (isJiuList && "3".equals(goods.getGoods_tag())) {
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
					}		
				}
			});
		}
	}
	
	/**
	 * Fills row position from beans 2*position (left) and 2*position+1 (right). For example, with
	 * 5 beans, row 2 shows only bean 4 and hides its right half. A null bean, or a type other than
	 * 0 or 1, leaves that half as the recycled view last drew it.
	 */
	protected void setItemVIew(ListItemView listItemView, View convertView, final int position) {
		JPListResultBean bean;
		bean = list.get(position*2);
		if (bean != null) {
			if (bean.getType() == 0) {
				setGoodsAttribute(true, listItemView, convertView, bean.getGoods());
				setGoodsClickEvent(true, listItemView, bean.getGoods());
			} else if (1 == bean.getType()) {
				setSpecialAttribute(true, listItemView, convertView, bean.getSpecial());
				setSpecialClickEvent(true, listItemView, bean.getSpecial());
			}
		}
		// The visibility is set again here, not only in initView, because a reused row may come
		// from a position whose right half was hidden.
		if ((position*2 + 1) < list.size()) {	//如果右边有商品，显示右半边
			listItemView.rightBorder.setVisibility(View.VISIBLE);
			bean = list.get(position*2 + 1);
			if (bean != null) {
				if (bean.getType() == 0) {
					setGoodsAttribute(false, listItemView, convertView, bean.getGoods());
					setGoodsClickEvent(false, listItemView, bean.getGoods());
				} else if (1 == bean.getType()) {
					setSpecialAttribute(false, listItemView, convertView, bean.getSpecial());
					setSpecialClickEvent(false, listItemView, bean.getSpecial());
				}
			}
		} else {
			listItemView.rightBorder.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// The holder is built once per inflated view and read back from the tag on reuse.
		if (convertView == null) {// 初始化item view
			convertView = layoutInflater.inflate(R.layout.jp_doublelist_item, null);
			listItemView = initView(convertView, position);
		} else {
			listItemView = (ListItemView) convertView.getTag();
			// 复用的行若未初始化右半边而当前行需要右半边，则重新创建
			if (listItemView == null || (listItemView.layoutRight == null && (position*2 + 1) < list.size())) {
				convertView = layoutInflater.inflate(R.layout.jp_doublelist_item, null);
				listItemView = initView(convertView, position);
			}
		}
		if (listItemView != null) {
			setItemVIew(listItemView, convertView, position);
		}
		return convertView;
	}
	
	/**
	 * Appends one bean to the shared list, which adds a row on every second append. This method
	 * does not notify the view itself, so the list redraws only when the caller triggers it.
	 */
	public void addMore(JPListResultBean more) {
		list.add(more);
	}
	
	/**
	 * Replaces the list reference, and later getCount and getView calls read the new list. It must
	 * not be null.
	 */
	public void setList(List<JPListResultBean> list) {
		this.list = list;
	}

}
