/*
 * Shows the goods of one special topic as a banner header above a list. The topic id arrives as
 * the "bid" extra. onCreate loads it once through getData if bid is non-empty and not "0", and
 * otherwise only shows a toast. A successful response sets the title, adds the banner header once
 * and builds a new adapter from the topic's goods. When the screen is opened from a push intent,
 * swipe-back is disabled and pressing back also launches the main activity.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPOnlyGoodsListAdapter;
import com.pelvolin.bean.JPSpecialTopicListBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JPCommenJson;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Map;

/** 
* @ClassName: JPSpecialTopicListActivity 
* @Description: 专题列表
 */
public class JPSpecialTopicListActivity extends BaseSwipeBackActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	private Context mContext;
	// 品牌对应的列表
	private ListView mListView;
	private PullToRefreshView mPullToRefreshView;

	private JPOnlyGoodsListAdapter adapter;
	private TextView noListText;

	/**
	 * The topic id sent with every request. An empty value or "0" is rejected in onCreate.
	 */
	private String bid;
	//是否从推送点过来的
	private boolean push_noti = false;
	/**
	 * Same toggle as on the category list: the first failure after a success passes showTips
	 * false, and a repeated failure passes true.
	 */
	private boolean isShowTips = true;
	
	private HttpClientRequest httpRequest;

	/**
	 * 专题列表跳转
	 * 
	 * @param activity
	 *            Activity类对象
	 * @param id
	 *            专题id
	 */
	public static void startSpecialTopicListAct(Activity activity, String id) {
		Intent intent = new Intent(activity, JPSpecialTopicListActivity.class);
		intent.putExtra("bid", id);
		activity.startActivity(intent);
	}
	
	/**
	 * 推送到专题列表
	 */
	public static Intent getSpecialTopicListActIntent(Context mContext,boolean push_noti,String bid){
		Intent intent = new Intent(mContext, JPSpecialTopicListActivity.class);
		intent.putExtra("bid", bid);
		//从推送过来的加此条
		if (push_noti) {
			// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that
			// is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push_noti", push_noti);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_brand_list);
		getTitleBar().showCenterText(R.string.zhuanti);
		
		mContext = this;
		
		init();
		Intent intent = getIntent();
		bid = intent.getStringExtra("bid");
		push_noti = intent.getBooleanExtra("push_noti",false);
		//从推送点过来的
		if (push_noti) {
			// Swipe-back is turned off, so leaving goes through onBackPressed, which then opens
			// the main screen.
			setSwipeBackEnable(false);
		}
		if (!TextUtils.isEmpty(bid) && !bid.equals("0")) {
			getData();
		} else {
			JPUtils.getInstance().showShort("参数错误，请刷新列表后重新请求！",  mContext);
		}
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.jp_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		noListText = (TextView) findViewById(R.id.jp_nolist_text);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// Both pull directions are off, because the whole topic comes back in one response and
		// there is no paging.
		mPullToRefreshView.setPullDownAble(false);
		mPullToRefreshView.setPullUpAble(false);
		noListText.setVisibility(View.GONE);
	}

	//加载内容
	private void setContent(JPSpecialTopicListBean brandInfo) {
		getTitleBar().showCenterText(brandInfo.getTitle());
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.jp_goodsinfo_image_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.goodsinfo_image_detail);
		// The banner height is the screen width times 186/480, using integer division. Example: a
		// 720-pixel-wide screen gives 720*186/480 = 279 pixels.
		img.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, JPUtils.getInstance()
						.getWidth(mContext) * 186 / 480));

		// 添加headerView
		if (mListView.getHeaderViewsCount() == 0) {
			mListView.addHeaderView(view);
		}
		//加载品牌图片
		ImageLoader.getInstance().displayImage(brandInfo.getBanner_url(),
				img, JPUtils.getInstance().getSpecialOptions(),JPUtils.getInstance().defaultImageLoadingListener());
		//加载品牌cell
		adapter = new JPOnlyGoodsListAdapter(this, brandInfo.getSpecialGoods(), JPUtils
				.getInstance().getDefaultOptions(), false);
		mListView.setAdapter(adapter);
	}

	private void getData() {
		// Marks the pull view as at its end before loading, since there are no further pages to
		// fetch.
		mPullToRefreshView.isEnd();
		httpRequest = HttpClientParam.getInstance(mContext).getSpecialTopicList(bid);
		httpRequest.request("product/pelvolin/zhuanti/goods",new AjaxCallBackProxy<String>(
				findViewById(R.id.loading),true) {
			@Override
			public void onSuccess(String t) {
				JPLog.i(TAG, "zhuanti/goods t = " + t);
				isShowTips = true;
				loadSuccessed();
				// An empty body changes nothing on screen, apart from loadSuccessed clearing the
				// loading state.
				if(!TextUtils.isEmpty(t)){
					Map<String, Object> responseMap = JPCommenJson.parseSpecialList(t);
					if(responseMap == null || responseMap.size()==0){
						setGridViewVisi(false);
					}else if (responseMap.size() > 0) {
						String code = (String) responseMap.get("code");
						String info = (String) responseMap.get("info");
						// Only "1000" counts as success. The error text here is read from the
						// "info" key.
						if ("1000".equals(code)) {
							JPSpecialTopicListBean brandInfo = (JPSpecialTopicListBean) responseMap.get("data");
							if(brandInfo != null){
								setGridViewVisi(true);
								setContent(brandInfo);
							}else{
								setGridViewVisi(false);
							}
						} else{
							JPUtils.getInstance().showShort("数据获取错误："+info, mContext);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					View.OnClickListener listener, int img, boolean showTips) {
				JPLog.i(TAG, "onFailure strMsg = " + strMsg);
				noListText.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
				// The retry listener passed to the base handler runs the same request again.
				View.OnClickListener listener1 = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JPSpecialTopicListActivity.this.getData();
					}
				};
				super.onFailure(t, errorNo, strMsg, listener1, img,isShowTips ? false : true);
				isShowTips = false;
			}
		});
	}
	//设置列表的可见性
	private void setGridViewVisi(boolean visiable) {
		if (visiable) {
			mPullToRefreshView.setVisibility(View.VISIBLE);
			noListText.setVisibility(View.GONE);
		} else {
			mPullToRefreshView.setVisibility(View.GONE);
			noListText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 100 ms the request is sent and the header is closed at once, without waiting for
		// the response.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 100);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing the flag before launching the main activity means the main screen is started
		// only once for this instance.
		if(push_noti){
			push_noti = false;
			JPMainActivity.startMainAct(this);
		}
	}
	
}
