/*
 * Checks that notices fetched from the server become alarms ten minutes before their start, and
 * that firing an alarm shows its notification. Notices are rows added to the stub server's
 * "member_notices" table; ConfigureManager.requestLocalNotiMgr fetches the given path and its
 * get() returns the MapBean answer, by which time alarms are already set. An alarm is fired by
 * passing its saved intent straight to MJpNotifiationReceiver and idling the main looper. setUp
 * starts the server and calls Jobs.repointAppStatics with this test's Application before any
 * request.
 */
package com.pelvolin.manager;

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

import com.base.http.MapBean;
import com.pelvolin.util.notifiation.MJpNotifiationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/**
 * The notice list fetched from the server (the older layer's NetEngine and HttpRequest) turns
 * into local alarms ten minutes before each start; an alarm that goes off shows its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeConfigTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        com.base.Jobs.repointAppStatics();
    }

    /**
     * Builds one row with an empty uid and link; datetime is the start in seconds, not
     * milliseconds.
     */
    private void notice(String extend, String content, long startSeconds) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("uid", "");
        n.put("extend", extend);
        n.put("content", content);
        n.put("link", "");
        n.put("datetime", startSeconds);
        // Added while holding the store's monitor, so the add does not interleave with other code
        // that synchronizes on the same store.
        synchronized (server.store) {
            server.store.table("member_notices").add(n);
        }
    }

    @Test
    public void noticesBecomeAlarmsAndAnAlarmShowsItsNotification() throws Exception {
        // Seconds, to match the datetime field of the rows.
        long now = System.currentTimeMillis() / 1000;
        notice("n-" + now, "Sale of your favourites starts soon", now + 3600);
        notice("m-" + now, "Second sale", now + 7200);
        // Started a minute ago: it is not among the two notices returned, and no alarm is set for
        // it.
        notice("old-" + now, "Already started", now - 60);

        MapBean result = (MapBean) ConfigureManager.requestLocalNotiMgr("member/noticelist").get();
        assertEquals("1000", result.getCode());
        assertEquals(2, ((List<?>) result.get("notificationlist")).size());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).getNextScheduledAlarm();
        // Trigger is the start in milliseconds less ten minutes; for now = 1000 s that is
        // 4,600,000 − 600,000 = 4,000,000 ms. The earliest alarm belongs to the notice one hour
        // out.
        assertEquals((now + 3600) * 1000L - 10 * 60 * 1000L, first.triggerAtTime);

        Intent fired = shadowOf(first.operation).getSavedIntent();
        // onReceive is called directly with the alarm's saved intent, as the system would deliver
        // it; idling the looper then runs any work it posted.
        new MJpNotifiationReceiver().onReceive(app, fired);
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT))
                .contains("Sale of your favourites starts soon"));
        assertNotNull(shown.get(0).contentIntent);
    }

    @Test
    public void failedFetchSchedulesNothing() throws Exception {
        // An unknown path answers 404, and a failed fetch must leave no alarm behind.
        MapBean result = (MapBean) ConfigureManager.requestLocalNotiMgr("member/no_such_list").get();
        assertEquals(404, result.getHttpCode());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
