/*
 * Shows favorite goods as a paged, pull-to-refresh list and lets the user remove the entries the
 * adapter has collected for deletion in one call. Pages are fetched through getData, which allows
 * one request at a time. The shared ContentCallBack then fills or extends the adapter, advances
 * page and sets endlist to stop further load-more calls. onResume reloads whenever the favorite-id
 * string stored in UserPrefs differs from the last one seen. The title bar's right text toggles an
 * edit mode that reveals the bottom delete bar. With flag 1 no request is made and a login empty
 * state is shown instead.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.adapter.JPFavorAdapter;
import com.pelvolin.bean.AdapterGoodsBean;
import com.base.http.MapBean;
import com.pelvolin.manager.ZheKouManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.CallBackHelper;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.FavorUtil;
import com.pelvolin.util.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;

import java.util.List;

public class JPFavorListActivity extends BaseActivity implements
		TitleBar.TitleItemClickLinstener, PullLayout.OnRefreshListener,
		LoadListView.OnLoadListener {

	private Context mContext;

	private LoadListView mListView;

	/**
	 * Next page to request. getData sets it to 1 for a first load, and handleResponse adds one
	 * after every non-empty page, so after page 1 succeeds a load-more asks for page 2.
	 */
	private int page;

	/**
	 * Set once a page comes back short or empty. onLoad then only shows the list end instead of
	 * requesting.
	 */
	private boolean endlist = false;

	/**
	 * Last favorite-id string read from UserPrefs. It is null until the first onResume, which is
	 * how onResume tells a first load from a change check.
	 */
	private String favorIds;

	private JPFavorAdapter mFavorAdapter;

	private EntryView entry;

	private ContentLayout contentLayout;
	private ContentCallBack callBack;
	private PullToRefreshLayout mPullToRefreshLayout;

	private String favorUrl = "favorite/goods/list";

	private String page_name = "page_collection";

	private int push_noti = 0;// 是否推送消息打开应用(1为push)
	private int flag = 0;// 为1时显示登录的空状态

	/**
	 * Handle of the latest request; getData checks its status to refuse overlapping requests.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	/**
	 * True while the list is in delete-selection mode; it decides which label the title bar's
	 * right button gets when a first page arrives.
	 */
	private boolean edit_del = false;// 是否是编辑模式
	private TextView bottomDel;
	private ViewGroup bottomDelLy;

	public JPFavorListActivity() {
		super();
	}

	public static void startFavorListAct(Activity activity) {
		startFavorListAct(activity, 0, 0);
	}

	public static void startFavorListAct(Activity activity, int flag) {
		startFavorListAct(activity, 0, flag);
	}

	/**
	 * All starters funnel here and always write both extras, so onCreate reads explicit values
	 * even when both are 0.
	 */
	public static void startFavorListAct(Context context, int push_noti,
			int flag) {
		Intent intent = new Intent(context, JPFavorListActivity.class);

		intent.putExtra("push_noti", push_noti);
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}

	/**
	 * With push_noti 0 the intent carries no extras, so onCreate falls back to 0 for both flags
	 * and a null source.
	 */
	public static Intent getFavorListActIntent(Context mContext, int push_noti,
			String source) {
		Intent intent = new Intent(mContext, JPFavorListActivity.class);
		if (push_noti != 0) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push_noti", push_noti);
			intent.putExtra("source", source);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_favor_list);
		getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.favor_title);
		mContext = this;
		Intent intent = getIntent();
		push_noti = intent.getIntExtra("push_noti", 0);
		flag = intent.getIntExtra("flag", 0);
		source = intent.getStringExtra("source");
		// Swipe-back is disabled when opened from a push; onBackPressed reopens the main activity
		// in that case.
		if (push_noti > 0) {
			setSwipeBackEnable(false);
		}
		init();
	}

	private void init() {
		mListView = (LoadListView) findViewById(com.pelvolin.lib.R.id.jp_list);
		mListView.setOnLoadListener(this);
		mListView.setFooterTip(com.pelvolin.lib.R.string.refresh_bottom_text1);
		mListView.setFooterMoreTipsVisible(true,
				com.pelvolin.lib.R.string.refresh_bottom_tips1);

		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(com.pelvolin.score.R.id.mPullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);

		ViewGroup favEntry = (ViewGroup) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.user_favor_entry);
		entry = new EntryView(this, favEntry, source);
		entry.setFavorGone();
		entry.registerReceiver();

		bottomDelLy = (ViewGroup) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.favor_bottom_del_ly);
		bottomDel = (TextView) bottomDelLy.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.favor_bottom_del);
		bottomDel.setOnClickListener(this);

		contentLayout = (ContentLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.content_layout);

		// The callback must exist before any request, because getData hands it to ZheKouManager.
		initCallBack();
		ViewGroup favor_empty = (ViewGroup) View.inflate(mContext,
				com.pelvolin.lib.R.layout.base_favor_empty, null);
		TextView new_go = (TextView) favor_empty.findViewById(com.pelvolin.lib.R.id.new_go);
		new_go.setOnClickListener(this);
		contentLayout.setEmptyView(favor_empty);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

			@Override
			public void onReload() {
				getData(true, true);
			}
		});

		// In login mode the empty view's button is relabelled and the empty layer is shown at
		// once. onResume also skips loading, so the list stays empty.
		if (flag == 1) {// 显示登录
			new_go.setText(mContext.getResources().getString(com.ixrevia.jiukuaiyou.ui.R.string.go_login));
			handleEmpty();
		}
	}

	/**
	 * @param isEnable
	 *            true为可点击
	 */
	public void setBottomDelStyle(boolean isEnable) {
		// The enabled state is also the gate in onClick: while disabled, taps on the delete button
		// do nothing, so callers disable it whenever the selection is cleared.
		if (isEnable) {
			bottomDel.setEnabled(true);
			bottomDel.setBackgroundDrawable(mContext.getResources().getDrawable(
					com.ixrevia.jiukuaiyou.ui.R.drawable.common_app_btn));
		} else {
			bottomDel.setEnabled(false);
			bottomDel.setBackgroundDrawable(mContext.getResources().getDrawable(
					com.pelvolin.lib.R.drawable.common_app_grey_d9_btn));
		}
	}

	/**
	 * Activity-level empty state, used from init for login mode. It shows layer 2 and blanks the
	 * right title text. Inside initCallBack the callback's own handleEmpty shadows this name.
	 */
	public void handleEmpty() {
		contentLayout.setViewLayer(2);
		getTitleBar().setRightText(null, null, com.ixrevia.jiukuaiyou.ui.R.color.black_des);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flag != 1) {
			String favorAllGoodsIds = UserPrefs.getInstance(mContext)
					.getFavorGoodsId();

			// The first resume loads page 1 with the progress layer. Later resumes reload silently
			// only when the stored id string changed. favorIds is updated even if getData dropped
			// the call because a request was running.
			if (favorIds == null) {
				getData(true, true);
				favorIds = favorAllGoodsIds;
			} else {
				if (!favorIds.equals(favorAllGoodsIds)) {
					getData(false, true);
					favorIds = favorAllGoodsIds;
				}
			}
			JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
			entry.refreshShoppingBag();
			entry.refreshNoPayOrder();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page info is marked active before the report and cleared afterwards. Only push_noti 1
		// passes the push source.
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
		statistical.pageStatic(mContext, starttime, endtime, push_noti == 1 ? source
				: "");
		JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
		// Cleared after reporting, and onCreate reads the extra only once, so later pauses report
		// an empty source.
		source = "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.pelvolin.lib.R.id.new_go:
			// In login mode the empty-view button opens the login screen; otherwise it opens the
			// main activity with 1 and true. Either way this screen finishes.
			if (flag == 1) {
				JPUserLoginActivity.startUserLoginActivity(this);
			} else {
				JPMainActivity.startMainAct(this, 1, true);
			}
			finish();
			break;

		case com.ixrevia.jiukuaiyou.ui.R.id.favor_bottom_del:
			if (bottomDel.isEnabled()) {
				// Removes every id the adapter collected. Whatever status is reported, the
				// callback disables the button, empties the selection, refetches all favorite
				// goods through FavorUtil and reloads page 1 with progress.
				FavorUtil.getInstance().cancelFavoriteMore(mContext,
						mFavorAdapter.getDelList(), new FavorUtil.CollectCallBack() {

							@Override
							public boolean onCollectStatusChange(boolean flag,
									String message) {
								setBottomDelStyle(false);
								mFavorAdapter.clearDelList();
								FavorUtil.getInstance().getAllFavorGoods(
										JPFavorListActivity.this);
								getData(true, true);
								return false;
							}
						});
			}
			break;
		default:
			break;
		}
	}

	private void addMoreList(List<AdapterGoodsBean> list) {
		// Until the first page has created the adapter, a later page is dropped here.
		if (null != list && null != mFavorAdapter) {
			mFavorAdapter.addMore(list);
		}
	}

	private void initListView(List<AdapterGoodsBean> list) {
		// The first page creates and attaches the adapter; later first pages replace its list, so
		// refreshes reuse one adapter.
		if (null == mFavorAdapter) {
			mFavorAdapter = new JPFavorAdapter((Activity) mContext, list);
			mListView.setAdapter(mFavorAdapter);
		} else {
			mFavorAdapter.setList(list);
		}
	}

	private void initCallBack() {
		callBack = new ContentCallBack(contentLayout,
				CallBackHelper.getSignHandler()) {

			@Override
			public void handleResponse(String code, MapBean mapbean) {
				// Any response to a first-page request ends the pull indicator and blanks the
				// right title text. setTitleBarRight restores the text only when goods arrive.
				if (page == 1) {
					mPullToRefreshLayout.onRefreshComplete();
					getTitleBar().setRightText(null, null, com.ixrevia.jiukuaiyou.ui.R.color.black_des);
				}
				// handle() returning true means the base callback already dealt with the response,
				// so none of the list logic runs.
				if (handle(code, mapbean)) {
					return;
				}

				if ("1000".equals(code)) {
					List<AdapterGoodsBean> goodList = (List<AdapterGoodsBean>) mapbean.getOfType(
							"goods");
					if (goodList != null && !goodList.isEmpty()) {
						contentLayout
								.setViewLayer(1);
						if (page == 1) {
							mListView.unEnd();
							setSwitchLayer(false);
							initListView(goodList);
							mFavorAdapter.clearDelList();
							setBottomDelStyle(false);
							// A first page of fewer than 10 items is taken as the whole list; for
							// example, 7 goods set endlist and the footer shows the end right
							// away.
							if (goodList.size() < 10) {
								endlist = true;
							}
							// Shows the edit label when not editing, and the cancel label while
							// editing.
							setTitleBarRight(edit_del ? false : true);
						} else if (page > 1) {
							addMoreList(goodList);
						}
						// Advanced only when goods arrived, so page always names the next
						// unfetched page.
						page += 1;
					} else {
						// nodata
						if (page > 1) {
							// An empty load-more page ends the list; an empty first page shows the
							// empty state.
							endlist = true;
						} else {
							handleEmpty();
						}
					}

				} else if ("2002".equals(code)) {
					// nodata
					handleEmpty();
				} else {
					// Any other code goes to the callback's error handling.
					handleError();
				}
				if (endlist) {
					mListView.isEnd();
				}

			}

			// Both "1000" with no goods on page 1 and "2002" land here. It marks the list ended
			// and hides the delete bar and right title button before the base empty handling runs.
			@Override
			public void handleEmpty() {
				setSwitchLayer(true);
				endlist = true;
				bottomDelLy.setVisibility(View.GONE);
				getTitleBar().setRightBtnVisi(false);
				super.handleEmpty();
			}
		};
	}

	private void getData(boolean isShowProgress, boolean isFirst) {

		// Only one request runs at a time. A call made while one is running is dropped entirely,
		// including the page reset, so a refresh during a load-more only ends the pull indicator.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
			if (isShowProgress)
				contentLayout.setViewLayer(0);
			if (isFirst) {
				page = 1;
				endlist = false;
			}
			task = ZheKouManager.requestFavorData(favorUrl, page, callBack);
		} else if (isFirst) {
			mPullToRefreshLayout.onRefreshComplete();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		entry.unregisterReceiver();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (push_noti > 0) {
			JPMainActivity.startMainAct(JPFavorListActivity.this);
		}
		finish();
	}

	@Override
	public void disposeTitleBarBtn(int id) {
		// Acts only once an adapter exists, that is, after a first page loaded. Entering edit mode
		// hides the entry view and back button and shows the delete bar. Leaving restores them and
		// drops any selection, so the delete button is disabled again. The adapter is then told
		// the mode and redrawn.
		switch (id) {
		case com.pelvolin.score.R.id.jp_title_right_text:
			if (null != mFavorAdapter) {
				edit_del = !edit_del;
				setTitleBarRight(!edit_del);
				if (edit_del) {
					entry.dismiss();
					getTitleBar().setBackBtn(false);
					bottomDelLy.setVisibility(View.VISIBLE);
				} else {
					entry.show();
					getTitleBar().setBackBtn(true);
					bottomDelLy.setVisibility(View.GONE);
					mFavorAdapter.clearDelList();
					setBottomDelStyle(false);
				}
				mFavorAdapter.setDel(edit_del);
				mFavorAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	private void setTitleBarRight(boolean isEdit) {
		// True shows the fav_edit label and false the cancel label, both in the same colour.
		if (isEdit) {
			getTitleBar().setRightText(
					getResources().getString(com.ixrevia.jiukuaiyou.ui.R.string.fav_edit), null,
					getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des));
		} else {
			getTitleBar().setRightText(
					getResources().getString(com.ixrevia.jiukuaiyou.ui.R.string.cancel), null,
					getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des));
		}
	}

	@Override
	public void onLoad() {
		// Load-more requests the next page without the progress layer; after the end it only
		// re-shows the end footer.
		if (!endlist)
			getData(false, false);
		else
			mListView.isEnd();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page 1 without the progress layer; if a request is running,
		// getData just ends the indicator.
		getData(false, true);
	}

}
