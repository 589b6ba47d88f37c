package com.base.ib.statist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.Jobs;
import com.base.http.AppEngine;
import com.base.http.PreferenceUtils;
import com.base.ib.statist.bean.Policy;
import com.base.ib.statist.db.StatistDbManager;
import com.base.ib.statist.send.StatistSender;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;
import stubserver.BaseApi;

/**
 * Statistics as the screens log them: StatistFacade hands events and page views to StatistSender,
 * which under the PolicyStore policy sends each at once or queues it in the database; the
 * StatisticDispatcher thread (started with the main screen) reads the queue in blocks and
 * uploads them, signed and compressed, to the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class StatistTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Jobs.signIn("1001");
        // an earlier start of the app in this VM may have left the dispatcher running
        StatisticDispatcher.getInstance().stop();
        StatistDbManager.getInstance().deleteBefore(Long.MAX_VALUE);
        PreferenceUtils.saveInt("bi_sendclik", 1);
    }

    @After
    public void tearDown() {
        StatisticDispatcher.getInstance().stop();
        PreferenceUtils.saveInt("bi_sendclik", 1);
    }

    /** The policy as the start configuration saves it: type, block size, seconds between reads. */
    static void policy(String type, int block, String bootstrap) {
        Policy p = new Policy();
        p.setPolicy_type(type);
        p.setPolicy_time("1");
        p.setPolicy_readnums("100");
        p.setPolicy_dataBlock(String.valueOf(block));
        p.setPolicy_start("1");
        p.setPolicy_reqTime("1");
        p.setPolicy_defaultTime("600");
        p.setPolicy_exposure("100");
        p.setPolicy_exposureFre("1");
        p.setPolicy_bootstrap(bootstrap);
        p.setPolicy_sessionTimeOut("30");
        p.setHttp_method("POST");
        p.setStatistical_url("");
        p.setPolicy_exposure_gctime("1440");
        PolicyStore.getInstance(AppEngine.getApplication()).savePolicy(p);
    }

    static int queued() {
        StatistDbManager db = StatistDbManager.getInstance();
        int n = 0;
        for (List<?> rows : db.queryLogs("SELECT * FROM " + StatistDbManager.TABLE).values()) {
            n += rows.size();
        }
        return n;
    }

    private List<JSONObject> received(String field, String value) {
        return BaseApi.logs(server.store, field, value);
    }

    @Test
    public void eventsAndPageViewsAreQueuedThenUploadedByTheDispatcher() throws Exception {
        policy("2", 300, "1");
        StatistFacade.logPageView("page_cart_s1");
        StatistFacade.onEvent("click_buy_s1", "goods_8");
        StatistFacade.onEvent("", "dropped: an event needs a name");
        Jobs.waitFor("two queued logs", () -> queued() == 2);
        assertTrue(received("activityname", "page_cart_s1").isEmpty());

        StatisticDispatcher.getInstance().start();
        Jobs.waitFor("the queue uploaded", () -> queued() == 0 && received("activityname", "click_buy_s1").size() == 1);
        JSONObject click = received("activityname", "click_buy_s1").get(0);
        assertEquals("goods_8", click.getString("zg_json"));
        assertEquals("1001", click.getString("uid"));
        assertEquals(1, received("activityname", "page_cart_s1").size());

        policy("1", 300, "1");
        StatistFacade.logPageView("page_user_s1");
        Jobs.waitFor("a log sent at once", () -> received("activityname", "page_user_s1").size() == 1);
        assertEquals(0, queued());
    }

    /**
     * What the policy decides: exposures always wait in the queue, a session start only when the
     * policy says so, a switched-off type is dropped, and the queue goes out in blocks.
     */
    @Test
    public void policyDecidesWhatWaitsAndHowBigTheUploadsAre() throws Exception {
        policy("1", 2, "2");
        StatistSender.sendLog(new JSONObject().put("type", "exposure").put("tag", "e_s2").toString(), 4);
        StatistSender.sendLog(new JSONObject().put("type", "bootstrap").put("tag", "b_s2").toString(), 1);
        StatistSender.sendLog(new JSONObject().put("type", "event").put("tag", "c_s2").toString(), 3);
        Jobs.waitFor("the event sent at once", () -> received("tag", "c_s2").size() == 1);
        assertEquals(2, queued());

        PreferenceUtils.saveInt("bi_sendclik", 0);
        StatistFacade.onEvent("click_off_s2", "");
        for (int i = 0; i < 3; i++) {
            StatistSender.sendLog(new JSONObject().put("type", "event").put("tag", "q_s2").toString(), 4);
        }
        assertEquals(5, queued());

        int uploadsBefore = server.store.table("collector_uploads").size();
        StatisticDispatcher.getInstance().start();
        Jobs.waitFor("the queue uploaded", () -> queued() == 0 && received("tag", "q_s2").size() == 3);
        List<Integer> counts = new ArrayList<>();
        List<Map<String, Object>> uploads = server.store.table("collector_uploads");
        for (Map<String, Object> up : uploads.subList(uploadsBefore, uploads.size())) {
            counts.add((Integer) up.get("count"));
        }
        assertEquals("[1, 2, 2]", counts.toString());
        assertTrue(received("activityname", "click_off_s2").isEmpty());
    }
}
