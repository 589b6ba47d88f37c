/*
 * Hosts a single tab page. It fetches the app menu configuration, takes the first menu entry and
 * places it in R.id.id_ll as either a ListTabFragment or a TitleBarFragment. The ContentLayout is
 * set to layer 0 while the request runs and to layer 1 when any result arrives, and its reload
 * listener repeats the request.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.os.Bundle;

import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.StatusBarUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.start.bean.AppMenu;
import com.pelvolin.ui.start.manager.ConfigureManager;

public class JPTemaiIndexActivity extends RxActivity {

    private ContentLayout contentLayout;
    private ResultCallback2<MapBean> menuCallback;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temai_main);
        setSwipeBackEnable(false);

        initViews();
        loadMenu();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.applyTranslucentToView(this, null);
    }

    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadMenu();
            }
        });
    }

    private void loadMenu() {
        // Switched back to layer 1 in the callback whether or not the response succeeded.
        contentLayout.setViewLayer(0);
        menuCallback = new ResultCallback2<MapBean>() {
            @Override
            public void call(MapBean result) {
                onMenuLoaded(result);
            }

            public void onMenuLoaded(MapBean mapBean) {
                contentLayout.setViewLayer(1);
                // Only a successful response with a non-empty menulist shows a tab; otherwise no
                // fragment is added.
                if (mapBean.isCodeSuccess()) {
                    AppMenu appMenu = (AppMenu) mapBean.getOfType("app_menu");
                    if (appMenu != null && appMenu.getMenulist() != null && appMenu.getMenulist().size() > 0) {
                        MenuItemBean firstTab = appMenu.getMenulist().get(0);
                        showFirstTab(firstTab);
                    }
                }
            }
        };

        ConfigureManager.getLeafAppMenu(menuCallback);
    }

    private void showFirstTab(MenuItemBean firstTab) {
        // The menu result can arrive after the activity has begun finishing, and then no fragment
        // is committed.
        if (isFinishing()) {
            return;
        }
        TabBean tabBean = new TabBean(firstTab);
        // The list layout is chosen only when the first tab has type 1 and style 1 and its first
        // sub tab has type 10. That sub tab's catname, cid, item and child tabs, with a 40dp tab
        // height, feed ListTabFragment; every other case falls back to TitleBarFragment.
        if (tabBean.getMenuBean().getType() == 1 && (tabBean.getMenuBean().getStyle() == 1) && tabBean.getSubTab() != null && tabBean.getSubTab().size() > 0
                && tabBean.getSubTab().get(0).getType() == 10) {
            MenuItemBean subTabBean = tabBean.getSubTab().get(0);
            fragment = ListTabFragment.newInstance(tabBean, subTabBean.getCatname(), subTabBean.getCid(), subTabBean.getItem(),
                    MiscUtils.dpToPx(40f), subTabBean.getChild_tab(), true);
        } else {
            fragment = TitleBarFragment.create(tabBean, true);
        }
        // commitAllowingStateLoss lets the replace run even if the callback lands after the state
        // is saved; such a transaction is not kept in the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_ll, fragment).commitAllowingStateLoss();
    }
}
