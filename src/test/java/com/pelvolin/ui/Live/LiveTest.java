/*
 * Covers the two ways into the live screen and what each of them shows. Route 79 with content
 * live1 opens the screen directly. In the other path, a web page served by ApiServer calls
 * addLocalNotification, which schedules an alarm; the alarm posts a notification, and tapping the
 * notification starts the live screen. Both paths end in goodsSheetListsTheLivesGoods, which taps
 * the goods button, builds the sheet that tap started, and waits for live1's three goods. Every
 * started intent is turned into a real activity by open(), because Robolectric only records starts
 * and does not run them.
 */
package com.pelvolin.ui.Live;

import static com.base.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.Jobs;
import com.base.http.Controller;
import com.pelvolin.res.AppResources;
import com.pelvolin.ui.Live.bean.LiveGoodsData;
import com.pelvolin.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;
import stubserver.RnwebApi;

/**
 * The live screen (route 79 and the live reminder that a web page sets): it shows the reminder's
 * title and text, and its goods button opens the goods sheet of the live named by the route's
 * content or the reminder's link (live1: g1, g2, g3).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is kept in a field because the reminder test adds its page to server.store.
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        Jobs.repointAppStatics();
    }

    /**
     * Loads the class named by the intent's component, then runs it through create, start and
     * resume with that same intent. This lets the test follow intents built by the app's own
     * routing.
     */
    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private void goodsSheetListsTheLivesGoods(Activity live) throws Exception {
        // The id is looked up by name at run time, through getIdentifier in the activity's own
        // package, instead of through a compiled R constant.
        live.findViewById(live.getResources().getIdentifier("live_goods", "id", live.getPackageName())).performClick();
        Activity sheet = open(shadowOf(app).getNextStartedActivity());
        final ListView goods = (ListView) sheet.findViewById(R.id.lv_goods);
        // The adapter stays null until the goods request has answered. The wait therefore checks
        // for null first and only then checks for live1's three items.
        waitFor("the live's goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3);
        assertEquals("纯棉短袖T恤", ((LiveGoodsData.LiveGoodsItem) goods.getAdapter().getItem(0)).getTitle());
        assertEquals("直播商品", ((TextView) sheet.findViewById(R.id.list_title)).getText().toString());
    }

    @Test
    public void route79OpensTheLiveOfItsContent() throws Exception {
        // Controller.createIntent turns the route URL into the intent, so the test goes through
        // the same type=79 dispatch a link would use.
        goodsSheetListsTheLivesGoods(open(Controller.createIntent("qimi://pelvolin?type=79&content=live1")));
    }

    @Test
    public void theReminderAPageSetsOpensTheLive() throws Exception {
        long at = System.currentTimeMillis() / 1000 + 600;
        // not_link carries the same route 79 URL, so tapping the reminder has to lead to live1.
        String reminder = "{\"not_title\":\"直播开始啦\",\"not_content\":\"夏日穿搭直播\","
                + "\"not_link\":\"qimi://pelvolin?type=79&content=live1\",\"not_date\":\"" + at + "\"}";
        RnwebApi.addPage(server.store, "/h5/live", "直播", "<html><head><title>直播</title></head><body>"
                + "<script>webviewClickListener.addLocalNotification('" + reminder + "');</script></body></html>");
        // Registers the page so that the address opened below serves this HTML.
        RnwebApi.registerPage(server, server.store, "/h5/live");

        // the page, opened by its address (route 1), runs its script on the page's bridge object
        Activity page = open(Controller.createIntentForUri("https://m.shop.example/h5/live"));
        WebView web = (WebView) page.findViewById(AppResources.id.webview_body);
        waitFor("the page to load", () -> shadowOf(web).getLastLoadedUrl() != null);
        String html;
        // Robolectric's WebView runs no script. The test therefore fetches the loaded page itself
        // and carries out the script's call by hand.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the single-quoted argument of the call. Because of [^']*, the reminder JSON
        // must contain no single quote.
        Matcher call = Pattern.compile("webviewClickListener\\.addLocalNotification\\('([^']*)'\\)").matcher(html);
        assertTrue(call.find());
        Object bridge = shadowOf(web).getJavascriptInterface("webviewClickListener");
        Method add = bridge.getClass().getMethod("addLocalNotification", String.class);
        // Fails the test if the bridge method lacks @JavascriptInterface, because a real page
        // could not call the method without it.
        assertTrue(add.isAnnotationPresent(android.webkit.JavascriptInterface.class));
        add.invoke(bridge, call.group(1));

        // the alarm goes off at the page's time and shows the reminder; its tap opens the live
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(at * 1000, alarm.triggerAtTime);
        // Fires the alarm's PendingIntent. Idling the main looper then delivers the alarm and lets
        // the notification be posted.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Takes the newest notification, so that earlier notifications in the list cannot be
        // mistaken for the reminder.
        Notification reminderShown = shown.get(shown.size() - 1);
        assertEquals("直播开始啦", reminderShown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification starts the live screen. open() below builds it from the intent
        // that was recorded.
        reminderShown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Activity live = open(shadowOf(app).getNextStartedActivity());
        assertEquals("直播开始啦", ((TextView) live.findViewById(R.id.jp_title_text)).getText().toString());
        assertEquals("夏日穿搭直播", ((TextView) live.findViewById(
                live.getResources().getIdentifier("live_info", "id", live.getPackageName()))).getText().toString());
        // The live screen opened this way must reach the same goods as route 79, which proves the
        // live id came from not_link.
        goodsSheetListsTheLivesGoods(live);
    }
}
