/*
 * Shows the user's messages in a paged pull-to-refresh list and lets them delete a selection.
 * Pages are fetched through ReadCountMessageManager into one shared callback. The fields page and
 * endlist track the paging state: page 1 replaces the list, later pages are appended, and a short
 * or empty result ends paging. A long press switches to edit mode, where taps toggle checks and
 * the title bar's right text deletes the checked messages by their mids. After a successful delete
 * the list reloads from page 1 and returns to list mode, while cancel or back in edit mode clears
 * the checks instead of leaving.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPMessageAdapter;
import com.pelvolin.ui.personalcenter.bean.JPMessageBean;
import com.base.http.MapBean;
import com.pelvolin.manager.ReadCountMessageManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class JPMyMessageActivity extends BaseActivity implements View.OnClickListener,TitleBar.TitleItemClickLinstener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener
,RefreshListView.OnRefreshListener,RefreshListView.OnLoadListener{
	private JPMessageAdapter mAdapter;
	private final String page_name = "page_message";
	//创建分页加载的基本变量
	private int page; //当前的页数
	/**
	 * Once true, onLoad stops requesting further pages. It is set by a short first page, an empty
	 * later page, or an empty or failed first result.
	 */
	private boolean endlist=false; //是否滚动到底部
	private RefreshListView mListView;
	private ContentLayout content_layout;
	private AsyncTask<Void,Void,MapBean> task;
	private ContentCallBack callBack,delCallBack;
	private RelativeLayout llMessageSelect;
	private TextView tvCancel,tvSelectNumber,tvSelectAll;
	/**
	 * The data shown on screen. initList replaces it with the first page's list object, the same
	 * object handed to the adapter, and all selection counting runs over it.
	 */
	private List<JPMessageBean> list = new ArrayList<JPMessageBean>();
	/**
	 * In list mode a tap opens the message. In edit mode a tap toggles its check and refresh and
	 * load-more are disabled.
	 */
	enum DISPLAYMODE{list , edit};
	private List<JPMessageBean> Dellist = new ArrayList<JPMessageBean>();
	private AsyncTask<Void,Void,MapBean> delTask;
	private DISPLAYMODE mode = DISPLAYMODE.list;// 显示模式切换管理
	public static void startMyMessageAct(Activity activity){
		Intent intent = new Intent(activity,JPMyMessageActivity.class);
		// Started for a result with request code 0.
		activity.startActivityForResult(intent,0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.pelvolin.lib.R.layout.jp_message_list);
        initView(); //初始化View 视图
        // The first load shows the loading layer and resets paging to page 1.
        getMessageList(true,true); //得到信息列表
	}
	
	/**
	 * 初始化view
	 */
	public void initView(){
		getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.my_message);
		mListView = (RefreshListView) findViewById(com.pelvolin.lib.R.id.message_list);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		llMessageSelect = (RelativeLayout) findViewById(com.pelvolin.lib.R.id.jp_message_rldelete);
		tvCancel = (TextView) findViewById(com.pelvolin.lib.R.id.jp_message_tvcancel);
		tvSelectNumber = (TextView) findViewById(com.pelvolin.lib.R.id.jp_message_tvselect_number);
		tvSelectAll = (TextView) findViewById(com.pelvolin.lib.R.id.jp_message_tvselect_all);
		tvCancel.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		content_layout = (ContentLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.content_layout);
		initCallBack();
		initDelCallBack();
		content_layout.getEmptyMainView().setCompoundDrawablesWithIntrinsicBounds(0, com.pelvolin.lib.R.drawable.icon_nomessage, 0, 0);
		content_layout.getEmptyTipsView().setVisibility(View.GONE);
		content_layout.setOnReloadListener(new ContentLayout.OnReloadListener(){
			@Override
			public void onReload() {
				getMessageList(true, true);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
		JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
		JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case com.pelvolin.lib.R.id.jp_message_tvcancel:
			if(mode==DISPLAYMODE.edit){
				cancleAllData();
				changeMode(DISPLAYMODE.list);
			}
			break;
		case com.pelvolin.lib.R.id.jp_message_tvselect_all:
			// Which action runs depends on the current label, select all ("全选") or deselect all
			// ("全不选"), so the label must track the check state; changeSelectState keeps it in sync
			// too.
			if(tvSelectAll.getText().toString().trim().equals("全选")){
				selectAllData();
				tvSelectAll.setText("全不选");
			}else{
				cancleAllData();
				tvSelectAll.setText("全选");
			}
			break;
		}
	}
	/**
	 * 全选
	 */
	private void selectAllData() {
		for (JPMessageBean bean: list) {
			bean.setChecked(true);
		}
		setSelectNumber();
		mAdapter.notifyDataSetChanged();
	}
	
	public void setSelectNumber(){
		// The delete action in the title bar is clickable only while at least one message is
		// checked.
		if(getSelectNumber()==0){
			getTitleBar().setRightTextColor(getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des));
			getTitleBar().setRightTextClickable(false);
		}else{
			getTitleBar().setRightTextColor(getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des));
			getTitleBar().setRightTextClickable(true);
		}
		tvSelectNumber.setText("已选择"+getSelectNumber()+"项");
	}
	
	/**
	 * 选中消息的个数
	 */
	private int getSelectNumber(){
		int _num = 0;
		for (JPMessageBean bean : list) {
			if(bean.isChecked())
				_num ++;
		}
		return _num;
	}
	/**
	 * 取消全选
	 */
	private void cancleAllData() {
		for (JPMessageBean bean: list) {
			bean.setChecked(false);
		}
		setSelectNumber();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 创建分页加载的回调
	 */
	private void initCallBack(){
		callBack = new ContentCallBack(content_layout){
            @Override
            public void handleResponse(String code, MapBean response) {
                // Ends the list view's loading state for every response, before any early return.
                mListView.onComplete();
                // If the inherited HTTP check has already dealt with this response, nothing else
                // runs.
                if (handleHttpCode()) {
                    return;
                }
                if(!TextUtils.isEmpty(code)){
                    if ("1000".equals(code)) {
                        content_layout.setViewLayer(1);
                        // This page's items; the local name hides the field until initList assigns
                        // it.
                        List<JPMessageBean> list = (List<JPMessageBean>) response.getOfType("data");
                        if(!Utils.getInstance().isEmpty(list)){
                        	// Page 1 replaces the content. A first page with fewer than 10 items,
                        	// for example 7, sets endlist, so no request for page 2 is made.
                        	if (page == 1) {
                        		mListView.onRefreshComplete();
                                //非加载模式
                                if (!Utils.getInstance().isEmpty(list)) {
                                	initList(list);
                                    if (list.size() < 10)   //加载全部页面
                                        endlist = true;
                                }
                            } else if (page > 1) {
                                //加载
                            	addMoreList(list);
                                if (mAdapter != null)
                                    mAdapter.notifyDataSetChanged();
                            }
                        	 setSwitchLayer(false); //设置逻辑分支
                        	//页数加1
                             page++;
                        }else if (page > 1) {
                        	endlist = true;
                        }else{
                        	handleEmpty();
                        }
                    }else{
                    	handleEmpty();
                    }
                }else{
                    //空数据错误 handleError
                    handleError();
                }
                // After every response, tells the list view it has reached the end whenever
                // endlist is set.
                if (endlist) {
                    mListView.isEnd();
                }
            }

            @Override
            public void handleEmpty() {
            	// The empty case also ends paging, then replaces the empty text with the
            	// no-messages string.
            	endlist = true;
                super.handleEmpty();
                content_layout.getEmptyMainView().setText(com.pelvolin.lib.R.string.nomessage);
            }
        };
	}
	
	/**
	 * 获取消息列表
	 * @param isShowProgress
	 * @param isRefresh
	 */
	private void getMessageList(boolean isShowProgress, boolean isRefresh){
		  // At most one list request runs at a time; a refresh or load-more while one is running
		  // is dropped.
		  if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
              if (isShowProgress) { //是否显示进度条
                  content_layout.setViewLayer(0);
              }
              // A refresh restarts from page 1 and clears endlist; otherwise the current page
              // value is requested as the next page.
              if (isRefresh) { //页数初始化
                  page = 1;
                  endlist = false;
              }
              //发起http请求
              task = ReadCountMessageManager.getInstance().requestMessageListData(callBack, JPAPP.uid, page);
          }
	}
	
	public void initDelCallBack(){
		delCallBack = new ContentCallBack(content_layout){
            @Override
            public void handleResponse(String code, MapBean response) {
            	// Hides the loading overlay that delMessages showed.
            	content_layout.getLoadingView().setVisibility(View.GONE);
            	// On success, reloads from page 1 and leaves edit mode. Otherwise it shows the
            	// server message if there is one, else a network-unavailable notice when offline,
            	// else a generic failure message.
            	if("1000".equals(code)){
            		JPUtils.getInstance().showShort("删除消息成功", mContext);
            		getMessageList(true, true);
            		changeMode(DISPLAYMODE.list);
            	}else if(!TextUtils.isEmpty(response.getMsg())){
            		JPUtils.getInstance().showShort(response.getMsg(), mContext);
            	}else if(!JPUtils.getInstance().isNetWorkAvailable(mContext)){
            		JPUtils.getInstance().showShort(com.ixrevia.jiukuaiyou.ui.R.string.refresh_network_invalidate, mContext);
            	}else{
            		JPUtils.getInstance().showShort("删除失败", mContext);
            	}
            }
        };
	}
	
	public void delMessages(String ids){
		 // A delete request is ignored while another one is still running.
		 if (delTask == null || AsyncTask.Status.FINISHED.equals(delTask.getStatus())) {
             content_layout.getLoadingView().setVisibility(View.VISIBLE);
             delTask = ReadCountMessageManager.getInstance().requestDelMessage(delCallBack, ids);
         }
	}
	
	/**
	 * 初始化list页面
	 * @param list 页面初始化list
	 */
	private void initList(List<JPMessageBean> list){
		// From here the field points at the server's list, which the adapter also holds.
		this.list = list;
		if (mAdapter == null) {
            mAdapter = new JPMessageAdapter(this,list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
            // After a refresh replaces the data, the list scrolls back to the top.
            mListView.setSelection(0); // 置顶
        }
	}
	
	
	@Override
	public void disposeTitleBarBtn(int resId) {
		switch (resId) {
		case com.pelvolin.score.R.id.jp_title_right_text:
			// The ids string puts a comma after each checked mid, so mids 12 and 15 give "12,15,"
			// with a trailing comma.
			if(getSelectNumber()>0){
				StringBuffer sb = new StringBuffer();
				for (JPMessageBean bean : list) {
					if(bean.isChecked()){
						sb.append(bean.getMid());
						sb.append(",");
						Dellist.add(bean);
					}
				}	
				delMessages(sb.toString());
			}
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, back clears the checks and returns to list mode, and the key is consumed
		// so the activity stays open.
		if(keyCode==KeyEvent.KEYCODE_BACK && mode==DISPLAYMODE.edit){
			cancleAllData();
			changeMode(DISPLAYMODE.list);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		if (mode == DISPLAYMODE.edit) {
			// List positions are one ahead of adapter indexes, so position 1 maps to item 0.
			JPMessageBean bean = (JPMessageBean) mAdapter.getItem(position-1);
			changeSelectState(bean);
		}else{
			// A long press in list mode checks the pressed message and then enters edit mode.
			JPMessageBean bean = (JPMessageBean) mAdapter.getItem(position-1);
			changeSelectState(bean);
			changeMode(DISPLAYMODE.edit);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JPMessageBean bean = (JPMessageBean) mAdapter.getItem(position-1);
		if (mode == DISPLAYMODE.edit) {
			changeSelectState(bean);
		}else{
			// In list mode, opens the message's jump URL and marks it read locally; the adapter
			// redraw that shows the read state runs 2000 ms later.
			JPWebViewActivity.startWebViewAct(mContext, bean.getJumpURL(),0,false,-1);
			bean.setIsRead("1");
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			}, 2000);
		}
	}
	

	public void changeSelectState(JPMessageBean bean) {
		bean.setChecked(!bean.isChecked());
		// The label switches to deselect all only when every message is checked, for example 3 of
		// 3; otherwise it shows select all.
		if(getSelectNumber()==list.size()){
			tvSelectAll.setText("全不选");
		}else{
			tvSelectAll.setText("全选");
		}
		mAdapter.notifyDataSetChanged();
		setSelectNumber();
	}
	
	/***
	 * 修改显示模式
	 * 
	 * @param mode
	 */
	private void changeMode(DISPLAYMODE mode) {
		this.mode = mode;
		if (mode == DISPLAYMODE.edit) {
			llMessageSelect.setVisibility(View.VISIBLE);
			// The bar consumes all its touch events, so touches on it do nothing besides its own
			// buttons' clicks.
			llMessageSelect.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			getTitleBar().setRightText(mContext.getResources().getString(com.pelvolin.lib.R.string.fav_edit_del), null,getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des));
			// Refresh and load-more are turned off while selecting and turned back on when
			// returning to list mode.
			mListView.setIsOnRefresh(false);
			mListView.setIsOnLoad(false);
			mAdapter.setShow(true);
			mAdapter.notifyDataSetChanged();
		} else {
			mListView.setIsOnRefresh(true);
			mListView.setIsOnLoad(true);
			llMessageSelect.setVisibility(View.GONE);
			getTitleBar().setRightTextVisi(false);
			mAdapter.setShow(false);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoad() {
		// Fetches the next page only when more pages remain and list mode is active; otherwise it
		// just ends the list view's load indicator.
		if (!endlist && mode!=DISPLAYMODE.edit) {
			getMessageList(false, false);
		}else{
			mListView.onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh is ignored while in edit mode.
		if (mode!=DISPLAYMODE.edit)
		getMessageList(false, true);
	}
	
	/**
	 * 增加更多的信息
	 * @param list
	 */
	private void addMoreList(List<JPMessageBean> list) {
        // Does nothing when there is no data or no adapter yet; otherwise each item is appended
        // through the adapter.
        if (list == null || mAdapter == null)
            return;
        for (int i = 0; i < list.size(); i++) {
        	mAdapter.addMore(list.get(i));
        }
    }
	
	/**
	 * toast 请求错误 Toast
	 */
	protected void showCommonFailureToast(){
		// Chooses between a retry message and a network-error message depending on whether a
		// network is available.
		if (JPUtils.getInstance().isNetWorkAvailable(mContext))
            JPUtils.getInstance().showShort("加载失败，请稍后重试", mContext);
        else
            JPUtils.getInstance().showShort(com.ixrevia.jiukuaiyou.ui.R.string.network_error, mContext);
	}
	
}
