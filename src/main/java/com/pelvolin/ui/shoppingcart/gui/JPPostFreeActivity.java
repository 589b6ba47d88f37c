/*
 * Shows a tabbed page of goods lists, one page per menu entry. The presenter created in onCreate
 * hands entries to showMenu, and each entry becomes a JPPostFreeFragment built from its link,
 * seller id and filter id. When there is more than one entry, an Indicator tab strip and the
 * ViewPager follow each other: a tab click sets the page, and selecting a page moves the tab
 * cursor. The bottom bar shows the post text of the selected entry. Bus events tagged
 * event_request_single ask the presenter for post info on the current page, and showPostInfo
 * writes that info back into the matching entry.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.base.http.ContentLayout2;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ApiUrls;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.Indicator;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.shoppingcart.bean.PostFreeMenuBean;
import com.pelvolin.ui.shoppingcart.gui.postfree.PostFreeIndicatorAdapter;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.view.PostFreeBottomBar;
import com.pelvolin.ui.shoppingcart.view.SimpleTitlebar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPPostFreeActivity extends RxActivity implements Indicator.OnItemViewClickListener,
        CartGoodsContract.PostFreeView, SimpleTitlebar.BackPressListener {

    private ContentLayout contentLayout;
    private HackyViewPager viewPager;
    private Indicator indicator;
    private PostFreeBottomBar bottomBar;
    private SimpleTitlebar titlebar;

    /**
     * showMenu appends to this list in the same order as menuBeans, so pager position i and menu
     * index i are the same entry; the pager adapter reads the list directly.
     */
    private List<JPPostFreeFragment> fragments;
    /**
     * Holds the entries last passed to showMenu and stays null until then; the page listener,
     * showPostInfo and the bus handler all check for null before indexing it.
     */
    private List<PostFreeMenuBean> menuBeans;
    private PostFreePagerAdapter pagerAdapter;
    private PostFreeIndicatorAdapter menuAdapter;
    private CartGoodsContract.PostFreePresenter presenter;

    @Override
    public void setPresenter(CartGoodsContract.PostFreePresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void onBackPressed() {
        // Stores 1 in CartManager's shared value cache under the Integer.class key before the
        // normal back handling closes the activity.
        CartManager.getInstance().getValueCache().put(Integer.class, Integer.valueOf(1));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; while registered, events tagged
        // event_request_single reach tiggerRequestSingleData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle bd) {
        super.onCreate(bd);
        setContentView(R.layout.activity_postfree);
        EventBus.getDefault().register(this);
        // The list must exist before presenter.start runs, because showMenu appends to it.
        fragments = new ArrayList<>();
        initViews();

        // Created after initViews, so any view callback it triggers finds the widgets already
        // bound.
        presenter = new PostFreeMenuPresenter(this);
        presenter.start();
    }

    private void initViews() {
        titlebar = (SimpleTitlebar) findViewById(R.id.postfree_titlebar);
        indicator = (Indicator) findViewById(R.id.postfree_indicator);
        viewPager = (HackyViewPager) findViewById(R.id.postfree_viewpager);
        contentLayout = (ContentLayout) findViewById(R.id.postfree_content_layout);
        bottomBar = (PostFreeBottomBar) findViewById(R.id.postfree_bottombar);

        // A reload from the content layout's error state repeats presenter.start, the same call
        // made in onCreate.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.start();
            }
        });


        titlebar.setCenterText("包邮凑单");
        titlebar.setBackPressedListener(this);
    }

    @Override
    public void showMenu(List<PostFreeMenuBean> menu_list) {
        // A null list leaves the page as it is: no tabs, no fragments and no pager adapter.
        if (menu_list != null) {
            menuBeans = menu_list;
            // With one entry or none, the tab strip is hidden. Otherwise the tabs are fixed (not
            // scrollable) and use 8 dp of container and item padding.
            if (menu_list.size() > 1) {
                indicator.setScrollable(false);
                indicator.setOnItemViewClickListener(this);
                indicator.setCursorPadding(0);
                indicator.setContainerPadding(GoodsListUtils.dpToPx(8.0F));
                indicator.setItemPadding(GoodsListUtils.dpToPx(8.0F));
                menuAdapter = new PostFreeIndicatorAdapter(menu_list, this);
                indicator.setAdapter(menuAdapter);
            } else {
                indicator.setVisibility(View.GONE);
            }
            int count = menu_list.size();
            // Builds one fragment per entry and passes it that entry's link, seller id and filter
            // id as arguments.
            for (int i = 0; i < count; i++) {
                PostFreeMenuBean menuBean = menu_list.get(i);
                String link = menuBean.getLink();
                String sellerId = menuBean.getSellerId();
                int filter_id = menuBean.filter_id;
                JPPostFreeFragment fragment = JPPostFreeFragment.newInstance(link, sellerId, filter_id);
                fragments.add(fragment);
            }

            pagerAdapter = new PostFreePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            // Keeps as many offscreen pages as there are fragments, so swiping never destroys a
            // page and each page keeps its loaded list. For example, with 3 entries all 3
            // fragments stay alive.
            viewPager.setOffscreenPageLimit(fragments.size());
            // This listener is attached after setCurrentItem(0), so it does not receive that
            // initial selection of the first page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The size check keeps i inside menuBeans before its post text is read.
                    if (menuBeans != null && menuBeans.size() > i) {
                        showPostText(menuBeans.get(i).getPostText());
                    }
                    indicator.setCurrentItem(i, true);
                    // Swipe-back is turned on only for page 0 and turned off for every other page.
                    if (i == 0) {
                        setSwipeBackEnable(true);
                    } else {
                        setSwipeBackEnable(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    @Override
    public void showPostText(String tip) {
        bottomBar.setData(tip);
    }

    @Override
    public void showPostInfo(String tip, IconBean iconBean, String sellerId) {
        showPostText(tip);
        if (menuBeans != null && !TextUtils.isEmpty(sellerId)) {
            for (PostFreeMenuBean bean : menuBeans) {
                if (sellerId.equals(bean.getText())) {
                    bean.setIcon(iconBean);
                    bean.setPostText(tip);
                    if (menuBeans.size() > 1 && menuAdapter != null) {
                        menuAdapter.refreshItem(bean);
                    }
                    break;
                }
            }
        }
    }

    @Subscriber(tag = "event_request_single")
    public void tiggerRequestSingleData(Object event) {
        if (menuBeans != null && viewPager.getCurrentItem() < menuBeans.size()) {
            PostFreeMenuBean bean = menuBeans.get(viewPager.getCurrentItem());
            String link = ApiUrls.getUrl("addon/postsellerinfo");
            String isMarket = bean.getIs_store();
            String sellerId = bean.getSellerId();
            presenter.requestPostText(link, isMarket, sellerId);
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    public void attachPresenter(CartGoodsContract.PostFreePresenter presenter) {

    }

    @Override
    public void onItemViewClick(int index, int type) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onBackPress(View view) {
        // Logs a click event with an empty label, then goes through onBackPressed, so the value
        // cache write also happens here.
        StatistFacade.logEventWithLabel("click_factivity_back", "");
        onBackPressed();
    }

    /**
     * Inner adapter that reads the activity's fragments list each time it is called, so getCount
     * follows the list's current size.
     */
    class PostFreePagerAdapter extends FragmentPagerAdapter {

        public PostFreePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
