/*
 * Builds a tabbed pager from the TabBean in its arguments, with one child fragment per sub tab
 * chosen by the sub tab's type. A TabIndicator with a MenuTabAdapter drives the ViewPager, and a
 * "more" button opens a TabClassifyView grid for picking a tab. Type 10 pages report their scroll
 * offset to onStateChanged, which slides the top tab bar up and shows the floating TimeScrollView
 * in its place; other pages reset it. The first tab comes from the intent's "catname" extra or a
 * seldefault sub tab, and onNewIntentReceived reselects a tab for later intents.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.http.LogUtils;
import com.pelvolin.ui.goodslist.bean.CategoryTabBean;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabClassifyView;
import com.base.ib.view.TabIndicator;
import com.base.ib.webview.gui.WebFragment;
import com.pelvolin.rn.gui.BaseRNFragment;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.category.JPSortListFragment;
import com.pelvolin.ui.goodslist.gui.classify.ClassifyFragment;
import com.pelvolin.ui.goodslist.helper.PageStateListener;
import com.pelvolin.ui.goodslist.helper.SideAdManager;
import com.pelvolin.ui.goodslist.view.TimeScrollView;
import com.pelvolin.ui.goodslist.view.indicator.view.indicator.IndicatorHelper;
import com.pelvolin.ui.goodslist.view.indicator.view.indicator.RecyclerIndicatorView;
import com.pelvolin.ui.start.manager.ConfigureManager;

import java.util.ArrayList;
import java.util.List;

//由tab逻辑层和商品列表两个view组成，ListFragment相当于presenter的作用
public class ListFragment extends RxFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        TabClassifyView.OnTabSelectedListener, PageStateListener, NewMainActivity.IntentListener {

    private View topTabLayout,  moreButton;
    private ViewGroup container;

    private TabIndicator tabIndicator;
    private TimeScrollView floatIndicator;
    private RecyclerIndicatorView recyclerIndicator;

    private ViewPager pager;
    private View tabIndicatorArea;
    private ImageView arrowView;
    private TabClassifyView classifyView;

    private List<MenuItemBean> menuItems = new ArrayList<>();
    private ArrayList<Fragment> fragments;
    private ListPagerAdapter pagerAdapter;
    private TabBean tabBean;
    /**
     * hasMultipleTabs decides whether createAlphaAnimator returns an animator.
     */
    private boolean hasMultipleTabs, isPelvolin;
    private MenuTabAdapter tabHelper;
    /**
     * The last offset from onStateChanged, replayed when the user pages back to a type 10 tab.
     */
    private int scrollTop;
    /**
     * Starts at 40 or 48dp from getTabHeight and is replaced by the measured indicator height in
     * onStateChanged. It is passed to type 10 pages and is the floating indicator's resting Y.
     */
    private int tabHeight;

    /**
     * Written by getCatname2 on lookups that are not for the first tab, and preferred over the
     * extra on first-tab lookups.
     */
    private String cachedCatname;
    private IndicatorHelper indicatorHelper;


    public static ListFragment newInstance(TabBean tabBean, boolean isPelvolin) {
        ListFragment listFragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_bean", tabBean);
        bundle.putBoolean("isPelvolin", isPelvolin);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (fragments != null && fragments.size() > 0 && pager != null && tabBean != null && tabBean.getSubTab() != null
                &&      tabBean.getSubTab().size() > 0) {
            // The modulo maps the pager item onto a sub tab index: pager item 7 with 3 sub tabs
            // forwards the hint to fragment 1. A child gets the hint only while it has a
            // FragmentManager.
            int n = pager.getCurrentItem() % tabBean.getSubTab().size();
            Fragment f = fragments.get(n);
            if (f != null && f.getFragmentManager() != null) {
                f.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_fragment, container, false);
        initViews();
        initTabData();
        return view;
    }

    private void initTabData() {
        tabBean = (TabBean) getArguments().getSerializable("tab_bean");
        isPelvolin = getArguments().getBoolean("isPelvolin");
        // Must follow reading tabBean, because the height depends on it. onStateChanged later
        // replaces this value with the measured indicator height.
        tabHeight = getTabHeight();
        initExtras();

        if (tabBean != null && tabBean.getMenuBean() != null) {
            // With no sub tabs from the server, a clone of the menu item becomes the only sub tab,
            // so a plain tab still gets one page; if cloning throws, the list stays empty.
            if (MiscUtils.isEmpty(tabBean.getSubTab())) {
                List<MenuItemBean> subTabs = new ArrayList<>();

                try {
                    subTabs.add((MenuItemBean) tabBean.getMenuBean().clone());
                } catch (CloneNotSupportedException e) {
                }

                tabBean.setSubTab(subTabs);
            }

            // Colors apply only when the menu bean supplies them.
            if (!TextUtils.isEmpty(tabBean.getMenuBean().getMenu_bg_color())) {
                tabIndicator.setBackgroundColor(MiscUtils.toColor(tabBean.getMenuBean().getMenu_bg_color()));
                tabIndicatorArea.setBackgroundColor(MiscUtils.toColor(tabBean.getMenuBean().getMenu_bg_color()));
            }

            if (!TextUtils.isEmpty(tabBean.getMenuBean().getCursor_color())) {
                tabIndicator.setCursorColor(MiscUtils.toColor(tabBean.getMenuBean().getCursor_color()));
            }
        }

        setupTabAndPager();

    }

    private int getTabHeight() {
        // 40dp when the tab cursor is shown, 48dp otherwise.
        if (tabBean != null && tabBean.showCursorVisi()) {
            return MiscUtils.dpToPx(40f);
        } else {
            return MiscUtils.dpToPx(48f);
        }
    }

    private void initExtras() {

    }

    private void initViews() {
        arrowView = (ImageView) view.findViewById(R.id.list_tab_arrow);
        container = (ViewGroup) view.findViewById(R.id.main_container);

        moreButton = view.findViewById(R.id.list_tab_itemmore);
        moreButton.setOnClickListener(this);

        tabIndicator = (TabIndicator) view.findViewById(R.id.list_tab_indicator);
        floatIndicator = (TimeScrollView) view.findViewById(R.id.float_tab_indicator);

        pager = (ViewPager) view.findViewById(R.id.list_viewpager);
        tabIndicatorArea = view.findViewById(R.id.list_tab_indicator_area);
        recyclerIndicator = (RecyclerIndicatorView) view.findViewById(R.id.recyclerIndicatorView);
        topTabLayout = view.findViewById(R.id.topTabLayout);
        LogUtils.logWarning("kelin", "topTabLayout=" + topTabLayout);
    }

    public void setupTabAndPager() {
        // Passing true makes getTabPosition fall back to a seldefault tab or to 0, so position is
        // never -1 here.
        int position = getTabPosition(getActivity().getIntent(), true);
        LogUtils.logVerbose(TAG, "setTabAndPager# tabPosition=" + position);

        updateMoreButton(tabBean.getSubTab().size());

        // A single sub tab hides the indicator entirely.
        if (tabBean.getSubTab().size() == 1) {
            hasMultipleTabs = false;
            tabIndicator.setVisibility(View.GONE);
        } else {
            tabIndicator.setVisibility(View.VISIBLE);
            hasMultipleTabs = true;
        }

        tabIndicator.setCursorVisible(tabBean.showCursorVisi());
        tabHelper = new MenuTabAdapter(context, tabBean);
        tabHelper.setViewPager(pager);
        tabHelper.setOnTabClickListener(new MenuTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (classifyView != null) {
                    classifyView.setVisibility(View.GONE);
                }

                if (arrowView.getVisibility() == View.VISIBLE) {
                    setArrowState(true);
                }
            }
        });
        tabHelper.setOnTabDoubleClickListener(new MenuTabAdapter.OnTabDoubleClickListener() {
            @Override
            public void onTabDoubleClick(int position) {
                // A double tap scrolls that page back to the top; the bound check guards positions
                // beyond the built fragments.
                if (position < fragments.size()) {
                    final Fragment f = fragments.get(position);
                    if (f instanceof BaseFragment) {
                        final BaseFragment fragment = (BaseFragment) f;
                        fragment.backToTop();
                    }
                }
            }
        });
        // The indicator gets the start position before the pages exist; the pager is set to the
        // same position further down.
        tabIndicator.setTabAdapter(tabHelper, position);
        fragments = new ArrayList<>();

        final int n = tabBean.getSubTab().size();

        int type;
        String link, item, cid, catname;
        int hide_ads;
        // Adds one fragment per sub tab in order, so a fragments index equals the sub tab index
        // and the pager position. Type 1 and unknown types both get a JPSortListFragment.
        for (int i = 0; i < n; i++) {
            type = tabBean.getSubTab().get(i).getType();
            link = tabBean.getSubTab().get(i).getLink();
            item = tabBean.getSubTab().get(i).getItem();
            cid = tabBean.getSubTab().get(i).getCid();
            hide_ads = tabBean.getSubTab().get(i).getHide_ads();
            catname = tabBean.getSubTab().get(i).getCatname();
            if (type == 1) {
                fragments.add(JPSortListFragment.newInstance(link, hide_ads, catname, cid, null, item, false));
            } else if (type == 10) {// 目前只支持类目启用吸顶
                // Type 10 pages report their scroll through onStateChanged and move the shared
                // floating indicator.
                fragments.add(ListTabFragment.newInstance(null, catname, cid,
                        item, tabHeight, tabBean.getSubTab().get(i).getChild_tab(), false).setScrollCallback(this).setTimeScrollView(floatIndicator));
            } else if (type == 4) {
                fragments.add(WebFragment.newInstanceWithClassify(link, -1, true, item));
            } else if (type == 8) {
                fragments.add(BaseRNFragment.newInstance(tabBean.getSubTab().get(i).getRnParams(), tabBean.getSubTab().get(i).getItem()));
            } else if (type == 9) {
                fragments.add(ClassifyFragment.newInstance(null, "", false));
            } else {
                fragments.add(JPSortListFragment.newInstance(link, hide_ads, catname, cid, null, item, false));
            }

            // The side ad close count is 0 when there is only one tab and the indicator is hidden;
            // otherwise it is the tab item height.
            if (n == 1) {
                SideAdManager.getInstance().setCloseCount(item, 0);
            } else {
                SideAdManager.getInstance().setCloseCount(item, tabHelper.getItemHeight());
            }
        }

        pagerAdapter = new ListPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(position);
        // The offscreen limit equals the page count, so every page stays alive and keeps its state
        // across swipes.
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each selection is tracked with the tab title and logged as a timed event with
                // the sub tab item.
                ZhugeManager.track(
                        "商品流tab栏",
                        ZhugeManager.buildParams(new String[]{"tab名称", tabBean.getSubTab().get(position).getTitle()}));

                StatistFacade.logTimedEvent("click_menu_item",
                        tabBean.getSubTab().get(position).getItem(),
                        ConfigureManager.getServerJsonStr());
                tabIndicator.setCurrentPosition(position);
                // A type 10 page restores the floating indicator from the last scrollTop; any
                // other page puts the tab bar back.
                if (tabBean.getSubTab().get(position).getType() == 10) {
                    onStateChanged(scrollTop);
                } else {
                    resetFloatTabs();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateMoreButton(int size) {
        // The more button appears only for more than nine sub tabs without picture-text tabs, and
        // the indicator then reserves 40dp of right padding for it.
        if (!tabBean.hasPicText() && (size > 9)) {  // 图文混排tab中不显示分类更多按钮
            tabIndicator.setPaddingRight(MiscUtils.dpToPx(40f));
            moreButton.setVisibility(View.VISIBLE);
        } else {
            tabIndicator.setPaddingRight(MiscUtils.dpToPx(0f));
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabItemSelected(View view, int position) {
        classifyView.setVisibility(View.GONE);
        pager.setCurrentItem(position);
        setArrowState(true);
    }

    @Override
    public void onStateChanged(int y) {
        // scrollTop is saved before the height check, so it is still replayed later if the
        // indicator has not been measured yet.
        scrollTop = y;
        final int h = tabIndicator.getHeight();
        LogUtils.logVerbose(TAG, "onScrollTop# top=" + y + ", tabH=" + h);
        // Before layout the indicator height is 0, and positions are left untouched.
        if (h == 0) {
            return;
        }

        tabHeight = h;
        // With h = 120: y = -50 gives d = 70, so the bar moves to -50 and the floating indicator
        // sits at 70; y = -200 gives d = -80, so the bar moves to -200 and the indicator is pinned
        // at 0; any y >= 0 resets.
        int d = y + tabHeight;
        if (d < tabHeight) {
            topTabLayout.setY(d - tabHeight);
            moreButton.setY(d - tabHeight);
            floatIndicator.setY(d < 0 ? 0 : d);
            floatIndicator.setVisibility(View.VISIBLE);
        } else {
            resetFloatTabs();
        }

    }

    private void resetFloatTabs() {
        // Puts the bar back at 0 and parks the floating indicator, invisible, just below it at
        // tabHeight.
        topTabLayout.setY(0);
        moreButton.setY(0);
        floatIndicator.setY(tabHeight);
        floatIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Scrolls smoothly only for jumps of fewer than five pages: from 2 to 6 animates, from 2
        // to 8 jumps.
        pager.setCurrentItem(position, Math.abs(position - pager.getCurrentItem()) < 5);
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Serves the prebuilt fragments list. The count comes from the sub tabs, which matches the
     * list because setupTabAndPager adds one fragment per sub tab.
     */
    class ListPagerAdapter extends FragmentPagerAdapter {
        public ListPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return tabBean.getSubTab().size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_tab_itemmore:
                // The panel is built on the first tap from each sub tab's title, colors and icon,
                // with an empty bubble. It is placed below topTabLayout with a height of the
                // screen's long side minus 90dp, and later taps toggle it.
                if (classifyView == null) {
                    classifyView = new TabClassifyView(context);
                    List<CategoryTabBean> tabList = new ArrayList<>();
                    for (int i = 0; i < tabBean.getSubTab().size(); i++) {
                        CategoryTabBean bean = new CategoryTabBean();
                        bean.setTitle(tabBean.getSubTab().get(i).getTitle());
                        bean.setAct_color(tabBean.getSubTab().get(i).getAct_color());
                        bean.setColor(tabBean.getSubTab().get(i).getColor());
                        bean.setBubble("");
                        bean.setPic_tab(tabBean.getSubTab().get(i).getBg_icon());
                        tabList.add(bean);
                    }
                    classifyView.setData(tabList);
                    final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MiscUtils.getScreenLongSide() - MiscUtils.dpToPx(90f));
                    classifyView.setOnTabSelectedListener(this);
                    classifyView.setOnShadowClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (classifyView != null) {
                                classifyView.hide();
                                setArrowState(true);
                            }
                        }
                    });
                    lp.addRule(RelativeLayout.BELOW, R.id.topTabLayout);
                    container.addView(classifyView, lp);
                    classifyView.show();
                    setArrowState(false);
                } else {
                    if (classifyView.getVisibility() == View.VISIBLE) {
                        classifyView.hide();
                        setArrowState(true);

                    } else {
                        classifyView.setVisibility(View.VISIBLE);
                        classifyView.show();
                        setArrowState(false);
                    }
                }

                // After any toggle, the panel highlights the indicator's current tab.
                classifyView.setSelectPosition(tabIndicator.getCurrentPosition());
                break;
        }
    }

    public void setArrowState(boolean status) {
        // false means the panel is open, shown by an up arrow; true means it is closed, shown by a
        // down arrow.
        if (!status) {
            arrowView.setImageResource(R.drawable.ic_sort_list_more_arrow_up);
        } else {
            arrowView.setImageResource(R.drawable.ic_sort_list_more_arrow_down);
        }
    }

    public void goToNextTab() {
        if (pager != null) {
            int index = pager.getCurrentItem() + 1;
            // Stops at the last page without wrapping around.
            if (pager.getAdapter() != null && index < pager.getAdapter().getCount()) {
                pager.setCurrentItem(index);
            }
        }
    }

    /**
     * Reads the "catname" extra; when isFirstTab is true a previously cached name wins,
     * otherwise the extra is cached.
     */
    private String getCatname2(Intent intent, boolean isFirstTab) {
        String name = "";
        if (intent != null) {
            name = intent.getStringExtra("catname");
            if (isFirstTab) {
                if (!TextUtils.isEmpty(cachedCatname)) {
                    name = cachedCatname;
                }
            } else {
                cachedCatname = name;
            }
        }
        return name;
    }

    private int getTabPosition(Intent intent, boolean hasDefaultSelectTab) {
        String item = getCatname2(intent, hasDefaultSelectTab);
        int position = -1;
        LogUtils.logVerbose(TAG, "getTabPosition# item=" + item);

        if (tabBean != null) {
            final int size = tabBean.getSubTab().size();
            String tabItem;
            int isSelDefautl;
            // A sub tab whose item equals the name wins and ends the loop. Without a match, and
            // with hasDefaultSelectTab, the last sub tab with seldefault 1 is kept. For items a,
            // b, c with seldefault on 0 and 2, name "b" gives 1 and an empty name gives 2.
            for (int index = 0; index < size; index++) {
                tabItem = tabBean.getSubTab().get(index).getItem();
                isSelDefautl = tabBean.getSubTab().get(index).getSeldefault();
                if (!TextUtils.isEmpty(item)) {
                    if (item.equals(tabItem)) {
                        position = index;
                        break;
                    } else if (hasDefaultSelectTab) {
                        if (isSelDefautl == 1) {
                            position = index;
                        }
                    }
                } else if (hasDefaultSelectTab) {
                    if (isSelDefautl == 1) {
                        position = index;
                    }
                }
            }
        }

        // With hasDefaultSelectTab, "no match" becomes the first tab; otherwise -1 is returned.
        if (hasDefaultSelectTab && position == -1) {
            position = 0;
        }
        return position;
    }

    public ObjectAnimator createAlphaAnimator() {
        // Only with multiple tabs does it return a 500ms fade of the container to 0 that restores
        // alpha 1 at the end; otherwise it returns null, which callers must handle.
        if (hasMultipleTabs) {
            ObjectAnimator hide = ObjectAnimator.ofFloat(container, "alpha", 0f).setDuration(500);
            hide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    container.setAlpha(1f);
                }

            });
            return hide;
        }
        return null;
    }

    public void alignPagerToTab() {
        if (indicatorHelper != null) {
            final int index = indicatorHelper.getCurrentItem();
            final int position = getTabPosition(getActivity().getIntent(), true);
            // The indicator index can exceed the sub tab count, so the modulo gives the logical
            // tab.
            final int logicIndex = index % tabBean.getSubTab().size();
            if (logicIndex != position) {
                final int delta = logicIndex - position;
                final int length = Math.abs(delta);
                int index2;
                // <--- target --- current (right)
                if (length > tabBean.getSubTab().size() / 2) {
                    index2 = index + Integer.signum(delta) * (tabBean.getSubTab().size() - length);
                } else {
                    index2 = (index - (logicIndex - position));
                }
                indicatorHelper.setCurrentItem(index2, true);
            }
        }
    }

    @Override
    public void onNewIntentReceived(Intent intent) {
        // Passing false means no default fallback, and the name is cached for later first-tab
        // lookups; -1 keeps the current tab.
        int position = getTabPosition(intent, false);
        LogUtils.logVerbose(TAG, "onNewIntent# tabPosition=" + position);
        if (position != -1) {
            if (indicatorHelper != null) {
                // force scroll to target tab by left <----
                indicatorHelper.setCurrentItem(position + tabBean.getSubTab().size() * 25, false);
            } else {
                pager.setCurrentItem(position);
            }
        }
    }
}
