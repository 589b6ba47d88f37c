/*
 * Constants for order and payment screens. They include a base URL for order requests chosen from
 * ConfigPrefs when the class loads, and string codes for order list types, pay types and order
 * statuses. They also include broadcast action strings, pay result codes, and endpoint URLs built
 * on the base URL.
 */
package com.pelvolin.util;

import android.os.Environment;

import com.pelvolin.lib.AppContextHolder;

public class SellCons {

    /**
     * Evaluated once, when the class is first initialised. A flag of 1 selects the https header
     * and any other value selects http. The choice does not follow later changes to the flag, and
     * AppContextHolder must already hold a context at that point.
     */
    public final static String SELL_URL_ORDER_MTRADE_HEADER = ConfigPrefs.getInstance(AppContextHolder.getContext()).getIsMtradeHttps() == 1 ? "https://mtrade.shopapp.example/" : "http://mtrade.shopapp.example/";

    public final static int SHOW_CUSTOMER_BTN = 1;
    /**
     * The external storage path is also fixed when the class first loads.
     */
    public static final String imgPath = Environment.getExternalStorageDirectory() + "/shopapp/app/img/";
    public final static String ORDER_DFK_TYPE = "1";
    /**
     * 全部 type=0
     **/
    public final static String ORDER_ALL_TYPE = "0";
    /**
     * 预售中 type=4
     **/
    public final static String ORDER_YSZ_TYPE = "4";

    /**
     * 无 支付方式
     */
    public final static String ORDER_PAY_TYPE_NOT_SUPPORT = "0";
    /**
     * 主版支付宝支付
     */
    public final static String ORDER_PAY_TYPE_ZFB_PC = "2";
    /**
     * h5支付宝支付
     */
    public final static String ORDER_PAY_TYPE_ZFB_WAP = "5";
    /**
     * sdk支付宝支付
     */
    public final static String ORDER_PAY_TYPE_ZFB_SDK = "6";
    /**
     * sdk微信支付
     */
    public final static String ORDER_PAY_TYPE_WX_SDK = "7";
    /**
     * pc微信支付
     */
    public final static String ORDER_PAY_TYPE_WX_PC = "8";

    /**
     * 钱包支付
     */
    public final static String ORDER_PAY_TYPE_PURSE = "";
    /**
     * 微信好友支付
     */
    public final static String ORDER_PAY_TYPE_WX_FRIEND = "10";
    /**
     * 招行一网通支付
     */
    public final static String ORDER_PAY_TYPE_MERCHANTSBANK = "14";
    /**
     * 银联快捷支付
     */
    public final static String ORDER_PAY_TYPE_YINLIAN = "11";

    public static final int ORDER_PAY_TYPE_NOT_SUPPORT_ICON = -1;

    /**
     * 订单状态
     */
    public final static String ORDER_STATUS_UNPAY = "1";
    public final static String ORDER_STATUS_PAY = "3";
    public final static String ORDER_STATUS_DELIVERY = "4";

    //交易成功
    public final static String ORDER_STATUS_SUCCESS = "5";

    //交易关闭
    public final static String ORDER_STATUS_CLOSE = "6";

    //异常
    public final static String ORDER_STATUS_EXCEPTION = "9";

    //交易关闭
    public final static String ORDER_STATUS_CLOSE2 = "10";

    /**
     * Status codes are compared as strings. SENDED below uses "10", the same value as
     * ORDER_STATUS_CLOSE2, so a status of "10" matches both constants.
     */
    public final static String ORDER_STATUS_DELIVERYING = "21";

    /**
     * 已发货
     **/
    public final static String SENDED = "10";
    /**
     * 接单,配货中
     **/
    public final static String TAKE_OVER = "20";

    /**
     * Senders and receivers of these broadcasts must use exactly these strings for delivery to
     * match.
     */
    public final static String FINISHS_ORDER_ACTION = "android.intent.action.order.finish_action";
    public final static String REFRESH_SHOPPING_ACTION = "android.intent.action.shopping.refresh_action";
    public final static String REFRESH_DETAIL_ACTION = "android.intent.aciton.detail.refresh_action";
    public final static String REFRESH_ORDERCONFIRM_ACTION = "android.intent.action.orderconfirm.refresh_action";
    public final static String REFRESH_WRITE_EXPRESS_ACTION = "android.intent.write_express_action";

    //订单成功PAY_CODE
    public final static String PAY_CODE_SUCCESS = "SUCCESS";
    //订单失败PAY_CODE
    public final static String PAY_CODE_FAIL = "FAIL";
    //订单取消PAY_CODE
    public final static String PAY_CODE_CANCEL = "CANCEL";


    //------------------订单相关API开始-------------------
    public final static String ORDER3_DELIVERY_URL = SellCons.SELL_URL_ORDER_MTRADE_HEADER + "order/express";

    /**
     * Each endpoint is the header followed by a path, such as header + "order/salesback". These
     * fields must stay below SELL_URL_ORDER_MTRADE_HEADER. A qualified reference to a field that
     * is declared later reads null during class initialisation, which would produce
     * "nullorder/salesback".
     */
    public final static String ORDER_SALES_BACK_URL = SellCons.SELL_URL_ORDER_MTRADE_HEADER + "order/salesback";

    public final static String ORDER_EVALUATE_APPLYINFO = SellCons.SELL_URL_ORDER_MTRADE_HEADER + "orderevaluate/applyinfo";

    public final static String ORDER_EVALUATE_APPLY = SellCons.SELL_URL_ORDER_MTRADE_HEADER + "orderevaluate/apply";

    public final static String ORDER_EVALUATE_DETAIL = SellCons.SELL_URL_ORDER_MTRADE_HEADER + "orderevaluate/detail";

    /**
     * The image upload path uses the same host and scheme as the order endpoints.
     */
    public final static String UPLOAD_IMAGE = SellCons.SELL_URL_ORDER_MTRADE_HEADER + "refund/upimg";


}
