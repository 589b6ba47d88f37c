/*
 * Shared constant values: broadcast action strings for refreshing the bag, shopping, order,
 * coupon, detail, customer-service and refund screens, and a page size. Order status codes are
 * strings, while delivery, pay-time and timer message codes are ints. Also holds payment type
 * codes, shipping states, customer-button flags, refund progress states and refund kinds, a coupon
 * page address and a default cancel reason.
 */
package com.pelvolin.util;

public class Constant {

	/**
	 * Broadcast actions match by exact text, so sender and receiver must both use these constants,
	 * and editing any value stops delivery between them.
	 */
	public static final String REFRESH_BAG_ACTION = "android.intent.action.bag.refresh_action";
	public static final String REFRESH_SHOPPING_ACTION = "android.intent.action.shopping.refresh_action";
	public static final String REFRESH_ORDER_ACTION = "android.intent.action.order.refresh_action";
	public static final String REFRESH_ORDERDETAIL_ACTION = "android.intent.action.orderdetail.refresh_action";
	public static final String FINISHS_ORDER_ACTION = "android.intent.action.order.finish_action";
	public static final String REFRESH_ORDERCONFIRM_ACTION = "android.intent.action.orderconfirm.refresh_action";
	public static final String REFRESH_COUPON_ACTION = "android.intent.action.coupon.refresh_action";
	public static final String REFRESH_DETAIL_ACTION = "android.intent.aciton.detail.refresh_action";
	public static final String CUSTOMER_SERVICE_DETAIL_ACTION = "android.intent.aciton.customer_service_detail.refresh_action";
	public static final String REFRESH_REFUND_ACTION = "android.intent.action.refund.refresh_action";
	public static final int PAGE_NUM = 20;

	/**
	 * Order statuses are strings, so compare them with equals. Their numbers do not follow the
	 * order's progress: closed is "6", customer help "20" and shipping "21", while signed-for is
	 * "5".
	 */
	public static final String ORDER_STATUS_UNPAY = "1";
	public static final String ORDER_STATUS_PAY = "3";
	public static final String ORDER_STATUS_CLOSE = "6";
	public static final String ORDER_STATUS_CUSTOMER = "20";// 小二帮忙
	/**
	 * 待配货
	 */
	public static final String ORDER_STATUS_DELIVERY = "4";
	/**
	 * 待收货==同步状态，发货中
	 */
	public static final String ORDER_STATUS_DELIVERYING = "21";
	/**
	 * 已签收
	 */
	public static final String ORDER_STATUS_SUCCESS = "5";

	/**
	 * Int values overlap across groups. NOT_RECEIVED_GOOD and REFRESH_PAY_TIME are both 2, and
	 * RECEIVED_GOOD, WAIT_SELLER_REFUND and REFRUND are all 1, so a handler reading one of these
	 * ints must already know which group the value belongs to.
	 */
	public static final int NOT_RECEIVED_GOOD = 2;// 未收到货，已收到货
	public static final int RECEIVED_GOOD = 1;
	public static final int REFRESH_JPDELIVERY = 3;
	/** 刷新支付状态 */
	public static final int REFRESH_PAY_TIME = 2;
	/** 定时器 */
	public static final int START_TIMER = 4;
	/**
	 * REFRESH_PAY_TIME 2, REFRESH_JPDELIVERY 3, START_TIMER 4 and STOP_TIMER 5 are all distinct,
	 * so these four can share one message switch.
	 */
	public static final int STOP_TIMER = 5;

	// 订单的支付状态
	public static final String ORDER_PAY_TYPE_NOT_SUPPORT = "0";
	public static final int ORDER_PAY_TYPE_NOT_SUPPORT_ICON = -1;
	/**
	 * Payment type codes are strings; codes "1", "3" and "4" have no constant here.
	 */
	public static final String ORDER_PAY_TYPE_WX_PC = "8";
	public static final String ORDER_PAY_TYPE_WX_SDK = "7";
	public static final String ORDER_PAY_TYPE_ZFB_SDK = "6";
	public static final String ORDER_PAY_TYPE_ZFB_WAP = "5";
	public static final String ORDER_PAY_TYPE_ZFB_PC = "2";

	/**
	 * Shipping states are strings whose numbers (0, 10, 20, 30) do not follow declaration order,
	 * so compare them with equals and not as ordered numbers.
	 */
	public static final String UNSEND = "0";
	public static final String SENDED = "10";
	public static final String STOCK = "30";
	public static final String TAKE_OVER = "20";
	/** 隐藏客服按钮 */
	public static final int HIDE_CUSTOMER_BTN = 0;
	/** 显示客服按钮 */
	public static final int SHOW_CUSTOMER_BTN = 1;

	/** 等待卖家同意退款 */
	public static final int WAIT_SELLER_REFUND = 1;
	/** 等待卖家同意退款退货 */
	public static final int WAIT_SELLER_REFUND_GOOODS = 2;
	/** 卖家拒绝退款 */
	public static final int SELLER_REFUSE_REFUND = 5;
	/** 卖家拒绝退货 */
	public static final int SELLER_REFUSE_REFUND_GOODS = 6;
	/** 退款退货完成扣除代金券 */
	public static final int REFUND_GOODS_PASS = 7;
	/** 等待卖家收货 */
	public static final int WAIT_SELLLER_GOODS_RECEIPT = 8;
	/** 退款成功 */
	public static final int REFUND_SUSSCESS = 9;
	/** 退款退货成功 */
	public static final int REFUND_GOODS_SUSSCESS = 10;
	/** 退款关闭 */
	public static final int REFUND_CLOSE = 11;

	/** 等待客服退款 */
	public static final int WAIT_KEFU_REFUND = 12;
	/** 等待客服退款退货 */
	public static final int WAIT_KEFU_REFUND_GOODS = 13;
	/** 客服拒绝退款 */
	public static final int KEFU_REFUSE_REFUND = 14;
	/** 客服拒绝退款退货 */
	public static final int KEFU_REFUSE_REFUND_GOODS = 15;
	/** 客服通过退款 */
	public static final int KEFU_PASS_REFUND = 16;
	/** 客服通过退款退货 */
	public static final int KEFU_PASS_REFUND_GOODS = 17;

	/** 买家申请客服介入退款 */
	public static final int BUYER_APPLY_RIGHT = 18;
	/** 卖家申请客服介入退款 */
	public static final int SELLER_APPLY_RIGHT = 19;
	/** 卖家申请客服介入退款退货 */
	public static final int SELLER_APPLY_RIGHT_GOODS = 20;
	/** 买卖家申请客服介入退款 */
	public static final int BUYER_SELLER_APPLY_RIGHT = 21;
	/** 快速退款成功 */
	public static final int QUICK_REFUND_SUSSCESS = 22;
	/** 卖家撤销退款申请 */
	public static final int SELL_CALCEL_REFUND = 3;
	/** 卖家撤销退货申请 */
	public static final int SELL_CALCEL_REFUND_GOODS = 4;
	/** 退款 */
	public static final int REFRUND = 1;
	/** 退货退款 */
	public static final int REFRUND_GOODS = 2;

	public static final String COUPON_SHOU_HOU = "http://m.pelvolin.com/coupon/shouhou?mobile=1";
	public static final String CANCEL_ORDER_RESON="其它";
}
