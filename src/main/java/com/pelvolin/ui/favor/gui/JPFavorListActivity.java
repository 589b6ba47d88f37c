/*
 * Hosts three tabs (goods favorites, store favorites and browsing history) in a pager under a tab
 * indicator. The start tab comes from the intent's "tabindex" or "content" string, or from a
 * "type" of "42" when neither is given. Building the fragment adapter restores or creates the
 * three fragments and creates the FavorPresenter that links them to this activity. The presenter
 * then drives the title bar's right text and edit mode through the View callbacks. While editing,
 * the pager is locked, the tabs and back button are hidden and back presses are ignored.
 */
package com.pelvolin.ui.favor.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.http.LogUtils;
import com.base.ib.gui.BaseFragment;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.RedCountBus;
import com.pelvolin.ui.goodslist.helper.MainPresenter;

import java.util.ArrayList;
import java.util.List;

public class JPFavorListActivity extends SwipeBackActivity implements TitleBar.OnTitleBarClickListener, FavorContract.View {

    private HackyViewPager mViewPager;
    private List<BaseFragment> mFragments;
    private TabIndicator mIndicator;
    private JPFavorFragmentAdapter mFragmentAdapter;
    /**
     * The start tab arrives as a string; "content" is read when this key is empty.
     */
    private static final String EXTRA_TAB_INDEX = "tabindex";
    private int mTabIndex;

    public static void startFavorListAct(Context context) {
        startFavorListAct(context, 0);
    }

    public static void startFavorListAct(Context context, int pushNoti) {
        Intent intent = new Intent(context, JPFavorListActivity.class);
        intent.putExtra("push_noti", pushNoti);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While editing, canBack is false and back does nothing. When opened from a push
        // (push_noti > 0), the main screen is started before this activity closes.
        if (canBack) {
            if (push_noti > 0) {
                MainPresenter.startMainActivityWithPush(this, push_noti);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RedCountBus.getInstance().unregister(this);
        // mPresenter is created inside initViews by the fragment adapter, so this relies on
        // onCreate having run to its end.
        mPresenter.onViewDestory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_favor);
        ZhugeManager.trackEvent("进入收藏-足迹页");
        getTitleBar().setTitle(R.string.favor_title);
        // Unregistered in onDestroy.
        RedCountBus.getInstance().register(this);

        Intent intent = getIntent();
        String tabIndex = intent.getStringExtra(EXTRA_TAB_INDEX);
        if (TextUtils.isEmpty(tabIndex)) {
            tabIndex = intent.getStringExtra("content");
        }
        push_noti = intent.getIntExtra("push_noti", 0);
// 跳转 宝贝/店铺收藏
        if (!TextUtils.isEmpty(tabIndex)) {
            try {
                // A value that is not an integer is only logged and leaves tab 0. Example: a
                // "content" of "1" opens the store tab.
                mTabIndex = Integer.parseInt(tabIndex);
            } catch (Exception e) {
                LogUtils.logDebug(TAG, e.getMessage());
            }
        } else {
//            根据不同type跳转不同页面；
            String type = intent.getStringExtra("type");
            // Only type "42" is mapped, to the history tab; any other type keeps tab 0.
            if ("42".equals(type)) {
                mTabIndex = 2;
            }
        }
        initViews();
    }


    private void initViews() {
        mViewPager = (HackyViewPager) findViewById(R.id.jp_favor_viewpager);
        mIndicator = (TabIndicator) findViewById(R.id.jp_favor_indicator);

        String[] title = {"商品收藏", "店铺收藏", "我的足迹"};
        TabBean tabBean = new TabBean();
        List<MenuItemBean> list = new ArrayList<>();

        // Tab order must match the fragment order in JPFavorFragmentAdapter (goods, store,
        // history). Each tab uses show type 2, with red when active and dark grey otherwise.
        for (String value : title) {
            MenuItemBean bean = new MenuItemBean();
            bean.setShow_type(2);
            bean.setTitle(value);
            bean.setAct_color("#ff464e");
            bean.setColor("#333333");
            list.add(bean);
        }

        tabBean.setSubTab(list);
        mIndicator.setCursorVisible(true);

        FavorIndicatorAdapter adapter = new FavorIndicatorAdapter(mContext, tabBean);
        adapter.setViewPager(mViewPager);
        // The indicator is set to the start tab first; setCurrentItem at the end moves the pager
        // there.
        mIndicator.setup(adapter, mTabIndex);
        // Constructing the adapter also creates mPresenter, which the page listener and the
        // title-bar callbacks use.
        mFragmentAdapter = new JPFavorFragmentAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mFragmentAdapter);
        // A limit of 3 exceeds the two neighbours of any page, so all three fragments stay alive
        // while switching.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator, the stored index read through getTabIndex and the right
                // title text in step with the shown page. Swipe-back closing is enabled only on
                // the first tab.
                mIndicator.setCurrentTab(position);
                mTabIndex = position;
                mPresenter.changeRightText(position);
                if (position == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(mTabIndex);
    }

    class JPFavorFragmentAdapter extends FragmentPagerAdapter {

        public JPFavorFragmentAdapter(FragmentManager fm) {
            super(fm);
            // Fragments are restored from the manager or built once here and reused by getItem; the presenter casts each one,
            // so each must implement its matching contract view.
            mFragments = new ArrayList<>();
            BaseFragment goodsFragment = (BaseFragment) fm.findFragmentByTag(pagerTag(0));
            if (goodsFragment == null) goodsFragment = FavorGoodsFragment.newInstance();
            BaseFragment storeFragment = (BaseFragment) fm.findFragmentByTag(pagerTag(1));
            if (storeFragment == null) storeFragment = FavorStoreFragment.newInstance();
            JPBrowseRecordFragment browseRecordFragment = (JPBrowseRecordFragment) fm.findFragmentByTag(pagerTag(2));
            if (browseRecordFragment == null) browseRecordFragment = JPBrowseRecordFragment.newInstance();
            mFragments.add(goodsFragment);
            mFragments.add(storeFragment);
            mFragments.add(browseRecordFragment);
            mPresenter = new FavorPresenter(JPFavorListActivity.this,
                    (FavorContract.GoodsView) goodsFragment,
                    (FavorContract.StoreView) storeFragment,
                    (FavorContract.BrowseView) browseRecordFragment);
        }

        private String pagerTag(int position) {
            // Builds the tag FragmentPagerAdapter gives the fragments it adds, from the pager id
            // and position, so that fragments the manager restores after recreation are found and
            // reused.
            return "android:switcher:" + mViewPager.getId() + ":" + position;
        }

        @Override
        public Fragment getItem(int position) {
            // Always returns the prebuilt fragments; none is created here.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void disposeTitleBarBtn(int id) {
        switch (id) {
            // A tap on the right title text is handed to the presenter's checkMode.
            case R.id.jp_title_right_text:
                mPresenter.checkMode();
                break;
        }
    }

    @Override
    public void showRightButton(boolean isShow) {
        getTitleBar().showRightText(isShow);
    }

    @Override
    public void setRightButtonText(String text) {
        getTitleBar().setRightText(text);
    }

    private boolean canBack = true;

    @Override
    public void editModeUI(boolean isEdit) {
        // Edit mode hides the back button, sets the title, blocks back through canBack, locks
        // paging and hides the tabs; leaving edit mode restores each of these.
        getTitleBar().showBackButton(!isEdit);
        getTitleBar().setTitle(isEdit ? "编辑" : "收藏·足迹");
        canBack = !isEdit;
        mViewPager.setLocked(isEdit);
        mIndicator.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getRightButtonText() {
        return getTitleBar().getRightText();
    }

    @Override
    public int getTabIndex() {
        return mTabIndex;
    }

    @Override
    public void setPresenter(FavorContract.Presenter presenter) {
        // presenter 由 JPFavorFragmentAdapter 创建
    }

    private FavorContract.Presenter mPresenter;

    public class FavorIndicatorAdapter extends MenuTabAdapter implements MenuTabAdapter.OnTabClickListener {

        public FavorIndicatorAdapter(Context context, TabBean tabBean) {
            super(context, tabBean);
        }

        @Override
        public void onTabClick(int pos) {
            // Tab taps only move the pager; the resulting page change runs onPageSelected, which
            // updates the indicator, mTabIndex and the title text.
            if (mViewPager != null) {
                mViewPager.setCurrentItem(pos);
            }
        }

    }
}
