/*
 * Hosts the two material tabs as child fragments in a ViewPager with a TabIndicator above it.
 * Titles and pages are built in the same order, so position 0 is goods recommendation and position
 * 1 is graphic advertising. A tab tap moves the pager, and a swipe moves the indicator. The
 * fragment passes its own visibility hint to whichever page is current, which lets that page run
 * its one-time first load. A guide overlay is shown each time the view is created.
 */
package com.pelvolin.ui.materialcircle.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GuideOverlays;
import com.pelvolin.ui.materialcircle.adapter.MaterialCircleMainAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaterialCircleMainFragment extends RxFragment implements MenuTabAdapter.OnTabClickListener {

    private View rootView;

    private ContentLayout contentLayout;

    private TabIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Tab titles; their order must match the fragments list handed to the pager adapter.
     */
    private List<String> titles;
    private MaterialCircleMainAdapter pagerAdapter;
    private MenuTabAdapter tabAdapter;

    public static MaterialCircleMainFragment newInstance() {
        return new MaterialCircleMainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_materialcirclemain, null);
        initViews();
        initActionBar();
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        contentLayout = (ContentLayout) rootView.findViewById(R.id.content_layout);
        tabIndicator = (TabIndicator) rootView.findViewById(R.id.materialcircle_main_tab_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.materialcircle_main_tab_vp);

        initTabsAndPages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, when the pager and adapter are
        // still null, so nothing is forwarded then.
        if (viewPager != null && pagerAdapter != null) {
            int position = viewPager.getCurrentItem();
            // Only the page at the current position receives the hint; the other page keeps its
            // own.
            Fragment fragment = pagerAdapter.getItem(position);
            if (fragment != null) {
                FragmentManager manager = fragment.getFragmentManager();
                // A non-null FragmentManager means the child page is attached, so its visibility
                // callbacks can act.
                if (manager != null) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    /**
     * 初始化标签与内容
     */
    private void initTabsAndPages() {
        titles = new ArrayList<>();
        titles.add("商品推荐");
        titles.add("图文宣传");

        TabBean tabBeans = new TabBean();
        List<MenuItemBean> subTab = new ArrayList<>();


        // Each title becomes one tab entry with the same display type and the same pair of
        // colours.
        for (String title : titles) {
            MenuItemBean menuItemBean = new MenuItemBean();
            menuItemBean.setShow_type(2);
            menuItemBean.setTitle(title);
            menuItemBean.setAct_color("#ff464e");
            menuItemBean.setColor("#333333");
            subTab.add(menuItemBean);
        }

        tabBeans.setSubTab(subTab);

        tabAdapter = new MenuTabAdapter(getContext(), tabBeans);
        tabAdapter.setOnTabClickListener(this);
        tabIndicator.setIndicatorAdapter(tabAdapter);

        // The child fragment manager nests the pages under this fragment, so they follow its
        // lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();

        pagerAdapter = new MaterialCircleMainAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step when the user swipes instead of tapping a tab.
                tabIndicator.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ArrayList<Fragment> fragments = new ArrayList<>();
        // Index 0 here pairs with the first title and index 1 with the second.
        fragments.add(GoodsRecommendFragmet.newInstance());
        fragments.add(GraphicAdvertiseFragment.newInstance());

        pagerAdapter.setFragments(fragments);

    }

    @Override
    public void onTabClick(int position) {
        // The indicator is updated directly and the pager is moved to the same position;
        // onPageSelected then sets that position again.
        tabIndicator.setSelectedPosition(position);
        viewPager.setCurrentItem(position);
    }

    private void initActionBar() {
        // Shown on every onCreateView, including when the view is recreated.
        GuideOverlays.showMaterialCircleGuide(getActivity());

    }
}
