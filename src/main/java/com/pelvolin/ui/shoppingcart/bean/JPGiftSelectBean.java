/*
 * Holds one selectable gift package: title, url, ab_id, the is_condition flag and its parsed
 * gift_list entries. JPGiftBean uses it for each element of its "data" array and also to read its
 * own top-level gift_list. A null object is treated as empty.
 */
package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 可选礼包数据 **/
public class JPGiftSelectBean implements Serializable{
	private static final long serialVersionUID = 1L;

    private List<JPGiftListBean> giftList;//礼包列表

	private String title;
	private String url;
	private int is_condition;
	private String ab_id;


	public JPGiftSelectBean() {}
	public JPGiftSelectBean(JSONObject jobj) {

		if (jobj == null) jobj = new JSONObject();
		
		setTitle(jobj.optString("title"));
		setUrl(jobj.optString("url"));
		setAb_id(jobj.optString("ab_id"));
        setIs_condition(jobj.optInt("is_condition"));

		JSONArray array = jobj.optJSONArray("gift_list");
        // Always non-null after the JSON constructor; only the no-arg constructor or
        // setGiftList(null) leaves it null.
        giftList = new ArrayList<>();
		if (array != null) {// 礼包list
            for (int i = 0; i < array.length(); i++) {
                try {
                    // A non-object element makes getJSONObject throw; it is caught and printed and
                    // that element is skipped, so the list can be shorter than the array.
                    JPGiftListBean bean = new JPGiftListBean(array.getJSONObject(i));
                    giftList.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public int getIs_condition() {
        return is_condition;
    }

    public void setIs_condition(int is_condition) {
        this.is_condition = is_condition;
    }

	public String getAb_id() {
		return ab_id;
	}

	public void setAb_id(String ab_id) {
		this.ab_id = ab_id;
	}

    public List<JPGiftListBean> getGiftList() {
        return giftList;
    }

    /**
     * Replaces the reference and does not copy it, so later changes to the caller's list show
     * here.
     */
    public void setGiftList(List<JPGiftListBean> giftList) {
        this.giftList = giftList;
    }
}
