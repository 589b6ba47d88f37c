/*
 * Holds one option with a type, display name, status, text, icon, sort value and a few string
 * flags, built from JSON or from plain values. compareTo reverses the natural order of sort, so
 * sorting a list puts the largest sort value first. Fields are stored as given, and nothing checks
 * them.
 */
package com.pelvolin.im.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class IMMethodBean implements Serializable, Comparable<IMMethodBean> {

    private static final long serialVersionUID = 1L;
    private String type;// 沟通类别
    private String name;// 沟通显示名称
    private int status;// 是否可沟通
    private String msg;// 说明文字

    private String pic_url;// 图标
    private Integer sort;// 排序（从大到小，即从上到下）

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

    /**
     * Leaves sort null, as the two-argument constructor does too; a bean built this way cannot be
     * compared until setSort is called.
     */
    public IMMethodBean(String type, String name, int status, String msg) {
        this.type = type;
        this.name = name;
        this.status = status;
        this.msg = msg;
    }

    /**
     * A null object returns early and leaves the fields null or 0. Otherwise missing keys give ""
     * and 0, so a bean built from JSON always has a non-null sort.
     */
    public IMMethodBean(JSONObject jo) {
        if (jo == null) {
            return;
        }
        type = jo.optString("type");
        name = jo.optString("name");
        status = jo.optInt("status");
        sort = jo.optInt("sort");
        msg = jo.optString("msg");
        pic_url = jo.optString("pic_url");
        // is_hidden and has_discount are kept as raw strings, not converted to booleans.
        is_hidden = jo.optString("is_hidden");
        alias = jo.optString("alias");
        msg_type = jo.optString("msg_type");
        has_discount = jo.optString("has_discount");
    }

    public IMMethodBean(String type, String name) {
        this.type = type;
        this.name = name;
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

    private String is_hidden;
    private String alias;// 别名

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

    private String msg_type;// 说明文字类型
    private String has_discount;// 是否有优惠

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
    public int compareTo(IMMethodBean another) {
        return another.getSort().compareTo(getSort());
    }
}
