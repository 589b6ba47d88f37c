/*
 * Builds a route-72 intent through Controller.createIntent with URL-encoded JSON content, then
 * opens whichever activity that intent names. The test expects the pager to hold the listed
 * pictures and to start on the given index.
 */
package com.pelvolin.ui.goodsdetail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import stubserver.ApiServer;

/** Route 72 (the shown goods' pictures, large): the pictures its content lists, from the given one. */
@RunWith(RobolectricTestRunner.class)
public class LargeImageRouteTest {

    @Test
    public void route72ShowsTheListedPicturesFromTheGivenOne() throws Exception {
        ApiServer.start();
        // index "1" is zero-based, so it selects the second of the two pictures.
        String content = "{\"index\":\"1\",\"show_mode\":\"0\",\"data\":[{\"pic_url\":\"https://s2.cdn.example/p1.png\"},"
                + "{\"pic_url\":\"https://s2.cdn.example/p2.png\"}]}";
        Intent intent = Controller.createIntent("qimi://pelvolin?type=72&content=" + URLEncoder.encode(content, "UTF-8"));
        // The screen class is read from the routed intent rather than named here.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator is one-based: index 1 of 2 pictures shows position 2 of 2.
        assertEquals(screen.getString(R.string.position_indicator, 2, 2),
                ((TextView) screen.findViewById(R.id.positon_indicator)).getText().toString());
    }
}
