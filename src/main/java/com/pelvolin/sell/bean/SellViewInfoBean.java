/*
 * Holds a link and its caption read from the url and txt keys of a JSON object; the no-argument
 * constructor or a null object leaves both null.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SellViewInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String url;
	public String txt;

	public SellViewInfoBean(JSONObject json) {
		if(json != null){
			url = json.optString("url");
			txt = json.optString("txt");
		}
	}
	
	public SellViewInfoBean() {

	}
	
	public String getUrl() {
		return url;
	}

	public String getTxt() {
		return txt;
	}

}
