/*
 * Drives the store list screen against ApiServer and waits on its RecyclerView. open builds the
 * activity from a deep-link intent whose content parameter is URL-encoded JSON carrying the
 * storeId. One test checks paging by calling onLoadMore once the first page has filled. The other
 * checks that an unknown store puts the server's message in the adapter's footer. setUp starts the
 * server and clears the shared toast and preferences singletons before each test, so no state
 * carries over from the previous one.
 */
package com.pelvolin.ui.goodslist;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.base.http.Controller;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.store.JPStoreListActivity;
import com.pelvolin.ui.goodslist.view.StoreEmptyFooterView;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * A store's home (route 88): its goods page by page from goods/store/goods, and a store the
 * server does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Toasts.forget();
    }

    private static JPStoreListActivity open(String storeId) {
        // setup() takes the activity through create, start and resume before it is returned, so
        // the tests only wait for the answers.
        return Robolectric.buildActivity(JPStoreListActivity.class, Controller.createIntent(
                "qimi://pelvolin?type=88&content=%7B%22storeId%22%3A%22" + storeId + "%22%7D")).setup().get();
    }


    @Test
    public void pagesThroughTheStoresGoods() throws Exception {
        JPStoreListActivity screen = open("s2");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.jp_brand_list);
        // eleven goods in 行者生活馆: a page of six, then the other five
        Waits.until(8000, GoodsRows.count(list, 6));
        // Called directly rather than by scrolling; the next wait passes only once both pages, 6 +
        // 5 = 11 rows, are in the list.
        screen.onLoadMore();
        Waits.until(8000, GoodsRows.count(list, 11));
    }

    @Test
    public void unknownStoreShowsTheServersMessage() throws Exception {
        JPStoreListActivity screen = open("nope");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.jp_brand_list);
        final BaseRecyclerViewViewAdapter adapter = (BaseRecyclerViewViewAdapter) list.getAdapter();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup footer = (ViewGroup) adapter.getFooterView();
                return footer != null && footer.getChildCount() > 0 && footer.getChildAt(0) instanceof StoreEmptyFooterView;
            }
        });
        StoreEmptyFooterView empty = (StoreEmptyFooterView) ((ViewGroup) adapter.getFooterView()).getChildAt(0);
        assertEquals("店铺不存在", empty.getTextInfo().toString());
    }
}
