/*
 * Holds a guide red dot's status, type and count. Each is read with optInt, so a missing key gives
 * 0, but the JSON object itself must not be null.
 */
package com.pelvolin.ui.personalcenter.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 个人中心-引导信息
 */
public class UserAccountRedDot implements Serializable{
    private int status; //状态
    private int type; //类型
    private int nums; //数量

    public UserAccountRedDot(JSONObject jsonObj) {
        status = jsonObj.optInt("status");
        type = jsonObj.optInt("type");
        nums  = jsonObj.optInt("nums");
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getNums() {
        return nums;
    }
}
