/*
 * Opens JPWebViewActivity through Controller.createIntentForUri and drives its WebView through the
 * Robolectric shadow. The shadow only records the URLs it is asked to load, so a test fetches the
 * page's HTML itself, passes the title and links to the shadow's chrome and view clients, and
 * calls the "webviewClickListener" object directly. openPage() builds the screen and waits until a
 * URL has been loaded; most tests start from it. The last test writes a local index.html so that
 * route 68 has a page to show.
 */
package com.pelvolin.ui.webview.gui;

import static com.base.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.res.AppResources;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.gui.PayPasswordDialogActivity;
import com.pelvolin.ui.webview.manager.JPJsObject;
import com.pelvolin.ui.start.manager.HotZipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/**
 * A web address opened through the program's router (route 1, JPWebViewActivity with base-ib's
 * WebFragment): the page is loaded from the server on this machine, its title is shown, its app
 * link opens the goods screen through the route table and its "home" link closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class JPWebViewActivityTest {

    /**
     * The shop page each test opens; loaded URLs are compared with startsWith, so parameters added
     * to the end still match.
     */
    private static final String PAGE = "https://m.shop.example/h5/activity";

    /**
     * Finds the href of the anchor whose id attribute comes directly before it, and turns "&amp;"
     * back into "&" so the URL is the one a browser would hand on; the assert fails the test if
     * the page has no such anchor.
     */
    private static String link(String html, String id) {
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(id + " link on the page", m.find());
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    public void routedPageLoadsShowsItsTitleAndRoutesItsLinks() throws Exception {
        ApiServer.start();
        // Routing alone must pick the screen class, before the screen is built from that same
        // intent.
        Intent intent = Controller.createIntentForUri(PAGE);
        assertEquals(JPWebViewActivity.class.getName(), intent.getComponent().getClassName());
        JPWebViewActivity screen = Robolectric.buildActivity(JPWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(AppResources.id.webview_body);
        ShadowWebView shadow = shadowOf(web);
        // The test does not read the loaded URL until one has been recorded.
        waitFor("the page to load", () -> shadow.getLastLoadedUrl() != null);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(PAGE));

        String html;
        // The shadow web view loads nothing, so the test reads the loaded address itself to get
        // the page's HTML.
        try (InputStream in = new URL(shadow.getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        // Passes the title to the chrome client the way the platform does after a load; the title
        // bar must then show it.
        shadow.getWebChromeClient().onReceivedTitle(web, title.group(1));
        assertEquals("活动", ((TextView) screen.findViewById(R.id.jp_title_text)).getText().toString());

        // The "route" link must start the goods screen with the goods id taken from the link.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link(html, "route"));
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", goods.getComponent().getClassName());
        assertEquals("8003506", goods.getStringExtra("goods_id"));

        // The "home" link closes the screen instead of loading anything.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link(html, "home"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Starts the server, builds the screen for PAGE and returns only once some URL is loaded, so
     * callers can read the shadow's last URL.
     */
    private static JPWebViewActivity openPage() throws Exception {
        ApiServer.start();
        JPWebViewActivity screen = Robolectric.buildActivity(JPWebViewActivity.class,
                Controller.createIntentForUri(PAGE)).setup().get();
        ShadowWebView shadow = shadowOf((WebView) screen.findViewById(AppResources.id.webview_body));
        waitFor("the page to load", () -> shadow.getLastLoadedUrl() != null);
        return screen;
    }

    /** A link of the page to a file on the phone is not opened, as the platform would not. */
    @Test
    public void fileLinkOfARemotePageIsNotLoaded() throws Exception {
        WebView web = (WebView) openPage().findViewById(AppResources.id.webview_body);
        ShadowWebView shadow = shadowOf(web);
        // True means the client takes over the link; the last URL still starting with PAGE shows
        // that the file was not loaded.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "file:///sdcard/Download/index.html"));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(PAGE));
    }

    /** The page's wallet password call opens the password dialog only while the page shown is the shop's own. */
    @Test
    public void passwordCallOfThePageIsTakenFromTheShopsPagesOnly() throws Exception {
        WebView web = (WebView) openPage().findViewById(AppResources.id.webview_body);
        ShadowWebView shadow = shadowOf(web);
        // The object the screen registered under the name the page's script uses; the test calls
        // its methods as the script would.
        JPJsObject bridge = (JPJsObject) shadow.getJavascriptInterface("webviewClickListener");
        // Drops the starts made during setup, so the checks below see only what the password call
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // a page outside the shop, reached by a link
        shadow.getWebViewClient().onPageStarted(web, "https://h5.m.taobao.com/awp/core/detail.htm?id=1", null);
        // While a page of another host is the current page, the call must start nothing.
        bridge.appJpPursePwdView("1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Back on the shop page, the same call must open the password dialog.
        shadow.getWebViewClient().onPageStarted(web, PAGE, null);
        bridge.appJpPursePwdView("1");
        assertEquals(PayPasswordDialogActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page sets a reminder for id 12 while one for id 112 is set: 12 is set too, not taken for 112. */
    @Test
    public void reminderOfThePageIsSetForAnIdInsideALongerOne() throws Exception {
        WebView web = (WebView) openPage().findViewById(AppResources.id.webview_body);
        JPJsObject bridge = (JPJsObject) shadowOf(web).getJavascriptInterface("webviewClickListener");
        // One hour from now, in seconds since the epoch, so the reminder lies in the future.
        long start = System.currentTimeMillis() / 1000 + 3600;
        bridge.appCommonJs("remindNotification", "{\"type\":3,\"remind_type\":2,\"id\":\"112\",\"start_time\":" + start + "}");
        bridge.appCommonJs("remindNotification", "{\"type\":3,\"remind_type\":2,\"id\":\"12\",\"start_time\":" + start + "}");
        // Ids come back in the order they were set, each followed by a comma; "12" appearing shows
        // it was not taken as already present inside "112".
        assertEquals("112,12,", bridge.appCommonJs("getRemindIds", "{\"type\":3}"));
    }

    /**
     * Route 68 shows one transparent page at a time: a second launch while it shows closes itself,
     * and that closing leaves the first page's mark, so a third launch closes too.
     */
    @Test
    public void transparentPageStaysSingleAfterARejectedSecondLaunch() throws Exception {
        ApiServer.start();
        // Writes a minimal index.html into the download folder of key "guide", version "1", which
        // are the key and ver named in the route content below.
        File index = new File(HotZipManager.getDownloadDir("guide", "1"), "index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "<html><body></body></html>".getBytes(StandardCharsets.UTF_8));
        String content = "{\"key\":\"guide\",\"ver\":\"1\",\"start\":\"0\",\"end\":\"4102444800\",\"count\":\"9\"}";
        // The JSON content is URL-encoded into the type 68 link, so its braces and quotes survive
        // as one query value.
        Intent intent = Controller.createIntentForUri("qimi://pelvolin?type=68&content=" + URLEncoder.encode(content, "UTF-8"));
        assertEquals(JPWebViewActivity.class.getName(), intent.getComponent().getClassName());

        // The first launch goes through full setup and stays open.
        assertFalse(Robolectric.buildActivity(JPWebViewActivity.class, intent).setup().get().isFinishing());
        // The second launch is only created; it must already be finishing after onCreate.
        ActivityController<JPWebViewActivity> second = Robolectric.buildActivity(JPWebViewActivity.class, intent).create();
        assertTrue(second.get().isFinishing());
        // Destroying the rejected page must not clear the first page's mark; the third launch
        // checks this.
        second.destroy();
        assertTrue(Robolectric.buildActivity(JPWebViewActivity.class, intent).create().get().isFinishing());
    }
}
