package com.pelvolin.ui.personalcenter.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One identity credential of the user (security/cardlist): the holder's name and ID number, as
 * the server sends them encrypted, and the credential's id for deleting it.
 */
public class CredentialInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String paperid;
    private String cardname;
    private String cardid;

    public CredentialInfoBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        paperid = json.optString("paperid");
        cardname = plain(json.optString("cardname"));
        cardid = plain(json.optString("cardid"));
    }

    /** The plain text of an encrypted value; a value that does not decrypt stays as sent. */
    private static String plain(String value) {
        String text = MiscUtils.decrypt(value);
        return text == null || text.length() == 0 ? value : text;
    }

    public String getPaperid() {
        return paperid;
    }

    public String getCardname() {
        return cardname;
    }

    public String getCardid() {
        return cardid;
    }
}
