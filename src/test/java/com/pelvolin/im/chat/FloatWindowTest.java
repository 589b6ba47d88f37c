/*
 * Checks the floating bubble that FloatWinService shows while an agent's chat is behind other
 * screens. After an agent takes the chat, the chat screen is paused and the service started; the
 * bubble must show without a red dot. A message from the agent then sets the dot. Resuming the
 * chat and destroying the service must hide the bubble.
 */
package com.pelvolin.im.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelvolin.im.R;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.FloatWinService;
import com.pelvolin.im.chat.manager.FloatWindowManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubserver.ApiServer;
import stubserver.ImApi;

/**
 * The floating window while an agent's chat goes on behind other screens: its bubble shows, a
 * message from the agent marks it, and it goes when the chat comes back to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * Opened in the test; tearDown stops and destroys it and then the chat socket.
     */
    private ActivityController<IMActivity> chat;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
    }

    @After
    public void tearDown() {
        chat.stop().destroy();
        ChatSocketManager.getInstance().destroy();
    }

    @Test
    public void bubbleShowsAndMarksMessagesWhileTheChatIsBehind() throws Exception {
        chat = Chats.openService();
        chat.get().findViewById(R.id.im_human).performClick();
        Waits.until(10000, () -> ChatSocketManager.getInstance().getSessionState() == 2);
        // Pausing puts the chat behind, the condition under which the bubble is to show.
        chat.pause();
        // The service is built and given one start command directly, and the bubble must show
        // right after.
        ServiceController<FloatWinService> service = Robolectric.buildService(FloatWinService.class,
                new Intent(RuntimeEnvironment.getApplication(), FloatWinService.class)).create().startCommand(0, 1);
        assertTrue(FloatWindowManager2.isShowing());
        assertFalse(FloatWindowManager2.hasRedDot());

        ImApi.chat.say("kf1001", "您的问题已处理好了");
        // The agent's line arrives while the chat is paused, and the dot is polled for because the
        // line comes in asynchronously.
        Waits.until(10000, FloatWindowManager2::hasRedDot);

        // The chat is back in front before the service is destroyed, and the bubble must be gone
        // after both steps.
        chat.resume();
        service.destroy();
        assertFalse(FloatWindowManager2.isShowing());
    }
}
