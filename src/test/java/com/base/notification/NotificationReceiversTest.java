/*
 * Schedules local notifications through LocalNotificationHelper and LocalNotificationScheduler,
 * and inspects Robolectric's shadow AlarmManager. It then fires the stored PendingIntents by hand,
 * as the system would at the alarm time. Each send is followed by idling the main looper, so the
 * receivers run before the notification list, the started activities or the event bus subscriber
 * are checked. The test instance itself subscribes to the bus only around the sign-in reminder.
 */
package com.base.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.base.http.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.Calendar;

import stubserver.ApiServer;

/**
 * A local notification a page asks for (a live show starting): the alarm goes off into
 * MJpNotificationReceiver, which shows the notification; tapping it goes through
 * NotificationClickReceiver, which logs the click and opens the stored screen. Sign-in reminders
 * go to the event bus instead.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiversTest {

    private Application app;
    private ShadowAlarmManager alarms;
    /**
     * Filled by onSignReminder while the test is registered on the event bus.
     */
    private Intent signReminder;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        com.base.Jobs.repointAppStatics();
    }

    /**
     * Receives Intents posted on the bus under the TYPE_SIGN tag. It is only called between the
     * register and unregister calls in the test.
     */
    @Subscriber(tag = "TYPE_SIGN")
    public void onSignReminder(Intent intent) {
        signReminder = intent;
    }

    @Test
    public void alarmShowsTheNotificationAndItsTapOpensTheScreen() throws Exception {
        Intent live = Controller.createIntentForUri("https://m.shop.example/base/help");
        live.putExtra("title", "直播开始啦");
        live.putExtra("contentInfo", "你关注的主播正在直播");
        // Times go in as epoch seconds in a string. A time 60 seconds past must schedule nothing.
        long past = System.currentTimeMillis() / 1000 - 60;
        LocalNotificationHelper.addNotification(live, "TYPE_LIVE_88", String.valueOf(past));
        assertNull(alarms.peekNextScheduledAlarm());

        long at = System.currentTimeMillis() / 1000 + 600;
        LocalNotificationHelper.addNotification(live, "TYPE_LIVE_88", String.valueOf(at));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The scheduler works in milliseconds, so the trigger equals the given seconds times 1000.
        assertEquals(at * 1000, alarm.triggerAtTime);
        // Sending the alarm's PendingIntent stands in for the alarm going off. The looper idle
        // lets the receiver run.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("直播开始啦", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你关注的主播正在直播", shown.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent is the user's tap. It must open the stored screen with the
        // url carried in the content extra.
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(live.getComponent(), opened.getComponent());
        assertEquals("https://m.shop.example/base/help", opened.getStringExtra("content"));

        EventBus.getDefault().register(this);
        Intent sign = new Intent().putExtra("title", "签到提醒");
        // The sign-in reminder fires after 60000 ms. Its delivery goes to the bus instead of the
        // notification list, which must stay at its one entry.
        LocalNotificationScheduler.scheduleAlarmAfter(sign, "TYPE_SIGN", 60000);
        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(this);
        assertEquals("签到提醒", signReminder.getStringExtra("title"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aDailyReminderWhoseTimeHasPassedTodayFirstGoesOffTomorrow() throws Exception {
        Calendar passed = Calendar.getInstance();
        // A time five minutes ago has already passed today. At 10:00 the reminder set for 09:55
        // first fires tomorrow at 09:55, about 23 h 55 min later. Shortly after midnight the time
        // falls on the previous day's clock, but the next 23:5x is still within a day. Either way
        // the trigger lies in (now, now + one day].
        passed.add(Calendar.MINUTE, -5);
        long now = System.currentTimeMillis();
        LocalNotificationScheduler.scheduleDailyAlarm(new Intent(), AlarmManager.INTERVAL_DAY, "TYPE_CLOCK",
                passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE), passed.get(Calendar.SECOND));
        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        assertTrue(at > now && at <= now + AlarmManager.INTERVAL_DAY);
    }
}
