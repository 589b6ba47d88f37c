/*
 * Holds shared constants for the sell module. These include broadcast action names, integer refund
 * and after-sale state codes, string order, refund and payment type codes, relative and absolute
 * API paths, a page size and an image directory. Values repeat across groups: "3" is both
 * ORDER_DFH_TYPE and ORDER_STATUS_PAY, and "20" appears as ORDER_WDSH_TYPE, ORDER_STATUS_CUSTOMER
 * and TAKE_OVER. A code must therefore be compared only with constants from its own group.
 */
package com.pelvolin.sell.util;

import android.os.Environment;

public class SellCons {
	/**
	 * Intent actions for broadcasts; a receiver only fires when it registers this exact string,
	 * and SellDialogUtils sends REFRESH_ORDERCONFIRM_ACTION.
	 */
	public static final String REFRESH_REFUND_ACTION = "android.intent.action.refund.refresh_action";
	public static final String REFRESH_ORDER_ACTION = "android.intent.action.order.refresh_action";
	public static final String FINISHS_ORDER_ACTION = "android.intent.action.order.finish_action";
	public static final String REFRESH_ORDERDETAIL_ACTION = "android.intent.action.orderdetail.refresh_action";
	public static final String  REFRESH_SHOPPING_ACTION= "android.intent.action.shopping.refresh_action";
	public static final String  REFRESH_ORDERCONFIRM_ACTION= "android.intent.action.orderconfirm.refresh_action";
	public static final String  REFRESH_COUPON_ACTION= "android.intent.action.coupon.refresh_action";
	public static final String  REFRESH_BAG_ACTION= "android.intent.action.bag.refresh_action";
	/**
	 * Intent extra key paired with the actions above.
	 */
	public static final String EXTRA = "extra";

	/**
	 * These two actions spell "aciton", and senders and receivers must use the constant rather
	 * than retyping the text.
	 */
	public static final String REFRESH_DETAIL_ACTION = "android.intent.aciton.detail.refresh_action";
	public static final String CUSTOMER_SERVICE_DETAIL_ACTION = "android.intent.aciton.customer_service_detail.refresh_action";
	/**
	 * After-sale codes 18 to 22 continue numbering past the 1 to 17 range below, so all refund
	 * state integers stay distinct.
	 */
	public static final int SELLER_APPLY_RIGHT = 19;// 卖家申请售后
	public static final int BUYER_APPLY_RIGHT = 18;// 卖家审核申请关闭售后
	public static final int SELLER_APPLY_RIGHT_GOODS = 20;// 卖家申请退货
	public static final int BUYER_SELLER_APPLY_RIGHT = 21;// 卖家审核申请退货关闭售后
	public static final int QUICK_REFUND_SUSSCESS = 22;// 仅退款成功

	/**
	 * Refund progress codes numbered 1 through 17 with no gaps.
	 */
	public static final int WAIT_SELLER_REFUND = 1;// 等待卖家处理退款申请
	public static final int WAIT_SELLER_REFUND_GOOODS = 2;// 等待卖家处理退货申请
	public static final int SELL_CALCEL_REFUND = 3;// 卖家同意退款申请
	public static final int SELL_CALCEL_REFUND_GOODS = 4;// 卖家同意退货申请
	public static final int SELLER_REFUSE_REFUND = 5;// 卖家拒绝退款申请
	public static final int SELLER_REFUSE_REFUND_GOODS = 6;// 卖家拒绝退货申请
	public static final int REFUND_GOODS_PASS = 7;// 处理退货申请成功
	public static final int WAIT_SELLLER_GOODS_RECEIPT = 8;//等待卖家确认收货
	public static final int REFUND_SUSSCESS = 9;//退款成功
	public static final int REFUND_GOODS_SUSSCESS = 10;//退货成功
	public static final int REFUND_CLOSE = 11;//退款关闭
	public static final int WAIT_KEFU_REFUND = 12;//等待客服将款退到卖家账号
	public static final int WAIT_KEFU_REFUND_GOODS = 13;//等待客服将货款都到买家账号
	public static final int KEFU_REFUSE_REFUND = 14;// 客服拒绝退款申请
	public static final int KEFU_REFUSE_REFUND_GOODS = 15;// 客服拒绝退货申请
	public static final int KEFU_PASS_REFUND = 16;// 客服同意退款申请
	public static final int KEFU_PASS_REFUND_GOODS = 17;// 客服同意退货申请


	// 0 不显示联系客服按钮；1 显示联系客服按钮
	public static final int HIDE_CUSTOMER_BTN = 0;
	/**
	 * Only 0 or 1 is expected for the contact-button flag.
	 */
	public static final int SHOW_CUSTOMER_BTN = 1;

	/**
	 * Refund kinds are carried as strings "1", "2" and "3", not ints, so compare them with equals.
	 */
	public static final String REFRUND = "1";               //仅退款
	public static final String REFRUND_GOODS = "2";         //退款退货
	public static final String REFUND_BEFORE_SHIPMENT ="3"; //待发货退款

	/**
	 * Order list type codes are strings; "20" here shares its value with ORDER_STATUS_CUSTOMER.
	 */
	public static final String ORDER_ALL_TYPE = "0";
	public static final String ORDER_DFK_TYPE = "1";
	public static final String ORDER_DFH_TYPE = "3";
	public static final String ORDER_WDSH_TYPE = "20";
	public static final String ORDER_YSZ_TYPE = "4";
	public static final String ORDER_YSD_TYPE = "5";
	// 支付方式
	public static final String ORDER_PAY_TYPE_NOT_SUPPORT = "0";                    //不支持
	/**
	 * -1 sits outside the valid resource id range, so it can mark a pay type with no icon.
	 */
	public static final int ORDER_PAY_TYPE_NOT_SUPPORT_ICON = -1;                  //不支持支付方式对应的图标
	// 线下
	public static final String ORDER_PAY_TYPE_ZFB_PC      = "2";                     //支付宝PC
	public static final String ORDER_PAY_TYPE_ZFB_WAP = "5";                //支付宝手机网页
	public static final String ORDER_PAY_TYPE_WX_PC       = "8";                     //微信PC
	// 银联
	public static final String ORDER_PAY_TYPE_YINLIAN = "11";


	//支付宝手机快捷
	public static final String ORDER_PAY_TYPE_ZFB_SDK = "6";
	//微信手机快捷
	public static final String ORDER_PAY_TYPE_WX_SDK = "7";
	//微信好友代付
	public static final String ORDER_PAY_TYPE_WX_FRIEND = "10";


	// 待付款
	public static final String ORDER_STATUS_UNPAY = "1";
	/**
	 * Order status strings follow; "3" is also the ORDER_DFH_TYPE list code, so check which group
	 * a value came from.
	 */
	public static final String ORDER_STATUS_PAY = "3";
	// 待发货
	public static final String ORDER_STATUS_DELIVERY = "4";
	// 已收货
	public static final String ORDER_STATUS_SUCCESS = "5";
	// 关闭订单
	public static final String ORDER_STATUS_CLOSE = "6";
	//待确认收货 退款退货
	public static final String ORDER_STATUS_DELIVERYING = "21";
	//订单异常
	public static final String ORDER_STATUS_EXCEPTION = "9";
	//售后订单
	public static final String ORDER_STATUS_CUSTOMER = "20";

	// 去支付
	public static final int GO_PAY = 6;
	// 刷新支付时间
	public static final int REFRESH_PAY_TIME = 2;
	// 刷新发货时间
	public static final int REFRESH_JPDELIVERY = 3;
	// 开始计时
	public static final int START_TIMER = 4;
	// 停止计时
	public static final int STOP_TIMER = 5;
	// 提醒发货
	public static final int REFRESH_REMIND_DELIVERY = 7;

	/**
	 * Relative API paths with no host; they are only usable once joined to a base address.
	 */
	public static final String ORDER3_DELETE_URL = "order3/delete";
	public static final String ORDER3_DETAIL_URL = "order3/detail";
	public static final String ORDER3_CONFIRM_URL = "order3/confirm";
	public static final String ORDER3_SALES_BACK_URL = "order3/sales/back";
	public static final String ORDER3_CANCEL_URL = "order3/cancel";
	public static final String ORDER3_REMIND_DELIVERY_URL = "order3/remind/delivery";
	public static final String ORDER3_SELECT_LIST_URL = "order3/select/list";
	public static final String ORDER3_DELIVERY_URL= "order3/express/info/customer";

	/**
	 * Delivery and receipt state strings; "20" is also used by ORDER_WDSH_TYPE and
	 * ORDER_STATUS_CUSTOMER.
	 */
	public static final String STOCK = "30";
	public static final String UNSEND = "0";
	public static final String CUSTOMER_RECEIVED = "1";
	public static final String CUSTOMER_RECEIVED_GOODS = "2";
	public static final String SENDED = "10";
	public static final String TAKE_OVER = "20";
	public static final String REFUND_INFO_URL = "refund/info";
	public static final String REFUND_LOTTER_INFO_URL = "refund/lotter_info";
	public static final String REFUND_APPLY_URL = "refund/apply";
	public static final String REFUND_REASON_URL = "refund/reason";
	public static final String REFUND_CANCEL_URL = "refund/cancel";
	public static final String REFUND_DELIVERY = "refund/delivery";
	public static final String REFUND_REMIND_SELLER_URL = "refund/remind/seller";
	/**
	 * Unlike the relative paths, these three are full URLs ending in "?", so parameters are
	 * appended directly after them.
	 */
	public static final String REFUND_IMG_UPLOAD_URL = "http://api.shop.example/refund/img_upload?";
	public static final String REFUND_APPLY_URL_NEW = "http://api.shop.example/refund/apply/new?";
	public static final String REFUND_CONSULT_URL = "http://api.shop.example/refund/consult?";
	public static final String REFUND_COMMENT_URL = "refund/comment";
	public static final String REFUND_EXPRESS_URL = "refund/express";
	public static final String CONTACT_URL = "http://v1.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=CONFIG_ID&jid=JID&skillId=SKILL_ID";
	public static final String COUPON_SHOU_HOU = "http://m.shop.example/help/question_list?id=136&rc_name=%E9%80%80%E8%B4%A7%E9%80%80%E6%AC%BE";
	/**
	 * Fixed count of 20 shared by paged requests.
	 */
	public static final int PAGE_NUM = 20;
	/**
	 * Built once at class load from the external storage root; the trailing slash lets a file name
	 * be appended directly.
	 */
	public static final String imgPath = Environment.getExternalStorageDirectory() + "/pelvolin/app/img/";
	/**
	 * Extra key for the shopping-bag notification.
	 */
	public static final String SHOPPINGBAG_NOTIFICATION_EXTRA = "shoppingbag_notification_extra";

}
