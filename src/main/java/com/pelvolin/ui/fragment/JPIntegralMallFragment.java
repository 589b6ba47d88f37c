/*
 * Shows a paged grid of mall goods from the server, with pull-down refresh and pull-up paging. The
 * "type" argument picks the endpoint (0 for exchange goods, anything else for lottery goods) and
 * which detail screen opens on tap. Visibility callbacks call showData, which starts fresh only
 * while isInit is true. fresh resets page to 1 and calls getData, whose callback either replaces
 * the list (page 1) or appends to the adapter (later pages) and sets endlist so further pull-ups
 * stop. The page, endlist, list and adapter fields are shared between the request callback and the
 * refresh listeners, and a failed later-page load steps page back by one so the next pull retries
 * it.
 */
package com.pelvolin.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvolin.adapter.JPIntegralItemAdapter;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JPCommenJson;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.score.JPMallGoodsDrawActivity;
import com.pelvolin.ui.score.JPMallGoodsExchangeActivity;
import com.pelvolin.ui.JPUserLoginActivity;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.PullToRefreshView;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;
import java.util.Map;

public class JPIntegralMallFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
    private PullToRefreshView mPullToRefreshView;
    private GridView mGirtView; 
    private boolean isInit ;
    private Context mContext;
    private int type;
    
    private TextView noListText;
    private int listCount = 0;//数据总数量
    private int page;
    private boolean endlist;
    private ArrayList<JPIntegralBean> list;
    private JPIntegralItemAdapter adapter;
    private HttpClientRequest request;
    private boolean isShowTips = true;
    
    /**
     * Stores type in the arguments bundle; onCreateView reads it back with getInt, so a fragment
     * built without this factory has null arguments and throws there.
     */
    public static final BaseFragment newInstance(int type)
    {
        BaseFragment f = new JPIntegralMallFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	 // The inflated view is kept and returned again on later calls, so it must first be
    	 // detached from its old parent, because Android refuses to add a view that already has
    	 // one; only the first call inflates, sets isInit and runs init.
    	 if(view != null) {  
	         ViewGroup p = (ViewGroup)view.getParent();  
	         if(p != null) {  
	             p.removeView(view);  
	         }  
	         
	     } else {  
	    	 view = inflater.inflate(R.layout.jp_integralmall_frag, container, false);
	    	 mContext = getActivity();
	    	 isInit = true;
	    	 type = getArguments().getInt("type");
	    	 init();
	     }  
         return view;  
    }  
    
    @Override  
    public void onResume() {  
        super.onResume();
        // setUserVisibleHint may run before the view exists; showData ignores it then because
        // isInit only becomes true after inflation, so this check covers a fragment that is
        // already visible when it resumes.
        if(getUserVisibleHint()) {
        	showData();
        } 
    }  
  
    @Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){ 
        	showData();
        }  
    }

	private void showData() {
		//视图初始化完毕且首页数据未加载成功时才请求数据
        if(isInit){  
        	// isInit is cleared only after a first page returns non-empty data, so an empty or
        	// failed first load is requested again each time the page becomes visible.
        	fresh(true,type);
        } 
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setFooterTipsVisible(true, R.string.refresh_bottom_tips2);
        
        noListText = (TextView)view.findViewById(R.id.jp_nolist_text);
        mGirtView = (GridView)view.findViewById(R.id.jp_integral_list);
        mGirtView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an item needs a logged-in user, otherwise it opens the login screen; the
				// goods id comes from list, which is set on page-1 loads.
				if(JPAPP.isLogin){
					if (type == 0) {
						JPMallGoodsExchangeActivity.startGoodsExchangeAct(getActivity(), list.get(position).getGoods_id());
					} else if (1 == type) {
						JPMallGoodsDrawActivity.startMallGoodsDrawAct(getActivity(), list.get(position).getGoods_id());
					}
				}else{
					JPUserLoginActivity.startUserLoginActivity(getActivity());
				}
			}
		});

    }

	@Override
	public void request(int t) {
        // Loads only when no items are shown yet, so repeated calls after data arrives do nothing;
        // t is used as the type for getData.
        if(adapter==null || adapter.getCount()==0){
    		page = 1;
    		endlist = false;
    		getData(page,t,true);
        }
	}
    /**
     * 初始化列表
     */
    private void fresh(boolean isShowProgress,int type){
		page = 1;
		endlist = false;
        getData(page,type,isShowProgress);
    }
    /**
     * 请求数据
     * @param _page 页码
     * @param type 0 为兑换商品，其他为抽奖商品
     */
    private void getData(final Integer _page, final int type, boolean isShowProgress){
		// Only a first-page request clears the refresh view's end-of-list state, so a full refresh
		// can page again.
		if(_page == 1){
			mPullToRefreshView.unEnd();
		}
    	JPLog.i(TAG, "getData type = " + type);
    	String reqUrl;
    	if(type == 0){
    		reqUrl = "mall/goods/exchange";
		}else{
			reqUrl = "mall/goods/lottery";
		}
		 // The request sends the page field and a page size of 20, the same size used in the
		 // end-of-list check below.
		 request = HttpClientParam.getInstance(getActivity()).goodsExchange(page, 20);
		 request.request(reqUrl, new AjaxCallBackProxy<String>(view.findViewById(R.id.loading), isShowProgress) {
			
			@Override
			public void onSuccess(String t){
				JPLog.i(TAG,"getFavoriteGoods onSuccess t = "+t);
				// Captured before any rollback of page below, so a failed page-2 load that drops
				// page to 1 still completes the footer refresh.
				final boolean footerLoad = page > 1;
				isShowTips = true;
		    	loadSuccessed();
		        // An empty body is only acted on when the network is up: later pages roll page
		        // back with a toast, the first page shows the empty-list text.
		        if (t.toString().equals("")) {
		        	if(JPUtils.getInstance().isNetWorkAvailable(mContext)){
        				if (page > 1) {
        					page--;
        					JPUtils.getInstance().showShort("加载失败，请稍后重试",mContext);
        				} else {
        					setNoListText(null);
        				}
        			}
        		}else{
        			Map<String, Object> responseMap = JPCommenJson.parseIntegralMallList(t.toString());
        			if(responseMap!=null && responseMap.size()!=0){
        				if (responseMap.size() > 0) {
        					String code = (String) responseMap.get("code");
        					String info = (String) responseMap.get("info");
        					if (code.equals("1000")) {//获取数据成功
        						listCount = (Integer)responseMap.get("count");
        						ArrayList<JPIntegralBean> inlist = (ArrayList<JPIntegralBean>) responseMap.get("data");
        						if(!JPUtils.getInstance().isEmpty(inlist)){
        							noListText.setVisibility(View.GONE);
        							mPullToRefreshView.setVisibility(View.VISIBLE);
        							if(page == 1){
        								isInit = false;
        								list = inlist;
        								initListView(inlist);
        							}else if(page >1 ){
        								addMoreList(inlist);
        								if(adapter!=null){
        									adapter.notifyDataSetChanged();
        								}
        								mGirtView.smoothScrollBy(JPUtils.getInstance().dip2px(mContext, 50), 0);
        							}
        							// With page 3, 7 items and count 47, (3-1)*20+7 = 47 sets
        							// endlist; if the sum does not match count, a later pull-up
        							// requests another page and reaches the empty-data branch.
        							if((page-1)* 20+inlist.size() == listCount){
            	            			endlist = true;
            	            		}
        						}else{
        							endlist = true;
        							if(page ==1 ){
            							setNoListText(null);
            						}
        						}
        						
        					}else if (code.equals("2001")) {//获取数据为空
        						endlist = true;
        						setNoListText(null);
        					} else if (code.equals("1004")) {//包含数据信息
        						endlist = true;
        						// For this code the "data" entry holds a message string, shown in
        						// place of the list.
        						setNoListText((String) responseMap.get("data"));
        					} else {//获取数据错误
        						JPUtils.getInstance().showShort("数据获取错误："+info,mContext);
        					}
        				}
        			}else{
        				// A null or empty parse result on the first page hides the grid and shows
        				// the failure view; on later pages page is rolled back so the same page is
        				// asked for again.
        				if(page ==1 ){
        					mPullToRefreshView.setVisibility(View.GONE);
    	            		loadFailed("数据解析异常，技术会马上修复的",null,R.drawable.smile,false);
    					}else if(page >1 ){
    						page--;
    						JPUtils.getInstance().showShort("数据解析异常",mContext);
    					}
        			}
        			JPLog.i(TAG,"endList = "+endlist);
        			// Runs only when the body was non-empty; empty-body responses leave the end
        			// state unchanged.
        			if(endlist){
            			mPullToRefreshView.isEnd();
            		}
        		}
		        if(footerLoad){
        			mPullToRefreshView.onFooterRefreshComplete();//上拉加载结束
        		}
			}

			@Override
            public void onFailure(Throwable t, int errorNo,
                    String strMsg, View.OnClickListener listener,int img,boolean showTips) {
				JPLog.i(TAG, "onFailure strMsg = " + strMsg);	
				loadSuccessed();
				// A first-page failure replaces the caller's listener with one that retries via
				// fresh with the progress indicator.
				if(page == 1){
					mPullToRefreshView.setVisibility(View.GONE);
					noListText.setVisibility(View.GONE);
					listener = new View.OnClickListener() {
			        	@Override
			        	public void onClick(View v) {
			        		fresh(true,type);
			        	}
			        };
			        // The last argument is false on the first failure after a success and true
			        // afterwards, since isShowTips is set false here and back to true only in
			        // onSuccess.
			        super.onFailure(t, errorNo, strMsg, listener, img, isShowTips?false:true);
			        isShowTips = false;
				}else if(page > 1){//加载更多时 取消加载
					mPullToRefreshView.onFooterRefreshComplete();//上拉加载结束
					page--;
					if(JPUtils.getInstance().isNetWorkAvailable(mContext)){
						JPUtils.getInstance().showShort("加载失败，请稍后重试",mContext);
    				}else{
    					JPUtils.getInstance().showShort(R.string.network_error,mContext);
    				}
				}
            }
        });
    }
    /**
     * 初始化列表
     * @param _list
     */
    private void initListView(ArrayList<JPIntegralBean> _list){
    	// The adapter is created once with type; later first-page loads hand it the new list and
    	// redraw instead of replacing it.
    	if(adapter == null){
    		adapter = new JPIntegralItemAdapter(getActivity(), _list, type, "");
    		mGirtView.setAdapter(adapter);
    	}else{
    		adapter.setInteList(_list);
    		adapter.notifyDataSetChanged();
    	}
	}
    /**
     * 加载更多列表
     * @param list
     */
    private void addMoreList(ArrayList<JPIntegralBean> list){
    	// Nothing is appended when the list is null or no adapter exists yet.
    	if(list!=null && adapter!=null){
    		for(int i=0; i<list.size(); i++){
    			adapter.addMore(list.get(i));
    		}
    	}
    }
    
    private void setNoListText(String str){
    	mPullToRefreshView.setVisibility(View.GONE);
    	noListText.setVisibility(View.VISIBLE);
	        	// A null or empty message falls back to a default text chosen by type.
	        	if(TextUtils.isEmpty(str)){
	        		if (type == 0) {
	        			noListText.setText("兑换商品数据为空");
	    			} else {
	    				noListText.setText("抽奖商品数据为空");
	    			}
	        	}else{
	        		noListText.setText(str);
	        	}
    }

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 100 ms starts a fresh load without the progress indicator and resets the header
		// right after fresh returns.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	fresh(false,type);
                mPullToRefreshView.onHeaderRefreshComplete();//刷新完成，下拉头部复位
            }
        }, 100);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	JPLog.i(TAG, "endlist = " + endlist);
            	// Once endlist is set, pull-ups neither advance page nor send a request.
            	if(!endlist){
            		page++;
            		getData(page,type,false);
            	}
            }
        }, 100);
	}
}
