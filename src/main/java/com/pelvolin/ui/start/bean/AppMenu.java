/*
 * Holds a menu item list plus a background picture, a version and raw server JSON text. Its
 * getters repair missing values in place instead of returning null.
 */
package com.pelvolin.ui.start.bean;

import android.text.TextUtils;

import com.base.ib.bean.MenuItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppMenu implements Serializable {
    private List<MenuItemBean> menulist;
    private String bottom_bg_pic;
    private String version;
    private String server_jsonstr;

    /**
     * When no list is set, this creates and keeps an empty one, so callers can add to the returned
     * list and later calls see those items.
     */
    public List<MenuItemBean> getMenulist() {
        if (menulist == null) {
            menulist = new ArrayList<MenuItemBean>();
        }
        return menulist;
    }

    public void setMenulist(List<MenuItemBean> menulist) {
        this.menulist = menulist;
    }

    /**
     * Stores "" in place of null, so this and every later read never return null.
     */
    public String getBottom_bg_pic() {
        if (TextUtils.isEmpty(bottom_bg_pic)) {
            bottom_bg_pic = "";
        }
        return bottom_bg_pic;
    }

    public void setBottom_bg_pic(String bottom_bg_pic) {
        this.bottom_bg_pic = bottom_bg_pic;
    }

    /**
     * Uses the same null-to-"" repair as getBottom_bg_pic.
     */
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            version = "";
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Has no default and is null until set.
     */
    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public void setServer_jsonstr(String server_jsonstr) {
        this.server_jsonstr = server_jsonstr;
    }
}
