/*
 * Holds the display data for one bottom tab bar item: icon strings for two states, title, index,
 * count, type, link, text and background colours for normal and active states, a width-to-height
 * ratio, a MenuItemBean and several string flags. Every field is read and written through a plain
 * getter and setter pair with no checks or logic, so values set by a caller come back unchanged.
 * Only the defaults in the field initializers give an instance any meaning before its setters are
 * called.
 */
package com.pelvolin.view.bottombar.bean;

import android.graphics.Color;

import com.pelvolin.ui.goodslist.bean.MenuItemBean;

/**
 * 底部tab栏item数据基础类
 */
public class BottomItemBean {
    /**
     * -1 stays here until setResId is called, and marks that no resource id has been given.
     */
    private int resId = -1;//资源id

    private String actIcon;
    private String bgIcon;
    private String title;//标题
    private int position;//索引
    private String number;//数量
    private int type;//类型

    private String link;
    private int showType;//展示类型
    /**
     * Color.parseColor turns the hex string into an ARGB int once per instance. It throws
     * IllegalArgumentException on a malformed string, so these literals must keep the #RRGGBB
     * form.
     */
    private int color = Color.parseColor("#333333");
    private int actColor = Color.parseColor("#ff464e");
    /**
     * 0 as an ARGB int is fully transparent, so both background colours start as no colour at all.
     */
    private int bgColor = 0;
    private int actBgColor = 0;
    /**
     * Kept as a String flag with "0" as its default, not as a boolean.
     */
    private String seldefault = "0";
    private String item = "";
    private String bottom_bg_pic = "";

    /**
     * Stays 0f until setWh_ratio is called.
     */
    private float wh_ratio;//宽高比例

    /**
     * Null until setMenuBean is called.
     */
    private MenuItemBean menuBean;

    private String activityname = "";

    public BottomItemBean() {
    }

    /**
     * Reads the version field declared further down. Java allows a method to use a field declared
     * later, and it starts as "".
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBottom_bg_pic() {
        return bottom_bg_pic;
    }

    public void setBottom_bg_pic(String bottom_bg_pic) {
        this.bottom_bg_pic = bottom_bg_pic;
    }

    /**
     * Declared after its accessors, with "" as its default.
     */
    private String version = "";

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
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

    public int getActBgColor() {
        return actBgColor;
    }

    public void setActBgColor(int actBgColor) {
        this.actBgColor = actBgColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getActColor() {
        return actColor;
    }

    public void setActColor(int actColor) {
        this.actColor = actColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getSeldefault() {
        return seldefault;
    }

    public void setSeldefault(String seldefault) {
        this.seldefault = seldefault;
    }

    public float getWh_ratio() {
        return wh_ratio;
    }

    public void setWh_ratio(float wh_ratio) {
        this.wh_ratio = wh_ratio;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public MenuItemBean getMenuBean() {
        return menuBean;
    }

    public void setMenuBean(MenuItemBean menuBean) {
        this.menuBean = menuBean;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }
}
