/*
 * Holds sharing and advertising content for the payment result, read from JSON. The share text,
 * image, link and counts come from a nested share object, while the advertisement and new_ads_url
 * come from the top level. The no-argument constructor leaves every field unset.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * 支付成功的分享内容
 *
 */

public class PayResultShareBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String btn_title;
	private String content;
	/**
	 * is_show_share and pepole_num are stored as strings; this class does not parse them into a
	 * boolean or a number.
	 */
	private String is_show_share;
	private String pepole_num;
	private String share_content;
	private String share_description;
	private String share_image;
	private String share_text;
	private String share_url;
    private Advertisement ads;

	public PayResultShareBean() {

	}

	public PayResultShareBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			// If share is absent, all share fields stay null, but ads and new_ads_url are still
			// read below.
			JSONObject jobject = jsonObject.optJSONObject("share");
			if (jobject != null) {
				btn_title = jobject.optString("btn_title");
				content = jobject.optString("content");
				is_show_share = jobject.optString("is_show_share");
				pepole_num = jobject.optString("pepole_num");
				share_content = jobject.optString("share_content");
				share_image = jobject.optString("share_image");
				share_text = jobject.optString("share_text");
				share_url = jobject.optString("share_url");
				share_description = jobject.optString("share_description");
			}

            JSONObject obj = jsonObject.optJSONObject("ads");
            // An Advertisement is built even when ads is missing, with the null from optJSONObject
            // passed in, so ads is non-null after parsing any non-null JSON.
            ads = new Advertisement(obj);
            new_ads_url = jsonObject.optString("new_ads_url");
		}
	}

    /**
     * new_ads_url is public with no accessors; only the JSON constructor sets it, reading it from
     * the top level rather than from share.
     */
    public String new_ads_url;

	public String getBtn_title() {
		return btn_title;
	}

	public void setBtn_title(String btn_title) {
		this.btn_title = btn_title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_show_share() {
		return is_show_share;
	}

	public void setIs_show_share(String is_show_share) {
		this.is_show_share = is_show_share;
	}

	public String getPepole_num() {
		return pepole_num;
	}

	public void setPepole_num(String pepole_num) {
		this.pepole_num = pepole_num;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_image() {
		return share_image;
	}

	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}

	public String getShare_text() {
		return share_text;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

    public Advertisement getAds() {
        return ads;
    }

    public void setAds(Advertisement ads) {
        this.ads = ads;
    }

	public String getShare_description() {
		return share_description;
	}

	public void setShare_description(String share_description) {
		this.share_description = share_description;
	}
}
