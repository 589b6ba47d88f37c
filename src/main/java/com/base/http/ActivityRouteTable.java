/*
 * Builds two static tables when the class loads and hands them to Controller when initControllers
 * is called. The first maps numeric route codes, kept as strings, to fully qualified activity
 * class names. The second lists activity class names, and initControllers passes it to
 * Controller.setLoginRequiredActivities. Field initialisers and the two static blocks run in
 * source order: fields first, then the route block (which begins with the four web-view routes),
 * then the list block. Every entry is a plain string, so nothing here checks that a named class
 * exists or that a list entry also has a route.
 */
package com.base.http;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity路由表
 */
public class ActivityRouteTable {

	/**
	 * Keys are decimal codes written as text, so a lookup must use the same text ("4", not "04" or
	 * the int 4). The codes have gaps, and several codes share a class; for example 16, 26 and 33
	 * all give NewMainActivity. A put on an existing key replaces its value, which is how
	 * initWebViewActivities switches routes 1, 35, 66 and 68.
	 */
	private static HashMap<String, String> activityRoutes = new HashMap<>();
	
	/**
	 * Null until the second static block runs. Class initialisation finishes before any static
	 * method here executes, so initControllers always sees the filled list. Entries are class
	 * names, not route codes. Some of them (CredentialListActivity, JPAccountInfoActivity,
	 * PersonalDataActivity) have no route in activityRoutes.
	 */
	private static ArrayList<String> protectedActivities;

	/**
	 * Picks JPWebViewActivity (true) or WebViewActivity (false) for routes 1, 35, 66 and 68. This
	 * declaration must stay above the static blocks. If it moved below them, the first block would
	 * run first, see the default false and pick WebViewActivity. Changing the flag later has no
	 * effect until initWebViewActivities runs again.
	 */
	public static boolean jpWebViewEnabled = true;

	static {
		// Called first so the four web-view routes are in place before the rest. None of the puts
		// below use keys 1, 35, 66 or 68, so this choice is not overwritten at load time.
		initWebViewActivities();
		// Route 42 gives the same class name, so this table alone cannot tell codes 4 and 42
		// apart.
		activityRoutes.put("4","com.pelvolin.ui.favor.gui.JPFavorListActivity");//跳转收藏行情
		activityRoutes.put("15","com.pelvolin.ui.activitycenter.gui.JPSignActivity");//跳转签到
		// Codes 16, 26 and 33 all resolve to NewMainActivity, the same class initControllers
		// passes as the home activity.
		activityRoutes.put("16","com.pelvolin.ui.goodslist.gui.main.NewMainActivity");//备用
		activityRoutes.put("17","com.pelvolin.ui.score.ui.JPPointsMallActivity");//跳转币商城
		activityRoutes.put("18","com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity");//跳转金币详情
		activityRoutes.put("20","com.pelvolin.ui.order.gui.taborder.TabOrderListActivity");//跳转订单列表
		activityRoutes.put("21","com.pelvolin.ui.coupon.gui.JPCouponActivity");//跳转优惠券
		// Codes 22 and 80 both give PinTuanGoodsDetailActivity.
		activityRoutes.put("22","com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity");//跳转拼团详情页
		activityRoutes.put("23","com.pelvolin.ui.goodslist.gui.brand.JPBrandListActivity");//品牌商品列表
		activityRoutes.put("24","com.pelvolin.ui.order.gui.OrderDetailActivity");//跳转订单详情
		activityRoutes.put("25","com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity");//跳转购物车
		activityRoutes.put("26","com.pelvolin.ui.goodslist.gui.main.NewMainActivity");//跳转tablayout首页
		activityRoutes.put("33","com.pelvolin.ui.goodslist.gui.main.NewMainActivity");//跳转分类
		// Codes 37 and 72 both give JPTemaiDetailGalleryActivity.
		activityRoutes.put("37","com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity");//方圆商品详情
		activityRoutes.put("38","com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity");//流程详情首页
		activityRoutes.put("40","com.pelvolin.ui.delivery.gui.MultdexExpressActivity");//跳转物流
		activityRoutes.put("41","com.pelvolin.aftersales.apply.gui.AftersalesTypeActivity");//跳转退换货
		activityRoutes.put("42","com.pelvolin.ui.favor.gui.JPFavorListActivity");//跳转降价行情
		activityRoutes.put("43","com.pelvolin.ui.register.gui.JPUserVerifyPhoneActivity");
		activityRoutes.put("44","com.pelvolin.ui.call.ui.VoipActivity");
		// Codes 45 and 48 both give JPDialogActivity.
		activityRoutes.put("45","com.pelvolin.ui.common.gui.JPDialogActivity");
		activityRoutes.put("46","com.pelvolin.ui.aftersales.AftersalesListActivity");//跳转退换货列表
		activityRoutes.put("47","com.pelvolin.ui.personalcenter.gui.JPModifyUserNameActivity");
		activityRoutes.put("48","com.pelvolin.ui.common.gui.JPDialogActivity");
		activityRoutes.put("49","com.pelvolin.im.chat.gui.IMActivity");//跳转im
		activityRoutes.put("50","com.pelvolin.ui.goodslist.gui.classify.sub.ClassifyGoodsListActivity");//路由跳转到分类商品列表页
		// Codes 51, 85 and 93 all give SkuPtSelectorActivity.
		activityRoutes.put("51","com.pelvolin.ui.sku.gui.SkuPtSelectorActivity");
		activityRoutes.put("52","com.pelvolin.aftersales.negotiation.gui.AftersalesLotterInfoActivity");
		activityRoutes.put("53","com.pelvolin.ui.activitycenter.gui.JPTaskListActivity");//跳转任务列表
		activityRoutes.put("54","com.pelvolin.ui.score.ui.JPLuckDrawActivity");//开运气
		// The same class name is passed to Controller.setLoginActivity in initControllers.
		activityRoutes.put("55","com.pelvolin.ui.login.gui.JPLoginActivity");//登录页
		activityRoutes.put("56","com.pelvolin.ui.share.gui.JPShareActivity");//分享弹窗
		activityRoutes.put("58","com.pelvolin.ui.search.gui.JPSearchActivity");//搜索页
		// Codes 59 and 60 both give MoneyBagBalanceActivity.
		activityRoutes.put("59","com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity");//钱包-余额
		activityRoutes.put("60","com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity");//钱包-零钱
		activityRoutes.put("61","com.pelvolin.ui.orderpay.gui.PTOrderConfirmActivity");//拼团订单确认页
		activityRoutes.put("62","com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");//个人信息设置页
		activityRoutes.put("63","com.pelvolin.ui.address.gui.NewAddressListActivity");//地址列表页
		activityRoutes.put("65","com.pelvolin.ui.score.ui.JPGiftExchangeDetailsActivity");//跳转兑换详情页
		activityRoutes.put("67","com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity");//跳转小额免密
		activityRoutes.put("69","com.pelvolin.ui.score.ui.JPMyGiftListActivity");//跳转我的礼品
		activityRoutes.put("70","com.pelvolin.ui.orderpay.gui.JPPayInterimPageActivity");//易宝支付原生入口
		// Codes 71 and 104 both give JPLimitBuyActivity.
		activityRoutes.put("71","com.pelvolin.ui.goodslist.gui.limitbuy.JPLimitBuyActivity");//聚集有礼活动列表页
		activityRoutes.put("72","com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailGalleryActivity");//晒物大图
		activityRoutes.put("73","com.pelvolin.ui.orderpay.gui.RepaymentConfirmActivity");//聚有钱订单支付(我要花钱)
		activityRoutes.put("74","com.pelvolin.ui.goodslist.gui.classify.ClassifyActivity");//分类
		activityRoutes.put("76","com.pelvolin.ui.message.gui.MessageListActivity");//消息提醒
		activityRoutes.put("77","com.pelvolin.rn.gui.BaseRNActivity");//RN页面
		activityRoutes.put("78","com.pelvolin.ui.favor.gui.SimilarGoodsActivity");//相似商品
		activityRoutes.put("79","com.pelvolin.ui.Live.gui.JPLiveActivity");//直播列表
		activityRoutes.put("80","com.pelvolin.ui.pintuan.ui.PinTuanGoodsDetailActivity");//拼团详情页
		activityRoutes.put("81","com.pelvolin.ui.pintuan.ui.PinTuanDetailsActivity");//拼团详情页
		activityRoutes.put("82","com.pelvolin.ui.shoppingcart.gui.JPPostFreeActivity");//包邮提醒
		activityRoutes.put("85","com.pelvolin.ui.sku.gui.SkuPtSelectorActivity");//团长返现
		activityRoutes.put("86","com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity");//订单评论
		activityRoutes.put("87","com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity");//评论成功
		activityRoutes.put("88","com.pelvolin.ui.goodslist.gui.store.JPStoreListActivity");//买手店列表
		activityRoutes.put("89","com.pelvolin.im.chat.gui.ChatRecordActivity");//聊天记录
		activityRoutes.put("90","com.pelvolin.ui.pintuan.ui.PinTuanPaymentSuccessDetailsActivity");//支付成功
		activityRoutes.put("91","com.pelvolin.ui.orderpay.gui.OrderConfirmActivity");//订单确认页
		activityRoutes.put("93","com.pelvolin.ui.sku.gui.SkuPtSelectorActivity");//满减
		activityRoutes.put("94","com.pelvolin.ui.magazine.gui.MagazineActivity"); //杂志
		activityRoutes.put("95","com.pelvolin.ui.orderpay.gui.PaymentResultActivity"); //支付结果
		activityRoutes.put("96","com.pelvolin.aftersales.delivery.gui.AftersalesWriteDeliveryActivity"); //填写物流单号
		activityRoutes.put("97","com.base.ib.imagepicker.gui.PhotoSelectDialogActivity"); //拍照 选择
		activityRoutes.put("98","com.pelvolin.ui.shoppingcart.gui.ActivitySkiphopActivity"); //活动
		activityRoutes.put("99","com.pelvolin.ui.personalcenter.gui.JPRealNameAuthActivity");//实名认证
		activityRoutes.put("100","com.pelvolin.ui.order.gui.OrderRebuyActivity");//一键购买
		activityRoutes.put("101","com.pelvolin.ui.goodslist.gui.main.JPTemaiIndexActivity");//导卖首页

		activityRoutes.put("102","com.pelvolin.ui.personalcenter.gui.JPUserCenterActivity");//进入用户中心
		activityRoutes.put("103","com.pelvolin.ui.taoke.gui.AlibcPageActivity");//进入阿里百此商品详情页
		activityRoutes.put("104", "com.pelvolin.ui.goodslist.gui.limitbuy.JPLimitBuyActivity");//导卖锁佣下单逻辑
		activityRoutes.put("105","com.pelvolin.ui.goldcoin.gui.ProductsExchangeActivity");//金币兑换列表入口
		activityRoutes.put("106","com.pelvolin.ui.goldcoin.gui.GoldListActivity");//金币明细入口
		activityRoutes.put("107","com.pelvolin.ui.distribution.income.gui.MyIncomeActivity");//我的收益中心入口
		activityRoutes.put("108","com.pelvolin.ui.distribution.order.gui.SettleListActivity");//结算中心
		activityRoutes.put("109","com.pelvolin.ui.distribution.order.gui.TkOrderListActivity");//导卖订单
		activityRoutes.put("110","com.pelvolin.ui.distribution.withdraw.gui.WithdrawRecordActivity");//提现记录
		activityRoutes.put("111","com.pelvolin.ui.share.gui.CreateDistributionShareActivity");//生成导卖二维码
		activityRoutes.put("112","com.pelvolin.ui.distribution.fans.gui.MyFansActivity");//我的粉丝
		activityRoutes.put("113","com.pelvolin.ui.distribution.fans.gui.FansListActivity");//粉丝明细
		activityRoutes.put("114","com.pelvolin.ui.distribution.withdraw.gui.WithdrawAccountbalanceActivity");//账户余额
		activityRoutes.put("115","com.pelvolin.ui.distribution.withdraw.gui.MyBankcardActivity");//我的银行卡
		activityRoutes.put("116","com.pelvolin.ui.distribution.withdraw.gui.WithdrawDetailActivity");//提现详情
		activityRoutes.put("117","com.pelvolin.ui.distribution.withdraw.gui.BindbankcardActivity");//绑定银行卡
		// 118 is the highest code in the table. Its class does not appear in protectedActivities.
		activityRoutes.put("118","com.pelvolin.ui.wechat.MiniProgramTransferActivity");

	}
	
	static {
		// Holds 45 entries. Each must match the text used in activityRoutes character for
		// character for a route and a list entry to name the same activity. The web-view
		// activities and the login activity are not in it.
		protectedActivities = new ArrayList<String>();
		// 我的钱包
		protectedActivities.add("com.pelvolin.ui.distribution.withdraw.gui.BindbankcardActivity");//绑定银行卡
		// Listed once, yet it serves routes 4 and 42, so both codes lead to a listed class.
		protectedActivities.add("com.pelvolin.ui.favor.gui.JPFavorListActivity");
		protectedActivities.add("com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity");//跳转金币详情
		// 我的-订单-
		protectedActivities.add("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity");
		// 我的-优惠券-
		protectedActivities.add("com.pelvolin.ui.coupon.gui.JPCouponActivity");
		// 订单详情-
		protectedActivities.add("com.pelvolin.ui.order.gui.OrderDetailActivity");
		protectedActivities.add("com.pelvolin.ui.shoppingcart.gui.JPShoppingCartActivity");
		// 我的--退换货
		protectedActivities.add("com.pelvolin.ui.aftersales.AftersalesListActivity");
		// 我的-成长-升级
		protectedActivities.add("com.pelvolin.ui.activitycenter.gui.JPTaskListActivity");
		// OrderConfirmActivity (route 91) is listed, while PTOrderConfirmActivity (route 61) is
		// not.
		protectedActivities.add("com.pelvolin.ui.orderpay.gui.OrderConfirmActivity");
		// 我的-消息提醒
		protectedActivities.add("com.pelvolin.ui.message.gui.MessageListActivity");
		// 我的-余额
		protectedActivities.add("com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity");
		// 我的-退换货-物流
		protectedActivities.add("com.pelvolin.ui.delivery.gui.MultdexExpressActivity");
		// 聊天窗口
		protectedActivities.add("com.pelvolin.im.chat.gui.IMActivity");
		//个人中心
		protectedActivities.add("com.pelvolin.ui.personalcenter.gui.JPUserInfoActivity");
		//地址列表
		protectedActivities.add("com.pelvolin.ui.address.gui.NewAddressListActivity");
		//证件列表
		protectedActivities.add("com.pelvolin.ui.personalcenter.gui.CredentialListActivity");
		//兑换详情
		protectedActivities.add("com.pelvolin.ui.score.ui.JPGiftExchangeDetailsActivity");
		//我的礼品
		protectedActivities.add("com.pelvolin.ui.score.ui.JPMyGiftListActivity");
		//聚有钱订单支付(我要花钱)
		protectedActivities.add("com.pelvolin.ui.orderpay.gui.RepaymentConfirmActivity");
		//包邮提醒
		protectedActivities.add("com.pelvolin.ui.shoppingcart.gui.JPPostFreeActivity");
		//活动
		protectedActivities.add("com.pelvolin.ui.shoppingcart.gui.ActivitySkiphopActivity");
		//账号信息
		protectedActivities.add("com.pelvolin.ui.personalcenter.gui.JPAccountInfoActivity");
		//个人信息
		protectedActivities.add("com.pelvolin.ui.personalcenter.gui.PersonalDataActivity");
		//小额免密
		protectedActivities.add("com.pelvolin.ui.personalcenter.gui.JPNoSecretPaymentActivity");
		//评论发布
		protectedActivities.add("com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity");
		//评论成功
		protectedActivities.add("com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity");

		//************************退换货******************
		//申请页面
		protectedActivities.add("com.pelvolin.aftersales.apply.gui.AftersalesTypeActivity");
		//售中流程首页
		protectedActivities.add("com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity");
		//售后协商页面
		protectedActivities.add("com.pelvolin.aftersales.negotiation.gui.AftersalesLotterInfoActivity");
		//申购-填写新的物流单号
		protectedActivities.add("com.pelvolin.aftersales.delivery.gui.AftersalesWriteDeliveryActivity");
		//拍照 选择
		protectedActivities.add("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity");
		//实名认证
		protectedActivities.add("com.pelvolin.ui.personalcenter.gui.JPRealNameAuthActivity");
		//一键购买
		protectedActivities.add("com.pelvolin.ui.order.gui.OrderRebuyActivity");
		//跳转金币明细
		protectedActivities.add("com.pelvolin.ui.goldcoin.gui.GoldListActivity");
		//收益详情
		protectedActivities.add("com.pelvolin.ui.distribution.income.gui.MyIncomeActivity");
		//我的粉丝
		protectedActivities.add("com.pelvolin.ui.distribution.fans.gui.MyFansActivity");
		//粉丝明细
		protectedActivities.add("com.pelvolin.ui.distribution.fans.gui.FansListActivity");
		//结算订单
		protectedActivities.add("com.pelvolin.ui.distribution.order.gui.SettleListActivity");
		//导卖订单
		protectedActivities.add("com.pelvolin.ui.distribution.order.gui.TkOrderListActivity");
		//账户余额
		protectedActivities.add("com.pelvolin.ui.distribution.withdraw.gui.WithdrawAccountbalanceActivity");
		//银行卡管理
		protectedActivities.add("com.pelvolin.ui.distribution.withdraw.gui.MyBankcardActivity");
		//提现记录
		protectedActivities.add("com.pelvolin.ui.distribution.withdraw.gui.WithdrawRecordActivity");
		//生成导卖二维码
		protectedActivities.add("com.pelvolin.ui.share.gui.CreateDistributionShareActivity");
		//提现详情
		protectedActivities.add("com.pelvolin.ui.distribution.withdraw.gui.WithdrawDetailActivity");
	}
	
	/**
	 * Passes the very map and list objects held in the static fields, not new collections. A later
	 * initWebViewActivities call therefore changes the same map object that was handed over here.
	 */
	public static void initControllers() {
		Controller.setRouteMap(activityRoutes);
		Controller.setLoginRequiredActivities(protectedActivities);
		// Scheme and host are given as separate strings; any combining of them is left to
		// Controller.
		Controller.setScheme("qimi");
		Controller.setHost("pelvolin");
		// The home class is the one routes 16, 26 and 33 give, and the login class is the one
		// route 55 gives.
		Controller.setHomeActivity("com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
		Controller.setLoginActivity("com.pelvolin.ui.login.gui.JPLoginActivity");
	}

	/**
	 * Being public, it can run again after jpWebViewEnabled changes. Each run overwrites the same
	 * four keys, so the map size stays the same. Example: with the flag true, "35" gives
	 * JPWebViewActivity; set it false and call this, and "35" gives WebViewActivity.
	 */
	public static void initWebViewActivities() {
		if (jpWebViewEnabled) {
			activityRoutes.put("1","com.pelvolin.ui.webview.gui.JPWebViewActivity");//跳转活动
			activityRoutes.put("35","com.pelvolin.ui.webview.gui.JPWebViewActivity");//跳转浏览器（不显示加载错误页）
			activityRoutes.put("66","com.pelvolin.ui.webview.gui.JPWebViewActivity");//跳转H5下单
			activityRoutes.put("68","com.pelvolin.ui.webview.gui.JPWebViewActivity");//跳转帮助中心页面（不再考虑二级三级页）
		}else {
			activityRoutes.put("1","com.pelvolin.ui.webview.gui.WebViewActivity");//跳转活动
			activityRoutes.put("35","com.pelvolin.ui.webview.gui.WebViewActivity");//跳转浏览器（不显示加载错误页）
			activityRoutes.put("66","com.pelvolin.ui.webview.gui.WebViewActivity");//跳转H5下单
			activityRoutes.put("68","com.pelvolin.ui.webview.gui.WebViewActivity");//跳转帮助中心页面（不再考虑二级三级页）
		}
	}
	
}
