/*
 * Parses one search suggestion: the suggested word, a clear_item flag, optional select keys and
 * two tracking strings. Key holds a selectKey/selectVal pair with its display text. Both types are
 * Serializable.
 */
package com.pelvolin.ui.search.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索联想词
 */
public class SuggestBean implements Serializable {

    private String word;
    private int clear_item;
    private List<Key> selectKeys;
    private String activityname;
    private String server_jsonstr;

    /**
     * A null object is replaced by an empty one. The word is read from the text key, and
     * clear_item is 0 when the key is absent.
     */
    public SuggestBean(JSONObject obj) {
        if (obj == null) {
            obj = new JSONObject();
        }
        word = obj.optString("text");
        clear_item = obj.optInt("clear_item");

        JSONArray selectArray = obj.optJSONArray("selectKeys");
        // selectKeys stays null unless MiscUtils.isEmpty reports the array as non-empty, so
        // getSelectKeys can return null.
        if (!MiscUtils.isEmpty(selectArray)) {
            selectKeys = new ArrayList<>();
            for (int i = 0; i < selectArray.length(); i++) {
                Key key = new Key(selectArray.optJSONObject(i));
                selectKeys.add(key);
            }
        }

        activityname = obj.optString("activityname");
        server_jsonstr = obj.optString("server_jsonstr");
    }

    public String getWord() {
        return word;
    }

    public int getClear_item() {
        return clear_item;
    }

    public List<Key> getSelectKeys() {
        return selectKeys;
    }

    public String getActivityname() {
        return activityname;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public static class Key implements Serializable {
        public String selectKey;
        public String selectVal;
        public String text;

        /**
         * Each absent key becomes an empty string.
         */
        public Key(JSONObject obj) {
            selectKey = obj.optString("selectKey");
            selectVal = obj.optString("selectVal");
            text = obj.optString("text");
        }
    }
}
