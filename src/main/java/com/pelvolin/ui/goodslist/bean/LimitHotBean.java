/*
 * Reads four string fields from a JSON object. A null object is swapped for an empty one, so each
 * missing key becomes an empty string, never null.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class LimitHotBean implements Serializable{
    public String goods_jump_url;
    public String pic_url;
    public String cprice;
    public String sales_num;

    public LimitHotBean(JSONObject jsonObj){
        if (jsonObj==null){
            jsonObj=new JSONObject();
        }
        goods_jump_url=jsonObj.optString("goods_jump_url");
        pic_url=jsonObj.optString("pic_url");
        cprice=jsonObj.optString("cprice");
        sales_num=jsonObj.optString("sales_num");
    }
}
