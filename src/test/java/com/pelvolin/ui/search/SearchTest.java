/*
 * Runs the search screen against a local API server and checks the result list, the hot-word and
 * history tag layouts, the ad block's layout and the filter event. Each test starts the server,
 * clears recorded toasts, and opens the screen with open, which passes an empty "item" extra. The
 * helpers read the screen's state: titles reads the goods in the RecyclerView's BlockAdapter,
 * texts reads a flow layout's tags, and waitForTitles polls until the list is visible with an
 * exact number of goods. Search words are logged in the server's search_log table, which both
 * feeds the hot words and lets the tests check what was searched.
 */
package com.pelvolin.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.ib.statist.bean.StatistBean;
import com.base.ib.statist.db.StatistDbManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.MultiLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.login.Toasts;
import com.pelvolin.ui.search.gui.JPSearchActivity;
import com.pelvolin.ui.start.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;
import stubserver.BaseApi;

/**
 * Search (JPSearchActivity as JPSearchActivity.startSearchAct opens it): the hot words come from
 * what users searched most, a typed keyword and a tapped hot word each give their goods, the
 * keywords are kept as history for the next visit, and a keyword that matches nothing gives the
 * recommended goods under the "no result" header.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Holds the search_log, slides and ad_blocks tables that the tests fill and read.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Clears the toasts recorded by earlier tests.
        Toasts.forget();
    }

    /**
     * Builds, creates, starts and resumes the screen; the empty "item" extra opens it with no
     * keyword.
     */
    private ActivityController<JPSearchActivity> open() {
        Intent intent = new Intent(AppEngine.getApplication(), JPSearchActivity.class);
        intent.putExtra("item", "");
        return Robolectric.buildActivity(JPSearchActivity.class, intent).setup();
    }

    /**
     * Reads the adapter's goods list, so header rows do not count; a null list gives an empty
     * result.
     */
    private static List<String> titles(JPSearchActivity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.jp_list);
        List<String> titles = new ArrayList<>();
        List<JPGoodsBean> goods = ((BlockAdapter) list.getAdapter()).getList();
        if (goods != null) {
            for (JPGoodsBean g : goods) {
                titles.add(g.getTitle());
            }
        }
        return titles;
    }

    /**
     * Reads every child of the flow layout as a TextView, in layout order.
     */
    private static List<String> texts(JPSearchActivity screen, int flowLayout) {
        ViewGroup g = (ViewGroup) screen.findViewById(flowLayout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            texts.add(((TextView) g.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Requires both a visible list and an exact count, so an earlier, differently sized result
     * does not pass the check.
     */
    private static void waitForTitles(final JPSearchActivity screen, final int count) throws Exception {
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.jp_list).getVisibility() == View.VISIBLE
                        && titles(screen).size() == count;
            }
        });
    }

    @Test
    public void typedKeywordHotWordAndHistory() throws Exception {
        // Three searches for 九块九 make it the word searched most, so it should lead the hot words.
        for (int i = 0; i < 3; i++) {
            server.store.table("search_log").add(new java.util.HashMap<String, Object>(
                    java.util.Collections.singletonMap("keyword", "九块九")));
        }
        ActivityController<JPSearchActivity> controller = open();
        final JPSearchActivity screen = controller.get();
        // The hot words come from the server, so the test waits for the first tag to appear.
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) screen.findViewById(R.id.fl_tag_container)).getChildCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hot_area).getVisibility());
        assertEquals("九块九", texts(screen, R.id.fl_tag_container).get(0));

        // a typed keyword, sent with the keyboard's search key
        EditText edit = (EditText) screen.findViewById(R.id.jp_search_result_edit);
        edit.setText("保温杯");
        // The keyboard's search action sends the typed keyword, as the search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForTitles(screen, 1);
        assertEquals("保温杯", titles(screen).get(0));
        // While results are shown, the tag area with hot words and history is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.search_tag_area).getVisibility());

        // back to the words and a tap on the hot word: its three goods
        screen.findViewById(R.id.jp_search_result_edit).performClick();
        Waits.settle(300);
        ((ViewGroup) screen.findViewById(R.id.fl_tag_container)).getChildAt(0).performClick();
        // The hot word matches three goods, and each title must contain it.
        waitForTitles(screen, 3);
        for (String t : titles(screen)) {
            assertTrue(t, t.contains("九块九"));
        }

        // The typed keyword must have reached the server's search log as well.
        boolean logged = false;
        for (Map<String, Object> s : server.store.table("search_log")) {
            logged |= "保温杯".equals(s.get("keyword"));
        }
        assertTrue(logged);

        // the next visit lists both keywords as history, the newest first
        controller.pause().stop().destroy();
        final JPSearchActivity again = open().get();
        Waits.settle(500);
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_area).getVisibility());
        List<String> history = texts(again, R.id.history_container);
        // 九块九 was searched last, so under newest-first order it heads the history, ahead of 保温杯.
        assertEquals("九块九", history.get(0));
        assertTrue(history.toString(), history.contains("保温杯"));

        // clearing the history hides it
        again.findViewById(R.id.history_search_clear).performClick();
        Waits.settle(200);
        assertEquals(View.GONE, again.findViewById(R.id.history_area).getVisibility());
    }

    @Test
    public void keywordWithoutGoodsShowsRecommendations() throws Exception {
        final JPSearchActivity screen = open().get();
        Waits.settle(500);
        EditText edit = (EditText) screen.findViewById(R.id.jp_search_result_edit);
        // The keyword carries leading and trailing spaces, which the screen trims before showing
        // and searching it.
        edit.setText("  不存在的东西 ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No goods match, so the four goods listed are the recommendations.
        waitForTitles(screen, 4);
        assertEquals("不存在的东西", edit.getText().toString());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.jp_list);
        // The recommendations are marked by the adapter's header title "为你推荐".
        View header = ((BlockAdapter) list.getAdapter()).getHeaderView();
        assertEquals("为你推荐", ((TextView) header.findViewById(R.id.jp_blocks_header_title)).getText().toString());
    }

    /** The block's picture grid beneath the view. */
    private static MultiLayout multiLayout(View v) {
        if (v instanceof MultiLayout) {
            return (MultiLayout) v;
        }
        // The loop condition also checks for ViewGroup, so a leaf view ends the search without a
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MultiLayout found = multiLayout(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void adBlockStacksAPictureUnlikeTheOneAboveRightBeneathIt() throws Exception {
        // the search page's ad: one section of two pictures of different kinds, each half its height
        String pic = String.valueOf(server.store.table("slides").get(0).get("pic"));
        // Each picture takes the full width and half of the section's height, so two of them
        // stacked fill its height of 1.
        JSONObject child = new JSONObject().put("width", 1).put("height", 0.5).put("pic", pic);
        // Each child is copied through its JSON text, so the two differ only in "similar", "a" and
        // "b".
        JSONObject section = new JSONObject().put("width", 1).put("height", 1).put("child", new JSONArray()
                .put(new JSONObject(child.toString()).put("similar", "a"))
                .put(new JSONObject(child.toString()).put("similar", "b")));
        JSONObject multi = new JSONObject().put("show_type", "1").put("width", 1).put("height", 1)
                .put("data", new JSONArray().put(section));
        Map<String, Object> row = new LinkedHashMap<>();
        // The search page's ad is stored under this cid, with the block saved as JSON text.
        row.put("cid", "souciyeapp");
        row.put("catname", "");
        row.put("block", new JSONObject().put("block_id", "sb1")
                .put("multi_block", new JSONArray().put(multi)).toString());
        // Adds the row under the store's lock, since the running server may be reading the table
        // at the same time.
        synchronized (server.store) {
            server.store.table("ad_blocks").add(row);
        }
        // Made visible, unlike open, so the views are measured and laid out and their positions
        // can be compared.
        final JPSearchActivity screen = Robolectric.buildActivity(JPSearchActivity.class,
                new Intent(AppEngine.getApplication(), JPSearchActivity.class).putExtra("item", "")).setup().visible().get();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.multiBlockContainer).getVisibility() == View.VISIBLE;
            }
        });
        Waits.settle(300);
        ViewGroup pictures = multiLayout(screen.findViewById(R.id.multiBlockContainer));
        // One section of two children gives exactly two pictures.
        assertEquals(2, pictures.getChildCount());
        View first = pictures.getChildAt(0);
        View second = pictures.getChildAt(1);
        assertTrue(first.getHeight() > 0);
        // Same left edge and the second's top at the first's bottom: the unlike picture sits right
        // beneath the first rather than beside it.
        assertEquals(first.getLeft(), second.getLeft());
        assertEquals(first.getBottom(), second.getTop());
    }

    /** The properties of the filter menu's confirm event, queued or already at the collector. */
    private JSONObject filterConfirmEvent() throws Exception {
        List<JSONObject> logs = new ArrayList<>(BaseApi.logs(server.store, "zg_event", "商品流筛选确认"));
        StatistDbManager db = StatistDbManager.getInstance();
        // Queued rows each hold a JSON log; only those whose zg_event is the filter confirm are
        // kept.
        for (List<StatistBean> rows : db.queryLogs("SELECT * FROM " + StatistDbManager.TABLE).values()) {
            for (StatistBean row : rows) {
                JSONObject log = new JSONObject(row.getStatistical_log());
                if ("商品流筛选确认".equals(log.optString("zg_event"))) {
                    logs.add(log);
                }
            }
        }
        // Returns the first event's zg_json properties, or null while no event exists anywhere
        // yet.
        return logs.isEmpty() ? null : new JSONObject(logs.get(0).getString("zg_json"));
    }

    @Test
    public void filterMenuConfirmTracksTheTypedPriceBounds() throws Exception {
        final JPSearchActivity screen = open().get();
        Waits.settle(500);
        // The filter menu's views are found inside the right-hand menu.
        View menu = screen.findViewById(R.id.search_select_right_menu);
        ((EditText) menu.findViewById(R.id.select_edit_min)).setText("10");
        ((EditText) menu.findViewById(R.id.select_edit_max)).setText("50");
        // Confirming is expected to record the event with the typed bounds.
        menu.findViewById(R.id.select_sureBtn).performClick();
        Waits.until(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return filterConfirmEvent() != null;
            }
        });
        // The typed texts "10" and "50" must arrive as the numbers 10 and 50.
        assertEquals(10, filterConfirmEvent().getInt("最低价"));
        assertEquals(50, filterConfirmEvent().getInt("最高价"));
    }
}
