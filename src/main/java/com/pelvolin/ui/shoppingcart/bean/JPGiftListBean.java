/*
 * Holds one gift entry in a package, filled from JSON through its own setters. Every field has a
 * public getter and setter, so it can be changed after parsing. A null object is treated as empty,
 * so strings become "" and status and isJump become 0.
 */
package com.pelvolin.ui.shoppingcart.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 礼包条目数据
 */

public class JPGiftListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * num is kept as the string the server sent, not parsed to a number.
	 */
	private String num;
	private String images;
	private String gift_id;
	private int status;
	private String av_zvalue;
	private String av_fvalue;
	private String param;

	private int isJump;
	private String replace_title;
	private String status_txt;//礼包状态文案；
	private String tips;//提示文案；

	public JPGiftListBean() {}

	public JPGiftListBean(JSONObject jobj) {
		if (jobj == null) jobj = new JSONObject();

		setName(jobj.optString("name"));
        setNum(jobj.optString("num"));
        setImages(jobj.optString("images"));
        setGift_id(jobj.optString("gift_id"));
        // status and isJump are 0 when missing or not numeric.
        setStatus(jobj.optInt("status"));
        setAv_zvalue(jobj.optString("av_zvalue"));
        setAv_fvalue(jobj.optString("av_fvalue"));

		setIsJump(jobj.optInt("isJump"));
		setParam(jobj.optString("param"));
		setReplace_title(jobj.optString("replace_title"));
		setStatus_txt(jobj.optString("status_txt"));
		// The tips field is read from the key "tip", not "tips".
		setTips(jobj.optString("tip"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getGift_id() {
		return gift_id;
	}

	public void setGift_id(String gift_id) {
		this.gift_id = gift_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAv_zvalue() {
		return av_zvalue;
	}

	public void setAv_zvalue(String av_zvalue) {
		this.av_zvalue = av_zvalue;
	}

	public String getAv_fvalue() {
		return av_fvalue;
	}

	public void setAv_fvalue(String av_fvalue) {
		this.av_fvalue = av_fvalue;
	}

	public int getIsJump() {
		return isJump;
	}

	public void setIsJump(int isJump) {
		this.isJump = isJump;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getReplace_title() {
		return replace_title;
	}

	public void setReplace_title(String replace_title) {
		this.replace_title = replace_title;
	}

	public String getStatus_txt() {
		return status_txt;
	}

	public void setStatus_txt(String status_txt) {
		this.status_txt = status_txt;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
