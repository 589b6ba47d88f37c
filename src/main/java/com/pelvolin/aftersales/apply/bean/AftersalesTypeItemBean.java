/*
 * Holds one after-sales option read from a JSON object: a set of plain strings read with
 * optString, plus an optional nested exchange entry built into an AftersalesExchangeBean. After
 * construction, extraParam is the only field that can be changed, through its setter.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesTypeItemBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String msg;
    private String title;
    private String type;
    private String icon;
    private String next;
    private String extraParam;
    private String tag;
    private AftersalesExchangeBean exchangeBean;
    private String status;

    /**
     * A null item leaves every field null. A present item with missing keys gets empty strings
     * from optString, so callers can see either null or empty text depending on the input.
     */
    public AftersalesTypeItemBean(JSONObject item){

        if(item != null){

            msg = item.optString("msg");
            title = item.optString("title");
            type = item.optString("type");
            icon = item.optString("icon");
            next = item.optString("next");
            extraParam = item.optString("extraParam");
            tag = item.optString("tag");
            // The exchange data is read under the key changGoods. When that key is absent or is
            // not an object, exchangeBean stays null.
            JSONObject exchange = item.optJSONObject("changGoods");
            if(exchange != null){
                exchangeBean = new AftersalesExchangeBean(exchange);
            }
            status=item.optString("status");

        }
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getNext() {
        return next;
    }

    public AftersalesExchangeBean getExchangeBean() {
        return exchangeBean;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getTag() {
        return tag;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public String getStatus() {
        return status;
    }
}
