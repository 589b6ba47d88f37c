package com.pelvolin.ui.goodslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.base.http.Controller;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.classify.ClassifyActivity;
import com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsListActivity;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The categories page (route 74) from category/main/list, a category opening its goods list
 * (route 50), and that list filled from goods/category/goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Toasts.forget();
    }


    @Test
    public void categoryOpensItsGoods() throws Exception {
        ClassifyActivity screen = Robolectric.buildActivity(ClassifyActivity.class,
                Controller.createIntent("qimi://pelvolin?type=74")).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.classify_list_view);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        // the first row of icons starts with 女装's first second level category, T恤 (c11)
        ListAdapter rows = list.getAdapter();
        int row = 0;
        while (rows.getItemViewType(row) != 0) {
            row++;
        }
        View icons = rows.getView(row, null, list);
        icons.findViewById(R.id.classify_left_item).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassifyGoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("link").contains("cat_id=c11"));

        // the goods of T恤: g1, g3, g5 and g6
        ClassifyGoodsListActivity goods = Robolectric.buildActivity(ClassifyGoodsListActivity.class, next).setup().get();
        RecyclerView goodsList = (RecyclerView) goods.findViewById(R.id.classify_goods_list_view);
        Waits.until(8000, GoodsRows.count(goodsList, 4));
        // four are few enough for the screen to ask for page 2 at once; the page past the end keeps them
        Waits.settle(1500);
        assertTrue(GoodsRows.count(goodsList, 4).call());
    }

    @Test
    public void categoryWithoutGoodsShowsEmptyLayer() throws Exception {
        Intent intent = Controller.createIntent("qimi://pelvolin?type=50&content="
                + "%7B%22link%22%3A%22https%3A%2F%2Fmapi.shop.example%2Fgoods%2Fcategory%2Fgoods%3Fcat_id%3Dc99%26page%3D%24%7Bpage%7D%22%7D");
        ClassifyGoodsListActivity goods = Robolectric.buildActivity(ClassifyGoodsListActivity.class, intent).setup().get();
        final ContentLayout layers = (ContentLayout) goods.findViewById(R.id.classify_goods_list_content);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layers.getLayerView(ContentLayout.LAYER_EMPTY).isShown();
            }
        });
    }
    /** The categories page whose request fails on the server shows the server-error layer. */
    @Test
    public void serverFailureShowsTheErrorLayer() throws Exception {
        ApiServer.start().on("/category/main/list", request -> {
            throw new IllegalStateException("categories unavailable");
        });
        ClassifyActivity screen = Robolectric.buildActivity(ClassifyActivity.class,
                Controller.createIntent("qimi://pelvolin?type=74")).setup().get();
        final ContentLayout layers = (ContentLayout) screen.findViewById(R.id.classify_content_layout);
        Waits.until(8000, () -> layers.getLayerView(ContentLayout.LAYER_SERVER_ERROR).isShown());
    }

    @Test
    public void priceFilterNarrowsTheListAsTheServerFilters() throws Exception {
        // the T恤 list as the categories page links it (route 50)
        Intent intent = Controller.createIntent("qimi://pelvolin?type=50&content=" + java.net.URLEncoder.encode(
                "{\"link\":\"https://mapi.shop.example/goods/category/goods?cat_id=c11&page=${page}&msort=${msort}"
                        + "&price_range=${price_range}\",\"catname\":\"T恤\",\"cid\":\"c11\"}", "UTF-8"));
        ClassifyGoodsListActivity goods = Robolectric.buildActivity(ClassifyGoodsListActivity.class, intent).setup().get();
        RecyclerView goodsList = (RecyclerView) goods.findViewById(R.id.classify_goods_list_view);
        Waits.until(8000, GoodsRows.count(goodsList, 4));
        Waits.settle(1000);

        // the drawer's price range, typed the wrong way round (70 to 50): the menu swaps it, and the
        // server's 59.00 and 69.00 goods (g3, g6) are all that stay
        View menu = goods.findViewById(R.id.classify_select_right_menu);
        EditText min = (EditText) menu.findViewById(R.id.select_edit_min);
        EditText max = (EditText) menu.findViewById(R.id.select_edit_max);
        min.setText("70");
        max.setText("50");
        menu.findViewById(R.id.select_sureBtn).performClick();
        assertEquals("50", min.getText().toString());
        assertEquals("70", max.getText().toString());
        Waits.until(8000, GoodsRows.count(goodsList, 2));
        Waits.settle(1000);
        assertTrue(GoodsRows.count(goodsList, 2).call());

        // from 500 up the server has none of them: the list empties (it does not keep the last ones)
        min.setText("500");
        max.setText("");
        menu.findViewById(R.id.select_sureBtn).performClick();
        Waits.until(8000, GoodsRows.count(goodsList, 0));
    }
}
