package com.pelvolin.ui.taobodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.Screens;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.orderpay.gui.PayPasswordDialogActivity;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.ui.taoke.TaokeLoginHelper;
import com.pelvolin.ui.taobodetail.gui.JPBlankActivity;
import com.pelvolin.ui.taobodetail.gui.JPTbInfoActivity;
import com.pelvolin.ui.webview.gui.BaseWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;


import stubserver.ApiServer;

/**
 * Taobao goods: the blank jump (JPBlankActivity, type 3) hands a goods id on to the Taobao goods
 * page, which loads the goods' Taobao address and names its kind in the title; an unknown goods
 * gives the empty layer; the title bar shares the goods and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class TaobaoGoodsTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Toasts.forget();
        // the blank jump starts the goods page through com.pelvolin.ui.Controller's Application
        com.base.Jobs.repointAppStatics();
    }

    private static JPTbInfoActivity info(String goodsId) throws Exception {
        Intent intent = JPTbInfoActivity.getTbInfoActIntent(AppEngine.getApplication(), 0, goodsId, "");
        return Screens.loaded(JPTbInfoActivity.class, intent, R.id.contentlayout);
    }

    @Test
    public void blankJumpOpensTheTaobaoGoodsPage() throws Exception {
        Intent intent = JPBlankActivity.getBlankActIntent(AppEngine.getApplication(), 0, "g3", "3");
        Activity blank = Robolectric.buildActivity(JPBlankActivity.class, intent).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JPTbInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g3", next.getStringExtra("content"));
        assertEquals(JPTbInfoActivity.INTENT_PARAM_ZKGOODS_ID, next.getIntExtra("flag", 0));
        assertTrue(blank.isFinishing());
    }

    @Test
    public void taobaoGoodsPageLoadsTheGoodsAddress() throws Exception {
        JPTbInfoActivity tmall = info("g2");
        assertEquals(1, Screens.layer(tmall, R.id.contentlayout));
        WebView body = (WebView) tmall.findViewById(R.id.jp_tbinfo_body);
        assertEquals("https://detail.tmall.example/item.htm?id=600002", shadowOf(body).getLastLoadedUrl());
        assertEquals("天猫商品", ((TextView) tmall.findViewById(R.id.jp_title_text)).getText().toString());

        JPTbInfoActivity taobao = info("g3");
        assertEquals("https://item.taobao.example/item.htm?id=600003",
                shadowOf((WebView) taobao.findViewById(R.id.jp_tbinfo_body)).getLastLoadedUrl());
        assertEquals("淘宝商品", ((TextView) taobao.findViewById(R.id.jp_title_text)).getText().toString());
    }

    @Test
    public void titleBarSharesTheGoodsAndCloses() throws Exception {
        JPTbInfoActivity screen = info("g3");
        screen.findViewById(R.id.jp_title_rightLy).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.share.gui.JPShareActivity", share.getComponent().getClassName());
        assertEquals("https://m.shop.example/goods/g3", share.getStringExtra("url"));
        assertEquals("2", share.getStringExtra("shareType"));
        Waits.settle(600); // the title bar takes one tap per 500 ms
        screen.findViewById(R.id.jp_title_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The page's wallet password call opens the password dialog only while the page shown is the shop's own. */
    @Test
    public void passwordCallOfThePageIsTakenFromTheShopsPagesOnly() throws Exception {
        JPTbInfoActivity screen = info("g3");
        WebView body = (WebView) screen.findViewById(R.id.jp_tbinfo_body);
        ShadowWebView shadow = shadowOf(body);
        BaseWebViewActivity.JavascriptInterface bridge =
                (BaseWebViewActivity.JavascriptInterface) shadow.getJavascriptInterface("webviewClickListener");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // a page outside the shop, reached by a link
        shadow.getWebViewClient().onPageStarted(body, "https://h5.m.taobao.com/awp/core/detail.htm?id=1", null);
        bridge.appJpPursePwdView("1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadow.getWebViewClient().onPageStarted(body, "https://m.shop.example/h5/activity", null);
        bridge.appJpPursePwdView("1");
        assertEquals(PayPasswordDialogActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The label of the page's favourite button: 收藏 or 已收藏. */
    private static String collectText(JPTbInfoActivity screen) {
        ViewGroup collect = (ViewGroup) screen.findViewById(R.id.tb_collect);
        return ((TextView) ((ViewGroup) collect.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    /** A goods favourited where its code is kept (a goods list) shows as favourite on its Taobao page. */
    @Test
    public void aGoodsFavouritedByItsCodeShowsAsFavourite() throws Exception {
        com.base.http.utils.UserPrefs.getInstance(AppEngine.getApplication()).setGoodsCodeFavor("code_g3,");
        assertEquals("已收藏", collectText(info("g3")));
    }

    /** A goods without a code of its own, favourited and cancelled on its page, is no favourite when the page opens again. */
    @Test
    public void aGoodsWithoutCodeCancelledOnItsPageIsNoFavourite() throws Exception {
        ApiServer server = ApiServer.start();
        com.pelvolin.ui.login.Accounts.loggedIn(server);
        java.util.Map<String, Object> goods = new java.util.LinkedHashMap<>(server.store.find("goods", "goods_id", "g3"));
        goods.put("goods_id", "g31");
        goods.remove("goods_code");
        server.store.table("goods").add(goods);
        final JPTbInfoActivity screen = info("g31");
        screen.findViewById(R.id.tb_collect).performClick();
        Waits.until(8000, () -> "已收藏".equals(collectText(screen)));
        screen.findViewById(R.id.tb_collect).performClick();
        Waits.until(8000, () -> "收藏".equals(collectText(screen)));
        assertEquals("收藏", collectText(info("g31")));
    }

    /** A signed-in user without a bound membership whose bind request fails hears of it. */
    @Test
    public void failedBindIsReportedToTheCaller() throws Exception {
        com.base.Jobs.signIn("20001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Boolean[] result = new Boolean[1];
        TaokeLoginHelper.show(host, "https://item.taobao.example/item.htm?id=600003", "", new TaokeLoginHelper.ResultCallback() {
            @Override
            protected void onResult(boolean ok) {
                result[0] = ok;
            }
        });
        Waits.until(10000, () -> Boolean.FALSE.equals(result[0]));
    }

    @Test
    public void unknownGoodsShowsTheEmptyLayer() throws Exception {
        JPTbInfoActivity screen = info("g999");
        assertEquals(2, Screens.layer(screen, R.id.contentlayout));
    }
}
