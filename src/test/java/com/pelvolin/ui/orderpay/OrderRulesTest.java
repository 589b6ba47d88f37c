/*
 * Drives the order confirm and order create requests straight through JPOrderConfirmNet and
 * UnpayNet against the ApiServer, then checks both the returned beans and the server's store.
 * setUp seeds two SKUs, a buyer with a default address, and a coupon pick for that buyer. Every
 * test reuses the same two-shop goods_info built from these. Store tables are read or changed
 * inside synchronized (server.store), the same lock Shop takes for them.
 */
package com.pelvolin.ui.orderpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.http.MapBean;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.net.JPOrderConfirmNet;
import com.pelvolin.ui.orderpay.net.UnpayNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.ApiServer;

/**
 * The rules the order confirm and the order rest on, through the app's own requests: freight per
 * shop, the coupon the buyer holds (and cancelling it), the refusals of an order (no address, no pay
 * password for the wallet, too few in stock), and an unpaid order closing when its time runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    private ApiServer server;
    private Map<String, Object> u;
    /**
     * Three of g1 and one of g3, so a single order spans two shops and takes one unit of g3's
     * stock of 5.
     */
    private String twoShops;

    @Before
    public void setUp() throws Exception {
        server = Shop.server();
        Shop.sku(server, "g1", "g1-white-m", "39.90", 20);
        Shop.sku(server, "g3", "g3-white-m", "59.00", 5);
        u = Shop.buyer(server);
        // This coupon_picks row ties cp1 to this buyer, so the confirm selects cp1 unless it is
        // asked to cancel the coupon.
        Map<String, Object> pick = new LinkedHashMap<>();
        pick.put("uid", u.get("uid"));
        pick.put("coupon_id", "cp1");
        synchronized (server.store) {
            server.store.table("coupon_picks").add(pick);
        }
        twoShops = Shop.goodsInfo("g1", "g1-white-m", 3, "g3", "g3-white-m", 1);
    }

    /**
     * Only goodsInfo and the cancel flag vary between calls; passing 1 drops the held coupon from
     * the total.
     */
    private static MapBean confirm(String goodsInfo, int cancelCoupon) {
        return JPOrderConfirmNet.requestOrderConfirmData("", "6", "", cancelCoupon, "", null, goodsInfo, null, "-1", "-1");
    }

    private MapBean create(String addr, String goodsInfo, String payType, String purseAmount) {
        // The buyer's own username and the given address id go in. An empty address, or an empty
        // payType with a purseAmount, are the cases the tests expect to be refused.
        return JPOrderConfirmNet.requestCreateOrder(String.valueOf(u.get("username")), addr, payType, "[]", "", "zto", 1,
                "", purseAmount, 0, 0, "", null, goodsInfo, null, "0", "0");
    }

    @Test
    public void freightPerShopAndTheHeldCouponMakeTheTotal() throws Exception {
        JPOrderConfirmBean bean = (JPOrderConfirmBean) confirm(twoShops, 0).get("data");
        // 119.70 (s1, free shipping) + 59.00 + 10.00 freight (s2) - 10.00 coupon cp1 (b1, 满99减10)
        assertEquals("178.70", bean.getReal_price());
        assertEquals("cp1", bean.getSelectedCouponBean().getCoupon_code());
        assertEquals(2, bean.getShopInfos().get(0).getShops().size());
        // Same goods with cancelCoupon 1: the 10.00 coupon no longer comes off, so 178.70 + 10.00
        // = 188.70.
        JPOrderConfirmBean cancelled = (JPOrderConfirmBean) confirm(twoShops, 1).get("data");
        assertEquals("188.70", cancelled.getReal_price());
    }

    @Test
    public void orderIsRefusedWithoutAddressPasswordOrStock() throws Exception {
        // An empty address id is refused with code 2001.
        assertEquals("2001", create("", twoShops, "6", "").getCode());
        // the wallet pays only with a pay password
        assertEquals("2008", create("addr-" + u.get("uid"), twoShops, "", "178.70").getCode());
        // Six of g3 against a stock of 5 is refused with the same code 2001, and is told apart
        // only by its message.
        MapBean tooMany = create("addr-" + u.get("uid"), Shop.goodsInfo("g3", "g3-white-m", 6), "6", "");
        assertEquals("2001", tooMany.getCode());
        assertTrue(tooMany.getMsg().contains("库存不足"));
        // None of the three refused requests may leave an order on the server.
        assertTrue(Shop.orders(server, u).isEmpty());
    }

    @Test
    public void unpaidOrderClosesWhenItsTimeRunsOutAndGivesBackStockAndCoupon() throws Exception {
        MapBean made = create("addr-" + u.get("uid"), twoShops, "6", "");
        // With a real address and payType "6" the order is made, which takes g3 from 5 down to 4.
        assertEquals("1000", made.getCode());
        Map<String, Object> order = Shop.orders(server, u).get(0);
        // While the order is open, the unpaid-order request returns this same order.
        assertEquals(order.get("order_no"), ((com.pelvolin.ui.orderpay.bean.UnpayOrderBean) UnpayNet.requestUnpayOrderData()
                .get("data")).getServer_jsonstr().getOrder_no());
        synchronized (server.store) {
            assertEquals(4, server.store.find("goods_skus", "sku_id", "g3-white-m").get("stock"));
            // Putting expire_time one second in the past is enough for the unpaid request that
            // follows to see the order as out of time.
            order.put("expire_time", System.currentTimeMillis() / 1000 - 1);
        }
        // No data comes back once the order has expired, and by then the server holds it as
        // closed.
        assertNull(UnpayNet.requestUnpayOrderData().get("data"));
        assertEquals("closed", order.get("status"));
        synchronized (server.store) {
            // Closing gives back the one unit of g3, so 4 returns to 5.
            assertEquals(5, server.store.find("goods_skus", "sku_id", "g3-white-m").get("stock"));
        }
        // The coupon the closed order used is free again, so a new confirm selects cp1 once more.
        assertEquals("cp1", ((JPOrderConfirmBean) confirm(twoShops, 0).get("data")).getSelectedCouponBean().getCoupon_code());
    }
}
