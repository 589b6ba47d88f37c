/*
 * Supplies the home screen's tab menu as a list of MenuBean entries, through one lazily created
 * shared instance. getTabList first reads a cached list under "Setting_Start_tabList"; when that
 * is null or empty it builds a default list from one of two sets of five index-aligned arrays,
 * chosen by the app client setting and the official-version check. The result is stored in the
 * static tabList, which getLinkByItem searches, so getLinkByItem only finds entries after
 * getTabList has run. getTabLink and getTabItem turn any menu list into its links or item keys,
 * keeping the list order.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.bean.MenuBean;
import com.pelvolin.manager.core.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页TAB页配置项
 */
public class MainTab
{

    /**
     * Link templates whose ${...} placeholders, such as ${page} and ${jpUtm}, are left unfilled
     * here; only APP_ZHE_NEWEST and APP_JIU_JIU also carry ${jpFreshUtype} and ${jpSize}.
     */
    public static final String APP_ZHE_NEWEST = "http://mapi.pelvolin.com/goods/zhe/list?catname=newest_zhe&fresh_utype=${jpFreshUtype}&size=${jpSize}&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_ZHE_CRAZY = "http://mapi.pelvolin.com/goods/zhe/list?catname=crazy_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_ZHE_PAST = "http://mapi.pelvolin.com/goods/zhe/list?catname=past_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_ZHE_JIU = "http://mapi.pelvolin.com/goods/jiu/list?app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_ZHE_YUGAO = "http://mapi.pelvolin.com/goods/zhe/yugao?app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    /**
     * APP_JIU_NEWEST, APP_JIU_CRAZY and APP_JIU_PAST use the same zhe/list path and catname values
     * as their APP_ZHE_ counterparts, only without the fresh_utype and size parameters.
     */
    public static final String APP_JIU_NEWEST = "http://mapi.pelvolin.com/goods/zhe/list?catname=newest_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_JIU_CRAZY = "http://mapi.pelvolin.com/goods/zhe/list?catname=crazy_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_JIU_PAST = "http://mapi.pelvolin.com/goods/zhe/list?catname=past_zhe&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_JIU_JIU = "http://mapi.pelvolin.com/goods/jiu/list?fresh_utype=${jpFreshUtype}&size=${jpSize}&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";
    public static final String APP_JIU_YUGAO = "http://mapi.pelvolin.com/goods/jiu/yugao?app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MainTab mInstance;
    /**
     * Static, so it holds the last list returned by getTabList for every caller, and getLinkByItem
     * reads it.
     */
    private static List<MenuBean> tabList;

    /**
     * 卷皮TAB页配置
     */
    private String[] TITLES_JP = new String[]{"最新折扣", "昨日上新", "最后疯抢", "9.9包邮", "明日预告"};
    /**
     * Index i of every *_JP array describes the same tab, so index 1 pairs "昨日上新" with
     * APP_ZHE_PAST; getTabList reads all five arrays by the TITLES index, so a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] LINKS_JP = new String[]{
            APP_ZHE_NEWEST,
            APP_ZHE_PAST,
            APP_ZHE_CRAZY,
            APP_ZHE_JIU,
            APP_ZHE_YUGAO,
    };
    /**
     * The last tab gets type "3" and the rest get "1"; the value is passed unchanged into
     * MenuBean.
     */
    private String[] TYPES_JP= new String[]{"1", "1", "1", "1", "3",};
    /**
     * Item keys that getLinkByItem matches against; the first tab uses "all" rather than its
     * catname.
     */
    private String[] ITEMS_JP= new String[]{"all", "past_zhe", "crazy_zhe", "jiu", "yugao",};
    /**
     * Marks the first tab with 1, while SELTAB_JIU marks the fourth tab ("9.9包邮").
     */
    private int[] SELTAB_JP= new int[]{1, 0, 0, 0, 0,};

    /**
     * 九块邮TAB页配置
     */
    private String[] TITLES_JIU = new String[]{"最新折扣", "昨日上新", "最后疯抢", "9.9包邮", "明日预告"};
    private String[] LINKS_JIU = new String[]{
            APP_JIU_NEWEST,
            APP_JIU_PAST,
            APP_JIU_CRAZY,
            APP_JIU_JIU,
            APP_JIU_YUGAO,
    };
    private String[] TYPES_JIU= new String[]{"1", "1", "1", "1", "3",};
    private String[] ITEMS_JIU= new String[]{"all", "past_zhe", "crazy_zhe", "jiu", "yugao",};
    private int[] SELTAB_JIU= new int[]{0, 0, 0, 1, 0,};

    public static MainTab getInstance()
    {
        if (mInstance == null) {
            mInstance = new MainTab();
        }
        return mInstance;
    }

    /**
     * 获取Tab列表
     */
    public List<MenuBean> getTabList(Context context)
    {
        // The cast only checks that the cached object is a List; the element types are not checked
        // here.
        tabList = (List<MenuBean>) CacheManager.get("Setting_Start_tabList");
        JPLog.infoList("mymenu", "MainTab单例初始化  tabList =", tabList);
        if (tabList == null || tabList.isEmpty()) {
            // The default list is not written back to the cache here, so each call made while the
            // cache is empty builds a new list.
            tabList = new ArrayList<>();
            // The JIU set is used only when the client setting is non-zero and the build is not
            // official; for example, getAppClient() == 0 gives the JP set even on an unofficial
            // build.
            if (ConfigPrefs.getInstance(context).getAppClient() != 0
                    && !Utils.getInstance().isOfficialVersion(context)) {
                JPLog.i("mymenu", "tab  九块邮默认首页菜单");
                for (int i = 0; i < TITLES_JIU.length; i++) {
                    tabList.add(new MenuBean(TITLES_JIU[i], LINKS_JIU[i], TYPES_JIU[i], ITEMS_JIU[i], SELTAB_JIU[i]));
                }
            } else {
                JPLog.i("mymenu", "tab  卷皮默认首页菜单");
                for (int i = 0; i < TITLES_JP.length; i++) {
                    tabList.add(new MenuBean(TITLES_JP[i], LINKS_JP[i], TYPES_JP[i], ITEMS_JP[i], SELTAB_JP[i]));
                }
            }
        } else {
            JPLog.i("mymenu", "tab  使用缓存");
        }
        // Returns the same object held in the static field, so a caller that changes it also
        // changes what getLinkByItem sees.
        return tabList;
    }


    /**
     * 根据ITEM获取对应的LINK
     */
    public String getLinkByItem(String item)
    {
        // Returns "" rather than null for an empty key or when no list has been loaded.
        if (TextUtils.isEmpty(item) || Utils.getInstance().isEmpty(tabList)) {
            return "";
        }
        // Linear scan in which the first match wins, so with two entries keyed "jiu" the earlier
        // entry's link is returned.
        for (int i = 0; i < tabList.size(); i++) {
            if (item.equals(tabList.get(i).getItem())) {
                return tabList.get(i).getLink();
            }
        }

        return "";
    }

    /**
     * 获取TAB页LINK数组
     */
    public List<String> getTabLink(List<MenuBean> menuList)
    {
        // Returns null, not an empty list, when menuList is null or empty, so callers must
        // null-check; getTabItem follows the same rule.
        List<String> linkSort = null;
        if (menuList != null && !menuList.isEmpty()) {
            linkSort = new ArrayList<>();
            for (int i = 0; i < menuList.size(); i++) {
                linkSort.add(menuList.get(i).getLink());
            }
        }
        return linkSort;
    }

    /**
     * 获取TAB页ITEM数组
     */
    public List<String> getTabItem(List<MenuBean> menuList)
    {
        List<String> itemSort = null;
        if (menuList != null && !menuList.isEmpty()) {
            itemSort = new ArrayList<>();
            for (int i = 0; i < menuList.size(); i++) {
                itemSort.add(menuList.get(i).getItem());
            }
        }
        return itemSort;
    }
}
