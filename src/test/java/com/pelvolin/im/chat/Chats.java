package com.pelvolin.im.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.im.ConfigureBean;
import com.pelvolin.im.IMMainActivity;
import com.pelvolin.ui.start.Waits;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.ParseMessageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Opens the customer service as the host does and reads what the chat holds and shows. */
final class Chats {

    private Chats() {
    }

    /** JumpIMActivity's intent to IMMainActivity, then the chat screen it starts, up to the robot's welcome. */
    /** The host's intent to IMMainActivity for the logged-in user 10086. */
    static Intent hostIntent() {
        ConfigureBean bean = new ConfigureBean();
        bean.setUserId("10086");
        bean.setSessionKey("sign-10086");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.pelvolin.im.IMMainActivity");
        intent.putExtra("userbean", bean);
        intent.putExtra("isLogin", true);
        return intent;
    }

    /** Closes a chat screen (if one was opened) and the chat socket. */
    static void close(ActivityController<IMActivity> chat) {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        com.pelvolin.im.chat.manager.ChatSocketManager.getInstance().destroy();
    }

    static ActivityController<IMActivity> openService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(IMMainActivity.class, hostIntent()).setup();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        ActivityController<IMActivity> controller = Robolectric.buildActivity(IMActivity.class, chat).setup();
        Waits.until(15000, () -> last("welc") != null);
        return controller;
    }

    /** The newest message of the type in the current session, or null. */
    static Message last(String msgType) {
        ParseMessageManager session = ChatSocketManager.getInstance().getCurrentSession();
        if (session == null) {
            return null;
        }
        List<Message> messages = session.getMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (msgType.equals(messages.get(i).getMsgType()) || msgType.equals(messages.get(i).getCmd())) {
                return messages.get(i);
            }
        }
        return null;
    }

    /** The texts of the view's TextViews, one a line. */
    static String shown(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(shown(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The first view of the type under the view whose texts contain the text, or null. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && shown(view).contains(text)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row view the chat's adapter makes for the message. */
    static View row(android.widget.ListView list, Message message) {
        List<Message> messages = ChatSocketManager.getInstance().getCurrentSession().getMessages();
        int row = 0;
        while (messages.get(row) != message) {
            row++;
        }
        return list.getAdapter().getView(row, null, list);
    }
}
