/*
 * Shows a title bar with an indicator plus one ListFragment per sub menu entry of the TabBean
 * given in its arguments. The list fragments live in the child fragment manager, and one is shown
 * at a time. setupContent builds the lists and selects one. onIndicatorClick switches lists
 * through selectSubTab, which updates currentIndex. It also records savedIndex, which is saved
 * under "tbfSavePostion" and read back when the view is recreated. currentIndex decides which list
 * receives visibility hints and refresh requests, and which list getListAnimator fades.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.Indicator;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.MainTitleBar;
import com.pelvolin.ui.goodslist.view.StatusBarView;
import com.pelvolin.ui.start.manager.ConfigureManager;

import java.util.ArrayList;
import java.util.List;

public class TitleBarFragment extends RxFragment implements Indicator.OnIndicatorClickListener {
    /**
     * Index of the shown list; it starts at 0 and is changed only by selectSubTab.
     */
    private int currentIndex;
    private List<ListFragment> listFragments;

    private MainTitleBar titleBar;
    private StatusBarView statusBar;

    private TabBean tabBean;

    private boolean pelvolinMode;

    /**
     * Set only by onIndicatorClick, so it stays 0 until the user picks a sub tab.
     */
    private int savedIndex;

    private int savedTabPosition = -1;

    /**
     * Stores the tab under "subTab" and the flag under "isPelvolin"; setupContent reads both keys
     * back.
     */
    public static final BaseFragment create(TabBean tabBean, boolean isFromJP) {
        BaseFragment fragment = new TitleBarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("subTab", tabBean);
        bundle.putBoolean("isPelvolin", isFromJP);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 只把 lazy 加载标记传给当前显示的 listFragment
        if (listFragments != null && currentIndex < listFragments.size()) {
            ListFragment listFragment = listFragments.get(currentIndex);
            if (listFragment.getFragmentManager() != null) {
                listFragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before setupContent, which uses it to pick the list to hide on first selection.
            savedTabPosition = savedInstanceState.getInt("tbfSavePostion", -1);
        }
        view = inflater.inflate(R.layout.titlebar_fragment, container, false);

        bindViews();

        setupContent();

        return view;
    }

    private void bindViews() {
        titleBar = (MainTitleBar) view.findViewById(R.id.main_titlebar);
        statusBar = (StatusBarView) view.findViewById(R.id.mStatusBar);
    }

    private void setupContent() {

        // Removes lists left from an earlier view before rebuilding, so a recreated view does not
        // keep stale child fragments.
        removeChildFragments();

        listFragments = new ArrayList<>();

        tabBean = (TabBean) getArguments().getSerializable("subTab");
        pelvolinMode = getArguments().getBoolean("isPelvolin");

        // With no tab or menu bean, no lists are built; listFragments stays empty, and later index
        // lookups return early.
        if (tabBean != null && tabBean.getMenuBean() != null) {

            titleBar.setPelvolin(pelvolinMode);

            titleBar.setTitleBarData(tabBean.getMenuBean());
            titleBar.setIndicatorClickListener(this);

            if (!TextUtils.isEmpty(tabBean.getMenuBean().getTop_bg_color())) {
                titleBar.setBackgroundColor(MiscUtils.toColor(tabBean.getMenuBean().getTop_bg_color()));
            }

            if (!TextUtils.isEmpty(tabBean.getMenuBean().getTop_bg_color())) {
                int color = MiscUtils.toColor(tabBean.getMenuBean().getTop_bg_color());
                statusBar.setStatusBarColor(color);
            }

            // Builds one list per subMenu entry; with no entries, a single list is built for the
            // whole tab. The key argument is unused by createListFragment.
            int subSize = tabBean.subMenu.size();
            if (subSize > 0) {
                for (int i = 0; i < subSize; i++) {
                    listFragments.add(createListFragment(String.valueOf(i), new TabBean(tabBean.subMenu.get(i))));
                }
            } else {
                listFragments.add(createListFragment("0", tabBean));
            }

            // Always shows the first list; the saved position is passed as the currently shown
            // index, so that list is hidden when it differs from 0.
            selectSubTab(0, savedTabPosition > -1 ? savedTabPosition : 0);

        }

        if (pelvolinMode) {
            titleBar.showBackButton();
        }

    }

    private ListFragment createListFragment(String key, TabBean bean) {
        return ListFragment.newInstance(bean, pelvolinMode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tbfSavePostion", savedIndex);
    }

    private void removeChildFragments() {
        if (listFragments != null) {
            FragmentManager supportFragmentManager = getChildFragmentManager();

            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            for (int i = 0; i < listFragments.size(); i++) {
                fragmentTransaction.remove(listFragments.get(i));
            }
            fragmentTransaction.commitAllowingStateLoss();
            listFragments.clear();
        }
    }

    private void selectSubTab(int nextIndex, int nowIndex) {
        // Either index at or past the list count makes the call a no-op, including when no lists
        // exist.
        if (nextIndex >= listFragments.size()) {
            return;
        }
        if (nowIndex >= listFragments.size()) {
            return;
        }

        FragmentManager fragmentManager  = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ListFragment nextFragment = listFragments.get(nextIndex);

        // The old list is hidden only when it differs; the new one is shown if already added, or
        // added with its index as tag.
        if (nextIndex != nowIndex) {
            fragmentTransaction.hide(listFragments.get(nowIndex));
        }

        if (nextFragment.isAdded()) {
            fragmentTransaction.show(nextFragment);
        } else {
            fragmentTransaction.add(R.id.list_fragment_container, listFragments.get(nextIndex), String.valueOf(nextIndex));
        }
        fragmentTransaction.commitAllowingStateLoss();

        currentIndex = nextIndex;

        MenuItemBean menu = tabBean.getMenuBean();
        if (menu != null) {
            boolean oneSubtabSingleRow = false;
            // Example: with 3 sub menus and index 1 having 2 subtabs, the value is false; with a
            // single subtab, or none, it is true.
            if (menu.getSubmenu().size() > nextIndex) {
                // 二级tab下的三级tab数量不大于1时为 true
                oneSubtabSingleRow = menu.getSubmenu().get(nextIndex).getSubtab().size() <= 1;
            } else {
                // 没有对应二级tab时, 按一级菜单的三级tab数量判断
                oneSubtabSingleRow = menu.getSubtab().size() <= 1;
            }
            titleBar.setBottomLineVisible(oneSubtabSingleRow);
        }
    }

    public ObjectAnimator createAlphaAnimator() {
        // Fades the title bar over 500 ms and restores alpha to 1 at the end; NewMainActivity
        // plays it with the bottom bar fade.
        ObjectAnimator tabAnimator = ObjectAnimator.ofFloat(titleBar, "alpha", 0).setDuration(500);
        tabAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                titleBar.setAlpha(1);
            }
        });
        return tabAnimator;
    }

    public ObjectAnimator getListAnimator() {
        // Returns null when no list is shown, and NewMainActivity then leaves the list out of its
        // animation set.
        if (currentIndex < 0 || currentIndex >= listFragments.size()) {
            return null;
        }

        return listFragments.get(currentIndex).createAlphaAnimator();
    }

    /**
     * 让当前显示的列表回到对应的 tab
     */
    public void refreshCurrentList() {
        if (listFragments == null || currentIndex < 0 || currentIndex >= listFragments.size()) {
            return;
        }
        ListFragment listFragment = listFragments.get(currentIndex);
        listFragment.alignPagerToTab();
    }

    /**
     * 点击 TitleBar 中的对应分类
     * @param index 要显示的分类下标
     * @param nowIndex 当前显示的分类下标
     */
    @Override
    public void onIndicatorClick(int index, int nowIndex) {
        // Logs the item of the clicked subMenu entry, switches lists, then records the index so
        // that it is saved with the fragment's state.
        StatistFacade.logTimedEvent("click_pintuan_top", tabBean.subMenu.get(index).getItem(), ConfigureManager.getServerJsonStr());
        selectSubTab(index, nowIndex);
        savedIndex = index;
    }
}
