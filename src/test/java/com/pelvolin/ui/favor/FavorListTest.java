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

    private JPFavorListActivity open() {
        Intent intent = Controller.createIntent("qimi://pelvolin?type=4");
        return Robolectric.buildActivity(JPFavorListActivity.class, intent).setup().get();
    }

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
                return list.getAdapter() != null && ((HeaderAware) list.getAdapter()).getCount() == 2;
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
                return layers.getCurrentLayer() == ContentLayout.LAYER_EMPTY;
            }
        });
        assertEquals(ContentLayout.LAYER_EMPTY, layers.getCurrentLayer());
    }
}
