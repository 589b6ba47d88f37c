/*
 * Opens the share panel with the intent built by intent(), varying the sharePlatforms codes. Each
 * test registers a ShareResults collector on the ShareManager bus and unregisters it afterwards,
 * so it sees only its own reports. When the list holds a single code, the tests expect the panel
 * to act on it at once, without a tap. A cancelled answer shows the "取消分享" toast and posts one
 * bundle with share_extra -1 and the intent's share action, and the panel finishes. ShownToast
 * reads the toast, and clip() reads the clipboard.
 */
package com.pelvolin.ui.share.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pelvolin.ui.R;
import com.pelvolin.ui.share.ShareResults;
import com.pelvolin.ui.share.ShownToast;
import com.pelvolin.ui.webview.manager.ShareManager;
import com.pelvolin.ui.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import stubserver.ApiServer;

/**
 * The share panel as route 56 (JPShareManager.startShareActivity) opens it: the platforms of the
 * intent, the link copied, and shares handed to QQ and WeChat, whose answers (the stand-ins answer
 * "cancelled") come back through the listener or the WeChat entry activity and are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class JPShareActivityTest {

    /**
     * Collects every bundle posted to the share bus while the test runs.
     */
    private ShareResults results;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        results = new ShareResults();
        ShareManager.getInstance().register(results);
    }

    @After
    public void tearDown() {
        // Unregisters so that later tests do not keep feeding this collector.
        ShareManager.getInstance().unRegister(results);
    }

    /**
     * Builds the panel's intent with a link, title, text, picture and share action; a null
     * platforms string leaves that extra out.
     */
    private static Intent intent(String platforms) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPShareActivity.class);
        intent.putExtra("url", "https://m.shop.example/h5/activity");
        intent.putExtra("title", "活动");
        intent.putExtra("content", "好物");
        intent.putExtra("img", "https://s2.cdn.example/a.png");
        intent.putExtra("shareAction", "web_share");
        if (platforms != null) {
            intent.putExtra("sharePlatforms", platforms);
        }
        return intent;
    }

    /**
     * Returns null, not an empty string, when nothing was ever copied.
     */
    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void panelListsGivenPlatformsAndCopiesTheLink() {
        // Five platform codes; the grid lists only those it can show.
        JPShareActivity activity = Robolectric.buildActivity(JPShareActivity.class, intent("[1,2,3,6,8]")).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.jp_share_gird);
        ListAdapter adapter = grid.getAdapter();
        assertEquals("8 has no name or icon and is left out", 4, adapter.getCount());
        assertEquals("复制链接", ((Map) adapter.getItem(3)).get("ItemText"));

        // Position 3 is the copy-link cell, code 6, the fourth shown code after 1, 2 and 3.
        grid.performItemClick(null, 3, 3);
        assertEquals("https://m.shop.example/h5/activity", clip());
        // The panel closes after copying.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyWithoutLinkOnlyWarns() {
        Intent intent = intent("[6]");
        // Only the copy-link code, with no link, so the panel acts at once but has nothing to
        // copy.
        intent.removeExtra("url");
        JPShareActivity activity = Robolectric.buildActivity(JPShareActivity.class, intent).setup().get();
        assertNull(clip());
        assertEquals(activity.getString(R.string.copy_url_empty), ShownToast.text());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void layerInfoWithoutRatioShowsTheLayerImage() {
        Intent intent = intent("[1,2,6]");
        intent.putExtra("share_is_layer", "1");
        intent.putExtra("share_layer_info", "{\"img_url\":\"https://s2.cdn.example/l.png\",\"title\":\"领券\",\"desc\":\"分享得券\"}");
        JPShareActivity activity = Robolectric.buildActivity(JPShareActivity.class, intent).setup().get();
        // With no ratio in the layer info, the layer image is still given a positive width.
        assertTrue(activity.findViewById(R.id.jp_share_layer_img).getLayoutParams().width > 0);
    }

    @Test
    public void qqShareIsReportedCancelledAndClosesThePanel() {
        // Only QQ, so the share is sent on opening; the answer arrives on the main looper, which
        // the test then drains.
        JPShareActivity activity = Robolectric.buildActivity(JPShareActivity.class, intent("[3]")).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("取消分享", ShownToast.text());
        assertEquals(1, results.bundles.size());
        // The cancelled answer is reported once, with share_extra -1 and the intent's share
        // action.
        assertEquals(-1, results.bundles.get(0).getInt("share_extra"));
        assertEquals("web_share", results.bundles.get(0).getString("share_action"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatShareWithoutWeChatOnlyWarns() {
        // No WeChat package is installed, so the panel only warns and reports nothing.
        Robolectric.buildActivity(JPShareActivity.class, intent("[1]")).setup();
        assertEquals("分享失败，请安装微信！", ShownToast.text());
        assertTrue(results.bundles.isEmpty());
    }

    @Test
    public void weChatAnswerComesBackThroughTheEntryActivity() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adding the WeChat package makes the app find WeChat installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        Robolectric.buildActivity(JPShareActivity.class, intent("[1]")).setup();
        // the share picture loads in the background first (Glide), then the request goes out
        Intent answer = null;
        // Polls for up to 10 s, draining the main looper, until some started activity targets
        // WXEntryActivity.
        for (long end = System.currentTimeMillis() + 10000; answer == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Other started activities are skipped so that only the answer intent to
            // WXEntryActivity is kept.
            while (answer != null && !WXEntryActivity.class.getName().equals(answer.getComponent().getClassName())) {
                answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Sleeps briefly so the background work can finish before the next check.
            Thread.sleep(50);
        }
        assertNotNull("WeChat answered through WXEntryActivity", answer);

        // Starting the entry activity with the answer intent delivers the cancelled answer, which
        // it then reports and closes on.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals("取消分享", ShownToast.text());
        assertEquals(-1, results.bundles.get(0).getInt("share_extra"));
        assertEquals("web_share", results.bundles.get(0).getString("share_action"));
        assertTrue(entry.isFinishing());
    }
}
