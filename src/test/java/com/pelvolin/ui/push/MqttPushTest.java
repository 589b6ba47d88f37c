/*
 * Robolectric tests that run self-hosted push end to end against a stub ApiServer started fresh
 * before each test. NotificationManage registration writes a push_devices row on the server.
 * MqttService is built from the start intent the app recorded, and its private mqtt client is read
 * by reflection to watch the broker connection. Messages sent or queued through CoreApi are then
 * read back as notifications from the shadowed NotificationManager, and taps are replayed by
 * giving a notification's saved content intent to PushNotifyReceiver. Each asynchronous step is
 * awaited through a waitFor condition.
 */
package com.pelvolin.ui.push;

import static com.base.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.base.http.utils.MiscUtils;
import com.base.http.utils.PushPrefs;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.ui.push.manager.PushCallbackImp;
import com.pelvolin.ui.push.receiver.JPPushReceiver;
import com.pelvolin.ui.push.receiver.PushNotifyReceiver;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;
import stubserver.CoreApi;

/**
 * The self-hosted push: the device registers with the push server, MqttService connects to the
 * broker (mosquitto) over TLS, a message published there becomes a notification, and tapping it
 * reports the message opened and starts the screen its link names.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttPushTest {

    /**
     * Stub server for this test; its store is written by server threads while the test polls it,
     * so reads go through row.
     */
    private ApiServer server;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registered in every setUp, before any test sends a message, so arriving pushes reach a
        // PushCallbackImp.
        NotificationManage.registerCallback(new PushCallbackImp());
    }

    /**
     * Finds one record of a store table whose field equals value, locking the store against
     * concurrent writes. It can return null when nothing matches yet, which is why the
     * registration waits check d before reading its status.
     */
    private Map<String, Object> row(String table, String field, Object value) {
        synchronized (server.store) {
            return server.store.find(table, field, value);
        }
    }

    /**
     * Builds one push payload; content is the title plus " now", e.g. "Flash sale" gives "Flash
     * sale now". custom_property carries the link whose type the app turns into a screen, and
     * group_id is the key the pull test groups repeats by.
     */
    private static JSONObject message(String pushId, String group, String title, String link) throws Exception {
        return new JSONObject().put("push_id", pushId).put("group_id", group).put("title", title)
                .put("content", title + " now").put("custom_property", link).put("cssType", 1);
    }

    /**
     * Asserts exactly count notifications are posted and returns the last one; with count 1 that
     * is the only one.
     */
    private Notification onlyNotification(int count) {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(count, all.size());
        return all.get(count - 1);
    }

    @Test
    public void brokerMessageBecomesNotificationAndTapOpensItsScreen() throws Exception {
        // Used as the deviceToken the server keys push_devices by; the reconnection test connects
        // another client under this same id.
        final String token = MiscUtils.buildClientId(app);
        NotificationManage.initPush(app, true);
        // Status 1 marks a registered device on the server; the turned-off test waits for status 2
        // instead.
        waitFor("device registered", () -> {
            Map<String, Object> d = row("push_devices", "deviceToken", token);
            return d != null && Integer.valueOf(1).equals(d.get("status"));
        });
        // The server row alone does not show the app has kept its registration, so the local flag
        // is awaited too.
        waitFor("registration kept", () -> PushPrefs.getInstance(app).isPushRegistered());

        // Robolectric records started services in order; this drains them until MqttService's
        // intent turns up, skipping any others, and stops at null so the assertNotNull below
        // reports a missing start.
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !MqttService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull("MqttService started", start);
        assertEquals(NotificationManage.ACTION_PUSH_MQTT_REGISTER, start.getAction());
        // Robolectric does not run a started service by itself, so it is built from the recorded
        // intent and driven through onCreate and onStartCommand (flags 0, start id 1).
        final MqttService service = Robolectric.buildService(MqttService.class, start).create().startCommand(0, 1).get();
        // The client sits in a private field and is read on every poll, because a reconnection
        // puts a new instance there.
        final Field mqtt = MqttService.class.getDeclaredField("mqtt");
        mqtt.setAccessible(true);
        waitFor("broker connection", () -> {
            Object client = mqtt.get(service);
            return client != null && ((org.eclipse.paho.client.mqttv3.MqttClient) client).isConnected();
        });

        // type=22&content=501 in this link is what leads to PinTuanGoodsDetailActivity below.
        CoreApi.sendPush(server, token, message("p1", "g1", "Flash sale", "qimi://shop.example?type=22&content=501"));
        waitFor("notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = onlyNotification(1);
        assertEquals("Flash sale", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));

        // The PendingIntent's saved intent is delivered to PushNotifyReceiver directly to replay
        // the tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        new PushNotifyReceiver().onReceive(app, tap);
        // The server marks the push_messages row of p1 opened once the tap is reported.
        waitFor("message opened", () -> Boolean.TRUE.equals(row("push_messages", "push_id", "p1").get("opened")));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull(screen);
        assertEquals("com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity", screen.getComponent().getClassName());

        // Robolectric does not destroy a built service, so the test ends it itself.
        service.onDestroy();
    }

    @Test
    public void droppedConnectionIsMadeAgain() throws Exception {
        // Starts the service with the register action straight away, without a device registration
        // first.
        Intent start = new Intent(NotificationManage.ACTION_PUSH_MQTT_REGISTER).setClass(app, MqttService.class);
        final MqttService service = Robolectric.buildService(MqttService.class, start).create().startCommand(0, 1).get();
        final Field mqtt = MqttService.class.getDeclaredField("mqtt");
        mqtt.setAccessible(true);
        waitFor("broker connection", () -> mqtt.get(service) != null && ((MqttClient) mqtt.get(service)).isConnected());
        // Kept to tell a new connection from the first one by identity.
        final Object first = mqtt.get(service);

        // the broker drops the service's connection when another takes its client id
        MqttClient other = new MqttClient(CoreApi.BROKER_URL, MiscUtils.buildClientId(app), new MemoryPersistence());
        other.connect();
        // Both a different client instance and a live connection are needed; the old client alone
        // reconnecting would not pass.
        waitFor("connection made again", () -> mqtt.get(service) != first && ((MqttClient) mqtt.get(service)).isConnected());
        service.onDestroy();
        // close(true) forces the intruding client shut after the service is gone.
        other.close(true);
    }

    @Test
    public void pullAlarmFetchesWaitingMessageAndDropsRepeatsAndExpired() throws Exception {
        final String token = MiscUtils.buildClientId(app);
        NotificationManage.register(app, true, true);
        waitFor("device registered", () -> {
            Map<String, Object> d = row("push_devices", "deviceToken", token);
            return d != null && Integer.valueOf(1).equals(d.get("status"));
        });
        // queuePush leaves messages waiting on the server for a pull, unlike sendPush. p2 and p3
        // share group g2, and p4 carries an expiredTime one minute in the past.
        CoreApi.queuePush(server, token, message("p2", "g2", "Coupons", "qimi://shop.example?type=33"));
        CoreApi.queuePush(server, token, message("p3", "g2", "Coupons again", "qimi://shop.example?type=33"));
        CoreApi.queuePush(server, token, message("p4", "g4", "Old news", "qimi://shop.example?type=33")
                .put("expiredTime", System.currentTimeMillis() - 60000));

        // Only the alarm's saved intent is used; it is delivered to JPPushReceiver by hand instead
        // of waiting for the alarm to fire.
        NotificationManage.initPullAlarm(app, true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotificationManage.ACTION_ON_ALARM, alarm.getAction());

        // One delivered alarm per queued message, expecting p2, p3 and p4 to be pulled in that
        // order. The sleep and the main-looper idle let any notification posting run before the
        // next pull.
        for (final String id : new String[]{"p2", "p3", "p4"}) {
            new JPPushReceiver().onReceive(app, alarm);
            waitFor("pull of " + id, () -> Boolean.TRUE.equals(row("push_messages", "push_id", id).get("pulled")));
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        // p3 repeats p2's group within five minutes, p4 has expired: one notification only
        Notification shown = onlyNotification(1);
        // The survivor is p2, the first of group g2.
        assertEquals("Coupons", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void messageAfterARestartIsShownThoughItsGroupWasShownBefore() throws Exception {
        // the last push was kept before the phone restarted, when the uptime clock stood higher
        PushPrefs prefs = PushPrefs.getInstance(app);
        // elapsedRealtime restarts from zero at boot, so a kept time an hour ahead of now (now +
        // 3,600,000 ms) is what a restart leaves. Here the kept g7 entry must not suppress the new
        // g7 message.
        prefs.setLastPushTime(SystemClock.elapsedRealtime() + 3600000L);
        prefs.setMessageKeyArray("[{\"group_id\":\"g7\",\"title\":\"Weekly deals\"}]");
        // messageArrived takes a JSON array string, here holding one message.
        NotificationManage.messageArrived(app, "[" + message("p7", "g7", "Weekly deals", "qimi://shop.example?type=33") + "]");
        // Runs the queued main-thread work so the notification is posted before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void pushTurnedOffStopsServiceAndUnregisters() throws Exception {
        final String token = MiscUtils.buildClientId(app);
        NotificationManage.register(app, true, true);
        waitFor("device registered", () -> {
            Map<String, Object> d = row("push_devices", "deviceToken", token);
            return d != null && Integer.valueOf(1).equals(d.get("status"));
        });
        // With push switched off, initPush is expected to unregister the device (status 2) and
        // broadcast ACTION_FILTER_SHUTDOWN.
        PushPrefs.getInstance(app).setPushEnabled(false);
        NotificationManage.initPush(app, true);
        waitFor("device unregistered", () -> Integer.valueOf(2).equals(row("push_devices", "deviceToken", token).get("status")));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> NotificationManage.ACTION_FILTER_SHUTDOWN.equals(i.getAction())));
        // a message that still arrives is not shown while push is off
        NotificationManage.messageArrived(app, "[" + message("p9", "g9", "Hidden", "qimi://shop.example?type=33") + "]");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // Sets push back on so later code in the run does not start with it off.
        PushPrefs.getInstance(app).setPushEnabled(true);
    }
}
