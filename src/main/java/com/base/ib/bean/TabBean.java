package com.base.ib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One tab bar: the menu item it was built from, its tabs (subTab) and the menus under it
 * (subMenu).
 */
public class TabBean implements Serializable {

    /** Results of getHighType. */
    public static final int TYPE_HIGH_PIC_TEXT = 1;
    public static final int TYPE_HIGH_TEXT = 2;

    /** Show types of the tab items. */
    public static final int TYPE_PIC = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_PIC_TEXT = 3;

    /** 0 until computed by getHighType. */
    public int highType;
    public List<MenuItemBean> subTab;
    public List<MenuItemBean> subMenu;
    public MenuItemBean menuBean;

    public TabBean() {
    }

    /**
     * Takes the tabs and menus of the item; a null item leaves both null.
     */
    public TabBean(MenuItemBean menuBean) {
        this.menuBean = menuBean;
        if (menuBean != null) {
            this.subTab = menuBean.getSubtab();
            this.subMenu = menuBean.getSubmenu();
        }
    }

    /** True when a tab shows picture and text. */
    public boolean hasPicText() {
        return hasShowType(TYPE_PIC_TEXT);
    }

    /** The cursor shows when a tab is plain text. */
    public boolean showCursorVisi() {
        return hasShowType(TYPE_TEXT);
    }

    private boolean hasShowType(int showType) {
        if (subTab != null) {
            for (MenuItemBean item : subTab) {
                if (item != null && item.getShow_type() == showType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picture-and-text height when a tab shows both, text height otherwise; computed once.
     */
    public int getHighType() {
        if (highType == 0) {
            highType = hasPicText() ? TYPE_HIGH_PIC_TEXT : TYPE_HIGH_TEXT;
        }
        return highType;
    }

    public void setHighType(int highType) {
        this.highType = highType;
    }

    public List<MenuItemBean> getSubTab() {
        return subTab;
    }

    public void setSubTab(List<MenuItemBean> subTab) {
        this.subTab = subTab;
    }

    public List<MenuItemBean> getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(List<MenuItemBean> subMenu) {
        this.subMenu = subMenu;
    }

    public MenuItemBean getMenuBean() {
        return menuBean;
    }

    public void setMenuBean(MenuItemBean menuBean) {
        this.menuBean = menuBean;
    }
}
