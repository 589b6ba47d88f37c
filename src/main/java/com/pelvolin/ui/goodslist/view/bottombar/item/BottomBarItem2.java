/*
 * Holds the data for one tab, with a getter and setter for each field plus a few read-only
 * accessors under other names: getBarBean returns menuItem, getUrl returns link, and getClassify
 * and getContent return item. String fields start as empty strings and numeric ones as zero, so an
 * unset field reads "" rather than null until a setter stores null. JPBottomBar reads selDefault
 * to choose the first selected tab and bottomBgPic for the bar's background. Serializing an
 * instance also serializes menuItem, so that succeeds only if the stored MenuItemBean is itself
 * serializable.
 */
package com.pelvolin.ui.goodslist.view.bottombar.item;

import com.base.ib.bean.MenuItemBean;

import java.io.Serializable;

/**
 * One item of the main screen's bottom bar, built from a menu item of the app menu: its tab type
 * (1/3 goods list, 4 web, 6 cart, 7 user centre, 8 RN, 12 material circle), look (show type 1
 * icon, 2 title, 3 both; colours and icons for the selected and plain state) and tracking.
 */
public class BottomBarItem2 implements Serializable {

    /**
     * Fixed so that serialized forms stay readable while the fields keep matching.
     */
    private static final long serialVersionUID = 1L;

    /**
     * May be null; getBarBean and getMenuItem both return this same reference.
     */
    private MenuItemBean menuItem;
    private int position;
    private String title = "";
    private int type;
    private int style;
    private int showType;
    private int actBgColor;
    private int bgColor;
    private int actColor;
    private int color;
    private String actIcon = "";
    private String bgIcon = "";
    private String link = "";
    private String item = "";
    private float whRatio;
    /**
     * JPBottomBar.setData compares this to "1", and the first item that matches becomes the
     * selected tab.
     */
    private String selDefault = "";
    /**
     * When several items set this, JPBottomBar uses the last non-empty one.
     */
    private String bottomBgPic = "";
    private String clickName = "";
    private String version = "";
    private String zgEvent = "";
    private String zgJson = "";
    private int openType;
    private String openLink = "";
    private String number = "";

    /** The menu item the tab's page is built from. */
    public MenuItemBean getBarBean() {
        // Same value as getMenuItem.
        return menuItem;
    }

    /** The page address of a web tab. */
    public String getUrl() {
        // Same value as getLink.
        return link;
    }

    /** The tab's item name, used as the classify of its web page. */
    public String getClassify() {
        // Same value as getItem, so it is null if null was stored.
        return item;
    }

    /** The item name that an intent's "content" extra selects this tab by. */
    public String getContent() {
        // Unlike getItem and getClassify, this turns a null item into "", so callers can compare
        // it without a null check.
        return item == null ? "" : item;
    }

    public MenuItemBean getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItemBean menuItem) {
        this.menuItem = menuItem;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getActBgColor() {
        return actBgColor;
    }

    public void setActBgColor(int actBgColor) {
        this.actBgColor = actBgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getActColor() {
        return actColor;
    }

    public void setActColor(int actColor) {
        this.actColor = actColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getActIcon() {
        return actIcon;
    }

    public void setActIcon(String actIcon) {
        this.actIcon = actIcon;
    }

    public String getBgIcon() {
        return bgIcon;
    }

    public void setBgIcon(String bgIcon) {
        this.bgIcon = bgIcon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public float getWhRatio() {
        return whRatio;
    }

    public void setWhRatio(float whRatio) {
        this.whRatio = whRatio;
    }

    public String getSelDefault() {
        return selDefault;
    }

    public void setSelDefault(String selDefault) {
        this.selDefault = selDefault;
    }

    public String getBottomBgPic() {
        return bottomBgPic;
    }

    public void setBottomBgPic(String bottomBgPic) {
        this.bottomBgPic = bottomBgPic;
    }

    public String getClickName() {
        return clickName;
    }

    public void setClickName(String clickName) {
        this.clickName = clickName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getZgEvent() {
        return zgEvent;
    }

    public void setZgEvent(String zgEvent) {
        this.zgEvent = zgEvent;
    }

    public String getZgJson() {
        return zgJson;
    }

    public void setZgJson(String zgJson) {
        this.zgJson = zgJson;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getOpenLink() {
        return openLink;
    }

    public void setOpenLink(String openLink) {
        this.openLink = openLink;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
