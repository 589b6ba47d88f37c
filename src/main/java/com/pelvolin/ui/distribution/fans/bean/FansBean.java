/*
 * Turns one fan JSON object into public fields. A null object is treated as an empty one, so the
 * string fields come out as the empty strings optString gives for missing keys, and icon stays
 * null.
 */
package com.pelvolin.ui.distribution.fans.bean;

import com.pelvolin.ui.goodsdetail.bean.IconStyle;

import java.io.Serializable;

import org.json.JSONObject;

public class FansBean implements Serializable{
    public String avatar;//头像
    public String nickname;//昵称
    public IconStyle icon;//图标
    public String recommend;//推荐人昵称
    public String phone;//手机号
    public String date;//时间
    public String jump_url;//跳转url

    public FansBean(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }

        avatar = object.optString("avatar");
        nickname = object.optString("nickname");
        // icon is built only when "icon" is a JSON object. Otherwise it stays null, and the row
        // hides the icon view.
        if (object.optJSONObject("icon") != null) {
            icon = new IconStyle(object.optJSONObject("icon"));
        }
        recommend = object.optString("recommend");
        phone = object.optString("phone");
        date = object.optString("date");
        jump_url = object.optString("jump_url");
    }
}
