/*
 * Checks the live-goods sheet against ApiServer's data. Each test opens LiveGoodsActivity through
 * open(), which puts the show id in the "content" extra and hands the intent to Screens.loaded
 * with R.id.contentlayout. The first test checks that show live1 lists three goods and that a
 * row's buy button starts SkuSelectorActivity with that goods' id. The second test checks the
 * layer and the toast for a show id the server does not know. setUp starts the server and clears
 * recorded toasts before each test, so Toasts.shown() only sees this test's toast.
 */
package com.pelvolin.ui.Live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.pelvolin.ui.Live.bean.LiveGoodsData;
import com.pelvolin.ui.goodsdetail.Screens;
import com.pelvolin.ui.Live.gui.LiveGoodsActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.sku.gui.SkuSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.ApiServer;

/**
 * The goods of a live show (LiveGoodsActivity.start with the show as "content"): its goods with
 * their prices, "buy" opens the SKU choice of that goods, and an unknown show tells so.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGoodsTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // Without this, a toast left over from an earlier test could satisfy the assertion in
        // unknownShowTellsSo.
        Toasts.forget();
    }

    private static LiveGoodsActivity open(String content) throws Exception {
        Intent intent = new Intent(AppEngine.getApplication(), LiveGoodsActivity.class);
        intent.putExtra("content", content);
        // The show id travels only as the "content" extra. The screen reads it to decide which
        // show's goods to request.
        return Screens.loaded(LiveGoodsActivity.class, intent, R.id.contentlayout);
    }

    @Test
    public void listsTheShowsGoodsAndBuyOpensTheSkuChoice() throws Exception {
        LiveGoodsActivity screen = open("live1");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.data_content).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.lv_goods);
        ListAdapter adapter = list.getAdapter();
        // live1 has three goods on the server, so the adapter must hold exactly three rows once
        // loading has finished.
        assertEquals(3, adapter.getCount());
        assertEquals("纯棉短袖T恤", ((LiveGoodsData.LiveGoodsItem) adapter.getItem(0)).getTitle());

        // Inflates row 1 (the second goods, g2) outside the list, so the click below runs that
        // row's own buy listener.
        View row = adapter.getView(1, null, list);
        assertEquals("高腰阔腿牛仔裤", ((TextView) row.findViewById(R.id.live_goods_title)).getText().toString());
        // Clears any earlier starts so that the intent read below can only come from the buy
        // click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row.findViewById(R.id.live_goods_buy).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The start may be recorded on the activity's shadow or on the application's shadow, so
        // the test checks the activity first and then falls back to the application.
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(SkuSelectorActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 must pass its goods id g2 as "content". This proves the click uses the row's goods
        // and not the first goods.
        assertEquals("g2", next.getStringExtra("content"));
    }

    @Test
    public void unknownShowTellsSo() throws Exception {
        LiveGoodsActivity screen = open("no-such-show");
        assertEquals(3, Screens.layer(screen, R.id.contentlayout));
        // The unknown show produces the server's error text as a toast.
        assertEquals("直播不存在", Toasts.shown());
    }
}
