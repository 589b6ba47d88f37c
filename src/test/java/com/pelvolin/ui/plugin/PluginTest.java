/*
 * Checks the jump screens that hand over to the after-sales and IM modules, and the broadcast
 * receivers through which the modules talk back. Each jump screen is built with Robolectric, and
 * the intent it starts is read from the app's queue; its target and extras, and whether the jump
 * finishes, are then checked. The receivers are called directly with hand-made intents. Their
 * effects are read from the app's broadcast list, the default EventBus or the statistics
 * parameters singleton.
 */
package com.pelvolin.ui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.base.http.ObjectCache;
import com.pelvolin.im.ConfigureBean;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.plugin.gui.JumpAftersalesActivity;
import com.pelvolin.ui.plugin.gui.JumpIMActivity;
import com.pelvolin.ui.plugin.receiver.AftersalesReceive;
import com.pelvolin.ui.plugin.receiver.BrowsRecordReciever;
import com.pelvolin.ui.plugin.receiver.PluginModuleStatisticReceiver;
import com.pelvolin.ui.statist.manager.JPStatistParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/**
 * The jumps into the after-sales and IM modules (plug-ins when installed, the modules in the app
 * otherwise) and the receivers that answer the plug-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stub server is started here only for its effect; the test that needs a user starts
        // it again and keeps the result.
        stubserver.ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        com.base.Jobs.repointAppStatics();
    }

    @Test
    public void routesOpenTheModulesWithTheHostSettings() {
        // Route "38" maps to the after-sales jump and route "49" to the IM jump.
        assertEquals(JumpAftersalesActivity.class.getName(), Controller.getActivityClassName("38"));
        assertEquals(JumpIMActivity.class.getName(), Controller.getActivityClassName("49"));

        Intent in = new Intent(app, JumpAftersalesActivity.class).putExtra("goodsStr", "{\"goods_id\":\"7\"}");
        Activity jump = Robolectric.buildActivity(JumpAftersalesActivity.class, in).setup().get();
        Intent out = shadowOf(app).getNextStartedActivity();
        // The jump starts the module's MAIN_ACTIVITY in the app's own package and passes goodsStr
        // on unchanged with a ConfigureBean added, then finishes itself.
        assertEquals(JumpAftersalesActivity.MAIN_ACTIVITY, out.getComponent().getClassName());
        assertEquals(app.getPackageName(), out.getComponent().getPackageName());
        assertEquals("{\"goods_id\":\"7\"}", out.getStringExtra("goodsStr"));
        assertNotNull((ConfigureBean) out.getParcelableExtra("configureBean"));
        assertTrue(jump.isFinishing());

        // The IM jump needs no extras; the intent it starts carries a userbean.
        Robolectric.buildActivity(JumpIMActivity.class, new Intent(app, JumpIMActivity.class)).setup();
        out = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpIMActivity.MAIN_ACTIVITY, out.getComponent().getClassName());
        assertNotNull(out.getParcelableExtra("userbean"));
    }

    @Test
    public void theChatIsOpenedAsTheLoggedInUser() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(ApiServer.start());
        // Loads the stored login into LoginManager before the jump, so the bean the jump builds
        // carries this user.
        LoginManager.getInstance().prepareData(app);
        Robolectric.buildActivity(JumpIMActivity.class, new Intent(app, JumpIMActivity.class)).setup();
        ConfigureBean bean = shadowOf(app).getNextStartedActivity().getParcelableExtra("userbean");
        // The chat's user id is the uid and its session key is the sign from the login.
        assertEquals(user.get("uid"), bean.getUserId());
        assertEquals(user.get("sign"), bean.getSessionKey());
    }

    @Test
    public void browseRecordRequestIsAnsweredWithTheRecord() {
        List<JPGoodsBean> record = new ArrayList<>();
        JPGoodsBean goods = new JPGoodsBean();
        goods.setTitle("保温杯");
        goods.setGoods_id("9001");
        record.add(goods);
        // The receiver reads the browse record from the object cache under this key.
        ObjectCache.put("newBrowseRecord", record);

        new BrowsRecordReciever().onReceive(app, new Intent(app.getPackageName() + ".action.Request").putExtra("type", "BrowsRecord"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The answer is the last broadcast in the list, after any sent earlier in the test.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName() + ".action.Response", answer.getAction());
        // Each JPGoodsBean comes back as an IMGoodsBean carrying its title and goods id.
        ArrayList<IMGoodsBean> list = answer.getParcelableArrayListExtra("data");
        assertEquals(1, list.size());
        assertEquals("保温杯", list.get(0).getTitle());
        assertEquals("9001", list.get(0).getGoodsId());

        // other request types get no answer
        int count = sent.size();
        new BrowsRecordReciever().onReceive(app, new Intent(app.getPackageName() + ".action.Request").putExtra("type", "Other"));
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());
    }

    /**
     * Records the tags of the two after-sales refresh events in arrival order; each handler adds
     * its name when its tag is posted.
     */
    public static class ListRefresh {
        final List<String> tags = new ArrayList<>();

        @Subscriber(tag = "updateAftersalesList")
        private void applied(String s) {
            tags.add("applied");
        }

        @Subscriber(tag = "updateApplyAftersalesList")
        private void apply(String s) {
            tags.add("apply");
        }
    }

    @Test
    public void pluginBroadcastsReachTheHost() {
        ListRefresh lists = new ListRefresh();
        EventBus.getDefault().register(lists);
        try {
            // The apply-list refresh type reaches updateApplyAftersalesList and the other type
            // reaches updateAftersalesList. The unknown type reaches neither, so the list reads
            // [apply, applied].
            new AftersalesReceive().onReceive(app, new Intent().putExtra("action_type", "aftersales_action_apply_aftersales_list_refresh_type"));
            new AftersalesReceive().onReceive(app, new Intent().putExtra("action_type", "aftersales_action_aftersales_list_refresh_type"));
            new AftersalesReceive().onReceive(app, new Intent().putExtra("action_type", "unknown"));
            assertEquals("[apply, applied]", lists.tags.toString());
        } finally {
            // Unregistered in finally, so the default bus keeps no subscriber from this test.
            EventBus.getDefault().unregister(lists);
        }

        // The action is the app's package name followed by ACTION_PLUGIN_STATISTIC. Type 2 with a
        // page name sets that name as both the current and the previous page, as the two checks
        // show.
        Intent page = new Intent(app.getPackageName() + PluginModuleStatisticReceiver.ACTION_PLUGIN_STATISTIC)
                .putExtra("type", 2).putExtra("pagename", "page_aftersales_list").putExtra("page_extend_params", "3");
        new PluginModuleStatisticReceiver().onReceive(app, page);
        assertEquals("page_aftersales_list", JPStatistParams.getInstance().getPage_name());
        assertEquals("page_aftersales_list", JPStatistParams.getInstance().getPre_page());
        // another app's statistics action is not taken
        new PluginModuleStatisticReceiver().onReceive(app, new Intent("other" + PluginModuleStatisticReceiver.ACTION_PLUGIN_STATISTIC)
                .putExtra("type", 2).putExtra("pagename", "page_other"));
        assertEquals("page_aftersales_list", JPStatistParams.getInstance().getPage_name());
    }
}
