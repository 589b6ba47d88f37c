/*
 * Parses a scrolling-bubble block whose content sits in data.child. The child's tracking strings
 * are copied into the inherited fields, and its picture and jump links go into imageURL and
 * jumpURL. Each element of its "bubble" array becomes a BubbleBean.
 */
package com.pelvolin.ui.goodslist.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单解析气泡滚动Bean
 */
public class BlockBubbleBean extends MultiBaseBean {

    public List<BubbleBean> bubbleList; // 滚动播放内容列表

    public String imageURL;

    public String jumpURL;

    public BlockBubbleBean(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {
            JSONObject parentObject = jsonObject.optJSONObject("data");
            if (parentObject != null) {
                JSONObject childObject = parentObject.optJSONObject("child");
                if (childObject != null) {

                    // These assignments replace any values the base constructor stored, taking the
                    // tracking data from the nested child object instead.
                    server_jsonstr = childObject.optString("server_jsonstr");
                    activityname = childObject.optString("activityname");
                    zg_event = childObject.optString("zg_event");
                    zg_json = childObject.optString("zg_json");

                    imageURL = childObject.optString("pic_url");
                    jumpURL = childObject.optString("jump_url");

                    // bubbleList is non-null only when data.child exists, and then it is empty if
                    // "bubble" is absent.
                    bubbleList = new ArrayList<>();

                    JSONArray bubbleArray = childObject.optJSONArray("bubble");
                    for (int i = 0; bubbleArray != null && i < bubbleArray.length(); i++) {
                        JSONObject bubbleObject = bubbleArray.optJSONObject(i);
                        // A non-object element gives null here, producing a BubbleBean whose
                        // fields stay null, so the list still has one entry per array index.
                        BubbleBean bubbleBean = new BubbleBean(bubbleObject);
                        bubbleList.add(bubbleBean);
                    }
                }
            }

        }
    }

    public static class BubbleBean {
        public String userName;
        public String content;

        public BubbleBean(JSONObject jsonObject) {
            if (jsonObject != null) {
                // The "title" key supplies the user name; both fields default to an empty string
                // when their key is missing.
                userName = jsonObject.optString("title", "");
                content = jsonObject.optString("content", "");
            }
        }
    }
}
