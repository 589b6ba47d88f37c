package com.pelvolin.im.chat;

import static com.pelvolin.im.chat.Chats.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelvolin.im.R;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.im.chat.manager.ChatSocketManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubserver.ApiServer;
import stubserver.ImApi;

/**
 * The rules the chat rests on: frames are taken in their sequence (a lost one is asked for again),
 * repeated misses of the robot offer the human service, and while queued for an agent nothing can
 * be sent until an agent takes the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    private ApiServer server;
    private ActivityController<IMActivity> chat;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        chat = Chats.openService();
    }

    @After
    public void tearDown() throws Exception {
        Chats.close(chat);
        synchronized (server.store) {
            server.store.find("im_agents", "uid", "kf1001").put("online", true);
        }
    }

    private void send(String text) {
        IMActivity activity = chat.get();
        ((EditText) activity.findViewById(R.id.im_input_text)).setText(text);
        activity.findViewById(R.id.im_input_send).performClick();
    }

    private static boolean pulled() {
        synchronized (ImApi.chat) {
            for (JSONObject f : ImApi.chat.received) {
                if ("Pull".equals(f.optString("type"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void lostFrameIsAskedForAgainAndTakenInSequence() throws Exception {
        final int before = ChatSocketManager.getInstance().getLocalSn();
        // the receipt of the next text is lost; the robot's answer after it shows the gap
        ImApi.chat.loseNextFrame = true;
        send("怎么修改地址");
        final Message sent = last("text");
        Waits.until(10000, ChatRulesTest::pulled);
        Waits.until(10000, () -> sent.getState() == Message.State.SUCCESS && last("interlocution") != null);
        assertEquals(before + 2, ChatSocketManager.getInstance().getLocalSn());
    }

    @Test
    public void twoMissesOfferTheHumanService() throws Exception {
        send("今天天气怎样");
        Waits.until(10000, () -> last("miss") != null);
        assertNull(robotTip());
        send("讲个笑话");
        Waits.until(10000, () -> robotTip() != null);
        assertEquals("找人工客服聊聊", robotTip().getRobotMessageBean().getContent());
    }

    /** The robot's offer of the human service (not the service's own "no match" line). */
    private static Message robotTip() {
        Message tip = last("goclient");
        return tip != null && "robot".equals(tip.getUid()) ? tip : null;
    }

    @Test
    public void queuedUserCannotSendUntilAnAgentComes() throws Exception {
        synchronized (server.store) {
            server.store.find("im_agents", "uid", "kf1001").put("online", false);
        }
        chat.get().findViewById(R.id.im_human).performClick();
        Waits.until(10000, () -> ChatSocketManager.getInstance().getSessionState() == 1);
        assertNotNull(last("queueLength"));
        send("有人吗");
        // refused while queued: not shown, not sent
        for (Message m : ChatSocketManager.getInstance().getCurrentSession().getMessages()) {
            assertTrue(!"有人吗".equals(m.getMsgContent()));
        }
        synchronized (server.store) {
            Map<String, Object> inbox = server.store.find("im_agent_inbox", "msgContent", "有人吗");
            assertNull(inbox);
        }
        ImApi.chat.agentOnline("kf1001");
        Waits.until(10000, () -> ChatSocketManager.getInstance().getSessionState() == 2);
        assertTrue(Chats.shown(chat.get().findViewById(R.id.im_messages)).contains("您已进入人工服务"));
    }
}
