/*
 * Binds a flat list of goods into a two-column list, where row r shows the goods at index 2r on
 * the left and 2r+1 on the right. getView inflates a row once, and initView looks up and sizes
 * both halves and stores them in a holder set as the view's tag. On every bind, setItemVIew fills
 * each half through setGoodsAttribute and wires its tap through setGoodsClickEvent. Column and
 * image sizes are computed once in the constructor from the screen width. The goods list is the
 * caller's own object, shared through addMore, getList and setList, and getCount rereads its size
 * on each call.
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
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.ui.JPTbInfoActivity;
import com.pelvolin.util.JPDateUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

/**
 * 品牌商品集合的适配器
 */
public class JPOnlyGoodsListAdapter extends JPBaseAdapter {

	/**  上下文 */
	private Activity mContext;
	/**  品牌商品集合 */
	private List<JPGoodsBean3> list=null;
	/**  获取xml布局 */
	private LayoutInflater layoutInflater;
	/**
	 * 图片缓存策略
	 */
	private DisplayImageOptions options;
	/**
	 * ImageLoader
	 */
	private ImageLoader mImageLoader;
	/**
	 * 是否允许加载图片
	 */
	private boolean allowed = true;
	/**
	 * Pixel width given to each half-row container, the same for the left and right columns.
	 */
	private int width;//商品的宽度
	/**
	 * Side length in pixels of the square image box inside each half.
	 */
	private int imgWidth;//商品图片的宽高

	/**
	 * options is passed unchanged to every displayImage call; mImageLoader is the library's shared
	 * instance, so it has to be initialised elsewhere before any image is requested.
	 */
	public JPOnlyGoodsListAdapter(Activity mContext, List<JPGoodsBean3> list, DisplayImageOptions options,boolean allowed){
		this.mContext=mContext;
		this.list=list;
		layoutInflater = LayoutInflater.from(mContext);	
		this.options=options;
		this.mImageLoader=ImageLoader.getInstance();
		this.allowed = allowed;
		
		// Screen width minus 20 dp of margins, split between two columns. If getWidth returns 1080
		// and dip2px returns 60 for 20, width is (1080-60)/2 = 510, and integer division drops any
		// odd pixel.
		width = (JPUtils.getInstance().getWidth(mContext)-JPUtils.getInstance().dip2px(mContext, 10+5+5))/2;
		// Same split with 24 dp, so the image box is a little narrower than its column; with 72 px
		// for 24 dp, (1080-72)/2 = 504, used as both width and height.
		imgWidth = (JPUtils.getInstance().getWidth(mContext)-JPUtils.getInstance().dip2px(mContext, 12+6+6))/2;
	}
	
	/**
	 * Rows are the goods count divided by two and rounded up: 5 goods give 5/2+1 = 3 rows, and the
	 * last row has only a left item. An empty list gives 0 rows.
	 */
	@Override
	public int getCount() {
		// 每行显示两个商品
		return (list.size()%2==0)?(list.size()/2):(list.size()/2+1);
	}
	
	/**
	 * Returns the row index, not a goods bean; the goods for a row are at 2*position and
	 * 2*position+1 in the list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//列表
	private final class ListItemView{
		/**
		 * The border containers get the column width, and leftItem and rightItem are the roots
		 * that every child lookup for each half is scoped to.
		 */
		protected LinearLayout leftBorder;
		protected LinearLayout rightBorder;
		protected View leftItem;
		protected View rightItem;
		
		/**
		 * Left-half views, found inside leftItem; the right-half fields below mirror them and are
		 * found inside rightItem.
		 */
		protected RelativeLayout layoutLeft;
		protected RelativeLayout imgLeftLy;
		protected ImageView imgLeft;
		protected TextView titleLeft;
		protected TextView cpriceLeft;
		protected TextView opriceLeft;
		protected TextView toBuyLeft;
		protected ImageView isNewLeft;
		protected LinearLayout priceLyLeft;
		protected TextView ztDetailLeft;
		
		protected RelativeLayout layoutRight;
		protected RelativeLayout imgRightLy;
		protected ImageView imgRight;
		protected TextView titleRight;
		protected TextView cpriceRight;
		protected TextView opriceRight;
		protected TextView toBuyRight;
		protected ImageView isNewRight;
		protected LinearLayout priceLyRight;
		protected TextView ztDetailRight;
	}
	
	/**
	 * Runs only when a row is inflated. position sets only the first visibility of the right half,
	 * which setItemVIew sets again on every bind.
	 */
	private ListItemView initView(View convertView,int position){
		ListItemView listItemView = new ListItemView();
		
		listItemView.leftBorder = (LinearLayout) convertView.findViewById(R.id.jp_doublelist_leftLy);
		listItemView.rightBorder = (LinearLayout) convertView.findViewById(R.id.jp_doublelist_rightLy);
		listItemView.leftItem = convertView.findViewById(R.id.jp_doublelist_left);
		listItemView.rightItem = convertView.findViewById(R.id.jp_doublelist_right);

		// The existing LayoutParams are changed and set back so that the new width is applied to
		// the container.
		LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) listItemView.leftBorder.getLayoutParams();
        itemParam.width = width;
        listItemView.leftBorder.setLayoutParams(itemParam);
        
        // Both halves include the same item layout with the same ids, so lookups go through
        // leftItem or rightItem; findViewById on the whole row would return only the first match.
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

		// setFlags replaces the whole paint flag set, which clears anti-aliasing, so setAntiAlias
		// has to run after it and not before.
		listItemView.opriceLeft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		listItemView.opriceLeft.getPaint().setAntiAlias(true);
		
		//此处没有主题
		listItemView.ztDetailLeft.setVisibility(View.GONE);
		
		// The image box is made square at imgWidth.
		RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) listItemView.imgLeftLy.getLayoutParams();
        imgParam.width = imgWidth;
        imgParam.height = imgWidth;
        listItemView.imgLeftLy.setLayoutParams(imgParam);
   
        // Row 2 of a 5-item list: 2*2+1 = 5 is not below 5, so the right half starts hidden.
        if (position*2+1 < list.size()) {
        	listItemView.rightBorder.setVisibility(View.VISIBLE);
		}else{
			listItemView.rightBorder.setVisibility(View.GONE);
		}
        
        // 右侧控件始终初始化，复用的行可能需要显示右侧商品
    	LinearLayout.LayoutParams itemParam2 = (LinearLayout.LayoutParams) listItemView.rightBorder.getLayoutParams();
        // The right container gets the same column width as the left.
        itemParam2.width = width;
        listItemView.rightBorder.setLayoutParams(itemParam2);
        
        // Right-half lookups are done even when the right half is hidden, because a reused row may
        // later need to show a right goods.
        listItemView.layoutRight = (RelativeLayout) listItemView.rightItem.findViewById(R.id.jp_layout);
		listItemView.imgRightLy = (RelativeLayout) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_imgLy);
		listItemView.imgRight = (ImageView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_img);
		listItemView.titleRight = (TextView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_title);
		listItemView.cpriceRight = (TextView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_curprice);
		listItemView.opriceRight = (TextView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_oprice);
		listItemView.toBuyRight= (TextView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_toBuy);
		listItemView.isNewRight = (ImageView) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_isNew);
		listItemView.priceLyRight = (LinearLayout) listItemView.rightItem.findViewById(R.id.jp_zhe_goods_priceLy);
		listItemView.ztDetailRight = (TextView) listItemView.rightItem.findViewById(R.id.jp_zhuanti_title);

		listItemView.opriceRight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		listItemView.opriceRight.getPaint().setAntiAlias(true);
		
		//此处没有主题
		listItemView.ztDetailRight.setVisibility(View.GONE);
		
		// The left box's LayoutParams object is reused here, so both image boxes share one params
		// instance with the left box's size and rules; changing it later changes both.
		listItemView.imgRightLy.setLayoutParams(imgParam);
        
		// The tag lets getView reuse this holder instead of looking the views up again.
		convertView.setTag(listItemView);

		return listItemView;
	}
	
	/**
	 * 属性设置
	 * @param isLeft
	 * @param listItemView
	 * @param convertView
	 * @param goods
	 */
	private void setGoodsAttribute(boolean isLeft,ListItemView listItemView, View convertView,JPGoodsBean3 goods){
		// A left call with null goods falls into the else branch, where the null check stops it,
		// so null goods leave either half unchanged.
		if (isLeft&&goods!=null) {
				listItemView.titleLeft.setText(JPUtils.getInstance().toDBC(goods.getTitle()));
				listItemView.priceLyLeft.setVisibility(View.VISIBLE);
				listItemView.cpriceLeft.setText(goods.getCprice());
				listItemView.opriceLeft.setText("￥"+goods.getOprice());
				
				// Status "1" shows the start time as HH:mm in green. Status "2" shows a Tmall or
				// Taobao buy label in orange, chosen by tao_type "1". Any other status, including
				// null, shows the sold-out label in grey.
				if ("1".equals(goods.getStatus())) {
					listItemView.toBuyLeft.setText(JPDateUtil.secondToHour(goods.getStart_time(), "HH:mm"));
					listItemView.toBuyLeft.setTextColor(mContext.getResources().getColor(R.color.common_green));
				}else if("2".equals(goods.getStatus())){
					listItemView.toBuyLeft.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
					if("1".equals(goods.getTao_type())){
						listItemView.toBuyLeft.setText("天猫抢购");
					}else{
						listItemView.toBuyLeft.setText("淘宝抢购");
					}
				}else {
					listItemView.toBuyLeft.setText("抢光了");
					listItemView.toBuyLeft.setTextColor(mContext.getResources().getColor(R.color.common_grey));
				}
				// Both branches set the badge visibility because a reused row may still show the
				// badge from earlier goods.
				if ("1".equals(goods.getIs_new())){
					listItemView.isNewLeft.setVisibility(View.VISIBLE);
				}
				else{
					listItemView.isNewLeft.setVisibility(View.GONE);
				}
			
			// The image is requested only when allowedLoadImg is true; otherwise the ImageView
			// keeps whatever it showed before.
			if (allowedLoadImg) {
				mImageLoader.displayImage(goods.getPic_url(), listItemView.imgLeft,options,JPUtils.getInstance().defaultImageLoadingListener());
			}
			
		}else {
			if (goods!=null) {
					// Logs the converted title before it is set on the right half.
					JPLog.i("", "setGoodsAttribute titleRight = "+JPUtils.getInstance().toDBC(goods.getTitle()));
					listItemView.titleRight.setText(JPUtils.getInstance().toDBC(goods.getTitle()));
					listItemView.priceLyRight.setVisibility(View.VISIBLE);
					listItemView.cpriceRight.setText(goods.getCprice());
					listItemView.opriceRight.setText("￥"+goods.getOprice());
					// Same three-way status rule as the left half.
					if ("1".equals(goods.getStatus())) {
						listItemView.toBuyRight.setText(JPDateUtil.secondToHour(goods.getStart_time(), "HH:mm"));
						listItemView.toBuyRight.setTextColor(mContext.getResources().getColor(R.color.common_green));
					}else if("2".equals(goods.getStatus())){
						listItemView.toBuyRight.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
						if("1".equals(goods.getTao_type())){
							listItemView.toBuyRight.setText("天猫抢购");
						}else{
							listItemView.toBuyRight.setText("淘宝抢购");
						}
					}else {
						listItemView.toBuyRight.setText("抢光了");
						listItemView.toBuyRight.setTextColor(mContext.getResources().getColor(R.color.common_grey));
					}
					// Set both ways for the same reuse reason as on the left.
					if ("1".equals(goods.getIs_new())){
						listItemView.isNewRight.setVisibility(View.VISIBLE);
					}
					else{
						listItemView.isNewRight.setVisibility(View.GONE);
					}
				
				// The right image also loads only when allowedLoadImg is true.
				if (allowedLoadImg) {
					mImageLoader.displayImage(goods.getPic_url(), listItemView.imgRight,options,JPUtils.getInstance().defaultImageLoadingListener());
				}
			}
		}
	}

	/**
	 * 点击商品
	 * @param isLeft
	 * @param listItemView
	 * @param goods
	 */
	protected void setGoodsClickEvent(boolean isLeft,ListItemView listItemView,final JPGoodsBean3 goods){
		// The listener is set again on every bind so that a reused row opens the goods it shows
		// now; goods is final so the listener can capture it.
		if (isLeft&&goods!=null) {
			listItemView.layoutLeft.setOnClickListener(new SingleClickEvent() {
				@Override
				public void singleClick(View view) {
					// Goods with status "1", the ones showing a start time, do nothing on tap;
					// every other status opens the detail page.
					if(!"1".equals(goods.getStatus()))
						JPTbInfoActivity.startTbinfoAct(mContext, goods);
				}
			});
		}else if(goods!=null){
			listItemView.layoutRight.setOnClickListener(new SingleClickEvent() {
				@Override
				public void singleClick(View view) {
					// Same status rule for the right half.
					if(!"1".equals(goods.getStatus()))
						JPTbInfoActivity.startTbinfoAct(mContext, goods);
				}
			});
		}
	}
	/**
	 * 设置列表item的数据
	 * @param listItemView
	 * @param convertView
	 * @param position
	 */
	protected void setItemVIew(ListItemView listItemView, View convertView,int position) {
			// The left goods is at 2*position; a null entry is skipped. With 5 goods, row 2 binds
			// index 4 on the left, and index 5 is not below 5, so the right half is hidden.
			if (list.get(position*2)!=null) {
				setGoodsAttribute(true, listItemView, convertView, list.get(position*2));
				setGoodsClickEvent(true, listItemView, list.get(position*2));
			}
			// Visibility is set on every bind because a reused row may last have shown two goods.
			if (position*2+1 < list.size()) {
				listItemView.rightBorder.setVisibility(View.VISIBLE);
				if (list.get(position*2+1)!=null) {
					setGoodsAttribute(false, listItemView, convertView, list.get(position*2+1));
					setGoodsClickEvent(false, listItemView, list.get(position*2+1));
				}
			}else {
				listItemView.rightBorder.setVisibility(View.GONE);
			}
	}
	/**
	 * ListView 和 GridView的刷新方式
	 */
	@Override
	public View getView(int position, View view, ViewGroup group){
		// The holder either comes from initView on a fresh row or from the tag of a recycled one.
		ListItemView listItemView = null;
		if (view == null) {
			// With a null parent, the row root's own layout_ attributes are not applied, and the
			// list gives the row default params.
			view = layoutInflater.inflate(R.layout.jp_doublelist_item, null);
			listItemView = initView(view,position);
		}else {
			// A recycled view with no holder tag is not reused, and a fresh row is inflated in its
			// place.
			listItemView = (ListItemView) view.getTag();
			if (listItemView==null) {
				view = layoutInflater.inflate(R.layout.jp_doublelist_item, null);
				listItemView = initView(view,position);
			}
		}
		if (listItemView!=null) {
			setItemVIew(listItemView, view, position);
		}
		return view;
	}
	
	
	/*--------------------ui同步刷新,常用方法----------------------*/
	
	public void addMore(JPGoodsBean3 bean) {
		// Appends to the same list object the caller passed in; it does not trigger a refresh by
		// itself.
		list.add(bean);
	}
	public List<JPGoodsBean3> getList(){
		return list;
	}
	/**
	 * Swaps the list reference; getCount and every later bind read the new list.
	 */
	public void setList(List<JPGoodsBean3> list) {
		this.list = list;
	}
	/*---------------------ui同步刷新END--------------------------------*/


}
