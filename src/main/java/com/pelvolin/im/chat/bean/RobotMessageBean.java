package com.pelvolin.im.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A robot reply (the msgContent JSON of welc, interlocution, entry, miss and dws messages): its
 * text, the questions it suggests, the flow choices it offers, and the "was this useful" block
 * with the user's answer once given.
 */
public class RobotMessageBean implements Serializable {

    private String answerId = "";
    private String title = "";
    private String content = "";
    /** null when the reply suggests no questions. */
    private List<QuestionBean> questionList;
    private List<Message.Control> lists = new ArrayList<Message.Control>();
    private String isUsefulTitle = "";
    private String usefulTitle = "";
    private String unuserfultitle = "";
    private String usefulEngTitle = "";
    private String unusefulEngTitle = "";
    private String replyContent = "";
    private String replyState = "";

    public RobotMessageBean() {
    }

    public RobotMessageBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        answerId = jsonObject.optString("answerId");
        title = jsonObject.optString("title");
        content = jsonObject.optString("content");
        JSONArray questions = jsonObject.optJSONArray("questions");
        if (questions != null) {
            questionList = new ArrayList<QuestionBean>();
            for (int i = 0; i < questions.length(); i++) {
                questionList.add(new QuestionBean(questions.optJSONObject(i)));
            }
        }
        JSONArray flows = jsonObject.optJSONArray("lists");
        if (flows != null) {
            for (int i = 0; i < flows.length(); i++) {
                lists.add(new Message.Control(flows.optJSONObject(i)));
            }
        }
        JSONObject useful = jsonObject.optJSONObject("useful");
        if (useful != null) {
            isUsefulTitle = useful.optString("title");
            usefulTitle = useful.optString("yes");
            unuserfultitle = useful.optString("no");
            usefulEngTitle = useful.optString("yes_status", "useful");
            unusefulEngTitle = useful.optString("no_status", "useless");
        }
        replyContent = jsonObject.optString("replyContent");
        replyState = jsonObject.optString("replyState");
    }

    public String getAnswerId() {
        return answerId;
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

    public List<QuestionBean> getQuestionList() {
        return questionList;
    }

    public List<Message.Control> getLists() {
        return lists;
    }

    /** The question of the feedback block; empty when the reply asks for no feedback. */
    public String getIsUsefulTitle() {
        return isUsefulTitle;
    }

    public String getUsefulTitle() {
        return usefulTitle;
    }

    public String getUnuserfultitle() {
        return unuserfultitle;
    }

    /** The status sent back when the user finds the reply useful. */
    public String getUsefulEngTitle() {
        return usefulEngTitle;
    }

    /** The status sent back when the user finds the reply useless. */
    public String getUnusefulEngTitle() {
        return unusefulEngTitle;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    /** "1" useful, "0" useless, "" not answered. */
    public String getReplyState() {
        return replyState;
    }

    public void setReplyState(String replyState) {
        this.replyState = replyState;
    }

    /** The server's note of a useful/useless answer (satisfaction frames). */
    public static class FeedBackBean implements Serializable {
        private final String status;

        public FeedBackBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            status = jsonObject.optString("status");
        }

        public String getStatus() {
            return status;
        }
    }
}
