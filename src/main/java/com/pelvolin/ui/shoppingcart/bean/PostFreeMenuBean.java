package com.pelvolin.ui.shoppingcart.bean;

import com.pelvolin.ui.favor.bean.IconBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One shop of the free-shipping add-on menu (addon/postinfo "menu"): its name as the tab text, its
 * shipping mark and text, the goods list url of its page and the ids the single-shop shipping
 * request sends. A null object gives an entry with empty texts and an empty mark.
 */
public class PostFreeMenuBean implements Serializable {

    private String text = "";
    private IconBean icon = new IconBean();
    private String postText = "";
    private String link = "";
    private String judgeUrl = "";
    private String sellerId = "";
    private String is_store = "";
    public int filter_id;

    public PostFreeMenuBean(JSONObject json) {
        if (json == null) {
            return;
        }
        text = json.optString("shop_name");
        icon = new IconBean(json.optJSONObject("post_mark"));
        postText = json.optString("post_text");
        link = json.optString("data_url");
        judgeUrl = json.optString("judge_url");
        sellerId = json.optString("seller_id");
        is_store = json.optString("is_store");
        filter_id = json.optInt("filter_id");
    }

    public String getText() {
        return text;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon == null ? new IconBean() : icon;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getLink() {
        return link;
    }

    public String getJudgeUrl() {
        return judgeUrl;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getIs_store() {
        return is_store;
    }
}
