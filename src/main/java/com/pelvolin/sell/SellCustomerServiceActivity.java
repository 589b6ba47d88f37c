/*
 * Shows a paged list of after-sales goods and routes a tapped item to the matching after-sales
 * screen. onCreate reads the launch extras, wires the list and content layout, builds the response
 * callback and then asks for page 1, so the callback must exist before the first getData call.
 * getData runs one request at a time; the callback either replaces or appends rows in the shared
 * lists, advances page, or marks the end when a page comes back empty. The adapter binds each item
 * and tags its row so the single-click listener can open a web refund page, the detail screen or
 * the refund screen. When launched from a push, swipe-back is disabled and back returns to the
 * main screen.
 */
package com.pelvolin.sell;

import com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.sell.manager.SellOrderManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SellCustomerServiceActivity extends BaseSwipeBackActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener{

	RefreshListView mListView;
	CustomerServiceAdapter adapter;
	private ContentLayout contentLayout;
	boolean isend;
	/**
	 * Launch extra, 0 when absent; 1 makes onPause report source, and any value above 0 disables
	 * swipe-back and makes back open the main screen.
	 */
	private int push_noti;
	private ContentCallBack callBack;
	/**
	 * Next page to request: reset to 1 by getData with reset, and incremented only after a
	 * non-empty page is shown.
	 */
	private int page ;
	/**
	 * Last request started; getData starts a new one only when this is null or FINISHED, so a
	 * refresh or load-more during a running request is dropped.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	/**
	 * Set by handleEmpty and cleared on reset; while true each handled response marks the list as
	 * ended.
	 */
	private boolean endlist;
	/**
	 * The adapter holds this same list, so rows change by clearing or adding here and then calling
	 * refershAdapter.
	 */
	List<SellGoodsBean> lists = new ArrayList<>();

	private String page_name="page_temai_orderlist_wdsh";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_customer_service_activity);
		initData();
		setupViews();
		initCallBack();
		getData(true, true);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
	 */
	public static void startSellCustomerServiceAct(Context mContext,int push_noti,String source) {
		Intent intent = new Intent(mContext, SellCustomerServiceActivity.class);
		intent.putExtra("push_noti", push_noti);
		intent.putExtra("source",source);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	public static void startSellCustomerServiceAct(Context mContext) {
		Intent intent = new Intent(mContext, SellCustomerServiceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

	public static Intent getSellCustomerServiceIntent(Context context, int push_noti,String source){
		Intent intent = new Intent(context,
				SellCustomerServiceActivity.class);
		// With push_noti 0 the intent carries no flags or extras, so initData reads push_noti as 0
		// and source as null.
		if (push_noti!=0){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push_noti", push_noti);
			intent.putExtra("source",source);
		}
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
		// The source is reported only for push launches, and it is blanked after the report so a
		// later pause does not report it again.
		JPStatistical.getInstance().pageStatic(this,starttime,endtime,push_noti==1?source : "");
		JPStatistParams.getInstance().setPageInfo(false,page_name,"","");
		source = "";
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent!=null){
			push_noti = intent.getIntExtra("push_noti",0);
			source = intent.getStringExtra("source");
		}
	}

	private void initCallBack() {
		callBack =  new ContentCallBack(contentLayout){

			@Override
			public void handleResponse(String code, MapBean response) {
				// Runs before any check, so the pull-to-refresh or load-more indicator stops on
				// every response, including errors.
				mListView.onComplete();
				contentLayout.hideViewLayer(0);
				if (!handleHttpCode()) {
					if ("1000".equals(code)) {
						contentLayout.setViewLayer(1);
						ArrayList<SellGoodsBean> beans = (ArrayList<SellGoodsBean>) response.get("data");
						if (!Utils.getInstance().isEmpty(beans)) {
							mListView.setVisibility(View.VISIBLE);
							// Trace: a refresh resets page to 1, the reply replaces the rows and
							// page becomes 2; the next onLoad keeps page 2, asks for it and
							// appends, leaving page at 3.
							if(page ==1){
								initOrderListView(beans);
							}else if(page>1) {
								addMoreList(beans);
							}
							page++;
							setSwitchLayer(false);
						} else {
							// A "1000" reply with no rows is handled like "2002": paging stops
							// because handleEmpty sets endlist.
							handleEmpty();
						}
					}else if ("2002".equals(code)) {
						handleEmpty();
					} else {
						handleError();
					}
					if (endlist){
						mListView.isEnd();
					}
				}
			}

			@Override
			public void handleEmpty() {
				// The flag is set before the base handling, so every empty path marks the list as
				// ended.
				endlist = true;
				super.handleEmpty();
			}
		};
	}


	class CustomerServiceAdapter extends BaseAdapter {

		Context mContext;
		List<SellGoodsBean> lists;
		
		public CustomerServiceAdapter(Context mContext, List<SellGoodsBean> lists) {
			this.mContext = mContext;
			this.lists = lists;
		}

		@Override
		public int getCount() {
			// An empty or null list gives a count of 0, so getView is never reached with an
			// invalid index.
			return lists != null && !lists.isEmpty() ? lists.size() : 0;
		}


		@Override
		public Object getItem(int position) {
			return lists != null && !lists.isEmpty() ? lists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position,  View convertView, ViewGroup parent) {
            SellGoodsBean goods = lists.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_customer_service_detail_item_child, null);
				holder = new ViewHolder();
				holder.goodsImage = (ImageView) convertView.findViewById(R.id.order_list_goods_img);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.order_list_goods_title);
				holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
				holder.total_txt = (TextView) convertView.findViewById(R.id.total_txt);
				holder.lables = (TextView) convertView.findViewById(R.id.jp_shoppingbag_lables);
				holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
				holder.customerService = (TextView) convertView.findViewById(R.id.customer_service);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The tags are set again on every bind, so a recycled row always carries its current
			// item and click type 3, which sends the click to goCustomerService.
			convertView.setTag(R.id.sell_tag_order_detail_click,3);
			convertView.setTag(R.id.sell_tag_order_detail_child,goods);
			convertView.setOnClickListener(mSingleClickEvent);
			initGoods(holder,goods);
			return convertView;
		}
		
		private void initGoods(ViewHolder holder, SellGoodsBean goods){
			if (!isSetText(holder.tvTitle, goods.getGoods_title())) {
				holder.tvTitle.setText("");
			}
			// The refund amount shown is the item's real price, and it is set on every bind.
			holder.total_txt.setText("退款金额：￥"+goods.getReal_price());
			if(goods.getSku()!=null && !TextUtils.isEmpty(goods.getSku().getCprice())){
				String price = String.format(mContext.getString(R.string.sell_moneys), String.valueOf(goods.getSku().getCprice()));
				holder.tvGoodsPrice.setText(price);
				holder.tvGoodsPrice.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the price slot's space, so rows stay the same
				// height when a sku has no price.
				holder.tvGoodsPrice.setVisibility(View.INVISIBLE);
			}

			GlideImageManager.getInstance().displayImage(mContext,goods.getImages(), 0,holder.goodsImage);
			
			String lableTextArr = getLableTextArrs(goods);
			if(!TextUtils.isEmpty(lableTextArr)){
                holder.lables.setVisibility(View.VISIBLE);
                holder.lables.setText(lableTextArr);
                holder.lables.setTextSize(12);
			}else{
				holder.lables.setVisibility(View.GONE);
			}
			holder.goods_num.setText("×"+goods.getNum());
			holder.customerService.setText(goods.getDraw_btn_desc());

		}
		private class ViewHolder{
		    ImageView goodsImage;
			TextView tvTitle;
			TextView tvGoodsPrice;
			TextView total_txt;
			TextView lables;
			TextView goods_num;
			TextView customerService;
		}
		
	}
	
	private void setupViews() {
		mListView = (RefreshListView) findViewById(R.id.jp_order_list);
		// Footer tips start hidden; the list only shows its end state through isEnd.
		mListView.setFooterTipsVisible(false, -1);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				getData(true, true);
			}
		});
		Drawable drawable1 =getResources().getDrawable(R.drawable.sell_icon_noorder);
		/// 这一步必须要做,否则不会显示.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable1, null, null);
		getTitleBar().showCenterText("我的售后");
		// push_noti is already read here because initData runs before setupViews in onCreate.
		if (push_noti >0){
			setSwipeBackEnable(false);
		}
	}
	
	private void getData(boolean isShowProgress,boolean reset){
		// Trace: onLoad while page 2 is still loading finds the task RUNNING and does nothing; the
		// user must pull again once the task has finished.
		if (task==null || AsyncTask.Status.FINISHED.equals(task.getStatus())){
			if (isShowProgress) {
				contentLayout.showViewLayer(0);
			}
			if (reset){
				page = 1;
				endlist = false;
			}

			// Asks for 20 rows of the current page; the callback decides whether they replace or
			// extend the list.
			task = SellOrderManager.order3SalesBack(page,20, callBack);
		}
	}
	
	private void initOrderListView(ArrayList<SellGoodsBean> beans) {
		if (null != this.lists) {
			this.lists.clear();
			// Null entries are skipped, so the adapter never binds a null item.
			for (SellGoodsBean bean: beans){
				if (bean!=null){
					this.lists.add(bean);
				}
			}
			refershAdapter();
		} 
	}

	private void addMoreList(ArrayList<SellGoodsBean> beans) {
		if (null != beans && !beans.isEmpty()) {
			for (int i = 0; i < beans.size(); i++) {
				if (beans.get(i)!=null){
					this.lists.add(beans.get(i));
				}
			}
			refershAdapter();
		}
	}

	public void refershAdapter() {
		// The first call creates the adapter over the shared lists, and later calls only notify
		// it.
		if(adapter == null){
			adapter = new CustomerServiceAdapter(SellCustomerServiceActivity.this, lists);
			mListView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Joins the two sku values with a semicolon: "Red" and "L" give "Red;L", only "Red" gives
	 * "Red;", only "L" gives "L", and no sku gives "", which hides the label.
	 */
	private String getLableTextArrs(SellGoodsBean goods) {
		StringBuffer sb = new StringBuffer();
		if (goods.getSku() == null) {
			return sb.toString();
		}
		if (!TextUtils.isEmpty(goods.getSku().getAv_fvalue())) {
			sb.append(goods.getSku().getAv_fvalue());
			sb.append(";");
		}
		if (!TextUtils.isEmpty(goods.getSku().getAv_zvalue())) {
			sb.append(goods.getSku().getAv_zvalue());
		}
		return sb.toString();
	}

	/**
	 * Returns true only when the view exists and the text is non-empty; otherwise the view keeps
	 * its old text, so callers clear it themselves.
	 */
	public boolean isSetText(TextView tv, String text) {
		boolean flag = false;
		if (null != tv && !TextUtils.isEmpty(text)) {
			tv.setText(text);
			flag = true;
		}
		return flag;
	}

	public boolean isSetText(TextView tv, String text, String formatText) {
		boolean flag = false;
		// Hides the view when the text is empty; otherwise it shows formatText, not text, and
		// returns true, which also happens when the view is null.
		if (null != tv && TextUtils.isEmpty(text)) {
			tv.setVisibility(View.GONE);
		} else {
			flag = true;
			if(null != tv){
				tv.setVisibility(View.VISIBLE);
				tv.setText(formatText);
			}
		}
		return flag;
	}

	@Override
	public void onLoad() {
		// Load-more keeps the current page number, while a refresh resets it to 1 and clears
		// endlist; neither one shows the progress layer.
		getData(false,false);
	}

	@Override
	public void onRefresh() {
		getData(false,true);
	}

	private View.OnClickListener mSingleClickEvent = new SingleClickEvent(){
		public void singleClick(View v) {
			int clickType = (Integer)v.getTag(R.id.sell_tag_order_detail_click);
			SellGoodsBean good = (SellGoodsBean)v.getTag(R.id.sell_tag_order_detail_child);
			
			if(clickType == 1){
				goTemaiDetailAct(good);
			}
			else if(clickType == 3){
				goCustomerService(good);
			}
		}
	};

	/*
	 * 跳转到平铺详情
	 */
	public void goTemaiDetailAct(SellGoodsBean good){
		if(good!=null){
			JPTemaiDetailActivity.startTemaiDetailAct(SellCustomerServiceActivity.this, good.getGoods_id());
			JPStatistical.getInstance().actionStatist(SellCustomerServiceActivity.this,"click_temai_orderdetails_complex",good.getGoods_id(),"");
		}else{
			Utils.getInstance().showShort("商品不存在或已下架",SellCustomerServiceActivity.this);
			
		}
	}
	
	/*
	 * 售后
	 */
    private void goCustomerService(SellGoodsBean good){
		if(good!=null) {
			// A refund URL takes priority; otherwise goods_status above 0 opens the detail screen
			// by sgid, and 0 or less opens the refund screen, with type "3" only when goods_send
			// is 0 and null otherwise.
			if (!TextUtils.isEmpty(good.getRefundEntryUrl())){
				ControllerUtil.startWebViewActivity(good.getRefundEntryUrl(),0,false,0);
			}else {
				if (good.getGoods_status() >0){
					CustomerServiceDetailActivity.startCustomerServiceDetailAct(SellCustomerServiceActivity.this, String.valueOf(good.getSgid()));
				} else {
					String type = null;
					if (good.getGoods_send() == 0){
						type = "3";
					}
					RefundActivity.startRefundAct(SellCustomerServiceActivity.this, String.valueOf(good.getSgid()),type,good.getLeft_num());
					JPStatistical.getInstance().actionStatist(SellCustomerServiceActivity.this,"click_temai_returngoods",good.getGoods_id(),"");
				}
			}

		}
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base call runs first, and then push launches open the main screen so back does not
        // leave the app empty.
        if (push_noti > 0){
            ControllerUtil.startMainActivity();
            finish();
        }
    }
}
