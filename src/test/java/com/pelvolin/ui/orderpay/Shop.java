package com.pelvolin.ui.orderpay;

import android.content.Intent;

import com.base.http.Controller;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.start.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import android.app.Activity;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The orderpay tests' shop: a logged-in buyer with an address, SKUs of the seeded goods, and the
 * order confirm intent as its callers (the goods page's and the cart's settle jump) build it.
 */
final class Shop {

    private Shop() {
    }

    /**
     * The stand-in server, with no one logged in and no coupon chosen: the user's preferences and
     * the order confirm state (process-wide singletons) outlive the Application of an earlier test.
     */
    static ApiServer server() throws Exception {
        com.pelvolin.ui.orderpay.manager.OrderConfirmManager.getInstance().destory();
        java.lang.reflect.Field shared = com.base.http.utils.UserPrefs.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        return ApiServer.start();
    }

    /** A logged-in buyer (wallet 150.00, 350 coins, no pay password) with one default address. */
    static Map<String, Object> buyer(ApiServer server) {
        Map<String, Object> u = Accounts.loggedIn(server);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", "addr-" + u.get("uid"));
        a.put("uid", u.get("uid"));
        a.put("username", "李小满");
        a.put("mobile", "");
        a.put("cdcode", "440305");
        a.put("province", "广东省");
        a.put("city", "深圳市");
        a.put("town", "南山区");
        a.put("addr", "");
        a.put("postcode", "518000");
        a.put("default", "1");
        server.store.table("addresses").add(a);
        return u;
    }

    /** A SKU of a seeded goods (made once; the goods page makes them the same way). */
    static Map<String, Object> sku(ApiServer server, String goodsId, String skuId, String price, int stock) {
        synchronized (server.store) {
            for (Map<String, Object> s : server.store.table("goods_skus")) {
                if (skuId.equals(s.get("sku_id"))) {
                    s.put("stock", stock);
                    return s;
                }
            }
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("goods_id", goodsId);
            s.put("sku_id", skuId);
            s.put("av_zid", 1);
            s.put("av_zvalue", "白色");
            s.put("av_fid", 10);
            s.put("av_fvalue", "M");
            s.put("cprice", price);
            s.put("price", "199.00");
            s.put("stock", stock);
            server.store.table("goods_skus").add(s);
            return s;
        }
    }

    /** goods_info as the goods page and the cart send it: [{goods_id, sku_id, num}, ...]. */
    static String goodsInfo(Object... goodsSkuNum) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < goodsSkuNum.length; i += 3) {
            a.put(new JSONObject().put("goods_id", goodsSkuNum[i]).put("sku_id", goodsSkuNum[i + 1])
                    .put("num", goodsSkuNum[i + 2]));
        }
        return a.toString();
    }

    /**
     * The intent SkuUtils.openJumpWithParams builds from the settle jump (type 91): the route's
     * screen with the jump's content as extras, and the goods, gifts and member card param.
     */
    static Intent confirmIntent(String goodsInfo) throws Exception {
        String url = "qimi://pelvolin?type=91&content="
                + URLEncoder.encode(new JSONObject().put("info", new JSONObject().put("type", 3)).toString(), "UTF-8");
        Intent intent = Controller.getIntentFromUrl(url);
        intent.putExtra("goods_info", goodsInfo);
        intent.putExtra("gifts_param", (String) null);
        intent.putExtra("buyMemCardParam", "-1");
        return intent;
    }

    /** Starts the screen and waits until its content layout has left the loading layer. */
    static <T extends Activity> T loaded(Class<T> type, Intent intent, int contentLayoutId) throws Exception {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        final ContentLayout layout = (ContentLayout) screen.findViewById(contentLayoutId);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.getCurrentLayer() != ContentLayout.LAYER_LOADING;
            }
        });
        Waits.settle(300);
        return screen;
    }

    /** Whether a view tree shows the text. */
    static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the app starts a screen of the type and returns the intent that starts it. */
    static Intent started(final Class<? extends Activity> type) throws Exception {
        final org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(com.base.http.AppEngine.getApplication());
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = app.peekNextStartedActivity();
                if (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
                    app.getNextStartedActivity();
                    return false;
                }
                return next != null;
            }
        });
        return app.getNextStartedActivity();
    }

    /** Waits until the user has an order on the server and returns the first. */
    static Map<String, Object> firstOrder(final ApiServer server, final Map<String, Object> u) throws Exception {
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !orders(server, u).isEmpty();
            }
        });
        return orders(server, u).get(0);
    }

    /** The user's orders on the server, newest last. */
    static java.util.List<Map<String, Object>> orders(ApiServer server, Map<String, Object> u) {
        java.util.List<Map<String, Object>> mine = new java.util.ArrayList<>();
        synchronized (server.store) {
            for (Map<String, Object> o : server.store.table("orders")) {
                if (String.valueOf(u.get("uid")).equals(String.valueOf(o.get("uid")))) {
                    mine.add(o);
                }
            }
        }
        return mine;
    }
}
