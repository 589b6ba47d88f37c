package com.pelvolin.im.chat.bean;

import com.lanlevio.tcp.LoginParams;

import org.json.JSONObject;

/**
 * A conversation with a seller's shop over the chat connection: the shop (id, name, avatar,
 * whether it is online), where the user stands with the shop's service (0 talking, 1 queued,
 * 2 waiting for a call back) and the account the connection logs in with.
 */
public class ConversationInfo {

    private final String sellerId;
    private final String storeName;
    private final String avatar;
    private final int onlineStatus;
    private int serviceStatus;
    private final LoginParams account;

    public ConversationInfo(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        sellerId = json.optString("sellerId");
        storeName = json.optString("storeName");
        avatar = json.optString("avatar");
        onlineStatus = json.optInt("onlineStatus");
        serviceStatus = json.optInt("serviceStatus");
        JSONObject acc = json.optJSONObject("account");
        if (acc == null) {
            acc = new JSONObject();
        }
        account = new LoginParams(acc.optString("accountSid"), acc.optString("accountToken"),
                acc.optString("clientId"), acc.optString("clientPwd"), "", "");
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAvatar() {
        return avatar;
    }

    /** 1 online, 0 offline. */
    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public LoginParams getAccount() {
        return account;
    }
}
