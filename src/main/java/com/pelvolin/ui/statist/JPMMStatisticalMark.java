package com.pelvolin.ui.statist;

/**
 * 妈妈栏目
 */
public class JPMMStatisticalMark {
    // 妈妈栏目页面
    public static final String PAGE_MM_MOTHERHOOD = "page_mama_motherhood";
    //妈妈服装
    public static final String PAGE_MM_GARMENTS = "page_mama_garments";
    //品牌馆
    public static final String PAGE_MM_BRAND = "page_mama_brand";
    //鞋
    public static final String PAGE_MM_SHOES = "page_mama_shoes";
    //玩具
    public static final String PAGE_MM_TOY = "page_mama_toy";
    //孕妇装
    public static final String PAGE_MM_MATHER = "page_mama_mather";
    //套件
    public static final String PAGE_MM_SET = "page_mama_set";
    //拖车
    public static final String PAGE_MM_TRAILER = "page_mama_trailer";
    //中心
    public static final String PAGE_MM_CENTER = "page_mama_center";
    //帮助
    public static final String PAGE_MM_HELP = "page_mama_help";
    //反馈
    public static final String PAGE_MM_FEEDBACK = "page_mama_feedback";

    // 妈妈栏目点击事件
    //导航栏
    public static final String CLICK_MM_NAV = "click_mama_nav";
    //导航栏首页
    public static final String CLICK_MM_NAV_HOME = "click_mama_nav_home";
    //导航栏中心
    public static final String CLICK_MM_NAV_CENTER = "click_mama_nav_center";
    //导航栏关于
    public static final String CLICK_MM_NAV_ABOUT = "click_mama_nav_about";
    //滑动屏幕点击任意处
    public static final String CLICK_MM_CLOSESLIDENAV = "click_mama_closeslidenav";
    //滑动屏幕点击屏幕右侧
    public static final String CLICK_MM_SLIDENAV = "click_mama_slidenav";
    //点击屏幕右侧
    public static final String CLICK_MM_CLOSENAV = "click_mama_closenav";
    //Banner
    public static final String CLICK_MM_BANNER = "click_mama_banner";
    //中心
    public static final String CLICK_MM_CENTER = "click_mama_center";
    //购物车
    public static final String CLICK_MM_CART = "click_mama_cart";
    //中心购物车
    public static final String CLICK_MM_CENTER_CART = "click_mama_center_cart";
    //中心登录
    public static final String CLICK_MM_CENTER_LOGIN = "click_mama_center_login";
    //中心订单
    public static final String CLICK_MM_CENTER_ORDER = "click_mama_center_order";
    //返回
    public static final String CLICK_MM_RETURN = "click_mama_return";
    //注销
    public static final String CLICK_MM_SET_OUT = "click_mama_set_out";
}
