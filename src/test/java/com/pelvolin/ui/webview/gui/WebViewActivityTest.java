/*
 * Opens WebViewActivity directly with a "url" extra and type "1", and plays the platform's part by
 * hand. fetch() reads the page from ApiServer, link() picks out its anchors for
 * shouldOverrideUrlLoading, and runScript() replays the page's calls to the "webviewClickListener"
 * object through reflection. The tests then check the started intents, the fragment's share data,
 * the toast and the dialog. setUp starts the server before each test so that both fetch() and the
 * screen's own load can reach it.
 */
package com.pelvolin.ui.webview.gui;

import static com.base.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.share.ShownToast;
import com.pelvolin.ui.webview.manager.JavascriptInterface;
import com.pelvolin.ui.webview.manager.WebViewFragmentPresenter;
import com.pelvolin.ui.webview.view.NewWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/**
 * The web view screen as routes 1/35/66 open it (WebViewActivity with its WebViewFragment): the
 * page is loaded from the server on this machine, and what the page does is handed to the app as
 * the platform web view hands it: its links through the web view client (the "http://go_..."
 * bridge links) and its script calls through the "webviewClickListener" object.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The shop page each test opens, unless a test needs a page of another site.
     */
    private static final String PAGE = "https://m.shop.example/h5/activity";

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
    }

    /** The page as the server serves it (through the proxy that ApiServer set). */
    private static String fetch(String url) throws Exception {
        // Reads the whole body into memory and decodes it as UTF-8; an error status makes
        // getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Returns the href exactly as written in the HTML, with no entity decoding; the bridge links
     * are passed to the client in that form.
     */
    private static String link(String html, String id) {
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(id + " link on the page", m.find());
        return m.group(1);
    }

    /** Runs each "webviewClickListener.name('a',...)" call of the page's script on the JS object. */
    private static void runScript(String html, Object jsObject) throws Exception {
        // Group 1 is the method name and group 2 the text between the parentheses, up to the first
        // closing parenthesis.
        Matcher call = Pattern.compile("webviewClickListener\\.(\\w+)\\(([^)]*)\\)").matcher(html);
        while (call.find()) {
            List<String> args = new ArrayList<>();
            // Only single-quoted strings count as arguments; for example,
            // "webviewClickListener.f('a','b')" gives name f with the arguments a and b.
            Matcher arg = Pattern.compile("'([^']*)'").matcher(call.group(2));
            while (arg.find()) {
                args.add(arg.group(1));
            }
            // Only public methods that carry the platform's JavascriptInterface annotation are
            // called, as the web view exposes only those; a call with no matching name and
            // argument count is skipped.
            for (Method m : jsObject.getClass().getMethods()) {
                if (m.getName().equals(call.group(1)) && m.getParameterTypes().length == args.size()
                        && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    // Every argument is a String, so a matched method needs String parameters for
                    // invoke to succeed.
                    m.invoke(jsObject, args.toArray());
                }
            }
        }
    }

    /**
     * Builds the screen through full setup; the tests that read the last loaded URL still wait for
     * it.
     */
    private static WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", "1");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageLoadsAndItsBridgeLinksOpenShareAndGoods() throws Exception {
        WebViewActivity activity = open(PAGE);
        final NewWebView web = (NewWebView) activity.findViewById(R.id.webview_body);
        final ShadowWebView shadow = shadowOf((WebView) web);
        waitFor("the page to load", () -> shadow.getLastLoadedUrl() != null);
        assertTrue(shadow.getLastLoadedUrl().startsWith(PAGE));

        String html = fetch(PAGE);
        // The client takes over the "share" bridge link and starts the share screen with the
        // page's url, title and image.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link(html, "share")));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.share.gui.JPShareActivity", share.getComponent().getClassName());
        assertEquals(PAGE, share.getStringExtra("url"));
        assertEquals("活动", share.getStringExtra("title"));
        assertEquals("https://s2.cdn.example/a.png", share.getStringExtra("img"));

        // The "goods" link must start some activity on the application; its class is not checked
        // here.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link(html, "goods")));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A plain page link stays in the web view.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.shop.example/h5/other"));
    }

    @Test
    public void pageScriptSetsWhatTheShareButtonShares() throws Exception {
        WebViewActivity activity = open(PAGE);
        NewWebView web = (NewWebView) activity.findViewById(R.id.webview_body);
        // Replays the page's script against the live JS object without anything running in the web
        // view.
        runScript(fetch(PAGE), shadowOf((WebView) web).getJavascriptInterface("webviewClickListener"));
        // The share data is kept by the fragment in fragment_container, which the test casts to
        // the presenter type.
        WebViewFragmentPresenter fragment = (WebViewFragmentPresenter) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertEquals("活动", fragment.getWebJsShareBean().getShare_text());
        assertEquals("好物", fragment.getWebJsShareBean().getShare_content());
        assertEquals(PAGE, fragment.getWebJsShareBean().getShare_url());
    }

    /** The page's script opens an app link only while the page shown is the shop's own. */
    @Test
    public void bridgeOpensAppLinksOfTheShopsPagesOnly() throws Exception {
        WebViewActivity activity = open(PAGE);
        NewWebView web = (NewWebView) activity.findViewById(R.id.webview_body);
        ShadowWebView shadow = shadowOf((WebView) web);
        JavascriptInterface bridge = (JavascriptInterface) shadow.getJavascriptInterface("webviewClickListener");
        String goods = "qimi://pelvolin?type=37&content=%7B%22goods_id%22%3A%228003506%22%7D";
        // Drops earlier starts, so the checks below see only what swithToNativeIntent starts; the
        // link is a type 37 route with URL-encoded JSON content.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // a page outside the shop, reached by a link
        shadow.getWebViewClient().onPageStarted(web, "https://h5.m.taobao.com/awp/core/detail.htm?id=1", null);
        // While a page of another host is current, the app link must be ignored.
        bridge.swithToNativeIntent(goods);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadow.getWebViewClient().onPageStarted(web, PAGE, null);
        // On the shop's page, the same link must start an activity.
        bridge.swithToNativeIntent(goods);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A link of the shop's page to a file on the phone is not opened, as the platform would not. */
    @Test
    public void fileLinkOfARemotePageIsNotLoaded() throws Exception {
        WebViewActivity activity = open(PAGE);
        NewWebView web = (NewWebView) activity.findViewById(R.id.webview_body);
        final ShadowWebView shadow = shadowOf((WebView) web);
        // Waits first, so the check below compares against the page that was actually loaded.
        waitFor("the page to load", () -> shadow.getLastLoadedUrl() != null);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "file:///sdcard/Download/index.html"));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(PAGE));
    }

    @Test
    public void goodsLinkWithoutIdIsRefused() throws Exception {
        WebViewActivity activity = open(PAGE);
        NewWebView web = (NewWebView) activity.findViewById(R.id.webview_body);
        // A goods bridge link with an empty id is still taken over, but it only shows the error
        // toast.
        assertTrue(shadowOf((WebView) web).getWebViewClient().shouldOverrideUrlLoading(web, "http://go_product_detail/goods_id="));
        assertEquals("服务器数据错误", ShownToast.text());
    }

    @Test
    public void anInvalidCertificateOfTheShopsAddressIsCancelledOnAnotherSitesPage() throws Exception {
        // Opens a page of another site, so the certificate error below arrives while that page is
        // the current one.
        WebViewActivity activity = open("https://h5.m.taobao.com/awp/core/detail.htm?id=1");
        NewWebView web = (NewWebView) activity.findViewById(R.id.webview_body);
        ShadowWebView shadow = shadowOf((WebView) web);
        waitFor("the page to load", () -> shadow.getLastLoadedUrl() != null);
        final boolean[] cancelled = new boolean[1];
        // Records whether the client cancels the request.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // An untrusted certificate for the shop's host, raised by a script request made from the
        // other site's page.
        shadow.getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("m.shop.example", "unknown", new Date(), new Date()), "https://m.shop.example/js/app.js"));
        assertTrue(cancelled[0]);
        // No dialog asks the user; the error is cancelled without a prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
