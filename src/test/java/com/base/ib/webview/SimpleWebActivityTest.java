/*
 * Opens SimpleWebActivity on a url and reads what its web view was asked to do through
 * Robolectric's ShadowWebView: the final url, the extra headers and the cookies set for the page.
 * The shadow fetches no page and calls no client on its own, so the tests stand in for the
 * browser. They fetch the page over HTTP or call the WebViewClient and WebChromeClient callbacks
 * in the order a real load would. The screen's title view and ContentLayout layer then show how
 * the activity reacted.
 */
package com.base.ib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.Jobs;
import com.base.ib.view.ContentLayout;
import com.base.ib.webview.gui.SimpleWebActivity;
import com.pelvolin.res.AppResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;
import stubserver.BaseApi;

/**
 * A web page in SimpleWebActivity: its url's ${name} values are filled from the request
 * parameters, WebFragment gives the page the app's cookies and headers and loads it; the page
 * (served by this machine) names its title, which the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // Every test runs signed in as user 1001, which is what the uid header and cookie checks
        // look for.
        Jobs.signIn("1001");
    }

    /**
     * Starts the activity with the given url extra and runs it through create, start and resume.
     */
    private static SimpleWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity.class);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
    }

    @Test
    public void pageIsLoadedWithTheAppsIdentityAndShowsItsTitle() throws Exception {
        SimpleWebActivity screen = open("https://m.shop.example" + BaseApi.HELP_PAGE + "?from=${jpPlatform}");
        WebView web = (WebView) screen.findViewById(AppResources.id.webview_body);
        ShadowWebView shadow = shadowOf(web);
        // Loading happens after setup, so the test waits until the shadow has recorded a url.
        Jobs.waitFor("the page asked for", () -> shadow.getLastLoadedUrl() != null);
        String url = shadow.getLastLoadedUrl();
        // The ${jpPlatform} placeholder became "android", and login_state=1 was appended for the
        // signed-in user.
        assertEquals("https://m.shop.example/base/help?from=android&login_state=1", url);
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals("1001", headers.get("X-App-uid"));
        // The cookie store must hold uid=1001 for this url before the page loads, or the page
        // would not know the user.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("uid=1001"));

        // what the web view does with the url: fetch the page, then report its title
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            // The same extra headers the web view was given are sent, so the server sees the
            // request as the app's page would.
            page.setRequestProperty(h.getKey(), h.getValue());
        }
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Without DOTALL the title must sit on one line. The greedy group runs to the last
        // </title> on that line.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        // The page's html is the failure message, so a missing title shows what was served
        // instead.
        assertTrue(html, title.find());
        // The title is fed to the activity's chrome client by hand, since the shadow never reports
        // one.
        shadow.getWebChromeClient().onReceivedTitle(web, title.group(1));
        assertEquals("帮助中心", ((TextView) screen.findViewById(AppResources.id.webview_title)).getText().toString());

        // An empty url is not loaded. The activity shows the error toast instead.
        open("");
        Jobs.waitFor("the empty address refused", () -> "加载错误，请退出后重试！".equals(Jobs.lastToast()));
    }

    @Test
    public void anotherSitesPageGetsNoCookiesOfTheUser() throws Exception {
        SimpleWebActivity screen = open("https://www.othershop.test/news");
        ShadowWebView shadow = shadowOf((WebView) screen.findViewById(AppResources.id.webview_body));
        Jobs.waitFor("the page asked for", () -> shadow.getLastLoadedUrl() != null);
        String cookies = CookieManager.getInstance().getCookie(shadow.getLastLoadedUrl());
        // Cookies may be null for a host with none set. The assertion passes for null and for any
        // cookie string without the user's uid.
        assertFalse(cookies, cookies != null && cookies.contains("uid=1001"));
    }

    @Test
    public void backFromALinkThatFailedShowsTheEarlierPageAndItsTitle() throws Exception {
        String help = "https://m.shop.example" + BaseApi.HELP_PAGE;
        SimpleWebActivity screen = open(help);
        WebView web = (WebView) screen.findViewById(AppResources.id.webview_body);
        ShadowWebView shadow = shadowOf(web);
        Jobs.waitFor("the page asked for", () -> shadow.getLastLoadedUrl() != null);
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        TextView title = (TextView) screen.findViewById(AppResources.id.webview_title);
        ContentLayout layers = (ContentLayout) screen.findViewById(AppResources.id.content_layout);
        // The help page goes into the shadow's history first. Once the failing link is pushed too,
        // back has an earlier entry to return to.
        shadow.pushEntryToHistory(help);
        chrome.onProgressChanged(web, 100);
        chrome.onReceivedTitle(web, "帮助中心");

        // a link to a page that cannot be had
        String gone = "https://m.shop.example/base/gone";
        // The callbacks follow a real failing navigation in order: the link is offered to the
        // client, loading starts, the host lookup fails, progress reaches 100 and a title arrives.
        client.shouldOverrideUrlLoading(web, gone);
        shadow.pushEntryToHistory(gone);
        client.onPageStarted(web, gone, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", gone);
        chrome.onProgressChanged(web, 100);
        chrome.onReceivedTitle(web, "gone");
        // The error title wins even though the page's own title "gone" came after the error.
        assertEquals("加载失败", title.getText().toString());
        assertEquals(ContentLayout.LAYER_NETWORK_ERROR, layers.getCurrentLayer());

        // back: the earlier page loads again and is shown with its title
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // The reload of the help page is replayed. The error state must be cleared by this new
        // load, or the title and layer would stay on the failure.
        client.onPageStarted(web, help, null);
        chrome.onProgressChanged(web, 100);
        chrome.onReceivedTitle(web, "帮助中心");
        assertEquals("帮助中心", title.getText().toString());
        assertEquals(ContentLayout.LAYER_CONTENT, layers.getCurrentLayer());
    }

    @Test
    public void aPagesConfirmGetsTheUsersCancel() throws Exception {
        SimpleWebActivity screen = open("https://m.shop.example" + BaseApi.HELP_PAGE);
        WebView web = (WebView) screen.findViewById(AppResources.id.webview_body);
        // A one-element array lets the anonymous receiver record the page's answer, which stays
        // null until something completes the result.
        final Boolean[] answer = new Boolean[1];
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = r.getResult();
            }
        });
        // The confirm is raised as the page would raise it, with the message to show and the
        // JsResult to settle.
        shadowOf(web).getWebChromeClient().onJsConfirm(web, web.getUrl(), "删除这个地址？", result);
        // the page waits for the user's answer
        assertNull(answer[0]);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("删除这个地址？", shadowOf(dialog).getMessage().toString());
        // Pressing the negative button is the user's cancel.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Work the click posts to the main looper runs before the result is checked.
        ShadowLooper.idleMainLooper();
        // the page is told no
        assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
        // With the shadowed JsResult the cancel is read through wasCancelled, and the receiver is
        // not reached.
        assertNull(answer[0]);
    }
}
