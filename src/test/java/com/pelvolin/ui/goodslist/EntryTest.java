/*
 * Checks the shopping-bag count that screens outside the cart show, for a logged-in user whose
 * stub-server cart holds two of one SKU. Each test puts one SKU row and one cart row into the
 * server's store and runs a cart request so the shared cart manager learns the count. It then
 * reads the bag's number view on another screen. The first test opens the cart through the brand
 * page's bag and waits for that page's badge. The second loads the cart first and checks the
 * settings screen as it is built. Both remove their rows in a finally block.
 */
package com.pelvolin.ui.goodslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.brand.JPBrandListActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.personalcenter.gui.JPSettingActivity;
import com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.start.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** The brand page's shopping-bag shortcut (EntryPresenter): it opens the cart and shows its count. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Test
    public void bagShortcutOpensTheCartAndShowsItsCount() throws Exception {
        ApiServer server = ApiServer.start();
        Toasts.forget();
        com.base.Jobs.repointAppStatics();
        // Resets the singleton cart manager before logging in, so a count held from an earlier
        // test cannot satisfy the checks below; the badge must come from this test's cart answer.
        CartManager.getInstance().release();
        Map<String, Object> u = Accounts.loggedIn(server);
        Map<String, Object> sku = new LinkedHashMap<>();
        sku.put("goods_id", "g1");
        // Each test uses its own sku_id (g1-entry here), so its rows can be removed without
        // touching another test's.
        sku.put("sku_id", "g1-entry");
        sku.put("cprice", "39.90");
        sku.put("price", "89.00");
        sku.put("stock", 9);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", u.get("uid"));
        item.put("goods_id", "g1");
        item.put("sku_id", "g1-entry");
        // This quantity, 2, is the number both tests expect to see on the bag.
        item.put("num", 2);
        item.put("time", System.nanoTime());
        // Both rows are added under one lock on the store and removed the same way in the finally
        // block.
        synchronized (server.store) {
            server.store.table("goods_skus").add(sku);
            server.store.table("cart_items").add(item);
        }
        try {
            JPBrandListActivity brand = Robolectric.buildActivity(JPBrandListActivity.class,
                    Controller.createIntent("qimi://pelvolin?type=23&content=b1")).setup().get();
            final TextView num = (TextView) brand.findViewById(R.id.jp_main_shoppingbagnum);
            // Before any cart answer the badge is hidden, which shows that the later 2 comes from
            // the cart request made below.
            assertEquals(View.GONE, num.getVisibility());
            // the bag opens the cart; the cart's answer puts the user's count (2) on the bag
            brand.findViewById(R.id.entry_shoppingbag_ly).performClick();
            Intent cart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(JPShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
            // Recording the launch does not run the cart screen; building it from the started
            // intent does, and its request is what brings the count back to the brand page.
            Robolectric.buildActivity(JPShoppingCartActivity.class, cart).setup();
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Both visibility and text are checked, since a visible badge with an empty or
                    // stale number would not prove the count arrived.
                    return num.getVisibility() == View.VISIBLE && "2".contentEquals(num.getText());
                }
            });
        } finally {
            // Runs whether or not the assertions pass, so the rows put in above do not stay in the
            // store for later tests.
            synchronized (server.store) {
                server.store.table("cart_items").remove(item);
                server.store.table("goods_skus").remove(sku);
            }
        }
    }

    /**
     * A screen that keeps only the bag and hides it while the cart is empty (the settings) shows
     * the count that the cart already holds.
     */
    @Test
    public void compactBagShowsTheCountTheCartAlreadyHolds() throws Exception {
        ApiServer server = ApiServer.start();
        Toasts.forget();
        com.base.Jobs.repointAppStatics();
        CartManager.getInstance().release();
        Map<String, Object> u = Accounts.loggedIn(server);
        Map<String, Object> sku = new LinkedHashMap<>();
        sku.put("goods_id", "g1");
        sku.put("sku_id", "g1-compact");
        sku.put("cprice", "39.90");
        sku.put("price", "89.00");
        sku.put("stock", 9);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", u.get("uid"));
        item.put("goods_id", "g1");
        item.put("sku_id", "g1-compact");
        item.put("num", 2);
        item.put("time", System.nanoTime());
        synchronized (server.store) {
            server.store.table("goods_skus").add(sku);
            server.store.table("cart_items").add(item);
        }
        try {
            // the cart's answer gives the count (2), then the user opens the settings
            Robolectric.buildActivity(JPShoppingCartActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), JPShoppingCartActivity.class)).setup();
            // Waits on the cart manager itself rather than on a view, because the settings screen
            // is built afterwards and must find the count already held.
            Waits.until(10000, () -> CartManager.getInstance().getGoodsSkuIncrease().getCart_sku() == 2);
            // the settings ask the system for the size of the app's cache
            android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
            pkg.packageName = "com.pelvolin.ui";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addPackage(pkg, new android.content.pm.PackageStats("com.pelvolin.ui"));
            JPSettingActivity settings = Robolectric.buildActivity(JPSettingActivity.class).setup().get();
            // A short settle lets work posted during setup run before the badge is read; nothing
            // is polled here, since the count should already be held.
            Waits.settle(300);
            assertEquals(View.VISIBLE, settings.findViewById(R.id.user_favor_entry).getVisibility());
            assertEquals("2", ((TextView) settings.findViewById(R.id.jp_main_shoppingbagnum)).getText().toString());
        } finally {
            synchronized (server.store) {
                server.store.table("cart_items").remove(item);
                server.store.table("goods_skus").remove(sku);
            }
        }
    }
}
