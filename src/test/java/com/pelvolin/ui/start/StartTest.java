package com.pelvolin.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.base.http.CacheManager2;
import com.base.http.DownloadHttpClient;
import com.base.http.utils.UserPrefs;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.network.NetEngine;
import com.base.ib.view.HeaderAware;
import com.pelvolin.ui.JPWelcomeActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.category.JPSortListFragment;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.goodslist.gui.main.TitleBarFragment;
import com.pelvolin.ui.goodslist.view.bottombar.JPBottomBar;
import com.pelvolin.ui.shoppingcart.gui.ShoppingBagFragment;
import com.pelvolin.ui.start.bean.AppMenu;
import com.pelvolin.ui.start.gui.JPWelGuideActivity;
import com.pelvolin.ui.start.gui.ModifySexActivity;
import com.pelvolin.ui.start.gui.OpenNotificationActivity;
import com.pelvolin.ui.start.manager.ConfigureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The program's start: the launcher, the first-run guide, the main screen's tabs from the menus
 * the server holds, the home tab's goods lists, and the prompts on the way (notification
 * permission, sex choice).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // the user's preferences singleton outlives the Application of an earlier test
        java.lang.reflect.Field shared = UserPrefs.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    private Callable<Boolean> started() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        };
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<String> titles(List<MenuItemBean> items) {
        List<String> titles = new ArrayList<>();
        for (MenuItemBean item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void launcherShowsGuideOnceThenMainScreen() throws Exception {
        Robolectric.buildActivity(JPWelcomeActivity.class).setup();
        Waits.until(10000, started());
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(JPWelGuideActivity.class.getName(), guide.getComponent().getClassName());
        AppMenu menu = (AppMenu) CacheManager2.get("APP_MENU");
        assertEquals("[首页, 9块9, 购物车, 我的]", titles(menu.getMenulist()).toString());

        JPWelGuideActivity guideScreen = Robolectric.buildActivity(JPWelGuideActivity.class, guide).setup().get();
        guideScreen.findViewById(R.id.guide_jump).performClick();
        String next = nextStarted();
        assertTrue(next, next.equals(NewMainActivity.class.getName()) || next.equals(OpenNotificationActivity.class.getName()));

        // the guide was shown for this version: the next start goes on to the main screen
        Robolectric.buildActivity(JPWelcomeActivity.class).setup();
        Waits.until(10000, started());
        assertEquals(NewMainActivity.class.getName(), nextStarted());
    }

    @Test
    public void mainScreenTabsComeFromTheServerAndSwitch() throws Exception {
        ConfigureManager.getSettingLeaf(null);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CacheManager2.get("APP_MENU") != null;
            }
        });
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        JPBottomBar bar = main.getBottomBar();
        assertEquals(4, bar.getSize());
        assertEquals("购物车", bar.getItemList().get(2).getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof TitleBarFragment);

        bar.getBottomBarItem(2).performClick();
        Waits.settle(300);
        Fragment cart = main.getSupportFragmentManager().findFragmentByTag("2");
        assertTrue(cart instanceof ShoppingBagFragment);
        assertFalse(cart.isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isHidden());

        // the server adds a tab: a new menu version, and the bar follows on the next leaf answer
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("item", "brand");
        tab.put("title", "品牌");
        tab.put("type", 1);
        server.store.table("menus").add(1, tab);
        ConfigureManager.getSettingLeaf(null);
        final JPBottomBar theBar = bar;
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return theBar.getSize() == 5;
            }
        });
        assertEquals("品牌", bar.getItemList().get(1).getTitle());
        server.store.table("menus").remove(tab);
    }

    /** The goods list of a home sub tab (the first JPSortListFragment under tab 0's ListFragment). */
    private static JPSortListFragment homeList(NewMainActivity main, int subTab) {
        Fragment titleBar = main.getSupportFragmentManager().findFragmentByTag("0");
        Fragment list = titleBar.getChildFragmentManager().getFragments().get(0);
        ViewPager pager = (ViewPager) list.getView().findViewById(R.id.list_viewpager);
        pager.setCurrentItem(subTab);
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (f instanceof JPSortListFragment && f.getArguments() != null
                    && ((JPSortListFragment) f).getView() != null
                    && f == ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(subTab)) {
                return (JPSortListFragment) f;
            }
        }
        throw new AssertionError("no goods list for sub tab " + subTab);
    }

    /** The goods list holds the given number of goods rows (its header and footer aside). */
    private static Callable<Boolean> goodsShown(final JPSortListFragment list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.jp_list);
                return rv.getAdapter() != null && ((HeaderAware) rv.getAdapter()).getCount() == count;
            }
        };
    }

    @Test
    public void homeListsPageRefreshAndSwitchTabs() throws Exception {
        ConfigureManager.getSettingLeaf(null);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CacheManager2.get("APP_MENU") != null;
            }
        });
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().visible().get();
        Waits.settle(500);
        final JPSortListFragment jingxuan = homeList(main, 0);
        // the first page (6), then the next one (1) as the end of the list comes into view
        Waits.until(10000, goodsShown(jingxuan, 7));
        // past the last page nothing more is asked for
        jingxuan.onLoadMore();
        Waits.settle(500);
        assertTrue(goodsShown(jingxuan, 7).call());
        // pulling down asks the server again: a goods added there meanwhile shows up
        Map<String, Object> added = new LinkedHashMap<>(server.store.table("goods").get(0));
        added.put("goods_id", "g_new");
        added.put("goods_code", "code_g_new");
        added.put("item", "jingxuan");
        synchronized (server.store) {
            server.store.table("goods").add(added);
        }
        jingxuan.onPageRefresh();
        Waits.until(10000, goodsShown(jingxuan, 6));
        // and the next page now holds the two left
        jingxuan.onLoadMore();
        Waits.until(10000, goodsShown(jingxuan, 8));
        synchronized (server.store) {
            server.store.table("goods").remove(added);
        }
        // another sub tab lists its own goods
        JPSortListFragment nvzhuang = homeList(main, 1);
        Waits.until(10000, goodsShown(nvzhuang, 3));
    }

    @Test
    public void notificationPromptLeadsLoggedInUserWithoutSexToSexChoice() throws Exception {
        app.getSharedPreferences("com.pelvolin.user", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("uid", "1001").putString("user_sex", "").commit();
        OpenNotificationActivity prompt = Robolectric.buildActivity(OpenNotificationActivity.class).setup().get();
        prompt.findViewById(R.id.open_notification_cancel).performClick();
        assertEquals(ModifySexActivity.class.getName(), nextStarted());
        assertTrue(prompt.isFinishing());

        ModifySexActivity sex = Robolectric.buildActivity(ModifySexActivity.class).setup().get();
        // a sex alone does not allow submitting: a tag is needed too
        sex.findViewById(R.id.modify_sex_woman).performClick();
        assertFalse(sex.findViewById(R.id.modify_sex_submit).isEnabled());
        sex.findViewById(R.id.modify_sex_rb_msg2).performClick();
        assertTrue(sex.findViewById(R.id.modify_sex_submit).isEnabled());
        sex.findViewById(R.id.modify_sex_submit).performClick();
        assertEquals("女", UserPrefs.getInstance(app).getUserSex());
        assertEquals("2", UserPrefs.getInstance(app).getUserFacetag());
        assertEquals(NewMainActivity.class.getName(), nextStarted());

        // without a user, the prompt goes straight to the main screen
        app.getSharedPreferences("com.pelvolin.user", Context.MODE_PRIVATE).edit().putBoolean("isLogin", false).commit();
        Robolectric.buildActivity(OpenNotificationActivity.class).setup().get()
                .findViewById(R.id.open_notification_cancel).performClick();
        assertEquals(NewMainActivity.class.getName(), nextStarted());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void menuAnnouncementDialogComesOnlyFromTheApp() throws Exception {
        Robolectric.buildActivity(NewMainActivity.class).setup().visible();
        // another app broadcasts the same action with its own text: no screen shows it
        PackageInfo other = new PackageInfo();
        other.packageName = "other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext("other.app", 0).sendBroadcast(new Intent("android.intent.action.refresh_main_dialog")
                .putExtra("x-menu-box", "1").putExtra("x-menu-content", "outside"));
        Waits.settle(300);
        assertNull(ShadowDialog.getLatestDialog());

        // a response announces a new menu version with a dialog: the screen in front shows it
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("x-menu-version", Collections.singletonList("2"));
        headers.put("x-menu-boxtype", Collections.singletonList("2"));
        headers.put("x-menu-conf", Collections.singletonList("1"));
        headers.put("x-menu-box", Collections.singletonList(Base64.encodeToString("1".getBytes(), Base64.NO_WRAP)));
        headers.put("x-menu-content", Collections.singletonList(Base64.encodeToString("新活动".getBytes(), Base64.NO_WRAP)));
        DownloadHttpClient.HttpResponse response = new DownloadHttpClient.HttpResponse();
        response.headers = headers;
        EventBus.getDefault().post(new NetEngine.RequestEvent(NetEngine.HttpMethod.GET, "https://m.shop.example/",
                null, null, response, null), "event_after_request");
        Waits.settle(300);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("新活动", message.getText().toString());
    }

    /**
     * After a reboot, with the phone up longer than it was when the start's configuration last
     * tied the server's time to its uptime, the server's time is the clock plus the offset.
     */
    @Test
    public void serverTimeAfterARebootIsTheClockPlusTheOffset() throws Exception {
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.BOOT_COUNT, 3);
        ConfigureManager.requestSettingStartMgr();
        Waits.until(10000, () -> com.base.http.PreferenceUtils.getBoolean("sync_config_success"));
        // as the last boot left them: the server's time a day ago, taken 1 s after that boot
        com.base.http.PreferenceUtils.saveLong("server_current_time", System.currentTimeMillis() - 86400000L);
        com.base.http.PreferenceUtils.saveLong("system_current_time", 1000L);
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.BOOT_COUNT, 4);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
        long expected = System.currentTimeMillis() + com.base.http.utils.AppConfig.getInstance(app).getTimeOffset();
        assertEquals(expected, com.base.http.utils.TimeUtil.getServerTimeMillis(), 60000);
    }

    /** The start configuration's switches turn each kind of statistics on or off on its own. */
    @Test
    public void startConfigurationTurnsTheStartStatisticsOffAlone() throws Exception {
        Map<String, Object> settings = server.store.table("start_settings").get(0);
        settings.put("bi_sendpage", "1");
        settings.put("bi_sendstart", "0");
        try {
            Robolectric.buildActivity(JPWelcomeActivity.class).setup();
            Waits.until(10000, () -> com.base.http.PreferenceUtils.getBoolean("sync_config_success"));
            assertTrue(com.base.ib.statist.send.StatistSender.isTypeEnabled("bi_sendpage"));
            assertFalse("start statistics still on", com.base.ib.statist.send.StatistSender.isTypeEnabled("bi_sendstart"));
        } finally {
            settings.remove("bi_sendpage");
            settings.remove("bi_sendstart");
        }
    }
}
