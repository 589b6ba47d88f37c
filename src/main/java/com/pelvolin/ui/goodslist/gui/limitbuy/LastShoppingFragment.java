/*
 * Hosts a TabLayout over a ViewPager whose pages come from LastshoppingPagerAdapter, with a
 * ContentLayout around them. On view creation it sets up the pager, asks TabPresenter for the tab
 * list and hooks the reload listener to ask again. TabPresenter answers through showTabs, which
 * fills the adapter and then resizes the tab headers. An EventBus post tagged
 * "lastshopping_switch_tab" advances the pager one page, and swipe-back is allowed only while the
 * first page shows.
 */
package com.pelvolin.ui.goodslist.gui.limitbuy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.LimitSubTab;
import com.pelvolin.ui.goodslist.gui.adapter.LastshoppingPagerAdapter;

import java.lang.reflect.Field;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LastShoppingFragment extends RxFragment implements LastShoppingContract.LastShoppingView {

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LastshoppingPagerAdapter pagerAdapter;
    private ContentLayout contentLayout;
    private TabPresenter tabPresenter;

    @Override
    public RxFragment getDependType() {
        return getSelf();
    }

    public static LastShoppingFragment newInstance() {
        return new LastShoppingFragment();
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxFragment getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_lastshopping, null);
        initViews();
        // Registered here and unregistered in onDestroy, so autoCheckTab receives posts between
        // those two points.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void initViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.lastshopping_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.lastshopping_vp);
        contentLayout = (ContentLayout) rootView.findViewById(R.id.content_layout);
        // Created before requestTabs runs below, since loadTabs at once uses this view's content
        // layout.
        tabPresenter = new TabPresenter(this);

        // The adapter is attached before tabs are requested, so showTabs only has to feed it data.
        initViewPager();
        requestTabs();
        initReloadListener();
    }

    private void initViewPager() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        pagerAdapter = new LastshoppingPagerAdapter(manager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipe-back is on only at page 0 and off on every other page; the cast requires
                // the hosting activity to be a SwipeBackActivity.
                if (position != 0) {
                    ((SwipeBackActivity) getActivity()).setSwipeBackEnable(false);
                } else {
                    ((SwipeBackActivity) getActivity()).setSwipeBackEnable(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initReloadListener() {
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                requestTabs();
            }
        });
    }

    private void requestTabs() {
        tabPresenter.loadTabs();
    }

    @Override
    public void showTabs(List<LimitSubTab> tabs, String tabId) {
        pagerAdapter.setTabs(tabs, tabId);
        // Keeps every tab's page alive once created: with 5 tabs the pager retains up to 5 pages
        // on each side of the current one.
        viewPager.setOffscreenPageLimit(tabs.size());
        setTabPadding(tabLayout);
    }

    /**
     * 设置选中后的针线长度为 item width
     * 设置 tab item 间距
     */
    public void setTabPadding(final TabLayout tab) {
        // Posted so it runs after the pending layout pass, when the tab views exist and usually
        // have a width.
        tab.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reaches the private strip and each tab's text view by reflection; if a field
                    // name is absent the exception is printed and the tabs not yet handled keep
                    // their default sizes.
                    Field field = tab.getClass().getDeclaredField("mTabStrip");
                    field.setAccessible(true);
                    LinearLayout slidingTabStrip = (LinearLayout) field.get(tab);
                    int px = MiscUtils.dpToPx(16.0F);
                    for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                        View tabView = slidingTabStrip.getChildAt(i);

                        Field textView = tabView.getClass().getDeclaredField("mTextView");
                        textView.setAccessible(true);
                        TextView mTextView = (TextView) textView.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        // A zero width means the text view hasn't been laid out yet, so it is
                        // measured unconstrained to get its natural width.
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        // Each tab becomes exactly as wide as its text, with 16dp margins on both
                        // sides; the padding cleared above leaves no extra space inside the tab.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = px;
                        params.rightMargin = px;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted by LastShoppingItemFragment when a drag past the end of a tab that isn't the final
     * one completes; moves the pager from page n to page n + 1.
     */
    @Subscriber(tag = "lastshopping_switch_tab")
    public void autoCheckTab(String msg) {
        int currentItem = viewPager.getCurrentItem();
        LogUtils.logWarning("xkjtag", "currentItem:" + currentItem);
        viewPager.setCurrentItem(currentItem + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
