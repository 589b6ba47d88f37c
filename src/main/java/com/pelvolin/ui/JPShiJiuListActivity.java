/*
 * Loads a paged list from the product/jiukuaiyou/shijiu endpoint, 20 items per page, into a
 * ListView inside a pull-to-refresh container. When the fragment becomes visible, or resumes while
 * visible, it calls fresh, which resets to page 1. This repeats until a first page arrives with
 * items, which clears isInit. A header pull reloads page 1, and a footer pull fetches the next
 * page until endlist is set. The shared page field drives both the request and the response
 * handling, and is stepped back when a later page fails, so the next footer pull retries it.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.adapter.JPListAdapter;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JPCommenJson;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.PullToRefreshView;
import com.ixrevia.jiukuaiyou.ui.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JPShiJiuListActivity extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,OnBackToTopBtnLinstener {

	private TextView noListText;
	private PullToRefreshView mPullToRefreshView;
	private ListView mGirtView;
	protected JSONArray userListJosnAry = new JSONArray();
	private int page;
	private boolean endlist;
	private boolean isShowTips = true;
	private boolean isInit;
	private Context mContext;
	private HttpClientRequest request;
	private JPListAdapter adapter;
	
	public static long lastRefreshTime = 0;
	public boolean isDoubleFreshed = false;
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
	         // Sets the support Fragment's private mChildFragmentManager field to null through
	         // reflection after detaching. If the field is missing or cannot be written, the error
	         // is rethrown unchecked.
	         Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	         childFragmentManager.setAccessible(true);
	         childFragmentManager.set(this, null);
	     } catch (NoSuchFieldException e) {
	         throw new RuntimeException(e);
	     } catch (IllegalAccessException e) {
	         throw new RuntimeException(e);
	     }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jp_list, null);
		mContext = getActivity();
		
		// Marks the fragment as needing its first load; showData fetches only while this is true.
		isInit = true;
		
		init();
		return view;
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		
		// setUserVisibleHint can run before the view exists, while isInit is still false and
		// showData does nothing; this call covers a fragment that is already visible when it
		// resumes.
		if(getUserVisibleHint()){
			showData();
			
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			showData();
			
		}
	}
	
	private void showData(){
		if(isInit){
			fresh(true);
		}
	}
	
	private void init(){
		
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
		mGirtView = (ListView) view.findViewById(R.id.jp_list);
		noListText = (TextView) view.findViewById(R.id.jp_nolist_text);
		
		//下拉上拉
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	

	protected void initData(Integer _page) {
		// Reuses the existing adapter when it and userListJosnAry hold data; otherwise it fetches
		// with the progress view.
		if (adapter != null && userListJosnAry != null && userListJosnAry.length() > 0) {
			setListAdapter(adapter);
			JPLog.i(TAG, "resotre the fragment");
		} else 
			getData(_page, true);
	}
	
	private void getData(Integer _page, boolean isShowProgress) {
		View mView = null ;
		// Checks the page field, not _page; only a first-page request passes the loading view to
		// the callback proxy.
		if( page == 1 ){
			mView = view.findViewById(R.id.loading);
		}
		
		if (_page == 1) {
			mPullToRefreshView.unEnd();
		} 
		
		// Requests the page held in the field with a size of 20, which matches the short-page
		// check in onSuccess.
		request = HttpClientParam.getInstance(mContext)
				.getJiuList(page,20);
		request.request("product/jiukuaiyou/shijiu", new AjaxCallBackProxy<String>(mView,isShowProgress) {
			@Override
			public void onSuccess(String t) {
				JPLog.i(TAG, "ShiJiuList t = " + t );
				// Captured before any decrement below, so the footer spinner is still closed.
				// Example: page 3 returns empty text with the network up; page drops to 2 but
				// loadedPage stays 3, so onFooterRefreshComplete runs.
				final int loadedPage = page;
				isShowTips = true;
				
				loadSuccessed();
				
				// An empty body while no network is available changes nothing here.
				if ("".equals(t.toString())) {
					if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
						if (page > 1) {
							page--;
							JPUtils.getInstance().showShort("加载失败，请稍后重试", mContext);
						} else {
							setNoListText(null);
						}
					}
				} else {
					Map<String,Object> responseMap = JPCommenJson.parseCommonListNew(t.toString());
				
					if (responseMap == null) {
						if(page == 1){
							setNoListText("数据解析异常，技术会马上修复的");
						}else if( page > 1){
							page--;
							JPUtils.getInstance().showShort("数据解析异常", mContext);
						}
						
					} else if(responseMap.size() > 0){
						String code = (String) responseMap.get("code");
						String msg = (String) responseMap.get("msg");
						
						// Code 1000 carries the items under data, 2002 ends the list and shows its
						// msg on page 1, and any other code is shown as a toast.
						if( code.equals("1000")){
							List<JPListResultBean> list = (List<JPListResultBean>) responseMap.get("data");
							if( !JPUtils.getInstance().isEmpty(list) ){
								
								noListText.setVisibility(View.GONE);
								mPullToRefreshView.setVisibility(View.VISIBLE);
							
								if (page == 1) {
									// First page with items, so later visibility changes no longer
									// reload.
									isInit = false ;
									mPullToRefreshView.onHeaderRefreshComplete();
									initListView(list);
									
								} else if (page > 1) {
									addMoreList(list);
									if (adapter != null)
										adapter.notifyDataSetChanged();
									mGirtView.smoothScrollBy(
											JPUtils.getInstance().dip2px(mContext, 50), 0);
								}
								
								// A short page means no more items: for example, 13 of 20 sets
								// endlist, and isEnd is then called on the refresh view.
								if (list.size() < 20) {
									endlist = true;
								}
								
							}else {
								endlist = true;
								if( page == 1)
									setNoListText(null);
							}
						}else if( code.equals("2002")){
							endlist = true;
							if( page == 1)
								setNoListText(msg);
						}else{
							if( page == 1)
								mPullToRefreshView.onHeaderRefreshComplete();
							JPUtils.getInstance().showShort("数据获取错误："+msg, mContext);
						}
					}
					
					JPLog.i(TAG, "endList = " + endlist);
					if(endlist){
						mPullToRefreshView.isEnd();
					}
				}
				
				if (loadedPage > 1)
					mPullToRefreshView.onFooterRefreshComplete();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					View.OnClickListener listener, int img,boolean showTips) {
				JPLog.i(TAG, "onFailure strMsg = " + strMsg );
				loadSuccessed();
				
				// A first-page failure hides both the list and the empty text, and hands the proxy
				// a retry listener that reloads page 1. The last flag is true only when isShowTips
				// is already false, that is, on a repeated failure since the last success.
				if (page == 1) {
					mPullToRefreshView.setVisibility(View.GONE);
					noListText.setVisibility(View.GONE);
					listener = new SingleClickEvent(){
						@Override
						public void singleClick(View v) {
							fresh(true);
						}
					};
					super.onFailure(t, errorNo, strMsg , listener, img, isShowTips?false:true);
					isShowTips = false ;
					
				}else if(page > 1){
					mPullToRefreshView.onFooterRefreshComplete();
					// Steps back so the next footer pull requests the same page again.
					page--;
					if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
						JPUtils.getInstance().showShort("加载失败，请稍后重试", mContext);
					} else {
						JPUtils.getInstance().showShort(
								R.string.network_error, mContext);
					}
				}
			}
		});
	}
	protected void setListAdapter(BaseAdapter adapter2) {
		mGirtView.setAdapter(adapter2);
	}
	
	private void addMoreList(List<JPListResultBean> list){
		// Pages that arrive before page 1 has created the adapter are dropped.
		if( list == null || adapter == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			adapter.addMore(list.get(i));
		}
	}
	
	//重新刷新/初始化
	private void fresh(boolean isShowProgress){
		// Resets paging before the request because getData reads the page field, not its argument.
		page = 1;
		endlist = false;
		getData(page, isShowProgress);
	}
	
	private void initListView(List<JPListResultBean> list){
		// Creates the adapter on the first load and afterwards replaces its list, so a refresh
		// shows page 1 instead of appending to it.
		if (adapter == null) {
			adapter = new JPListAdapter(getActivity(), list, JPUtils
					.getInstance().getDefaultOptions(),false);
			mGirtView.setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	private void setNoListText(String tips){
		mPullToRefreshView.setVisibility(View.GONE);
		noListText.setVisibility(View.VISIBLE);
		// A null tip falls back to the no_sort_notice string.
		noListText.setText(tips != null ? tips : mContext.getResources().getString(R.string.no_sort_notice));
	}
	
	//底部刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		 // 让刷新的进度条保持一定的时间
		 mPullToRefreshView.postDelayed(new Runnable() {
			 @Override
			 public void run() {
				 JPLog.i(TAG, "endlist = " + endlist);
				 // After the 100 ms delay, fetches the next page without the progress view unless
				 // endlist is set, in which case it only closes the footer.
				 if (!endlist) {
					 page++;
					 getData(page,false);
				 } else {
					 mPullToRefreshView.onFooterRefreshComplete();
				 }
			 }
		 }, 100);
		
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads page 1 without the progress view; fresh also clears endlist, so footer loading
		// works again.
		fresh(false);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void backToTopBtn(){
		if (mGirtView != null) {
			// The smooth scroll with a duration needs API 11; older devices jump straight to the
			// top.
			if (Build.VERSION.SDK_INT >= 11) {
				mGirtView.smoothScrollToPositionFromTop(0, 0, 100);
			} else {
				mGirtView.setSelection(0);
			}
		}
	}

}
