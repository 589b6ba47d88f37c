/*
 * Robolectric tests that drive the message screens against a stub API server and then read the
 * server's store to confirm what the screens changed. The first test walks the whole path: it
 * lists the types in the centre, clicks one, captures the intent that click starts, builds the
 * list activity from that intent, and rebuilds the centre. The second test opens one type's list
 * directly with explicit extras, deletes its only message twice, and reopens the list to reach the
 * empty state. The rows helper is the wait condition both tests share.
 */
package com.pelvolin.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.gui.MessageListActivity;
import com.pelvolin.ui.message.gui.SystemMessageListActivity;
import com.pelvolin.ui.start.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The message centre (route 76) and a type's messages: unread counts, reading, paging, deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Assigned before every test; the tests query server.store to check the effects of reading and
     * deleting on the server side.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Kept so shadowOf(app) can capture the activity intents that clicks start instead of
        // launching them.
        app = RuntimeEnvironment.getApplication();
    }

    /** The list shows n rows of data (its header and load-more footer aside). */
    private static Callable<Boolean> rows(final ListView list, final int n) {
        // Returns a condition for Waits.until rather than checking once, because the rows arrive
        // only after the server answers.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.ListAdapter a = list.getAdapter();
                // The ListView wraps its adapter when a header or footer is added, and that
                // wrapper counts them too: two messages plus one header and one load-more footer
                // report 4. The wrapped adapter reports 2.
                if (a instanceof android.widget.HeaderViewListAdapter) {
                    a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
                }
                // An adapter that is not set yet counts as not ready instead of throwing.
                return a != null && a.getCount() == n;
            }
        };
    }

    @Test
    public void centreListsTypesAndOpensTheirMessages() throws Exception {
        MessageListActivity centre = Robolectric.buildActivity(MessageListActivity.class).setup().visible().get();
        ListView types = (ListView) centre.findViewById(R.id.message_center_list);
        Waits.until(8000, rows(types, 2));
        View first = types.getAdapter().getView(0, null, types);
        assertEquals("通知消息", ((TextView) first.findViewById(R.id.item_message_tv_title)).getText().toString());
        // The red point shows the type's unread count as text, here 2 before anything is read.
        assertEquals("2", ((TextView) first.findViewById(R.id.item_message_tv_redpoint)).getText().toString());

        types.performItemClick(first, 0, 0);
        // The click's started intent is taken from the shadow, so the test can check it and then
        // build the next screen itself.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemMessageListActivity.class.getName(), open.getComponent().getClassName());
        // The default of 0 makes a missing type extra fail the check instead of matching.
        assertEquals(1, open.getIntExtra("type", 0));

        // Building from the captured intent gives the list exactly the extras a real launch would
        // pass.
        SystemMessageListActivity list = Robolectric.buildActivity(SystemMessageListActivity.class, open).setup().get();
        ListView messages = (ListView) list.findViewById(R.id.msg_refreshlistview);
        Waits.until(8000, rows(messages, 2));
        // newest first; reading marks them read on the server
        assertEquals(Boolean.TRUE, server.store.find("messages", "msgid", "m1").get("read"));

        // back in the centre the type has no unread messages left
        centre = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        final ListView types2 = (ListView) centre.findViewById(R.id.message_center_list);
        Waits.until(8000, rows(types2, 2));
        View row = types2.getAdapter().getView(0, null, types2);
        // The red point is hidden, not emptied, once the server reports no unread messages.
        assertEquals(View.GONE, row.findViewById(R.id.item_message_tv_redpoint).getVisibility());
    }

    @Test
    public void deliveryMessagesCanBeDeletedUntilNoneAreLeft() throws Exception {
        // Opens the list without the centre; the type, list template and title arrive as extras
        // only.
        Intent open = new Intent(app, SystemMessageListActivity.class)
                .putExtra("type", 2).putExtra("list_template", 2).putExtra("title", "物流助手");
        SystemMessageListActivity list = Robolectric.buildActivity(SystemMessageListActivity.class, open).setup().get();
        ListView messages = (ListView) list.findViewById(R.id.msg_refreshlistview);
        Waits.until(8000, rows(messages, 1));

        // deleteData is called directly with the message id, so the test does not depend on any
        // row gesture.
        list.deleteData("m3");
        Waits.until(8000, rows(messages, 0));
        assertNull(server.store.find("messages", "msgid", "m3"));
        // a second delete of the same message is refused by the server and changes nothing
        list.deleteData("m3");
        // There is nothing to poll for when nothing should change, so a fixed pause lets the
        // refused request finish before the next step.
        Waits.settle(500);

        // reloading the now empty type shows the empty layer
        SystemMessageListActivity empty = Robolectric.buildActivity(SystemMessageListActivity.class, open).setup().get();
        final ContentLayout content = (ContentLayout) empty.findViewById(R.id.msg_contentlayout);
        Waits.until(8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getCurrentLayer() == ContentLayout.LAYER_EMPTY;
            }
        });
        // the empty layer shows what the server said
        assertEquals("暂无消息", content.getEmptyMainView().getText().toString());
    }
}
