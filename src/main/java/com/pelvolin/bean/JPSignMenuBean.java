/*
 * Turns a JSON array of column objects into a list of JPSignColumnBean, one per slot and in array
 * order, or wraps a list that is already built.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPSignMenuBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<JPSignColumnBean> SignColumn;

	public JPSignMenuBean(JSONArray JPSignMenuBeanArray) {
		// A null array leaves SignColumn null rather than empty, so callers of getSignColumn()
		// must check for null.
		if (JPSignMenuBeanArray != null) {
			SignColumn = new ArrayList<JPSignColumnBean>();
			for (int i = 0; i < JPSignMenuBeanArray.length(); i++) {
				// optJSONObject yields null for a slot that is not an object, and that null is
				// still handed to the JPSignColumnBean constructor.
				JSONObject jsonObject = JPSignMenuBeanArray.optJSONObject(i);
				SignColumn.add(new JPSignColumnBean(jsonObject));
			}
		}
	}

	public JPSignMenuBean(List<JPSignColumnBean> centerColumn) {
		this.SignColumn = centerColumn;
	}

	public List<JPSignColumnBean> getSignColumn() {
		return SignColumn;
	}
}
