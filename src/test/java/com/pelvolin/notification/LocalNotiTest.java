package com.pelvolin.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.bean.NotiListBean;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.LocalNotiUtils;
import com.pelvolin.util.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A favourite's local reminder: stored in the local database, an alarm ten minutes before the
 * start; the alarm goes through JPNotiReceiver to JPNotiService, which shows it only to the user
 * who set it. Cancelling removes the row and the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotiTest {

    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        logIn("42");
        com.base.Jobs.repointAppStatics();
    }

    @After
    public void tearDown() {
        // the prefs object outlives this test's Application
        JPApiPrefs.getInstance(app).clearUserInfo();
        UserUtil.getInstance().prepareData(app);
    }

    /** Keeps the login as the app does (the service reads it back from the prefs). */
    private void logIn(String uid) {
        JPApiPrefs.getInstance(app).setUserInfo(uid, "s" + uid, "sign", "user" + uid, "0", "", "0", "0", "0");
        UserUtil.getInstance().prepareData(app);
    }

    /** Fires the alarm as the system would: its broadcast, then the service it starts. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        new JPNotiReceiver().onReceive(app, broadcast);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(JPNotiService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(JPNotiService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void reminderIsStoredAlarmedShownAndCancelled() {
        long start = System.currentTimeMillis() / 1000 + 7200;
        NotiListBean sale = new NotiListBean("7", "Your favourite goes on sale", "", start);
        NotiListBean other = new NotiListBean("8", "Another one", "", start + 60);
        LocalNotiUtils.getInstance().setLocalNoti(app, sale);
        LocalNotiUtils.getInstance().setLocalNoti(app, other);

        assertEquals(1, new JPDBManager(app).getNotiCountByStartTime(start, "42"));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals((start - 600) * 1000, first.triggerAtTime);

        fire(first);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        LocalNotiUtils.getInstance().cancelLocalNoti(app, other);
        assertEquals(0, new JPDBManager(app).getNotiCountByStartTime(start + 60, "42"));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals((start - 600) * 1000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void reminderOfAnotherUserIsNotShown() {
        long start = System.currentTimeMillis() / 1000 + 3600;
        LocalNotiUtils.getInstance().setLocalNoti(app, new NotiListBean("9", "Not yours", "", start));
        logIn("43");
        fire(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
