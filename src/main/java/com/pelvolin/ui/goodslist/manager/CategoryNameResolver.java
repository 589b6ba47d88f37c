package com.pelvolin.ui.goodslist.manager;

import android.text.TextUtils;

import com.base.http.CacheManager2;
import com.base.ib.bean.MenuItemBean;
import com.pelvolin.ui.goodslist.helper.AppMenuLoader;
import com.pelvolin.ui.start.bean.AppMenu;

import java.util.List;

/**
 * Finds the list link of a category by its name (catname or item) in the app menu: the menus,
 * their sub menus, sub tabs and child tabs.
 */
public class CategoryNameResolver {

    private static final CategoryNameResolver instance = new CategoryNameResolver();

    public static CategoryNameResolver getInstance() {
        return instance;
    }

    /** The link of the first menu item named so, or null. */
    public String getLink(String catname) {
        if (TextUtils.isEmpty(catname)) {
            return null;
        }
        Object cached = CacheManager2.get("APP_MENU");
        AppMenu menu = cached instanceof AppMenu ? (AppMenu) cached : AppMenuLoader.loadAppMenu();
        if (menu == null) {
            return null;
        }
        MenuItemBean found = find(menu.getMenulist(), catname);
        return found == null ? null : found.getLink();
    }

    private MenuItemBean find(List<MenuItemBean> items, String catname) {
        if (items == null) {
            return null;
        }
        for (MenuItemBean item : items) {
            if (item == null) {
                continue;
            }
            if ((catname.equals(item.getCatname()) || catname.equals(item.getItem())) && !TextUtils.isEmpty(item.getLink())) {
                return item;
            }
            MenuItemBean found = find(item.getSubmenu(), catname);
            if (found == null) {
                found = find(item.getSubtab(), catname);
            }
            if (found == null) {
                found = find(item.getChild_tab(), catname);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
