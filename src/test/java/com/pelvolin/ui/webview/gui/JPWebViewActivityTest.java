package com.pelvolin.ui.webview.gui;

import static com.base.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.res.AppResources;
import com.pelvolin.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    private static final String PAGE = "https://m.shop.example/h5/activity";

    private static String link(String html, String id) {
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(id + " link on the page", m.find());
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    public void routedPageLoadsShowsItsTitleAndRoutesItsLinks() throws Exception {
        ApiServer.start();
        Intent intent = Controller.createIntentForUri(PAGE);
        assertEquals(JPWebViewActivity.class.getName(), intent.getComponent().getClassName());
        JPWebViewActivity screen = Robolectric.buildActivity(JPWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(AppResources.id.webview_body);
        ShadowWebView shadow = shadowOf(web);
        waitFor("the page to load", () -> shadow.getLastLoadedUrl() != null);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(PAGE));

        String html;
        try (InputStream in = new URL(shadow.getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        shadow.getWebChromeClient().onReceivedTitle(web, title.group(1));
        assertEquals("活动", ((TextView) screen.findViewById(R.id.jp_title_text)).getText().toString());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link(html, "route"));
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity", goods.getComponent().getClassName());
        assertEquals("8003506", goods.getStringExtra("goods_id"));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link(html, "home"));
        assertTrue(screen.isFinishing());
    }
}
