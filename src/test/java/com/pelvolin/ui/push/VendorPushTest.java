package com.pelvolin.ui.push;

import static com.base.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.message.GTTransmitMessage;
import com.pelvolin.ui.push.receiver.HuaweiPushReceiver;
import com.pelvolin.ui.push.receiver.JPGetuiIntentService;
import com.pelvolin.ui.push.receiver.PushNotifyReceiver;
import com.pelvolin.ui.push.receiver.XMPushMessageReceiver;
import com.pelvolin.ui.push.ui.PushTranslateActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/**
 * The makers' push channels: a tapped maker notification (vivo, Oppo, Huawei open
 * PushTranslateActivity by its push:// link), a clicked Xiaomi notification and a Getui
 * pass-through each open the screen their link names; a Huawei pass-through becomes the app's
 * own notification whose tap opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        com.base.Jobs.repointAppStatics();
    }

    /**
     * Consumes the next recorded activity start and returns its class name, or null if there is
     * none yet, so it can be polled.
     */
    private String nextScreen() {
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void makerTapsOpenTheNamedScreen() throws Exception {
        String link = URLEncoder.encode("qimi://shop.example?type=22&content=501", "UTF-8");
        PushTranslateActivity translate = Robolectric.buildActivity(PushTranslateActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://push.shop.example/notification?source=vivopush&pushid=7&action=" + link))).create().get();
        // The translating screen finishes itself once it has forwarded the link.
        assertTrue(translate.isFinishing());
        assertEquals("com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity", nextScreen());

        // Xiaomi: the SDK's click broadcast to the receiver the manifest names
        MiPushMessage clicked = new MiPushMessage("Search", "Find it", "{\"push\":\" qimi://shop.example?type=58 \",\"pushid\":\"8\"}");
        // Addressed by class name with the extras the click carries. The push value is padded with
        // spaces, yet type=58 still reaches JPSearchActivity.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setClassName(app, XMPushMessageReceiver.class.getName())
                .putExtra("mipush_type", "clicked").putExtra("mipush_message", clicked));
        // Runs the queued broadcast delivery on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("com.pelvolin.ui.search.gui.JPSearchActivity", nextScreen());

        // Getui: a pass-through handed to the intent service (action 10001)
        GTTransmitMessage transmit = new GTTransmitMessage();
        transmit.setTaskId("t1");
        transmit.setMessageId("m1");
        // The payload is the JSON as UTF-8 bytes, as the transmit message holds it.
        transmit.setPayload("{\"push\":\"qimi://shop.example?type=17\",\"pushid\":\"9\"}".getBytes("UTF-8"));
        // Action 10001 with the transmit_msg extra is the pass-through case the service handles.
        Robolectric.buildService(JPGetuiIntentService.class, new Intent(app, JPGetuiIntentService.class)
                .putExtra("action", 10001).putExtra("transmit_msg", transmit)).create().startCommand(0, 1);
        // One-element array because the lambda may only capture effectively final locals. The
        // condition both polls and keeps the name, since nextScreen consumes the start it sees.
        final String[] screen = new String[1];
        waitFor("Getui screen", () -> (screen[0] = nextScreen()) != null);
        assertEquals("com.pelvolin.ui.score.ui.JPPointsMallActivity", screen[0]);
    }

    @Test
    public void huaweiMessageBecomesNotificationWhoseTapOpensIt() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A JSON message with title, content and a push link, sent as UTF-8 bytes.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_PUSH_MESSAGE).setClassName(app, HuaweiPushReceiver.class.getName())
                .putExtra(PushReceiver.EXTRA_MESSAGE, "{\"title\":\"Group buy\",\"content\":\"Two left\",\"push\":\"qimi://shop.example?type=22&content=77\"}".getBytes("UTF-8")));
        // Advances the main looper clock by 10 ms and runs what is due before the second message.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // a message that is no JSON still shows a notification, opening the home tabs
        app.sendBroadcast(new Intent(PushReceiver.ACTION_PUSH_MESSAGE).setClassName(app, HuaweiPushReceiver.class.getName())
                .putExtra(PushReceiver.EXTRA_MESSAGE, "not json".getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of posted notifications is not relied on; the JSON one is picked by its title.
        Notification first = shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("Group buy") ? shown.get(0) : shown.get(1);
        Notification other = first == shown.get(0) ? shown.get(1) : shown.get(0);
        assertEquals("Two left", String.valueOf(first.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The non-JSON message gets a fixed default text.
        assertEquals("你有一条新消息！", String.valueOf(other.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Replaying the JSON notification's tap opens the screen of type=22.
        new PushNotifyReceiver().onReceive(app, shadowOf(first.contentIntent).getSavedIntent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity", opened.getComponent().getClassName());
        // The non-JSON notification's tap falls back to NewMainActivity.
        new PushNotifyReceiver().onReceive(app, shadowOf(other.contentIntent).getSavedIntent());
        assertEquals("com.pelvolin.ui.goodslist.gui.main.NewMainActivity", nextScreen());
    }
}
