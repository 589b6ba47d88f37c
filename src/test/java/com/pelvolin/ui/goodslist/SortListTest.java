package com.pelvolin.ui.goodslist;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.category.JPSortListFragment;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * A home tab's goods list (JPSortListFragment, as the main screen's ListFragment builds it from
 * the tab's link): the first page from goods/home/list, the next page on load more, and a tab
 * the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class SortListTest {

    private static final String LINK = "https://mapi.shop.example/goods/home/list?item=%s&page=${page}&platform=${jpPlatform}&app_version=${jpAppVersion}";

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Toasts.forget();
    }

    private static JPSortListFragment show(String item) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JPSortListFragment tab = JPSortListFragment.newInstance(String.format(LINK, item), 0, item, "", null, item, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }


    @Test
    public void showsPagesOfTheTab() throws Exception {
        JPSortListFragment tab = show("jingxuan");
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.jp_list);
        // seven goods in 精选 come in pages of six: the first page does not fill the screen, so the
        // list asks for the next one itself; a further load-more past the last page adds nothing
        Waits.until(8000, GoodsRows.count(list, 7));
        tab.onLoadMore();
        Waits.settle(1000);
        assertEquals(7, tab.getGoodsCount());
    }

    @Test
    public void refusedTabShowsErrorLayer() throws Exception {
        JPSortListFragment tab = show("");
        final ContentLayout layers = (ContentLayout) tab.getView().findViewById(R.id.content_layout);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layers.getLayerView(ContentLayout.LAYER_SERVER_ERROR).isShown();
            }
        });
    }

    @Test
    public void refreshPairsTheNewGoodsAmongThemselves() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BlockAdapter adapter = new BlockAdapter(host, null);
        // three short goods: the last one is left alone in its row
        adapter.setList(new ArrayList<>(Arrays.asList(new JPGoodsBean(), new JPGoodsBean(), new JPGoodsBean())));
        // the refreshed list's first two share a row, so the second's price list turns both
        // into the price-list type, while the third stays alone
        JPGoodsBean withPrices = new JPGoodsBean();
        withPrices.priceList = new ArrayList<>(Arrays.asList(new PriceStyleBean()));
        List<JPGoodsBean> fresh = new ArrayList<>(Arrays.asList(new JPGoodsBean(), withPrices, new JPGoodsBean()));
        adapter.setList(fresh);
        assertEquals(BlockAdapter.TYPE_SHORT_BLOCK_E, fresh.get(0).getBlock_inner_type());
        assertEquals(BlockAdapter.TYPE_SHORT_BLOCK, fresh.get(2).getBlock_inner_type());
    }
}
