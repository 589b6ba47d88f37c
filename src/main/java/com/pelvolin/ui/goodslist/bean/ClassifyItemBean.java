/*
 * Holds one child category entry parsed from JSON. It keeps a name taken from "text", a picture, a
 * bubble count, a jump link, statistics strings from "_md", and a type flag. Two other entries of
 * the same type can be attached as mid and right companions. The constructor never sets these, so
 * they are filled only through their setters.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassifyItemBean implements Serializable {

    /**
     * Null until setMidBean is called. Together with rightBean it lets one instance carry two
     * companion entries.
     */
    private ClassifyItemBean midBean;

    public ClassifyItemBean getMidBean() {
        return midBean;
    }

    public void setMidBean(ClassifyItemBean midBean) {
        this.midBean = midBean;
    }

    public ClassifyItemBean getRightBean() {
        return rightBean;
    }

    public void setRightBean(ClassifyItemBean rightBean) {
        this.rightBean = rightBean;
    }

    private ClassifyItemBean rightBean;

    private String name;
    private String pic;
    private int bubble;
    private String jump_url;
    private String click_name;
    private String json_data;
    private int type;

    public ClassifyItemBean(JSONObject object) {
        if (object != null) {
            // The server value is inverted: a "type" of 1 becomes 0, and any other value becomes
            // 1. A missing key reads as 0 and so also becomes 1, and for example a type of 2
            // yields 1.
            setType(object.optInt("type") == 1 ? 0 : 1);
            setName(object.optString("text"));
            setPic(object.optString("pic"));
            setBubble(object.optInt("bubble"));
            setJump_url(object.optString("jump_url"));
            // Without an "_md" object, click_name and json_data stay null rather than empty
            // strings.
            JSONObject md = object.optJSONObject("_md");
            if (md != null) {
                setClick_name(md.optString("click_name"));
                setJson_data(md.optString("json_data"));
            }

        }
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getBubble() {
        return bubble;
    }

    public void setBubble(int bubble) {
        this.bubble = bubble;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getClick_name() {
        return click_name;
    }

    public void setClick_name(String click_name) {
        this.click_name = click_name;
    }

    public String getJson_data() {
        return json_data;
    }

    public void setJson_data(String json_data) {
        this.json_data = json_data;
    }

}
