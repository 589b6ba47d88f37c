/*
 * Describes one action button on an after-sales item, read from a JSON object. The string
 * constants are the values a button's tag is compared with, as AftersalesPresenter does with
 * COMMENT to treat the evaluation button differently. A null JSON object leaves every field null.
 * A present object with missing keys gives empty strings instead.
 */
package com.pelvolin.ui.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesOprateBean implements Serializable {

    public static final String CUSSERINTER = "cusSerInter"; //客服特权申请任务的进度页面
    public static final String INPUTDELIV = "inputDeliv"; //发货物流单号
    public static final String MONEYTRACE = "moneyTrace"; //退款进度
    public static final String REFUNDED = "refundAfterDelivery"; //已退款完毕,点查看
    public static final String H5JUMP = "h5Jump"; //h5跳转（都是跳转）
    public static final String COMMENT = "comment"; //订单评价
    public static final String CANCEL = "cancel"; //取消售后
    public static final String REAPPLY = "reapply"; //再次申请
    public static final String DELIVVIEW = "delivView"; //查看物流
    public static final String CONTACTCUSSER = "contactCusSer"; //联系客服
    public static final String URGEPROCESS = "urgeProcess"; //催促处理


    private String btn;
    /**
     * Kept as the raw string from JSON; it is not turned into a boolean here, so callers compare
     * the text themselves.
     */
    private String isShowBtn;
    private String btnTxt;

    private String entry;
    private String jumpUrl;
    private String tag;

    private String comParam;

    public AftersalesOprateBean(JSONObject jsonObject) {
        // Without this check a null input would throw; with it, every field simply stays null.
        if (jsonObject != null) {
            btn = jsonObject.optString("btn");
            isShowBtn = jsonObject.optString("isShowBtn");
            btnTxt = jsonObject.optString("btnTxt");

            entry = jsonObject.optString("entry");
            // Read by AftersalesPresenter.clickH5Jump, whose prefix ("http" or "qimi") decides how
            // the button opens.
            jumpUrl = jsonObject.optString("jumpUrl");
            tag = jsonObject.optString("tag");

            comParam = jsonObject.optString("comParam");
        }
    }

    /**
     * 按钮标识
     *
     * @return
     */
    public String getBtn() {
        return btn;
    }

    /**
     * 是否显示按钮
     *
     * @return
     */
    public String getIsShowBtn() {
        return isShowBtn;
    }

    /**
     * 文案显示
     *
     * @return
     */
    public String getBtnTxt() {
        return btnTxt;
    }

    /**
     * 跳转（IM客服居然也在这里）
     *
     * @return
     */
    public String getEntry() {
        return entry;
    }

    /**
     * 跳转页url
     *
     * @return
     */
    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * 按钮的tag
     *
     * @return
     */
    public String getTag() {
        return tag;
    }

    public String getComParam() {
        return comParam;
    }

}
