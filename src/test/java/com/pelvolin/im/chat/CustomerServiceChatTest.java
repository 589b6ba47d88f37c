/*
 * Drives the customer-service chat end to end under Robolectric, against a stub server started
 * fresh for each test. Most tests open the service through Chats.openService, which returns once
 * the robot's welcome is in the session. They then act through the chat screen's input box, its
 * buttons or the EventBus. Each test polls with Waits.until until the session state, a message's
 * state or the stub server's store shows the expected result. The store is only read while holding
 * its lock, and tearDown closes whatever screen was opened along with the chat socket.
 */
package com.pelvolin.im.chat;

import static com.pelvolin.im.chat.Chats.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.pelvolin.im.R;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.view.QuestionView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;
import stubserver.ImApi;

/**
 * The customer service as the host opens it: the robot welcomes the user with its questions and
 * answers texts by their keywords (a miss suggests the questions, a tapped question is answered),
 * an agent takes over on request, and texts, emoji and pictures are sent and confirmed by the
 * server's receipts.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceChatTest {

    /**
     * The stub server for this test; its store holds what the app's requests left behind, such as
     * kept history, uploads and agent inbox rows.
     */
    private ApiServer server;
    /**
     * Set by each test that opens the chat; it stays null in the order-card test, and Chats.close
     * then skips the screen.
     */
    private ActivityController<IMActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        // Also calls destroy on the shared ChatSocketManager instance, so the next test opens a
        // session of its own.
        Chats.close(controller);
    }

    /**
     * Types the text and taps send as a user would; callers read the new message back with last
     * right after, so it is expected in the session at once.
     */
    private void send(String text) {
        IMActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.im_input_text)).setText(text);
        activity.findViewById(R.id.im_input_send).performClick();
    }

    /**
     * All texts now drawn in the message list, one per line, for contains checks on what the user
     * sees.
     */
    private String shownList() {
        return Chats.shown(controller.get().findViewById(R.id.im_messages));
    }

    @Test
    public void robotWelcomesAnswersAndConfirms() throws Exception {
        controller = Chats.openService();
        assertEquals(3, last("welc").getRobotMessageBean().getQuestionList().size());
        send("我想退货怎么办");
        // The message object is kept so its state can be watched while the receipt arrives.
        final Message sent = last("text");
        assertEquals("我想退货怎么办", sent.getMsgContent());
        // Both conditions sit in one wait because the receipt sets SUCCESS and the robot's answer
        // arrives separately, in either order.
        Waits.until(10000, () -> sent.getState() == Message.State.SUCCESS && last("interlocution") != null);
        assertTrue(last("interlocution").getRobotMessageBean().getContent().contains("申请售后"));
        synchronized (server.store) {
            // kept as the signed-in user's message (the host's user 10086)
            assertEquals("10086", server.store.find("im_history", "msgContent", "我想退货怎么办").get("uid"));
        }
    }

    @Test
    public void emojiShowsAndMissSuggestsQuestionsThatAreAnswered() throws Exception {
        controller = Chats.openService();
        send("你好[微笑]");
        // The surrogate pair is a single emoji character; the wait passes once the bracketed code
        // is drawn as it.
        Waits.until(10000, () -> shownList().contains("你好\uD83D\uDE42"));

        send("在吗");
        // A text with no keyword match is expected to bring a miss message.
        Waits.until(10000, () -> last("miss") != null);
        ListView list = (ListView) controller.get().findViewById(R.id.im_messages);
        // Chats.row finds the welcome's row by identity in the session list, and the question view
        // is then found inside that row by its text.
        QuestionView question = Chats.find(Chats.row(list, last("welc")), QuestionView.class, "什么时候发货？");
        question.performClick();
        Waits.until(10000, () -> last("interlocution") != null
                && last("interlocution").getRobotMessageBean().getContent().contains("48小时"));
    }

    @Test
    public void humanServiceTakesOverAndAgentReplies() throws Exception {
        controller = Chats.openService();
        controller.get().findViewById(R.id.im_human).performClick();
        Waits.until(10000, () -> ChatSocketManager.getInstance().getSessionState() == 2);
        assertTrue(shownList().contains("您已进入人工服务"));

        // The stub chat server pushes this line as agent kf1001.
        ImApi.chat.say("kf1001", "您好，我是客服小美");
        Waits.until(10000, () -> shownList().contains("我是客服小美"));

        send("订单o1什么时候到");
        // Polls the store under its lock until the agent inbox holds the text.
        Waits.until(10000, () -> {
            synchronized (server.store) {
                return server.store.find("im_agent_inbox", "msgContent", "订单o1什么时候到") != null;
            }
        });
        final Message sent = last("text");
        Waits.until(10000, () -> sent.getState() == Message.State.SUCCESS);
    }

    @Test
    public void pictureIsUploadedThenSent() throws Exception {
        controller = Chats.openService();
        File photo = new File(controller.get().getCacheDir(), "photo.jpg");
        // Five bytes are enough, because only the upload's recorded size is checked against this
        // length.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        List<String> paths = new ArrayList<String>();
        paths.add(photo.getAbsolutePath());
        // Posted on the default bus under the im_sendImage tag; the picture message is read right
        // after, so it must already be in the session.
        EventBus.getDefault().post(paths, "im_sendImage");
        final Message picture = last("6");
        assertEquals(photo.getAbsolutePath(), picture.getPhotoStr());
        Waits.until(10000, () -> picture.getState() == Message.State.SUCCESS);
        synchronized (server.store) {
            List<Map<String, Object>> uploads = server.store.table("im_uploads");
            // The newest upload row is taken, since the table may hold more than one.
            Map<String, Object> upload = uploads.get(uploads.size() - 1);
            assertEquals(5, upload.get("size"));
            // The lookup rebuilds the same img-tag string from the upload's URL.
            assertNotNull(server.store.find("im_history", "msgContent", "<img src=\"" + upload.get("url") + "\"/>"));
        }
    }

    @Test
    public void ratingRemovesEveryInvitationToRate() throws Exception {
        controller = Chats.openService();
        List<Message> messages = ChatSocketManager.getInstance().getCurrentSession().getMessages();
        for (int i = 0; i < 2; i++) {
            Message invitation = new Message();
            invitation.setCmd("evaluateSendToUser");
            messages.add(invitation);
        }
        ChatSocketManager.getInstance().sendEvaluation("1", null, "0");
        Waits.until(10000, () -> last("evaluateSendToUser") == null);
    }

    @Test
    public void orderCardWithoutQuantityIsRead() throws Exception {
        JSONObject order = new JSONObject().put("orderId", "o1").put("merch", "T恤").put("quantity", "");
        Message card = new Message(new JSONObject().put("msgType", "order").put("msgContent", order.toString()), 0);
        assertEquals("o1", card.getSellGoodsBean().getOrder_no());
    }
}
