package com.pelvolin.im.chat.manager;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.im.chat.bean.ConversationInfo;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.common.util.MessageField;
import com.pelvolin.im.connection.ImConnectionHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * The seller conversations over the chat connection: sends the user's messages, and takes the
 * server's receipts and the sellers' messages. Messages of the conversation on screen go to its
 * listener; others count as unread records and raise the record badge ("chat_record_red"), with
 * a banner while the chat screen is not in front.
 */
public class ChatManager {

    /** The conversation on screen. */
    public interface ConversationListener {
        /** A message to show: the user's own just sent, or the seller's. */
        void onMessage(Message message);

        /** The server confirmed the message with this cmid. */
        void onReceipt(String cmid);
    }

    private static ChatManager instance;

    private ConversationInfo currentConversation;
    private ConversationListener listener;
    private boolean background;
    private int unreadRecordCount;

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void setCurrentConversation(ConversationInfo conversation) {
        this.currentConversation = conversation;
        if (conversation != null) {
            unreadRecordCount = 0;
        }
    }

    public ConversationInfo getCurrentConversation() {
        return currentConversation;
    }

    public void setListener(ConversationListener listener) {
        this.listener = listener;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }

    /** Messages that came in for conversations not on screen. */
    public int getUnreadRecordCount() {
        return unreadRecordCount;
    }

    /** The chat screen went behind: new messages of its conversation raise a banner. */
    public void pause() {
        background = true;
    }

    /** The user left the conversation. */
    public void exitChat() {
        currentConversation = null;
        listener = null;
        background = false;
    }

    /** Sends the user's text to the seller and shows it (unconfirmed until the receipt). */
    public Message sendText(String sellerId, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return null;
        }
        Message message = newOwnMessage(sellerId, MessageField.MessageContentType.text.toString());
        message.setMsgContent(text);
        send(message, text, 0, true);
        return message;
    }

    /**
     * Sends a message already on screen (a picture or voice) once its file is uploaded: the
     * picture as an img tag of the url, the voice as the url with its length.
     */
    public void sendUploaded(Message message, String url) {
        String content = MessageField.MessageContentType.audio.toString().equals(message.getMsgType())
                ? url : "<img src=\"" + url + "\"/>";
        send(message, content, message.getAudio_time(), false);
    }

    /** A message of the user's to the seller, not yet sent. */
    public Message newOwnMessage(String sellerId, String msgType) {
        Message message = new Message();
        message.setMsgType(msgType);
        message.setSellerId(sellerId);
        message.setUid(UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        message.setTime(TimeUtil.getCurrentTimeString());
        message.setState(Message.State.DEFAULT);
        return message;
    }

    private void send(Message message, String content, int duration, boolean show) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", message.getCmid());
            json.put("sellerId", message.getSellerId());
            json.put("msgType", message.getMsgType());
            json.put("content", content);
            json.put("duration", duration);
            json.put("time", message.getTime());
        } catch (JSONException e) {
            return;
        }
        if (show && listener != null) {
            listener.onMessage(message);
        }
        if (!ImConnectionHelper.send(json)) {
            message.setState(Message.State.FAILURE);
        } else {
            message.setCountDown();
        }
    }

    /** The server confirmed one of the user's messages. */
    public void onReceipt(String cmid) {
        if (listener != null) {
            listener.onReceipt(cmid);
        }
    }

    /** A seller's message came in (JSON of a push packet). */
    public void onIncoming(JSONObject json) {
        Message message = fromPush(json);
        ConversationInfo current = currentConversation;
        if (current != null && message.getSellerId().equals(current.getSellerId()) && listener != null) {
            listener.onMessage(message);
            if (background) {
                MessageDisplay.show(message);
            }
        } else {
            unreadRecordCount++;
            EventBus.getDefault().post(true, "chat_record_red");
            EventBus.getDefault().post(message, "chat_record_message");
            if (!ChatNotifier.isActive()) {
                MessageDisplay.show(message);
            }
        }
    }

    /** A seller's message as the list shows it: the seller's rich bubble, or a voice bubble. */
    static Message fromPush(JSONObject json) {
        Message message = new Message();
        String sellerId = json.optString("sellerId");
        message.setSellerId(sellerId);
        message.setMid(json.optString("msgId"));
        message.setUid("s" + sellerId);
        message.setClientName(json.optString("name"));
        message.setIconUrl(json.optString("avatar"));
        message.setTime(json.optString("time"));
        message.setState(Message.State.SUCCESS);
        if (MessageField.MessageContentType.audio.toString().equals(json.optString("msgType"))) {
            message.setMsgType(MessageField.MessageContentType.audio.toString());
            message.setAudio_file(json.optString("content"));
            message.setAudio_time(json.optInt("duration"));
            message.setCmid(json.optString("msgId"));
        } else {
            message.setMsgType(MessageField.MessageContentType.rich.toString());
            message.setMsgContent(json.optString("content"));
        }
        return message;
    }
}
