/*
 * Drives the points mall screens against a local API server and checks both what they show and
 * what the server records. Each test starts the server, logs a user in, sets 400 points on the
 * server record and in the app's preferences, and saves a default address. The tests then open a
 * screen with an intent, wait for its content, tap through to the next screen with follow, and
 * assert on the server's tables. The user map and the mall_goods rows are the server's own
 * records, so the tests read points, stock and orders straight from them after each trade.
 */
package com.pelvolin.ui.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.base.Jobs;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.score.ui.JPLuckDrawActivity;
import com.pelvolin.ui.score.ui.JPMallGoodsDrawActivity;
import com.pelvolin.ui.score.ui.JPMallGoodsExchangeActivity;
import com.pelvolin.ui.score.ui.JPMallTradeDetailActivity;
import com.pelvolin.ui.score.ui.JPMallTradeResultActivity;
import com.pelvolin.ui.score.ui.JPPointsMallActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The points mall: its tabs and goods, exchanging a goods for points (detail, trade detail,
 * result) and a lucky draw (detail, draw number), each against the stand-in server's state.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {

    /**
     * The server each test starts; its store is the tables (mall_goods, mall_orders,
     * mall_settings) that the screens read and change.
     */
    private ApiServer server;
    /**
     * The logged-in user's record; tests read "points" back from it after a trade, so it must be
     * the map the server itself updates.
     */
    private Map<String, Object> user;

    /**
     * Runs before each test, so every test starts at 400 points with the address already saved.
     */
    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        user = Accounts.loggedIn(server);
        // 400 points covers the 300-point goods m1 (100 left) and the draw (350 left), yet a test
        // can drop it to 200 to fall short.
        user.put("points", 400);
        // what the app knows of the points (the mall list and the sign-in keep it)
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).setPoints("400");
        // The exchange sends the goods to this address; the order later holds province, city,
        // district and street joined with no separator.
        Fixtures.address(server, user, "张三", "浙江省", "杭州市", "西湖区", "文三路1号");
    }

    /**
     * Looks up the server's row for a mall goods by id, so stock can be checked after a trade.
     */
    private Map<String, Object> mallGoods(String id) {
        return server.store.find("mall_goods", "goods_id", id);
    }

    /** The activity the screen started last, started in its turn. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent that the screen started last and fails if there is none or if it names
        // a different activity class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new screen is built from that very intent, so its extras come from the screen before
        // it, as in the app.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until the screen's content layout shows its content (the detail has loaded). */
    private static void shown(Activity screen) throws Exception {
        // Polls the screen's content_layout until Fixtures reports it shown.
        Fixtures.contentShown(screen, R.id.content_layout);
    }

    @Test
    public void theMallShowsItsTabsAndTheGoodsOfTheFirst() throws Exception {
        // Uses the mall's default settings.
        showsTheGoodsOfTheFirstTab();
    }

    @Test
    public void theMallShowsTheGoodsOfTheFirstTabWhenTheServerSelectsNone() throws Exception {
        // A mall setting of kind "exchange" with selected 0, meaning no tab is preselected by the
        // server; the mall must still fall back to the first tab.
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("kind", "exchange");
        setting.put("selected", 0);
        server.store.table("mall_settings").add(setting);
        // The row is removed in finally even when the check fails, so it cannot change the tabs
        // that later tests see.
        try {
            showsTheGoodsOfTheFirstTab();
        } finally {
            server.store.table("mall_settings").remove(setting);
        }
    }

    /**
     * Shared by both mall tests; it waits for two tabs and then for three goods in the list on the
     * first tab.
     */
    private static void showsTheGoodsOfTheFirstTab() throws Exception {
        // the screen is closed at the end, as the user leaves it, so the next opening starts afresh
        ActivityController<JPPointsMallActivity> open = Robolectric.buildActivity(JPPointsMallActivity.class).setup();
        JPPointsMallActivity mall = open.get();
        final ViewPager pager = (ViewPager) mall.findViewById(R.id.pager);
        // Waits up to 10 s, because the tabs come from a server request and the adapter is set
        // only when that request returns.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
            }
        });
        // Looked up through the pager, so this is a list on one of the pager's pages, the first
        // tab's once it has loaded.
        final ListView list = (ListView) pager.findViewById(R.id.jp_list);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts only goods rows: an adapter with one header, one footer and three goods
                // reports 5, and 5 - 1 - 1 = 3.
                return list != null && list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
            }
        });
        open.pause().stop().destroy();
    }

    /**
     * A phone-sized screen, so the inWindow checks test real positions against a real window size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void exchangingAGoodsTakesItsPointsAndSendsItToTheDefaultAddress() throws Exception {
        // Opens the detail of goods m1 directly, as an ordinary goods (is_coupon "0").
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPMallGoodsExchangeActivity.class)
                .putExtra("goods_id", "m1").putExtra("is_coupon", "0");
        final JPMallGoodsExchangeActivity detail = Robolectric.buildActivity(JPMallGoodsExchangeActivity.class, open).setup().get();
        shown(detail);
        assertEquals("不锈钢保温杯", Jobs.inWindow((TextView) detail.findViewById(R.id.goods_exchange_title)).getText().toString());
        assertEquals("300积分", Jobs.inWindow((TextView) detail.findViewById(R.id.goods_exchange_jifen)).getText().toString());
        TextView status = Jobs.inWindow((TextView) detail.findViewById(R.id.goods_exchange_status));
        assertEquals("立即兑换", status.getText().toString());
        // Tapping "立即兑换" is expected to start the trade detail screen.
        status.performClick();
        // Waits for the detail screen to start its next activity before follow reads the started
        // intent.
        Fixtures.untilStarted(detail);
        JPMallTradeDetailActivity trade = follow(detail, JPMallTradeDetailActivity.class);
        Waits.settle(2000); // its picture loaded, as the user sees it
        assertEquals("不锈钢保温杯", Jobs.inWindow((TextView) trade.findViewById(R.id.trade_detail_goods_title)).getText().toString());
        assertEquals("合计：300积分", Jobs.inWindow((TextView) trade.findViewById(R.id.trade_detail_goods_total_jifen)).getText().toString());
        assertEquals("确认兑换", Jobs.inWindow((TextView) trade.findViewById(R.id.trade_detail_btn)).getText().toString());
        // The confirm button sends the exchange; the result screen it starts then loads the
        // outcome from the server.
        trade.findViewById(R.id.trade_detail_btn).performClick();
        final JPMallTradeResultActivity result = follow(trade, JPMallTradeResultActivity.class);
        final TextView resultStatus = (TextView) result.findViewById(R.id.trade_result_status);
        // The status text starts empty and is filled only when the server answers, so it is polled
        // for up to 10 s.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return resultStatus.getText().length() > 0;
            }
        });
        // Checks only the start, since the rest of the success message may vary.
        assertTrue(resultStatus.getText().toString(), Jobs.inWindow(resultStatus).getText().toString().startsWith("兑换成功"));
        // The result screen must also show its gift button inside the window.
        Jobs.inWindow(result.findViewById(R.id.trade_gift_btn));
        // 400 points minus the goods' 300 leaves 100.
        assertEquals(100, user.get("points"));
        // m1's stock goes from 5, as the refused exchange below finds it, down to 4.
        assertEquals(4, mallGoods("m1").get("stock"));
        // The order is found by the user's uid, so this test expects one order for the user.
        Map<String, Object> gift = server.store.find("mall_orders", "uid", user.get("uid"));
        assertEquals("m1", gift.get("goods_id"));
        // The default address from setUp, joined as 浙江省 + 杭州市 + 西湖区 + 文三路1号.
        assertEquals("浙江省杭州市西湖区文三路1号", gift.get("address"));
    }

    /**
     * Taps exchange, then runs the detail through pause, stop, restart, start and resume, as when
     * the user comes back from the trade detail.
     */
    @Test
    public void theExchangeButtonWorksAgainWhenTheUserComesBack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPMallGoodsExchangeActivity.class)
                .putExtra("goods_id", "m1").putExtra("is_coupon", "0");
        ActivityController<JPMallGoodsExchangeActivity> screen = Robolectric.buildActivity(JPMallGoodsExchangeActivity.class, open).setup();
        JPMallGoodsExchangeActivity detail = screen.get();
        shown(detail);
        TextView status = (TextView) detail.findViewById(R.id.goods_exchange_status);
        status.performClick();
        Fixtures.untilStarted(detail);
        // back from the trade detail without exchanging
        screen.pause().stop().restart().start().resume();
        // The same status view must accept taps again after the round trip.
        assertTrue(status.isEnabled());
    }

    @Test
    public void anExchangeThePointsDoNotReachIsRefusedAndChangesNothing() throws Exception {
        // Drops both the server record and the app's stored points to 200, below m1's price of
        // 300.
        user.put("points", 200);
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).setPoints("200");
        // Opens the result screen directly with the trade info, the delivery info and type 0,
        // skipping the detail screens.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPMallTradeResultActivity.class)
                .putExtra("tradeInfo", new com.pelvolin.ui.score.bean.TradeInfoBean(tradeOf("m1", 300)))
                .putExtra("info", new com.pelvolin.ui.address.bean.JPDeliverInfo("张三", "13800000000", "文三路1号"))
                .putExtra("type", 0);
        JPMallTradeResultActivity result = Robolectric.buildActivity(JPMallTradeResultActivity.class, open).setup().get();
        final TextView msg = (TextView) result.findViewById(R.id.trade_result_success_msg);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return msg.getText().length() > 0;
            }
        });
        // The shortfall is the price minus the points: 300 - 200 = 100.
        assertEquals("积分不足，还差100积分", msg.getText().toString());
        assertEquals("去赚积分", ((TextView) result.findViewById(R.id.trade_result_btn)).getText().toString());
        // A refused exchange takes no points and leaves m1's stock at 5.
        assertEquals(200, user.get("points"));
        assertEquals(5, mallGoods("m1").get("stock"));
    }

    /**
     * Builds the goods bean for a trade from only its id, title and price in points.
     */
    private static com.pelvolin.bean.JPMallGoodsBean tradeOf(String id, int point) {
        com.pelvolin.bean.JPMallGoodsBean goods = new com.pelvolin.bean.JPMallGoodsBean();
        goods.setGoods_id(id);
        goods.setTitle("不锈钢保温杯");
        goods.setPoint(point);
        return goods;
    }

    /**
     * Opens the draw list first, then the draw detail for goods m5, and walks the same trade
     * detail and result screens as an exchange.
     */
    @Test
    public void aDrawGivesADrawNumberForItsPoints() throws Exception {
        JPLuckDrawActivity draws = Robolectric.buildActivity(JPLuckDrawActivity.class).setup().get();
        final ViewPager pager = (ViewPager) draws.findViewById(R.id.pager);
        // The draw list is ready once its pager has exactly one page.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 1;
            }
        });
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JPMallGoodsDrawActivity.class).putExtra("goods_id", "m5");
        final JPMallGoodsDrawActivity detail = Robolectric.buildActivity(JPMallGoodsDrawActivity.class, open).setup().get();
        shown(detail);
        TextView status = (TextView) detail.findViewById(R.id.goods_exchange_status);
        status.performClick();
        Fixtures.untilStarted(detail);
        JPMallTradeDetailActivity trade = follow(detail, JPMallTradeDetailActivity.class);
        trade.findViewById(R.id.trade_detail_btn).performClick();
        JPMallTradeResultActivity result = follow(trade, JPMallTradeResultActivity.class);
        final TextView resultStatus = (TextView) result.findViewById(R.id.trade_result_status);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return resultStatus.getText().length() > 0;
            }
        });
        Map<String, Object> ticket = server.store.find("mall_orders", "uid", user.get("uid"));
        // The draw number shown must be the one the server stored on the user's order.
        assertEquals("参与成功! 您的抽奖号：" + ticket.get("draw_no"), resultStatus.getText().toString());
        // 400 - 350 = 50, so the draw costs 50 points.
        assertEquals(350, user.get("points"));
    }
}
