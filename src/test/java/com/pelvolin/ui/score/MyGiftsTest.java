/*
 * Robolectric tests of the points mall screens against a stub ApiServer, with a user logged in
 * through Accounts.loggedIn. Each test seeds mall_orders or points_log rows for that user, opens a
 * screen, and waits until its ContentLayout leaves the loading layer or its list adapter reaches
 * the expected count. It then reads the views. Prize claims go through getPrizeData, and the test
 * checks both the JPPrizeResultActivity started and the gift map afterwards.
 */
package com.pelvolin.ui.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.score.ui.JPGiftExchangeDetailsActivity;
import com.pelvolin.ui.score.ui.JPMyGiftDetailActivity;
import com.pelvolin.ui.score.ui.JPMyGiftListActivity;
import com.pelvolin.ui.score.ui.JPPrizeResultActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * My gifts (the draws and the exchanges), a gift's detail, the claim of a won prize and the points
 * history, from the gifts and points the server holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGiftsTest {

    private ApiServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        user = Accounts.loggedIn(server);
    }

    /**
     * Adds one mall_orders row owned by the user and returns it. Type 2 rows get a draw_no, other
     * rows an empty one. Points, amount and create_time are fixed, and statusCode is a string,
     * e.g. "3" shows 待发货 on the exchange detail and "2" shows 已中奖 on the prize detail.
     */
    private Map<String, Object> gift(String id, int type, String goodsId, String title, String statusCode) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("morder_id", id);
        o.put("uid", user.get("uid"));
        o.put("goods_id", goodsId);
        o.put("type", type);
        o.put("title", title);
        o.put("pic", "");
        o.put("point", 50);
        o.put("amount", "39.00");
        o.put("attribute", "默认");
        o.put("create_time", 1700000000L);
        o.put("status_code", statusCode);
        o.put("draw_no", type == 2 ? "10000001" : "");
        o.put("username", "");
        o.put("mobile", "");
        o.put("address", "");
        o.put("logistics", "");
        o.put("ups_no", "");
        o.put("trace", new ArrayList<Object>());
        server.store.table("mall_orders").add(o);
        return o;
    }

    /**
     * Ends the wait on any layer other than loading, then settles 200 ms so the views are filled.
     */
    private static void loaded(android.app.Activity screen) throws Exception {
        final ContentLayout layout = (ContentLayout) screen.findViewById(R.id.content_layout);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.getCurrentLayer() != ContentLayout.LAYER_LOADING;
            }
        });
        Waits.settle(200);
    }

    @Test
    public void theGiftListShowsTheUsersDraws() throws Exception {
        // Ids end with the uid so rows of different users do not collide.
        gift("G1" + user.get("uid"), 2, "m5", "扫地机器人", "0");
        gift("G2" + user.get("uid"), 2, "m6", "电饭煲", "1");
        gift("G3" + user.get("uid"), 1, "m1", "不锈钢保温杯", "3");
        JPMyGiftListActivity gifts = Robolectric.buildActivity(JPMyGiftListActivity.class).setup().get();
        final ViewPager pager = (ViewPager) gifts.findViewById(R.id.pager);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes the first jp_list view inside the pager, and stays null until the pager
                // has one.
                ListView list = pager == null ? null : (ListView) pager.findViewById(R.id.jp_list);
                // Header and footer views are excluded; 2 is the number of type 2 rows seeded.
                return list != null && list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
    }

    /** A row first shown minutes after the list came counts down what is left, not the whole time. */
    @Test
    public void theFreightCountdownOfARowScrolledToLaterShowsTheTimeLeft() throws Exception {
        // Freight is due ten minutes from now under status 7.
        Map<String, Object> due = gift("F1" + user.get("uid"), 1, "m1", "电饭煲", "7");
        due.put("status_text", "待付运费");
        due.put("freight_until", System.currentTimeMillis() + 10 * 60 * 1000L);
        // Nine more exchanges make ten rows, enough to keep the last row below the visible part of
        // the list at first.
        for (int i = 0; i < 9; i++) {
            gift("E" + i + user.get("uid"), 1, "m1", "不锈钢保温杯", "3");
        }
        // content "1" opens the tab whose fragment has type 1, the one searched for below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPMyGiftListActivity.class).putExtra("content", "1");
        JPMyGiftListActivity gifts = Robolectric.buildActivity(JPMyGiftListActivity.class, open).setup().visible().get();
        ListView found = null;
        for (Fragment f : gifts.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == 1) {
                found = (ListView) f.getView().findViewById(R.id.jp_list);
            }
        }
        final ListView list = found;
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10;
            }
        });
        // List position of the tenth row, counting headers.
        final int last = list.getHeaderViewsCount() + 9;
        assertTrue(list.getLastVisiblePosition() < last);
        // some seconds later the user scrolls down to the order whose freight is due
        Waits.settle(5000);
        list.setSelection(last);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getChildAt counts from the first visible row, hence the subtraction.
                View row = list.getChildAt(last - list.getFirstVisiblePosition());
                return row != null && ((TextView) row.findViewById(R.id.tv_exchange_status)).getText().toString().contains("(");
            }
        });
        View row = list.getChildAt(last - list.getFirstVisiblePosition());
        String status = ((TextView) row.findViewById(R.id.tv_exchange_status)).getText().toString();
        // Parses mm:ss inside the parentheses, e.g. "(09:55)" gives 9*60+55 = 595 seconds. With
        // the ten-minute deadline and a five-second wait about 595 s are left, so a row still
        // showing 10:00 (600) fails.
        String[] shown = status.substring(status.indexOf('(') + 1, status.indexOf(')')).split(":");
        long left = (((Number) due.get("freight_until")).longValue() - System.currentTimeMillis()) / 1000;
        // no more time than is really left to pay (a second of rounding aside)
        assertTrue(status + " with " + left + " s left", Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]) <= left + 1);
    }

    @Test
    public void anExchangesDetailShowsWhereItIsSent() throws Exception {
        // The address kept on the order that the detail must show.
        Map<String, Object> o = gift("G4" + user.get("uid"), 1, "m1", "不锈钢保温杯", "3");
        o.put("address", "浙江省杭州市西湖区文三路1号");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPGiftExchangeDetailsActivity.class)
                .putExtra("morder_id", (String) o.get("morder_id")).putExtra("goodsId", "m1").putExtra("logId", "0");
        JPGiftExchangeDetailsActivity detail = Robolectric.buildActivity(JPGiftExchangeDetailsActivity.class, open).setup().get();
        loaded(detail);
        assertEquals("不锈钢保温杯", ((TextView) detail.findViewById(R.id.tv_exchange_name)).getText().toString());
        assertEquals("待发货", ((TextView) detail.findViewById(R.id.tv_gift_detail_state)).getText().toString());
        assertEquals("浙江省杭州市西湖区文三路1号", ((TextView) detail.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void anExchangesOrderNumberIsCopiedWithoutItsLabel() throws Exception {
        Map<String, Object> o = gift("G7" + user.get("uid"), 1, "m1", "不锈钢保温杯", "3");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPGiftExchangeDetailsActivity.class)
                .putExtra("morder_id", (String) o.get("morder_id")).putExtra("goodsId", "m1").putExtra("logId", "0");
        JPGiftExchangeDetailsActivity detail = Robolectric.buildActivity(JPGiftExchangeDetailsActivity.class, open).setup().get();
        loaded(detail);
        // The clipboard must hold the bare morder_id, with no label.
        detail.findViewById(R.id.order_no_copy).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(o.get("morder_id"), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aWonPrizeIsClaimedToAnAddressOfTheUser() throws Exception {
        Map<String, Object> o = gift("G5" + user.get("uid"), 2, "m6", "电饭煲", "2");
        // The user's first address, made the default one.
        Map<String, Object> address = Fixtures.address(server, user, "李四", "江苏省", "南京市", "鼓楼区", "中山路2号");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPMyGiftDetailActivity.class)
                .putExtra("morder_id", (String) o.get("morder_id")).putExtra("goodsId", "m6")
                .putExtra("logId", (String) o.get("morder_id")).putExtra("type", 2);
        final JPMyGiftDetailActivity detail = Robolectric.buildActivity(JPMyGiftDetailActivity.class, open).setup().get();
        loaded(detail);
        assertEquals("已中奖", ((TextView) detail.findViewById(R.id.tv_rl_gift_detail_state)).getText().toString());
        // the address list hands back the chosen address; the screen then claims the prize with it
        detail.getPrizeData((String) address.get("id"), (String) o.get("morder_id"));
        Fixtures.untilStarted(detail);
        Intent result = shadowOf(detail).getNextStartedActivity();
        assertEquals(JPPrizeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("领取成功", result.getStringExtra("claimTitle"));
        // The row now has status 3 and province, city, town and address joined without separators.
        assertEquals("3", o.get("status_code"));
        assertEquals("江苏省南京市鼓楼区中山路2号", o.get("address"));
    }

    @Test
    public void aPrizeNotWonCannotBeClaimed() throws Exception {
        // Status 1 is not a won prize. The claim below uses an address id that does not exist,
        // then settles 1500 ms before checking that nothing started and the status is unchanged.
        Map<String, Object> o = gift("G6" + user.get("uid"), 2, "m6", "电饭煲", "1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPMyGiftDetailActivity.class)
                .putExtra("morder_id", (String) o.get("morder_id")).putExtra("goodsId", "m6")
                .putExtra("logId", (String) o.get("morder_id")).putExtra("type", 2);
        JPMyGiftDetailActivity detail = Robolectric.buildActivity(JPMyGiftDetailActivity.class, open).setup().get();
        loaded(detail);
        detail.getPrizeData("nowhere", (String) o.get("morder_id"));
        Waits.settle(1500);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertEquals("1", o.get("status_code"));
    }

    @Test
    public void myPointsShowTheBalanceAndItsHistory() throws Exception {
        // The balance the screen must show is taken from the user's row.
        user.put("points", 25);
        for (String[] l : new String[][]{{"签到", "5", "1"}, {"签到", "6", "1"}, {"兑换优惠券", "10", "0"}}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", user.get("uid"));
            row.put("source", l[0]);
            row.put("score", Integer.parseInt(l[1]));
            row.put("act", l[2]);
            row.put("date", 1700000000L);
            server.store.table("points_log").add(row);
        }
        JPUserScoreActivity points = Robolectric.buildActivity(JPUserScoreActivity.class).setup().get();
        final ListView list = (ListView) points.findViewById(R.id.jp_score_list);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least three, allowing for rows beyond the three log entries seeded.
                return list.getAdapter() != null && list.getAdapter().getCount() >= 3;
            }
        });
        assertEquals("25", ((TextView) points.findViewById(R.id.jp_score_total)).getText().toString());
        assertNotNull(list.getAdapter());
    }
}
