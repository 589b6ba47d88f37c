/*
 * Walks the after-sales screens against the stub server, starting each screen from the intent the
 * previous one recorded or from hand-built extras. Orders sets up buyers, orders and shipping in
 * the server's store and reads fields back. Waits polls until screens show their text or the store
 * changes. Records are checked both on screen and in the store, so a screen that only looks right
 * but saved nothing fails. agreedReturn writes a return record straight into the store when a test
 * needs one the shop has already agreed to.
 */
package com.pelvolin.aftersales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.Jobs;
import com.base.http.AppEngine;
import com.base.http.Controller;
import com.pelvolin.aftersales.apply.gui.AftersalesRefundActivity;
import com.pelvolin.aftersales.apply.gui.AftersalesTypeActivity;
import com.pelvolin.aftersales.delivery.bean.AftersalesExpressBean;
import com.pelvolin.aftersales.delivery.gui.AftersalesWriteDeliveryActivity;
import com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.moneytrace.gui.AftersalesWhereMoneyActivity;
import com.pelvolin.aftersales.negotiation.gui.AftersalesLotterInfoActivity;
import com.pelvolin.ui.order.Orders;
import com.pelvolin.ui.start.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;
import stubserver.OrdersApi;

/**
 * The after-sales module as the order pages open it: the type page (route 41 with the line's sgid
 * and comParam), its reason pop-up, the apply page and the record's detail; the return parcel of
 * an agreed return, the money's way back and the record's history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AftersalesFlowTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    /**
     * Builds and sets up the activity of the given type from the intent Orders.started finds for
     * that type.
     */
    private static <T extends Activity> T next(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, Orders.started(type)).setup().get();
    }

    /**
     * Refund only of goods not shipped: type, reason "不想要了", apply for one of the two pieces; the shop's
     * rule refunds it at once to the wallet, and the record's page says so and offers the money's way.
     */
    @Test
    public void refundOfUnshippedGoodsIsRefundedAtOnce() throws Exception {
        Map<String, Object> u = Orders.buyer(server);
        Map<String, Object> order = Orders.order(server, u, "paid", "g1", "g1-w", "59.00", 2);
        // The sgid names the order's first line: the order number plus "-0".
        String sgid = order.get("order_no") + "-0";
        // The route with type=41 gives the type page's intent. An empty boid means no after-sales
        // record exists yet.
        Intent intent = Controller.getIntentFromUrl("qimi://pelvolin?type=41");
        intent.putExtra("boid", "");
        intent.putExtra("sgid", sgid);
        intent.putExtra("comParam", sgid);
        intent.putExtra("goodsStr", "{}");
        // visible() attaches the window, which the taps by text need.
        AftersalesTypeActivity types = Robolectric.buildActivity(AftersalesTypeActivity.class, intent).setup().visible().get();
        Orders.waitShows(types, "我要退款(无需退货)");
        Orders.tap(types, "我要退款(无需退货)");

        // The reason list opens in a PopupWindow, so the test waits until the latest one is
        // showing and has the reason title.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow p = shadowOf(AppEngine.getApplication()).getLatestPopupWindow();
                return p != null && p.isShowing() && Orders.shows(p.getContentView(), "请选择售后原因");
            }
        });
        ListView reasons = (ListView) shadowOf(AppEngine.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.pelvolin.aftersales.R.id.list);
        // Entry 5 of the reason list must be "不想要了" before it is tapped, so a change in the list's
        // order fails here and not later.
        assertEquals("不想要了", ((com.pelvolin.aftersales.apply.bean.AftersalesReasonItemBean) reasons.getAdapter().getItem(5)).getVal());
        // The click passes the item's view with position 5 and id 5, as a real tap would.
        reasons.performItemClick(reasons.getAdapter().getView(5, null, reasons), 5, 5);

        AftersalesRefundActivity apply = next(AftersalesRefundActivity.class);
        Orders.waitShows(apply, "¥59.00");
        // The apply page keeps updating for a while, so the prices are read after it has settled.
        Waits.settle(900);
        // One of the two pieces was chosen, so both the line price and the refund value show
        // ¥59.00.
        assertEquals("¥59.00", ((TextView) Jobs.inWindow(apply.findViewById(R.id.sgrealprice))).getText().toString());
        assertEquals("¥59.00", ((TextView) Jobs.inWindow(apply.findViewById(R.id.valueTv))).getText().toString());
        Jobs.inWindow(Orders.text(apply.getWindow().getDecorView(), "退款完成"));
        Jobs.inWindow(apply.findViewById(R.id.apply_text)).performClick();

        AftersalesRefundInfoActivity record = next(AftersalesRefundInfoActivity.class);
        Orders.waitShows(record, "退款已退回您的钱包");
        Orders.waitShows(record, "钱款去向");
        // The refund must have reached the buyer's cash in the server's store, not only the page's
        // text.
        assertEquals("179.00", Orders.field(server, u, "cash"));
    }

    /** An agreed return: the buyer's company and number make it returned; the shop's receipt refunds it. */
    @Test
    @SuppressWarnings("unchecked")
    public void returnParcelThenMoneyTraceAndHistory() throws Exception {
        Map<String, Object> u = Orders.buyer(server);
        Map<String, Object> order = Orders.order(server, u, "paid", "g1", "g1-w", "59.00", 1);
        // The order is shipped first, as a return needs goods that were sent.
        OrdersApi.ship(server.store, (String) order.get("order_no"), "韵达快递", "YD1122334455");
        Map<String, Object> record = agreedReturn(u, order);

        // Opens the return parcel page for the agreed record, with no gift notes and boType "2".
        Intent intent = new Intent(AppEngine.getApplication(), AftersalesWriteDeliveryActivity.class);
        intent.putExtra("boid", (String) record.get("boid"));
        intent.putExtra("sgid", (String) record.get("sgid"));
        intent.putExtra("incontent", "");
        intent.putExtra("bcontent", "");
        intent.putExtra("boType", "2");
        AftersalesWriteDeliveryActivity write = Robolectric.buildActivity(AftersalesWriteDeliveryActivity.class, intent).setup().get();
        write.findViewById(com.pelvolin.aftersales.R.id.jp_express_writeinfo_selectBtn).performClick();
        // The company list the select button started is answered with a chosen company through
        // receiveResult instead of being run.
        Intent list = shadowOf(write).getNextStartedActivity();
        Intent chosen = new Intent().putExtra("bean", new AftersalesExpressBean(new JSONObject()
                .put("companyname", "顺丰速运").put("code", "SF").put("comurl", "")));
        shadowOf(write).receiveResult(list, Activity.RESULT_OK, chosen);
        ((EditText) write.findViewById(com.pelvolin.aftersales.R.id.jp_express_writeinfo_number)).setText("SF9988776655");
        write.findViewById(com.pelvolin.aftersales.R.id.jp_express_writeinfo_submit).performClick();
        // Submitting the company and number must move the record to "returned" and store the
        // tracking number.
        Orders.waitField(server, record, "status", "returned");
        assertEquals("SF9988776655", Orders.field(server, record, "express_no"));

        // The shop's receipt of the parcel is what refunds the return, so the money page is opened
        // only after it.
        OrdersApi.receiveReturn(server, (String) record.get("boid"));
        Intent money = new Intent(AppEngine.getApplication(), AftersalesWhereMoneyActivity.class);
        money.putExtra("boid", (String) record.get("boid"));
        money.putExtra("type", "1");
        money.putExtra("gid", (String) record.get("sgid"));
        AftersalesWhereMoneyActivity trace = Robolectric.buildActivity(AftersalesWhereMoneyActivity.class, money).setup().visible().get();
        Orders.waitShows(trace, "退款¥59.00");

        Intent history = new Intent(AppEngine.getApplication(), AftersalesLotterInfoActivity.class);
        history.putExtra("sgid", (String) record.get("sgid"));
        history.putExtra("boid", (String) record.get("boid"));
        AftersalesLotterInfoActivity talk = Robolectric.buildActivity(AftersalesLotterInfoActivity.class, history).setup().visible().get();
        Orders.waitShows(talk, "退款成功");
    }

    /** The return parcel page of a return with a gift: the note, markers taken out, colours its starred word. */
    @Test
    public void giftNoteShowsItsStarredWord() throws Exception {
        // The gift note is written with ||| and * markers, which the page must remove.
        Intent intent = new Intent(AppEngine.getApplication(), AftersalesWriteDeliveryActivity.class);
        intent.putExtra("boid", "BT1");
        intent.putExtra("sgid", "S1-0");
        intent.putExtra("incontent", "赠品说明|||请一并寄回*赠品*");
        intent.putExtra("bcontent", "赠品：帆布袋");
        intent.putExtra("boType", "2");
        AftersalesWriteDeliveryActivity write = Robolectric.buildActivity(AftersalesWriteDeliveryActivity.class, intent).setup().get();
        Spanned note = (Spanned) ((TextView) write.findViewById(com.pelvolin.aftersales.R.id.gift_msg)).getText();
        assertEquals("赠品说明请一并寄回赠品", note.toString());
        ForegroundColorSpan[] spans = note.getSpans(0, note.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // "赠品说明" is 4 characters and "请一并寄回" is 5, so the starred "赠品" spans characters 9 to 11.
        // The bcontent text is not part of this note.
        assertEquals(9, note.getSpanStart(spans[0]));
        assertEquals(11, note.getSpanEnd(spans[0]));
    }

    /** The record's history asks the server for its page with the app's version as app_version. */
    @Test
    public void historyRequestCarriesTheAppVersion() throws Exception {
        // The handler runs on the server's thread while the test polls, so the params go into a
        // concurrent map.
        final Map<String, String> sent = new java.util.concurrent.ConcurrentHashMap<>();
        // Replaces the stub's answer for this path with an empty list and records the request's
        // params.
        server.on("/refund/negotiation", r -> {
            sent.putAll(r.params);
            return new JSONObject().put("list", new JSONArray());
        });
        Intent history = new Intent(AppEngine.getApplication(), AftersalesLotterInfoActivity.class);
        history.putExtra("sgid", "S1-0");
        history.putExtra("boid", "BT1");
        Robolectric.buildActivity(AftersalesLotterInfoActivity.class, history).setup();
        Waits.until(10000, () -> sent.containsKey("app_version"));
        assertEquals("5.2.0", sent.get("app_version"));
    }

    /** A return the shop has agreed to, as refund/apply leaves it. */
    private Map<String, Object> agreedReturn(Map<String, Object> u, Map<String, Object> order) {
        Map<String, Object> a = new java.util.LinkedHashMap<>();
        // The boid takes the last eight digits of System.nanoTime, so it varies from call to call.
        a.put("boid", "BT" + System.nanoTime() % 100000000L);
        a.put("uid", String.valueOf(u.get("uid")));
        a.put("order_no", order.get("order_no"));
        a.put("sgid", order.get("order_no") + "-0");
        a.put("goods_id", "g1");
        a.put("sku_id", "g1-w");
        a.put("title", "商品g1");
        a.put("images", "");
        a.put("av_zvalue", "白色");
        a.put("av_fvalue", "M");
        a.put("cprice", "59.00");
        a.put("num", 1);
        a.put("type", "2");
        a.put("reason", "七天无理由退换货");
        a.put("reason_key", "1");
        a.put("note", "");
        a.put("pics", new ArrayList<String>());
        a.put("status", "agreed");
        // apply_time is in epoch seconds.
        a.put("apply_time", System.currentTimeMillis() / 1000);
        a.put("refund", "59.00");
        a.put("exchange_sku", "");
        a.put("messages", new ArrayList<Map<String, Object>>());
        synchronized (server.store) {
            server.store.table("aftersales").add(a);
        }
        return a;
    }
}
