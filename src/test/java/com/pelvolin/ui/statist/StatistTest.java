/*
 * Drives the app's statistics calls against a local ApiServer and checks what arrives in that
 * server's "statist_logs" table. Each test fires its calls, then waitFor polls logs() until the
 * expected records appear, idling Robolectric's main looper between polls so that work posted to
 * it by the sending code gets to run. The exposure test also reads the local StatistDBManager
 * tables before and after it posts the polling message itself.
 */
package com.pelvolin.ui.statist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvolin.ui.statist.manager.StatistDBManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/**
 * Statistics of this layer: page views and events go to the collector at once, exposures wait in
 * the local database until the polling sends them; the collector stores what it unpacks.
 */
@RunWith(RobolectricTestRunner.class)
public class StatistTest {

    /**
     * The server started in setUp; logs() reads its store, so each test sees the records of the
     * server it started.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    /**
     * Calls done until it returns true and fails with the given text after 15 seconds; an
     * exception thrown by done ends the wait at once and fails the test.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // the sending thread's delays (policy reqTime) run on the test's clock
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The real sleep gives the background threads wall time to reach the server, while the
            // idling above only advances the looper's clock.
            Thread.sleep(50);
        }
    }

    /** The collector's records of one api whose field has the value. */
    private List<JSONObject> logs(String api, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        // Holds the store's monitor during the scan, so the scan does not overlap other code that
        // locks the same store.
        synchronized (server.store) {
            for (Map<String, Object> row : server.store.table("statist_logs")) {
                JSONObject log = (JSONObject) row.get("log");
                // optString returns "" for a missing field, so a log without the field matches
                // only an empty value.
                if (api.equals(row.get("api")) && value.equals(log.optString(field))) {
                    found.add(log);
                }
            }
        }
        // A new list on each call; the waits call logs() again on every poll.
        return found;
    }

    @Test
    public void pageViewAndEventAreSentAtOnce() throws Exception {
        StatisticAgent.onPage("page_goods_detail", "home", "goods_id=501");
        StatisticAgent.onPage("page_cart", "page_goods_detail", "");
        StatisticAgent.onEvent("click_add_cart", "goods_id=501");
        // An event with an empty id; the end of the test checks that no record carries its second
        // argument.
        StatisticAgent.onEvent("", "dropped: no event id");
        // Exactly one record is required for each page, so a page view sent twice would keep the
        // wait running until it times out.
        waitFor("page views", () -> logs("app.pageinfo", "pagename", "page_cart").size() == 1
                && logs("app.pageinfo", "pagename", "page_goods_detail").size() == 1);
        waitFor("event", () -> logs("app.event", "activityname", "click_add_cart").size() == 1);
        JSONObject page = logs("app.pageinfo", "pagename", "page_goods_detail").get(0);
        // extend_params holds the second argument of onPage (the referring page), not the third.
        assertEquals("home", page.optString("extend_params"));
        assertEquals("android", page.optString("os"));
        assertTrue(page.optString("session_id").length() > 0);
        // Gives a wrongly sent empty-id event time to arrive, so the zero count below does not
        // pass only because a send is still under way.
        Thread.sleep(300);
        assertEquals(0, logs("app.event", "username", "dropped: no event id").size());
    }

    @Test
    public void olderLayerEventIsSignedAndSent() throws Exception {
        com.pelvolin.statist.JPStatistical.getInstance().actionStatist(
                org.robolectric.RuntimeEnvironment.getApplication(), "click_old_banner", "pos=3", "home");
        waitFor("older event", () -> logs("app.event", "activityname", "click_old_banner").size() == 1);
        JSONObject event = logs("app.event", "activityname", "click_old_banner").get(0);
        assertEquals("pos=3", event.optString("extend_params"));
        assertEquals("1", event.optString("result"));
    }

    @Test
    public void exposuresWaitInDatabaseUntilPolling() throws Exception {
        StatisticAgent.onExposure("home_list", "{\"goods\":\"501,502\"}");
        StatisticAgent.onExposure("home_list", "{\"goods\":\"503\"}");
        StatistDBManager db = StatistDBManager.getInstance();
        // Rows are grouped by key; two exposures under key 4 means both calls were stored locally.
        waitFor("two rows stored", () -> db.queryStatisticalLog(db.getExposureStatist(10)).containsKey(4)
                && db.queryStatisticalLog(db.getExposureStatist(10)).get(4).size() == 2);
        // The exposures are stored, but nothing has reached the collector yet.
        assertEquals(0, logs("app.exposure", "source", "home_list").size());

        // Zero delay sends the stored rows now rather than on the handler's own schedule.
        StatisticMessageHandler.getInstance().sendMessageDelayed(StatisticMessageHandler.MSG_TYPE_POLLING, 0);
        waitFor("exposures sent", () -> logs("app.exposure", "source", "home_list").size() == 2);
        // Sent rows are gone from the database, so a later poll would not send them again.
        assertTrue(db.queryStatisticalLog(db.getExposureStatist(10)).isEmpty());
        StatisticMessageHandler.getInstance().removeMessageHandler();
    }
}
