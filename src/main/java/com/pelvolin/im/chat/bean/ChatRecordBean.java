/*
 * Builds one chat-list row from a JSON object of the chat records answer, reading every key with
 * optString or optInt. A missing key therefore becomes "" or 0, and a null object is read as
 * empty. The seller fields and the conversation are fixed once parsed. The last message, its time
 * and the unread count have setters and can be changed in place afterwards.
 */
package com.pelvolin.im.chat.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One conversation of the user's chat list: the seller, the last message, how many messages are
 * unread, and the conversation itself (still open or closed).
 */
public class ChatRecordBean implements Serializable {

    private String sellerId;
    private String sellerName;
    private String avatar;
    private String lastMessage;
    private String lastTime;
    private int unread;
    private Conversation conversation;

    public ChatRecordBean(JSONObject json) {
        // Swapping null for an empty object gives every field its default instead of a
        // NullPointerException.
        if (json == null) {
            json = new JSONObject();
        }
        sellerId = json.optString("sellerId");
        sellerName = json.optString("sellerName");
        avatar = json.optString("avatar");
        lastMessage = json.optString("lastMessage");
        lastTime = json.optString("lastTime");
        // 0 when the key is absent or not a number.
        unread = json.optInt("unread");
        // Never null: with no conversation object, the row gets id "" and status 0, the value the
        // class uses for closed.
        conversation = new Conversation(json.optJSONObject("conversation"));
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** A conversation with a seller: its id and status (1 open, 0 closed). */
    public static class Conversation implements Serializable {
        private final String id;
        private final int status;

        public Conversation(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            id = json.optString("id");
            status = json.optInt("status");
        }

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }
    }
}
