/*
 * Serializable text record with a title, content and sub_content, built empty, from JSON, or from
 * three strings, and read or changed through accessors.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OfficialTipsBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
    private String sub_content;

    public OfficialTipsBean() {
    }

    /**
     * A null js leaves all three fields null; otherwise each absent key becomes "" through
     * optString, so callers may see either null or "" for a missing value.
     */
    public OfficialTipsBean(JSONObject js) {
        if(js != null){
            title = js.optString("title");
            content = js.optString("content");
            sub_content = js.optString("sub_content");
        }
    }


    public OfficialTipsBean(String title, String content, String sub_content) {
        super();
        this.title = title;
        this.content = content;
        this.sub_content = sub_content;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public String getSub_content() {
        return sub_content;
    }

    public void setSub_content(String sub_content) {
        this.sub_content = sub_content;
    }


}
