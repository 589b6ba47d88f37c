/*
 * Holds one goods-list tab built from a menu item, keeping that item with its sub-tab and sub-menu
 * lists, and answers layout questions from the sub-tabs' show types. The two scan methods look for
 * a picture-and-text or a text-only sub-tab. The high type is derived lazily from the
 * picture-and-text check the first time it is read.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.List;

public class TabBean implements Serializable {
    public int highType;
    public static final int TYPE_HIGH_PIC_TEXT = 1;
    public static final int TYPE_HIGH_TEXT = 2;

    /**
     * Show-type values of a sub-tab item; 1 and 2 match the TYPE_HIGH numbers, but these are
     * compared only against getShow_type().
     */
    public static final int TYPE_PIC = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_PIC_TEXT = 3;

    public List<MenuItemBean> subTab;
    public List<MenuItemBean> subMenu;

    public MenuItemBean menuBean;

    public TabBean() {
    }

    public TabBean(MenuItemBean menuBean) {

        this.menuBean = menuBean;
        // A null menu item leaves both lists null, which the scan methods treat as having no
        // sub-tabs.
        if (this.menuBean != null) {
            this.subTab = this.menuBean.getSubtab();
            this.subMenu = this.menuBean.getSubmenu();
        }
    }

    /**
     * 判断子tab栏中是否有图文
     */
    public boolean hasPicText() {
        boolean bool = false;
        if (subTab != null && !subTab.isEmpty()) {
            for (int i = 0; i < subTab.size(); i++) {
                if (subTab.get(i) != null && subTab.get(i).getShow_type() == TYPE_PIC_TEXT) {
                    bool = true;
                    break;
                }
            }
        }
        return bool;
    }

    /**
     * 判断游标是否显示：子tab栏中有纯文字类型时显示
     */
    public boolean showCursorVisi() {
        boolean bool = false;
        if (subTab != null && !subTab.isEmpty()) {
            for (int i = 0; i < subTab.size(); i++) {
                if (subTab.get(i) != null && subTab.get(i).getShow_type() == TYPE_TEXT) {
                    bool = true;
                    break;
                }
            }
        }
        return bool;
    }

    public List<MenuItemBean> getSubTab() {
        return subTab;
    }

    public void setSubTab(List<MenuItemBean> subTab) {
        this.subTab = subTab;
    }

    public int getHighType() {
        // 0 means not yet set; e.g. with one sub-tab of show type 3 the first call stores 1,
        // otherwise 2, and the stored value is reused even if subTab changes later.
        if (highType == 0) {
            if (hasPicText()) {
                highType = TYPE_HIGH_PIC_TEXT;
            } else {
                highType = TYPE_HIGH_TEXT;
            }
        }
        return highType;
    }

    public void setHighType(int highType) {
        this.highType = highType;
    }

    public MenuItemBean getMenuBean() {
        return menuBean;
    }

    public void setMenuBean(MenuItemBean menuBean) {
        this.menuBean = menuBean;
    }
}
