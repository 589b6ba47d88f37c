/*
 * Parses a title and a list of gifts from JSON, reducing each gift to a map with only the keys
 * images and num.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限楼赠品信息
 */
public class ApplyGiftInfoBean implements Serializable{
	private String title;
	/**
	 * This list starts empty and is never reassigned, so getGifts never returns null, even for
	 * null JSON or a missing goods array.
	 */
	private List<Map<String, String>> gifts = new ArrayList<>();

	/**
	 * The constructor is package-private. Array entries that are not JSON objects are skipped, and
	 * a missing images or num key becomes an empty string.
	 */
	ApplyGiftInfoBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			title = jsonObject.optString("title");
			JSONArray giftArray = jsonObject.optJSONArray("goods");

			if (giftArray != null && giftArray.length() > 0) {
				for (int i = 0; i < giftArray.length(); i++) {
					JSONObject giftObj = giftArray.optJSONObject(i);
					if (giftObj != null) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("images", giftObj.optString("images"));
						map.put("num", giftObj.optString("num"));
						gifts.add(map);
					}
				}
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public List<Map<String, String>> getGifts() {
		return gifts;
	}

}
