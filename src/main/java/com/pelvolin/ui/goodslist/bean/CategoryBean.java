/*
 * Builds a category bar model from a JSON array of tabs and two background colours. It picks one
 * of six layout types from how many tabs there are and whether every tab has a picture and a
 * title. Parsing and the type choice happen once, in the three-argument constructor. The setters
 * change fields without recomputing the type.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryBean implements Serializable {

	/**
	 * Layout types stored in type. TYPE_NONE is also the value the no-arg constructor leaves.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PIC = 2;
	public static final int TYPE_PIC_ONLY = 3;
	public static final int TYPE_BACKGROUND = 4;
	public static final int TYPE_BACKGROUND_PIC = 5;

	private String backgroundColor, backgroundPressColor;
	private int type;
	private List<CategoryTabBean> tabs;

	public CategoryBean() {
	}

	public CategoryBean(String backgroundColor, String backgroundPressColor, JSONArray tabs) {
		this.backgroundColor = backgroundColor;
		this.backgroundPressColor = backgroundPressColor;
		// Background styling needs both colours to be non-empty; one alone counts as no
		// background.
		boolean hasBackground = !TextUtils.isEmpty(this.backgroundColor) && !TextUtils.isEmpty(this.backgroundPressColor);

		this.tabs = new ArrayList<>();
		// An element that throws JSONException is logged and skipped, so the counts below refer
		// only to tabs that parsed.
		for (int i = 0; i < tabs.length(); i++) {
			try {
				JSONObject e = tabs.getJSONObject(i);
				this.tabs.add(new CategoryTabBean(e));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Picture types need 5 to 10 tabs that all have pictures. Otherwise 5 or more titled tabs
		// give TYPE_TEXT. For example, 12 tabs with pictures and titles fall through to TYPE_TEXT,
		// and 4 tabs always give TYPE_NONE.
		if (this.tabs.size() >= 5 && this.tabs.size() <= 10 && hasAllPicTabs(this.tabs)) {
			if (hasBackground) {
				type = hasAllTitles(this.tabs) ? TYPE_BACKGROUND : TYPE_BACKGROUND_PIC;
			} else {
				type = hasAllTitles(this.tabs) ? TYPE_PIC : TYPE_PIC_ONLY;
			}
		} else if (this.tabs.size() >= 5 && hasAllTitles(this.tabs)) {
			type = TYPE_TEXT;
		} else {
			type = TYPE_NONE;
		}
	}

	/**
	 * Returns true for an empty list, which is why the caller checks the size first.
	 */
	private boolean hasAllPicTabs(List<CategoryTabBean> tabs) {
		for (CategoryTabBean categoryTabBean : tabs) {
			if (TextUtils.isEmpty(categoryTabBean.getPic_tab())) {
				return false;
			}
		}
		return true;
	}

	private boolean hasAllTitles(List<CategoryTabBean> tabs) {
		for (CategoryTabBean json : tabs) {
			if (TextUtils.isEmpty(json.getTitle())) {
				return false;
			}
		}
		return true;
	}

	public String getBackgroundPressColor() {
		return backgroundPressColor;
	}

	public void setBackgroundPressColor(String backgroundPressColor) {
		this.backgroundPressColor = backgroundPressColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<CategoryTabBean> getTabs() {
		return tabs;
	}

	public void setTabs(List<CategoryTabBean> tabs) {
		this.tabs = tabs;
	}
}
