package com.pelvolin.ui.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomToast;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.start.Waits;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** The cart tests' shop: SKUs of the seeded goods, a user's cart on the server, and the cart screen. */
final class Carts {

    private Carts() {
    }

    /**
     * Forgets what an earlier test chose in the cart and who was logged in (the manager, its cache
     * and the user's preferences singleton outlive each test's Application).
     */
    static void forgetSelection() throws Exception {
        CartManager.getInstance().release();
        CacheManager2.remove("select_goods_list");
        java.lang.reflect.Field shared = UserPrefs.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        java.lang.reflect.Field toast = CustomToast.class.getDeclaredField("instance");
        toast.setAccessible(true);
        toast.set(null, null);
    }

    /**
     * The text of the latest toast: ToastUtil shows its own TextView, as a window of its own when
     * the app may draw over others (CustomToast's contentView) or else as a Toast's view.
     */
    static String toast() throws Exception {
        java.lang.reflect.Field shared = CustomToast.class.getDeclaredField("instance");
        shared.setAccessible(true);
        Object custom = shared.get(null);
        View shown = null;
        if (custom != null) {
            java.lang.reflect.Field content = CustomToast.class.getDeclaredField("contentView");
            content.setAccessible(true);
            shown = (View) content.get(custom);
        }
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (shown == null && t != null) {
            shown = t.getView();
        }
        return shown instanceof TextView ? ((TextView) shown).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** The cart's own SKU of a seeded goods ("g1-cart"), with the given price and stock. */
    static String sku(ApiServer server, String goodsId, String price, int stock) {
        String skuId = goodsId + "-cart";
        synchronized (server.store) {
            for (Map<String, Object> s : server.store.table("goods_skus")) {
                if (skuId.equals(s.get("sku_id"))) {
                    s.put("stock", stock);
                    return skuId;
                }
            }
            server.store.table("goods_skus").add(row("goods_id", goodsId, "sku_id", skuId, "av_zvalue", "白色",
                    "av_fvalue", "M", "cprice", price, "price", "199.00", "stock", stock));
        }
        return skuId;
    }

    /** Puts num of a SKU in the user's cart on the server (the last put is listed first). */
    static Map<String, Object> put(ApiServer server, Map<String, Object> user, String goodsId, String skuId, int num) {
        Map<String, Object> c = row("uid", user.get("uid"), "goods_id", goodsId, "sku_id", skuId, "num", num,
                "time", System.nanoTime());
        server.store.table("cart_items").add(c);
        return c;
    }

    /** The user's cart items on the server. */
    static List<Map<String, Object>> items(ApiServer server, Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : server.store.table("cart_items")) {
            if (String.valueOf(user.get("uid")).equals(String.valueOf(c.get("uid")))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The cart screen as CartActionListener.goToShoppingCart opens it, once its first answer is shown. */
    static JPShoppingCartActivity open() throws Exception {
        Intent intent = new Intent(AppEngine.getApplication(), JPShoppingCartActivity.class);
        final JPShoppingCartActivity screen = Robolectric.buildActivity(JPShoppingCartActivity.class, intent).setup().get();
        final ContentLayout content = (ContentLayout) screen.findViewById(R.id.mContentLayout);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getCurrentLayer() == ContentLayout.LAYER_EMPTY
                        || content.getCurrentLayer() == ContentLayout.LAYER_CONTENT
                        && ((ViewGroup) screen.findViewById(R.id.mLinearLayout)).getChildCount() > 0;
            }
        });
        Waits.settle(200);
        return screen;
    }

    /** The views of the given type under root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, found);
            }
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the text of the view with the id (under the screen) is the given one. */
    static void untilText(final Activity screen, final int id, final String expected) throws Exception {
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(screen.getWindow().getDecorView(), id));
            }
        });
    }
}
