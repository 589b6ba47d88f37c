/*
 * Holds a goods id and an image URL read from JSON, plus a selection flag that starts false and
 * changes only through setSelected.
 */
package com.pelvolin.ui.login.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderCheckBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String image_url;
	private boolean isSelected;

	/**
	 * Requires a non-null jsonObject; the image URL comes from the key "img".
	 */
	public OrderCheckBean(JSONObject jsonObject) {
		goods_id = jsonObject.optString("goods_id");
		image_url = jsonObject.optString("img");
	}

	public String getImage_url() {
		return image_url;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
