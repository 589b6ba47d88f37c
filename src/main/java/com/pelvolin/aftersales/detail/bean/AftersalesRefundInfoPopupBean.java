package com.pelvolin.aftersales.detail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dialog that the refund detail shows when it opens (the detail's "popup"): title, content and
 * its buttons ("oprate", each an AftersalesOprateBean; the first is the left button, the second
 * the right one).
 */
public class AftersalesRefundInfoPopupBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
    private List<AftersalesOprateBean> oprateBeanList = new ArrayList<>();

    public AftersalesRefundInfoPopupBean(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        JSONArray array = json.optJSONArray("oprate");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    oprateBeanList.add(new AftersalesOprateBean(item));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<AftersalesOprateBean> getOprateBeanList() {
        return oprateBeanList;
    }
}
