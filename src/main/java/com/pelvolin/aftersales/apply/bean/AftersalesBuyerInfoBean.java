/*
 * Holds a buyer's contact and address data parsed from JSON, with mobile and address passed
 * through MiscUtils.decrypt before they are stored. Besides the saved province, city and area, it
 * keeps a current selection (curprovince, curcity, curarea) and a list of selectable areas, each
 * stored as a key/name map. Setters let callers overwrite name, phone, address and area after
 * parsing. A null input leaves every string null and the area list empty.
 */
package com.pelvolin.aftersales.apply.bean;

import android.text.TextUtils;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesBuyerInfoBean implements Serializable {

    private String name;
    private String mobile;
    private String address;
    private String province;
    private String city;
    private String area;
    private String pca;
    private String curprovince;
    private String curcity;
    private String curarea;
    /**
     * Initialised at declaration so getCurAreaAll never returns null, even for a null JSON input.
     */
    private List<Map<String,String>> curAreaAll =  new ArrayList<>();
    private String isShowBtn;
    private String psid;

    public AftersalesBuyerInfoBean(JSONObject obj){
        if (null != obj){
            name = obj.optString("name");
            // Stored as returned by MiscUtils.decrypt, so getMobile and getAddress hand out that
            // result rather than the raw JSON text.
            mobile = MiscUtils.decrypt(obj.optString("mobile"));
            address = MiscUtils.decrypt(obj.optString("address"));
            province = obj.optString("province");
            city = obj.optString("city");
            area = obj.optString("area");
            pca = obj.optString("pca");
            curprovince = obj.optString("curprovince");
            curcity = obj.optString("curcity");
            curarea = obj.optString("curarea");
            isShowBtn = obj.optString("isShowBtn");
            psid = obj.optString("psid");

            JSONArray curAreaAllArray = obj.optJSONArray("curareaall");
            if (curAreaAllArray != null && curAreaAllArray.length() > 0){
                for (int j = 0 ; j< curAreaAllArray.length() ;j++ ){
                    JSONObject areaobj = curAreaAllArray.optJSONObject(j);
                    // An entry is kept only when both key and name are non-empty. For example
                    // {"key":"12","name":""} is dropped, and so is an entry missing either key,
                    // because optString turns a missing key into an empty string.
                    if (null != areaobj   && !TextUtils.isEmpty(areaobj.optString("key")) &&
                                                !TextUtils.isEmpty(areaobj.optString("name"))) {
                        Map<String,String> map = new HashMap<>();
                        map.put("key" , areaobj.optString("key"));
                        map.put("name" , areaobj.optString("name"));
                        curAreaAll.add(map);
                    }
                }
            }
        }
    }

    public List<Map<String, String>> getCurAreaAll() {
        return curAreaAll;
    }

    public String getCurarea() {
        return curarea;
    }

    public String getCurcity() {
        return curcity;
    }

    public String getCurprovince() {

        return curprovince;
    }

    public String getPca() {
        return pca;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCurarea(String curarea) {
        this.curarea = curarea;
    }

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public String getPsid() {
        return psid;
    }
}
