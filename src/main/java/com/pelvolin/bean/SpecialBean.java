/*
 * Holds one special-topic row, usually built from a server JSON object by the one-argument
 * constructor; setters can change single fields afterwards.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A special topic row of the older lists.
 */
public class SpecialBean implements Serializable {

    /**
     * Fixed at 1L; changing it stops beans serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String title = "";
    private String detail = "";
    private String pic_url = "";
    private String link = "";
    private String subject = "";

    public SpecialBean() {
    }

    /** Reads the fields from the server object, each under its own name. */
    public SpecialBean(JSONObject json) {
        // A null object returns at once and leaves all five fields as "".
        if (json == null) {
            return;
        }
        // optString turns a missing key into "", so for a bean built here the getters return text,
        // not null, for any field no setter has touched.
        title = json.optString("title");
        detail = json.optString("detail");
        pic_url = json.optString("pic_url");
        link = json.optString("link");
        subject = json.optString("subject");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
