/*
 * Parses pickup arrangement data from JSON: a help link at the top level and, under "pickup", the
 * pickup type, psid, a picInfo block and a buyInfo block. picInfo yields a title/txt/detail_url
 * map, a list of goods image maps and an AftersalesBuyerInfoBean for the address, while buyInfo
 * yields a title/txt map. The maps and the list are created at declaration, so they are empty
 * rather than null when blocks are missing. buyerInfo stays null unless picInfo carries a
 * buyerInfo object, and setBuyerInfo can replace it afterwards.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesPickupBean implements Serializable {

    private String help_url;

    private String pickuptype;

    private Map<String, String> picInfo = new HashMap<>();

    private AftersalesBuyerInfoBean buyerInfo ;

    private List<Map<String, String>> img_url = new ArrayList<>();//商品图片数据集合

    private Map<String, String> buyInfo = new HashMap<>();

    private String psid;

    public AftersalesPickupBean(JSONObject obj) {
        if (null != obj) {
            // The JSON key "helpurl" is stored as help_url.
            help_url = obj.optString("helpurl");

            JSONObject pickupobj = obj.optJSONObject("pickup");
            if (null != pickupobj) {

                pickuptype = pickupobj.optString("pickuptype");

                JSONObject picInfoObj = pickupobj.optJSONObject("picInfo");
                if (null != picInfoObj) {
                    picInfo.put("title" , picInfoObj.optString("title"));
                    picInfo.put("txt" , picInfoObj.optString("txt"));
                    picInfo.put("detail_url" , picInfoObj.optString("detail_url"));
                    JSONArray goodsArray = picInfoObj.optJSONArray("sgoods");
                    // Each goods entry becomes a map with img_url and count, both kept as strings;
                    // count is not parsed.
                    if (goodsArray != null && goodsArray.length() > 0) {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject goodsobj = goodsArray.optJSONObject(i);
                            if (null != goodsobj) {
                                Map<String, String> map = new HashMap<>();
                                map.put("img_url", goodsobj.optString("img_url"));
                                map.put("count", goodsobj.optString("count"));
                                img_url.add(map);
                            }
                        }
                    }

                    //地址
                    JSONObject buyerInfoObj = picInfoObj.optJSONObject("buyerInfo");
                    // Without this object, getBuyerInfo returns null.
                    if (null != buyerInfoObj){
                        buyerInfo = new AftersalesBuyerInfoBean(buyerInfoObj);
                    }
                }

                JSONObject buyInfoObj = pickupobj.optJSONObject("buyInfo");
                if (null != buyInfoObj){
                    buyInfo.put("title" , buyInfoObj.optString("title"));
                    buyInfo.put("txt" , buyInfoObj.optString("txt"));
                }
                // psid is read from the pickup object, not the top level, so a missing pickup
                // block leaves both psid and pickuptype null.
                psid = pickupobj.optString("psid");
            }
        }
    }


    public AftersalesBuyerInfoBean getBuyerInfo() {
        return buyerInfo;
    }

    public Map<String, String> getPicInfo() {
        return picInfo;
    }

    public Map<String, String> getBuyInfo() {
        return buyInfo;
    }

    public String getPsid() {
        return psid;
    }

    public String getPickuptype() {
        return pickuptype;
    }

    public List<Map<String, String>> getImg_url() {
        return img_url;
    }

    public void setBuyerInfo(AftersalesBuyerInfoBean buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public String getHelp_url() {
        return help_url;
    }
}
