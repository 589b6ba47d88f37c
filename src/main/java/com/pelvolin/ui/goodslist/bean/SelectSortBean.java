/*
 * Holds one sort tab parsed from JSON: its kind, display text, tracking name, default value,
 * default selection and the two values it can send. The constructor maps snake_case keys onto
 * camelCase fields. Every int defaults to zero when its key is absent, so a tab missing its kind
 * reads as type 0.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One sort tab of a goods list (the "msort" entries): its kind (1 ascending/descending, 2 plain, 3 choice, 4 filter, 5 category), the values it sends for each state and whether it is selected at first.
 */
public class SelectSortBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private int dataType;
    private String text = "";
    private int valueDefault;
    private String activityName = "";
    /**
     * Kept as an int rather than a boolean; the constructor stores whatever number the server
     * sends without checking it.
     */
    private int selectDefault;
    /**
     * Zero when the key is absent, which cannot be told apart from a value the server sent as
     * zero.
     */
    private int value1;
    private int value2;

    public SelectSortBean() {
    }

    /**
     * Each key is read with optInt or optString, and a null object leaves all ints at zero and
     * both strings empty. Four key names differ from their fields: data_type, value_default,
     * activityname and select_default.
     */
    public SelectSortBean(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optInt("type");
        dataType = json.optInt("data_type");
        text = json.optString("text");
        valueDefault = json.optInt("value_default");
        activityName = json.optString("activityname");
        selectDefault = json.optInt("select_default");
        value1 = json.optInt("value1");
        value2 = json.optInt("value2");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getValueDefault() {
        return valueDefault;
    }

    public void setValueDefault(int valueDefault) {
        this.valueDefault = valueDefault;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getSelectDefault() {
        return selectDefault;
    }

    public void setSelectDefault(int selectDefault) {
        this.selectDefault = selectDefault;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

}
