/*
 * Covers the group-buy screens against the stub API server: the group goods page, a group's page,
 * the payment-result page of group orders and the evaluation list, plus the join and start flows
 * through the sku panel. Each test seeds the server store directly, through group for pt_groups
 * rows and paidGroupOrder for orders, then builds the screens with Robolectric and waits for their
 * content. Robolectric does not launch started intents, so started picks the expected screen's
 * intent from the app's queue and the test builds that screen itself. The flow tests therefore
 * move screen by screen in the order the app starts them. shows is the shared text check, also
 * used by GoodsPageFromListTest.
 */
package com.pelvolin.ui.pintuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.http.Controller;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.SkuRadioGroup;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity;
import com.pelvolin.ui.orderpay.gui.PaymentResultActivity;
import com.pelvolin.ui.pintuan.adapter.PaymentResultAdapter;
import com.pelvolin.ui.pintuan.bean.GroupDetailBean;
import com.pelvolin.ui.pintuan.ui.JPEvaluateFragment;
import com.pelvolin.ui.pintuan.ui.PinTuanDetailsActivity;
import com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity;
import com.pelvolin.ui.pintuan.ui.PinTuanPaymentSuccessDetailsActivity;
import com.pelvolin.ui.pintuan.view.PintuanMemberView;
import com.pelvolin.ui.score.Fixtures;
import com.pelvolin.ui.start.Waits;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Group buying: the goods page (goods, sku and buy button together), a group's page, the pay
 * result of a group order (which joins or opens the group) and the evaluations.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    /**
     * Started again in setUp before each test; the tables the tests seed and read live in its
     * store.
     */
    private ApiServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // The logged-in user; its uid names the orders and is expected among a joined group's
        // members.
        user = Accounts.loggedIn(server);
        // g1's colour and size SKUs: drop a bare SKU that another class's fixture gave it (Orders.sku)
        synchronized (server.store) {
            // removeIf drops only g1 rows with no av_fid, so SKUs that have an av_fid value stay.
            server.store.table("goods_skus").removeIf(s -> "g1".equals(s.get("goods_id")) && s.get("av_fid") == null);
        }
    }

    /** Whether a text shown under the view contains the part. */
    static boolean shows(View view, String part) {
        // Only a visible TextView or subclass counts, and the check is a substring match; the
        // visibility of its parents is not checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        // Children are searched depth-first, and the search stops at the first match; a view that
        // is neither kind gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Map<String, Object> group(String itemId, String... members) {
        // Builds a pt_groups row for goods g1 whose first member is also its uid; at least one
        // member must be passed, since members[0] is read.
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("item_id", itemId);
        t.put("goods_id", "g1");
        t.put("uid", members[0]);
        // members and orders are mutable lists held in the stored map, and the join tests read
        // this same map back to see the server append the buyer.
        t.put("members", new ArrayList<>(Arrays.asList(members)));
        t.put("orders", new ArrayList<String>());
        // create_time is in seconds. Status starts at 1, and the join tests expect 2 once the
        // group is complete.
        t.put("create_time", System.currentTimeMillis() / 1000);
        t.put("status", 1);
        server.store.table("pt_groups").add(t);
        return t;
    }

    @Test
    public void theGoodsPageShowsTheGroupGoods() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PinTuanGoodsDetailActivity.class).putExtra("goods_id", "g1");
        // Built without visible(); this check only reads texts and a visibility flag.
        PinTuanGoodsDetailActivity page = Robolectric.buildActivity(PinTuanGoodsDetailActivity.class, open).setup().get();
        Fixtures.contentShown(page, R.id.content_layout);
        assertTrue(shows(page.getWindow().getDecorView(), "纯棉短袖T恤"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.pintuan_detail_bottombar).getVisibility());
    }

    @Test
    public void leavingTheGoodsPageClosesIt() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PinTuanGoodsDetailActivity.class).putExtra("goods_id", "g1");
        ActivityController<PinTuanGoodsDetailActivity> controller = Robolectric.buildActivity(PinTuanGoodsDetailActivity.class, open).setup();
        Fixtures.contentShown(controller.get(), R.id.content_layout);
        // Back on the loaded page must finish the activity; the controller then runs it down
        // through pause, stop and destroy.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void anUnknownGoodsShowsTheErrorLayer() throws Exception {
        // g404 is not in the goods table, so the page gets an error answer for it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PinTuanGoodsDetailActivity.class).putExtra("goods_id", "g404");
        PinTuanGoodsDetailActivity page = Robolectric.buildActivity(PinTuanGoodsDetailActivity.class, open).setup().get();
        final ContentLayout layout = (ContentLayout) page.findViewById(R.id.content_layout);
        // Polls up to 15 seconds for the content layout to switch to its server-error layer, then
        // checks the message shown on it.
        Waits.until(15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.getCurrentLayer() == ContentLayout.LAYER_SERVER_ERROR;
            }
        });
        assertTrue(shows(layout, "商品不存在或已下架"));
    }

    @Test
    public void aGroupsPageShowsHowManyAreMissing() throws Exception {
        group("T-one", "leader1");
        // Route 81 takes a url-encoded JSON content naming the group by item_id; getIntentFromUrl
        // turns it into the intent for the group page.
        Intent open = Controller.getIntentFromUrl("qimi://pelvolin?type=81&content=" + URLEncoder.encode("{\"item_id\":\"T-one\"}", "UTF-8"));
        PinTuanDetailsActivity page = Robolectric.buildActivity(PinTuanDetailsActivity.class, open).setup().get();
        Fixtures.contentShown(page, R.id.contentlayout);
        assertTrue(shows(page.getWindow().getDecorView(), "纯棉短袖T恤"));
        // the share picture's line shows the group's desc as it is
        String desc = ((TextView) page.findViewById(R.id.user_desc)).getText().toString();
        // The desc is passed as the assertion message, so a failure prints the actual line. Group
        // T-one holds only leader1, and the line is expected to say that one person is still
        // missing.
        assertTrue(desc, desc.endsWith("：还差1人成团"));
    }

    /** A paid group order of the user for one g1 (size 101), in the server's orders. */
    private Map<String, Object> paidGroupOrder(String orderNo, String payNo) {
        // The single item carries g1 with sku 101 at 35.91, the group price the goods page shows
        // for g1.
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("goods_id", "g1");
        item.put("sku_id", "101");
        item.put("title", "纯棉短袖T恤");
        item.put("cprice", "35.91");
        item.put("oprice", "89.00");
        item.put("images", "");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_no", orderNo);
        order.put("pay_no", payNo);
        order.put("uid", user.get("uid"));
        // kind pintuan with status paid marks it as a paid group order of this user.
        order.put("kind", "pintuan");
        order.put("status", "paid");
        order.put("items", new ArrayList<Object>(Arrays.asList(item)));
        server.store.table("orders").add(order);
        return order;
    }

    @Test
    public void aPaidGroupOrderJoinsItsGroupAndShowsTheResult() throws Exception {
        Map<String, Object> t = group("T-two", "leader2");
        // The order and pay numbers end with the uid, so they differ from user to user.
        Map<String, Object> order = paidGroupOrder("PT" + user.get("uid"), "PP" + user.get("uid"));
        // content ties the order to group T-two; opening the result page for this order is what
        // the asserts on t then check for the join.
        order.put("content", "{\"goods_id\":\"g1\",\"item_id\":\"T-two\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PinTuanPaymentSuccessDetailsActivity.class)
                .putExtra("order_no", (String) order.get("order_no"));
        PinTuanPaymentSuccessDetailsActivity result = Robolectric.buildActivity(PinTuanPaymentSuccessDetailsActivity.class, open).setup().get();
        Fixtures.contentShown(result, R.id.contentlayout);
        // t is the same map held in the store, so the server's changes show up here: two members,
        // one of them the user, and status 2.
        List<?> members = (List<?>) t.get("members");
        assertEquals(2, members.size());
        assertTrue(members.contains(user.get("uid")));
        assertEquals(2, t.get("status"));
        assertTrue(shows(result.getWindow().getDecorView(), "拼团成功"));
    }

    /**
     * Eleven paid group orders: the result page lists ten and offers the load-more view; its tap
     * appends the eleventh, after which none remain and the view goes.
     */
    @Test
    public void theResultPagesMoreGroupOrdersLoadOnTap() throws Exception {
        String orderNo = null;
        // Orders PM0 to PM10 are stored, and the loop leaves orderNo at the last of them, which is
        // the one the result page opens.
        for (int i = 0; i < 11; i++) {
            orderNo = "PM" + i + user.get("uid");
            paidGroupOrder(orderNo, "PQ" + i + user.get("uid"));
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PinTuanPaymentSuccessDetailsActivity.class)
                .putExtra("order_no", orderNo);
        PinTuanPaymentSuccessDetailsActivity result = Robolectric.buildActivity(PinTuanPaymentSuccessDetailsActivity.class, open).setup().get();
        Fixtures.contentShown(result, R.id.contentlayout);
        // The adapter is read from the list so its data and footer can be checked directly.
        final PaymentResultAdapter adapter = (PaymentResultAdapter) ((RecyclerView) result.findViewById(R.id.pintuan_goods_listview)).getAdapter();
        // Ten of the eleven orders come in the first load, leaving one for load more.
        assertEquals(10, adapter.getList().size());
        View more = adapter.getFooterView().findViewById(R.id.clickLoadMoreView);
        assertEquals("load-more view while an order is left", View.VISIBLE, more.getVisibility());
        more.performClick();
        // The tap loads the rest over the network, so the list is polled until it holds all
        // eleven.
        Waits.until(15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getList().size() == 11;
            }
        });
        assertEquals("load-more view once none is left", View.GONE, more.getVisibility());
    }

    /** An opening group sent without its goods: tapping the shown goods row does nothing. */
    @Test
    public void tappingTheGoodsRowOfAGroupWithoutGoodsDoesNothing() throws Exception {
        // A plain activity only supplies a context for the member view.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PintuanMemberView members = new PintuanMemberView(host);
        // The JSON has max 2, is_opening 1 and one joined member, but no goods object.
        members.setData(new GroupDetailBean(new JSONObject(
                "{\"item\":{\"max\":2,\"proportion\":1,\"is_opening\":1},\"joins\":[{\"username\":\"leader\"}]}")));
        View goodsRow = members.findViewById(R.id.goods_detail);
        assertEquals(View.VISIBLE, goodsRow.getVisibility());
        // No assertion follows: the test fails only if the click throws.
        goodsRow.performClick();
    }

    @Test
    public void theEvaluationsOfTheGoodsAreListedByTag() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PinTuanGoodsDetailActivity.class).putExtra("goods_id", "g1");
        // visible: the evaluation list (a RecyclerView) makes its rows at layout
        PinTuanGoodsDetailActivity page = Robolectric.buildActivity(PinTuanGoodsDetailActivity.class, open).setup().visible().get();
        Fixtures.contentShown(page, R.id.content_layout);
        // Selects the label "middle" at position 0, which brings that tag's evaluations into the
        // evaluate fragment.
        page.onEvaluateLabelClick("middle", 0);
        // Gives 300 ms for the fragment to be added before it is looked up by its container id.
        Waits.settle(300);
        final JPEvaluateFragment evaluations = (JPEvaluateFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.evaluate_fragment_layout);
        assertNotNull(evaluations);
        Waits.until(15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment's view may not exist yet, so it is null-checked before each search.
                return evaluations.getView() != null && shows(evaluations.getView(), "洗了一次有点缩水");
            }
        });
        // An evaluation outside the tag must not be listed, which shows the list was filtered
        // rather than merely filled.
        assertTrue(!shows(evaluations.getView(), "面料很舒服"));
    }

    /** Waits until the app starts a screen of the type (passing over others it starts) and returns its intent. */
    private static Intent started(final Class<? extends Activity> type) throws Exception {
        // Reads the app's queue of started intents through its shadow.
        final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Waits.until(15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued. An intent for another screen is taken off and
                // the wait polls again, and an empty queue also keeps it waiting.
                Intent next = app.peekNextStartedActivity();
                if (next != null && !type.getName().equals(next.getComponent().getClassName())) {
                    app.getNextStartedActivity();
                    return false;
                }
                return next != null;
            }
        });
        // The matching intent is still queued after the wait, so this call takes it off and
        // returns it.
        return app.getNextStartedActivity();
    }

    /** Waits until the SKU panel (a dialog) shows and returns it. */
    private static Dialog skuPanel() throws Exception {
        Waits.until(15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The panel is the latest dialog that is showing and holds the sku_detail view;
                // any other dialog keeps the wait going.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.sku_detail) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Route 81, a group one member short: 我要参团 opens the SKU panel; white, size L and 立即购买
     * open the group order confirm; paying (Alipay made to answer paid) puts the buyer in the
     * group, which is then complete, and the result page says so.
     */
    @Test
    public void joiningAGroupFromItsPageCompletesIt() throws Exception {
        Map<String, Object> t = group("T-join", "leader3");
        // Stores an address for the user on the server before ordering.
        Fixtures.address(server, user, "李小满", "浙江省", "杭州市", "西湖区", "文三路1号");
        // The route's intent is only queued; started then picks the group page's intent and the
        // test builds that page, visible so its views get a layout.
        Controller.start("qimi://pelvolin?type=81&content=" + URLEncoder.encode("{\"item_id\":\"T-join\"}", "UTF-8"));
        PinTuanDetailsActivity page = Robolectric.buildActivity(PinTuanDetailsActivity.class, started(PinTuanDetailsActivity.class)).setup().visible().get();
        Fixtures.contentShown(page, R.id.contentlayout);
        TextView join = (TextView) page.findViewById(R.id.user_action);
        assertEquals("我要参团", join.getText().toString());
        join.performClick();

        Dialog panel = skuPanel();
        ((SkuRadioGroup) panel.findViewById(R.id.rg_color)).getChildAt(0).performClick();
        SkuRadioGroup sizes = (SkuRadioGroup) panel.findViewById(R.id.rg_size);
        // Three sizes remain after setUp's SKU cleanup; index 1 is size L, which the order item is
        // later checked for.
        assertEquals(3, sizes.getChildCount());
        sizes.getChildAt(1).performClick();
        // The right button is 立即购买, which starts the group order confirm screen.
        panel.findViewById(R.id.sku_right_btn).performClick();
        // Set before paying so the pay task returns the fixed paid result; the finally block
        // clears it so later tests get no fixed result.
        PayTask.setResultForTesting("9000", "", "success=\"true\"");
        try {
            PTOrderConfirmActivity confirm = Robolectric.buildActivity(PTOrderConfirmActivity.class, started(PTOrderConfirmActivity.class)).setup().get();
            Fixtures.contentShown(confirm, R.id.mContentLayout);
            confirm.findViewById(R.id.jp_orderconfirm_gopay).performClick();
            // The payment result screen is set up only to run its start-up, which starts the group
            // result screen that started then picks up.
            Robolectric.buildActivity(PaymentResultActivity.class, started(PaymentResultActivity.class)).setup();
            PinTuanPaymentSuccessDetailsActivity result = Robolectric.buildActivity(PinTuanPaymentSuccessDetailsActivity.class,
                    started(PinTuanPaymentSuccessDetailsActivity.class)).setup().get();
            Fixtures.contentShown(result, R.id.contentlayout);
            assertTrue(shows(result.getWindow().getDecorView(), "拼团成功"));
        } finally {
            PayTask.setResultForTesting(null, null, null);
        }
        assertEquals(2, t.get("status"));
        // Member order is checked too: the leader stays first and the buyer is appended.
        assertEquals(Arrays.asList("leader3", user.get("uid")), t.get("members"));
        Map<String, Object> order = server.store.find("orders", "uid", user.get("uid"));
        assertEquals("paid", order.get("status"));
        // The order's first item records the chosen colour in av_zvalue and the size in av_fvalue.
        Map<?, ?> item = (Map<?, ?>) ((List<?>) order.get("items")).get(0);
        assertEquals("白色", item.get("av_zvalue"));
        assertEquals("L", item.get("av_fvalue"));
    }

    /** A group goods' page (route 80): 发起拼团 in the bottom bar opens the SKU panel with the goods' sizes. */
    @Test
    public void startingAGroupFromTheGoodsPageOpensTheSkuPanel() throws Exception {
        // Route 80 opens the goods page for the goods_id in its JSON content.
        Controller.start("qimi://pelvolin?type=80&content=" + URLEncoder.encode("{\"goods_id\":\"g1\"}", "UTF-8"));
        PinTuanGoodsDetailActivity page = Robolectric.buildActivity(PinTuanGoodsDetailActivity.class, started(PinTuanGoodsDetailActivity.class)).setup().get();
        Fixtures.contentShown(page, R.id.content_layout);
        final View bottomBar = page.findViewById(R.id.pintuan_detail_bottombar);
        // The bottom bar's text comes only after the goods loads, so it is polled before the
        // start-group layout is tapped.
        Waits.until(15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(bottomBar, "发起拼团");
            }
        });
        page.findViewById(R.id.pintuan_tuan_layout).performClick();
        assertEquals(3, ((SkuRadioGroup) skuPanel().findViewById(R.id.rg_size)).getChildCount());
    }
}
