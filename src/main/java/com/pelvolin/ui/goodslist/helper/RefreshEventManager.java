/*
 * Singleton that tracks the home tab whose refreshed data should be rendered. The constructor
 * resolves the initial tab from AppMenuLoader and builds a callback that records "show_index".
 * That callback renders a result straight into the sort fragment, or parks it in waitingEvents
 * under the current tab's item when no fragment is attached. loadTabAsync re-resolves the tab from
 * the cached "APP_MENU" on a background thread and then calls onTabReady.
 */
package com.pelvolin.ui.goodslist.helper;

import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.bean.MenuItemBean;
import com.pelvolin.ui.goodslist.gui.category.JPSortListFragment;
import com.pelvolin.ui.start.bean.AppMenu;

import java.util.HashMap;
import java.util.Map;

public class RefreshEventManager {

    private static final RefreshEventManager instance = new RefreshEventManager();

    private RefreshEventManager() {
        // resolveTab runs before waitingEvents and the callback exist; it only sets currentTab.
        resolveTab(AppMenuLoader.loadAppMenu());
        waitingEvents = new HashMap<>();

        refreshCallback = new ResultCallback2<MapBean>() {
            @Override
            public void call(MapBean bean) {
                showIndex = bean.getString("show_index");

                if (sortFragment == null) {
                    LogUtils.logWarning("refresheventmanager", "save wait event");
                    waitingEvents.put(currentTab.getItem(), bean);
                } else {
                    LogUtils.logWarning("refresheventmanager", "direct render tab, fragment=" + String.valueOf(sortFragment));
                    sortFragment.renderData(bean);
                }
            }
        };
    }

    public static RefreshEventManager getInstance() {
        return instance;
    }


    private Map<String, MapBean> waitingEvents;

    private JPSortListFragment sortFragment;

    private MenuItemBean currentTab;

    private ResultCallback2<MapBean> refreshCallback;

    private boolean refreshing;

    private String showIndex;

    public void resetRefreshing() {
        refreshing = false;
    }

    /**
     * 取首个一级菜单的首个子Tab，有child_tab时取其第一个
     * @param menu
     */
    public void resolveTab(AppMenu menu) {
        // Picks the first top-level menu's first subtab, or that subtab's first child tab when it
        // has any. A null menu leaves currentTab unchanged, and missing lists throw into the
        // catch, which logs and also keeps the old tab.
        if (menu == null) {
            return;
        }

        try {
            MenuItemBean firstSubTab = menu.getMenulist().get(0).getSubtab().get(0);
            if (null != firstSubTab && null != firstSubTab.getChild_tab() && firstSubTab.getChild_tab().size() > 0) {
                currentTab = firstSubTab.getChild_tab().get(0);
                LogUtils.logWarning("refresheventmanager", "Async get child_tab info");
            } else {
                currentTab = firstSubTab;
                LogUtils.logWarning("refresheventmanager", "Async get subtab info");
            }
        } catch (Exception e) {
            LogUtils.logDebug("refresheventmanager", "Async get tab info error:" + e.getMessage());
        }
    }

    public void loadTabAsync() {
        new Thread() {
            @Override
            public void run() {
                AppMenu menu = (AppMenu) CacheManager2.get("APP_MENU");
                resolveTab(menu);
                onTabReady();
            }
        }.start();
    }

    public void onTabReady() {
    }

}
