package com.pelvolin.ui.goodsdetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.gui.RealPhotoListActivity;
import com.pelvolin.ui.login.Toasts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * The buyers' photos of a goods (RealPhotoListActivity, opened by the goods page's photo strip
 * with the goods id).
 */
@RunWith(RobolectricTestRunner.class)
public class RealPhotoTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Toasts.forget();
    }

    private static Intent photosOf(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealPhotoListActivity.class);
        intent.putExtra("goods_id", goodsId);
        return intent;
    }

    @Test
    public void listsTheBuyersPhotos() throws Exception {
        RealPhotoListActivity screen = Screens.loaded(RealPhotoListActivity.class, photosOf("g1"), R.id.mContentLayout);
        assertEquals(ContentLayout.LAYER_CONTENT, Screens.layer(screen, R.id.mContentLayout));
        ListAdapter rows = ((ListView) screen.findViewById(R.id.mListView)).getAdapter();
        // 小鹿, 阿青 and 木木
        assertEquals(3, ((HeaderViewListAdapter) rows).getWrappedAdapter().getCount());
    }

    @Test
    public void goodsWithoutPhotosShowsTheEmptyLayer() throws Exception {
        RealPhotoListActivity screen = Screens.loaded(RealPhotoListActivity.class, photosOf("g5"), R.id.mContentLayout);
        assertEquals(ContentLayout.LAYER_EMPTY, Screens.layer(screen, R.id.mContentLayout));
    }
}
