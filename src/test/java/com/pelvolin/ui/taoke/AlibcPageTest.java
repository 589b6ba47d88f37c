package com.pelvolin.ui.taoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.base.http.AppEngine;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.taoke.gui.AlibcPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Alibaba page (AlibcPageActivity, "pageType" as its callers pass it): the Taobao cart is
 * handed to the Baichuan SDK (here its stand-in, which opens nothing) and the screen closes; a
 * page type the screen does not know is refused with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class AlibcPageTest {

    @Before
    public void setUp() throws Exception {
        Toasts.forget();
    }

    @Test
    public void alibabaPageRefusesAnUnknownPageType() throws Exception {
        Intent intent = new Intent(AppEngine.getApplication(), AlibcPageActivity.class);
        intent.putExtra("pageType", "7");
        intent.putExtra("title", "淘宝");
        Activity page = Robolectric.buildActivity(AlibcPageActivity.class, intent).setup().get();
        assertEquals("暂不支持打开类型7", Toasts.shown());
        assertTrue(page.isFinishing());

        // the cart page (type 0) is handed to the SDK, and the screen closes
        Intent cart = new Intent(AppEngine.getApplication(), AlibcPageActivity.class);
        cart.putExtra("pageType", "0");
        Activity cartPage = Robolectric.buildActivity(AlibcPageActivity.class, cart).setup().get();
        assertTrue(cartPage.isFinishing());
    }
}
