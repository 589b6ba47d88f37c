/*
 * Reads the question block from its JSON. The scalar fields use opt getters, and each list entry
 * becomes an immutable Question pair of text and answer count. Entries that are not objects are
 * dropped.
 */
package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "ask everybody" block of a goods page (data of goods/detail/question): its title, how many
 * questions were asked, the first questions with their answer counts, and the page of all
 * questions.
 */
public class QuestionInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private int total;
    private String jump_url;
    /**
     * The list is created up front, so getList returns an empty list, never null, when "list" is
     * absent. getList hands out this same list, so changes a caller makes to it show in the bean.
     */
    private List<Question> list = new ArrayList<>();

    public QuestionInfoBean(JSONObject json) {
        title = json.optString("title");
        // total is the server's own count and is not derived from the list; for example, total can
        // be 35 while only three questions are listed.
        total = json.optInt("total");
        jump_url = json.optString("jump_url");
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // A missing question reads as "" and a missing answer_count as 0.
                    list.add(new Question(item.optString("question"), item.optInt("answer_count")));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public String getJump_url() {
        return jump_url;
    }

    public List<Question> getList() {
        return list;
    }

    public static class Question implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String question;
        private final int answer_count;

        Question(String question, int answer_count) {
            this.question = question;
            this.answer_count = answer_count;
        }

        public String getQuestion() {
            return question;
        }

        public int getAnswer_count() {
            return answer_count;
        }
    }
}
