package com.pelvolin.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A column of the sign-in menu.
 */
public class JPSignColumnBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type = "";
    private String title = "";
    private String logo = "";
    private String link = "";
    private String remark_des = "";
    private String fredpic = "";
    private String fredetime = "";
    private int fredstate;

    public JPSignColumnBean() {
    }

    /** Reads the fields from the server object, each under its own name. */
    public JPSignColumnBean(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optString("type");
        title = json.optString("title");
        logo = json.optString("logo");
        link = json.optString("link");
        remark_des = json.optString("remark_des");
        fredpic = json.optString("fredpic");
        fredetime = json.optString("fredetime");
        fredstate = json.optInt("fredstate");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRemark_des() {
        return remark_des;
    }

    public void setRemark_des(String remark_des) {
        this.remark_des = remark_des;
    }

    public String getFredpic() {
        return fredpic;
    }

    public void setFredpic(String fredpic) {
        this.fredpic = fredpic;
    }

    public String getFredetime() {
        return fredetime;
    }

    public void setFredetime(String fredetime) {
        this.fredetime = fredetime;
    }

    public int getFredstate() {
        return fredstate;
    }

    public void setFredstate(int fredstate) {
        this.fredstate = fredstate;
    }

}
