package com.pelvolin.ui.goodslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.goodslist.helper.PullAdManager;
import com.pelvolin.ui.goodslist.view.bottombar.JPBottomBar;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.ui.shoppingcart.gui.ShoppingBagFragment;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.start.manager.ConfigureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The helpers the main screen calls (goodslist/helper), as NewMainActivity runs them: the
 * pull-down ad that setting/leaf names for a home list (PullAdManager), and the bottom bar
 * (BottomBarManager): the tab an intent names, and the cart count on the cart tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHelpersTest {

    /** The ad's link: a web page (route 1), which the main screen opens behind the list. */
    private static final String JUMP = "qimi://pelvolin?type=1&content=https%3A%2F%2Fm.shop.example%2Fpull%2Fjingxuan.html";

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
        com.base.Jobs.repointAppStatics();
        // the cart manager keeps an earlier test's bag and subscribers
        CartManager.getInstance().release();
    }

    /** Asks setting/leaf as the program does and waits until its answer is handled. */
    private static void settingLeaf() throws Exception {
        final MyAsyncTask<Void, Void, MapBean> task = ConfigureManager.getSettingLeaf(null);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyAsyncTask.isFinish(task);
            }
        });
    }

    @Test
    public void pullAdOfTheServerLoadsWithTheHomeListAndGoesWhenTheServerDropsIt() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("item", "jingxuan");
        ad.put("pic", "https://img.shop.example/start/ads/pull1.png");
        ad.put("scale", 0.4);
        ad.put("jump_url", JUMP);
        ad.put("start_time", now - 60);
        ad.put("end_time", now + 3600);
        synchronized (server.store) {
            server.store.table("pull_ads").add(ad);
        }
        try {
            settingLeaf();
            assertEquals(1, PullAdManager.getInstance().getBgMode());
            final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().visible().get();
            // the 精选 list, once shown, has the main screen load the ad of its item (beneath the list)
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return main.getPullAdView() != null;
                }
            });
            assertEquals(JUMP, main.getPullAdView().getJump_url());
            assertNotNull(PullAdManager.getInstance().findPullAd("jingxuan"));
            assertNull(PullAdManager.getInstance().findPullAd("nvzhuang"));

            // the server holds no pull-down ad any more: the next answer takes it off the screen
            synchronized (server.store) {
                server.store.table("pull_ads").remove(ad);
            }
            settingLeaf();
            Waits.settle(300);
            assertEquals(2, PullAdManager.getInstance().getBgMode());
            assertNull(main.getPullAdView());
            assertNull(PullAdManager.getInstance().findPullAd("jingxuan"));
        } finally {
            synchronized (server.store) {
                server.store.table("pull_ads").remove(ad);
            }
        }
    }

    @Test
    public void mainScreenOpensOnTheNamedTabWithTheServersCartCountOnItsBadge() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        Map<String, Object> sku = new LinkedHashMap<>();
        sku.put("goods_id", "g3");
        sku.put("sku_id", "g3-badge");
        sku.put("av_zvalue", "白色");
        sku.put("av_fvalue", "M");
        sku.put("cprice", "59.00");
        sku.put("price", "129.00");
        sku.put("stock", 9);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", u.get("uid"));
        item.put("goods_id", "g3");
        item.put("sku_id", "g3-badge");
        item.put("num", 3);
        item.put("time", System.nanoTime());
        synchronized (server.store) {
            server.store.table("goods_skus").add(sku);
            server.store.table("cart_items").add(item);
        }
        try {
            settingLeaf();
            // as a cart notification opens the main screen: on the tab of type 6
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class);
            intent.putExtra("tab_type", 6);
            NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
            final JPBottomBar bar = main.getBottomBar();
            assertEquals(2, bar.getNowSelect());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("2") instanceof ShoppingBagFragment);
            // the cart's answer puts the user's count (3) on the cart tab
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "3".equals(bar.getBottomBarItem(2).getNumberInfo());
                }
            });
        } finally {
            synchronized (server.store) {
                server.store.table("cart_items").remove(item);
                server.store.table("goods_skus").remove(sku);
            }
        }
    }

    @Test
    public void aTabAddedSinceTheMainScreenWasLastOpenedCanBeChosen() throws Exception {
        settingLeaf();
        // the main screen is opened with the four tabs and closed again
        Robolectric.buildActivity(NewMainActivity.class).setup().destroy();
        Map<String, Object> tab = materialTab();
        synchronized (server.store) {
            server.store.table("menus").add(tab);
        }
        try {
            settingLeaf();
            // opened again, its bar has a fifth tab, which the user taps
            NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().visible().get();
            JPBottomBar bar = main.getBottomBar();
            bar.getBottomBarItem(4).performClick();
            assertEquals(4, bar.getNowSelect());
        } finally {
            synchronized (server.store) {
                server.store.table("menus").remove(tab);
            }
        }
    }

    @Test
    public void materialCircleTabShowsItsGuideOnceAndTheFirstBackOnlyTakesTheGuideAway() throws Exception {
        PreferenceUtils.saveBoolean("MATERIAL_CIRCLE_PAGE_GUIDE", false);
        Map<String, Object> tab = materialTab();
        synchronized (server.store) {
            server.store.table("menus").add(tab);
        }
        try {
            settingLeaf();
            // as a link to the tab opens the main screen: the tab whose item the content names
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class);
            intent.putExtra("content", "material");
            NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible().get();
            JPBottomBar bar = main.getBottomBar();
            assertEquals(4, bar.getNowSelect());
            ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
            assertNotNull(decor.findViewWithTag("MaterialcircleGuide"));
            assertTrue(PreferenceUtils.getBoolean("MATERIAL_CIRCLE_PAGE_GUIDE"));
            // back takes the guide away and stays on the tab; the next back returns to the first tab
            main.onBackPressed();
            assertNull(decor.findViewWithTag("MaterialcircleGuide"));
            assertEquals(4, bar.getNowSelect());
            main.onBackPressed();
            assertEquals(0, bar.getNowSelect());
        } finally {
            synchronized (server.store) {
                server.store.table("menus").remove(tab);
            }
        }
    }

    /** The material-circle tab, as the server's menu list names it. */
    private static Map<String, Object> materialTab() {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("item", "material");
        tab.put("title", "品圈");
        tab.put("type", 12);
        tab.put("style", 0);
        tab.put("show_type", 3);
        return tab;
    }
}
