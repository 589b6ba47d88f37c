/*
 * Tests RecycleViewManager driving JPRNRecycleView under Robolectric, using a ThemedReactContext
 * whose host is a resumed plain Activity. JS calls made through that context are recorded, and
 * lastCall reads the newest one. idleUntil alternately drains the main looper and sleeps, so
 * posted frames and work on other threads both get time to run. The first test adds a typed slot,
 * sets three rows of data and checks the adapter's rows, their span positions and the click event.
 * The second sends two commands by name and checks that the custom footer is shown.
 */
package com.pelvolin.rn.view.recycleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.pelvolin.ui.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/**
 * JPRecycleView as the JS side drives it: typed item slots added as children, data set as a bridge
 * array (rows laid out in columns by spanSize), and item clicks reported to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleViewManagerTest {

    private ThemedReactContext context;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming with the activity makes it the context's current activity before any view is
        // made.
        app.onHostResume(activity);
        context = new ThemedReactContext(app, activity);
    }

    /**
     * Throws IndexOutOfBoundsException if no JS call has been recorded yet.
     */
    private ReactContext.JSCall lastCall() {
        List<ReactContext.JSCall> calls = context.getJSCalls();
        return calls.get(calls.size() - 1);
    }

    /**
     * Runs by wall-clock time, draining the main looper every 20 ms; with millis of zero or less
     * it does nothing.
     */
    private static void idleUntil(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void recycleViewListsJsDataInTypedSlotsAndReportsClicks() throws Exception {
        RecycleViewManager manager = new RecycleViewManager();
        JPRNRecycleView list = manager.createView(context);
        list.setId(7);
        manager.setRowNumber(list, 10);
        // Two columns, so a row with spanSize 2 takes the full width and a row with spanSize 1
        // takes one column.
        manager.setSpanCount(list, 2);

        RealRecycleItemView slot = new RealRecycleItemView(context);
        // The tag gives the slot's type.
        slot.setTag("0");
        slot.addView(new ReactViewGroup(context));
        manager.addView(list, slot, 0);
        activity.setContentView(list); // on screen, as under the RN root view: the list swaps its data in a posted frame

        WritableNativeArray data = new WritableNativeArray();
        for (int i = 0; i < 3; i++) {
            WritableNativeMap item = new WritableNativeMap();
            item.putInt("id", 100 + i);
            // Row ids 100 to 102: the first row spans both columns and the other two take one
            // column each.
            item.putInt("spanSize", i == 0 ? 2 : 1);
            data.pushMap(item);
        }
        manager.dataSources(list, data);
        // Half a second of idling lets the posted frame swap the data in.
        idleUntil(500);

        @SuppressWarnings("unchecked")
        List<JSONObject> rows = ((BaseRecyclerViewViewAdapter<?, JSONObject>) list.getAdapter()).getList();
        assertEquals(3, rows.size());
        assertEquals(102, rows.get(2).getInt("id"));
        // The full-width first row gets spanPosition -1, and the third row (id 102) sits in column
        // 1.
        assertEquals("full-width row", -1, rows.get(0).getInt("spanPosition"));
        assertEquals(1, rows.get(2).getInt("spanPosition"));

        // An item click reaches JS with the row's position.
        View item = new View(context);
        // The click handler reads the row position from this tag, here 2.
        item.setTag(R.id.rl_click, 2);
        ((View.OnClickListener) list.getAdapter()).onClick(item);
        assertEquals("onItemClick", lastCall().args.get(1));
        // The position reaches JS as rowId, read back as a double.
        assertEquals(2.0, ((WritableNativeMap) lastCall().args.get(2)).getDouble("rowId"), 0);
    }

    @Test
    public void commandsByNameReloadAListWithoutHeaderAndShowTheCustomFooter() throws Exception {
        RecycleViewManager manager = new RecycleViewManager();
        JPRNRecycleView list = manager.createView(context);
        // The "footer" tag marks this child as the custom footer, and no header is added.
        View footer = new ReactViewGroup(context);
        footer.setTag("footer");
        manager.addView(list, footer, 0);
        activity.setContentView(list);

        Map<String, Integer> commands = manager.getCommandsMap();
        // Both commands are looked up by name in the commands map and take no arguments.
        manager.receiveCommand(list, commands.get("reload_list"), null);
        manager.receiveCommand(list, commands.get("show_custom_load_more"), null);
        // Gives the reload and the footer change time to run on the main looper.
        idleUntil(200);
        // The adapter's footer view is a container whose first child must be the very view that
        // was added.
        assertSame(footer, ((ViewGroup) ((BaseRecyclerViewViewAdapter<?, ?>) list.getAdapter()).getFooterView()).getChildAt(0));
    }
}
