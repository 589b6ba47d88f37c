/*
 * Tests the favourites screen, which opens on one of its pager tabs according to the link it is
 * given: favourite goods, favourite stores or browse records. Rows go into the stub server's
 * favorites and favor_stores tables, or browse records are saved through BrowseRecordManager into
 * the newBrowseRecord cache, before JPFavorListActivity is built from an app link. Tests then find
 * the tab's fragment among those the fragment manager holds and wait for its list to fill. One
 * test follows a row's button into the similar-goods screen, and a user without favourites must
 * end on the empty layer.
 */
package com.pelvolin.ui.favor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.base.http.Controller;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HeaderAware;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.gui.JPFavorListActivity;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The favourites (route 4, JPFavorListActivity): the goods tab lists the user's favourite goods
 * from favorite/fav_list; a user with none sees the empty layer.
 */
@RunWith(RobolectricTestRunner.class)
public class FavorListTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        Toasts.forget();
    }

    /**
     * The plain route 4 link opens on the goods tab.
     */
    private JPFavorListActivity open() {
        return open("qimi://pelvolin?type=4");
    }

    private JPFavorListActivity open(String link) {
        Intent intent = Controller.createIntent(link);
        return Robolectric.buildActivity(JPFavorListActivity.class, intent).setup().get();
    }

    /**
     * goods_code repeats the id, the type is fixed at "1", and time is the current time in whole
     * seconds since the epoch.
     */
    private void favourite(Map<String, Object> user, String goodsId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", user.get("uid"));
        row.put("goods_id", goodsId);
        row.put("goods_code", goodsId);
        row.put("goods_type", "1");
        row.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        server.store.table("favorites").add(row);
    }

    @Test
    public void listsTheFavouriteGoods() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        favourite(user, "g1");
        favourite(user, "g2");
        JPFavorListActivity screen = open();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.jp_favor_goods_list);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is read through HeaderAware rather than getItemCount and must match
                // the two favourites added.
                return list.getAdapter() != null && ((HeaderAware) list.getAdapter()).getCount() == 2;
            }
        });
    }

    @Test
    public void findSimilarListsTheGoodsOfItsCategory() throws Exception {
        favourite(Accounts.loggedIn(server), "g1");
        final RecyclerView list = (RecyclerView) open().findViewById(R.id.jp_favor_goods_list);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A RecyclerView creates its row views only when measured and laid out; doing this
                // on each poll also lays out rows that arrive later, after which the button can be
                // found inside a row.
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list.findViewById(R.id.favor_goods_right_btn) != null;
            }
        });
        // The click only records the intent for the similar-goods screen, so the test builds that
        // activity from the same intent to follow it.
        list.findViewById(R.id.favor_goods_right_btn).performClick();
        Intent similar = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final RecyclerView goods = (RecyclerView) Robolectric.buildActivity(
                com.pelvolin.ui.favor.gui.SimilarGoodsActivity.class, similar).setup().get().findViewById(R.id.similar_goods_list);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // g1 and the other goods of its category: g3, g5, g6
                // g1, the other goods of its category (g3, g5, g6) and the footer
                return goods.getAdapter().getItemCount() == 5;
            }
        });
    }

    @Test
    public void noFavouritesShowsTheEmptyLayer() throws Exception {
        Accounts.loggedIn(server);
        JPFavorListActivity screen = open();
        final ContentLayout layers = (ContentLayout) screen.findViewById(R.id.content_layout);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The layer changes only after the empty reply arrives, so it is polled rather
                // than read once.
                return layers.getCurrentLayer() == ContentLayout.LAYER_EMPTY;
            }
        });
        assertEquals(ContentLayout.LAYER_EMPTY, layers.getCurrentLayer());
    }

    /**
     * Returns the view of the first held fragment of the given class; when none is held, an
     * AssertionError naming the class fails the test here rather than through a null later.
     */
    private static android.view.View page(JPFavorListActivity screen, Class<?> kind) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * At least rather than exactly the given rows, so a footer or extra items still end the wait.
     */
    private void waitForRows(final RecyclerView list, final int rows) throws Exception {
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= rows;
            }
        });
    }

    @Test
    public void theStoresTabListsTheFavouriteStores() throws Exception {
        Map<String, Object> user = Accounts.loggedIn(server);
        for (String id : new String[]{"s1", "s2"}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", user.get("uid"));
            row.put("store_id", id);
            server.store.table("favor_stores").add(row);
        }
        // content=1 makes the screen open on the second tab, index 1, the stores.
        JPFavorListActivity screen = open("qimi://pelvolin?type=4&content=1");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.jp_favor_viewpager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = (RecyclerView) page(screen, com.pelvolin.ui.favor.gui.FavorStoreFragment.class).findViewById(R.id.jp_list);
        waitForRows(list, 2);
    }

    @Test
    public void theBrowseRecordsTabListsTheGoodsSeen() throws Exception {
        final Map<String, Object> user = Accounts.loggedIn(server);
        // Removing cached records first keeps records left by other tests out of the count.
        com.base.http.CacheManager2.remove("newBrowseRecord");
        // what a goods list stores when a goods is opened
        for (String id : new String[]{"g1", "g2"}) {
            com.pelvolin.ui.goodslist.bean.JPGoodsBean goods = new com.pelvolin.ui.goodslist.bean.JPGoodsBean();
            goods.setGoods_id(id);
            com.pelvolin.ui.goodslist.helper.BrowseRecordManager.getInstance().saveBrowseRecord(goods);
        }
        // g2 is the last record saved, so seeing it in the cache means both saves are stored
        // before the screen reads them.
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object seen = com.base.http.CacheManager2.get("newBrowseRecord");
                return seen != null && String.valueOf(seen).contains("g2");
            }
        });
        // Route 42 opens the same activity on its third tab, index 2.
        JPFavorListActivity screen = open("qimi://pelvolin?type=42");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.jp_favor_viewpager);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView list = (RecyclerView) page(screen, com.pelvolin.ui.favor.gui.JPBrowseRecordFragment.class).findViewById(R.id.jp_list);
        waitForRows(list, 2);
        // the records are kept on the server for the user too
        assertEquals(2, server.store.table("browse").stream().filter(b -> user.get("uid").equals(b.get("uid"))).count());
        // Removed again so the next test starts without these records.
        com.base.http.CacheManager2.remove("newBrowseRecord");
    }
}
