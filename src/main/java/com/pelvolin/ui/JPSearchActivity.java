/*
 * Shows a grid of categories, each built from the same index of two string arrays and a drawable
 * list. Tapping a real cell opens the list for that category, and tapping the search bar opens the
 * search result screen. Launch extras decide whether the sliding left menu or swipe-back is
 * active. These settings are reapplied on every resume, and after a launch from a push
 * notification the back press goes on to the main screen.
 */
package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.pelvolin.adapter.JPSearchGridViewAdapter;
import com.pelvolin.bean.JPClassesBean;
import com.pelvolin.ui.fragment.LeftMenuFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseMenuSwipebackActivity;
import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;

public class JPSearchActivity extends BaseMenuSwipebackActivity implements TitleBar.TitleItemClickLinstener {
	private RelativeLayout jp_search;
	private GridView jp_search_list;
	private String[] znSort;
	private String[] enSort;
	private int[] sId;
	private ArrayList<JPClassesBean> sortList;
	private boolean isShowLeftMenu = false;
	private boolean push_noti = false;
	

	/**
	 * Starts the screen without the push flag, so swipe-back and the back press behave as for a
	 * normal launch.
	 */
	public static void startSearchAct(Context mContext,boolean isShowLeftMenu){
		Intent intent = new Intent(mContext, JPSearchActivity.class);
		intent.putExtra("isShowLeftMenu", isShowLeftMenu);
		mContext.startActivity(intent);
	}
	
	/**
	 * 通过推送启动时的跳转Intent
	 * @param push_noti 是否是推送跳转启动的
	 */
	public static Intent getSearchActIntent(Context mContext,boolean push_noti,boolean isShowLeftMenu){
		Intent intent = new Intent(mContext, JPSearchActivity.class);
		intent.putExtra("isShowLeftMenu", isShowLeftMenu);
		 // Only a push launch gets the new-task flag and the push_noti extra; onCreate reads a
		 // missing extra as false.
		 if (push_noti) {  
		      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		      intent.putExtra("push_noti", push_noti);
		 }
		return intent;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_search);
        mContext = this;
        Intent intent = getIntent();
        isShowLeftMenu = intent.getBooleanExtra("isShowLeftMenu", false);
        push_noti = intent.getBooleanExtra("push_noti", false);
        init();
    }

	private void init() {
		// Icons are matched to categories by index, so this array and en_sort must have at least
		// as many entries as zn_sort, or the loop below throws ArrayIndexOutOfBoundsException.
		sId = new int[]{R.drawable.nvzhuang,R.drawable.jujia,R.drawable.muying,R.drawable.meishi,R.drawable.xiebao,R.drawable.meizhuang,R.drawable.shuma,R.drawable.wenti};
		
		jp_search = (RelativeLayout) findViewById(R.id.jp_search);
		jp_search_list =(GridView) findViewById(R.id.jp_search_list);
		znSort = getResources().getStringArray(R.array.zn_sort);
		enSort = getResources().getStringArray(R.array.en_sort);
		sortList = new ArrayList<JPClassesBean>();
		
		for( int i = 0; i < znSort.length; i++){
			JPClassesBean  classes = new JPClassesBean(enSort[i], znSort[i], sId[i]);
			sortList.add(classes);
		}
		// Adds one empty cell after the real categories; its position equals znSort.length, so the
		// click handler below ignores it.
		sortList.add(new JPClassesBean(null,null, 0));
		
		jp_search_list.setAdapter(new JPSearchGridViewAdapter(this, sortList,
				JPUtils.getInstance().getDefaultOptions()));
		
		jp_search.setOnClickListener(this);
		jp_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position<znSort.length){
					JPSortListActivity2.startSortListAct(JPSearchActivity.this,sortList.get(position));
				}
			}
		});
		
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, not once in onCreate, so the menu and swipe-back state are set
		// again each time the screen returns.
		setTitleAndMenu();
		
	}
	
	private void setTitleAndMenu(){
		// With the left menu shown, swipe-back is off and the title back button toggles the menu.
		// Otherwise swipe-back is on, except after a push launch, where back must go through
		// onBackPressed to reach the main screen.
		if(isShowLeftMenu){
			getSlidingMenu().setTouchModeAbove(1);
			setSwipeBackEnable(false);
			getTitleBar().setTitleLeftImg(true);
			((LeftMenuFragment)mFrag).reSetMoreBg();
		}else{
			getSlidingMenu().setTouchModeAbove(2);
			if(push_noti){
				setSwipeBackEnable(false);
			}else{
				setSwipeBackEnable(true);
			}
			
			getTitleBar().setTitleLeftImg(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.jp_search:
			JPSearchResultActivity.startSearchAct(this);
			break;
		}
	}

	@Override
	public void disposeTitleBarBtn(int btnID) {
		switch(btnID){
		case R.id.jp_title_back:
			if(isShowLeftMenu){
				getSlidingMenu().toggle();
			}else{
				onBackPressed();
			}
			
			break;
		}
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Resets the flag before starting the main screen, so the main screen is started only
		// once.
		if(push_noti){
			push_noti = false;
			JPMainActivity.startMainAct(this);
		}
	}
}
