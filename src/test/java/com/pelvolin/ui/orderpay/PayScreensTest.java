/*
 * Builds each remaining payment screen from the intent its own start method or route produces,
 * then drives it with an answer: a new intent, a WebView URL or a click. It checks the screen
 * started next, the text shown, or the order the server stores. Screens that fetch data are opened
 * through Shop.loaded so that assertions run after loading. Order creation is checked with
 * Shop.firstOrder, which waits for the order to appear.
 */
package com.pelvolin.ui.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.gui.JPPayInterimPageActivity;
import com.pelvolin.ui.orderpay.gui.JPWXFriendsPayActivity;
import com.pelvolin.ui.orderpay.gui.MerchantsBankPayActivity;
import com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity;
import com.pelvolin.ui.orderpay.gui.SaleOrderConfirmActivity;
import com.pelvolin.ui.orderpay.gui.PTTryOrderConfirmActivity;
import com.pelvolin.ui.orderpay.gui.PaymentResultActivity;
import com.pelvolin.ui.start.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The payment's other screens: the interim page that waits for the pay app's answer, the CMB pay
 * page, the WeChat friend pay page, and the group-buy and free-trial confirm pages (routes 61, 83).
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.server();
    }

    @Test
    public void interimPageOpensTheResultWhenThePayAppReturns() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The started intent carries the order number and pay number on to the result page.
        JPPayInterimPageActivity.startPayInterimPageAct(host, "9300001", "P9300001", 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<JPPayInterimPageActivity> page = Robolectric.buildActivity(JPPayInterimPageActivity.class, intent).setup();
        // A new intent carrying uri_qimi plays the pay app coming back. Its trade_status of
        // TRADE_SUCCESS becomes the client_pay_code SUCCESS.
        page.newIntent(new Intent().putExtra("uri_qimi", "qimi://pelvolin?type=70&trade_status=TRADE_SUCCESS"));
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SUCCESS", next.getStringExtra("client_pay_code"));
        assertEquals("9300001", next.getStringExtra("order_no"));
        // The interim page finishes itself once it has handed over to the result page.
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void cmbPageLoadsThePayPageAndClosesOnTheMerchantReturn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://pay.shop.example/orderpay/cmbpay?pay_no=P9300002";
        MerchantsBankPayActivity.startMerchantsBankActivity(host, url, 1);
        MerchantsBankPayActivity page = Robolectric.buildActivity(MerchantsBankPayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.jp_webview);
        // The WebView loads the URL passed to the start method unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Calling the WebViewClient directly with the merchant return URL imitates the bank page
        // redirecting, and the page closes on it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://cmbnprm/");
        assertTrue(page.isFinishing());
    }

    @Test
    public void friendPayPageShowsWhatIsShared() throws Exception {
        // The JSON holds the content and share parts that WXFriendPayBean is built from; top_title
        // and sub_title are the texts the page must show.
        JSONObject json = new JSONObject()
                .put("content", new JSONObject().put("top_title", "找微信好友帮我付款").put("sub_title", "需付款¥49.90")
                        .put("top_image", "").put("introduction", new JSONArray().put(new JSONObject().put("desc", "好友打开链接即可代付"))))
                .put("share", new JSONObject().put("share_text", "帮我付一下").put("share_content", "需付款¥49.90")
                        .put("share_url", "https://m.shop.example/friendpay?pay_no=P9300003").put("share_image", ""));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JPWXFriendsPayActivity.startWXFriendsPayAct(host, "49.90", 600000L, new WXFriendPayBean(json), "9300003", 1);
        JPWXFriendsPayActivity page = Robolectric.buildActivity(JPWXFriendsPayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("找微信好友帮我付款", ((TextView) page.findViewById(R.id.jp_wxfriend_pay_tv_top_title)).getText().toString());
        assertEquals("需付款¥49.90", ((TextView) page.findViewById(R.id.jp_wxfriend_pay_tv_sub_tips)).getText().toString());
    }

    /** A group order of g4 (199.00) at the group price, 179.10, shipped free. */
    @Test
    public void groupOrderIsCreatedAtTheGroupPrice() throws Exception {
        Shop.sku(server, "g4", "g4-white-m", "199.00", 9);
        final Map<String, Object> u = Shop.buyer(server);
        // The intent is built by hand with route 61's extras: the goods, the SKU and a count of 1
        // given as a string.
        Intent intent = new Intent(com.base.http.AppEngine.getApplication(), PTOrderConfirmActivity.class)
                .putExtra("type", "61").putExtra("goods_id", "g4").putExtra("sku_id", "g4-white-m").putExtra("num", "1");
        // Shop.loaded returns once mContentLayout has left the loading layer, so the submit click
        // has confirm data to send.
        PTOrderConfirmActivity page = Shop.loaded(PTOrderConfirmActivity.class, intent, R.id.mContentLayout);
        page.findViewById(R.id.jp_orderconfirm_gopay).performClick();
        // firstOrder waits for the buyer's order to reach the server before it returns.
        Map<String, Object> order = Shop.firstOrder(server, u);
        assertEquals("pintuan", order.get("kind"));
        // 179.10 is nine tenths of 199.00, and the total expected here includes no freight.
        assertEquals("179.10", order.get("pay_amount"));
        assertEquals("unpaid", order.get("status"));
    }

    /** The free trial: applying makes a paid order of nothing to pay; applying twice is refused. */
    @Test
    public void freeTrialApplicationIsAnOrderOfNothingToPayOnce() throws Exception {
        Shop.sku(server, "g10", "g10-white-m", "19.90", 3);
        final Map<String, Object> u = Shop.buyer(server);
        // The info extra is a JSON string of goods_id, sku_id and num.
        String info = new JSONObject().put("goods_id", "g10").put("sku_id", "g10-white-m").put("num", 1).toString();
        Intent intent = new Intent(com.base.http.AppEngine.getApplication(), PTTryOrderConfirmActivity.class)
                .putExtra("type", "83").putExtra("info", info);
        PTTryOrderConfirmActivity page = Shop.loaded(PTTryOrderConfirmActivity.class, intent, R.id.mContentLayout);
        page.findViewById(R.id.try_confirm_apply).performClick();
        Map<String, Object> order = Shop.firstOrder(server, u);
        assertEquals("pt_try", order.get("kind"));
        // A free-trial order is stored as paid straight away, with a pay_amount of 0.00.
        assertEquals("paid", order.get("status"));
        assertEquals("0.00", order.get("pay_amount"));

        // A second page built from the same intent applies again for the same goods.
        PTTryOrderConfirmActivity again = Shop.loaded(PTTryOrderConfirmActivity.class, intent, R.id.mContentLayout);
        again.findViewById(R.id.try_confirm_apply).performClick();
        // Nothing new may appear, so the test waits a fixed 1.5 seconds and then counts the
        // buyer's orders, which must still be 1.
        Waits.settle(1500);
        assertEquals(1, Shop.orders(server, u).size());
    }

    /** A single sale (route 84, the goods in the jump's info): the page loads and its submit makes a sale order. */
    @Test
    public void saleOrderIsCreatedFromTheRoutesInfo() throws Exception {
        Shop.sku(server, "g1", "g1-white-m", "39.90", 20);
        final Map<String, Object> u = Shop.buyer(server);
        String info = new JSONObject().put("goods_id", "g1").put("sku_id", "g1-white-m").put("num", 2).toString();
        // Here the intent comes from the route URL itself: Controller.getIntentFromUrl parses type
        // 84 and the URL-encoded content, whose info is the goods JSON.
        Intent intent = com.base.http.Controller.getIntentFromUrl("qimi://pelvolin?type=84&content="
                + java.net.URLEncoder.encode(new JSONObject().put("info", info).toString(), "UTF-8"));
        SaleOrderConfirmActivity page = Shop.loaded(SaleOrderConfirmActivity.class, intent, R.id.mContentLayout);
        // The name on the buyer's default address, set by Shop.buyer, must appear somewhere on the
        // loaded page.
        assertTrue(Shop.shows(page.getWindow().getDecorView(), "李小满"));
        page.findViewById(R.id.jp_orderconfirm_gopay).performClick();
        Map<String, Object> order = Shop.firstOrder(server, u);
        assertEquals("sale", order.get("kind"));
        // Two of g1 at 39.90 each gives 2 × 39.90 = 89.80.
        assertEquals("89.80", order.get("pay_amount"));
        assertEquals("unpaid", order.get("status"));
    }
}
