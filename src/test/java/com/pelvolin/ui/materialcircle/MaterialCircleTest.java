/*
 * Exercises the material circle screens against ApiServer, whose store holds the materials table.
 * openMainTab hosts MaterialCircleMainFragment in a visible plain FragmentActivity and polls until
 * the goods list has at least a given number of rows. The paging tests first add copies of
 * material c1 so that a second page exists. One paging test replaces the /taokematerial/goods
 * endpoint with a wrapper that empties the next page, and puts the original back in finally. The
 * share tests open MaterialcircleShareActivity for a cm_id and inspect its picture grid and the
 * poster intent.
 */
package com.pelvolin.ui.materialcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.materialcircle.gui.MaterialCircleMainFragment;
import com.pelvolin.ui.materialcircle.gui.materialposter.MaterialPosterActivity;
import com.pelvolin.ui.materialcircle.gui.share.MaterialcircleShareActivity;
import com.pelvolin.ui.score.Fixtures;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The material circle: the main tab with its recommended goods, a material's share screen (the
 * pictures to choose, sold-out ones left out) and its posters.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCircleTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @Test
    public void theMainTabListsTheRecommendedGoods() throws Exception {
        openMainTab(2);
    }

    /** Opens the main tab in a shown host and waits until its list holds at least min goods. */
    private View openMainTab(final int min) throws Exception {
        // visible() shows the host's window, so the tab's views are laid out and the list can
        // fill.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        LinearLayout root = new LinearLayout(host);
        // Any id other than the host's content frame works; the fragment is added into this root.
        root.setId(android.R.id.content + 1);
        host.setContentView(root);
        MaterialCircleMainFragment tab = MaterialCircleMainFragment.newInstance();
        // commitNow adds the fragment synchronously, so getView below returns its view rather than
        // null.
        host.getSupportFragmentManager().beginTransaction().add(root.getId(), tab).commitNow();
        // Marks the tab as seen by the user, as a pager does for its selected page.
        tab.setUserVisibleHint(true);
        final View page = tab.getView();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the pager adds its pages at its first layout
                RecyclerView list = (RecyclerView) page.findViewById(R.id.GoodsRecommend_footer_rcv);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= min;
            }
        });
        return page;
    }

    @Test
    public void theGoodsTabLoadsItsNextPageAtTheEndOfTheList() throws Exception {
        // six goods materials: a first page of five and one more on the second
        synchronized (server.store) {
            Map<String, Object> c1 = server.store.find("materials", "cm_id", "c1");
            for (int i = 0; i < 4; i++) {
                // Each copy keeps c1's other fields and only gets its own cm_id, so it is listed
                // as goods too.
                Map<String, Object> m = new LinkedHashMap<>(c1);
                m.put("cm_id", "more" + i);
                server.store.table("materials").add(m);
            }
        }
        View page = openMainTab(5);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.GoodsRecommend_footer_rcv);
        // The row count after the first answer; the wait expects exactly one more row from page
        // two.
        final int firstPage = list.getAdapter().getItemCount();
        // the user scrolls to the end of the first page
        list.scrollToPosition(firstPage - 1);
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls one pixel so the list keeps seeing that its end is reached and
                // asks for the next page.
                list.scrollBy(0, 1);
                return list.getAdapter().getItemCount() == firstPage + 1;
            }
        });
    }

    @Test
    public void anEmptyNextPageKeepsTheGoodsShown() throws Exception {
        // six goods materials: the first page of five says a next page follows
        final Map<String, Object> sixth = new LinkedHashMap<>(server.store.find("materials", "cm_id", "c1"));
        sixth.put("cm_id", "sixth");
        synchronized (server.store) {
            for (int i = 0; i < 3; i++) {
                Map<String, Object> m = new LinkedHashMap<>(sixth);
                m.put("cm_id", "more" + i);
                server.store.table("materials").add(m);
            }
            // sixth itself goes in last and is kept as a reference, so the wrapper can remove
            // exactly that row.
            server.store.table("materials").add(sixth);
        }
        // the sixth is taken off before the next page is asked for, so that page comes back empty
        Map<String, ApiServer.Endpoint> endpoints = ReflectionHelpers.getField(server, "endpoints");
        final ApiServer.Endpoint goods = endpoints.get("/taokematerial/goods");
        server.on("/taokematerial/goods", r -> {
            // Only requests past page 1 remove the sixth row before the original endpoint answers.
            if (r.getInt("page", 1) > 1) {
                synchronized (server.store) {
                    server.store.table("materials").remove(sixth);
                }
            }
            return goods.answer(r);
        });
        try {
            View page = openMainTab(5);
            final FooterRecyclerView list = (FooterRecyclerView) page.findViewById(R.id.GoodsRecommend_footer_rcv);
            // The ContentLayout sits two parents above the list; its layer shows whether the empty
            // page replaced the goods.
            final ContentLayout layout = (ContentLayout) list.getParent().getParent();
            final int shown = list.getAdapter().getItemCount();
            list.scrollToPosition(shown - 1);
            Waits.until(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    list.scrollBy(0, 1);
                    // Stops once the list turns loading off or the layer changes; the asserts then
                    // require the content layer and the unchanged row count.
                    return !list.isLoadMoreEnabled() || layout.getCurrentLayer() != ContentLayout.LAYER_CONTENT;
                }
            });
            assertEquals(ContentLayout.LAYER_CONTENT, layout.getCurrentLayer());
            assertEquals(shown, list.getAdapter().getItemCount());
        } finally {
            server.on("/taokematerial/goods", goods);
        }
    }

    @Test
    public void theShareScreenOffersThePicturesNotSoldOut() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialcircleShareActivity.class).putExtra("cm_id", "c1");
        MaterialcircleShareActivity share = Robolectric.buildActivity(MaterialcircleShareActivity.class, open).setup().get();
        Fixtures.contentShown(share, R.id.content_layout);
        GridLayout grid = (GridLayout) share.findViewById(R.id.materialcircle_share_gridlayout);
        // Three pictures remain after the sold-out one is left out; the first is preselected, the
        // third is not, and sharing is enabled.
        assertEquals(3, grid.getChildCount());
        assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.img_materialcircle_select_iv)).isChecked());
        assertFalse(((CheckBox) grid.getChildAt(2).findViewById(R.id.img_materialcircle_select_iv)).isChecked());
        assertTrue(share.findViewById(R.id.materialcircle_share_tv).isEnabled());
    }

    @Test
    public void aPictureOpensTheMaterialsPosters() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialcircleShareActivity.class).putExtra("cm_id", "c2");
        final MaterialcircleShareActivity share = Robolectric.buildActivity(MaterialcircleShareActivity.class, open).setup().get();
        Fixtures.contentShown(share, R.id.content_layout);
        GridLayout grid = (GridLayout) share.findViewById(R.id.materialcircle_share_gridlayout);
        // Clicking the image of the picture at index 1 should open the posters at that same index.
        grid.getChildAt(1).findViewById(R.id.img_materialcircle_iv).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(share).peekNextStartedActivity() != null;
            }
        });
        Intent posters = shadowOf(share).getNextStartedActivity();
        assertEquals(MaterialPosterActivity.class.getName(), posters.getComponent().getClassName());
        ArrayList<String> urls = posters.getStringArrayListExtra("posterUrls");
        assertEquals(3, urls.size());
        // currentPage 1 matches the index of the clicked picture.
        assertEquals(1, posters.getIntExtra("currentPage", -1));
        Map<String, Object> material = server.store.find("materials", "cm_id", "c2");
        // Opening the posters is not counted as a share on the server.
        assertEquals(0, material.get("shares"));
    }
}
