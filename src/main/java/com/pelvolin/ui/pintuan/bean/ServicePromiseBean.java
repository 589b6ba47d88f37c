/*
 * Builds a serializable model of a list of promise entries plus one shared jump target from JSON.
 * The outer constructor reads the top-level jump_url, then turns each element of the show_content
 * array into a PromiseItem, which reads its own icon, text, description, jump target and a raw
 * tracking string. Missing keys become empty strings, and a null object is treated as empty.
 */
package com.pelvolin.ui.pintuan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicePromiseBean implements Serializable {

    private String jump_url;
    private List<PromiseItem> show_content;

    /**
     * Leaves both fields null; only the JSON constructor guarantees a non-null list.
     */
    public ServicePromiseBean() {

    }

    public ServicePromiseBean(JSONObject json) {
        if (null == json) {
            json = new JSONObject();
        }

        this.jump_url = json.optString("jump_url");

        // The list is created before the array check, so getShow_content returns an empty list,
        // not null, when show_content is absent or not an array.
        show_content = new ArrayList<>();
        JSONArray array = json.optJSONArray("show_content");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object arrives as null and becomes an item with
                // all-empty strings, so the list keeps one entry per array slot.
                show_content.add(new PromiseItem(array.optJSONObject(i)));
            }
        }

    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public List<PromiseItem> getShow_content() {
        return show_content;
    }

    public void setShow_content(List<PromiseItem> show_content) {
        this.show_content = show_content;
    }

    public static class PromiseItem implements Serializable {
        private String iconUrl;
        private String content;
        private String jumpUrl;
        private String biServerJson;
        private String description;

        public PromiseItem() {

        }

        public PromiseItem(JSONObject json) {
            if (null == json) {
                json = new JSONObject();
            }

            this.iconUrl = json.optString("icon_url");
            this.content = json.optString("content");
            this.description = json.optString("description");
            this.jumpUrl = json.optString("jump_url");
            this.biServerJson = json.optString("bi_server_json");

        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getContent() {
            return content;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getBiServerJson() {
            return biServerJson;
        }

        public String getDescription() {
            return description;
        }
    }
}
