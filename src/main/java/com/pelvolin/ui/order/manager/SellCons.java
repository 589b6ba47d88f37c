/*
 * Shared constants for the order screens: broadcast action strings, an image folder path, and
 * string codes for order list types, payment methods, third-party pay results and order statuses.
 */
package com.pelvolin.ui.order.manager;

import android.os.Environment;

public class SellCons {

    /**
     * Plain action strings: a sender and its receiver match only if both use exactly the same
     * value.
     */
    public static final String REFRESH_SHOPPING_ACTION = "android.intent.action.shopping.refresh_action";

    public static final String REFRESH_ORDERCONFIRM_ACTION = "android.intent.action.orderconfirm.refresh_action";

    public static final String REFRESH_DETAIL_ACTION = "android.intent.aciton.detail.refresh_action";

    public static final String FINISHS_ORDER_ACTION = "android.intent.action.order.finish_action";

    /**
     * Built once when the class loads, from the external storage directory returned at that
     * moment.
     */
    public static final String imgPath = Environment
            .getExternalStorageDirectory() + "/examplemall/app/img/";

    /**
     * An int flag, unlike the string codes below.
     */
    public static final int SHOW_CUSTOMER_BTN = 1;
    // 全部订单类型
    public static final String ORDER_ALL_TYPE = "0"; // 全部
    public static final String ORDER_DFK_TYPE = "1"; // 待付款
    public static final String ORDER_YSZ_TYPE = "4"; // 已发送

    // 支付方式
    public static final String ORDER_PAY_TYPE_PURSE = ""; // 钱包
    public static final String ORDER_PAY_TYPE_ZFB_PC = "2"; // 支付宝pc
    public static final String ORDER_PAY_TYPE_ZFB_WAP = "5"; // 支付宝wap
    public static final String ORDER_PAY_TYPE_ZFB_SDK = "6"; // 支付宝app
    public static final String ORDER_PAY_TYPE_WX_SDK = "7"; // 微信app
    public static final String ORDER_PAY_TYPE_WX_PC = "8";  // 微信pc
    public static final String ORDER_PAY_TYPE_MERCHANTSBANK = "14"; // 一网通
    public static final String ORDER_PAY_TYPE_HUAWEI = "18"; // 华为活动
    public static final String ORDER_PAY_TYPE_YINLIAN = "11";   // 银联支付
    public static final String ORDER_PAY_TYPE_WX_FRIEND = "10"; //微信好友支付
    public static final String ORDER_PAY_TYPE_NOT_SUPPORT = "0"; //不支持的支付方式
    /**
     * An int rather than a string, so it cannot be compared with the pay-type codes above.
     */
    public static final int ORDER_PAY_TYPE_NOT_SUPPORT_ICON = -1; //不支持的支付方式的提示信息的ICON

    // 第三方支付结果
    public static final String PAY_CODE_SUCCESS = "SUCCESS";
    public static final String PAY_CODE_FAIL = "FAIL";
    public static final String PAY_CODE_CANCEL = "CANCEL";
    public static final String PAY_CODE_UNKNOWN = "UNKNOWN";

    // 订单状态
    public static final String ORDER_STATUS_UNPAY = "1"; // 未付款
    public static final String ORDER_STATUS_PAY = "3"; // 已付款
    public static final String ORDER_STATUS_SUCCESS = "5"; // 交易完成
    public static final String ORDER_STATUS_DELIVERY = "4";//已发货
    public static final String ORDER_STATUS_DELIVERYING = "21";//订单中
    public static final String ORDER_STATUS_EXCEPTION = "9";//异常
    public static final String ORDER_STATUS_CLOSE = "6";//关闭
    /**
     * Two status values map to closed, so a closed check must test both "6" and "10".
     */
    public static final String ORDER_STATUS_CLOSE2 = "10";//关闭

    /**
     * Has the same value as `ORDER_STATUS_CLOSE2`, so a status of "10" matches both constants.
     */
    public static final String SENDED = "10";//已发送
    /**
     * Has no label; "20" does not collide with any other status value here.
     */
    public static final String TAKE_OVER = "20";

}
