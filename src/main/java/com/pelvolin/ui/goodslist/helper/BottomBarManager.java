/*
 * Builds bottom-navigation items from the cached app menu and wires them into a bar:
 * setupBottomBar hands the items to the bar, ties the first type-6 item to cart count updates and
 * installs a tab-change listener that sends analytics events. The instance from getInstance holds
 * the cart subscription, the listener and the bar that listener reads until release() drops them.
 * Menu icons are downloaded and their URLs recorded per menu version in a persisted map. A
 * name-to-drawable map supplies built-in icons, with different keys depending on
 * AppConfig.isJkyApp. Tab lookups by intent or by type return the first matching index, or -1.
 */
package com.pelvolin.ui.goodslist.helper;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.config.AppConfig;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.bottombar.BottomBarItem;
import com.pelvolin.ui.goodslist.view.bottombar.JPBottomBar;
import com.pelvolin.ui.goodslist.view.bottombar.item.BottomBarItem2;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.start.bean.AppMenu;
import com.pelvolin.ui.start.manager.ConfigureManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;

public class BottomBarManager {

    /**
     * Created lazily by getInstance on its first call and then reused by every later call.
     */
    private static BottomBarManager instance;

    /**
     * Maps a menu item name to a drawable resource id; filled once by initTabIconMap in the
     * constructor.
     */
    private ArrayMap<String, Integer> tabIconMap = new ArrayMap<>();
    /**
     * Read from the persisted cache under "menuicons1" when the instance is created; maps a menu
     * version to the icon URLs whose downloads gave a non-empty path. The constructor replaces a
     * null result with an empty map.
     */
    private HashMap<String, List<String>> menuIconCache = (HashMap<String, List<String>>) CacheManager2.getCache("menuicons1");

    /**
     * Public, so instances besides the one getInstance holds can exist, and each reads the
     * persisted icon cache again.
     */
    public BottomBarManager() {
        if (menuIconCache == null) {
            menuIconCache = new HashMap<>();
        }
        // tabIcons is declared further down, but Java runs all field initializers before the
        // constructor body, so the array is already filled here.
        initTabIconMap();
    }

    public static BottomBarManager getInstance() {
        if (instance == null) {
            instance = new BottomBarManager();
        }
        return instance;
    }

    /**
     * Stops cart updates and forgets the listener and bar, so the next setupBottomBar builds a
     * fresh listener. A second call finds the fields null and does nothing more.
     */
    public void release() {
        if (cartSubscription != null) {
            cartSubscription.unsubscribe();
            cartSubscription = null;
        }
        barChangeListener = null;
        listenedBar = null;
    }

    public ArrayMap<String, Integer> getTabIconMap() {
        return tabIconMap;
    }

    /** Same as getTabIconMap (menu item name to its built-in icon). */
    public ArrayMap<String, Integer> getIconMap() {
        return tabIconMap;
    }

    /**
     * For each menu item it downloads the background and active icons, calls get() on each result
     * and reads the file's absolute path. One URL list is shared by all items, so the entry for
     * the menu version ends up holding the URLs of every item that did not throw. An exception on
     * one item skips both of that item's URLs but the loop goes on. Example: with three items
     * where the second throws, the list holds four URLs from items one and three, provided their
     * paths are non-empty.
     */
    public void cacheMenuIcons(AppMenu menuBean) {
        if (menuBean == null || menuBean.getMenulist() == null) {
            return;
        }
        GlideImageManager glideManager = GlideImageManager.getInstance();
        int i = 0;
        if (menuBean.getMenulist().size() != 0) {
            List<String> urlList = new ArrayList<>();
            for (i = 0; i < menuBean.getMenulist().size(); i++) {
                try {
                    String bgPath = glideManager.downloadFile(AppEngine.getApplication(), menuBean.getMenulist().get(i).getBg_icon()).get().getAbsolutePath();
                    String actPath = glideManager.downloadFile(AppEngine.getApplication(), menuBean.getMenulist().get(i).getAct_icon()).get().getAbsolutePath();
                    if (!TextUtils.isEmpty(bgPath)) {
                        urlList.add(menuBean.getMenulist().get(i).getBg_icon());
                    }
                    if (!TextUtils.isEmpty(actPath)) {
                        urlList.add(menuBean.getMenulist().get(i).getAct_icon());
                    }
                    // The same growing list is stored again under the version and the whole map is
                    // persisted after each item, not once at the end.
                    menuIconCache.put(menuBean.getVersion(), urlList);
                    CacheManager2.saveCache("menuicons1", menuIconCache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The bottom background picture is downloaded too, but its path is not recorded in
        // menuIconCache.
        if (!TextUtils.isEmpty(menuBean.getBottom_bg_pic())) {
            glideManager.downloadFile(AppEngine.getApplication(), menuBean.getBottom_bg_pic());
        }
    }

    /**
     * Takes the menu from the "APP_MENU" cache first and falls back to AppMenuLoader.loadAppMenu.
     * Returns an empty list when there is no menu or it has no items. Each item's position is its
     * index in the menu list. Unlike buildItemsFromMenu, it also fills the bottom background,
     * click name, version, analytics event and JSON, and open type and link.
     */
    public List<BottomBarItem2> buildBottomBarItems() {
        AppMenu menuBean = (AppMenu) CacheManager2.getCache("APP_MENU");
        List<MenuItemBean> menus = null;
        String bottomBgPic = "";
        if (menuBean == null) {
            menuBean = AppMenuLoader.loadAppMenu();
        }
        if (menuBean != null) {
            menus = menuBean.getMenulist();
            bottomBgPic = menuBean.getBottom_bg_pic();
        }

        List<BottomBarItem2> itemList = new ArrayList<>();
        if (menus == null || menus.isEmpty()) {
            return itemList;
        }

        for (int i = 0; i < menus.size(); i++) {
            MenuItemBean bean = menus.get(i);
            BottomBarItem2 barItem = new BottomBarItem2();
            barItem.setMenuItem(bean);
            barItem.setPosition(i);
            barItem.setTitle(bean.getTitle());
            barItem.setType(bean.getType());
            barItem.setStyle(bean.getStyle());
            barItem.setShowType(bean.getShow_type());
            // Each color string goes through GoodsListUtils.parseColorOrDefault with the constant
            // beside it as the fallback.
            barItem.setActBgColor(GoodsListUtils.parseColorOrDefault(bean.getAct_bg_color(), 16777215));
            barItem.setBgColor(GoodsListUtils.parseColorOrDefault(bean.getBg_color(), 16777215));
            barItem.setActColor(GoodsListUtils.parseColorOrDefault(bean.getAct_color(), -47538));
            barItem.setColor(GoodsListUtils.parseColorOrDefault(bean.getColor(), -6710887));
            barItem.setActIcon(bean.getAct_icon());
            barItem.setBgIcon(bean.getBg_icon());
            barItem.setLink(bean.getLink());
            barItem.setItem(bean.getItem());
            barItem.setWhRatio(bean.getWh_ratio());
            barItem.setSelDefault(String.valueOf(bean.getSeldefault()));
            // A null bottom background becomes "", so every item gets a non-null value.
            if (bottomBgPic == null) {
                bottomBgPic = "";
            }
            barItem.setBottomBgPic(bottomBgPic);
            barItem.setClickName(bean.getClick_name());
            // menuBean cannot be null here, because menus is only non-null when menuBean was
            // found.
            barItem.setVersion(menuBean.getVersion());
            barItem.setZgEvent(bean.getZg_event());
            barItem.setZgJson(bean.getZg_json());
            barItem.setOpenType(bean.getOpen_type());
            barItem.setOpenLink(bean.getOpen_link());
            itemList.add(barItem);
        }
        return itemList;
    }

    /**
     * Static builder from a given list. It leaves the bottom background, click name, version,
     * analytics fields and open fields unset, so a tab-change listener reading them gets whatever
     * BottomBarItem2 holds by default.
     */
    public static List<BottomBarItem2> buildItemsFromMenu(List<MenuItemBean> menu) {
        List<BottomBarItem2> itemList = new ArrayList<>();
        if (menu == null || menu.isEmpty()) {
            return itemList;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItemBean bean = menu.get(i);
            BottomBarItem2 barItem = new BottomBarItem2();
            barItem.setMenuItem(bean);
            barItem.setPosition(i);
            barItem.setTitle(bean.getTitle());
            barItem.setType(bean.getType());
            barItem.setStyle(bean.getStyle());
            barItem.setShowType(bean.getShow_type());
            barItem.setActBgColor(GoodsListUtils.parseColorOrDefault(bean.getAct_bg_color(), 16777215));
            barItem.setBgColor(GoodsListUtils.parseColorOrDefault(bean.getBg_color(), 16777215));
            barItem.setActColor(GoodsListUtils.parseColorOrDefault(bean.getAct_color(), -47538));
            barItem.setColor(GoodsListUtils.parseColorOrDefault(bean.getColor(), -6710887));
            barItem.setActIcon(bean.getAct_icon());
            barItem.setBgIcon(bean.getBg_icon());
            barItem.setLink(bean.getLink());
            barItem.setItem(bean.getItem());
            barItem.setWhRatio(bean.getWh_ratio());
            barItem.setSelDefault(String.valueOf(bean.getSeldefault()));
            itemList.add(barItem);
        }
        return itemList;
    }

    /**
     * Reads the "tab_type" extra (default 0), the "content" extra and the "type" extra, with null
     * strings turned into "". A "type" of "16" forces tab type 7. Types 6 and 7 match on item
     * type; any other type matches item content against "content". Example: type "16" with
     * tab_type 2 finds the first type-7 item. An intent with no extras compares each item's
     * content with "". Every item's getContent() must be non-null, since equals is called on it.
     */
    public int findTabIndexByIntent(List<BottomBarItem2> itemList, Intent intent) {
        int tabType = intent.getIntExtra("tab_type", 0);
        String flagId = intent.getStringExtra("content") == null ? "" : intent.getStringExtra("content");
        String openType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");

        int tabIndex = -1;
        if ("16".equals(openType)) {
            tabType = 7;
        }
        if (tabType == 6 || tabType == 7) {
            int i = 0;
            while (i < itemList.size()) {
                if (itemList.get(i).getType() == tabType) {
                    tabIndex = i;
                    break;
                }
                i++;
            }
            return tabIndex;
        }

        int index = 0;
        while (index < itemList.size()) {
            if (itemList.get(index).getContent().equals(flagId)) {
                tabIndex = index;
                break;
            }
            index++;
        }
        return tabIndex;
    }

    /**
     * Wraps the type in a new intent with no other extras. For types other than 6 and 7, this
     * means a search for the first item whose content is "".
     */
    public int findTabIndex(List<BottomBarItem2> itemList, int tabType) {
        Intent intent = new Intent();
        intent.putExtra("tab_type", tabType);
        return findTabIndexByIntent(itemList, intent);
    }

    /**
     * Finds the first type-6 item in the bar and, if found, replaces any earlier subscription with
     * one that writes each JPGoodsSkuIncrease event's cart_sku as that item's number text. If the
     * bar has no type-6 item, an earlier subscription stays active.
     */
    private void subscribeCartNumber(RxActivity activity, JPBottomBar bottomBar) {
        BottomBarItem cartItem = null;
        int i = 0;
        while (i < bottomBar.getItemList().size()) {
            if (bottomBar.getItemList().get(i).getType() == 6) {
                cartItem = bottomBar.getBottomBarItem(i);
                break;
            }
            i++;
        }
        if (cartItem != null) {
            if (cartSubscription != null) {
                cartSubscription.unsubscribe();
                cartSubscription = null;
            }
            BottomBarItem finalCartItem = cartItem;
            // bindUntilEvent(DESTROY) also ends the stream when the activity is destroyed, apart
            // from release().
            cartSubscription = CartManager.getInstance().getValueCache().toObservable(JPGoodsSkuIncrease.class)
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object t) {
                            updateCartBadge((JPGoodsSkuIncrease) t);
                        }

                        public void updateCartBadge(JPGoodsSkuIncrease increase) {
                            // The empty-string concatenation turns the count into text, e.g. 3
                            // becomes "3".
                            finalCartItem.setNumberInfo("" + increase.getCart_sku());
                        }
                    });
        }
    }

    /**
     * Shared by every bar set up through this instance, so at most one cart subscription is live
     * at a time.
     */
    private Subscription cartSubscription;

    /**
     * setData runs first, so the item lists read by the cart lookup and by the listener are the
     * new ones.
     */
    public void setupBottomBar(RxActivity activity, JPBottomBar bottomBar,
                                List<BottomBarItem2> itemList) {
        bottomBar.setData(itemList);
        subscribeCartNumber(activity, bottomBar);
        bindChangeListener(bottomBar);
    }

    /**
     * 绑定 tab 切换监听（埋点）
     */
    private JPBottomBar.OnBottomBarChangeListener barChangeListener;
    /** The bar whose items barChangeListener reads. */
    private JPBottomBar listenedBar;

    private void bindChangeListener(JPBottomBar bottomBar) {
        // Created once per bar and reused until release() clears it or another bar is set up.
        if (barChangeListener == null || listenedBar != bottomBar) {
            listenedBar = bottomBar;
            barChangeListener = new JPBottomBar.OnBottomBarChangeListener() {
                @Override
                public void onTabChanged(int position) {
                    // The position indexes the captured bar's item list as it is at the time of
                    // the change. The Zhuge event uses the item's event name and JSON, and the
                    // timed statistics event uses its click name, content and the server config
                    // string.
                    BottomBarItem2 item = bottomBar.getItemList().get(position);
                    ZhugeManager.trackEventWithJson(item.getZgEvent(), item.getZgJson());
                    StatistFacade.logTimedEvent(item.getClickName(), item.getContent(), ConfigureManager.getServerJsonStr());
                }
            };
        }
        bottomBar.setOnBottomBarChangeListener(barChangeListener);
    }

    /**
     * Fills one of two fixed key sets chosen by AppConfig.isJkyApp; both include "category" and
     * "p7", so those keys map to different drawables per build.
     */
    private void initTabIconMap() {
        if (AppConfig.isJkyApp) {
            tabIconMap.put("taoke_home", R.drawable.jky_tab1_btn);
            tabIconMap.put("taoke_brand", R.drawable.jky_tab2_btn);
            tabIconMap.put("zhuanqian", R.drawable.jky_tab3_btn);
            tabIconMap.put("category", R.drawable.jky_tab4_btn);
            tabIconMap.put("p7", R.drawable.jky_tab5_btn);
        } else {
            // Keys take tabIcons entries by index 0 to 4, so reordering the array changes which
            // key gets which drawable.
            tabIconMap.put("all", tabIcons[0]);
            tabIconMap.put("category", tabIcons[1]);
            tabIconMap.put("hgjxsy", tabIcons[2]);
            tabIconMap.put("c6", tabIcons[3]);
            tabIconMap.put("p7", tabIcons[4]);
        }
    }

    /**
     * Looks up the first tab of type 7 and does nothing if there is none.
     */
    public void setCartBadge(JPBottomBar bottomBar, String badge) {
        int idx = findTabIndex(bottomBar.getItemList(), 7);
        if (idx != -1) {
            bottomBar.getBottomBarItem(idx).setNumberInfo(badge);
        }
    }

    /**
     * Looks up the first tab of type 6 and does nothing if there is none.
     */
    public void setRedDotVisible(JPBottomBar bottomBar, boolean visible) {
        int idx = findTabIndex(bottomBar.getItemList(), 6);
        if (idx != -1) {
            bottomBar.getBottomBarItem(idx).setRedTextViewShow(visible);
        }
    }

    private String[] tabTitles = new String[]{"首页", "分类", "会过精选", "购物车", "我的橙果"};
    /**
     * Five drawables read by index in initTabIconMap in the same order as the non-Jky keys.
     */
    private int[] tabIcons = new int[]{
            R.drawable.tab1_btn,
            R.drawable.tab2_btn,
            R.drawable.tab3_btn,
            R.drawable.tab4_btn,
            R.drawable.tab5_btn
    };

}
