/*
 * Exercises the older main screen, JPMainActivity, with the fragments it creates: a web tab page
 * and the left menu. Each test saves a tab list under Setting_Start_tabList in CacheManager,
 * builds the activity, then idles the main looper so work it posted has run. tearDown deletes that
 * key, so each test sees only the tabs it saved itself. The web tab's WebView is found by walking
 * the fragments' views, and its shadow gives the loaded URL, the registered script bridge and the
 * WebViewClient, which the bridge test calls by hand to change which page counts as shown.
 */
package com.pelvolin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.base.Jobs;
import com.ixrevia.jiukuaiyou.ui.R;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.ui.JPSortListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * The fragments of the older layer (ui/fragment) in the older main screen that creates them: a web
 * tab (JPWebViewFragment) and the left menu (LeftMenuFragment, through ui/manager/BaseMenuActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderFragmentsTest {

    @Before
    public void setUp() throws Exception {
        // No reference is kept; these tests put no rows in its store.
        ApiServer.start();
        Jobs.repointAppStatics();
    }

    @After
    public void tearDown() {
        CacheManager.delete("Setting_Start_tabList");
    }

    @Test
    public void mainScreenShowsItsWebTabAndTheLeftMenuOpensASortList() throws Exception {
        // the tabs as the settings fetch stores them (ConfigureManager.saveMenuToSP): one web tab
        JPMainActivity screen = mainWithOneWebTab();
        WebView page = webTab(screen);
        // The web tab loads the link saved for it.
        assertEquals("https://m.shop.example/h5/activity", shadowOf(page).getLastLoadedUrl());

        LeftMenuFragment menu = (LeftMenuFragment) screen.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        ListView list = (ListView) menu.getView().findViewById(R.id.menu_sort_listview);
        // the built-in menu of this client: home and eight sorts
        assertEquals(9, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JPSortListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("家居", next.getStringExtra("title"));
        assertEquals("jiujujia", next.getStringExtra("content"));
        // Only the catname part of the link is checked, so other parts of the query may vary.
        assertTrue(next.getStringExtra("link").contains("catname=jujia"));
    }

    @Test
    public void aMenuNotificationOpensTheTabItNames() throws Exception {
        List<MenuBean> tabs = new ArrayList<MenuBean>();
        // Two tabs saved in this order put topic at pager index 1.
        tabs.add(new MenuBean("活动", "https://m.shop.example/h5/activity", "4", "activity", 1));
        tabs.add(new MenuBean("专题", "https://m.shop.example/h5/topic", "4", "topic", 0));
        CacheManager.save("Setting_Start_tabList", tabs);
        // a notification of type 33 names the tab by its item
        Intent in = new Intent(RuntimeEnvironment.getApplication(), JPMainActivity.class)
                .putExtra("type", "33").putExtra("content", "topic");
        JPMainActivity screen = Robolectric.buildActivity(JPMainActivity.class, in).setup().get();
        // Idling runs whatever the screen posted to the main thread, such as moving the pager,
        // before the index is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
    }

    /** The tab page's script opens an app link only while the page shown is the shop's own. */
    @Test
    public void theWebTabsBridgeOpensAppLinksOfTheShopsPagesOnly() throws Exception {
        JPMainActivity screen = mainWithOneWebTab();
        WebView page = webTab(screen);
        ShadowWebView shadow = shadowOf(page);
        // The bridge is the object the fragment registered under webviewClickListener, called here
        // as the page's script would call it.
        JPWebViewFragment.JavascriptInterface bridge =
                (JPWebViewFragment.JavascriptInterface) shadow.getJavascriptInterface("webviewClickListener");
        // A route 37 link whose URL-encoded JSON content names a goods id.
        String goods = "qimi://pelvolin?type=37&content=%7B%22goods_id%22%3A%228003506%22%7D";
        // Clearing makes the null and non-null checks below depend only on the bridge calls.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // a page outside the shop, reached by a link
        shadow.getWebViewClient().onPageStarted(page, "https://h5.m.taobao.com/awp/core/detail.htm?id=1", null);
        // With a page outside the shop counted as shown, the same link starts nothing.
        bridge.swithToNativeIntent(goods);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Once the shop's own page has started, the bridge does start an activity for the link.
        shadow.getWebViewClient().onPageStarted(page, "https://m.shop.example/h5/activity", null);
        bridge.swithToNativeIntent(goods);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The main screen with the tabs as the settings fetch stores them: one web tab. */
    private static JPMainActivity mainWithOneWebTab() {
        List<MenuBean> tabs = new ArrayList<MenuBean>();
        tabs.add(new MenuBean("活动", "https://m.shop.example/h5/activity", "4", "activity", 1));
        // Saved before the activity is built, so the screen finds this tab list when it creates
        // its tabs.
        CacheManager.save("Setting_Start_tabList", tabs);
        JPMainActivity screen = Robolectric.buildActivity(JPMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The web view of the screen's web tab. */
    private static WebView webTab(JPMainActivity screen) {
        // Each JPWebViewFragment is visited, so with several the last one's web view is returned;
        // null when there is none.
        WebView page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof JPWebViewFragment) {
                page = findWebView(f.getView());
            }
        }
        return page;
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
