package com.pelvolin.ui.goodslist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.base.http.Controller;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.brand.JPBrandListActivity;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** A brand's goods (route 23, JPBrandListActivity with the brand id as content), sorted by price. */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Toasts.forget();
    }

    @Test
    public void listsTheBrandsGoodsAndSortsThemByPrice() throws Exception {
        JPBrandListActivity screen = Robolectric.buildActivity(JPBrandListActivity.class,
                Controller.createIntent("qimi://pelvolin?type=23&content=b1")).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.jp_brand_list);
        // 素语's goods: g1, g2, g4 and g6
        Waits.until(8000, GoodsRows.count(list, 4));

        // the sort tab 价格 (the second): cheapest first, asked of the server with the tab's value
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.brand_sort_titles)).getChildAt(0);
        // (a tab takes its clicks on the view it inflates)
        ((ViewGroup) tabs.getChildAt(1)).getChildAt(0).performClick();
        final BaseRecyclerViewViewAdapter goods = (BaseRecyclerViewViewAdapter) list.getAdapter();
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "g1,g6,g2,g4".equals(ids(goods.getList()));
            }
        });
    }

    private static String ids(List<?> goods) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; goods != null && i < goods.size(); i++) {
            ids.append(i == 0 ? "" : ",").append(((JPGoodsBean) goods.get(i)).getGoods_id());
        }
        return ids.toString();
    }
}
