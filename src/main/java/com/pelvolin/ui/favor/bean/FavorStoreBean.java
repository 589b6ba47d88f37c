/*
 * Holds one flattened row of the favourite stores list, created with only its kind and filled
 * through setters. favorType is fixed at creation. Every other field stays null, zero or false
 * until a setter fills it. A row can carry one shop's goods tiles, and a folded row also carries
 * its further rows plus a flag saying whether they are shown.
 */
package com.pelvolin.ui.favor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the favourite stores list: favorType 1 a store, 2 a shop of it, 3 the folded
 * further shops (moreFavorStoreList, opened by expand), 4 the store's "nothing on sale" text.
 */
public class FavorStoreBean implements Serializable {

    /**
     * Serialized rows stay readable only while this number and the field layout agree.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Final, so a row keeps the same kind for its whole life and the row layout chosen from it
     * cannot change under it.
     */
    private final int favorType;
    /**
     * A second number about how to draw the row, separate from favorType, and zero until set.
     */
    private int showType;
    private String store_id;
    private String jumpURL;
    private String title;
    private String logo;
    private String activityName;
    /**
     * Kept as an unparsed string rather than a JSON object, so it is passed on exactly as set.
     */
    private String serverJson;
    private IconBean store_icon;
    private IconBean shop_icon;
    private String couponTips;
    /**
     * Null until set, unlike ShopBean's goods list, which starts empty; check for null before
     * iterating.
     */
    private List<SubGoodsBean> goodsList;
    /**
     * False until set. It only takes effect for a row that has moreFavorStoreList.
     */
    private boolean expand;
    /**
     * Nests rows of this same class. This class, IconBean and SubGoodsBean all implement
     * Serializable, so a row with its nested rows, tags and tiles can be serialized as a whole.
     */
    private List<FavorStoreBean> moreFavorStoreList;
    private String tabname;

    public FavorStoreBean(int favorType) {
        this.favorType = favorType;
    }

    public int getFavorType() {
        return favorType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getJumpURL() {
        return jumpURL;
    }

    public void setJumpURL(String jumpURL) {
        this.jumpURL = jumpURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getServerJson() {
        return serverJson;
    }

    public void setServerJson(String serverJson) {
        this.serverJson = serverJson;
    }

    public IconBean getStore_icon() {
        return store_icon;
    }

    public void setStore_icon(IconBean store_icon) {
        this.store_icon = store_icon;
    }

    public IconBean getShop_icon() {
        return shop_icon;
    }

    public void setShop_icon(IconBean shop_icon) {
        this.shop_icon = shop_icon;
    }

    public String getCouponTips() {
        return couponTips;
    }

    public void setCouponTips(String couponTips) {
        this.couponTips = couponTips;
    }

    public List<SubGoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<SubGoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<FavorStoreBean> getMoreFavorStoreList() {
        return moreFavorStoreList;
    }

    public void setMoreFavorStoreList(List<FavorStoreBean> moreFavorStoreList) {
        this.moreFavorStoreList = moreFavorStoreList;
    }

    public String getTabname() {
        return tabname;
    }

    public void setTabname(String tabname) {
        this.tabname = tabname;
    }
}
