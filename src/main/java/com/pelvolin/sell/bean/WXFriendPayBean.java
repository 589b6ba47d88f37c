/*
 * Holds display and share content parsed from JSON: a top title, image and subtitle, a list of
 * introduction lines, share text, content, link and image, and a return link. The JSON constructor
 * fills every field once; setters exist for most fields so callers can replace values afterwards,
 * but sub_title and returnUrl can only come from JSON.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WXFriendPayBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String top_title;
	private String top_image;
	/**
	 * Starts empty so the list is never null after parsing, unless setIntroductionList is given
	 * null.
	 */
	private List<String> introductionList = new ArrayList<String>();
	private String share_text;
	private String share_content;
	private String share_url;
	private String share_image;
	private String sub_title;
	/** Where the back key leads after a friend pay of a new order (return_url). */
	private String returnUrl;
	
	public String getShare_text() {
		return share_text;
	}
	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}
	public String getShare_content() {
		return share_content;
	}
	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getShare_image() {
		return share_image;
	}
	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}
	public String getTop_title() {
		return top_title;
	}
	public void setTop_title(String top_title) {
		this.top_title = top_title;
	}
	public String getTop_image() {
		return top_image;
	}
	public void setTop_image(String top_image) {
		this.top_image = top_image;
	}
	public String getSub_title() {
		return sub_title;
	}
	public String getReturnUrl() {
		return returnUrl;
	}
	public List<String> getIntroductionList() {
		return introductionList;
	}
	public void setIntroductionList(List<String> introductionList) {
		this.introductionList = introductionList;
	}
	/**
	 * The top-level object must contain both a content and a share object; if either is missing,
	 * optJSONObject returns null and the next call on it throws a NullPointerException.
	 */
	public WXFriendPayBean(JSONObject json){
		JSONObject content = json.optJSONObject("content");
		this.top_title = content.optString("top_title");
		this.top_image = content.optString("top_image");
		this.sub_title = content.optString("sub_title");
		// return_url is read from the top level, not from content.
		this.returnUrl = json.optString("return_url");
		JSONObject shareobj = json.optJSONObject("share");
		this.share_text = shareobj.optString("share_text");
		this.share_content = shareobj.optString("share_content");
		this.share_url = shareobj.optString("share_url");
		this.share_image = shareobj.optString("share_image");
		
		JSONArray introductionArray = content.optJSONArray("introduction");
		if(!Utils.isEmpty(introductionArray)){
			for(int i=0;i<introductionArray.length();i++){
				// Each introduction element must be an object; only its desc string is kept, in
				// array order.
				JSONObject introductionObj = introductionArray.optJSONObject(i);
				this.introductionList.add(introductionObj.optString("desc"));
			}
		}
	}
}
