/*
 * Reads one grid cell from JSON on top of the tracking fields handled by StatistBaseBean. The
 * cell's text comes from the "words" key and its link from "url", and each field is an empty
 * string when its key is absent.
 */
package com.pelvolin.ui.goodslist.bean;

import com.base.ib.statist.bean.StatistBaseBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 简单解析GBean的子项
 */
public class BlockGChildBean extends StatistBaseBean implements Serializable {

    /**
     * 0非营销彩，1为营销彩
     * */
    public String is_red;
    public String pic;      // 图片url
    public String jump_url; // 跳转地址
    public String text;     // 图标的文字信息
    public String bd_id; // 活动编号

    public BlockGChildBean(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            text = jsonObject.optString("words");
            pic = jsonObject.optString("pic");
            jump_url = jsonObject.optString("url");
            bd_id = jsonObject.optString("bd_id");
            is_red=jsonObject.optString("is_red");
        }
    }

}
