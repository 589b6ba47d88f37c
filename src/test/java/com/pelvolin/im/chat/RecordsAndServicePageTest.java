/*
 * Covers screens reached outside the robot chat. A seller conversation opened with
 * startConversation reaches state 2, sends a question and gets the seller's reply. The records
 * screen then lists one row with the shop title and newest message; a tap reopens the
 * conversation, and a long press with confirmation deletes it. A second test seeds history into
 * the store and checks that a deletion is recorded once, even after an earlier records screen was
 * destroyed. The last test opens an agent's page and toggles a tag, watching its count both on
 * screen and in the store.
 */
package com.pelvolin.im.chat;

import static com.pelvolin.im.chat.Chats.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.im.chat.gui.ChatRecordActivity;
import com.pelvolin.im.chat.gui.CustomerServiceActivity;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.im.chat.manager.ChatSocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.ApiServer;
import stubserver.ImApi;

/**
 * A seller's service over the chat socket, the chat records it leaves (opened again or deleted),
 * and an agent's page with the tags users give.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndServicePageTest {

    private ApiServer server;
    private ActivityController<IMActivity> chat;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        // chat stays null in tests that open no chat, and Chats.close allows that.
        Chats.close(chat);
    }

    @Test
    public void sellerChatLeavesARecordThatOpensAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts a conversation with seller 1001 from the application context, then builds the
        // chat screen from the intent that call recorded.
        IMActivity.startConversation(app, "1001", null);
        chat = Robolectric.buildActivity(IMActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        final IMActivity activity = chat.get();
        Waits.until(15000, () -> ChatSocketManager.getInstance().getSessionState() == 2);
        assertEquals("优选好物店", ((TextView) activity.findViewById(R.id.im_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.im_input_text)).setText("这件有货吗");
        activity.findViewById(R.id.im_input_send).performClick();
        // the seller answers once the question is with the server (the record shows the newest message)
        Waits.until(10000, () -> {
            synchronized (server.store) {
                return server.store.find("im_history", "msgContent", "这件有货吗") != null;
            }
        });
        // The reply is pushed only after the question is stored, so the record's newest message is
        // the reply rather than the question.
        ImApi.chat.say("s1001", "有货的亲，下单就发");
        Waits.until(10000, () -> last("rich") != null && "有货的亲，下单就发".equals(last("rich").getMsgContent()));

        ChatRecordActivity.startWithType(app, 1);
        ChatRecordActivity records = Robolectric.buildActivity(ChatRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.list);
        // Exactly one row is expected: the seller's conversation, showing the shop title and the
        // reply as its newest message.
        Waits.until(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Chats.shown(row).contains("优选好物店"));
        assertTrue(Chats.shown(row).toString(), Chats.shown(row).contains("有货的亲，下单就发"));

        // A tap must start the conversation again, with the seller id and a conversation of status
        // 1 in the intent.
        row.performClick();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals("1001", reopen.getStringExtra("sellerId"));
        assertEquals(1, ((com.pelvolin.im.chat.bean.ChatRecordBean.Conversation) reopen.getSerializableExtra("conversation")).getStatus());

        // A long press opens a dialog, and its positive button must empty the list and add the
        // seller to the server's deleted records.
        row.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(10000, () -> list.getAdapter().getCount() == 0);
        synchronized (server.store) {
            assertNotNull(server.store.find("im_deleted_records", "sellerId", "1001"));
        }
    }

    @Test
    public void recordDeletedAfterAnEarlierRecordsScreenClosedIsDeletedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A history row is seeded straight into the store with the current time, so the records
        // screen has one conversation to list without any chat.
        Map<String, Object> said = new java.util.LinkedHashMap<String, Object>();
        said.put("sellerId", "1001");
        said.put("msgContent", "这件有货吗");
        said.put("time", String.valueOf(System.currentTimeMillis()));
        synchronized (server.store) {
            server.store.table("im_history").add(said);
        }
        ChatRecordActivity.startWithType(app, 1);
        // The first records screen goes through its whole lifecycle and is destroyed before the
        // second one opens.
        Robolectric.buildActivity(ChatRecordActivity.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();

        ChatRecordActivity.startWithType(app, 1);
        ChatRecordActivity records = Robolectric.buildActivity(ChatRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.list);
        Waits.until(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(10000, () -> list.getAdapter().getCount() == 0);
        // The settle gives any second deletion request time to arrive before the rows are counted.
        Waits.settle(1000);
        synchronized (server.store) {
            assertEquals(1, server.store.table("im_deleted_records").size());
        }
    }

    @Test
    public void agentPageShowsTheAgentAndTagsToggle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // opened from the agent's avatar in a chat row (an activity's context)
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CustomerServiceActivity.start(host, "kf1001", "10086");
        CustomerServiceActivity page = Robolectric.buildActivity(CustomerServiceActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView name = (TextView) page.findViewById(R.id.tv_servicer_name);
        // The agent's name loads from the stub server, so it is waited for rather than asserted at
        // once.
        Waits.until(10000, () -> "客服小美".equals(name.getText().toString()));
        final GridView grid = (GridView) page.findViewById(R.id.gv_tag);
        // Four tags are expected to be listed by the time the name shows.
        assertEquals(4, grid.getAdapter().getCount());
        View tag = grid.getAdapter().getView(0, null, grid);
        // Tapping the first tag selects it: its shown count becomes 11 at once, and the store must
        // record it as selected with count 11.
        grid.performItemClick(tag, 0, 0);
        assertEquals("11", ((TextView) tag.findViewById(R.id.tag_num)).getText().toString());
        Waits.until(10000, () -> {
            synchronized (server.store) {
                Map<String, Object> t = server.store.find("im_service_tags", "tagId", "t1");
                return Integer.valueOf(1).equals(t.get("selected")) && Integer.valueOf(11).equals(t.get("count"));
            }
        });
        // A second tap on the same tag unselects it, and the store's count goes from 11 back to
        // 10.
        grid.performItemClick(tag, 0, 0);
        Waits.until(10000, () -> {
            synchronized (server.store) {
                return Integer.valueOf(10).equals(server.store.find("im_service_tags", "tagId", "t1").get("count"));
            }
        });
    }
}
