/*
 * Shows a paged list of recommended apps and leaves out apps already installed on the device.
 * onResume resets to page 1 and fetches the list. The scroll listener moves to the next page when
 * the bottom is reached. page, isFreshing and endlist are shared by the listener, the fetch and
 * the response callback. Each resume also calls initData. For a logged-in user, initData sends the
 * stored recommended apps that are now installed to SignManager. scoreCallBack then shows toasts,
 * adds the awarded points to JPAPP.points, saves them through UserPrefs and removes the reported
 * apps from JPDBManager.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.adapter.JPAppRecoAdapter;
import com.pelvolin.bean.JPRecommendApp;
import com.base.http.MapBean;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.manager.SignManager;
import com.pelvolin.manager.UserManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.CustomToast;
import com.base.ib.view.JPListView;
import com.base.ib.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐
 */
public class JPAppRecoActivity extends BaseActivity {
	private MyScrollView scroll;
	private ContentLayout contentLayout;
	private JPListView appRecoList;
	private TextView appFailed;
	private JPAppRecoAdapter adapterApp;
	/**
	 * isFreshing is set when a list request starts and cleared on a "1000" response. endlist stops
	 * further paging.
	 */
	private boolean isFreshing, endlist;
	/**
	 * Counting starts at 1. Page 1 replaces the adapter, and any higher page appends to it.
	 */
	private int page = 1;
	private JPDBManager manager;

	private ContentCallBack callBack;
	private CallBack<MapBean> scoreCallBack;

	/**
	 * Each task allows at most one request in flight, checked by its status.
	 */
	private AsyncTask<Void, Void, MapBean> task, scoreTask;

	public static void startAppRecAct(Activity activity) {
		Intent intent = new Intent(activity, JPAppRecoActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_app_reco_list);
		getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.app_recommend);
		manager = JPDBManager.getInstance();
		initView();
	}

	/*** 初始化View ***/
	private void initView() {
		scroll = (MyScrollView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_apprec_scroll);
		contentLayout = (ContentLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_apprecommedView);
		appRecoList = (JPListView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_app_list);
		appFailed = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_appFailed);

		appRecoList.setDivider(null);
		appFailed.setVisibility(View.GONE);

		appFailed.setOnClickListener(this);
		page = 1;
		endlist = false;
		isFreshing = false;
		// The same view is used for both the empty state and the server-error state.
		ViewGroup app_empty = (ViewGroup) View.inflate(mContext, com.pelvolin.lib.R.layout.base_apprec_empty, null);
		contentLayout.setEmptyView(app_empty);
		contentLayout.setServerErrorView(app_empty);

		scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// Example: height 800, content 2000 and scrollY 1200 give 1200+800 = 2000, so the
				// next page loads. Content of 600 at scrollY 0 also loads more, because 800 > 600.
				int height = scroll.getHeight();
				int scrollViewMeasuredHeight = scroll.getChildAt(0).getMeasuredHeight();
				// 滑到底部且还有更多数据时加载下一页
				if ((scrollY + height == scrollViewMeasuredHeight || (scrollY == 0 && height > scrollViewMeasuredHeight)) &&
						!isFreshing && !endlist) {
					page++;
					getAppRecData(false);
				}
			}
		});

		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				// A reload requests the current page without showing the progress layer.
				getAppRecData(false);
			}
		});
		initScoreCallBack();
		initCallBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts again from page 1, so the first response rebuilds the adapter.
		page = 1;
		endlist = false;
		getAppRecData(true);
		initData();
	}

	public void initData() {
		List<JPRecommendApp> list = manager.getRecommendApps();
		List<JPRecommendApp> installedAppList = new ArrayList<JPRecommendApp>();
		// Points are sought only for a logged-in user who has stored recommended apps.
		if (JPAPP.isLogin && !JPUtils.getInstance().isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				JPRecommendApp app = list.get(i);
				if (app != null && !TextUtils.isEmpty(app.getPkgname())) {
					if (JPUtils.getInstance().apkIsInstall(mContext, app.getPkgname())) {
						installedAppList.add(app);
					}
				}
			}
			addScore(installedAppList);
		}
	}

	/*** 初始化CallBack ***/
	private void initCallBack() {
		callBack = new ContentCallBack(contentLayout) {
			@Override
			public void handleResponse(String code, MapBean response) {
				// The method returns early when handleHttpCode returns true.
				if (handleHttpCode()) return;
				if ("1000".equals(code)) {
					// Layer 1 is used on success; getAppRecData sets layer 0 for progress and
					// handleEmpty sets layer 2.
					contentLayout.setViewLayer(1);
					isFreshing = false;
					ArrayList<JPRecommendApp> list = (ArrayList<JPRecommendApp>) response.getOfType("applist");
					if (!JPUtils.getInstance().isEmpty(list)) {
						appFailed.setVisibility(View.GONE);
						// A page with fewer than 10 items is treated as the last one. For example,
						// 7 items set endlist.
						if (list.size() < 10) {
							endlist = true;
						}
						if (page == 1) {
							initAppRecomView(list);
						} else if (page > 1) {
							addMoreAppList(list);
							if (adapterApp != null) {
								adapterApp.notifyDataSetChanged();
							}
						}
					} else {
						endlist = true;
						if (page == 1) {
							handleEmpty();
						}
					}
				} else if ("2002".equals(code)) {
					endlist = true;
					if (page == 1) {
						handleEmpty();
					}
				} else if ("2001".equals(response.getCode())) {
					// 无数据
					endlist = true;
					if (page == 1) {
						handleEmpty();
					} else {
						// On a later page, the message shows in appFailed, and tapping it retries
						// through onClick.
						setAppFailedText(response.getMsg());
					}
				} else {
					endlist = true;
					if (page == 1) {
						handleEmpty();
					} else {
						setAppFailedText("数据请求失败\n点击刷新");
					}
				}
			}

			@Override
			public void handleEmpty() {
				// Inside this callback, handleEmpty() calls resolve to this override, which defers
				// to ContentCallBack rather than to the activity's handleEmpty.
				super.handleEmpty();
			}
		};

	}

	/**
	 * initAppRecomView calls this when no uninstalled app is left on page 1.
	 */
	public void handleEmpty() {
		endlist = true;
		contentLayout.setViewLayer(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.ixrevia.jiukuaiyou.ui.R.id.jp_appFailed:
				getAppRecData(false);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (adapterApp != null) {
			// The adapter's downloads and the list request are cancelled before the screen closes.
			adapterApp.cancleDownTask();
		}
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		super.onBackPressed();
	}

	public void initScoreCallBack() {
		scoreCallBack = new CallBack<MapBean>() {
			@Override
			public void callBack(MapBean response) {
				// Each entry in "list" carries its own code and the JPRecommendApp it refers to
				// under "app".
				List<MapBean> beans = (List<MapBean>) response.getOfType("list");
				if (!JPUtils.getInstance().isEmpty(beans)) {
					int point = 0;
					for (int i = 0; i < beans.size(); i++) {
						MapBean bean = beans.get(i);
						JPRecommendApp app = (JPRecommendApp) bean.getOfType("app");
						// Any non-empty code removes the app from the database, whether or not
						// points were awarded. An empty code keeps the app, so it is sent again on
						// the next resume.
						if (!TextUtils.isEmpty(bean.getCode())) {
							if ("1000".equals(bean.getCode())) {
								CustomToast.getInstance(JPAppRecoActivity.this)
										.showToast(app.getDisplayname() + "安装成功！",
												"积分+" + app.getPoint() + "请查收", 5000L);
								point += app.getPoint();
							} else {
								if (!TextUtils.isEmpty(bean.getMsg()))
									JPUtils.getInstance().showShort(bean.getMsg(), mContext);
								else
									JPUtils.getInstance().showShort("加分失败，请稍后重试", mContext);
							}
							manager.deleteRecommendApp(app);
						} else {
							JPUtils.getInstance().showShort("加分失败，请稍后重试", mContext);
						}
					}

					// Points are stored as a string. For example, "120" plus 30 gives "150". If
					// parsing fails, the points stay unchanged and nothing is saved.
					try {
						JPAPP.points  = String.valueOf(Integer
								.parseInt(JPAPP.points) + point);
						UserPrefs.getInstance(getApplicationContext()).setJDcount(
								JPAPP.points);
					} catch (NumberFormatException e) {
					}
				}
			}
		};
	}

	/*** 推荐应用加分 ***/
	private void addScore(List<JPRecommendApp> installedAppList) {
		// Nothing is sent when the list is empty or an earlier score request is still running.
		if (!JPUtils.getInstance().isEmpty(installedAppList) &&
				(scoreTask == null || AsyncTask.Status.FINISHED.equals(scoreTask
				.getStatus()))) {
			scoreTask = SignManager.requestAddScore(scoreCallBack, installedAppList);
		}
	}

	/*** 应用推荐列表请求服务器 ***/
	private void getAppRecData(boolean isShowProgress) {
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			isFreshing = true;
			if (isShowProgress) {
				contentLayout.setViewLayer(0);
			}
			task = UserManager.getInstance().requestAppListData(page, callBack);
		}
	}

	/*** 请求数据错误提示 **/
	private void setAppFailedText(String text) {
		appFailed.setVisibility(View.VISIBLE);
		appFailed.setText(text);
	}

	/*** 初始化应用推荐View ***/
	private void initAppRecomView(ArrayList<JPRecommendApp> appList) {
		JPRecommendApp app = null;

		// The loop walks backward so that remove(i) never shifts items it has not yet visited.
		for (int i = appList.size() - 1; i >= 0; i--) {
			app = appList.get(i);
			if (JPUtils.getInstance().apkIsInstall(mContext, app.getPkgname())) {
				appList.remove(i);
			}
		}
		// app stays null only when the incoming list was empty. A size of 0 means every app was
		// already installed.
		if (null ==app ||appList.size() == 0) {
			handleEmpty();
		} else {
			adapterApp = new JPAppRecoAdapter(this, appList);
			appRecoList.setAdapter(adapterApp);
		}
	}

	/*** 添加更多应用 ***/
	private void addMoreAppList(ArrayList<JPRecommendApp> list) {
		// Appends only when a page-1 adapter exists and skips installed apps. The caller refreshes
		// the adapter afterwards.
		if (list != null && adapterApp != null) {
			JPRecommendApp app = null;
			for (int i = 0; i < list.size(); i++) {
				app = list.get(i);
				if (!JPUtils.getInstance().apkIsInstall(mContext, app.getPkgname())) {
					adapterApp.addMore(app);
				}
			}
		}
	}
}
