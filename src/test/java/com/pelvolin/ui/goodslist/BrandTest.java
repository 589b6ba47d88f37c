package com.pelvolin.ui.goodslist;

import android.support.v7.widget.RecyclerView;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.brand.JPBrandListActivity;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** A brand's goods (route 23, JPBrandListActivity with the brand id as content). */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Toasts.forget();
    }

    @Test
    public void listsTheBrandsGoods() throws Exception {
        JPBrandListActivity screen = Robolectric.buildActivity(JPBrandListActivity.class,
                Controller.createIntent("qimi://pelvolin?type=23&content=b1")).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.jp_brand_list);
        // 素语's goods: g1, g2, g4 and g6
        Waits.until(8000, GoodsRows.count(list, 4));
    }
}
