/*
 * Defines string identifiers for statistics marks: two result flags, "1" and "0", and a long run
 * of event names. Event values start with "page_", "click_" or "exposure_" according to the kind
 * of event. The class holds no methods and no mutable state. Every field is a public static final
 * String set from a literal, which makes each one a compile-time constant. The compiler copies
 * that literal into each class that reads it, so a changed value takes effect only in callers that
 * are recompiled. A consumer sees only the string, so two constants with the same value could not
 * be told apart.
 */
package com.pelvolin.statist;

/**
 * Only static fields and the default public constructor exist here, so an instance carries
 * nothing; read the fields through the class name. Because each field is a constant expression, it
 * can also serve as a case label in a switch over a String.
 */
public class JPStatisticalMark {
	/**
	 * The result flag is a String, not an int or boolean, so compare it with equals. For example,
	 * "1".equals(RESULT_SUCCESS) is true, while Integer.valueOf(1).equals(RESULT_SUCCESS) is
	 * false, and so is comparing the char '1'.
	 */
	public static final String RESULT_SUCCESS="1";
	/**
	 * This is the counterpart of RESULT_SUCCESS and differs from it in a single character. No
	 * third result value is defined, so any other string falls outside the pair.
	 */
	public static final String RESULT_FAILURE="0";
	/**
	 * 登录页面
	 */
	public static final String PAGE_LOGIN="page_login";
	/**
	 * 点击忘记密码
	 */
	public static final String CLICK_LOGIN_FORGET="click_login_forget";
	/**
	 * 点击注册
	 */
	public static final String CLICK_LOGIN_REG="click_login_reg";
	
	/**
	 * 点击绑定
	 */
	public static final String CLICK_SET_BINDING="click_set_binding";
	/**
	 * 使用密码登录页面
	 */
	public static final String PAGE_LOGIN_PASSWORD="page_login_password";
	/**
	 * 快速登录页面
	 */
	public static final String PAGE_LOGIN_SHORTCUT="page_login_shortcut";
	/**
	 * 绑定页面 点击设置完成
	 */
	public static final String CLICK_SET_COMPLETE="click_set_complete";
	/**
	 * 绑定页面 点击使用现有手机绑定
	 */
	public static final String CLICK_SET_SKIP="click_set_skip";
	/**
	 * 绑定页面 点击手机注册
	 */
	public static final String CLICK_SET_CREATE="click_set_create";
	/**
	 * 注册页面
	 */
	public static final String PAGE_GET_CREATE="page_get_create";
	/**
	 * 忘记密码页点击知道了
	 */
	public static final String CLICK_CODE_CONFIRM="click_code_confirm";
	/**
	 * 验证码页面
	 */
	public static final String PAGE_CODE="page_code";
	/**
	 * 点击填写介绍人按钮
	 */
	public static final String CLICK_BINDING_GO="click_binding_go";
	/**
	 * 选项卡切换点击首页按钮(page_tab页面)
	 */
	public static final String PAGE_TAB="page_tab";
	/**
	 * 选项卡切换页，点击一下tab页面名
	 */
	public static final String CLICK_CHANGETAB="click_changetab";
	/**
	 * 首页
	 */
	public static final String PAGE_HOME="page_home";
	/**
	 * 点击搜索框跳转搜索页
	 */
	public static final String CLICK_NAVIGATION_SEARCH="click_navigation_search";
	/**
	 * 首页类型导航
	 */
	public static final String CLICK_HOME_NAVIGATION="click_home_navigation";
	/**
	 * 首页滑动导航
	 */
	public static final String CLICK_HOME_NAVIGATION_SLIDING="click_home_navigation_sliding";
	/**
	 * 首页弹窗广告
	 */
	public static final String EXPOSURE_AD_POPUP="exposure_ad_popup";
	/**
	 * 首页开屏广告
	 */
	public static final String PAGE_AD_INSCREEN="page_ad_inscreen";
	/**
	 * 首页开屏广告曝光
	 */
	public static final String EXPOSURE_AD_INSCREEN="exposure_ad_inscreen";
	/**
	 * 首页二次弹窗广告
	 */
	public static final String EXPOSURE_AD_POPUP_SEC="exposure_ad_popup_sec";
	/**
	 * 首页点击顶部广告
	 */
	public static final String CLICK_AD_TOP     ="click_ad_top";
	/**
	 * 首页点击二次弹窗广告
	 */
	public static final String CLICK_AD_POPUP_SEC     ="click_ad_popup_sec";
	/**
	 * 首页 点击弹屏
	 */
	public static final String CLICK_AD_POPUP     ="click_ad_popup";
	/**
	 * 首页点击开屏广告
	 */
	public static final String CLICK_AD_INSCREEN="click_ad_inscreen";
	/**
	 * 首页点击引导进入广告
	 */
	public static final String CLICK_AD_LEADIN="click_ad_leadin";
	/**
	 * 首页点击倒计时引导退出广告
	 */
	public static final String CLICK_AD_LEADOUT="click_ad_leadout";
	/**
	 * 首页点击悬浮窗口
	 */
	public static final String CLICK_AD_RIGHTCORNER="click_ad_rightcorner";
	/**
	 * 点击右上角
	 */
	public static final String CLICK_RIGHTCORNER="click_rightcorner";
	/**
	 * 首页点击侧滑广告
	 */
	public static final String CLICK_AD_SLIDINGIN="click_ad_slidingin";
	/**
	 * 首页悬浮窗外部图标
	 */
	public static final String CLICK_HOME_CENTER = "click_home_center";
	/**
	 * 首页悬浮窗内部图标
	 */
	public static final String PAGE_CENTER = "page_center";
	/**
	 * 个人中心点击注册
	 */
	public static final String CLICK_CENTER_REG = "click_center_reg";
	/**
	 * 首页购物袋
	 */
	public static final String CLICK_HOME_SHOPPINGBAG = "click_home_shoppingbag";
	/**
	 * 购物袋
	 */
	public static final String PAGE_TEMAI_BAG = "page_temai_bag";
	/**
	 * 首页扫一扫
	 */
	public static final String CLICK_HOME_CHECK = "click_home_check";
	/**
	 * 扫描页
	 */
	public static final String PAGE_SCAN = "page_scan";
	/**
	 * 编辑扫搜结果
	 */
	public static final String CLICK_SEARCH_BUTTON = "click_search_button";
	/**
	 * 新品推荐结果
	 */
	public static final String CLICK_CHECK_RECOMMEND = "click_check_recommend";
	/**
	 * 扫描结果页点击按钮
	 */
	public static final String CLICK_CHECK_BUTTON = "click_check_button";
	/**
	 * 扫描结果页点击更多
	 */
	public static final String CLICK_CHECK_MORE = "click_check_more";
	/**
	 * 首页收藏页
	 */
	public static final String CLICK_HOME_COLLECTION = "click_home_collection";
	/**
	 * 收藏
	 */
	public static final String PAGE_COLLECTION = "page_collection";
	/**
	 * 为你推荐
	 */
	public static final String PAGE_CHECK = "page_check";
	/**
	 * 搜索页
	 */
	public static final String PAGE_SEARCH = "page_search";
	/**
	 * 点击品牌
	 */
	public static final String PAGE_HOME_BRAND_LIST="page_home_brand_list";
	/**
	 * 点击顶部分类标签(横向)
	 * 横向导航
	 */
	public static final String PAGE_HOME_BRAND_IN="page_home_brand_in";

	/*单品页*/
	public static final String PAGE_GOODS = "page_goods";// 单品页面名

	/*收藏*/
	public static final String CLICK_GOODS_COLLECTION = "click_goods_collection";

	/*分享*/
	public static final String CLICK_GOODS_SHARE = "click_goods_share";

	/*去淘宝*/
	public static final String CLICK_GOODS_TB = "click_goods_tb";

	/*取消*/
	public static final String CLICK_GOODS_CANCEL = "click_goods_cancel";


	/**
	 * 个人信息
	 */
	public static final String PAGE_INFORMATION = "page_information";
	/**
	 * 个人中心 收货人地址
	 */
	public static final String PAGE_ADDRESS = "page_address";
	/**
	 * 新增收货地址
	 */
	public static final String PAGE_ADDADDRESS = "page_addaddress";
	/**
	 * 个人中心 修改密码
	 */
	public static final String PAGE_CHANGE_PASSWORD = "page_changepassword";
	/**
	 * 个人中心 反馈意见
	 */
	public static final String PAGE_FEEDBACK = "page_feedback";
	/**
	 * 个人中心 关于我们
	 */
	public static final String PAGE_ABOUT = "page_about";
	/**
	 * 个人中心 我的消息
	 */
	public static final String PAGE_MESSAGE = "page_message";
	/**
	 * 金币商城
	 */
	public static final String PAGE_SCOREMALL = "page_scoremall";
	/**
	 * 金币列表
	 */
	public static final String PAGE_SCORE = "page_score";
	/**
	 * 金币兑换填写收货地址
	 */
	public static final String PAGE_EXCHANGE_IWANT = "page_exchange_iwant";
	/**
	 * 金币兑换详情页
	 */
	public static final String PAGE_EXCHANGE_DETAILS = "page_exchange_details";
	/**
	 * 兑换记录列表
	 */
	public static final String PAGE_EXCHANGE_RECORDLIST = "page_exchange_recordlist";
	/**
	 * 兑换记录详情页
	 */
	public static final String PAGE_EXCHANGE_RECORD_DETAILS = "page_exchange_record_details";
	/**
	 * 金币兑换结果页
	 */
	public static final String PAGE_EXCHANGE_SUC = "page_exchange_suc";
	/**
	 * 任务
	 */
	public static final String PAGE_TASK = "page_task";
	/**
	 * 任务-绑定微信
	 */
	public static final String PAGE_TASK_USERWEIXIN = "page_task_userweixin";
	/**
	 * 任务-绑定qq
	 */
	public static final String PAGE_TASK_USERQQ = "page_task_userqq";

	/**
	 * 抽奖记录详情页
	 */
	public static final String PAGE_RAFFLE_RECORD_DETAILS = "page_raffle_record_details";
	/**
	 * 抽奖记录列表页
	 */
	public static final String PAGE_RAFFLE_RECORDLIST = "page_raffle_recordlist";
	/**
	 * 成功兑换
	 */
	public static final String PAGE_RAFFLE_SUC = "page_raffle_suc";
	/**
	 * 进入兑换页面
	 */
	public static final String PAGE_RAFFLE_IWANT = "page_raffle_iwant";
	/**
	 * 填写收货信息
	 */
	public static final String PAGE_RAFFLE_CHOADDRESS = "page_raffle_choaddress";

	/**
	 * 抽奖详细页
	 */
	public static final String PAGE_RAFFLE_DETAILS = "page_raffle_details";

	/**
	 * 抽奖详填写结果页
	 */
	public static final String PAGE_RAFFLE_RECEIVESUC = "page_raffle_receivesuc";

	/**
	 * 跳过开屏广告点击事件
	 */
	public static final String CLICK_POPUP_SKIP = "click_popup_skip";

	/**
	 * 点击展示大图点击事件
	 */
	public static final String CLICK_POPUP_OPEN = "click_popup_open";
	/**
	 * 验证手机号码
	 */
	public static final String PAGE_INFO_VERIFYPHONE = "page_info_verifyphone";
	/**
	 * 验证验证码
	 */
	public static final String PAGE_INFO_VERIFYCODE = "page_info_verifycode";
	/**
	 * 个人信息，修改昵称
	 */
	public static final String PAGE_INFOMATION_NICKNAME = "page_information_nickname";
	/**
	 * 注册页面
	 */
	public static final String PAGE_REGISTER = "page_register";
	/**
	 * 注册填写用户信息页面
	 */
	public static final String PAGE_REGISTER_USERINFO = "page_register_userinfo";
	/**
	 * 返回按钮
	 */
	public static final String CLICK_MM_RETURN = "click_mama_return";
	/**
	 * 大妈类目选项卡 点击标签
	 */
	public static final String PAGE_MM_MATHER = "page_mama_mather";
	/**
	 * 大妈类目母婴图片按钮
	 */
	public static final String PAGE_MM_MOTHERHOOD = "page_mama_motherhood";
	/**
	 * 大妈类目服装图片按钮
	 */
	public static final String PAGE_MM_GARMENTS = "page_mama_garments";
	/**
	 * 大妈类目鞋包配饰图片按钮
	 */
	public static final String PAGE_MM_SHOES = "page_mama_shoes";
	/**
	 * 大妈预告页面
	 */
	public static final String PAGE_MM_TRAILER = "page_mama_trailer";
	/**
	 * 大妈品牌页面
	 */
	public static final String PAGE_MM_BRAND = "page_mama_brand";
	/**
	 * 大妈类目玩具图片按钮
	 */
	public static final String PAGE_MM_TOY = "page_mama_toy";
	/**
	 * 客服-选择物流公司
	 */
	public static final String PAGE_CUSTOMER_CHOOSE_COMPANY = "page_customer_choose_company";
	/**
	 * 客服-填写运单号
	 */
	public static final String PAGE_CUSTOMER_LOGISTICS = "page_customer_logistics";
	/**
	 * 客服-掉用API物流信息返回页面
	 */
	public static final String PAGE_CUSTOMER_LOGISTICS_DETAILS = "page_customer_logistics_details";
	/**
	 * 填写退货理由点击确定按钮
	 */
	public static final String CLICK_RETURNGOODS_REMIND1="click_returngoods_remind1";
	/**
	 * 填写退货理由点击确定按钮
	 */
	public static final String CLICK_RETURNGOODS_REMIND2="click_returngoods_remind2";
	/**
	 * 忘记密码
	 */
	public static final String PAGE_FORGET = "page_forget";
	/**
	 * The value differs from PAGE_FORGET's "page_forget" only by the trailing "_passwords"
	 * segment. Exact matching keeps the two apart, but startsWith("page_forget") would match both.
	 */
	public static final String PAGE_FORGET_PASSWORDS = "page_forget_passwords";

	/**
	 * 大妈底部tab->大妈模块
	 */
	public static final String PAGE_MM_CENTER = "page_mama_center";
	/**
	 * 大妈点击个人中心
	 */
	public static final String CLICK_MM_CENTER = "click_mama_center";
	/**
	 * 大妈点击banner
	 */
	public static final String CLICK_MM_BANNER = "click_mama_banner";
	/**
	 * 大妈设置页面
	 */
	public static final String PAGE_MM_SET = "page_mama_set";
	/**
	 * 大妈了模块中tab部二级分类标签->点击标签模块
	 */
	public static final String CLICK_MM_NAV = "click_mama_nav";
	/**
	 * 代付申请页面
	 */
	public static final String PAGE_PEERPAY_APPLY = "page_peerpay_apply";
	/**
	 * 代付申请页点击发送代付
	 */
	public static final String CLICK_PEERPAYAPPLY_SENDPEERPAY = "click_peerpayapply_sendpeerpay";

	//首页弹屏广告点击购买按钮
	public static final String CLICK_OPENPOPUP_CONFIRM = "click_openpopup_confirm";
	//首页弹屏广告点击取消按钮
	public static final String CLICK_OPENPOPUP_CANCEL = "click_openpopup_cancel";
	//点击首页开屏广告购买按钮
	public static final String CLICK_CLOSEPOPUP_CONFIRM = "click_closepopup_confirm";
	//点击首页开屏广告关闭按钮
	public static final String CLICK_CLOSEPOPUP_CANCEL = "click_closepopup_cancel";
	//维权详情点击客服
	public static final String CLICK_CLAIMDETAILS_SERVICE = "click_claimdetails_service";
	//维权详情弹窗点击客服电话
	public static final String CLICK_CLAIMDETAILS_POPUP_ = "click_claimdetails_popup-servicephone";

	/**
	 * 手机大妈点击未登录切换按钮进入登录或者注册页面
	 */
	public static final String CLICK_MM_CENTER_LOGIN = "click_mama_center_login";
	/**
	 * 手机大妈点击全部订单进入我的订单页面
	 */
	public static final String CLICK_MM_CENTER_ORDER = "click_mama_center_order";
	/**
	 * 手机大妈点击我的购物车进入我的购物车页面
	 */
	public static final String CLICK_MM_CENTER_CART = "click_mama_center_cart";
	/**
	 * 手机大妈点击更多按钮进入导航大妈导航页面
	 */
	public static final String CLICK_MM_NAV_CENTER = "click_mama_nav_center";
	/**
	 * 手机大妈点击底部去购物按钮进入首页
	 */
	public static final String CLICK_MM_NAV_HOME = "click_mama_nav_home";
	/**
	 * 手机大妈点击底部关于按钮
	 */
	public static final String CLICK_MM_NAV_ABOUT = "click_mama_nav_about";
	/**
	 * 手机大妈导航页面关闭按钮
	 */
	public static final String CLICK_MM_CLOSENAV = "click_mama_closenav";
	/**
	 * 手机大妈点击标签页购物袋按钮购物袋页面
	 */
	public static final String CLICK_MM_CART = "click_mama_cart";
	/**
	 * 手机大妈大妈模块中去除导航展开的页面
	 */
	public static final String CLICK_MM_SLIDENAV = "click_mama_slidenav";
	/**
	 * 手机大妈大妈模块中去除导航关闭的页面
	 */
	public static final String CLICK_MM_CLOSESLIDENAV = "click_mama_closeslidenav";
	/**
	 * 手机大妈大妈模块中去除导航点击退出按钮
	 */
	public static final String CLICK_MM_SET_OUT = "click_mama_set_out";



	/**
	 * This starts a group sharing the "fit" segment: one page value followed by five click values
	 * that also carry "fit". The column alignment is whitespace only and leaves the values
	 * unchanged.
	 */
	public static final String PAGE_FIT               = "page_fit";
	/**
	 * This value differs from CLICK_FIT_CHECKOUT only in the last segment, "checkin" against
	 * "checkout".
	 */
	public static final String CLICK_FIT_CHECKIN 	  = "click_fit_checkin";
	public static final String CLICK_FIT_CHECKOUT 	  = "click_fit_checkout";
	/**
	 * This and the next constant differ only by the trailing "on" and "off" in "infoon" and
	 * "infooff".
	 */
	public static final String CLICK_FIT_INFOON 	  = "click_fit_infoon";
	public static final String CLICK_FIT_INFOOFF      = "click_fit_infooff";
	/**
	 * The action segment is "out", so there are six distinct "fit" values in all, counting the
	 * page.
	 */
	public static final String CLICK_FIT_OUT          = "click_fit_out";
	/**
	 * Unlike most page values here, this one has a single segment after the "page_" prefix.
	 */
	public static final String PAGE_H5                = "page_h5";
	/**
	 * "click_navigation" is also the leading part of CLICK_NAVIGATION_SEARCH's
	 * "click_navigation_search", so only an exact comparison separates the two.
	 */
	public static final String CLICK_NAVIGATION       = "click_navigation";
	/**
	 * This value shares the "information" segment with PAGE_INFORMATION's "page_information"; only
	 * the prefix and the trailing "phone" differ.
	 */
	public static final String CLICK_INFORMATION_PHONE= "click_information_phone";
	/**
	 * The value puts a hyphen into its tail. Splitting "click_rights_popup-serviceonline" on
	 * underscores gives three parts, with "popup-serviceonline" kept whole.
	 */
	public static final String CLICK_RIGHTS_POPUP_SERVICEONLINE= "click_rights_popup-serviceonline";
	/**
	 * This has the same hyphenated tail as the line above, under "claimdetails". Compare
	 * CLICK_CLAIMDETAILS_POPUP_, whose value ends in "popup-servicephone" while its constant name
	 * stops at a trailing underscore.
	 */
	public static final String CLICK_CLAIMDETAILS_POPUP_SERVICEONLINE= "click_claimdetails_popup-serviceonline";

	/***************************************新人注册*****************************************************/
	public static final String PAGE_GUIDE                = "page_guide";
	/**
	 * This is a page value in the block headed as new-user registration, next to PAGE_GUIDE.
	 */
	public static final String PAGE_ACTIVE               = "page_active";
	/**
	 * The last value of the new-user registration block; it shares no segment besides "page" with
	 * other constants.
	 */
	public static final String PAGE_INVITE               = "page_invite";


	/**
	 * The constant name uses MM while the value uses "mama". A text search for the value string
	 * finds this declaration, but not the code that refers to it by name.
	 */
	public static final String PAGE_MM_HELP               = "page_mama_help";
	/**
	 * "page_mama_feedback" is distinct from PAGE_FEEDBACK's "page_feedback", so the two feedback
	 * pages are counted under separate strings.
	 */
	public static final String PAGE_MM_FEEDBACK           = "page_mama_feedback";
	/**************************************购物车*****************************************************/
	public static final String PAGE_TEMAI_ORDERCONFIRMATION = "page_temai_orderconfirmation";
	/**
	 * The shopping cart block uses "temai" as its second segment. This success page pairs with
	 * PAGE_TEMAI_PAYFAILED, whose value ends in "payfailed".
	 */
	public static final String PAGE_TEMAI_PAYSUCCESS        = "page_temai_paysuccess";
	/**
	 * The value "page_temai_addressmg" differs from PAGE_ADDRESS's "page_address", so this page is
	 * counted on its own.
	 */
	public static final String PAGE_TEMAI_ADDRESSMG         = "page_temai_addressmg";
	public static final String PAGE_TEMAI_RULE              = "page_temai_rule";
	/**
	 * This is one of four coupon page values, which end in "couponused", "couponinput",
	 * "couponexpired" and "couponavailable".
	 */
	public static final String PAGE_TEMAI_COUPONUSED        = "page_temai_couponused";
	public static final String PAGE_TEMAI_COUPONINPUT       = "page_temai_couponinput";
	public static final String PAGE_TEMAI_COUPONEXPIRED     = "page_temai_couponexpired";
	public static final String PAGE_TEMAI_COUPONAVAILABLE   = "page_temai_couponavailable";
	/**
	 * Order failure has its own value, separate from the payment failure on the line after.
	 */
	public static final String PAGE_TEMAI_ORDERFAILED       = "page_temai_orderfailed";
	public static final String PAGE_TEMAI_PAYFAILED         = "page_temai_payfailed";
	public static final String PAGE_TEMAI_EXPLAIN           = "page_temai_explain";
	/**
	 * This starts three "free" page values, ending "freeorder", "freeregcode" and "freeaddress".
	 */
	public static final String PAGE_TEMAI_FREEORDER         = "page_temai_freeorder";
	public static final String PAGE_TEMAI_FREEREGCODE       = "page_temai_freeregcode";
	public static final String PAGE_TEMAI_FREEADDRESS       = "page_temai_freeaddress";
	/**
	 * This is one of six values beginning "page_temai_orderlist": the bare PAGE_TEMAI_ORDERLIST
	 * plus suffixes dfh, ysd, dfk, wdsh and ysz. A prefix match on "page_temai_orderlist" would
	 * take in all six.
	 */
	public static final String PAGE_TEMAI_ORDERLIST_DFH     = "page_temai_orderlist_dfh";
	/**
	 * "page_temai_logistics" is distinct from PAGE_TEMAI_GOODS_LOGISTICS's
	 * "page_temai_goods_logistics" and from PAGE_CUSTOMER_LOGISTICS's value.
	 */
	public static final String PAGE_TEMAI_LOGISTICS         = "page_temai_logistics";
	public static final String PAGE_TEMAI_ORDERLIST_YSD     = "page_temai_orderlist_ysd";
	/**
	 * The constant name and its value spell this word differently. String comparisons see only the
	 * value "page_temai_returnrecord", and code that refers to it uses the name as written.
	 */
	public static final String PAGE_TEMAI_RETRUNRECORD      = "page_temai_returnrecord";
	/**
	 * This shares the "returngoods" tail with CLICK_TEMAI_RETURNGOODS; only the "page" or "click"
	 * prefix tells the two apart.
	 */
	public static final String PAGE_TEMAI_RETURNGOODS       = "page_temai_returngoods";
	public static final String PAGE_TEMAI_RETURNWAIT        = "page_temai_returnwait";
	/**
	 * This is the list value without a status suffix. Exact matching keeps it apart from the five
	 * suffixed variants around it.
	 */
	public static final String PAGE_TEMAI_ORDERLIST         = "page_temai_orderlist";
	public static final String PAGE_TEMAI_ORDERLIST_DFK     = "page_temai_orderlist_dfk";
	public static final String PAGE_TEMAI_ORDERLIST_WDSH    = "page_temai_orderlist_wdsh";
	public static final String PAGE_TEMAI_ORDERLIST_YSZ     = "page_temai_orderlist_ysz";
	/**
	 * This is the order details page. Nine click values below it start with
	 * "click_temai_orderdetails_" and differ in their last segment.
	 */
	public static final String PAGE_TEMAI_ORDERDETAILS      = "page_temai_orderdetails";
	public static final String PAGE_TEMAI_GOODS_LOGISTICS   = "page_temai_goods_logistics";
	/**
	 * This is the goods page. The next two values embed "goods" at the end of one segment, as
	 * "imagetxtgoods" and "parametergoods".
	 */
	public static final String PAGE_TEMAI_GOODS             = "page_temai_goods";
	public static final String PAGE_TEMAI_IMAGETXTGOODS     = "page_temai_imagetxtgoods";
	public static final String PAGE_TEMAI_PARAMETERGOODS    = "page_temai_parametergoods";
	/**
	 * This is the click value with the "returngoods" tail; it is distinct from
	 * PAGE_TEMAI_RETURNGOODS.
	 */
	public static final String CLICK_TEMAI_RETURNGOODS      = "click_temai_returngoods";
	public static final String CLICK_TEMAI_SERVICE          = "click_temai_service";
	/**
	 * The CONPAGE segment of the name appears in the value as "conpage".
	 */
	public static final String CLICK_TEMAI_CONPAGE_GOTOPAY         = "click_temai_conpage_gotopay";
	/**
	 * This is one of seven values starting "click_temai_inpage_". "cancelcollect" and the later
	 * "collect" do not share a prefix, so each needs its own match.
	 */
	public static final String CLICK_TEMAI_INPAGE_CANCELCOLLECT   = "click_temai_inpage_cancelcollect";
	/**
	 * "cancel" here is distinct from "canorder" two lines down; each of the nine orderdetails
	 * clicks has its own last segment.
	 */
	public static final String CLICK_TEMAI_ORDERDETAILS_CANCEL     = "click_temai_orderdetails_cancel";
	public static final String CLICK_TEMAI_ORDERDETAILS_CANORDER   = "click_temai_orderdetails_canorder";
	public static final String CLICK_TEMAI_ORDERDETAILS_COMPLEX    = "click_temai_orderdetails_complex";
	public static final String CLICK_TEMAI_ORDERDETAILS_FOLLOW     = "click_temai_orderdetails_follow";
	public static final String CLICK_TEMAI_ORDERDETAILS_JUDGE      = "click_temai_orderdetails_judge";
	public static final String CLICK_TEMAI_ORDERDETAILS_DELORDER   = "click_temai_orderdetails_delorder";
	/**
	 * This value differs from CLICK_TEMAI_ORDERLIST_PAY only in the middle segment, "orderdetails"
	 * against "orderlist".
	 */
	public static final String CLICK_TEMAI_ORDERDETAILS_PAY        = "click_temai_orderdetails_pay";
	public static final String CLICK_TEMAI_ORDERDETAILS_RECEIPT    = "click_temai_orderdetails_receipt";
	public static final String CLICK_TEMAI_ORDERDETAILS_PROBLEM    = "click_temai_orderdetails_problem";
	/**
	 * A repay click taken from the payment failure state has its own value, apart from the
	 * orderdetails and orderlist pay clicks.
	 */
	public static final String CLICK_TEMAI_FAILPAY_REPAY           = "click_temai_failpay_repay";
	public static final String CLICK_TEMAI_INPAGE_SETTLE           = "click_temai_inpage_settle";
	public static final String CLICK_TEMAI_INPAGE_SHARE            = "click_temai_inpage_share";
	/**
	 * This starts three "sucpay" click values, ending "share", "ad" and "stroll".
	 */
	public static final String CLICK_TEMAI_SUCPAY_SHARE            = "click_temai_sucpay_share";
	public static final String CLICK_TEMAI_SUCPAY_AD               = "click_temai_sucpay_ad";
	public static final String CLICK_TEMAI_SUCPAY_STROLL           = "click_temai_sucpay_stroll";
	public static final String CLICK_TEMAI_INPAGE_SHOPPINGBAG      = "click_temai_inpage_shoppingbag";
	public static final String CLICK_TEMAI_INPAGE_JOINBAG          = "click_temai_inpage_joinbag";
	public static final String CLICK_TEMAI_INPAGE_COLLECT          = "click_temai_inpage_collect";
	/**
	 * "click_temai_coupon_act" is the leading part of "click_temai_coupon_activation" on the next
	 * line, so a startsWith check would match both.
	 */
	public static final String CLICK_TEMAI_COUPON_ACT              = "click_temai_coupon_act";
	public static final String CLICK_TEMAI_COUPON_ACTIVATION       = "click_temai_coupon_activation";
	/**
	 * This starts six orderlist click values, ending "today", "taobao", "past", "pay", "follow"
	 * and "receipt".
	 */
	public static final String CLICK_TEMAI_ORDERLIST_TODAY         = "click_temai_orderlist_today";
	public static final String CLICK_TEMAI_ORDERLIST_TAOBAO        = "click_temai_orderlist_taobao";
	public static final String CLICK_TEMAI_ORDERLIST_PAST          = "click_temai_orderlist_past";
	public static final String CLICK_TEMAI_ORDERLIST_PAY           = "click_temai_orderlist_pay";
	public static final String CLICK_TEMAI_ORDERLIST_FOLLOW        = "click_temai_orderlist_follow";
	public static final String CLICK_TEMAI_ORDERLIST_RECEIPT       = "click_temai_orderlist_receipt";
	/**
	 * This starts four values with the "shoppingbagempty" segment, kept as one word, so they never
	 * equal the "shoppingbag_" values below.
	 */
	public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_SCAN   = "click_temai_shoppingbagempty_scan";
	public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_REJOIN = "click_temai_shoppingbagempty_rejoin";
	public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_TODAY  = "click_temai_shoppingbagempty_today";
	public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_DEL    = "click_temai_shoppingbagempty_del";
	public static final String CLICK_TEMAI_INPAGE_SHOPAREA         = "click_temai_inpage_shoparea";
	/**
	 * This starts the "shoppingbag_" click values: add, cut, reduction, del, rejoin, settle and
	 * taobao.
	 */
	public static final String CLICK_TEMAI_SHOPPINGBAG_ADD         = "click_temai_shoppingbag_add";
	public static final String CLICK_TEMAI_SHOPPINGBAG_CUT         = "click_temai_shoppingbag_cut";
	public static final String CLICK_TEMAI_SHOPPINGBAG_REDUCTION   = "click_temai_shoppingbag_reduction";
	public static final String CLICK_TEMAI_SHOPPINGBAG_DEL         = "click_temai_shoppingbag_del";
	/**
	 * This value differs from CLICK_TEMAI_SHOPPINGBAGEMPTY_REJOIN's value, so a rejoin click is
	 * counted under two separate strings.
	 */
	public static final String CLICK_TEMAI_SHOPPINGBAG_REJOIN      = "click_temai_shoppingbag_rejoin";
	public static final String CLICK_TEMAI_SHOPPINGBAG_SETTLE      = "click_temai_shoppingbag_settle";
	/**
	 * The last constant. Its "taobao" tail also ends CLICK_TEMAI_ORDERLIST_TAOBAO's value; the
	 * middle segment is what separates the two.
	 */
	public static final String CLICK_TEMAI_SHOPPINGBAG_TAOBAO      = "click_temai_shoppingbag_taobao";
}
