/*
 * Parses a previously submitted after-sales application from JSON into its order id, types, note,
 * picture list and reason list. It also picks out the reason whose val equals the stored
 * apply_reason and keeps it as arrb. Both lists are created before the null check, so a null input
 * still yields empty, non-null lists while the strings stay null.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesApplyInfoBean implements Serializable {

    private String boid;
    private String modify_type;

    private String apply_type;
    private String note;

    /**
     * Each entry is a map with the keys "nomal", "small" and "prefix", spelled as in the JSON.
     */
    private List<Map<String,String>> pics ;

    private List<AftersalesReasonItemBean> reason_list ;

    /**
     * The reason matching apply_reason; stays null when no reason_list item's val matches, and
     * setArrb can replace it.
     */
    private AftersalesReasonItemBean arrb;

    public AftersalesReasonItemBean getArrb() {
        return arrb;
    }

    public void setArrb(AftersalesReasonItemBean arrb) {
        this.arrb = arrb;
    }

    public AftersalesApplyInfoBean(JSONObject obj){
        pics = new ArrayList<>();
        reason_list = new ArrayList<>();
        if (null != obj){
            boid = obj.optString("boid");
            modify_type = obj.optString("modify_type");
            apply_type = obj.optString("apply_type");
            String apply_reason = obj.optString("apply_reason");
            note = obj.optString("note");
            JSONArray picsArray = obj.optJSONArray("pics");
            if (picsArray != null){
                for (int i = 0  ; i< picsArray.length() ;i++){
                    // Elements that are not JSON objects are skipped.
                    JSONObject picsobj = picsArray.optJSONObject(i);
                    if (null != picsobj){
                        Map<String,String> map = new HashMap<>();
                        map.put("nomal" ,picsobj.optString("nomal"));
                        map.put("small" , picsobj.optString("small"));
                        map.put("prefix" , picsobj.optString("prefix"));
                        pics.add(map);
                    }
                }
            }

            JSONArray reasonArray = obj.optJSONArray("reason_list");
            if (reasonArray != null){
                for (int i = 0  ; i< reasonArray.length() ;i++){
                    JSONObject reasonobj = reasonArray.optJSONObject(i);
                    if (null != reasonobj){
                        AftersalesReasonItemBean aria = new AftersalesReasonItemBean(reasonobj);
                        // apply_reason comes from optString, so it is never null here. When
                        // several items share the same val, each match overwrites arrb and the
                        // last one wins.
                        if (apply_reason.equals(aria.getVal()))
                            arrb = aria;
                        reason_list.add(aria);
                    }
                }
            }
        }
    }

    public String getBoid() {
        return boid;
    }

    public String getApply_type() {
        return apply_type;
    }

    public String getNote() {
        return note;
    }

    public List<Map<String, String>> getPics() {
        return pics;
    }

    public List<AftersalesReasonItemBean> getReason_list() {
        return reason_list;
    }
}
