/*
 * Drives SkuSelectorActivity under Robolectric against a stub ApiServer that setUp starts fresh
 * for each test, with a logged-in user. The tests click colour and size radio buttons and the left
 * button. They then check three things: the server's cart_items rows, the last toast, and whether
 * the activity is finishing. open launches the screen for a goods id and blocks until the selector
 * view is visible. button finds an option by its label, and cartNum reads the current user's count
 * for one SKU id.
 */
package com.pelvolin.ui.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.sku.gui.SkuSelectorActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Choosing a SKU and a count and adding it to the cart (SkuSelectorActivity, as
 * SkuSelectorActivity.startFromPage builds its intent): the colours and sizes of goods g1 come
 * from the server, a sold-out SKU cannot be chosen, the chosen SKU goes into the user's cart and
 * the page closes; without a complete choice nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuSelectorTest {

    /**
     * Each test reads this server's store directly, and moreThanTheStockIsRefused also edits it
     * while the screen is open.
     */
    private ApiServer server;
    /**
     * Account row of the logged-in user; its "uid" is what cartNum matches against cart rows.
     */
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Clears any toast left by an earlier test, so Toasts.shown only reports toasts raised in
        // this test.
        Toasts.forget();
        user = Accounts.loggedIn(server);
    }

    private SkuSelectorActivity open(String goodsId) throws Exception {
        Intent intent = new Intent(AppEngine.getApplication(), SkuSelectorActivity.class);
        intent.putExtra("content", goodsId);
        intent.putExtra("pageFrom", 0);
        intent.putExtra("mode", "1");
        // setup() takes the activity through create, start and resume, but the SKU data arrives
        // afterwards from the server.
        final SkuSelectorActivity screen = Robolectric.buildActivity(SkuSelectorActivity.class, intent).setup().get();
        // Up to 10 s: the option buttons are only looked up once the selector view has turned
        // visible.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.skuselector_view).getVisibility() == View.VISIBLE;
            }
        });
        return screen;
    }

    /**
     * Compares each child's trimmed label with text, so surrounding spaces in a label do not
     * matter; a missing option fails the test with its label.
     */
    private static View button(SkuSelectorActivity screen, int group, String text) {
        RadioGroup g = (RadioGroup) screen.findViewById(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (text.equals(((TextView) g.getChildAt(i)).getText().toString().trim())) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Returns the num of the first cart row for this user and SKU, or 0 when there is none;
     * String.valueOf before parsing accepts num stored as a number or as a string.
     */
    private int cartNum(String skuId) {
        for (Map<String, Object> c : server.store.table("cart_items")) {
            if (user.get("uid").equals(c.get("uid")) && skuId.equals(c.get("sku_id"))) {
                return Integer.parseInt(String.valueOf(c.get("num")));
            }
        }
        return 0;
    }

    @Test
    public void choosesSkuAndAddsItToTheCart() throws Exception {
        final SkuSelectorActivity screen = open("g1");
        // Goods g1 offers 2 colours and 3 sizes from the server.
        assertEquals(2, ((RadioGroup) screen.findViewById(R.id.rg_color)).getChildCount());
        assertEquals(3, ((RadioGroup) screen.findViewById(R.id.rg_size)).getChildCount());
        TextView left = (TextView) screen.findViewById(R.id.sku_left_btn);
        assertEquals("加入购物车", left.getText().toString());

        // 黑色 XL has no stock: once 黑色 is chosen its XL button offers the arrival remind and
        // cannot be chosen
        button(screen, R.id.rg_color, "黑色").performClick();
        // Gives the click time to update the size buttons for the chosen colour.
        Waits.settle(200);
        button(screen, R.id.rg_size, "XL").performClick();
        Waits.settle(200);
        assertFalse(((RadioButton) button(screen, R.id.rg_size, "XL")).isChecked());

        // 黑色 L (the fifth SKU, 10 + 5 in stock) is chosen and goes into the cart
        button(screen, R.id.rg_size, "L").performClick();
        Waits.settle(200);
        String selected = ((TextView) screen.findViewById(R.id.sku_selected_txt)).getText().toString();
        // The shown text is passed as the failure message.
        assertTrue(selected, selected.contains("黑色、L"));
        left.performClick();
        // A fresh choice adds a count of 1, so the cart row for SKU 105 must reach num 1.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cartNum("105") == 1;
            }
        });
        Waits.until(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void incompleteChoiceSendsNothingAndTellsWhatIsMissing() throws Exception {
        // Only a colour is chosen for g2; the size is left open.
        SkuSelectorActivity screen = open("g2");
        button(screen, R.id.rg_color, "白色").performClick();
        Waits.settle(200);
        screen.findViewById(R.id.sku_left_btn).performClick();
        Waits.settle(500);
        assertNotNull(Toasts.shown());
        assertTrue(Toasts.shown().length() > 0);
        // None of g2's three SKUs may gain a cart row.
        assertEquals(0, cartNum("201") + cartNum("202") + cartNum("203"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unknownGoodsClosesTheChoiceWithItsMessage() throws Exception {
        Intent intent = new Intent(AppEngine.getApplication(), SkuSelectorActivity.class);
        intent.putExtra("content", "no-such-goods");
        // Only the goods id is given, and it names no goods on the server.
        final SkuSelectorActivity screen = Robolectric.buildActivity(SkuSelectorActivity.class, intent).setup().get();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(screen.getString(R.string.get_sku_fail), Toasts.shown());
    }

    @Test
    public void moreThanTheStockIsRefused() throws Exception {
        final SkuSelectorActivity screen = open("g3");
        // only 2 of 白色 M are left by now; the count goes to 3
        for (Map<String, Object> sku : server.store.table("goods_skus")) {
            if ("301".equals(sku.get("sku_id"))) {
                sku.put("stock", 2);
            }
        }
        button(screen, R.id.rg_color, "白色").performClick();
        button(screen, R.id.rg_size, "M").performClick();
        Waits.settle(200);
        View up = screen.findViewById(R.id.sku_count_view).findViewById(R.id.sku_up);
        // Two clicks from the starting count of 1 give 3, one more than the server now holds.
        up.performClick();
        up.performClick();
        assertEquals("3", ((TextView) screen.findViewById(R.id.sku_count_view).findViewById(R.id.sku_count)).getText().toString());
        screen.findViewById(R.id.sku_left_btn).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = Toasts.shown();
                // Null until some toast has been shown.
                return toast != null && toast.contains("库存不足");
            }
        });
        assertEquals(0, cartNum("301"));
        assertFalse(screen.isFinishing());
    }
}
