package com.base.http;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.BrowseRecordManager;
import com.pelvolin.ui.login.Accounts;
import com.pelvolin.ui.start.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/**
 * Lists of screens opened by route, on a phone-sized screen: once their rows have arrived the list
 * is on screen and draws them (the brand's and the store's goods, the favourites' recommendations,
 * the browse records, the share panel's platforms, my gifts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoutedListsTest {

    private static void lists(View v, int id, List<ViewGroup> out) {
        if (v.getId() == id) {
            out.add((ViewGroup) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static int items(ViewGroup list) {
        if (list instanceof RecyclerView) {
            return ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
        }
        AdapterView<?> adapterView = (AdapterView<?>) list;
        return adapterView.getAdapter() == null ? 0 : adapterView.getAdapter().getCount();
    }

    /** Opens the route; once a list of that id holds the items, one of them is on screen with rows. */
    private static void drawsRows(String route, String listId, final int items) throws Exception {
        Intent intent = Controller.createIntent(route);
        final Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        final int id = screen.getResources().getIdentifier(listId, "id", screen.getPackageName());
        final List<ViewGroup> found = new ArrayList<>();
        Waits.until(10000, () -> {
            found.clear();
            lists(screen.getWindow().getDecorView(), id, found);
            found.removeIf(list -> items(list) < items);
            return !found.isEmpty();
        });
        Waits.settle(300);
        StringBuilder seen = new StringBuilder();
        for (ViewGroup list : found) {
            if (list.getHeight() > 0 && list.getGlobalVisibleRect(new Rect())
                    && list.getChildCount() >= Math.min(items, 2)) {
                return;
            }
            seen.append(' ').append(list.getWidth()).append('x').append(list.getHeight())
                    .append(" with ").append(list.getChildCount()).append(" rows drawn");
        }
        throw new AssertionError(route + ": " + listId + " holds " + items + " items but is" + seen);
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    @Test
    public void routedListsDrawTheirRows() throws Exception {
        ApiServer server = ApiServer.start();
        Object uid = Accounts.loggedIn(server).get("uid");
        // what a goods list keeps when a goods is opened
        CacheManager2.remove("newBrowseRecord");
        for (String id : new String[]{"g1", "g2", "g3"}) {
            JPGoodsBean goods = new JPGoodsBean();
            goods.setGoods_id(id);
            BrowseRecordManager.getInstance().saveBrowseRecord(goods);
        }
        Waits.until(8000, () -> String.valueOf((Object) CacheManager2.get("newBrowseRecord")).contains("g3"));
        server.store.table("mall_orders").add(row("morder_id", "L" + uid, "uid", uid, "goods_id", "m5", "type", 2,
                "title", "扫地机器人", "pic", "", "point", 50, "amount", "39.00", "attribute", "默认",
                "create_time", 1700000000L, "status_code", "0"));

        // 素语's four goods with the list's header and footer
        drawsRows("qimi://pelvolin?type=23&content=b1", "jp_brand_list", 6);
        // the first page of 行者生活馆's goods (six) with the header and footer
        drawsRows("qimi://pelvolin?type=88&content=" + URLEncoder.encode("{\"storeId\":\"s2\"}", "UTF-8"), "jp_brand_list", 8);
        // no favourite goods: the recommendation list's header (the empty message) and footer
        drawsRows("qimi://pelvolin?type=4", "recommend_goods_listview", 2);
        // the day's header and the three goods seen
        drawsRows("qimi://pelvolin?type=42", "jp_list", 4);
        drawsRows("qimi://pelvolin?type=56&content=" + URLEncoder.encode("{\"url\":\"https://m.shop.example/h5/activity\","
                + "\"title\":\"活动\",\"content\":\"好物\",\"img\":\"https://s2.cdn.example/a.png\"}", "UTF-8"), "jp_share_gird", 7);
        drawsRows("qimi://pelvolin?type=69", "jp_list", 1);
        CacheManager2.remove("newBrowseRecord");
    }
}
