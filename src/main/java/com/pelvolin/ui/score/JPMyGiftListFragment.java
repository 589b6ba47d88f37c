/*
 * Shows a paged, pull-to-refresh list of the user's gift records, with type 0 for exchanges and 1
 * for raffle entries. Loads start from showData when the page becomes visible, and also from
 * reload, refresh, load-more or a broadcast. getData sends one request through
 * JPIntegralMallManager, and the shared callBack then fills or extends the adapter list and
 * advances page. page, endlist and isInit are state shared by all these paths, and only one
 * request runs at a time. Tapping a row opens the detail activity, and page statistics are
 * reported on visibility changes and on pause.
 */
package com.pelvolin.ui.score;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.bean.JPGiftListBean;
import com.base.http.MapBean;
import com.pelvolin.manager.JPIntegralMallManager;
import com.pelvolin.score.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPMyGiftListFragment extends BaseFragment implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener, AdapterView.OnItemClickListener{

	private Activity mContext;
	private LayoutInflater layoutInflater;
	private RefreshListView mListView;
	private MyGiftListAdapter adapter;
	private ContentCallBack callBack;
	private ContentLayout contentLayout;
	private ArrayList<JPGiftListBean> mGiftList;
	/**
	 * Set once a short or empty page arrives, and it blocks further load-more requests until a
	 * reset clears it.
	 */
	private boolean endlist;
	private AsyncTask<Void, Void, MapBean> task;
	/**
	 * Next page to request. It is 1 after a reset and goes up by one after each non-empty page.
	 */
	private int page;
	private int type;//0礼品兑换  1抽奖
	private MBroadCastReceiver mReceiver;
	/**
	 * True from view creation until the first page is shown. showData loads only while it is true,
	 * so regaining visibility does not fetch the list again.
	 */
	private boolean isInit;
	private String page_name;
	private String classify;
	/**
	 * Stores type and classify as arguments, and onCreateView reads them the first time it runs.
	 */
	public static final BaseFragment newInstance(int type,String classify){
		BaseFragment fragment=new JPMyGiftListFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bundle.putString("classify", classify);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept in view across recreations, and Android lets a view have only
		// one parent, so it is detached from its old container before being returned again.
		if(view!=null){
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}else{
			view= inflater.inflate(R.layout.jp_integralmall_frag, container, false);
			mContext = getActivity();
			isInit=true;
			type = getArguments().getInt("type");
			classify = getArguments().getString("classify");
			layoutInflater = inflater;
			init();
			registBroadCastReceiver();
			if(type==0){
				page_name = "page_exchange_recordlist";//礼品兑换页
			}else{
				page_name = "page_raffle_recordlist";//抽奖记录页
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the visible page of a pager loads data and records page info here, while hidden
		// pages wait for setUserVisibleHint.
		if (getUserVisibleHint()) {
			showData();
			JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
			JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
		}else if(!TextUtils.isEmpty(starttime)){
			JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
			JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
			JPStatistParams.getInstance().setPageInfo(false, page_name, classify, "");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(getUserVisibleHint()){
			JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
			JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
			JPStatistParams.getInstance().setPageInfo(false, page_name, classify, "");
		}
	}
	private void registBroadCastReceiver() {
		// Only raffle lists (type 1) listen for the refresh action, and onDestroy unregisters
		// under the same condition.
		if(type==1){
			//注册广播
			mReceiver = new MBroadCastReceiver();
			IntentFilter filter = new IntentFilter("com.pelvolin.ui.jpmygiftlistfragment");
			mContext.registerReceiver(mReceiver, filter);
		}
	}
	private void showData(){
		if(isInit){
			getData(type, true, true);
		}
	}
	private void init(){
		mListView=(RefreshListView) view.findViewById(R.id.jp_list);
		mListView.setDividerHeight(Utils.getInstance().dip2px(getActivity(), 14.0F));
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
		contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
		contentLayout.getEmptyMainView().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_list_tip, 0, 0);
		contentLayout.getEmptyTipsView().setVisibility(View.GONE);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			
			@Override
			public void onReload() {
				getData(type, true, true);
			}
		});
		initCallBack();
		
	}
	public void initCallBack(){
		callBack= new ContentCallBack(contentLayout) {

			@Override
			public void handleResponse(String code, MapBean response) {
				mListView.onComplete();
				// When handleHttpCode reports that it handled the response, the list state is left
				// unchanged.
				if (!handleHttpCode()) {
					// Code 1000 carries a data list, 2002 is shown as the empty state and any
					// other code as an error.
					if ("1000".equals(code)) {
						contentLayout.setViewLayer(1);
						ArrayList<JPGiftListBean> giftlist = (ArrayList<JPGiftListBean>) response.getOfType("data");
						if(Utils.getInstance().isEmpty(giftlist)){
							handleEmpty();
						}else{
							// Page 1 replaces the whole list, and fewer than 10 items means there
							// are no more pages, so for example 7 items sets endlist.
							if (page == 1) {
								mListView.onRefreshComplete();
								isInit=false;
								mGiftList=giftlist;
										initListView(giftlist);
								if (giftlist.size() < 10) {
									endlist = true;
								}
							} else if (page > 1) {
								addMoreList(giftlist);
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
							}
							setSwitchLayer(false);
							// page advances only after a non-empty result, so a load-more that
							// fails asks for the same page again.
							page++;
						}
					}else if("2002".equals(code)){
						handleEmpty();
					}else{
						handleError();
					}
					// Marks the end of the list after short, empty or 2002 responses.
					if(endlist){
						mListView.isEnd();
					}
				}
			}
			@Override
			public void handleEmpty() {
				// endlist is set before the empty layer is shown, so load-more stops after an
				// empty page.
				endlist = true;
				super.handleEmpty();
				contentLayout.getEmptyMainView().setText(R.string.my_gift_list_tip);
			}			
		};
	}
	private void getData(int type, boolean isShowProgress, boolean reset) {
		JPLog.i(TAG, "getData type = " + type);
		// A new request starts only when there is no task or the last one has finished, so calls
		// made while a request is running are dropped.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			if (isShowProgress) {
				contentLayout.setViewLayer(0);
			}
			// A reset starts again from page 1 and clears endlist, as refresh, reload and the
			// broadcast do, while load-more keeps the current page.
			if (reset) {
				page = 1;
				endlist = false;
			}
			// The request type is the list type plus one, so type 0 sends 1 and type 1 sends 2.
			task = JPIntegralMallManager.requestMyGiftData(page, type + 1,callBack);
		}
	}
	private void initListView(ArrayList<JPGiftListBean> list){
		if (adapter == null) {
			adapter = new MyGiftListAdapter(list,type);
			mListView.setAdapter(adapter);
		}else{
			adapter.setInteList(list);
			adapter.notifyDataSetChanged();
		}
	}
	private void addMoreList(ArrayList<JPGiftListBean> list){
		if(list==null || adapter==null){
			return;
		}else{
			for (int i = 0; i < list.size(); i++) {
				// Appends into the adapter's list, which after initListView is the same list
				// mGiftList holds, so row taps can reach the appended items.
				mGiftList = adapter.addMore(list.get(i));
			}
		}
	}
	@Override
	public void onLoad() {
		// Once endlist is set, load-more only finishes the loading indicator.
		if(!endlist){
			getData(type, false, false);
		}else{
			mListView.onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {
		getData(type, false, true);
	}
	class MyGiftListAdapter extends BaseAdapter{
		private ArrayList<JPGiftListBean> mList;
		private int type;
		public MyGiftListAdapter(ArrayList<JPGiftListBean> list,int type) {
			this.mList=list;
			this.type=type;
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView=null;
			if(convertView==null){
				convertView=layoutInflater.inflate(R.layout.item_gift_list,null);
				holdView = initHoldView(convertView);
				convertView.setTag(holdView);
			}else{
				holdView=(HoldView) convertView.getTag();
			}
			initHoldViewDate(holdView, position);
			return convertView;
		}
		public void initHoldViewDate(HoldView holdView, int position) {
			JPGiftListBean giftListBean = mList.get(position);
			holdView.tv_state.setText(giftListBean.getStatus_msg());
			// Exchange rows show the start time. Raffle rows color the status grey for status 1
			// and in the app color otherwise, and show the open-time text.
			if(type==0){
				holdView.tv_time.setText(giftListBean.getStart_time());
			}else{
				if("1".equals(giftListBean.getStatus())){
					holdView.tv_state.setTextColor(getResources().getColor(R.color.common_grey_66));
				}else{
					holdView.tv_state.setTextColor(getResources().getColor(R.color.common_app));
				}
				// For status 0, each digit character of the open-time text gets the app color, so
				// in "x3y12" the characters at indexes 1, 3 and 4 are colored.
				if("0".equals(giftListBean.getStatus())){
					String strTime=giftListBean.getOpen_time_staus();
					if(!TextUtils.isEmpty(strTime)){
						SpannableStringBuilder builderOvertime = new SpannableStringBuilder(strTime);
						for (int i = 0; i < strTime.length(); i++) {
							if(isNum(""+strTime.charAt(i))){
								builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), i, i+1, 0);
							}
						}
						holdView.tv_time.setText(builderOvertime);
					}else{
						holdView.tv_time.setText(strTime);
					}
				}else{
					holdView.tv_time.setText(giftListBean.getOpen_time_staus());
				}
				
			}
			holdView.tv_title.setText(giftListBean.getTitle());
			holdView.tv_price.setText(giftListBean.getAmount());
			holdView.tv_consume.setText(giftListBean.getPoint());
			holdView.tv_kind.setText(giftListBean.getType_name());
			GlideImageManager.getInstance().displayImage(mContext, giftListBean.getPic(), 0, holdView.im_image);
		}
		
		public HoldView initHoldView(View convertView){
			HoldView holdView=new HoldView();
			holdView.tv_state=(TextView) convertView.findViewById(R.id.tv_item_gift_state);
			holdView.tv_time=(TextView) convertView.findViewById(R.id.tv_item_gift_time);
			holdView.tv_title=(TextView) convertView.findViewById(R.id.tv_gift_detail_title);
			holdView.tv_price=(TextView) convertView.findViewById(R.id.tv_gift_detail_pirce);
			holdView.tv_consume=(TextView) convertView.findViewById(R.id.tv_gift_detail_consume);
			holdView.tv_kind=(TextView) convertView.findViewById(R.id.tv_gift_detail_kind);
			holdView.im_image=(ImageView) convertView.findViewById(R.id.iv_gift_detail_image);
			return holdView;
		}
		public ArrayList<JPGiftListBean> addMore(JPGiftListBean app) {
			mList.add(app);
			return mList;
		}
		public void setInteList(ArrayList<JPGiftListBean> inteList){
			this.mList=inteList;
		}
		
		class HoldView{
			TextView tv_state;
			TextView tv_time;
			TextView tv_title;
			TextView tv_price;
			TextView tv_consume;
			TextView tv_kind;
			ImageView im_image;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(type==1){
			// Matches the type 1 registration made in registBroadCastReceiver.
			mContext.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		JPLog.i("", "========="+position);
		// The tapped position is shifted down by one before indexing, so position 1 opens item 0
		// of mGiftList.
		JPMyGiftDetailActivity.startJPMyGiftDetailActivity(mContext, mGiftList.get(position-1).getMorder_id(), mGiftList.get(position-1).getGoods_id(), mGiftList.get(position-1).getLog_id(),type);
	}
	class MBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			JPLog.i("", "========="+type);
			// Reloads from page 1 without the progress layer when the refresh action arrives,
			// which JPPrizeResultActivity sends when the user presses back.
			getData(type, false, true);
		}

	}
	/**
	 * 判断字符串是否为单个数字
	 */
	public boolean isNum(String str){
		// matches requires the whole string to be one digit, so "7" gives true and "12" gives
		// false.
		Pattern pattern = Pattern.compile("[0-9]"); 
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
}
