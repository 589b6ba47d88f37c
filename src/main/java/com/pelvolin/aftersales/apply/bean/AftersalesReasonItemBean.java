/*
 * Holds one after-sales reason read from JSON: its val, tips, description, right-side text, next
 * step, proof flag and extraParam, plus its allowed refund types. Each type entry is kept as a map
 * of "index" and "extraParam" strings, and AftersalesReasonBean resolves the index against its
 * refundType list. val is also the value AftersalesApplyInfoBean compares apply_reason against.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesReasonItemBean implements Serializable {

    private String val;
    private String tips;
    private String desc;
    private String rightText;
    private String next;
    private String need_proof;
    private String extraParam;



    /**
     * Initialised at declaration so getTypes never returns null, even for a null JSON input.
     */
    List<Map<String,String>> types = new ArrayList<>();




    public AftersalesReasonItemBean(JSONObject obj){
        if (null != obj){
            val = obj.optString("val");
            tips = obj.optString("tips");
            desc = obj.optString("desc");
            rightText = obj.optString("rightText");
            extraParam = obj.optString("extraParam");
            next = obj.optString("next");
            need_proof = obj.optString("need_proof");

            // The JSON key is "type" in the singular.
            JSONArray typesJsonArray = obj.optJSONArray("type");
            if (null != typesJsonArray && typesJsonArray.length() > 0){
                //type [{"index":"0","extraParam":"1"},{"index":"2","extraParam":"21"}]
                for (int i =0 ; i< typesJsonArray.length() ;i++){
                    JSONObject typeobj = typesJsonArray.optJSONObject(i);
                    if (null != typeobj){
                        Map<String,String> map = new HashMap<>();
                        // The index is kept as a string; AftersalesReasonBean.getTypesByPosition
                        // parses it and skips entries that do not parse.
                        map.put("index" , typeobj.optString("index"));
                        map.put("extraParam" , typeobj.optString("extraParam"));
                        types.add(map);
                    }
                }
            }
        }
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getDesc() {
        return desc;
    }

    public String getNext() {
        return next;
    }

    public String getRightText() {
        return rightText;
    }

    public String getTips() {
        return tips;
    }

    public String getVal() {
        return val;
    }

    public List<Map<String, String>> getTypes() {
        return types;
    }

    public String getNeed_proof() {
        return need_proof;
    }
}
