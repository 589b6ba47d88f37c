/*
 * Serializable holder for a group's title and a running count of its items; both constructors
 * leave the count at zero.
 */
package com.pelvolin.bean;

import java.io.Serializable;

public class GroupItem implements Serializable {
	private String groupTitle;

	private int itemCount;

	public GroupItem() {

	}

	public GroupItem(String groupTitle) {
		this.groupTitle = groupTitle;
		this.itemCount = 0;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * Each call adds exactly one to the count; there is no reset other than setItemCount.
	 */
	public void totalItemCount() {
		itemCount++;
	}

}
