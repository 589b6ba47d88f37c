/*
 * Hosts two pages, exchange records (0) and draw records (1), in a view pager, switched by two tab
 * labels with underline cursors. setContent reads the page index, canShowMenu and push_noti from
 * the launching intent or from a later one. onResume then uses showMenu and push_noti to set the
 * sliding-menu touch mode, swipe-back and the title's left image. Selecting a page updates the
 * tabs, stores the index and asks the matching fragment to load its records. A notification launch
 * also starts the main screen on back.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.adapter.CommonPagerAdapter;
import com.pelvolin.ui.fragment.JPIntegralMallFragment;
import com.pelvolin.ui.fragment.LeftMenuFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.BaseMenuSwipebackActivity;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.view.CustomViewPager;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;
import java.util.List;

public class JPIntegralMallActivity extends BaseMenuSwipebackActivity implements
		TitleBar.TitleItemClickLinstener {

	public static final int TYPE_EXCHANGE = 0;
	public static final int TYPE_DRAW = 1;

	/**
	 * Current page position; it equals the fragment's list position and the type passed to that
	 * fragment's request.
	 */
	public int index = 0; // TYPE_EXCHANGE
	private boolean showMenu;// 是否显示侧滑菜单
	private boolean push_noti = false; // push通知消息

	private Context mContext;
	private TextView excharge;
	private TextView draw;
	private View drawCursor;
	private View exchangeCursor;

	private CustomViewPager mViewPager;
	/**
	 * Position i holds JPIntegralMallFragment.newInstance(i), so TYPE_EXCHANGE and TYPE_DRAW
	 * double as list indexes.
	 */
	private List<BaseFragment> mFragments;

	// 启动activity
	public static void startIntegralMallAct(Activity activity, Integer index,
			boolean canShowMenu) {
		Intent intent = new Intent(activity, JPIntegralMallActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("canShowMenu", canShowMenu);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	/**
	 * Builds the intent without starting it. Only for notification launches are the NEW_TASK flag
	 * and the push_noti extra added; otherwise setContent reads push_noti as false.
	 */
	public static Intent getIntegralMallActIntent(Context mContext,
			boolean push_noti, int index, boolean showMenu) {
		Intent intent = new Intent(mContext, JPIntegralMallActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("canShowMenu", showMenu);
		if (push_noti) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push_noti", push_noti);
		}
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_integral_mall);

		mContext = this;
		init();

		// Must follow init, because setContent uses the pager and tab views that init looks up.
		setContent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-applies the extras of a new intent; onResume runs afterwards, so a changed showMenu
		// or push_noti takes effect there.
		setContent(intent);
	}

	protected void updateUIAfterLoginSuccess() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// 可侧滑
		if (showMenu) {
			// With the menu available, swipe-back is off and the title's left image is shown.
			// Without it, swipe-back is allowed except for notification launches, whose back path
			// leads to the main screen instead.
			getSlidingMenu().setTouchModeAbove(1); // fullscreen
			setSwipeBackEnable(false);
			getTitleBar().setTitleLeftImg(true);

			((LeftMenuFragment) mFrag).reSetIntegralBg();// 更新侧滑界面的背景
		}
		// 不可侧滑
		else {
			getSlidingMenu().setTouchModeAbove(2); // none
			if (push_noti) {
				setSwipeBackEnable(false);
			} else {
				setSwipeBackEnable(true);
			}
			getTitleBar().setTitleLeftImg(false);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes a still-open sliding menu 450 ms after pausing, so the screen does not come back
		// with the menu showing.
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 延迟关闭侧滑菜单
				if (getSlidingMenu().isMenuShowing()) {
					getSlidingMenu().toggle();
				}
			}
		}, 450);

	}

	/**
	 * Initialised when the activity is constructed, before any lifecycle call, so onPause can post
	 * to it.
	 */
	private Handler h = new Handler();

	private void init() {
		mFragments = new ArrayList<BaseFragment>();
		// Two pages, matching TYPE_EXCHANGE and TYPE_DRAW.
		for (int i = 0; i < 2; i++) {
			BaseFragment mFragment = JPIntegralMallFragment.newInstance(i);
			mFragments.add(mFragment);
		}

		mViewPager = (CustomViewPager) findViewById(R.id.jp_integral_viewpager);
		mViewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), mFragments));
		// With scrolling turned off, pages change through the tab clicks in onClick and through
		// setContent.
		mViewPager.setScroll(false);

		excharge = (TextView) findViewById(R.id.jp_integral_exchange);
		excharge.setOnClickListener(this);

		exchangeCursor = findViewById(R.id.integral_exchange_cursor);
		drawCursor = findViewById(R.id.integral_draw_cursor);

		draw = (TextView) findViewById(R.id.jp_integral_draw);
		draw.setOnClickListener(this);

		// Fires when setCurrentItem or the user changes the page. It logs an analytics event,
		// syncs the tab state, stores index and requests that page's data.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 兑换记录
				if (position == TYPE_EXCHANGE) {
					JPUmeng.getInstance().onEvent(mContext,
							"Integral_Exchange");
					excharge.setSelected(true);
					draw.setSelected(false);

					drawCursor.setVisibility(View.INVISIBLE);
					exchangeCursor.setVisibility(View.VISIBLE);
				}
				// 抽奖记录
				else if (position == TYPE_DRAW) {
					JPUmeng.getInstance().onEvent(mContext,
							"Integral_Draw");
					excharge.setSelected(false);
					draw.setSelected(true);

					drawCursor.setVisibility(View.VISIBLE);
					exchangeCursor.setVisibility(View.INVISIBLE);
				}
				index = position;

				sendIntegralTypeRequest(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setContent(Intent intent) {
		// Missing extras give the exchange page and menu allowed. An index other than 0 or 1
		// leaves the tab states as they were.
		index = intent.getIntExtra("index", TYPE_EXCHANGE);// TYPE_EXCHANGE
		showMenu = intent.getBooleanExtra("canShowMenu", true);

		getTitleBar().showCenterText(R.string.integral_getgift);

		push_noti = intent.getBooleanExtra("push_noti", false);

		// ViewPager does not call onPageSelected when the item is already current (for example,
		// index 0 on first launch), so the tab state is set directly below.
		mViewPager.setCurrentItem(index);

		// 兑换记录
		if (index == TYPE_EXCHANGE) {
			excharge.setSelected(true);
			draw.setSelected(false);

			drawCursor.setVisibility(View.INVISIBLE);
			exchangeCursor.setVisibility(View.VISIBLE);
		}
		// 抽奖记录
		else if (index == TYPE_DRAW) {
			excharge.setSelected(false);
			draw.setSelected(true);

			drawCursor.setVisibility(View.VISIBLE);
			exchangeCursor.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 发起兑换或抽奖记录的请求
	 */
	public void sendIntegralTypeRequest(int index) {
		// An index of 2 or more is ignored. A fragment not yet attached to the activity is not
		// asked to request.
		int pageSize = mFragments.size();
		if (index < pageSize) {
			BaseFragment fragment = mFragments.get(index);
			if (fragment != null && fragment.isAdded()) {
				fragment.request(index);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jp_integral_exchange: // 兑换记录
			// Skips a redundant page change when the tab is already current. The cursors are set
			// either way.
			if (index != TYPE_EXCHANGE) {
				mViewPager.setCurrentItem(TYPE_EXCHANGE);
			}
			drawCursor.setVisibility(View.INVISIBLE);
			exchangeCursor.setVisibility(View.VISIBLE);
			break;
		case R.id.jp_integral_draw: // 抽奖记录
			if (index != TYPE_DRAW) {
				mViewPager.setCurrentItem(TYPE_DRAW);
			}
			drawCursor.setVisibility(View.VISIBLE);
			exchangeCursor.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void disposeTitleBarBtn(int id) {
		switch (id) {
		case R.id.jp_title_back:
			// The title back button opens or closes the menu when the menu is allowed, otherwise
			// it acts like the system back key.
			if (showMenu) {
				getSlidingMenu().toggle();
			} else {
				onBackPressed();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing the flag first means a repeated call does not start the main screen twice.
		if (push_noti) {
			push_noti = false;
			JPMainActivity.startMainAct(this);
		}
	}

}
