/*
 * Describes one action button on the after-sales detail screen, parsed from JSON or created with
 * just a button name. The constants are the button identifiers that btn can be compared against.
 * The JSON constructor fills every field with optString, so a missing key gives an empty string. A
 * null object, or the name-only constructor, leaves every other field null.
 */
package com.pelvolin.aftersales.detail.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesOprateBean implements Serializable {
    /**
     * Known values of btn, to be compared with getBtn().
     */
    public static final String CANCEL = "cancel";
    public static final String MONEYTRACE = "moneyTrace";
    public static final String DELIVVIEW = "delivView";
    public static final String INPUTDELIV = "inputDeliv";
    public static final String REAPPLY = "reapply";
    public static final String COMMENT = "comment";
    public static final String CANCELSAMPLE = "cancelSample";
    public static final String CUSSERINTER = "cusSerInter";
    public static final String URGEPROCESS = "urgeProcess";
    public static final String ALERT = "alert";
    public static final String H5JUMP = "h5Jump";
    public static final String CONTACTCUSSER = "contactCusSer";
    public static final String GOPAY = "goPay";
    /**
     * Holds the same string as CANCELSAMPLE, so a comparison against either constant matches the
     * same button.
     */
    public static final String CANCEL_SAMPLE = "cancelSample";
    public static final String REFUND_GOODS = "refundGoods";
    public static final String UPDATE_PICKUP_ADDRESS = "update_pickup_address";
    public static final String PICKUP_TO_DOOR = "pickUpToDoor";
    public static final String UPDATE_REFUND = "update_refund";


    private String btn;
    private String isShowBtn;
    private String btnTxt;
    private String entry;
    private String jumpUrl;
    private String tag;
    /**
     * Public as well as exposed by getBoType, so it can also be written directly.
     */
    public String boType;
    private String comParam;
    private String msg;

    /**
     * Sets only btn; every other field stays null, including the texts and the jump URL.
     */
    public AftersalesOprateBean(String btnName) {
        this.btn = btnName;
    }

    public AftersalesOprateBean(JSONObject optJSONObject) {
        // A null object, which the refund bean passes for a non-object element of its "oprate"
        // array, gives a bean with every field null.
        if(optJSONObject != null){
            this.btn = optJSONObject.optString("btn");
            this.isShowBtn = optJSONObject.optString("isShowBtn");
            this.btnTxt = optJSONObject.optString("btnTxt");
            this.entry = optJSONObject.optString("entry");
            this.jumpUrl = optJSONObject.optString("jumpUrl");
            this.tag = optJSONObject.optString("tag");
            this.boType = optJSONObject.optString("boType");
            this.comParam = optJSONObject.optString("comParam");
            this.msg = optJSONObject.optString("msg");
        }
    }

    public String getBtn() {
        return btn;
    }

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getEntry() {
        return entry;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getBoType() {
        return boType;
    }

    public String getComParam() {
        return comParam;
    }

    public String getMsg() {
        return msg;
    }
}
