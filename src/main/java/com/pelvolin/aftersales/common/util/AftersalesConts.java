/*
 * Shared constants for the after-sales screens: jump type codes, money-trace and delivery choices,
 * broadcast actions, an EventBus event with its tag, page tags, a webview flag, a database file
 * name and a gallery request code. All values are strings except the two ints.
 */
package com.pelvolin.aftersales.common.util;

public final class AftersalesConts {

    public static final String CODE_MAINTAIN = "3006";

    // 售后跳转参数
    public static final String JUMP_AFTERSALES_TYPE_INFO = "38";//进入售后详情信息
    public static final String JUMP_AFTERSALES_TYPE_APPLY = "41";//进入退款申请页面
    public static final String JUMP_AFTERSALES_TYPE_LOTTER_INFO = "52";//退款协商
    /**
     * The same string "1" means different things in different groups (money trace, delivery
     * choice, first pickup). Compare a value only against constants from its own group.
     */
    public static final String MONEY_TRACE_AFTERSALES = "1";//售后款去向
    public static final String MONEY_TRACE_ORDER = "2";//订单款去向
    public static final String SEND_BY_PICKUP = "1";//选择通过快递上门取货
    public static final String SEND_BY_SELF = "2";//选择自行寄回
    public static final String PCIK_UP_NEW = "1";//第一次填写发货单

    //刷新售后退款结果
    public static final String REFRESH_PAY_RESULT_ACTION = "android.intent.pay_result_action";

    //刷新协商信息红点
    public static final String REFRESH_LOTTER_INFO_RED_ACTION = "android.intent.lotter_info_red_action";

    //EventBus通知退款申请成功事件
    public static final String EVENT_BUS_REFUND_APPLY_SUSSESS_EVENT = "refund_apply_sussess_event";
    //EventBus通知退款申请成功事件的tag
    public static final String EVENT_BUS_REFUND_APPLY_SUSSESS_TAG = "submitSussess";

    /**
     * AftersalesUtils.sendeAftersaleEvaluateReceiver broadcasts this action, limited to the app's
     * own package.
     */
    public static final String AFTERSALES_EVALUATE_ACTION = "android.intent.aftersales.evaluate.action";

    //关闭特定页面TAG
    public static final String JUMP_REFUND_TAG = "refund_tag";
    //跳转金额去向TAG
    public static final String JUMP_AFTERSALES_TAG_MONEY_WHERE = "tag_money_where";
    //跳转填写物流信息界面TAG
    public static final String JUMP_AFTERSALES_TAG_WRITE_EXPRESS = "money_write_express";

    //webview默认标志
    public static final int FLAG_WEBVIEW_DEFAULT = -1;

    public static final String AFTERSALES_DB = "jp_aftersales.db";

    /**
     * This matches the literal 2 that JPPhotoSelectDialogActivity checks in onActivityResult for a
     * gallery pick.
     */
    public static final int SELECT_GALLERY_PHOTO = 2;

}
