/*
 * Parses the search page's opening data: hot keywords, hot categories, a default keyword and jump
 * keywords. Each array is mapped element by element to its own bean type. The constructor always
 * leaves all three lists non-null, so callers can iterate the getters without null checks unless
 * setCategoryKeys later stores null.
 */
package com.pelvolin.ui.search.bean;

import com.base.http.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页面请求数据
 */
public class SearchDataBean {

    private List<HotKeyBean> hot_keywords;
    private List<CategoryKeyBean> categoryKeys;
    private String def_keywords;
    private List<JumpData> jump_keywords;

    /**
     * A null object is replaced by an empty one, which gives three empty lists and an empty
     * def_keywords.
     */
    public SearchDataBean(JSONObject obj) {
        if (obj == null) {
            obj = new JSONObject();
        }
        JSONArray hottopics = obj.optJSONArray("hot_keywords");
        hot_keywords = new ArrayList<>();
        if (!MiscUtils.isEmpty(hottopics)) {
            for (int i = 0; i < hottopics.length(); i++) {
                HotKeyBean bean = new HotKeyBean(hottopics.optJSONObject(i));
                hot_keywords.add(bean);
            }
        }

        // The JSON key here is hot_category. A null element yields a CategoryKeyBean with null
        // fields, unlike the hot and jump lists, whose beans fall back to empty strings.
        JSONArray categoryKeysArray = obj.optJSONArray("hot_category");
        categoryKeys = new ArrayList<>();
        if (!MiscUtils.isEmpty(categoryKeysArray)) {
            for (int i = 0; i < categoryKeysArray.length(); i++) {
                CategoryKeyBean bean = new CategoryKeyBean(categoryKeysArray.optJSONObject(i));
                categoryKeys.add(bean);
            }
        }
        def_keywords = obj.optString("def_keywords");

        JSONArray jumpArray = obj.optJSONArray("jump_keywords");
        jump_keywords = new ArrayList<>();
        if (!MiscUtils.isEmpty(jumpArray)) {
            for (int i = 0; i < jumpArray.length(); i++) {
                JumpData jumpData = new JumpData(jumpArray.optJSONObject(i));
                jump_keywords.add(jumpData);
            }
        }
    }

    public void setCategoryKeys(List<CategoryKeyBean> categoryKeys) {
        this.categoryKeys = categoryKeys;
    }

    public List<CategoryKeyBean> getCategoryKeys() {
        return categoryKeys;
    }

    public List<HotKeyBean> getHot_keywords() {
        return hot_keywords;
    }

    public String getDef_keywords() {
        return def_keywords;
    }

    public List<JumpData> getJump_keywords() {
        return jump_keywords;
    }

    /**
     * One jump keyword: its text, its target jump_url and an end_time kept as the raw string. A
     * null object gives three empty strings.
     */
    public static class JumpData {
        private String text;
        private String jump_url;
        private String end_time;

        public String getText() {
            return text;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getEnd_time() {
            return end_time;
        }

        public JumpData(JSONObject obj) {
            if (obj == null) {
                obj = new JSONObject();
            }
            text = obj.optString("text");
            jump_url = obj.optString("jump_url");
            end_time = obj.optString("end_time");
        }
    }
}
