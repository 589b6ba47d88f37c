/*
 * Seeds a stub server's in-memory store with a buyer, the buyer's addresses, SKUs and orders, and
 * gives tests ways to read those rows back and to drive Robolectric view trees. Every read and
 * write of the store happens inside synchronized(server.store), so it never interleaves with other
 * code that holds the same lock. The waiting helpers poll through Waits.until with a 10-second
 * limit. The static counter next is shared by order numbers and address text. order() needs
 * buyer() to have run first for the same user, because it copies that user's "a1-" address.
 */
package com.pelvolin.ui.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.start.Waits;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Buyers, orders and waits for the order tests. An order is a row of the "orders" table as
 * orderpay's settle/create writes it; the shop ships through OrdersApi.ship.
 */
public final class Orders {

    /**
     * Shared by every call in the JVM. Only order() advances it. address() reads it without
     * advancing, so both addresses made by one buyer() call get the same number.
     */
    private static int next = 1;

    private Orders() {
    }

    /** A logged-in buyer (wallet 150.00) with two addresses, the first the default. */
    public static Map<String, Object> buyer(ApiServer server) {
        Map<String, Object> u = Accounts.loggedIn(server);
        synchronized (server.store) {
            // The ids are built as "a1-"/"a2-" plus the uid. order() looks up the "a1-" id as the
            // delivery address, so that prefix and the "1" default flag must stay together.
            server.store.table("addresses").add(address(u, "a1-" + u.get("uid"), "李小满", "深圳市", "南山区", "1"));
            server.store.table("addresses").add(address(u, "a2-" + u.get("uid"), "王大可", "广州市", "天河区", "0"));
        }
        return u;
    }

    private static Map<String, Object> address(Map<String, Object> u, String id, String name, String city, String town, String def) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("uid", u.get("uid"));
        a.put("username", name);
        a.put("mobile", "");
        a.put("cdcode", "440305");
        a.put("province", "广东省");
        a.put("city", city);
        a.put("town", town);
        // Takes the counter's current value, so addresses made between two orders share the same
        // house number.
        a.put("addr", "科技园" + next + "号");
        a.put("postcode", "518000");
        a.put("default", def);
        return a;
    }

    /** A SKU with its stock (goods g1/g2 of the seeded shop). */
    public static Map<String, Object> sku(ApiServer server, String goodsId, String skuId, int stock) {
        // Matches rows on sku_id alone; goodsId is used only when a new row is made. An existing
        // row keeps its prices and only gets the new stock. The returned map is the row held in
        // the table, so later server changes show through it.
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
            s.put("av_zvalue", "白色");
            s.put("av_fvalue", "M");
            s.put("cprice", "59.00");
            s.put("price", "99.00");
            s.put("stock", stock);
            server.store.table("goods_skus").add(s);
            return s;
        }
    }

    /**
     * An order of the buyer in the given state (unpaid, paid), with lines of goods, sku, price and
     * count, at the buyer's default address.
     */
    public static Map<String, Object> order(ApiServer server, Map<String, Object> u, String status, Object... goodsSkuPriceNum) {
        // The order number is "T", then nanoTime mod 10^9, then the counter. For example,
        // 123456789 with next at 3 gives "T1234567893". The counter suffix differs on each call.
        String no = "T" + System.nanoTime() % 1000000000L + (next++);
        // Seconds, not milliseconds; create, expire and paid times below all use this unit.
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> items = new ArrayList<>();
        double amount = 0;
        // The varargs come in groups of four: goods id, sku id, price as a String, and count as an
        // Integer. A length that is not a multiple of four, or other types in those slots, throws.
        for (int i = 0; i < goodsSkuPriceNum.length; i += 4) {
            Map<String, Object> it = new LinkedHashMap<>();
            it.put("goods_id", goodsSkuPriceNum[i]);
            it.put("sku_id", goodsSkuPriceNum[i + 1]);
            it.put("title", "商品" + goodsSkuPriceNum[i]);
            it.put("av_zvalue", "白色");
            it.put("av_fvalue", "M");
            it.put("cprice", goodsSkuPriceNum[i + 2]);
            it.put("oprice", "99.00");
            it.put("num", goodsSkuPriceNum[i + 3]);
            it.put("images", "https://img.shop.example/" + goodsSkuPriceNum[i] + ".jpg");
            it.put("shop_id", "s1");
            it.put("brand_id", "b1");
            items.add(it);
            // For example, ("59.00", 1) and ("25.50", 2) sum to 59.0 + 51.0 = 110.0.
            amount += Double.parseDouble((String) goodsSkuPriceNum[i + 2]) * (Integer) goodsSkuPriceNum[i + 3];
        }
        // Locale.ROOT keeps the dot as the decimal separator, so 110.0 becomes "110.00" whatever
        // the JVM's default locale is.
        String yuan = String.format(java.util.Locale.ROOT, "%.2f", amount);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_no", no);
        o.put("pay_no", "P" + no);
        o.put("uid", String.valueOf(u.get("uid")));
        o.put("kind", "common");
        o.put("status", status);
        // The order was created 120 s ago and expires 1800 s from now.
        o.put("create_time", now - 120);
        o.put("expire_time", now + 1800);
        o.put("pay_type", "6");
        o.put("goods_amount", yuan);
        o.put("freight", "0.00");
        o.put("coupon_money", "0.00");
        o.put("coin_money", "0.00");
        o.put("vip_money", "0.00");
        o.put("card_money", "0.00");
        // With every discount and the freight at "0.00", the pay amount and extra pay both equal
        // the goods sum.
        o.put("pay_amount", yuan);
        o.put("purse_amount", "0.00");
        o.put("extra_pay", yuan);
        o.put("coupon_codes", new ArrayList<String>());
        o.put("coins", 0);
        o.put("card_param", "");
        synchronized (server.store) {
            // Copies the buyer's default address row, so later edits to the address table don't
            // change the order.
            o.put("address", new LinkedHashMap<>(server.store.find("addresses", "id", "a1-" + u.get("uid"))));
            o.put("items", items);
            o.put("shops", new LinkedHashMap<String, Object>());
            // Only the exact status "paid" gets a paid time 60 s back and pay method "6". Any
            // other status gets 0 and "".
            o.put("paid_time", "paid".equals(status) ? now - 60 : 0);
            o.put("paid_by", "paid".equals(status) ? "6" : "");
            o.put("content", "");
            server.store.table("orders").add(o);
        }
        return o;
    }

    /** Reads a field of a server row under the store's lock. */
    public static Object field(ApiServer server, Map<String, Object> row, String key) {
        synchronized (server.store) {
            // Returns the live value from the shared row; the lock only guards the read itself.
            return row.get(key);
        }
    }

    /** Waits until the field of the row has the value. */
    public static void waitField(final ApiServer server, final Map<String, Object> row, final String key, final Object value) throws Exception {
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares both sides through String.valueOf. So waiting for true also accepts the
                // string "true", and an absent key reads as "null".
                return String.valueOf(value).equals(String.valueOf(field(server, row, key)));
            }
        });
    }

    /** Whether a view tree shows the text (anywhere in a TextView). */
    public static boolean shows(View v, String text) {
        // Matches a substring, depth-first. Only the TextView's own visibility is checked; a
        // ViewGroup's visibility does not stop the search into it.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first visible TextView of the tree showing exactly the text, or null. */
    public static TextView text(View v, String text) {
        // Unlike shows, this needs the whole text to be equal. It returns the first match in child
        // order.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest view with a click listener around the text the screen shows. */
    public static void tap(Activity page, String text) {
        View v = text(page.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("not shown: " + text);
        }
        // Climbs the parents until a view has a click listener. The loop ends at the top when the
        // parent is no longer a View, such as the window root.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("no click on " + text);
        }
        v.performClick();
    }

    /** Waits until the screen shows the text. */
    public static void waitShows(final Activity screen, final String text) throws Exception {
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Fetches the decor view on every poll, so views added after the wait starts are
                // seen too.
                return shows(screen.getWindow().getDecorView(), text);
            }
        });
    }

    /** Waits for a dialog showing the text and returns it. */
    public static Dialog dialog(final String text) throws Exception {
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent dialog is checked; an older dialog still showing the text
                // is never matched.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
            }
        });
        // Fetches the latest dialog again after the wait and returns it.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the app starts a screen of the type and returns the intent that starts it. */
    public static Intent started(final Class<? extends Activity> type) throws Exception {
        return started(type.getName());
    }

    public static Intent started(final String className) throws Exception {
        final ShadowApplication app = shadowOf(AppEngine.getApplication());
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks first. Any started intent for another class, or with no component, is
                // taken off the queue and dropped. Screens started before the wanted one are
                // therefore gone for later checks.
                Intent next = app.peekNextStartedActivity();
                if (next != null && (next.getComponent() == null || !className.equals(next.getComponent().getClassName()))) {
                    app.getNextStartedActivity();
                    return false;
                }
                return next != null;
            }
        });
        // Takes the matching intent off the queue, so a second started() for the same class waits
        // for a new start.
        return app.getNextStartedActivity();
    }
}
