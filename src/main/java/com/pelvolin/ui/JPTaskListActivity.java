/*
 * Shows a fixed list of newcomer tasks and marks which ones the user has finished, using states
 * fetched from the server. setTaskData builds the rows locally with state "0". Every resume and
 * every pull-to-refresh calls getTaskStates, and a successful response runs changeTaskStates,
 * which copies states onto the rows by task id. Row clicks open the screen for an unfinished task,
 * but only when the user is logged in and the latest state request succeeded.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvolin.adapter.JPTaskAdapter;
import com.pelvolin.bean.JPTaskBean;
import com.base.http.MapBean;
import com.pelvolin.manager.SignManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class JPTaskListActivity extends BaseActivity implements
		RefreshListView.OnRefreshListener {

	private Context  mContext;
	private ArrayList<JPTaskBean> newerlist;
	private RefreshListView newerTaskList;
	private JPTaskAdapter adapterNewer;
	private TextView task_footer;
	private View loadingView;
	/**
	 * Kept so that a new request starts only when none exists or the previous one has finished.
	 */
	private AsyncTask<Void, Void, MapBean> taskState;

	private final String page_name = "page_task";
	/**
	 * Cleared when a request starts and set only on a "1000" response, so clicks are ignored while
	 * states are unknown or stale.
	 */
	private boolean isRequest = false;// 是否请求数据
	/**
	 * Makes the full loading view appear on the first fetch only; later fetches rely on the list's
	 * refresh indicator.
	 */
	private boolean isFirst = true;// 第一次请求

	public static void startTaskListAct(Activity activity) {
		Intent in = new Intent(activity, JPTaskListActivity.class);
		activity.startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_tasklist);
		mContext = this;
		getTitleBar().showCenterText("新手任务");
		init();
		setTaskData();
	}
	
	
	private void init() {
		newerTaskList = (RefreshListView) findViewById(com.pelvolin.lib.R.id.jp_list);
		loadingView = (View) findViewById(com.pelvolin.lib.R.id.loading);
		newerTaskList.setDivider(null);
		newerTaskList.setOnRefreshListener(this);
		task_footer = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.task_footer);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				"完成所有新手任务,可额外获得100积分");
		ForegroundColorSpan redSpan = new ForegroundColorSpan(
				mContext.getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.common_app));
		// Colors characters 14 through 18, the reward amount and its unit at the end of the
		// sentence. The same styled text goes to both the list and the footer.
		builder.setSpan(redSpan, 14, 19, 0);
		newerTaskList.setTextData(builder);
		task_footer.setText(builder);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetching here lets tasks finished on other screens show as done when the user comes
		// back.
		getTaskStates();
		JPStatistParams.getInstance().setPageInfo(true,page_name, "", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPStatistParams.getInstance().setPageInfo(true,page_name, "", "");
		// Reports the page visit with the base activity's start and end times, then marks the page
		// as left.
		JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
		JPStatistParams.getInstance().setPageInfo(false,page_name, "", "");
	}

	/*********
	 * 设置所有新手任务
	 */
	public void setTaskData() {
		// The icon, id, label and reward arrays are read by the same index, so both string arrays
		// need at least four entries. Every task starts in state "0".
		newerlist = new ArrayList<JPTaskBean>(6);

		int[] nIcon = { com.pelvolin.lib.R.drawable.task_userinfo, com.pelvolin.lib.R.drawable.task_checkphone,
				com.pelvolin.lib.R.drawable.task_qqz, com.pelvolin.lib.R.drawable.task_weixin };
		String[] nTid = { "201", "206", "203", "204" };

		String[] nLabels = mContext.getResources().getStringArray(
				com.ixrevia.jiukuaiyou.ui.R.array.newer_tasklist);

		String[] nDous = mContext.getResources().getStringArray(
				com.ixrevia.jiukuaiyou.ui.R.array.newer_taskdou);

		for (int i = 0; i < nIcon.length; i++) {
			JPTaskBean bean = new JPTaskBean(nTid[i], nLabels[i], nDous[i],
					nIcon[i], "0");
			newerlist.add(bean);

		}
		if (adapterNewer == null) {
			adapterNewer = new JPTaskAdapter(mContext, newerlist, true);
			newerTaskList.setAdapter(adapterNewer);
		} else {
			adapterNewer.setTaskList(newerlist);
			adapterNewer.notifyDataSetChanged();
		}

		newerTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long rowId) {
				if (isLogin() && isRequest) {
					// The click position is one greater than the matching index in newerlist.
					int id = Integer.valueOf(newerlist.get(position - 1)
							.getTid());
					String states = newerlist.get(position - 1).getStates();

					// Each task's screen opens only while its state is "0". A task whose id was
					// missing from the server map has a null state, so its click does nothing.
					switch (id) {
					case 201:// 完善信息
						if ("0".equals(states)) {
							JPWebViewActivity
									.startWebViewAct(
											mContext,
											"http://m.shop.example/user/perfect",
											0, false, -1);
						}
						break;
					case 206:// 验证手机
						if ("0".equals(states)) {
							JPUserRegisterPhoneActivity
									.startUserRegisterPhoneAct(
											JPTaskListActivity.this,
											2);
						}
						break;
					case 203:// qq
						if ("0".equals(states)) {
							JPFollowUsActivity.startFollowUsAct(mContext,
									1);
						}
						break;
					case 204:// 微信
						if ("0".equals(states)) {
							JPFollowUsActivity.startFollowUsAct(mContext,
									2);
						}
						break;
					case 202:
						if (!JPUtils.getInstance()
								.apkIsInstall(
										JPTaskListActivity.this.mContext,
										"com.pelvolin.ui")) {
							new JPVersionCheckUtil(JPTaskListActivity.this)
									.showDownloadProgressDialog(
											"http://m.shop.example/download/zhe/android",
											"ShopApp");
						}
					}
				}

			}
		});

	}
	
	/*************
	 * 改变任务状态
	 * @param codemap
	 */
	private void changeTaskStates(HashMap<String, String> codemap){
		// Each row takes the state stored under its tid in the server map; the adapter is then
		// refreshed once for all rows.
		for (int i = 0; i < newerlist.size(); i++) {
			JPTaskBean bean = newerlist.get(i);
			JPLog.i(TAG, "codemap tid = "+bean.getTid()+" states = "+codemap.get(bean.getTid()));
			bean.setStates(codemap.get(bean.getTid()));
		}			
		adapterNewer.notifyDataSetChanged();
	}
	
	private void getTaskStates() {
		if (JPAPP.isLogin) {
			
			// Repeated resumes or refreshes while a request is running do not start a second one.
			if (taskState == null || AsyncTask.Status.FINISHED.equals(taskState.getStatus())) {
				
				if (isFirst) {
					loadingView.setVisibility(View.VISIBLE);
				}
				
				isRequest = false;
				newerTaskList.isEnd();

				taskState = SignManager.requestTaskState(new BaseCallBack() {
					
					@Override
					public void handleResponse(String code, MapBean response) {
						
						loadingView.setVisibility(View.GONE);
						isFirst = false;
						newerTaskList.onRefreshComplete();
						// A true result from handle leads to a failure toast, worded according to
						// whether the network is reachable.
						if (handle(code, response)) {
							if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
								JPUtils.getInstance().showShort("加载失败，请稍后重试",mContext);
							} else {
								JPUtils.getInstance().showShort(com.ixrevia.jiukuaiyou.ui.R.string.network_error,mContext);
							}

						} else {
							String msg = response.getMsg();
							// Only code "1000" counts as success. Any other code shows the
							// server's message and leaves the rows and isRequest unchanged.
							if ("1000".equals(code)) {
								isRequest = true;
								@SuppressWarnings("unchecked")
								HashMap<String, String> codemap = (HashMap<String, String>) response.getOfType("data");
								changeTaskStates(codemap);
								
							} else {
								JPUtils.getInstance().showShort(msg,mContext);
							}
						}

					}
				});
			}
		} else {
			// When logged out no request is made, so the refresh indicator is simply stopped.
			newerTaskList.onRefreshComplete();
		}
	}
	
	@Override
	public void onRefresh() {
		getTaskStates();
	}

}
