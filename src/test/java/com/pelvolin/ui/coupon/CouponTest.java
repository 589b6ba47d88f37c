/*
 * Tests the coupon screens against the stub API server, whose in-memory store each test seeds with
 * coupons, codes or goods. Screens are opened from route 21 or a direct intent and polled with
 * Waits.until, because their data arrives asynchronously. Results are then checked in three
 * places: in the list rows the adapters build, in toasts, and in the store's tables after the
 * server has handled a request. The order-confirm case also watches the event bus
 * OrderConfirmManager exposes, subscribing before the confirm tap so the handed-back codes are
 * caught.
 */
package com.pelvolin.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.gui.ActivationCouponActivity;
import com.pelvolin.ui.coupon.gui.JPCouponActivity;
import com.pelvolin.ui.coupon.gui.UseCouponActivity;
import com.pelvolin.ui.orderpay.manager.OrderConfirmManager;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.personalcenter.UserCentreTab;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The user's coupons (JPCouponActivity, route 21, with its usable and used tabs) and the
 * exchange of a coupon code (ActivationCouponActivity, from the coupon screen's "激活").
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * Started fresh in setUp; its store is both the input the screens load and the record checked
     * after exchanges.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    /**
     * Adds one row to the store's user_coupons table for the given user and returns it. Status 0
     * rows show in the usable tab and status 1 rows in the used tab, as the first test checks. The
     * validity window is fixed and wide, so validity never hides a coupon.
     */
    private Map<String, Object> coupon(Map<String, Object> user, String code, String money, double min, String name, int status) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("uid", user.get("uid"));
        c.put("coupon_code", code);
        // ju_id comes from the code's hashCode, so each code always maps to the same id.
        c.put("ju_id", code.hashCode());
        c.put("money", money);
        c.put("min", min);
        c.put("name", name);
        c.put("scope", "全场通用");
        c.put("brand_id", "");
        c.put("start_time", "2024-01-01 00:00");
        c.put("end_time", "2030-12-31 23:59");
        c.put("status", status);
        c.put("url", "");
        c.put("from", "code");
        server.store.table("user_coupons").add(c);
        return c;
    }

    /** What the coupon rows of a tab's list show: "<money>/<condition>" (AllCouponAdapter hands out positions, not beans). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The adapter is checked on every pass; a list without an adapter gives an empty result,
        // which keeps the callers' waits polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no view to reuse, then read for its two text views.
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView money = row == null ? null : (TextView) row.findViewById(R.id.coupon_money);
            TextView condition = row == null ? null : (TextView) row.findViewById(R.id.conditionTextView);
            // Rows without both views are skipped. For example, coupon C-A with money "10" and min
            // 59 reads "10/满59元可用".
            if (row != null && money != null && condition != null) {
                names.add(money.getText() + "/" + condition.getText());
            }
        }
        return names;
    }

    private static void lists(android.view.View v, List<ListView> found) {
        // Every tab page uses the jp_list id, so the lists are told apart by their position in the
        // result.
        if (v instanceof ListView && v.getId() == R.id.jp_list) {
            found.add((ListView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // The traversal is depth-first in child order, so the usable tab's list is found
                // before the used tab's.
                lists(g.getChildAt(i), found);
            }
        }
    }

    @Test
    public void myCouponsListTheUsableOnesAndTheUsedOnesApart() throws Exception {
        Map<String, Object> u = Accounts.loggedIn(server);
        // Two usable coupons (status 0) and one used coupon (status 1) for the same user.
        coupon(u, "C-A", "10", 59, "满59元减10元", 0);
        coupon(u, "C-B", "5", 0, "无门槛5元券", 0);
        coupon(u, "C-C", "20", 199, "满199元减20元", 1);

        Intent intent = Controller.getIntentFromUrl("qimi://pelvolin?type=21");
        assertEquals(JPCouponActivity.class.getName(), intent.getComponent().getClassName());
        final JPCouponActivity screen = Robolectric.buildActivity(JPCouponActivity.class, intent).setup().get();
        final List<ListView> lists = new ArrayList<>();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is cleared and collected again on each poll, because the tab pages may
                // be created after the first check.
                lists.clear();
                lists(screen.getWindow().getDecorView(), lists);
                return !lists.isEmpty() && !names(lists.get(0)).isEmpty();
            }
        });
        List<String> usable = names(lists.get(0));
        assertEquals(2, usable.size());
        // The message shows the actual rows if either expected text is missing.
        assertTrue(usable.toString(), usable.contains("10/满59元可用") && usable.contains("5/无门槛"));

        // the second tab loads when shown: the used one
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                lists.clear();
                lists(screen.getWindow().getDecorView(), lists);
                // The wait ends only once the pager has created the second page and its list has
                // rows.
                return lists.size() == 2 && !names(lists.get(1)).isEmpty();
            }
        });
        // Only the status 1 coupon appears in the used tab.
        assertEquals("[20/满199元可用]", names(lists.get(1)).toString());
    }

    /** The code exchange as a user opens it: route 21, the title bar's "激活". */
    private static ActivationCouponActivity activation() throws Exception {
        JPCouponActivity coupons = Robolectric.buildActivity(JPCouponActivity.class,
                Controller.getIntentFromUrl("qimi://pelvolin?type=21")).setup().get();
        // the title bar counts taps within half a second as one
        Waits.settle(600);
        // tapTarget finds the view with that text in the coupon screen's window.
        UserCentreTab.tapTarget(coupons.getWindow().getDecorView(), "激活").performClick();
        // Returns the activation screen that the tap started, built and ready to use.
        return UserCentreTab.next(ActivationCouponActivity.class);
    }

    @Test
    public void aCodeExchangesForACouponOnce() throws Exception {
        final Map<String, Object> u = Accounts.loggedIn(server);
        Map<String, Object> code = new LinkedHashMap<>();
        // Adding the user's uid gives the code a value that no other test user shares.
        code.put("code", "CARTTEST" + u.get("uid"));
        code.put("money", "8");
        code.put("min", 49.0);
        code.put("name", "满49元减8元");
        // The code starts out unused, so the first exchange is allowed.
        code.put("used", false);
        server.store.table("coupon_codes").add(code);

        final ActivationCouponActivity screen = activation();
        ((EditText) screen.findViewById(R.id.activation_coupon_edit)).setText("CARTTEST" + u.get("uid"));
        // Submits the code typed into the edit field.
        screen.findViewById(R.id.activation_coupon_text).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A successful exchange closes the screen; the wait ends when it does.
                return screen.isFinishing();
            }
        });
        int mine = 0;
        for (Map<String, Object> c : server.store.table("user_coupons")) {
            if (u.get("uid").equals(c.get("uid")) && "满49元减8元".equals(c.get("name"))) {
                mine++;
            }
        }
        // Exactly one row proves that the exchange added one coupon to this user and no more.
        assertEquals(1, mine);
        assertEquals("兑换成功，满49元减8元已放入您的账户", ShadowToast.getTextOfLatestToast());

        // the same code again, and an unknown one: told why, the screen stays
        for (String again : new String[]{"CARTTEST" + u.get("uid"), "NO-SUCH-CODE"}) {
            final ActivationCouponActivity next = activation();
            ((EditText) next.findViewById(R.id.activation_coupon_edit)).setText(again);
            // Clears earlier toasts so the wait below ends only on this attempt's answer.
            ShadowToast.reset();
            next.findViewById(R.id.activation_coupon_text).performClick();
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            // The unknown code and the already used code each get their own message.
            assertEquals(again.startsWith("NO") ? "兑换码不存在" : "兑换码已被使用", ShadowToast.getTextOfLatestToast());
            // A failed exchange keeps the screen open so the user can try again.
            assertFalse(next.isFinishing());
        }
    }

    /**
     * Order confirm's coupon choice (UseCouponActivity as UseCouponPresenter.startUseCoupon opens
     * it): for goods of 79.80 the 满59 coupon is usable and chosen, the 满199 one is not; confirming
     * hands the chosen code back to order confirm.
     */
    @Test
    public void anOrderIsOfferedTheCouponsItsAmountFits() throws Exception {
        final Map<String, Object> u = Accounts.loggedIn(server);
        coupon(u, "U-59", "10", 59, "满59元减10元", 0);
        coupon(u, "U-199", "20", 199, "满199元减20元", 0);
        // The goods total is 39.90 × 2 = 79.80, which meets the 59 minimum but not the 199 one.
        Map<String, Object> sku = new LinkedHashMap<>();
        sku.put("goods_id", "g1");
        sku.put("sku_id", "g1-coupon");
        sku.put("cprice", "39.90");
        sku.put("price", "89.00");
        sku.put("stock", 50);
        // Adds the SKU only if no row with this sku_id exists yet.
        if (server.store.find("goods_skus", "sku_id", "g1-coupon") == null) {
            server.store.table("goods_skus").add(sku);
        }

        Intent intent = new Intent(AppEngine.getApplication(), UseCouponActivity.class);
        intent.putExtra("", "");
        intent.putExtra("goods_info", "[{\"goods_id\":\"g1\",\"sku_id\":\"g1-coupon\",\"num\":2}]");
        intent.putExtra("content", "");
        // The remaining extras are passed as UseCouponPresenter.startUseCoupon sets them.
        intent.putExtra("buyMemCardParam", "-1");
        intent.putExtra("index", 0);
        final UseCouponActivity screen = Robolectric.buildActivity(UseCouponActivity.class, intent).setup().get();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bottom layout turns visible once the offered coupons have loaded; the wait
                // ends on that.
                return screen.findViewById(R.id.bottomLayout).getVisibility() == android.view.View.VISIBLE;
            }
        });
        // 10 is the U-59 coupon's money, which shows that coupon was chosen without any tap.
        assertEquals("10", ((android.widget.TextView) screen.findViewById(R.id.favourablePrice)).getText().toString());

        final List<String> handedBack = new ArrayList<>();
        // The subscription must exist before the confirm tap, or the handed-back codes would be
        // missed.
        OrderConfirmManager.getInstance().getOrderConfirmEventBus().toObservable(String.class)
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String codes) {
                        handedBack.add(codes);
                    }
                });
        screen.findViewById(R.id.okButton).performClick();
        // A single event whose string is "U-59", so the 199 coupon was not handed back.
        assertEquals("[U-59]", handedBack.toString());
        // Confirming hands the code back and closes the coupon choice.
        assertTrue(screen.isFinishing());
    }
}
