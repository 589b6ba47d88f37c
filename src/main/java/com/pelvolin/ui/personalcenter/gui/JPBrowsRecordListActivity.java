/*
 * Shows the browsing history read from the object cache under the key browseRecord, in reverse of
 * its stored order. When the history is empty, an empty-state panel replaces the list and the
 * clear-all title button is hidden. onCreate wires the views in init, fills the list in initData,
 * then overlays a shopping-bag entry view whose receiver is registered there and unregistered in
 * onDestroy. Clearing empties the cached list, saves it back and re-runs initData, which switches
 * the screen to the empty state.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.base.http.ObjectCache;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodslist.helper.ActivityExitHelper;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.gui.GoodsListAdapter;
import com.pelvolin.ui.orderpay.manager.EntryShopingBagManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.EntryView;
import com.pelvolin.view.RefreshListView;

import java.util.Collections;
import java.util.List;

/**
 * 我的--浏览记录
 */
public class JPBrowsRecordListActivity extends SwipeBackActivity implements
		TitleBar.TitleBarBtnListener {

	Context mContext;

	private RefreshListView mListView;
	private GoodsListAdapter adapter;// 适配器
	private LinearLayout noBrowsRecoredView;
	private Button goHome;
	List<AdapterGoodsBean> browsList;// 浏览记录列表

	private EntryShopingBagManager entry;

	/**
	 * Starts the activity by its fully qualified class name through Controller, not with an Intent
	 * built from the argument.
	 */
	public static void startBrowsRecordAct(Activity context) {
		Controller.startActivityByName("com.pelvolin.ui.personalcenter.gui.JPBrowsRecordListActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jp_brows_record_list);

		getTitleBar().setTitle(R.string.brows_record_title);

		mContext = this;
		init();
		initData();
		// Runs after setContentView, so the inflated overlay is added above the layout set there.
		addShopingBagView();
	}
	
	private void addShopingBagView() {
		View viewBag = LayoutInflater.from(this).inflate(
				R.layout.jp_entry_layout, null);
		EntryView entryView = (EntryView) viewBag
				.findViewById(R.id.user_favor_entry);
		entry = new EntryShopingBagManager(this, entryView);
		entry.registerReceiver();
		addContentView(viewBag, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private final String page_name = "page_scan";

	@Override
	protected void onPageStart() {
		super.onPageStart();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "");
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		JPStatistParams.getInstance().setPageInfo(true, page_name, "");
		// Page info is set with true before StatisticAgent.onPage and with false after it,
		// bracketing the report under page_scan.
		StatisticAgent.onPage(starttime, endtime);
		JPStatistParams.getInstance().setPageInfo(false, page_name, "");
	}

	@SuppressWarnings("deprecation")
	private void init() {
		getTitleBar().showRightText(
				mContext.getResources().getString(R.string.cleal_all),null,
				getResources().getColor(R.color.black_des));
		mListView = (RefreshListView) findViewById(R.id.jp_list);
		noBrowsRecoredView = (LinearLayout) findViewById(R.id.jp_brows_ll_nobrows);
		goHome = (Button)findViewById(R.id.jp_brows_go_home);
		goHome.setOnClickListener(this);
	}

	final void initData() {

		// An unchecked cast: whatever is stored under browseRecord is taken to be a list of
		// AdapterGoodsBean.
		browsList = (List<AdapterGoodsBean>) ObjectCache
				.read("browseRecord");

		if (!Utils.getInstance().isEmpty(browsList)) {

			// The list is reversed in place before it reaches the adapter, so rows appear in the
			// opposite order to how they were stored.
			Collections.reverse(browsList);
			// The adapter is built only once. Later calls, such as the one after clearing, hand it
			// the newly read list instead.
			if (adapter == null) {

				adapter = new GoodsListAdapter((Activity) mContext, browsList);
				adapter.setBrowserRecordList(true);
				mListView.setDividerHeight(0);
				mListView.setAdapter(adapter);

			} else {
				adapter.setList(browsList);
			}

			mListView.isEnd();

		} else {

			// With no records, the list is hidden, the empty panel is shown and the clear-all
			// button is removed, since there is nothing to clear.
			mListView.setVisibility(View.GONE);
			noBrowsRecoredView.setVisibility(View.VISIBLE);
			getTitleBar().setRightVisible(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.jp_brows_go_home:
			// Opens the main screen and finishes this one, so Back does not return to this history
			// screen.
			ActivityExitHelper.jumpToMain(mContext, 1);
			finish();
			break;
			
		default:
			break;

		}
	}


	@Override
	public void disposeTitleBarBtn(int c_id) {
		// Only the right title text opens the confirmation dialog; other title buttons are
		// ignored.
		if(R.id.jp_title_right_text == c_id){
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			  builder.setTitleVisible(false).setMessage(R.string.sure_clear_brows)
			  .setPositiveButton(R.string.cleal_all,
			    new android.content.DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog,
			       int which) {
			    	 // If no list was loaded, confirming does nothing, not even the toast.
			    	 if (browsList != null) {

			    		 browsList.clear();
			    		 // The emptied list is saved back under the same key so the history stays
			    		 // cleared when the screen reopens. initData then rereads the list and
			    		 // shows the empty state.
			    		 ObjectCache.save(
			    				 "browseRecord",
			    				 browsList);
			    		 
			    		 initData();
			    		 
			    		 JPUtils.getInstance().showShort("删除成功",mContext);
			    	 }

			     }
			    })
			  .setNegativeButton(R.string.cancel,
			    new android.content.DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog,
			       int which) {
			      dialog.dismiss();
			     }
			    });
			  
			  CustomDialog mCustomDialog = builder.create();
			  // Tapping outside the dialog dismisses it without clearing anything.
			  mCustomDialog.setCanceledOnTouchOutside(true);
			  mCustomDialog.show(); 
		}
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in addShopingBagView. entry is only assigned there, so this
		// relies on onCreate having completed.
		entry.unregisterReceiver();
	}

	@Override
	public void onBackPressed() {
		// When push_noti is positive, the main activity is started before the normal back handling
		// finishes this screen.
		if(push_noti>0){
			ControllerUtil.startMainActivity();
		}
		super.onBackPressed();
	}
	
}
