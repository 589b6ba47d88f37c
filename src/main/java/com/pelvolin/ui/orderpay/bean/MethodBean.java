/*
 * Describes one payment method, built either from JSON or directly from a type and name, and
 * ordered by its sort value through compareTo. The JSON constructor fills every field, while the
 * other two constructors set only a few and leave sort null.
 */
package com.pelvolin.ui.orderpay.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONObject;

public class MethodBean implements Serializable, Comparable<MethodBean> {

	private static final long serialVersionUID = 1L;
	private String type;
	private String name;
    private String is_hidden;
    private String pic_url;
    /**
     * sort is an Integer so compareTo can delegate to Integer.compareTo; the JSON constructor
     * boxes the optInt result, which is 0 for a missing key.
     */
    private Integer sort;
	private int status;
    private String alias;
	private String msg;
	private String msg_type;
	/**
	 * is_hidden, msg_type and has_discount are kept as the strings optString returns; nothing here
	 * interprets their values.
	 */
	private String has_discount;

	public MethodBean(String type, String name, int status, String msg) {
		this.type = type;
		this.name = name;
		this.status = status;
		this.msg = msg;
	}

	public MethodBean(@NonNull JSONObject json) {
        if (json != null) {
            this.type = json.optString("type");
            this.name = json.optString("name");
            this.status = json.optInt("status");
            this.sort = json.optInt("sort");
            this.msg = json.optString("msg");
            this.pic_url = json.optString("pic_url");
			this.is_hidden = json.optString("is_hidden");
			this.alias = json.optString("alias");
			this.msg_type = json.optString("msg_type");
			this.has_discount = json.optString("has_discount");
        }
	}

	public MethodBean(String type, String name) {
		this.type = type;
		this.name = name;
	}

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}


	public String getIs_hidden() {
		return is_hidden;
	}

	public void setIs_hidden(String is_hidden) {
		this.is_hidden = is_hidden;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getHas_discount() {
		return has_discount;
	}

	public void setHas_discount(String has_discount) {
		this.has_discount = has_discount;
	}

	@Override
    public int compareTo(MethodBean bean) {
        // Compares the argument's sort with this one's, which reverses natural order, so sorting
        // puts higher values first: sorts 3, 1, 5 come out as 5, 3, 1. Both beans need a non-null
        // sort, which only the JSON constructor or setSort sets.
        return bean.getSort().compareTo(this.getSort());
    }

}
