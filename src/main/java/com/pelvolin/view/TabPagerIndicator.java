/*
 * Builds a row of equal-width tabs from an array of titles and keeps the highlighted tab in step
 * with a ViewPager. setTitles must run first: it creates the tabs, selects tab 0 and makes this
 * view the pager's page-change listener. A tab click reports to OnVPICommonListener and, for a tab
 * other than the current one, asks the pager to change page. The pager's onPageSelected then
 * records the position, notifies the listeners and restyles every tab. Page events are also passed
 * on to any listener set through setOnPageChangeListener.
 */
package com.pelvolin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.R;

/**
 * 自定义组合View，viewpager标题
 */
public class TabPagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private OnVPICommonListener mOnVPICommonListener;
	private LinearLayout tabLy;
	/**
	 * Number of tabs, equal to the length of the titles array; the styling loops and the choice of
	 * left, middle and right backgrounds depend on it.
	 */
	private int tabLength;

	private RelativeLayout[] tabs;
	private String[] tabTexts;

	/**
	 * Receives the forwarded page events, since this view takes the pager's own listener slot.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener;
	private ViewPager viewPager;
	/**
	 * Position of the highlighted tab, updated only in onPageSelected.
	 */
	private int currTabPosition;
	
	/**
	 * Read when the tabs are built; setTabStyle sets every tab's color again right afterward.
	 */
	private int mTextColor = getResources().getColor(R.color.common_grey_66);
	private float mTextSize = 13;

	public TabPagerIndicator(Context context) {
		super(context);
		init();
	}

	public TabPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the tab row to at least the scroll view's width, so the weighted
		// tabs share that width.
		setFillViewport(true);
		View v = LayoutInflater.from(getContext()).inflate(R.layout.tabpager_indicator, this);
		tabLy = (LinearLayout) v.findViewById(R.id.jp_main_tab);
	}

	public void setTitles(String[] tabTitles, ViewPager viewPager, OnVPICommonListener mOnVPICommonListener) {
		// A null or empty array leaves the current tabs and listeners unchanged.
		if (tabTitles == null || tabTitles.length == 0)
			return;

		tabTexts = tabTitles;
		tabLength = tabTitles.length;
		this.mOnVPICommonListener = mOnVPICommonListener;
		this.viewPager = viewPager;

		initTabs();
		// Selecting 0 here styles the first tab and already calls the listeners passed in.
		onPageSelected(0);

		if (viewPager != null) {
			viewPager.setOnPageChangeListener(this);
		}
	}

	private void initTabs() {
		// Old tabs are removed so that calling setTitles again rebuilds the row instead of adding
		// to it.
		tabLy.removeAllViews();
		tabs = new RelativeLayout[tabLength];

		for (int i = 0; i < tabLength; i++) {
			tabs[i] = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.tabpager_indicator_tab, null);
			// The tag carries the tab index that onClick reads back.
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
			
			TextView tabTextView = (TextView) tabs[i].findViewById(R.id.vpi_tab_tv);
			tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
			tabTextView.setTextColor(mTextColor);
			tabTextView.setText(tabTexts[i]);
			
			setTabSpacing(i);

			tabLy.addView(tabs[i]);
		}
	}

	/** 设置大小 */
	private void setTabSpacing(int i) {
		LinearLayout.LayoutParams tabParam = new LinearLayout.LayoutParams(0, -1);// 大小
		
		tabParam.width = 0;
		// Zero width with weight 1 splits the row evenly, e.g. three tabs in a 300 px row are 100
		// px each; the -1 height makes each tab fill the row's height.
		tabParam.weight = 1;

		// 赋值布局参数
		tabs[i].setLayoutParams(tabParam);
	}

	@Override
	public void onClick(View v) {
		// initTabs set the tag as an Integer, so this unboxing holds for every tab.
		int i = (Integer) v.getTag();
		setTabClick(i);
		if (mOnVPICommonListener != null) {
			mOnVPICommonListener.doStatisticalWhenClickTab(i);
		}
	}
	
	private void setTabClick(int position) {
		if (mOnVPICommonListener != null) {
			//在onclick里执行
			mOnVPICommonListener.clickTab(position, position == currTabPosition);
		}
		// The pager moves only for a different tab; the highlight changes later through
		// onPageSelected, not here.
		if (position != currTabPosition && viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}
	
	public ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return onPageChangeListener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currTabPosition = position;

		if (mOnVPICommonListener != null) {
			mOnVPICommonListener.refreshTabPosition(position);
		}

		if (onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(position);
		}
		
		setTabStyle(position);
	}

	private void setTabStyle(int position) {
		// Every tab is first reset to the unselected text color and background, so the previous
		// selection needs no tracking.
		for (int i = 0; i < tabLength; i++) {
			((TextView) tabs[i].getChildAt(0)).setTextColor(getResources().getColor(R.color.black_des));
			showTabUnSelectedBackgroud(i);
		}
		
		((TextView) tabs[position].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
		// The second child of the tab layout is hidden on the selected tab.
		tabs[position].getChildAt(1).setVisibility(View.GONE);
		showTabSelectedBackground(position);
	}
	
	private void showTabUnSelectedBackgroud (int i) {
		// Backgrounds depend on the tab's place: a lone tab gets the single-tab drawable, the
		// first and last tabs get the left and right drawables, and the rest get the center one.
		if(tabLength == 1){
			tabs[i].setBackgroundResource(R.drawable.tabindicator_onlyone_unselector_bkg);
		}else{
			if (i == 0) {
				tabs[i].setBackgroundResource(R.drawable.tabindicator_left_unselector_bkg);
			} else if (i == tabLength - 1) {
				tabs[i].setBackgroundResource(R.drawable.tabindicator_right_unselector_bkg);
			} else {
				tabs[i].setBackgroundResource(R.drawable.tabindicator_center_unselector_bkg);
			}
		}
	}
	
	private void showTabSelectedBackground(int position){
		if(tabLength == 1){
			tabs[position].setBackgroundResource(R.drawable.tabindicator_onlyone_bkg);
		}else{
			if(position == 0){
				tabs[position].setBackgroundResource(R.drawable.tabindicator_left_bkg);
			}else if(position == tabLength - 1){
				tabs[position].setBackgroundResource(R.drawable.tabindicator_right_bkg);
			}else{
				// A selected middle tab gets a plain color rather than a drawable.
				tabs[position].setBackgroundColor(getResources().getColor(R.color.black_des));
			}
		}
	}

	public interface OnVPICommonListener {
		/**
		 * 点击tab时回调
		 * 
		 * @param position
		 *            被点击的tab位置
		 * @param isCurrTabPosition
		 *            被点击的tab是否为当前选中的tab
		 */
		public void clickTab(int position, boolean isCurrTabPosition);

		/** 记录在tab点击时 */
		public void doStatisticalWhenClickTab(int position);

		/** 当Viewpager页面切换后，刷新VPI的位置 */
		public void refreshTabPosition(int position);
	}
}
