/*
 * Parses after-sales reasons and refund types from JSON into two lists, and maps a chosen reason
 * to the refund types it allows. Each reason item carries a list of index/extraParam pairs.
 * getTypesByPosition looks each index up in the refundType list and returns those type beans with
 * extraParam set from the pair. The int overload first picks the reason by its position in the
 * reasons list and then delegates to the other overload.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesReasonBean implements Serializable {


    private String title;
    private String comParam;
    private List<AftersalesReasonItemBean> reasonItemBeanList;
    /**
     * Filled from the "refundType" key; the indexes in a reason's type list refer to positions in
     * this list.
     */
    List<AftersalesTypeItemBean> types;
    private String typeTitle;

    public AftersalesReasonBean(JSONObject jsObj) {
        reasonItemBeanList = new ArrayList<>();
        types = new ArrayList<>();
        if (null != jsObj) {
            title = jsObj.optString("title");
            comParam = jsObj.optString("comParam");
            typeTitle = jsObj.optString("typeTitle");
            JSONArray reasonArray = jsObj.optJSONArray("reasons");
            if (reasonArray != null && reasonArray.length() > 0) {
                for (int i = 0; i < reasonArray.length(); i++) {
                    JSONObject reasonObj = reasonArray.optJSONObject(i);
                    if (null != reasonObj) {
                        AftersalesReasonItemBean reasonBean = new AftersalesReasonItemBean(reasonObj);
                        reasonItemBeanList.add(reasonBean);
                    }
                }
            }

            JSONArray typeArray = jsObj.optJSONArray("refundType");
            if (null != typeArray && typeArray.length() > 0){
                for (int m = 0  ; m < typeArray.length() ;m++){
                    JSONObject obj = typeArray.optJSONObject(m);
                    if (null != obj){
                        AftersalesTypeItemBean typebean = new AftersalesTypeItemBean(obj);
                        types.add(typebean);
                    }
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getComParam() {
        return comParam;
    }

    public List<AftersalesReasonItemBean> getReasonItemBeanList() {
        return reasonItemBeanList;
    }

    public List<AftersalesTypeItemBean> getTypes() {
        return types;
    }


    public List<AftersalesTypeItemBean> getTypesByPosition(AftersalesReasonItemBean rb){
        List<AftersalesTypeItemBean> typesList = new ArrayList<>();
        List<Map<String,String>> list = rb.getTypes();
        // Example: a reason with pairs
        // [{"index":"0","extraParam":"1"},{"index":"2","extraParam":"21"}] and three refund types
        // returns types 0 and 2, carrying extraParam "1" and "21".
        if (null != list && list.size() > 0){
            for (int i =0  ; i< list.size() ;i++ ){
                Map<String,String> map = list.get(i);
                if (null != map){
                    String indexstr =  map.get("index");
                    String extraParam = map.get("extraParam");
                    try{
                        int index = Integer.parseInt(indexstr);
                        AftersalesTypeItemBean atib = getTypes().get(index);
                        // This sets extraParam on the bean held in types, not on a copy, so the
                        // value stays for later callers and a later call with another reason
                        // overwrites it. Two pairs with the same index add the same object twice,
                        // and both show the last extraParam.
                        atib.setExtraParam(extraParam);
                        typesList.add(atib);
                    }catch (Exception e){
                        continue;
                    }

                }
            }
        }
        return typesList;
    }

    /**
     * Returns null, not an empty list, when position is outside the reasons list, so callers must
     * check for null.
     */
    public List<AftersalesTypeItemBean> getTypesByPosition(int position){
        List<AftersalesTypeItemBean> typesList = null;

        try {
            AftersalesReasonItemBean rb = getReasonItemBeanList().get(position);
            typesList = getTypesByPosition(rb);
        }catch (Exception e){

        }
        return typesList;
    }

    public String getTypeTitle() {
        return typeTitle;
    }
}
