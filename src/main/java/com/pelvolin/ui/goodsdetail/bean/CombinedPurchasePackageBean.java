/*
 * Models one combined-purchase bundle built from a JSON object. The constructor reads two numeric
 * ids, three price strings, the title, the promotion label and the tracking string. It then turns
 * each object in the bundleList array into a CombinedPurchaseItem. Callers read those items
 * through getSubList and may replace them with setSubList; the other fields have plain getters and
 * setters.
 */
package com.pelvolin.ui.goodsdetail.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CombinedPurchasePackageBean implements Serializable{
    private long abId;
    private long bundleId;
    private String bundlePrice;
    private String originPrice;
    private String savePrice;
    /**
     * 组合标题
     */
    private String title;

    /**
     * 组合促销标签
     */
    private String activityname;

    /**
     * 活动埋点数据
     */
    private String server_jsonstr;

    /**
     * 组合内的商品列表
     */
    private List<CombinedPurchaseItem> bundleList;

    static {
        // Boolean.FALSE unboxes to false, so this body never runs and prints nothing.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getAbId() {
        return abId;
    }

    public void setAbId(long abId) {
        this.abId = abId;
    }

    public long getBundleId() {
        return bundleId;
    }

    public void setBundleId(long bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundlePrice() {
        return bundlePrice;
    }

    public void setBundlePrice(String bundlePrice) {
        this.bundlePrice = bundlePrice;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getSavePrice() {
        return savePrice;
    }

    public void setSavePrice(String savePrice) {
        this.savePrice = savePrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    public void setServer_jsonstr(String server_jsonstr) {
        this.server_jsonstr = server_jsonstr;
    }

    /**
     * Returns the held list itself, not a copy. It is null when the JSON had no non-empty
     * bundleList array, so callers must check for null before iterating.
     */
    public List<CombinedPurchaseItem> getSubList() {
        return bundleList;
    }

    public void setSubList(List<CombinedPurchaseItem> subList) {
        this.bundleList = subList;
    }
    public  CombinedPurchasePackageBean(JSONObject obj){
        // optLong gives 0 for a missing or non-numeric id, and optString gives an empty string, so
        // none of these fields is null after construction.
        bundleId = obj.optLong("bundleId");
        abId = obj.optLong("abId");
        bundlePrice = obj.optString("bundlePrice");
        originPrice = obj.optString("originPrice");
        savePrice = obj.optString("savePrice");
        title = obj.optString("title");
        activityname = obj.optString("activityname");
        server_jsonstr = obj.optString("server_jsonstr");

        JSONArray array = obj.optJSONArray("bundleList");
        // A missing or empty array leaves bundleList null rather than an empty list.
        if(array != null && array.length() > 0){
            bundleList = new ArrayList<CombinedPurchaseItem>();
            int length = array.length();
            for (int i=0; i<length; i++){
                JSONObject sub_obj = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array. An array of three holding one number yields two items, and an array
                // with no objects yields an empty, non-null list.
                if(sub_obj != null) {
                    CombinedPurchaseItem sub_item = new CombinedPurchaseItem(sub_obj);
                    bundleList.add(sub_item);
                }
            }
        }
    }
}
