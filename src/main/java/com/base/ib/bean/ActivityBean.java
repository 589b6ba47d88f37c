/*
 * Builds an activity record from a server JSON object. The outer constructor reads a name, a
 * release time and an "image_list" array, and turns each array entry into a nested ImageItemBean.
 * Both constructors replace a null JSON object with an empty one, so fields fall back to optString
 * defaults instead of throwing.
 */
package com.base.ib.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBean {

	private String name = "";

	private String releaseTime = "";

	private ArrayList<ImageItemBean> imageList;

	public ActivityBean(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		// The list is created before parsing, so getImageList returns a list even when
		// "image_list" is missing or is not an array.
		this.imageList = new ArrayList<ImageItemBean>();
		setName(json.optString("name"));
		setReleaseTime(json.optString("release_time"));
		JSONArray mArray = json.optJSONArray("image_list");
		if (mArray != null) {
			for (int i = 0; i < mArray.length(); i++) {
				// optJSONObject gives null for an entry that is not an object, and ImageItemBean
				// turns that into an item with empty fields. For example, a three-entry array with
				// one plain string still yields three items.
				imageList.add(new ImageItemBean(mArray.optJSONObject(i)));
			}
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public ArrayList<ImageItemBean> getImageList() {
		return imageList;
	}

	public static class ImageItemBean {
		/**
		 * 图片
		 */
		private String image;
		/**
		 * 跳转链接
		 */
		private String url;
		/**
		 * 背景图片
		 */
		private String backgroundImage;
		private String activityName;
		private String serverJsonStr;

		/**
		 * The keys "activityname" and "server_jsonstr" map to activityName and serverJsonStr;
		 * every field gets an empty string when its key is absent.
		 */
		public ImageItemBean(JSONObject json) {
			if (json == null) {
				json = new JSONObject();
			}
			setUrl(json.optString("url"));
			setImage(json.optString("image"));
			setBackgroundImage(json.optString("background_image"));
			setActivityName(json.optString("activityname"));
			setServerJsonStr(json.optString("server_jsonstr"));
		}

		public String getActivityName() {
			return activityName;
		}

		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}

		public String getServerJsonStr() {
			return serverJsonStr;
		}

		public void setServerJsonStr(String serverJsonStr) {
			this.serverJsonStr = serverJsonStr;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getBackgroundImage() {
			return backgroundImage;
		}

		public void setBackgroundImage(String backgroundImage) {
			this.backgroundImage = backgroundImage;
		}

	}

}
