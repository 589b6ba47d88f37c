/*
 * Supplies the entries for the side menu's category list and its bottom buttons. Each method reads
 * a list from ConfigCache under its own key and returns it as is. When Utils.isEmpty reports the
 * list empty, a new hard-coded default list is built on every call and returned without being
 * stored back in the cache. The category defaults carry link, title, item and logo, while the
 * bottom defaults carry an activity name, link, logo and title but no item.
 */
package com.pelvolin.ui.leftmenu.manager;

import com.pelvolin.lib.ConfigCache;
import com.pelvolin.lib.DebugLog;
import com.pelvolin.ui.goodslist.bean.MenuBean;
import com.pelvolin.util.Utils;

import java.util.ArrayList;

public class LeftMenuManager {

    public static ArrayList<MenuBean> getLeftMenuList() {
        // Unchecked cast: a cached object that is not an ArrayList throws ClassCastException here,
        // while a wrong element type fails only later, when an element is read as a MenuBean.
        ArrayList<MenuBean> menuList = (ArrayList<MenuBean>) ConfigCache.get("setting_menu");
        if (Utils.getInstance().isEmpty(menuList)) {
            DebugLog.debug("menudev", "load default left menu!");

            // Five category entries in fixed order. Each link embeds the same item value that is
            // passed to setItem, so the two must be changed together. The ${...} tokens inside
            // each inner link are left as written here.
            menuList = new ArrayList<>();
            MenuBean menu1 = new MenuBean();
            menu1.setLink("qimi://shop.example?type=50&content={'title':'服饰折扣','link':'http://mapi.shop.example/goods/zhe/list?catname=fushi&app_name=zhe&platform=${jpPlatform}&page=${page}&app_version=${jpAppVersion}&utm=${jpUtm}&user_group=${jpUserGroup}&ab_attr=${jpJpidAbAttr}&goods_utype=${jpGoodsUtype}&location=${jpLocation}&sex=${jpFeature}&fitperson=${fitperson}','item':'pifushi'}");
            menu1.setTitle("服饰折扣");
            menu1.setItem("pifushi");
            menu1.setLogo("http://s1.shopcdn.example/bao/160302/7/1/56d644d392be59c54a8b456e_72x72.png");

            MenuBean menu2 = new MenuBean();
            menu2.setLink("qimi://shop.example?type=50&content={'title':'居家折扣','link':'http://mapi.shop.example/goods/zhe/list?catname=jujia&app_name=zhe&platform=${jpPlatform}&page=${page}&app_version=${jpAppVersion}&utm=${jpUtm}&user_group=${jpUserGroup}&ab_attr=${jpJpidAbAttr}&goods_utype=${jpGoodsUtype}&location=${jpLocation}&sex=${jpFeature}&fitperson=${fitperson}','item':'pijujia'}");
            menu2.setTitle("居家折扣");
            menu2.setItem("pijujia");
            menu2.setLogo("http://s1.shopcdn.example/bao/160302/1/6/56d644a592be59d3308b457f_72x72.png");

            MenuBean menu3 = new MenuBean();
            menu3.setLink("qimi://shop.example?type=50&content={'title':'母婴折扣','link':'http://mapi.shop.example/goods/zhe/list?catname=muying&app_name=zhe&platform=${jpPlatform}&page=${page}&app_version=${jpAppVersion}&utm=${jpUtm}&user_group=${jpUserGroup}&ab_attr=${jpJpidAbAttr}&goods_utype=${jpGoodsUtype}&location=${jpLocation}&sex=${jpFeature}&fitperson=${fitperson}','item':'pimuying'}");
            menu3.setTitle("母婴折扣");
            menu3.setItem("pimuying");
            menu3.setLogo("http://s1.shopcdn.example/bao/160302/9/1/56d644b992be599b368b4574_72x72.png");

            MenuBean menu4 = new MenuBean();
            menu4.setLink("qimi://shop.example?type=50&content={'title':'美食折扣','link':'http://mapi.shop.example/goods/zhe/list?catname=meishi&app_name=zhe&platform=${jpPlatform}&page=${page}&app_version=${jpAppVersion}&utm=${jpUtm}&user_group=${jpUserGroup}&ab_attr=${jpJpidAbAttr}&goods_utype=${jpGoodsUtype}&location=${jpLocation}&sex=${jpFeature}&fitperson=${fitperson}','item':'pimeishi'}");
            menu4.setTitle("美食折扣");
            menu4.setItem("pimeishi");
            menu4.setLogo("http://s1.shopcdn.example/bao/160302/d/7/56d644f792be598e2d8b457b_72x72.png");

            MenuBean menu5 = new MenuBean();
            menu5.setLink("qimi://shop.example?type=50&content={'title':'美妆折扣','link':'http://mapi.shop.example/goods/zhe/list?catname=meizhuang&app_name=zhe&platform=${jpPlatform}&page=${page}&app_version=${jpAppVersion}&utm=${jpUtm}&user_group=${jpUserGroup}&ab_attr=${jpJpidAbAttr}&goods_utype=${jpGoodsUtype}&location=${jpLocation}&sex=${jpFeature}&fitperson=${fitperson}','item':'pimeizhuang'}");
            menu5.setTitle("美妆折扣");
            menu5.setItem("pimeizhuang");
            menu5.setLogo("http://s1.shopcdn.example/bao/160302/c/c/56d644e392be593b328b4575_72x72.png");

            // The order of adding sets the row order, since the adapter indexes this list by
            // position.
            menuList.add(menu1);
            menuList.add(menu2);
            menuList.add(menu3);
            menuList.add(menu4);
            menuList.add(menu5);
        }
        return menuList;
    }

    public static ArrayList<MenuBean> getBottomMenuList() {
        // Read under its own key, so the bottom buttons are configured separately from the
        // category list.
        ArrayList<MenuBean> bottomList = (ArrayList<MenuBean>) ConfigCache.get("setting_slide_bottom");
        if (Utils.getInstance().isEmpty(bottomList)) {
            DebugLog.debug("menudev", "load default bottom menu!");
            // Three defaults, so initLeftMenuBottom divides the width by 3 whenever the cache is
            // empty.
            bottomList = new ArrayList<>();
            MenuBean menu1 = new MenuBean();
            // activityname is the event name that MySingleClick sends for this button; no item is
            // set on any of these defaults.
            menu1.setActivityname("click_leftmenu_usercenter");
            menu1.setLink("qimi://shop.example?type=16");
            menu1.setLogo("http://s1.shopcdn.example/bao/160302/c/1/56d6456d92be5937338b4581_72x72.png");
            menu1.setTitle("个人中心");

            MenuBean menu2 = new MenuBean();
            menu2.setActivityname("click_leftmenu_about");
            menu2.setLink("qimi://shop.example?type=1&content=http://m.shop.example/about/shop");
            menu2.setLogo("http://s1.shopcdn.example/bao/160302/4/9/56d6449792be59d5368b456d_72x72.png");
            menu2.setTitle("关于喵选");

            MenuBean menu3 = new MenuBean();
            menu3.setActivityname("click_leftmenu_customer");
            menu3.setLink("qimi://shop.example?type=1&content=http://m.shop.example/help/customer");
            menu3.setLogo("http://s1.shopcdn.example/bao/160302/b/6/56d6450892be592f518b4567_72x72.png");
            menu3.setTitle("客服中心");

            // Added in the order the buttons are laid out in the bottom bar.
            bottomList.add(menu1);
            bottomList.add(menu2);
            bottomList.add(menu3);
        }
        return bottomList;
    }


}
