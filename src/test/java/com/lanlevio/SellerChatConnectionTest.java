/*
 * Opens the seller chat as a user would and lets the activity start the connection service. The
 * test runs that service by hand and waits on the TCP connection to the stub chat server. It then
 * checks messages and receipts in both directions through the server's store and the activity's
 * message list. Failures come in through a ConnectionListener registered before each test and
 * collected in failures. tearDown undoes the activity, the service, the connection, the account,
 * the chat state and the stub's silent flag, so each test starts disconnected.
 */
package com.lanlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevio.config.AccountConfig;
import com.lanlevio.listenerInterface.ConnectionListener;
import com.lanlevio.service.AlarmReceiver;
import com.lanlevio.service.ConnectionControllerService;
import com.lanlevio.tcp.LoginParams;
import com.lanlevio.tcp.TcpManager;
import com.pelvolin.im.R;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.BusinessActivity;
import com.pelvolin.im.chat.manager.ChatManager;
import com.reason.UcsReason;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;
import stubserver.ImApi;

/**
 * The seller chat over the chat connection: the login (HTTP, then the TCP login with the session
 * it gave), messages with their receipts both ways, the heartbeat and its answer timeout, and the
 * login again after the connection broke.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerChatConnectionTest {

    private ApiServer server;
    private ActivityController<BusinessActivity> chat;
    private ServiceController<ConnectionControllerService> service;
    /**
     * Reason codes from onConnectionFailed, added under the list's own lock because the listener
     * is called from the connection side and not the test thread.
     */
    private final List<Integer> failures = new ArrayList<Integer>();
    private final ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onConnectionSuccessful() {
        }

        @Override
        public void onConnectionFailed(UcsReason reason) {
            synchronized (failures) {
                failures.add(reason.getReason());
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // The listener is registered before any connection starts, so no early failure is missed.
        TcpManager.addConnectionListener(listener);
    }

    @After
    public void tearDown() {
        TcpManager.removeConnectionListener(listener);
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        // The connection is closed and the account and chat state cleared, so the next test's
        // login starts from nothing.
        TcpManager.getInstance().closeConnection(false);
        AccountConfig.clear();
        ChatManager.getInstance().exitChat();
        // The stub must answer again, or a later test would see heartbeats go unanswered.
        ImApi.ucs.silent = false;
    }

    /** The seller chat as IMMainActivity opens it, and the connection service it starts. */
    private BusinessActivity openSeller(String sellerId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // start only records the intent, so the activity is built from the recorded intent and set
        // up.
        BusinessActivity.start(app, sellerId, null);
        chat = Robolectric.buildActivity(BusinessActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The activity starts the connection service only after its own work, so the test waits
        // for the recorded service intent.
        Waits.until(10000, () -> shadowOf(app).peekNextStartedService() != null);
        // Robolectric does not run started services, so the recorded intent is given to a service
        // built and started here.
        service = Robolectric.buildService(ConnectionControllerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Waits.until(10000, () -> TcpManager.getInstance().isConnected());
        return chat.get();
    }

    /**
     * Walks the whole adapter and keeps the last match, so it returns the newest message whose uid
     * starts with the prefix, or null if there is none. A message without a uid is skipped.
     */
    private static Message lastOf(BusinessActivity activity, String uidPrefix) {
        Message found = null;
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.messages);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Message m = (Message) list.getAdapter().getItem(i);
            if (m.getUid() != null && m.getUid().startsWith(uidPrefix)) {
                found = m;
            }
        }
        return found;
    }

    @Test
    public void messagesGoBothWaysWithReceipts() throws Exception {
        BusinessActivity activity = openSeller("1001");
        assertEquals("优选好物店", ((TextView) activity.findViewById(R.id.store_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.im_input_text)).setText("这件什么时候发货");
        activity.findViewById(R.id.im_input_send).performClick();
        // A one-element array lets the polling lambda hand the found row out.
        final Map<String, Object>[] stored = new Map[1];
        Waits.until(10000, () -> {
            synchronized (server.store) {
                stored[0] = server.store.find("ucs_messages", "content", "这件什么时候发货");
            }
            return stored[0] != null;
        });
        // The sent message is matched by the msgId the server stored. With no current conversation
        // it stays null and the next assertion fails.
        final Message sent = ChatManager.getInstance().getCurrentConversation() == null ? null : findSent(activity, (String) stored[0].get("msgId"));
        assertNotNull(sent);
        // The state becomes SUCCESS only after the server's receipt for this message comes back.
        Waits.until(10000, () -> sent.getState() == Message.State.SUCCESS);

        // sellerSays returns the id of the pushed message, which is then looked up in the store.
        final String pushed = ImApi.ucs.sellerSays("1001", "优选好物店", "明天发货哦");
        Waits.until(10000, () -> lastOf(activity, "s1001") != null && "明天发货哦".equals(lastOf(activity, "s1001").getMsgContent()));
        // The server marks the pushed message delivered once the app's receipt reaches it.
        Waits.until(10000, () -> {
            synchronized (server.store) {
                return Boolean.TRUE.equals(server.store.find("ucs_messages", "msgId", pushed).get("delivered"));
            }
        });
    }

    /**
     * Returns the first message in the list whose cmid matches, or null.
     */
    private static Message findSent(BusinessActivity activity, String cmid) {
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.messages);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Message m = (Message) list.getAdapter().getItem(i);
            if (m.sameCmid(cmid)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void heartbeatIsAnsweredAndSilenceMeansLoggingInAgain() throws Exception {
        openSeller("1001");
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The heartbeat count before firing, so each check counts only this test's beats.
        int before = heartbeats();
        // Calling AlarmReceiver directly stands in for the heartbeat alarm going off.
        new AlarmReceiver().onReceive(context, new Intent());
        Waits.until(10000, () -> heartbeats() == before + 1);
        // the answer came in time: the answer timeout (MsgBackReceiver) is called off
        Waits.until(10000, () -> alarms.getScheduledAlarms().size() == 1);

        // While silent the stub takes heartbeats but does not answer, so the answer-timeout alarm
        // stays scheduled.
        ImApi.ucs.silent = true;
        new AlarmReceiver().onReceive(context, new Intent());
        Waits.until(10000, () -> heartbeats() == before + 2);
        ShadowAlarmManager.ScheduledAlarm timeout = null;
        // Among the scheduled alarms, the one whose saved intent names a class ending in
        // MsgBackReceiver is the timeout. If several match, the last is kept.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("MsgBackReceiver")) {
                timeout = a;
            }
        }
        assertNotNull(timeout);
        // Answering is turned back on before the timeout fires, so the login that follows can
        // succeed.
        ImApi.ucs.silent = false;
        timeout.operation.send();
        // Firing the timeout must make the listener report reason 300501.
        Waits.until(10000, () -> failures.contains(300501));
        // the connection service logs in again after its delay
        Waits.until(20000, () -> TcpManager.getInstance().isConnected() && ImApi.ucs.connections() == 1);
    }

    /**
     * The count is read under the store's lock because the server adds heartbeat rows from its own
     * threads.
     */
    private int heartbeats() {
        synchronized (server.store) {
            return server.store.table("ucs_heartbeats").size();
        }
    }

    @Test
    public void lostConnectionLogsInAgainAndMessagesGoOn() throws Exception {
        BusinessActivity activity = openSeller("1001");
        // The stub drops the socket. The listener must report REASON_CONNECTION_LOST, and the
        // service must connect again by itself.
        ImApi.ucs.dropConnections();
        Waits.until(10000, () -> failures.contains(TcpManager.REASON_CONNECTION_LOST));
        Waits.until(20000, () -> TcpManager.getInstance().isConnected());
        ((EditText) activity.findViewById(R.id.im_input_text)).setText("还在吗");
        activity.findViewById(R.id.im_input_send).performClick();
        Waits.until(10000, () -> {
            synchronized (server.store) {
                return server.store.find("ucs_messages", "content", "还在吗") != null;
            }
        });
    }

    @Test
    public void missingOrWrongCredentialsAreRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With the fourth LoginParams value empty the login fails with 300205 and no connection is
        // made.
        service = Robolectric.buildService(ConnectionControllerService.class,
                ConnectionControllerService.connectIntent(context, new LoginParams("sid1001", "tok1001", "c1001", "", "", "")))
                .create().startCommand(0, 1);
        Waits.until(10000, () -> failures.contains(300205));
        assertFalse(TcpManager.getInstance().isConnected());

        // The same service instance gets a second start (startId 2) with the fourth value "wrong",
        // which must fail with 300206. The stub must not count a connection from either attempt.
        service.get().onStartCommand(ConnectionControllerService.connectIntent(context,
                new LoginParams("sid1001", "tok1001", "c1001", "wrong", "", "")), 0, 2);
        Waits.until(10000, () -> failures.contains(300206));
        assertFalse(TcpManager.getInstance().isConnected());
        assertTrue(ImApi.ucs.connections() == 0);
    }
}
