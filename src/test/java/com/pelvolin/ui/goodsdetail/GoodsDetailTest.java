/*
 * Exercises the goods page, the real photos list, the combined purchase screen and the sale web
 * page through Robolectric, against goods that the ApiServer store already holds. Screens.loaded
 * and the photos helper start a screen and wait until its ContentLayout leaves loading; the tests
 * then check which layer is shown, the views' text, or rows the server stored. Sale-page tests
 * host JPTemaiWebViewFragment in a bare FragmentActivity. They call the WebView's client, chrome
 * client and JavaScript bridge directly through ShadowWebView, since no real page loads. Tests
 * that need a user or the store call ApiServer.start themselves to get the server.
 */
package com.pelvolin.ui.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.ib.bean.UserBean;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodsdetail.gui.JPCombinedPurchaseDetailActivity;
import com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailActivity;
import com.pelvolin.ui.goodsdetail.gui.JPTemaiWebViewFragment;
import com.pelvolin.ui.goodsdetail.gui.RealPhotoListActivity;
import com.pelvolin.ui.goodsdetail.view.TemaiGoodsTitleView;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The goods page (JPTemaiDetailActivity with the "content" extra that route 22 and
 * startTemaiDetailAct give it) and the real photos list (RealPhotoListActivity as
 * startRealPhotoListAct opens it), against the shared goods of the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @Before
    public void setUp() throws Exception {
        // Toasts.forget below runs in every test, alongside starting the server.
        ApiServer server = ApiServer.start();
        Toasts.forget();
        // the store outlives a test class: drop the SKUs of g2 that the cart and order tests add (other
        // prices), so that the goods page shows the goods' own SKUs, made again on the first request
        synchronized (server.store) {
            // Rows are dropped through the iterator; removing them from the table while looping
            // over it with for-each would break the iteration.
            for (java.util.Iterator<Map<String, Object>> it = server.store.table("goods_skus").iterator(); it.hasNext(); ) {
                if ("g2".equals(it.next().get("goods_id"))) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Opens the goods page with the goods id as the "content" extra and returns once its first
     * answer has been shown, whether that answer is content or the empty layer.
     */
    private static JPTemaiDetailActivity detail(String goodsId) throws Exception {
        Intent intent = new Intent(AppEngine.getApplication(), JPTemaiDetailActivity.class);
        intent.putExtra("content", goodsId);
        return Screens.loaded(JPTemaiDetailActivity.class, intent, R.id.content_layout);
    }

    @Test
    public void showsTheGoodsWithItsPriceAndPictures() throws Exception {
        JPTemaiDetailActivity screen = detail("g2");
        // 1 is the content layer; the unknown-goods test below expects 2, the empty layer.
        assertEquals(1, Screens.layer(screen, R.id.content_layout));
        TemaiGoodsTitleView title = (TemaiGoodsTitleView) screen.findViewById(R.id.temai_goods_title);
        assertEquals("高腰阔腿牛仔裤", title.getTitle().toString());
        // the price is drawn by a PriceTextView, which keeps its text for onDraw
        String price = ReflectionHelpers.getField(screen.findViewById(R.id.temai_detial_cprice), "contentText");
        // The actual price text is given as the failure message.
        assertTrue(price, price.contains("89"));
        String oprice = ((TextView) screen.findViewById(R.id.temai_detail_oprice)).getText().toString();
        // its three SKUs are priced apart: the old price shows their range
        assertEquals("¥199.00-209.00", oprice);
        // three pictures: the pager counts them
        String indicator = ((TextView) screen.findViewById(R.id.pintuan_imagepager_indicator)).getText().toString();
        assertEquals("1/3", indicator);
    }

    @Test
    public void unknownGoodsShowsTheEmptyLayerWithTheServerMessage() throws Exception {
        JPTemaiDetailActivity screen = detail("g404");
        ContentLayout content = (ContentLayout) screen.findViewById(R.id.content_layout);
        // Layer 2 is the empty layer; its main text view is expected to carry the server's message
        // string unchanged.
        assertEquals(2, content.getCurrentLayer());
        TextView main = (TextView) content.getLayerView(2).findViewById(R.id.tv_main);
        assertEquals("商品不存在或已下架", main.getText().toString());
    }

    @Test
    public void theFavourButtonAddsTheGoodsToTheUsersFavourites() throws Exception {
        // Fetches the server again only to reach its store and log a user in for the favour call.
        final ApiServer server = ApiServer.start();
        final Map<String, Object> user = Accounts.loggedIn(server);
        JPTemaiDetailActivity screen = detail("g2");
        screen.findViewById(R.id.jp_bottom_favor).performClick();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the favorites table for a row that has both this user's uid and g2; any
                // other user's favourites are ignored.
                for (Map<String, Object> f : server.store.table("favorites")) {
                    if (user.get("uid").equals(f.get("uid")) && "g2".equals(f.get("goods_id"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Combined purchase: the goods page's promotions sheet lists the packages holding the goods;
     * tapping one opens JPCombinedPurchaseDetailActivity with the intent the sheet builds, on that
     * package (price and saving from the server's goods prices). Adding it before a size is chosen
     * for each goods is refused; once each is chosen, both goods go into the user's cart.
     */
    @Test
    public void aCombinedPurchasePackageGoesIntoTheCartOnceEachSizeIsChosen() throws Exception {
        final ApiServer server = ApiServer.start();
        final Map<String, Object> user = Accounts.loggedIn(server);
        final JPTemaiDetailActivity page = detail("g3");
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The coupon row showing is the test's sign that the promotions are loaded; only
                // then is the arrow tapped to open the sheet.
                return page.findViewById(R.id.tv_coupon).getVisibility() == android.view.View.VISIBLE;
            }
        });
        page.findViewById(R.id.array).performClick();
        // The sheet is a dialog, found through Robolectric's record of the latest dialog.
        android.view.ViewGroup sheet = (android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.combined_purchase_simple_imglist);
        // Two packages hold g3; the second one is the package whose prices are checked below.
        assertEquals(2, sheet.getChildCount());
        sheet.getChildAt(1).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(JPCombinedPurchaseDetailActivity.class.getName(), next.getComponent().getClassName());
        JPCombinedPurchaseDetailActivity screen = Robolectric.buildActivity(JPCombinedPurchaseDetailActivity.class, next)
                .setup().get();
        Waits.settle(200);
        // 通勤套餐: g3 59.00 + g2 89.00 for 139.00
        assertEquals(screen.getString(R.string.option_price, "139.00"),
                ((TextView) screen.findViewById(R.id.combined_purchase_cprice)).getText().toString());
        assertEquals(screen.getString(R.string.pre_price, "148.00"),
                ((TextView) screen.findViewById(R.id.combined_purchase_oprice)).getText().toString());
        // The saving is the old total minus the package price: 148.00 − 139.00 = 9.00, shown at
        // the end of the text before a closing bracket.
        assertTrue(((TextView) screen.findViewById(R.id.combined_purchase_saveprice)).getText().toString().endsWith("9.00)"));

        // This first tap comes before any size is chosen, so it is expected to be refused with the
        // no-SKU toast, leaving the cart empty.
        screen.findViewById(R.id.temai_detail_goodsStatus).performClick();
        Waits.settle(300);
        assertEquals(screen.getString(R.string.add_to_shoppingcart_fail_nosku), Toasts.shown());
        assertTrue(cartGoods(server, user).isEmpty());

        // a size for each goods of the package (SkuSelectorActivity in result mode), then the package goes in
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter)
                ((android.support.v4.view.ViewPager) screen.findViewById(R.id.list_viewpager)).getAdapter();
        // The second pager page holds the package's goods, and its view carries one size row per
        // goods.
        android.view.View packagePage = pages.getItem(1).getView();
        List<android.view.View> sizeRows = new ArrayList<>();
        collect(packagePage, R.id.combined_purchase_item_sku_group, sizeRows);
        // One size row for each of the package's two goods.
        assertEquals(2, sizeRows.size());
        for (android.view.View row : sizeRows) {
            row.performClick();
            // The same intent object is used to build the selector and, at the end of the loop, to
            // route its result back through receiveResult, which matches the pending request by
            // that intent.
            Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
            final com.pelvolin.ui.sku.gui.SkuSelectorActivity sku = Robolectric.buildActivity(
                    com.pelvolin.ui.sku.gui.SkuSelectorActivity.class, ask).setup().get();
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The selector view becomes visible once the SKU data has loaded; choosing
                    // earlier would find no buttons.
                    return sku.findViewById(R.id.skuselector_view).getVisibility() == android.view.View.VISIBLE;
                }
            });
            choose(sku, R.id.rg_color, "白色");
            choose(sku, R.id.rg_size, "M");
            sku.findViewById(R.id.sku_confirm_select).performClick();
            // Hands the selector's result code and data back to the combined purchase screen as if
            // the selector had finished.
            shadowOf(screen).receiveResult(ask, shadowOf(sku).getResultCode(), shadowOf(sku).getResultIntent());
        }
        screen.findViewById(R.id.temai_detail_goodsStatus).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cartGoods(server, user).size() == 2;
            }
        });
        // containsAll ignores order, so the two goods may be added to the cart in either order.
        assertTrue(cartGoods(server, user).containsAll(java.util.Arrays.asList("g3", "g2")));
    }

    /**
     * Lists the goods ids of this user's cart rows. String.valueOf turns a missing goods_id into
     * "null" instead of throwing.
     */
    private static List<String> cartGoods(ApiServer server, Map<String, Object> user) {
        List<String> goods = new ArrayList<>();
        for (Map<String, Object> c : server.store.table("cart_items")) {
            if (user.get("uid").equals(c.get("uid"))) {
                goods.add(String.valueOf(c.get("goods_id")));
            }
        }
        return goods;
    }

    /**
     * Depth-first walk that also tests the root view itself, so it finds matching views nested
     * inside other matches.
     */
    private static void collect(android.view.View v, int id, List<android.view.View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Clicks the first radio button whose trimmed label equals text, then lets the screen react.
     * An AssertionError naming the text is thrown if no button matches.
     */
    private static void choose(android.app.Activity sku, int group, String text) throws Exception {
        android.widget.RadioGroup g = (android.widget.RadioGroup) sku.findViewById(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (text.equals(((TextView) g.getChildAt(i)).getText().toString().trim())) {
                g.getChildAt(i).performClick();
                Waits.settle(200);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Collects only the RealPhotoBean items of the list adapter, skipping other items. A screen
     * that has no adapter yet gives an empty list.
     */
    private static List<RealPhotoBean> rows(RealPhotoListActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.mListView)).getAdapter();
        List<RealPhotoBean> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof RealPhotoBean) {
                rows.add((RealPhotoBean) adapter.getItem(i));
            }
        }
        return rows;
    }

    private static RealPhotoListActivity photos(String goodsId) throws Exception {
        Intent intent = new Intent(AppEngine.getApplication(), RealPhotoListActivity.class);
        intent.putExtra("goods_id", goodsId);
        final RealPhotoListActivity screen = Robolectric.buildActivity(RealPhotoListActivity.class, intent).setup().get();
        final ContentLayout content = (ContentLayout) screen.findViewById(R.id.mContentLayout);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // && binds tighter than ||, so the wait ends either on the content layer with at
                // least one row, or on the empty layer; the helper therefore serves goods that
                // have shows and goods that have none.
                return content.getCurrentLayer() == 1 && !rows(screen).isEmpty() || content.getCurrentLayer() == 2;
            }
        });
        return screen;
    }

    @Test
    public void realPhotosListEveryShowOfTheGoods() throws Exception {
        RealPhotoListActivity screen = photos("g1");
        List<RealPhotoBean> rows = rows(screen);
        // g1 has three shows; the first is expected to be by the user 小鹿 with two pictures, and
        // the second to carry the attribute text 黑色 L.
        assertEquals(3, rows.size());
        assertEquals("小鹿", rows.get(0).getInfo().user.name);
        assertEquals(2, rows.get(0).getImgs().size());
        assertEquals("黑色 L", rows.get(1).getInfo().attr_text);

        // goods nobody has shown: the empty layer
        RealPhotoListActivity none = photos("g5");
        assertEquals(2, Screens.layer(none, R.id.mContentLayout));
    }

    /** A sale page (JPTemaiWebViewFragment) on the given address, in a screen of its own. */
    private static WebView salePage(FragmentActivity host, String link) {
        // commitNow attaches the fragment at once, so its view exists on the next line; a plain
        // commit would leave getView null here.
        Fragment page = JPTemaiWebViewFragment.newInstance(link, 1, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return (WebView) page.getView().findViewById(R.id.jp_tbinfo_body);
    }

    @Test
    public void salePageBridgeOpensGoodsOnlyFromTheShopsOwnPages() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView web = salePage(host, "https://mact.shop.example/onsaleweek17");
        ShadowWebView shadow = shadowOf(web);
        // The bridge's class is not referenced by the test, so its method is found and called
        // through reflection.
        Object bridge = shadow.getJavascriptInterface("webviewClickListener");
        // The bridge judges by the page most recently started, so the shop page is started before
        // the call.
        shadow.getWebViewClient().onPageStarted(web, "https://mact.shop.example/onsaleweek17", null);
        bridge.getClass().getMethod("swithToNativeIntent", String.class).invoke(bridge, "qimi://pelvolin?type=22&content=g2");
        // Runs any work the bridge posted to the main thread before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity also consumes this intent, so the null check below sees only what
        // the second call started.
        assertNotNull(shadowOf(host).getNextStartedActivity());
        // a Taobao goods page that the sale page led to is not the shop's: its call opens nothing
        shadow.getWebViewClient().onPageStarted(web, "https://h5.m.taobao.com/awp/core/detail.htm?id=1", null);
        bridge.getClass().getMethod("swithToNativeIntent", String.class).invoke(bridge, "qimi://pelvolin?type=22&content=g2");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void salePageGivesTheUsersSignToTheShopsPagesOnly() throws Exception {
        Accounts.loggedIn(ApiServer.start());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView web = salePage(host, "https://mact.shop.example/onsaleweek17");
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://mact.shop.example/onsaleweek17", null);
        // Both pages start in turn; afterwards only the shop's root domain should hold the user's
        // sign.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://h5.m.taobao.com/awp/core/detail.htm?id=1", null);
        // the cookies go by root domain, as the page's WebviewUtil.setCookie names it
        assertTrue(CookieManager.getInstance().getCookie(".shop.example").contains("s_sign="));
        String cookies = CookieManager.getInstance().getCookie(".taobao.com");
        // A null cookie string for the outside domain also counts as passing.
        assertFalse(cookies, cookies != null && cookies.contains("s_sign="));
    }

    @Test
    public void salePageBackFromAnotherPageIsStillRefreshedByALogin() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        salePage(host, "https://mact.shop.example/onsaleweek17");
        // Replacing the page and adding that to the back stack destroys the sale page's view;
        // commit is asynchronous, hence the executePendingTransactions below.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().popBackStackImmediate();
        // After the pop the fragment has a new WebView, which is looked up again from the host.
        WebView web = (WebView) host.findViewById(R.id.jp_tbinfo_body);
        LoginRefreshManager.getInstance().post(new UserBean());
        shadowOf(Looper.getMainLooper()).idle();
        // The login post is expected to reload the recreated view exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void salePagePromptWaitsForWhatTheUserTypes() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView web = salePage(host, "https://mact.shop.example/onsaleweek17");
        final boolean[] answered = new boolean[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answered[0] = true;
            }
        });
        // The receiver records any confirm or cancel of the prompt; it staying unset means the
        // prompt was left pending for the user's input.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "收货人姓名", "", result);
        assertFalse(answered[0]);
    }

    @Test
    public void salePageStopsAnInvalidCertificateOfTheShopsAddressOnAnotherPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page is on an outside address, while the certificate error below concerns a script
        // from the shop's own host.
        WebView web = salePage(host, "https://h5.m.taobao.com/awp/core/detail.htm?id=1");
        final boolean[] answer = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = true;
            }

            @Override
            public void cancel() {
                answer[1] = true;
            }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("m.shop.example", "unknown", new Date(), new Date()),
                "https://m.shop.example/js/temai.js");
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, error);
        // answer[1] records cancel and answer[0] records proceed: the load must be cancelled
        // without being let through, and no dialog may be shown asking the user.
        assertTrue(answer[1]);
        assertFalse(answer[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
