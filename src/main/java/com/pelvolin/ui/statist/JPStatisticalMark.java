/*
 * Holds the event keys this app reports for user actions, and a table that gives many page keys a
 * readable name. Each public constant is a lowercase event string that starts with click_, page_,
 * exposure_ or collect_. Callers pass these strings when they record an event, so the string is
 * what gets reported, not the Java name. A static block loads the private map from page_ keys to
 * display names when the class is initialized. init() then hands that map to
 * ZhugeManager.putPageNames. That call is the only place the map leaves this class.
 */
package com.pelvolin.ui.statist;

import com.base.ib.statist.analytics.ZhugeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为采集埋点
 */
public class JPStatisticalMark {

    /**
     * Every constant here is a compile-time String constant, so javac copies the literal into each
     * calling class. If a value is changed here, callers that are not recompiled keep sending the
     * old string. Reading one of these constants also does not initialize the class, so it does
     * not fill the page-name map.
     */
    public static final String CLICK_FLOOR_TAB = "click_floor_tab";                                 //首页着陆页tab埋点
    public static final String CLICK_PULL_REFRESH = "click_pull_refresh";                       //首页着陆页下拉刷新埋点
    /**
     * The value does not repeat the words of the constant's name. Code or reports that match on
     * the raw string must use "exposure_ad_welt", and searching for the name's wording will not
     * find it.
     */
    public static final String EXPOSURE_SLIDE_AD = "exposure_ad_welt";
    /**
     * The ad events from here to CLICK_AD_CLOSEPOPUP_SEC come in exposure/click families. The _SEC
     * variants are separate keys: "click_ad_popup" and "click_ad_popup_sec" are counted apart, and
     * neither string is a prefix match for the other's event once the suffix is checked.
     */
    public static final String CLICK_AD_ACTIVITY = "click_ad_activity";
    public static final String EXPOSURE_AD_INSCREEN = "exposure_ad_inscreen";
    public static final String CLICK_AD_INSCREEN = "click_ad_inscreen";
    public static final String CLICK_AD_INSCREEN_PASS = "click_ad_inscreen_pass";
    public static final String EXPOSURE_AD_POPUP = "exposure_ad_popup";
    /**
     * Pairs with CLICK_AD_POPUP_SEC and CLICK_AD_CLOSEPOPUP_SEC below. The three _sec strings form
     * a parallel set to the three without the suffix, so a change to one side's naming needs the
     * matching change on the other.
     */
    public static final String EXPOSURE_AD_POPUP_SEC = "exposure_ad_popup_sec";
    public static final String CLICK_AD_POPUP = "click_ad_popup";
    public static final String CLICK_AD_POPUP_SEC = "click_ad_popup_sec";
    public static final String CLICK_AD_SLIDINGIN = "click_ad_slidingin";
    public static final String CLICK_AD_CLOSEPOPUP = "click_ad_closepopup";
    public static final String CLICK_AD_CLOSEPOPUP_SEC = "click_ad_closepopup_sec";
    /**
     * The constant name is spelled CLIECK_ as it stands, but its value begins with "click_". A
     * search for the name spelled click_ will miss this declaration. Its value shares the prefix
     * "click_temai_returngoods" with the return-goods keys further down.
     */
    public static final String CLIECK_TEMAI_RETURNGOODS_EXAMPLE = "click_temai_returngoods_example";
    public static final String CLICK_CODE_CONFIRM = "click_code_confirm";                           //邀请码确定
    public static final String CLICK_MESSAGE_OPEN = "click_message_open";                           //消息提醒开启
    public static final String CLICK_VIEW_VIPPRIVILEGE = "click_view_vipprivilege";                 //查看VIP特权
    public static final String CLICK_VIPLVL_ICON = "click_viplvl_icon";                             //VIP等级说明
    public static final String CLICK_VIPLVL_CLUB = "click_viplvl_club";                             //进入VIP俱乐部
    /**
     * These three keys belong to the same quick group-open screen. CLICK_POPUP_OPEN uses no group
     * word in its string, so filtering reports by "group" will not pick it up.
     */
    public static final String CLICK_GROUP_NOW = "click_group_now";//火速开团页 立即开团
    public static final String CLICK_GROUP_NOW_CANCEL = "click_group_now_cancel";//火速开团页 算了
    public static final String CLICK_POPUP_OPEN = "click_popup_open";//火速开团页弹层立即开团
    public static final String CLICK_CHANGETAB = "click_changetab";// 交易平滑过渡tab name
    public static final String CLICK_CHANGE_GOODS = "click_change_goods";//商品换货
    /**
     * PAGE_CHANGE_GOODS is a page key that the static block registers, so it receives a display
     * name. CLICK_CHANGE_GOODS on the line above is a click key with the same suffix, and the two
     * are separate strings.
     */
    public static final String PAGE_CHANGE_GOODS = "page_change_goods";//商品换货 页面
    public static final String PAGE_HOME_BRAND_IN = "page_home_brand_in";//品牌折扣内页 页面
    /**
     * PAGE_ACT_FACTIVITY and PAGE_TEMAI_FACTIVITY are two different strings, and each has its own
     * entry in the page-name map. The two screens are therefore reported and named separately even
     * though their comments describe a similar page.
     */
    public static final String PAGE_ACT_FACTIVITY = "page_act_factivity";             //活动凑单页
    /**
     * The value uses "branddetails" rather than the constant's wording. The cancel key on the next
     * line is this string plus "_cancel". The same base-plus-"_cancel" pattern repeats for the
     * brand preview, preview detail, goods preview, limited-time purchase, goods and star detail
     * collection pairs.
     */
    public static final String CLICK_BRAND_FAVOR = "click_branddetails_collection";             //品牌详情页收藏
    public static final String CLICK_BRAND_CANCEL_FAVOR = "click_branddetails_collection_cancel";             //品牌详情页取消收藏
    public static final String CLICK_TEMAI_SHOPPINGBAG_SIMILAR = "click_goods_similar";//商品详情页，购物袋-相似商品按钮点击 ---被使用和商品收藏-相似页面页面  混用name
    public static final String CLICK_TEMAI_SHOPPINGBAG_SKU = "click_temai_shoppingbag_sku";    //特卖详情页购物袋sku
    /**
     * The value is "click_branddetails_discount", not a "more coupon" string. The coupon-bag
     * receive and close keys that follow use their own "click_coupon_bag_" prefix, so the three
     * related actions do not share one prefix.
     */
    public static final String CLICK_MORE_COUPON = "click_branddetails_discount";//品牌详情 更多优惠
    public static final String CLICK_SHARE_RESULT = "click_share_result";//分享返回结果
    public static final String CLICK_COUPON_BAG_RECEIVE = "click_coupon_bag_receive";//品牌详情 更多优惠 列表领取
    public static final String CLICK_COUPON_BAG_CLOSE = "click_coupon_bag_close";//品牌详情 更多优惠 列表关闭
    /**
     * The four sort keys from here to CLICK_ALL_SORT all begin with "click_branddetails_sort_". A
     * report filtered by that prefix returns exactly these four among the constants shown. Their
     * Java names do not follow one pattern.
     */
    public static final String CLICK_SHOW_STOCK = "click_branddetails_sort_stock";            //品牌详情页排序按钮
    public static final String CLICK_PRICE_SORT = "click_branddetails_sort_price";
    public static final String CLICK_SALES_SORT = "click_branddetails_sort_sales";
    public static final String CLICK_ALL_SORT = "click_branddetails_sort_multiple";
    public static final String CLICK_BRANDDETAILS_COUPON = "click_branddetails_coupon";       //点击品牌详情商品优惠券
    public static final String CLICK_COLLECTION_STOREMORE = "click_collection_storemore";       //更多收藏
    /**
     * PAGE_COLLECTION_STORE is registered in the page-name map, as is PAGE_COLLECTION further
     * down. CLICK_COLLECTION_STOREMORE on the line above is a click key and has no map entry,
     * because only page_ keys are put there.
     */
    public static final String PAGE_COLLECTION_STORE = "page_collection_store";       //收藏页-店铺收藏
    public static final String PAGE_LABEL_COLLECTION = "page_label_collection";       //用户标签采集
    /**
     * PAGE_TEMAI_REALPIC is not among the keys put into the page-name map. Any name lookup by this
     * string will find no entry there.
     */
    public static final String PAGE_TEMAI_REALPIC = "page_temai_realpic";     //货比三家
    /**
     * The brand-preview, preview-detail and goods-preview collection keys form three add/cancel
     * pairs. In each pair the cancel value is the add value with "_cancel" appended, so a prefix
     * match on an add key also matches its cancel key.
     */
    public static final String CLICK_BRANDYUGAO_COLLECTION = "click_brandyugao_collection";       //收藏点击
    public static final String CLICK_BRANDYUGAO_COLLECTION_CANCEL = "click_brandyugao_collection_cancel";       //收藏点击取消
    public static final String CLICK_YUGAODETAILS_COLLECTION = "click_yugaodetails_collection";       //收藏点击
    public static final String CLICK_YUGAODETAILS_COLLECTION_CANCEL = "click_yugaodetails_collection_cancel";       //收藏点击取消
    public static final String CLICK_GOODSYUGAO_COLLECTION = "click_goodsyugao_collection";       //收藏点击
    public static final String CLICK_GOODSYUGAO_COLLECTION_CANCEL = "click_goodsyugao_collection_cancel";       //收藏点击取消
    /**
     * Both integral mall page keys, and PAGE_SCORE after them, are registered with display names
     * in the static block.
     */
    public static final String PAGE_MALL_LOTTERY = "page_mall_lottery";       //积分商城幸运抽奖
    public static final String PAGE_MALL_EXCHANGE = "page_mall_exchange";       //积分商城积分兑换
    public static final String PAGE_SCORE = "page_score";
    /**
     * The live and replay keys differ only by the "_replay" suffix. Each has its own map entry, so
     * a prefix match on "page_live" would count both screens together.
     */
    public static final String PAGE_LIVE = "page_live";       //视频页（直播）
    public static final String PAGE_LIVE_REPLAY = "page_live_replay";       //视频（回放）
    public static final String PAGE_TEMAI_GOODS = "page_temai_goods";     //特卖商品页
    /**
     * PAGE_REGIST_COUPON has no entry in the page-name map. CLICK_INVITE on the next line is the
     * button key reported from the same popup.
     */
    public static final String PAGE_REGIST_COUPON = "page_regist_coupon";      // 注册送优惠券弹窗
    public static final String CLICK_INVITE = "click_invite";      // 注册送优惠券弹窗：邀请按钮
    public static final String CLICK_LIVE_INPUT = "click_live_input";     //视频页-底部输入
    public static final String CLICK_LIVE_ATTENTION = "click_live_attention";     //视频页-关注
    public static final String CLICK_LIVE_SHOPPINGBAG_GOODS = "click_live_shoppingbag_goods";     //视频页-购物袋商品
    public static final String CLICK_REALNAME_RECOGNITION = "click_realname_recognition";
    public static final String PAGE_REALNAME_RECOGNITION = "page_realname_recognition";
    /**
     * The page key differs from CLICK_TEMAI_SHOPPINGBAG_SIMILAR's value "click_goods_similar" only
     * in its prefix. The two are therefore distinct keys, and only this page_ one is in the map.
     */
    public static final String PAGE_GOODS_SIMILAR = "page_goods_similar";     //商品收藏-相似页面
    public static final String PAGE_EVALUATE_ALL = "page_evaluate_all";     //全部评价页
    /**
     * The share keys through CLICK_SHARE_COPY are CLICK_SHARE's value plus a channel suffix.
     * CLICK_SHARE_RESULT, CLICK_SHARE_PICTURE and CLICK_SHARE_SCANCODE also begin with
     * "click_share_", so filtering on the prefix mixes all of them together.
     */
    public static final String CLICK_SHARE = "click_share";     //分享赚钱
    public static final String CLICK_SHARE_WECHAT = "click_share_wechat";     //分享赚钱分享至微信
    public static final String CLICK_SHARE_DISCOVER = "click_share_discover";     //分享赚钱分享至朋友圈
    public static final String CLICK_SHARE_QQFRIEND = "click_share_qqfriend";     //分享赚钱分享至QQ好友
    public static final String CLICK_SHARE_QZONE = "click_share_qzone";     //分享赚钱分享至QQzone
    public static final String CLICK_SHARE_WEIBO = "click_share_weibo";     //分享赚钱分享至微博
    public static final String CLICK_SHARE_COPY = "click_share_copy";     //分享赚钱复制
    /**
     * The constant is named PAGE_PRESNET as it stands, but its string is "page_present". The map
     * entry for it is keyed by that string. The present back and confirm keys below follow the
     * same name/value split.
     */
    public static final String PAGE_PRESNET = "page_present";     //赠品页
    public static final String PAGE_CHECK = "page_check";     //签到页
    public static final String CLICK_CHECK_BUTTON = "click_check_button";     //签到点击
    public static final String PAGE_ACCOUNT_SECURITY = "page_account_security"; //账户安全页面
    /**
     * The name is PAGE_INFOMATION_NICKNAME, but the value reads "page_information_nickname". That
     * value starts with PAGE_INFORMATION's value "page_information", so a prefix match on the
     * latter also catches this key.
     */
    public static final String PAGE_INFOMATION_NICKNAME = "page_information_nickname"; //修改用户昵称
    public static final String CLICK_LOGIN_REQUET_VERIFYCODE = "click_login_requet_verifycode"; //点击登陆-用验证码
    public static final String CLICK_EVALUATE_GOOD = "click_evaluate_good"; //查看好评
    public static final String CLICK_EVALUATE_ALL = "click_evaluate_all"; //查看全部
    public static final String CLICK_EVALUATE_ITEM = "click_evaluate_item"; //评论点击
    public static final String PAGE_ACCOUNT_BALANCE = "page_account_balance"; //账户余额
    /**
     * PAGE_GROUP_ORDERCONFIRMATION and PAGE_PINTUAN_ORDERCONFIRMATION are different strings, and
     * neither is put into the page-name map.
     */
    public static final String PAGE_GROUP_ORDERCONFIRMATION = "page_group_orderconfirmation"; //拼团确定订单页
    public static final String CLICK_RIGHTCORNER = "click_rightcorner"; //更改角标
    /**
     * Registered in the map. CLICK_PINTUAN_SUCCESS_MORE further down is reported from the same
     * screen.
     */
    public static final String PAGE_PINTUAN_SUCCESS = "page_pintuan_success"; //拼团成功页
    /**
     * The registration and password-recovery step keys each carry "nextstep1". Any later steps
     * would need new keys here.
     */
    public static final String CLICK_REG_NEXTSTEP1_BTN = "click_reg_nextstep1_btn"; //注册点击：下一步按钮
    public static final String CLICK_FINDPWD_NEXTSTEP1_BTN = "click_findpwd_nextstep1_btn"; //找回密码点击：下一步按钮
    public static final String CLICK_FINDPWD_REQUEST_VERIFY_CODE = "click_findpwd_request_verify_code"; //找回密码点击：获取短信验证码
    public static final String CLICK_LOGIN_SERVICEONLINE = "click_login_serviceonline"; //在线客服
    public static final String PAGE_SEARCH = "page_search";         //搜索页
    public static final String PAGE_CATEGORY = "page_category";     //类目聚合页
    public static final String CLICK_CATEGORY_SORT_CATE = "click_category_sort_cate";     //点击二级分类
    public static final String CLICK_TAO_PURCHASE_COLLECTION = "click_tao_purchase_collection";         //点击收藏
    public static final String CLICK_HOT_SEARCH = "click_hot_search";         //点击热搜词
    public static final String CLICK_SEARCH_BUTTON = "click_search_button";         //点击搜索按钮
    public static final String CLICK_TEMAI_PAY_MESSAGE = "click_temai_pay_message";         //留言输入框
    public static final String CLICK_TEMAI_UNDERSTOCK = "click_temai_understock";           //品牌详情库存不足
    public static final String CLICK_TEMAI_LEFT_DETAILS = "click_temai_left_details";           //订单填写页查看详情
    public static final String CLICK_SHARE_PICTURE = "click_share_picture";           //分享到微信图片
    public static final String CLICK_SHARE_SCANCODE = "click_share_scancode";           //扫码查看商品
    /**
     * This key is separate from PAGE_FORGET, PAGE_FINDPASS and PAGE_FIND_PASSWORDS_EMAIL. Each of
     * the four is its own map entry, so each password-recovery screen is named on its own.
     */
    public static final String PAGE_FORGET_PASSWORDS = "page_forget_passwords";       //找回密码-设置密码
    /**
     * The native limited-time purchase add and cancel collection keys follow the usual pattern:
     * the cancel string is the add string plus "_cancel".
     */
    public static final String CLICK_PURCHASE_COLLECTION = "click_purchase_collection";  //原生限时购点击收藏
    public static final String CLICK_PURCHASE_COLLECTION_CANCEL = "click_purchase_collection_cancel";  //原生限时购取消收藏
    public static final String CLICK_ATTRIBUTE = "click_attribute";             //详情页点击规格
    /**
     * The three factivity click keys share the prefix "click_factivity_". They differ from the
     * page keys PAGE_ACT_FACTIVITY and PAGE_TEMAI_FACTIVITY, which are the ones that get display
     * names.
     */
    public static final String CLICK_FACTIVITY_BACKBAG = "click_factivity_backbag"; //特卖活动凑单页返回购物袋
    public static final String CLICK_FACTIVITY_BACK = "click_factivity_back";     //特卖活动凑单页返回
    public static final String CLICK_FACTIVITY_ITEM = "click_factivity_item";     //特卖活动凑单页商品点击

    /**
     * This key shares the prefix "click_temai_shoppingbag_" with the large shopping-bag family
     * further down and with CLICK_TEMAI_SHOPPINGBAG_SKU above.
     */
    public static final String CLICK_TEMAI_SHOPPINGBAG_NOTICE = "click_temai_shoppingbag_notice";      //购物袋公告
    /**
     * The five settlement-address keys from CLICK_PAY_ADDRESS_OPEN down share
     * "click_pay_address_". That prefix is distinct from the later "click_temai_pay_" family, so
     * the two groups do not overlap in prefix filters.
     */
    public static final String CLICK_COUPON_USE = "click_coupon_use";       //结算页点击使用优惠劵
    public static final String CLICK_PAY_ADDRESS_OPEN = "click_pay_address_open";       //结算页收货地址 启动购物袋
    public static final String CLICK_PAY_ADDRESS_EDITION = "click_pay_address_edition";       //结算页收货地址 修改购物袋入口
    public static final String CLICK_PAY_ADDRESS_RECEIVES = "click_pay_address_receives";       //结算页收货地址 收货人
    public static final String CLICK_PAY_ADDRESS_ADD = "click_pay_address_add";       //结算页收货地址 添加收货地址

    public static final String CLICK_JCOIN_INSTRUCTION = "click_jcoin_instruction";     //点击Jcoin说明
    public static final String CLICK_IMMEDIATELY_OPEN = "click_immediately_open";       //品牌详情/商品详情页提示登陆，点击立即登陆/立即注册
    /**
     * PAGE_SCREEN is registered in the map. Its click keys below, plus CLICK_SCREEN_HIGHESTPRICE
     * much further down, all start with "click_screen_".
     */
    public static final String PAGE_SCREEN = "page_screen";     //筛选页面
    public static final String CLICK_MENU_ITEM = "click_menu_item";//点击一级目录
    public static final String CLICK_NAVIGATION = "click_navigation";//点击二级导航
    /**
     * This exposure key and the click key on the next line share the suffix "temai_pic". Their
     * prefixes keep them as separate counts.
     */
    public static final String EXPOSURE_TEMAI_PIC = "exposure_temai_pic";//特卖商品图片 曝光
    public static final String CLICK_TEMAI_PIC = "click_temai_pic";//特卖商品图片 点击
    public static final String CLICK_CLAIMDETAILS_SERVICE = "click_claimdetails_service";//动销活动商品申诉点击联系客服
    /**
     * Uses the "collect_" prefix rather than click_ or page_. The same prefix appears on the
     * load-time, h5 and api-response keys further down.
     */
    public static final String COLLECT_POPUP_UNLOCK = "collect_popup_unlock";              // 锁屏引导弹窗
    public static final String CLICK_SCREEN_ITEM = "click_screen_item";//筛选页选项
    public static final String CLICK_SCREEN_LOWESTPRICE = "click_screen_lowestprice";//筛选页最低价格
    public static final String CLICK_SCREEN_ALL = "click_screen_all";//筛选页全部
    public static final String CLICK_SCREEN_GOODSTYPE = "click_screen_goodstype";//筛选页商品类型
    public static final String CLICK_SCREEN_RESET = "click_screen_reset";//筛选重置
    public static final String CLICK_SCREEN_SURE = "click_screen_sure";//筛选确定
    /**
     * The name says LIMIT_RULES, but the value is "click_purchase_rule". Lookups by string must
     * use that value.
     */
    public static final String CLICK_LIMIT_RULES = "click_purchase_rule";//限购规则
    /**
     * The limited-purchase and understock keys from here to CLICK_UNDERSTOCK_GOSETTLE are two
     * parallel sets. Each set is a base key plus "_gomodify", "_goods" and "_gosettle". A new
     * option added to one set would need its counterpart in the other to keep them parallel.
     */
    public static final String CLICK_LIMITPURCHASES = "click_limitpurchases";//限购提示
    public static final String CLICK_LIMITPURCHASES_GOMODIFY = "click_limitpurchases_gomodify";//去修改
    public static final String CLICK_LIMITPURCHASES_GOODS = "click_limitpurchases_goods";//商品
    public static final String CLICK_LIMITPURCHASES_GOSETTLE = "click_limitpurchases_gosettle";//去结算
    public static final String CLICK_UNDERSTOCK = "click_understock";//库存不足
    public static final String CLICK_UNDERSTOCK_GOMODIFY = "click_understock_gomodify";//去修改
    public static final String CLICK_UNDERSTOCK_GOODS = "click_understock_goods";//商品
    public static final String CLICK_UNDERSTOCK_GOSETTLE = "click_understock_gosettle";//去结算
    public static final String CLICK_TEMAI_HISTORY = "click_temai_history";//历史拼团记录

    /**
     * PAGE_FIT is registered in the map. The settings click keys CLICK_FIT_INFOON through
     * CLICK_FIT_CHECKOUT, plus CLICK_FIT_OUT below, share "click_fit_".
     */
    public static final String PAGE_FIT = "page_fit";  //设置页面
    public static final String CLICK_INFORMATION_PHONE = "click_information_phone";  //微信未绑定手机号,弹窗点击
    public static final String CLICK_FIT_INFOON = "click_fit_infoon";  //消息通知开
    public static final String CLICK_FIT_INFOOFF = "click_fit_infooff";  //消息通知关
    public static final String CLICK_FIT_CHECKIN = "click_fit_checkin";  //注销登录
    public static final String CLICK_FIT_CHECKOUT = "click_fit_checkout";  //弹窗确认
    /**
     * Shares the "click_temai_returngoods" prefix with CLIECK_TEMAI_RETURNGOODS_EXAMPLE above and
     * the return-goods keys further down.
     */
    public static final String CLICK_TEMAI_RETURNGOODS_EVALUATION = "click_temai_returngoods_evaluation";  //返回评估
    /**
     * All four identification page keys here are registered in the map. The base value
     * "page_identification" is a prefix of the other three.
     */
    public static final String PAGE_IDENTIFICATION = "page_identification";  //证件信息页
    public static final String PAGE_IDENTIFICATION_SCAN = "page_identification_scan";  //证件扫描页
    public static final String PAGE_IDENTIFICATION_DETAIL = "page_identification_detail";  //证件信息详情页
    public static final String PAGE_IDENTIFICATION_ADD = "page_identification_add";  //证件信息添加
    public static final String PAGE_ADDADDRESS = "page_addaddress";  //添加收货地址（通用）
    public static final String PAGE_ADDRESS = "page_address";  //我的收货地址（通用）
    public static final String PAGE_TEMAI_EVALUATE = "page_temai_evaluate";  //购物评价页
    /**
     * Pairs with PAGE_CENTER on the next line. The click key marks the entry tap, and the page
     * key, which is in the map, marks the screen itself.
     */
    public static final String CLICK_HOME_CENTER = "click_home_center";    //首页个人中心入口点击
    public static final String PAGE_CENTER = "page_center";  //个人中心
    public static final String PAGE_PURCHASE = "page_purchase"; //原生限时购页面
    public static final String PAGE_TAO_PURCHASE = "page_tao_purchase"; //限时快抢页面
    /**
     * The collection, login, register and forget page keys on these lines are all registered in
     * the map with escaped display names.
     */
    public static final String PAGE_COLLECTION = "page_collection"; //我的收藏
    public static final String PAGE_LOGIN = "page_login"; //账号登录
    public static final String PAGE_REGISTER = "page_register"; //注册
    public static final String PAGE_FORGET = "page_forget"; //忘记密码
    public static final String CLICK_HOME_COLLECTION = "click_home_collection";    //首页收藏入口点击
    public static final String CLICK_HOME_SHOPPINGBAG = "click_home_shoppingbag";    //首页购物袋入口点击
    /**
     * PAGE_EXCHANGE_PAY is in the map. The three click keys after it are the pay-method and
     * pay-button taps on that page, and all three share "click_exchange_pay".
     */
    public static final String PAGE_EXCHANGE_PAY = "page_exchange_pay";    //积分兑换结算页
    public static final String CLICK_EXCHANGE_PAY_WEIXIN = "click_exchange_pay_weixin";    //微信支付点击埋点
    public static final String CLICK_EXCHANGE_PAY_ALIPAY = "click_exchange_pay_alipay";    //支付宝支付点击埋点
    public static final String CLICK_EXCHANGE_PAY = "click_exchange_pay";    //支付点击埋点（支付按钮）
    public static final String CLICK_SERVICE_ONLINE = "click_service_online";    //马上联系
    /**
     * PAGE_TEMAI_COUPONAVAILABLE has a map entry. CLICK_COUPON's value "click_coupon" is a prefix
     * of several other coupon keys, such as "click_coupon_use" and "click_coupon_receive".
     */
    public static final String PAGE_TEMAI_COUPONAVAILABLE = "page_temai_couponavailable";
    public static final String CLICK_COUPON = "click_coupon";
    /**
     * The quick-entry keys here and in the later block all start with CLICK_QUICKENTRY's value
     * "click_quickentry". Filtering on that string therefore collects the parent tap and every
     * child entry together.
     */
    public static final String CLICK_QUICKENTRY_FAVOR = "click_quickentry_favor";  //首页悬浮入口-收藏夹
    public static final String CLICK_QUICKENTRY_MSG = "click_quickentry_msg";  //首页悬浮入口-消息
    public static final String CLICK_PINTUAN_NEARGROUP = "click_pintuan_neargroup";  //组团卡轴-即将满员
    /**
     * The name says TOP_TAB, but the value is "click_pintuan_top", in the same "click_pintuan_"
     * family as the neighbouring group keys.
     */
    public static final String CLICK_TOP_TAB = "click_pintuan_top";  //组团卡轴-拼团置顶tab
    public static final String CLICK_SEARCH_SUGGEST = "click_search_suggest";  //搜索联想词
    public static final String CLICK_QUICKENTRY_ORDER = "click_quickentry_order";  //首页悬浮入口-订单
    public static final String CLICK_QUICKENTRY_MAIN = "click_quickentry_main";  //首页悬浮入口-首页入口
    public static final String CLICK_PINTUAN_JOINOTHER = "click_pintuan_joinother";  //组团-参加其他组团
    /**
     * The fans, income, task and the two follow-QR page keys each have an entry in the page-name
     * map.
     */
    public static final String PAGE_FANS = "page_fans"; //粉丝页
    public static final String PAGE_INCOME = "page_income"; //我的收益页
    public static final String PAGE_TASK = "page_task"; //新手任务页
    public static final String PAGE_TASK_USERWEIXIN = "page_task_userweixin"; //关注微信 二维码页
    public static final String PAGE_TASK_USERQQ = "page_task_userqq"; //关注QQ 二维码页
    /**
     * The close key is this key's value plus "_close", so a prefix match on the notice key counts
     * both.
     */
    public static final String CLICK_MESSAGE_NOTICE = "click_message_notice";  //消息club 系统通知点击
    public static final String CLICK_MESSAGE_NOTICE_CLOSE = "click_message_notice_close";  //消息club 系统通知关闭

    /**
     * The two "willonline" popup keys share a prefix. CLICK_DETAIL_COUPONS_SHARE after them starts
     * with "click_detail_", not "click_share_", so share filters miss it.
     */
    public static final String CLICK_WILLONLINE_CANCEL = "click_willonline_cancel";    //快来上线弹出点击取消
    public static final String CLICK_WILLONLINE_SET = "click_willonline_set";    //快来上线弹出点击设置
    public static final String CLICK_DETAIL_COUPONS_SHARE = "click_detail_coupons_share";    //分享优惠券

    public static final String CLICK_QUICKENTRY = "click_quickentry";  //首页悬浮入口
    public static final String CLICK_QUICKENTRY_FRESH = "click_quickentry_fresh";  //首页悬浮入口-限时好货
    public static final String CLICK_QUICKENTRY_PINTUANMAIN = "click_quickentry_pintuanmain";  //首页悬浮入口-拼团入口
    public static final String CLICK_QUICKENTRY_MYPINTUAN = "click_quickentry_mypintuan";  //首页悬浮入口-我的拼团

    /**
     * PAGE_TEMAI_COUPONINPUT is in the map. The other three keys here are clicks and have no map
     * entries.
     */
    public static final String CLICK_COUPON_RECEIVE = "click_coupon_receive";  //领取优惠券
    public static final String CLICK_USE_COUPON = "click_use_coupon";  //使用优惠券
    public static final String CLICK_BRANDDETAILS_OPEN = "click_branddetails_open";  //打开购物袋
    public static final String PAGE_TEMAI_COUPONINPUT = "page_temai_couponinput";  //使用优惠券页

    /**
     * The verification click keys share "click_verification_" or "click_unusual_verification_".
     * The second prefix does not begin with the first, so a single prefix filter will not catch
     * all five.
     */
    public static final String CLICK_VERIFICATION_WEBPHONE = "click_verification_webphone";  //（新）点击网络电话
    public static final String CLICK_VERIFICATION_SERVICEPHONE = "click_verification_servicephone";  //（新）点击客服电话
    public static final String CLICK_UNUSUAL_VERIFICATION_CONFIRM = "click_unusual_verification_confirm";  //异常确认弹窗确认按钮PV
    public static final String CLICK_UNUSUAL_VERIFICATION_CANCEL = "click_unusual_verification_cancel";  //异常确认弹窗取消按钮PV
    public static final String CLICK_VERIFICATION_SERVICEONLINE = "click_verification_serviceonline";  //（新）点击在线客服PV

    /**
     * The cold-start popup keys pair up as confirm/cancel on the open and close popups.
     * CLICK_PUSH_NOTIFY is separate from both pairs.
     */
    public static final String CLICK_OPENPOPUP_CONFIRM = "click_openpopup_confirm";// APP 冷启动弹窗（开启） PV
    public static final String CLICK_OPENPOPUP_CANCEL = "click_openpopup_cancel"; // APP 冷启动弹窗（取消） PV
    public static final String CLICK_PUSH_NOTIFY = "click_push_notify"; // 手机推送通知（开启） PV
    public static final String CLICK_CLOSEPOPUP_CONFIRM = "click_closepopup_confirm"; // APP 冷启动点击关闭弹窗（确认） PV
    public static final String CLICK_CLOSEPOPUP_CANCEL = "click_closepopup_cancel"; // APP 冷启动点击关闭弹窗（取消）
    /**
     * The three "collect_" keys here are separate from PAGE_H5: "collect_page_h5" and "page_h5"
     * are different strings, and only the page one is in the map.
     */
    public static final String COLLECT_MAINPAGE_LOADTIME = "collect_mainpage_loadtime";//采集首页加载时间
    public static final String COLLECT_PAGE_H5 = "collect_page_h5"; //采集h5数据 PV
    public static final String COLLECT_API_RESPONSETIME = "collect_api_responsetime"; //采集api反应时间 PV

    /**
     * PAGE_SCAN is registered in the map.
     */
    public static final String PAGE_SCAN = "page_scan"; //浏览记录页面
    /**
     * CLICK_CATGEORY_SEARCH and CLICK_CATEGORY_SEARCH on the next line hold the identical string
     * "click_category_search". Events sent through either constant cannot be told apart by key.
     */
    public static final String CLICK_CATGEORY_SEARCH = "click_category_search";  // 类目列表页 搜索按钮
    public static final String CLICK_CATEGORY_SEARCH = "click_category_search";  // 分类类目列表页 搜索按钮
    /**
     * PAGE_SHARE_LISTS is the first key the static block registers.
     */
    public static final String PAGE_SHARE_LISTS = "page_share_lists";  // 分享列表页
    public static final String CLICK_ENTER_PASSWARD = "click_enter_passward";  // 输入密码页面 PV
    public static final String CLICK_TEMAI_COUPON_ACT = "click_temai_coupon_act";  // 可用页面和立即使用

    /**
     * PAGE_GUIDE has an entry in the page-name map.
     */
    public static final String PAGE_GUIDE = "page_guide";


    /**
     * From here to PAGE_RAFFLE_RECEIVESUC, each page key is registered in the map, so each of
     * these screens gets a display name.
     */
    public static final String PAGE_AD_INSCREEN = "page_ad_inscreen"; // 全屏广告页
    public static final String PAGE_INFORMATION = "page_information";//个人资料页
    public static final String PAGE_FIND_PASSWORDS_EMAIL = "page_find_passwords_email";//通过邮箱-找回密码
    public static final String PAGE_FIND_PASSWORDS_EMAIL_CONFIRM = "page_find_passwords_email_confirm";//通过邮箱-找回密码（确认）
    public static final String PAGE_VERIFICATION_TOTAL = "page_verification_total";//身份验证-其他方式验证
    public static final String PAGE_VERIFICATION_PHONE = "page_verification_phone";//身份验证-手机验证
    public static final String PAGE_VERIFICATION_ORDER = "page_verification_order"; //身份验证-订单图片验证
    public static final String PAGE_VERIFICATION_CONSIGNEE = "page_verification_consignee"; //身份验证-收货人姓名
    public static final String PAGE_FINDPASS_PAYMENT = "page_findpass_payment";//修改/找回支付密码页
    public static final String PAGE_EXCHANGE_DETAILS = "page_exchange_details";//兑换商品详情页
    public static final String PAGE_RAFFLE_DETAILS = "page_raffle_details";//幸运抽奖详情页
    public static final String PAGE_EXCHANGE_IWANT = "page_exchange_iwant";//我要兑换页
    public static final String PAGE_EXCHANGE_SUC = "page_exchange_suc";//兑换成功页
    public static final String PAGE_RAFFLE_IWANT = "page_raffle_iwant";//我要抽奖页
    public static final String PAGE_RAFFLE_SUC = "page_raffle_suc";//抽奖成功页
    public static final String PAGE_RAFFLE_RECORDLIST = "page_raffle_recordlist";//我的礼品-幸运抽奖tab
    public static final String PAGE_RAFFLE_RECORD_DETAILS = "page_raffle_record_details";//我的礼品-幸运抽奖详情
    public static final String PAGE_EXCHANGE_RECORDLIST = "page_exchange_recordlist";//我的礼品-积分兑换tab
    public static final String PAGE_EXCHANGE_RECORD_DETAILS = "page_exchange_record_details";//我的礼品-积分兑换详情
    public static final String PAGE_RAFFLE_CHOADDRESS = "page_raffle_choaddress";//我的礼品-抽奖-选择地址
    public static final String PAGE_RAFFLE_RECEIVESUC = "page_raffle_receivesuc";//我的礼品-抽奖-领取成功
    /**
     * Of the five order-list tab keys, only PAGE_TEMAI_ORDERLIST_WDSH is registered in the map.
     * The DFK, DFH, YSZ and YSD keys have no entry, although the base PAGE_TEMAI_ORDERLIST does.
     */
    public static final String PAGE_TEMAI_ORDERLIST_DFK = "page_temai_orderlist_dfk";//待付款
    public static final String PAGE_TEMAI_ORDERLIST_WDSH = "page_temai_orderlist_wdsh";//我的售后
    public static final String PAGE_TEMAI_ORDERLIST_DFH = "page_temai_orderlist_dfh";//待发货
    public static final String PAGE_TEMAI_ORDERLIST_YSZ = "page_temai_orderlist_ysz";//已送达
    public static final String PAGE_TEMAI_ORDERLIST_YSD = "page_temai_orderlist_ysd";//已收到

    /**
     * The single- and multi-logistics page keys are distinct strings, and each has its own map
     * entry.
     */
    public static final String PAGE_TEMAI_LOGISTICS = "page_temai_logistics";//物流详情，单物流信息
    public static final String PAGE_TEMAI_MULTI_LOGISTICS = "page_temai_multi_logistics";//物流详情，多物流信息

    public static final String CLICK_MESSAGE_CONTENT = "click_message_content";//箭头按钮点击

    /**
     * The value is "page_changepassword" with no underscore between the words, and the map entry
     * is keyed by exactly that string.
     */
    public static final String PAGE_CHANGE_PASSWORD = "page_changepassword";//修改密码


    /**
     * PAGE_TEMAI_FREEORDER is registered in the map, but PAGE_TEMAI_FREEADDRESS is not. The
     * constant named PAGE_VERFICATION_RECEIVER holds the string "page_verification_receiver",
     * which is the key the map uses for it.
     */
    public static final String PAGE_TEMAI_FREEADDRESS = "page_temai_freeaddress"; //0元购 填写收货地址页面
    public static final String PAGE_TEMAI_FREEORDER = "page_temai_freeorder"; //0元购 订单确认页面
    public static final String PAGE_VERFICATION_RECEIVER = "page_verification_receiver"; //身份验证-收货人姓名验证页


    /**
     * PAGE_BALANCE_DETAIL is in the map, while PAGE_BALANCE further down is not.
     */
    public static final String PAGE_BALANCE_DETAIL = "page_balance_detail"; //余额明细页

    /**
     * Both names read PRESNET as they stand, but their values spell "present", matching
     * PAGE_PRESNET's "page_present".
     */
    public static final String CLICK_PRESNET_BACK = "click_present_back"; //赠品退出点击PV
    public static final String CLICK_PRESNET_CONFIRM = "click_present_confirm"; //赠品确认点击PV

    /**
     * PAGE_ORDER_DETAILS, PAGE_WITHDRAWAL_PARTICULARS and PAGE_BILLING_DETAILS are all registered
     * in the map.
     */
    public static final String PAGE_ORDER_DETAILS = "page_order_details";//订单明细

    public static final String PAGE_WITHDRAWAL_PARTICULARS = "page_withdrawal_particulars"; //提现详情页
    public static final String PAGE_BILLING_DETAILS = "page_billing_details"; //结算明细页

    /**
     * Another member of the "click_temai_shoppingbag_" family. It differs from CLICK_TEMAI_ADD
     * ("click_temai_add") further down.
     */
    public static final String CLICK_TEMAI_SHOPPINGBAG_ADD = "click_temai_shoppingbag_add";

    /**
     * The four keys from here form two back/close pairs, each sharing a prefix. A filter on the
     * prefix counts both the back and close taps.
     */
    public static final String CLICK_JINRITOUTIAO_BACK =  "click_jinritoutiao_back";

    public static final String CLICK_JINRITOUTIAO_CLOSE =  "click_jinritoutiao_close";

    public static final String CLICK_TENGXUNXINWEN_BACK =  "click_tengxunxinwen_back";

    public static final String CLICK_TENGXUNXINWEN_CLOSE =  "click_tengxunxinwen_close";

    /**
     * The name is spelled CLCIK_ as it stands, and its value begins with "click_shoppingbag_",
     * like the other shopping-bag keys further down.
     */
    public static final String CLCIK_SHOPPINGBAG_GOTOPAY = "click_shoppingbag_gotopay";
    /**
     * The keys from here to the end of the constants are largely sorted by name. Several families,
     * such as order details, orderlist, pay and shopping bag, sit together, which makes missing or
     * repeated members easier to spot.
     */
    public static final String CLICK_ACCOUNT_LOGIN_BTN = "click_account_login_btn";
    public static final String CLICK_ACCOUNT_LOGIN_EYES = "click_account_login_eyes";
    public static final String CLICK_CENTER_BINDING_GO = "click_center_binding_go";
    public static final String CLICK_CENTER_CLOSE = "click_center_close";
    public static final String CLICK_CENTER_ITEM = "click_center_item";
    public static final String CLICK_CENTER_PIC = "click_center_pic";
    public static final String CLICK_CENTER_REG = "click_center_reg";
    public static final String CLICK_CHECK_JCOIN = "click_check_jcoin";
    public static final String CLICK_CHECK_RECORD = "click_check_record";
    public static final String CLICK_CHECK_RULE = "click_check_rule";
    public static final String CLICK_CHOOSE_COUPONPACKAGE = "click_choose_couponpackage";
    public static final String CLICK_CHOOSE_WITHDRAW = "click_choose_withdraw";
    /**
     * These two values put a hyphen before "servicephone" and "serviceonline" instead of an
     * underscore. The name CLICK_CLAIMDETAILS_POPUP_ stops at the underscore, so the phone variant
     * is found only by its value.
     */
    public static final String CLICK_CLAIMDETAILS_POPUP_ = "click_claimdetails_popup-servicephone";
    public static final String CLICK_CLAIMDETAILS_POPUP_SERVICEONLINE = "click_claimdetails_popup-serviceonline";
    public static final String CLICK_EXCHANGE_DETAILS = "click_exchange_details";
    public static final String CLICK_FAVORITE_STORE = "click_favorite_store";
    public static final String CLICK_FAV_OPEN = "click_fav_open";
    public static final String CLICK_FIT_OUT = "click_fit_out";
    public static final String CLICK_GOODS_CANCEL = "click_goods_cancel";
    /**
     * Add and cancel goods collection keys in the usual pattern. CLICK_GOODS_CANCEL above is a
     * separate string that does not end in "_collection_cancel".
     */
    public static final String CLICK_GOODS_COLLECTION = "click_goods_collection";
    public static final String CLICK_GOODS_COLLECTION_CANCEL = "click_goods_collection_cancel";
    public static final String CLICK_GOODS_EVALUATE = "click_goods_evaluate";
    public static final String CLICK_GOODS_TAB = "click_goods_tab";
    public static final String CLICK_GOODS_TB = "click_goods_tb";
    public static final String CLICK_LOCATION_AUTHORIZE = "click_location_authorize";
    public static final String CLICK_LOGIN_FORGET = "click_login_forget";
    /**
     * The constant is CLICK_LOGIN_PASSWORD, but its string is "click_login_passward". Matching
     * must use the value.
     */
    public static final String CLICK_LOGIN_PASSWORD = "click_login_passward";
    public static final String CLICK_LOGIN_REG = "click_login_reg";
    /**
     * The six third-party login keys share "click_login_third_" followed by a provider word.
     * Adding a provider means adding one more constant with that prefix.
     */
    public static final String CLICK_LOGIN_THIRD_HUAWEI = "click_login_third_huawei";
    public static final String CLICK_LOGIN_THIRD_MI = "click_login_third_mi";
    public static final String CLICK_LOGIN_THIRD_QQ = "click_login_third_qq";
    public static final String CLICK_LOGIN_THIRD_TAOBAO = "click_login_third_taobao";
    public static final String CLICK_LOGIN_THIRD_WEIBO = "click_login_third_weibo";
    public static final String CLICK_LOGIN_THIRD_WEIXIN = "click_login_third_weixin";
    public static final String CLICK_MAGAZINE_MORE = "click_magazine_more";
    public static final String CLICK_MALL_EXCHANGETAB = "click_mall_exchangetab";
    public static final String CLICK_MALL_LOTTERYTAB = "click_mall_lotterytab";
    public static final String CLICK_MOBILE_LOGIN_BTN = "click_mobile_login_btn";
    public static final String CLICK_PEERPAYAPPLY_SENDPEERPAY = "click_peerpayapply_sendpeerpay";
    public static final String CLICK_PINTUAN_PAY_AGREEMENT = "click_pintuan_pay_agreement";
    public static final String CLICK_PINTUAN_PAY_APPLY = "click_pintuan_pay_apply";
    public static final String CLICK_PINTUAN_PIC_CLOSE = "click_pintuan_pic_close";
    public static final String CLICK_PINTUAN_PIC_OPEN = "click_pintuan_pic_open";
    public static final String CLICK_PINTUAN_SUCCESS_MORE = "click_pintuan_success_more";
    public static final String CLICK_POKE = "click_poke";
    public static final String CLICK_POPUP_SKIP = "click_popup_skip";
    /**
     * The name holds PRESNETGOODS, while the value reads "click_present_presentgoods".
     */
    public static final String CLICK_PRESENT_PRESNETGOODS = "click_present_presentgoods";
    public static final String CLICK_RAFFLE_DETAILS = "click_raffle_details";
    public static final String CLICK_REG_REQUET_VERIFYCODE = "click_reg_requet_verifycode";
    /**
     * The two reminder keys differ only by their trailing digit.
     */
    public static final String CLICK_RETURNGOODS_REMIND1 = "click_returngoods_remind1";
    public static final String CLICK_RETURNGOODS_REMIND2 = "click_returngoods_remind2";
    public static final String CLICK_SCORE_CHECK = "click_score_check";
    public static final String CLICK_SCREEN_HIGHESTPRICE = "click_screen_highestprice";
    public static final String CLICK_SERVICE_RECORD = "click_service_record";
    public static final String CLICK_SET_COMPLETE = "click_set_complete";
    public static final String CLICK_SET_SKIP = "click_set_skip";
    public static final String CLICK_SEX_PASS = "click_sex_pass";
    public static final String CLICK_SEX_SUB = "click_sex_sub";
    public static final String CLICK_SHOPPINGBAG_ADDRESS = "click_shoppingbag_address";
    public static final String CLICK_SHOPPINGBAG_DISCOUNT = "click_shoppingbag_discount";
    public static final String CLICK_SHOPPINGBAG_GOODSLIST = "click_shoppingbag_goodslist";
    /**
     * CLICK_SHOPPINGBAG_MONEYBAG holds "click_temai_pay_wallet", the same string as
     * CLICK_TEMAI_PAY_WALLET further down. Events from either constant are recorded under one key.
     */
    public static final String CLICK_SHOPPINGBAG_MONEYBAG = "click_temai_pay_wallet";
    public static final String CLICK_SHOPPINGBAG_PAY = "click_shoppingbag_pay";
    public static final String CLICK_SHOPPINGBAG_PRESENT = "click_shoppingbag_present";
    public static final String CLICK_SHOPPINGBAG_PRESENT_COUDAN = "click_shoppingbag_present_coudan";
    /**
     * The name reads SHOPPINGBAT, but the value is "click_shoppingbag_total_amount".
     */
    public static final String CLICK_SHOPPINGBAT_TOTAL_AMOUNT = "click_shoppingbag_total_amount";
    public static final String CLICK_SHOP_SEARCH = "click_shop_search";
    public static final String CLICK_STARTDETAILS_COLLECTION = "click_startdetails_collection";
    public static final String CLICK_STARTDETAILS_COLLECTION_CANCEL = "click_startdetails_collection_cancel";
    public static final String CLICK_TASK_ITEM = "click_task_item";
    public static final String CLICK_TEMAI_ADD = "click_temai_add";
    public static final String CLICK_TEMAI_AMOUNT = "click_temai_amount";
    public static final String CLICK_TEMAI_BANNER = "click_temai_banner";
    public static final String CLICK_TEMAI_CENTER_NOTICE = "click_temai_center_notice";
    public static final String CLICK_TEMAI_CONPAGE_GOTOPAY = "click_temai_conpage_gotopay";
    public static final String CLICK_TEMAI_COUPONS = "click_temai_coupons";
    public static final String CLICK_TEMAI_COUPONS_RECEIVE = "click_temai_coupons_receive";
    public static final String CLICK_TEMAI_COUPON_ACTIVATION = "click_temai_coupon_activation";
    public static final String CLICK_TEMAI_CUT = "click_temai_cut";
    public static final String CLICK_TEMAI_DISCOUNT_CLOSE = "click_temai_discount_close";
    public static final String CLICK_TEMAI_DISCOUNT_MANJAIN = "click_temai_discount_manjain";
    public static final String CLICK_TEMAI_DISCOUNT_OPEN = "click_temai_discount_open";
    public static final String CLICK_TEMAI_FAILPAY_ADVANCE_REPAY = "click_temai_failpay_advance_repay";
    public static final String CLICK_TEMAI_FAILPAY_POPUP_CONFIRM = "click_temai_failpay_popup_confirm";
    public static final String CLICK_TEMAI_FAILPAY_REPAY = "click_temai_failpay_repay";
    public static final String CLICK_TEMAI_GOODSSERVICE = "click_temai_goodsservice";
    public static final String CLICK_TEMAI_INPAGE_FACTIVITY = "click_temai_inpage_factivity";
    public static final String CLICK_TEMAI_INPAGE_JOINBAG = "click_temai_inpage_joinbag";
    public static final String CLICK_TEMAI_INPAGE_SHOPPINGBAG = "click_temai_inpage_shoppingbag";
    /**
     * The ALBUM key's value is "..._scan_album", which starts with
     * CLICK_TEMAI_LOGISTICSDETIALS_SCAN's value. A prefix match on the scan key also counts album
     * taps. The DETIALS name is spelled as it stands, but its value reads "logisticsdetails".
     */
    public static final String CLICK_TEMAI_LOGISTICSDETAILS_ALBUM = "click_temai_logisticsdetails_scan_album";
    public static final String CLICK_TEMAI_LOGISTICSDETAILS_EXPRESS = "click_temai_logisticsdetails_express";
    public static final String CLICK_TEMAI_LOGISTICSDETAILS_NORECEIPT = "click_temai_logisticsdetails_noreceipt";
    public static final String CLICK_TEMAI_LOGISTICSDETAILS_NORECEIPT_CONSULT = "click_temai_logisticsdetails_noreceipt_consult";
    public static final String CLICK_TEMAI_LOGISTICSDETAILS_PRESS = "click_temai_logisticsdetails_press";
    public static final String CLICK_TEMAI_LOGISTICSDETAILS_SERVICE = "click_temai_logisticsdetails_service";
    public static final String CLICK_TEMAI_LOGISTICSDETIALS_SCAN = "click_temai_logisticsdetails_scan";
    public static final String CLICK_TEMAI_NOTICE = "click_temai_notice";
    public static final String CLICK_TEMAI_OPENCARD = "click_temai_opencard";
    /**
     * The order-detail keys from here to CLICK_TEMAI_ORDERDETAIL_POPUPGO share
     * "click_temai_orderdetails_". The POPCLOSE name maps to "..._popupclose", and the singular
     * ORDERDETAIL name still carries the plural "orderdetails" in its value.
     */
    public static final String CLICK_TEMAI_ORDERDETAILS_ALIPAY = "click_temai_orderdetails_alipay";
    public static final String CLICK_TEMAI_ORDERDETAILS_BUSINESS = "click_temai_orderdetails_business";
    public static final String CLICK_TEMAI_ORDERDETAILS_CANCEL = "click_temai_orderdetails_cancel";
    public static final String CLICK_TEMAI_ORDERDETAILS_CANCEL_REASON = "click_temai_orderdetails_cancel_reason";
    public static final String CLICK_TEMAI_ORDERDETAILS_CANORDER = "click_temai_orderdetails_canorder";
    public static final String CLICK_TEMAI_ORDERDETAILS_COMPLEX = "click_temai_orderdetails_complex";
    public static final String CLICK_TEMAI_ORDERDETAILS_DELORDER = "click_temai_orderdetails_delorder";
    public static final String CLICK_TEMAI_ORDERDETAILS_DEPOSIT_CANCEL = "click_temai_orderdetails_deposit_cancel";
    public static final String CLICK_TEMAI_ORDERDETAILS_DEPOSIT_PAY = "click_temai_orderdetails_deposit_pay";
    public static final String CLICK_TEMAI_ORDERDETAILS_FINAL_PAY = "click_temai_orderdetails_final_pay";
    public static final String CLICK_TEMAI_ORDERDETAILS_FOLLOW = "click_temai_orderdetails_follow";
    public static final String CLICK_TEMAI_ORDERDETAILS_ITEM = "click_temai_orderdetails_item";
    public static final String CLICK_TEMAI_ORDERDETAILS_JUDGE = "click_temai_orderdetails_judge";
    public static final String CLICK_TEMAI_ORDERDETAILS_MOREPAY = "click_temai_orderdetails_morepay";
    public static final String CLICK_TEMAI_ORDERDETAILS_PAY = "click_temai_orderdetails_pay";
    public static final String CLICK_TEMAI_ORDERDETAILS_PEERPAY = "click_temai_orderdetails_peerpay";
    public static final String CLICK_TEMAI_ORDERDETAILS_POPCLOSE = "click_temai_orderdetails_popupclose";
    public static final String CLICK_TEMAI_ORDERDETAILS_POPUP = "click_temai_orderdetails_popup";
    public static final String CLICK_TEMAI_ORDERDETAILS_PROBLEM = "click_temai_orderdetails_problem";
    /**
     * This value ends in uppercase "QA", while the other values in this family are lowercase. Any
     * case-sensitive comparison, such as a HashMap key or String.equals, needs the exact case.
     */
    public static final String CLICK_TEMAI_ORDERDETAILS_QA = "click_temai_orderdetails_QA";
    public static final String CLICK_TEMAI_ORDERDETAILS_REBUY = "click_temai_orderdetails_rebuy";
    public static final String CLICK_TEMAI_ORDERDETAILS_RECEIPT = "click_temai_orderdetails_receipt";
    public static final String CLICK_TEMAI_ORDERDETAILS_UNIONPAY = "click_temai_orderdetails_unionpay";
    public static final String CLICK_TEMAI_ORDERDETAILS_WEIXIN = "click_temai_orderdetails_weixin";
    public static final String CLICK_TEMAI_ORDERDETAIL_POPUPGO = "click_temai_orderdetails_popupgo";
    /**
     * The orderlist click keys share "click_temai_orderlist_". None of them are page keys, so none
     * appear in the name map.
     */
    public static final String CLICK_TEMAI_ORDERLIST_DEPOSIT_PAY = "click_temai_orderlist_deposit_pay";
    public static final String CLICK_TEMAI_ORDERLIST_FOLLOW = "click_temai_orderlist_follow";
    public static final String CLICK_TEMAI_ORDERLIST_INVITE = "click_temai_orderlist_invite";
    public static final String CLICK_TEMAI_ORDERLIST_NOTICE = "click_temai_orderlist_notice";
    public static final String CLICK_TEMAI_ORDERLIST_PAST = "click_temai_orderlist_past";
    public static final String CLICK_TEMAI_ORDERLIST_PAY = "click_temai_orderlist_pay";
    public static final String CLICK_TEMAI_ORDERLIST_PEERPAY = "click_temai_orderlist_peerpay";
    public static final String CLICK_TEMAI_ORDERLIST_REBUY = "click_temai_orderlist_rebuy";
    public static final String CLICK_TEMAI_ORDERLIST_RECEIPT = "click_temai_orderlist_receipt";
    public static final String CLICK_TEMAI_ORDERLIST_TODAY = "click_temai_orderlist_today";
    /**
     * The pay keys through CLICK_TEMAI_PAY_WEIXIN share "click_temai_pay_". The detail open/close
     * and popup/popup_close pairs differ only in their suffix.
     */
    public static final String CLICK_TEMAI_PAY_ALIPAY = "click_temai_pay_alipay";
    public static final String CLICK_TEMAI_PAY_CMBCHINA = "click_temai_pay_cmbchina";
    public static final String CLICK_TEMAI_PAY_DELIVERYTIME = "click_temai_pay_deliverytime";
    public static final String CLICK_TEMAI_PAY_DETAIL_CLOSE = "click_temai_pay_detail_close";
    public static final String CLICK_TEMAI_PAY_DETAIL_OPEN = "click_temai_pay_detail_open";
    public static final String CLICK_TEMAI_PAY_EXPRESS = "click_temai_pay_express";
    public static final String CLICK_TEMAI_PAY_GOODSLIST = "click_temai_pay_goodslist";
    public static final String CLICK_TEMAI_PAY_JCOIN = "click_temai_pay_jcoin";
    public static final String CLICK_TEMAI_PAY_MOREPAY = "click_temai_pay_morepay";
    public static final String CLICK_TEMAI_PAY_OPENCARD = "click_temai_pay_opencard";
    public static final String CLICK_TEMAI_PAY_OPENCARD_JUMP = "click_temai_pay_opencard_jump";
    public static final String CLICK_TEMAI_PAY_PEERPAY = "click_temai_pay_peerpay";
    public static final String CLICK_TEMAI_PAY_POPUP = "click_temai_pay_popup";
    public static final String CLICK_TEMAI_PAY_POPUP_CLOSE = "click_temai_pay_popup_close";
    public static final String CLICK_TEMAI_PAY_POPUP_GOTOPAY = "click_temai_pay_popup_gotopay";
    public static final String CLICK_TEMAI_PAY_UNIONPAY = "click_temai_pay_unionpay";
    /**
     * Same string as CLICK_SHOPPINGBAG_MONEYBAG above. Both constants report the wallet tap under
     * a single key.
     */
    public static final String CLICK_TEMAI_PAY_WALLET = "click_temai_pay_wallet";
    public static final String CLICK_TEMAI_PAY_WEIXIN = "click_temai_pay_weixin";
    public static final String CLICK_TEMAI_PINTUAN_JOIN = "click_temai_pintuan_join";
    public static final String CLICK_TEMAI_PINTUAN_VIEW = "click_temai_pintuan_view";
    public static final String CLICK_TEMAI_POPUP = "click_temai_popup";
    public static final String CLICK_TEMAI_PRICE = "click_temai_price";
    public static final String CLICK_TEMAI_PULLDOWN = "click_temai_pulldown";
    public static final String CLICK_TEMAI_REMIND_JOINBAG = "click_temai_remind_joinbag";
    public static final String CLICK_TEMAI_REMIND_MISS = "click_temai_remind_miss";
    public static final String CLICK_TEMAI_RETRACT = "click_temai_retract";
    public static final String CLICK_TEMAI_RETURNGOODS = "click_temai_returngoods";
    public static final String CLICK_TEMAI_RETURNGOODS_DETAILES = "click_temai_returngoods_detailes";
    public static final String CLICK_TEMAI_RETURNGOODS_POPUP_SERVICE = "click_temai_returngoods_popup_service";
    public static final String CLICK_TEMAI_RETURNGOODS_SERVICE = "click_temai_returngoods_service";
    public static final String CLICK_TEMAI_SERVICE = "click_temai_service";
    public static final String CLICK_TEMAI_SERVICE_POPUP = "click_temai_service_popup";
    public static final String CLICK_TEMAI_SETTLE_BACK = "click_temai_settle_back";
    /**
     * The edit key uses "shoppingbagedit", while the next two use "shoppingbagedi" in both name
     * and value. The two spellings are different prefixes.
     */
    public static final String CLICK_TEMAI_SHOPPINGBAGEDIT_GOODS = "click_temai_shoppingbagedit_goods";
    public static final String CLICK_TEMAI_SHOPPINGBAGEDI_DEL = "click_temai_shoppingbagedi_del";
    public static final String CLICK_TEMAI_SHOPPINGBAGEDI_DELLIST = "click_temai_shoppingbagedi_dellist";
    /**
     * The four empty-bag keys share "click_temai_shoppingbagempty_". That string also starts with
     * "click_temai_shoppingbag", so a filter on that shorter prefix mixes them with the main bag
     * family.
     */
    public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_DEL = "click_temai_shoppingbagempty_del";
    public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_REJOIN = "click_temai_shoppingbagempty_rejoin";
    public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_SCAN = "click_temai_shoppingbagempty_scan";
    public static final String CLICK_TEMAI_SHOPPINGBAGEMPTY_TODAY = "click_temai_shoppingbagempty_today";
    /**
     * The shopping-bag keys through CLICK_TEMAI_SHOPPINGBAG_TOP share "click_temai_shoppingbag_".
     * The remind key's value is a prefix of the remind_close key's value.
     */
    public static final String CLICK_TEMAI_SHOPPINGBAG_BOTTOM = "click_temai_shoppingbag_bottom";
    public static final String CLICK_TEMAI_SHOPPINGBAG_BOTTOM_OPENCARD = "click_temai_shoppingbag_bottom_opencard";
    public static final String CLICK_TEMAI_SHOPPINGBAG_CHECKALL = "click_temai_shoppingbag_checkall";
    public static final String CLICK_TEMAI_SHOPPINGBAG_COLLECT = "click_temai_shoppingbag_collect";
    public static final String CLICK_TEMAI_SHOPPINGBAG_CUT = "click_temai_shoppingbag_cut";
    public static final String CLICK_TEMAI_SHOPPINGBAG_DEL = "click_temai_shoppingbag_del";
    public static final String CLICK_TEMAI_SHOPPINGBAG_EDITION = "click_temai_shoppingbag_edition";
    public static final String CLICK_TEMAI_SHOPPINGBAG_EMPTY = "click_temai_shoppingbag_empty";
    public static final String CLICK_TEMAI_SHOPPINGBAG_GOODS = "click_temai_shoppingbag_goods";
    public static final String CLICK_TEMAI_SHOPPINGBAG_OPENCARD = "click_temai_shoppingbag_opencard";
    public static final String CLICK_TEMAI_SHOPPINGBAG_REDUCTION = "click_temai_shoppingbag_reduction";
    public static final String CLICK_TEMAI_SHOPPINGBAG_REJOIN = "click_temai_shoppingbag_rejoin";
    public static final String CLICK_TEMAI_SHOPPINGBAG_REMIND = "click_temai_shoppingbag_remind";
    public static final String CLICK_TEMAI_SHOPPINGBAG_REMIND_CLOSE = "click_temai_shoppingbag_remind_close";
    public static final String CLICK_TEMAI_SHOPPINGBAG_SETTLE = "click_temai_shoppingbag_settle";
    public static final String CLICK_TEMAI_SHOPPINGBAG_STORE = "click_temai_shoppingbag_store";
    public static final String CLICK_TEMAI_SHOPPINGBAG_TOP = "click_temai_shoppingbag_top";
    /**
     * The payment-success keys share "click_temai_sucpay_". The advance variants add "advance_"
     * after that prefix.
     */
    public static final String CLICK_TEMAI_SUCPAY_AD = "click_temai_sucpay_ad";
    public static final String CLICK_TEMAI_SUCPAY_ADVANCE_ORDERDETAILS = "click_temai_sucpay_advance_orderdetails";
    public static final String CLICK_TEMAI_SUCPAY_ADVANCE_STROLL = "click_temai_sucpay_advance_stroll";
    public static final String CLICK_TEMAI_SUCPAY_GOOD = "click_temai_sucpay_good";
    public static final String CLICK_TEMAI_SUCPAY_NOTICE = "click_temai_sucpay_notice";
    public static final String CLICK_TEMAI_SUCPAY_STROLL = "click_temai_sucpay_stroll";
    public static final String CLICK_TEMAI_SUCPAY_STRUGGLE = "click_temai_sucpay_struggle";
    public static final String CLICK_TEMAI_WDSH = "click_temai_wdsh";
    /**
     * The three use-coupon keys share "click_usecoupon_". That prefix is distinct from
     * "click_use_coupon" above, which has an extra underscore.
     */
    public static final String CLICK_USECOUPON_ACT = "click_usecoupon_act";
    public static final String CLICK_USECOUPON_COUPON = "click_usecoupon_coupon";
    public static final String CLICK_USECOUPON_DISABLED = "click_usecoupon_disabled";
    public static final String CLICK_VIP = "click_vip";
    /**
     * The wallet click keys share "click_wallet_", separate from PAGE_WALLET and the other wallet
     * page keys.
     */
    public static final String CLICK_WALLET_CLOSE = "click_wallet_close";
    public static final String CLICK_WALLET_JCOIN = "click_wallet_jcoin";
    public static final String CLICK_WALLET_POPUP = "click_wallet_popup";
    public static final String CLICK_WALLET_RECOGNITION = "click_wallet_recognition";
    public static final String CLICK_WALLET_SCORE = "click_wallet_score";
    /**
     * The page keys from here to the end are sorted by name. Some are not registered in the map,
     * including PAGE_BALANCE, PAGE_PINTUAN_ORDERCONFIRMATION and
     * PAGE_TEMAI_ADVANCE_ORDERCONFIRMATION.
     */
    public static final String PAGE_BALANCE = "page_balance";
    public static final String PAGE_CODE = "page_code";
    public static final String PAGE_EXCHANGE_ORDERFAILED = "page_exchange_orderfailed";
    public static final String PAGE_EXCHANGE_PAYFAILED = "page_exchange_payfailed";
    public static final String PAGE_EXCHANGE_PAYSUC = "page_exchange_paysuc";
    public static final String PAGE_FINDPASS = "page_findpass";
    public static final String PAGE_FINDPASS_SUC = "page_findpass_suc";
    public static final String PAGE_H5 = "page_h5";
    public static final String PAGE_INFO_VERIFYCODE = "page_info_verifycode";
    public static final String PAGE_INFO_VERIFYPHONE = "page_info_verifyphone";
    public static final String PAGE_KEFU_WEBPHONE = "page_kefu_webphone";
    public static final String PAGE_LOGIN_PASSWORD = "page_login_password";
    public static final String PAGE_LOGIN_SHORTCUT = "page_login_shortcut";
    public static final String PAGE_MATERIAL_GOODS = "page_material_goods";
    public static final String PAGE_MATERIAL_IMAGES = "page_material_images";
    public static final String PAGE_MESSAGE = "page_message";
    public static final String PAGE_MESSAGE_CONTENT = "page_message_content";
    public static final String PAGE_NOPASSWORD_PAY = "page_nopassword_pay";
    public static final String PAGE_PEERPAY_APPLY = "page_peerpay_apply";
    public static final String PAGE_PINTUAN_GOODS = "page_pintuan_goods";
    public static final String PAGE_PINTUAN_ITEM = "page_pintuan_item";
    public static final String PAGE_PINTUAN_ORDERCONFIRMATION = "page_pintuan_orderconfirmation";
    public static final String PAGE_REGISTER_USERINFO = "page_register_userinfo";
    public static final String PAGE_SETPASS_PAYMENT = "page_setpass_payment";
    public static final String PAGE_SETTLEMENT_GOODSLIST = "page_settlement_goodslist";
    /**
     * PAGE_TAB is registered in the map.
     */
    public static final String PAGE_TAB = "page_tab";
    public static final String PAGE_TAO_GOODS_SHARE = "page_tao_goods_share";
    public static final String PAGE_TEMAI_ADVANCE_ORDERCONFIRMATION = "page_temai_advance_orderconfirmation";
    public static final String PAGE_TEMAI_BAG = "page_temai_bag";
    public static final String PAGE_TEMAI_EXCHANGE = "page_temai_exchange";
    public static final String PAGE_TEMAI_FACTIVITY = "page_temai_factivity";
    public static final String PAGE_TEMAI_FREEREGCODE = "page_temai_freeregcode";
    public static final String PAGE_TEMAI_ORDERCONFIRMATION = "page_temai_orderconfirmation";
    public static final String PAGE_TEMAI_ORDERDETAILS = "page_temai_orderdetails";
    public static final String PAGE_TEMAI_ORDERFAILED = "page_temai_orderfailed";
    public static final String PAGE_TEMAI_ORDERLIST = "page_temai_orderlist";
    public static final String PAGE_TEMAI_PAYFAILED = "page_temai_payfailed";
    public static final String PAGE_TEMAI_PAYSUCCESS = "page_temai_paysuccess";
    public static final String PAGE_TEMAI_REPAYMENT = "page_temai_repayment";
    public static final String PAGE_TEMAI_REPAYMENT_RESULT = "page_temai_repayment_result";
    public static final String PAGE_TEMAI_SHOP = "page_temai_shop";
    /**
     * PAGE_UNLOCK_SUC has a map entry. COLLECT_POPUP_UNLOCK is a separate collect_ key and has
     * none.
     */
    public static final String PAGE_UNLOCK_SUC = "page_unlock_suc";
    public static final String PAGE_VERIFICATION_EMAIL = "page_verification_email";
    public static final String PAGE_VERIFICATION_GOODSPIC = "page_verification_goodspic";
    public static final String PAGE_VERIFICATION_MESSAGE = "page_verification_message";
    public static final String PAGE_VERIFICATION_SENDEMAIL = "page_verification_sendemail";
    public static final String PAGE_VERIFICATION_SERVICE = "page_verification_service";
    public static final String PAGE_VERIFYNUMBER_NEW = "page_verifynumber_new";
    public static final String PAGE_VERIFYNUMBER_OLD = "page_verifynumber_old";
    public static final String PAGE_WALLET = "page_wallet";
    public static final String PAGE_WALLET_RECEIVABLES = "page_wallet_receivables";
    /**
     * PAGE_WALLET_WITHDRAW, PAGE_WITHDRAWAL_DETAILS, PAGE_WITHDRAWAL_PARTICULARS and
     * PAGE_WITHDRAWWECHAT are four distinct strings, and each has its own map entry.
     */
    public static final String PAGE_WALLET_WITHDRAW = "page_wallet_withdraw";
    public static final String PAGE_WITHDRAWAL_DETAILS = "page_withdrawal_details";
    public static final String PAGE_WITHDRAWWECHAT = "page_withdrawwechat";

    // 页面标识 -> 页面中文名
    private static final Map<String, String> mPageName = new HashMap<>();

    static {
        // The static block runs once, when the JVM initializes the class, before any static method
        // such as init() can run. Keys are the constants' string values, so a lookup must use the
        // exact event string. If two puts used the same key, HashMap would keep the later name.
        mPageName.put(PAGE_SHARE_LISTS, "分享列表页");
        mPageName.put(PAGE_MATERIAL_IMAGES, "素材圈-图文素材");
        mPageName.put(PAGE_MATERIAL_GOODS, "素材圈-商品素材");
        mPageName.put(PAGE_CHANGE_GOODS, "商品兑换页");
        mPageName.put(PAGE_HOME_BRAND_IN, "Acme品牌折扣内页");
        mPageName.put(PAGE_ACT_FACTIVITY, "活动凑单页");
        mPageName.put(PAGE_TEMAI_SHOP, "\u5e97\u94fa\u9875");
        mPageName.put(PAGE_SEARCH, "\u641c\u7d22\u9875");
        mPageName.put(PAGE_TAB, "\u5546\u54c1\u6d41tab\u9875");
        mPageName.put(PAGE_PURCHASE, "原生限时购页面");
        mPageName.put(PAGE_TAO_PURCHASE, "限时快抢页面");
        // The personal center, check-in, login, register and forget keys follow. Each is a page_
        // constant declared above.
        mPageName.put(PAGE_CENTER, "\u4e2a\u4eba\u4e2d\u5fc3");
        mPageName.put(PAGE_CHECK, "\u7b7e\u5230\u9875");
        mPageName.put(PAGE_LOGIN, "Acme\u8d26\u53f7\u767b\u5f55");
        mPageName.put(PAGE_REGISTER, "\u6ce8\u518c");
        mPageName.put(PAGE_FORGET, "\u5fd8\u8bb0\u5bc6\u7801");
        mPageName.put(PAGE_COLLECTION, "\u6211\u7684\u6536\u85cf");
        mPageName.put(PAGE_COLLECTION_STORE, "\u6536\u85cf\u9875-\u5e97\u94fa\u6536\u85cf");
        mPageName.put(PAGE_SCORE, "\u6211\u7684\u79ef\u5206");
        // The general address and add-address pages each get their own entry. "page_address" and
        // "page_addaddress" are different strings, so neither overwrites the other.
        mPageName.put(PAGE_ADDRESS, "\u6211\u7684\u6536\u8d27\u5730\u5740\uff08\u901a\u7528\uff09");
        mPageName.put(PAGE_ADDADDRESS, "\u6dfb\u52a0\u6536\u8d27\u5730\u5740\uff08\u901a\u7528\uff09");
        mPageName.put(PAGE_FIT, "\u8bbe\u7f6e");
        mPageName.put(PAGE_CODE, "Acme\u586b\u5199\u9080\u8bf7\u7801");
        mPageName.put(PAGE_INFORMATION, "\u6211\u7684\u8d44\u6599");
        mPageName.put(PAGE_ACCOUNT_SECURITY, "\u8d26\u6237\u5b89\u5168\u9875");
        mPageName.put(PAGE_FINDPASS_PAYMENT, "\u4fee\u6539/\u627e\u56de\u652f\u4ed8\u5bc6\u7801\u9875");
        mPageName.put(PAGE_SETPASS_PAYMENT, "\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801\u9875");
        mPageName.put(PAGE_WALLET, "\u6211\u7684\u94b1\u5305");
        mPageName.put(PAGE_TEMAI_GOODS, "\u7279\u5356\u5546\u54c1\u9875");
        // The special-sale order and payment pages are registered here. The advance order
        // confirmation page is not among them.
        mPageName.put(PAGE_TEMAI_ORDERCONFIRMATION, "\u8ba2\u5355\u786e\u8ba4\u9875");
        mPageName.put(PAGE_TEMAI_ORDERFAILED, "\u8ba2\u5355\u5931\u8d25\u9875");
        mPageName.put(PAGE_TEMAI_PAYSUCCESS, "\u652f\u4ed8\u6210\u529f\u9875");
        mPageName.put(PAGE_TEMAI_PAYFAILED, "\u652f\u4ed8\u5931\u8d25\u9875");
        mPageName.put(PAGE_TEMAI_BAG, "\u8d2d\u7269\u888b\u9875");
        // Both the base order-list key and its WDSH tab are registered. The other four tab keys
        // are not, so they have no name here.
        mPageName.put(PAGE_TEMAI_ORDERLIST, "\u8ba2\u5355\u5217\u8868");
        mPageName.put(PAGE_TEMAI_ORDERLIST_WDSH, "\u7279\u5356\u8ba2\u5355\u5217\u8868\u6211\u7684\u552e\u540etab");
        mPageName.put(PAGE_TEMAI_ORDERDETAILS, "\u8ba2\u5355\u8be6\u60c5\u9875(\u7279\u5356)");
        mPageName.put(PAGE_NOPASSWORD_PAY, "\u5c0f\u989d\u514d\u5bc6\u652f\u4ed8\u9875");
        mPageName.put(PAGE_TEMAI_COUPONAVAILABLE, "\u4f18\u60e0\u52b5\u53ef\u7528\u9875");
        mPageName.put(PAGE_TEMAI_COUPONINPUT, "\u4f7f\u7528\u4f18\u60e0\u5238\u9875");
        // The single- and multi-logistics pages are registered on separate lines, at 609 and 615.
        mPageName.put(PAGE_TEMAI_LOGISTICS, "\u7269\u6d41\u8be6\u60c5\u9875");
        mPageName.put(PAGE_TEMAI_FREEREGCODE, "\u514d\u6ce8\u518c\u9a8c\u8bc1\u624b\u673a\u9875");
        // Only the free-order page of the zero-price flow is added here. PAGE_TEMAI_FREEADDRESS is
        // never put into the map.
        mPageName.put(PAGE_TEMAI_FREEORDER, "\u514d\u6ce8\u518c\u786e\u8ba4\u8ba2\u5355\u9875");
        mPageName.put(PAGE_LOGIN_SHORTCUT, "\u624b\u673a\u53f7\u65e0\u5bc6\u7801\u767b\u5f55");
        mPageName.put(PAGE_LOGIN_PASSWORD, "\u624b\u673a\u53f7\u65e0\u5bc6\u7801\u8bbe\u7f6e\u5bc6\u7801\u9875");
        mPageName.put(PAGE_CHANGE_PASSWORD, "\u4fee\u6539\u5bc6\u7801");
        mPageName.put(PAGE_TEMAI_MULTI_LOGISTICS, "\u7269\u6d41\u8be6\u60c5\u9875\uff08\u591a\u7269\u6d41\uff09");
        // Keyed by "page_h5". COLLECT_PAGE_H5's "collect_page_h5" is a different string and is not
        // added.
        mPageName.put(PAGE_H5, "h5\u9875\u9762");
        mPageName.put(PAGE_AD_INSCREEN, "\u5168\u5c4f\uff08\u95ea\u5c4f\uff09\u5e7f\u544a");
        mPageName.put(PAGE_GUIDE, "\u5f15\u5bfc\u9875");
        mPageName.put(PAGE_TASK, "\u65b0\u624b\u4efb\u52a1");
        mPageName.put(PAGE_TASK_USERQQ, "\u5173\u6ce8AcmeQQ");
        mPageName.put(PAGE_TASK_USERWEIXIN, "\u5173\u6ce8Acme\u5fae\u4fe1");
        mPageName.put(PAGE_INFOMATION_NICKNAME, "\u4fee\u6539\u7528\u6237\u6635\u79f0");
        mPageName.put(PAGE_INFO_VERIFYPHONE, "\u586b\u5199\u624b\u673a\u53f7\u7801(\u901a\u7528)");
        mPageName.put(PAGE_INFO_VERIFYCODE, "\u586b\u5199\u624b\u673a\u9a8c\u8bc1\u7801(\u901a\u7528)");
        // The exchange and raffle page keys from here through the record-list entries are each
        // registered once.
        mPageName.put(PAGE_EXCHANGE_DETAILS, "\u5151\u6362\u5546\u54c1\u8be6\u60c5\u9875");
        mPageName.put(PAGE_EXCHANGE_IWANT, "\u6211\u8981\u5151\u6362\u9875");
        mPageName.put(PAGE_EXCHANGE_SUC, "\u5151\u6362\u6210\u529f\u9875");
        mPageName.put(PAGE_RAFFLE_DETAILS, "\u5e78\u8fd0\u62bd\u5956\u8be6\u60c5\u9875");
        mPageName.put(PAGE_RAFFLE_IWANT, "\u6211\u8981\u62bd\u5956\u9875");
        mPageName.put(PAGE_RAFFLE_SUC, "\u62bd\u5956\u6210\u529f\u9875");
        mPageName.put(PAGE_EXCHANGE_RECORDLIST, "\u6211\u7684\u793c\u54c1-\u79ef\u5206\u5151\u6362tab");
        mPageName.put(PAGE_EXCHANGE_RECORD_DETAILS, "\u6211\u7684\u793c\u54c1-\u79ef\u5206\u5151\u6362\u8be6\u60c5");
        mPageName.put(PAGE_RAFFLE_RECORDLIST, "\u6211\u7684\u793c\u54c1-\u5e78\u8fd0\u62bd\u5956tab");
        mPageName.put(PAGE_RAFFLE_RECORD_DETAILS, "\u6211\u7684\u793c\u54c1-\u5e78\u8fd0\u62bd\u5956\u8be6\u60c5");
        mPageName.put(PAGE_RAFFLE_CHOADDRESS, "\u6211\u7684\u793c\u54c1-\u62bd\u5956-\u9009\u62e9\u5730\u5740");
        mPageName.put(PAGE_RAFFLE_RECEIVESUC, "\u6211\u7684\u793c\u54c1-\u62bd\u5956-\u9886\u53d6\u6210\u529f");

        // These entries cover registration user-info, password reset, browsing history,
        // pay-on-behalf and the phone-binding pages.
        mPageName.put(PAGE_REGISTER_USERINFO, "\u6ce8\u518c-\u8bbe\u7f6e\u7528\u6237\u540d\u548c\u9875\u9762");
        mPageName.put(PAGE_FORGET_PASSWORDS, "\u627e\u56de\u5bc6\u7801-\u8bbe\u7f6e\u5bc6\u7801");
        mPageName.put(PAGE_SCAN, "\u6d4f\u89c8\u8bb0\u5f55");
        mPageName.put(PAGE_PEERPAY_APPLY, "\u5fae\u4fe1\u4ee3\u4ed8\u9875");
        mPageName.put(PAGE_VERIFYNUMBER_NEW, "\u65b0\u7528\u6237\u7ed1\u5b9a\u624b\u673a\u53f7\u7801");
        mPageName.put(PAGE_VERIFYNUMBER_OLD, "\u8001\u7528\u6237\u7ed1\u5b9a\u624b\u673a\u53f7\u7801");
        mPageName.put(PAGE_KEFU_WEBPHONE, "Acme\u7f51\u7edc\u7535\u8bdd");
        // The identity-verification pages from here and in the next group are all registered. That
        // includes the constant named PAGE_VERFICATION_RECEIVER, whose key is
        // "page_verification_receiver".
        mPageName.put(PAGE_FIND_PASSWORDS_EMAIL, "\u901a\u8fc7\u90ae\u7bb1-\u627e\u56de\u5bc6\u7801");
        mPageName.put(PAGE_FIND_PASSWORDS_EMAIL_CONFIRM, "\u901a\u8fc7\u90ae\u7bb1-\u627e\u56de\u5bc6\u7801\uff08\u786e\u8ba4\uff09");
        mPageName.put(PAGE_VERIFICATION_TOTAL, "\u8eab\u4efd\u9a8c\u8bc1-\u5176\u4ed6\u65b9\u5f0f\u9a8c\u8bc1");
        mPageName.put(PAGE_VERIFICATION_PHONE, "\u8eab\u4efd\u9a8c\u8bc1-\u624b\u673a\u9a8c\u8bc1");
        mPageName.put(PAGE_VERIFICATION_ORDER, "\u8eab\u4efd\u9a8c\u8bc1-\u8ba2\u5355\u56fe\u7247\u9a8c\u8bc1");
        mPageName.put(PAGE_VERIFICATION_CONSIGNEE, "\u8eab\u4efd\u9a8c\u8bc1-\u6536\u8d27\u4eba\u59d3\u540d");

        // The label collection page and the newer password-recovery pages are registered here,
        // alongside PAGE_FINDPASS_SUC.
        mPageName.put(PAGE_LABEL_COLLECTION, "\u7528\u6237\u6807\u7b7e\u91c7\u96c6");
        mPageName.put(PAGE_FINDPASS, "\u65b0-\u627e\u56de\u5bc6\u7801");
        mPageName.put(PAGE_VERIFICATION_MESSAGE, "\u8eab\u4efd\u9a8c\u8bc1-\u77ed\u4fe1\u63a5\u6536\u8be2\u95ee\u9875");
        mPageName.put(PAGE_VERIFICATION_EMAIL, "\u8eab\u4efd\u9a8c\u8bc1-\u90ae\u7bb1\u63a5\u6536\u8be2\u95ee\u9875");
        mPageName.put(PAGE_VERIFICATION_SERVICE, "\u8eab\u4efd\u9a8c\u8bc1-\u5ba2\u670d\u9a8c\u8bc1\u9875");
        mPageName.put(PAGE_VERIFICATION_SENDEMAIL, "\u8eab\u4efd\u9a8c\u8bc1-\u90ae\u4ef6\u53d1\u9001");
        mPageName.put(PAGE_VERIFICATION_GOODSPIC, "\u8eab\u4efd\u9a8c\u8bc1-\u5546\u54c1\u56fe\u7247\u9a8c\u8bc1");
        mPageName.put(PAGE_VERFICATION_RECEIVER, "\u8eab\u4efd\u9a8c\u8bc1-\u6536\u8d27\u4eba\u59d3\u540d\u9a8c\u8bc1");
        mPageName.put(PAGE_UNLOCK_SUC, "\u89e3\u9501\u6210\u529f\u9875");
        mPageName.put(PAGE_FINDPASS_SUC, "\u65b0-\u627e\u56de\u5bc6\u7801-\u7ed3\u679c\u9875");
        // The mall, withdraw, balance and receivables pages follow. PAGE_BALANCE_DETAIL is added,
        // but PAGE_BALANCE is not.
        mPageName.put(PAGE_MALL_EXCHANGE, "\u79ef\u5206\u5546\u57ce-\u79ef\u5206\u5151\u6362(\u65b0)");
        mPageName.put(PAGE_MALL_LOTTERY, "\u79ef\u5206\u5546\u57ce-\u5e78\u8fd0\u62bd\u5956(\u65b0)");
        mPageName.put(PAGE_WALLET_WITHDRAW, "\u63d0\u73b0\u8be6\u60c5\u9875");
        mPageName.put(PAGE_BALANCE_DETAIL, "\u4f59\u989d\u660e\u7ec6");
        mPageName.put(PAGE_WALLET_RECEIVABLES, "\u8bbe\u7f6e\u6536\u6b3e\u4fe1\u606f\u9875");
        mPageName.put(PAGE_WITHDRAWWECHAT, "\u63d0\u73b0\u5230\u5fae\u4fe1");
        mPageName.put(PAGE_MESSAGE, "\u6d88\u606f\u4e2d\u5fc3");
        mPageName.put(PAGE_MESSAGE_CONTENT, "\u6d88\u606f\u4e2d\u5fc3\u76f8\u5173\u9875\u9762");
        // The category, identification, evaluation and exchange-SKU pages are registered here.
        // PAGE_IDENTIFICATION_SCAN is added separately at 676.
        mPageName.put(PAGE_CATEGORY, "\u7c7b\u76ee\u805a\u5408\u9875");
        mPageName.put(PAGE_IDENTIFICATION_ADD, "\u8bc1\u4ef6\u4fe1\u606f\u6dfb\u52a0");
        mPageName.put(PAGE_IDENTIFICATION_DETAIL, "\u8bc1\u4ef6\u4fe1\u606f\u8be6\u60c5\u9875");
        mPageName.put(PAGE_IDENTIFICATION, "\u8bc1\u4ef6\u4fe1\u606f\u9875");
        mPageName.put(PAGE_TEMAI_EVALUATE, "\u8d2d\u7269\u8bc4\u4ef7\u9875");
        mPageName.put(PAGE_TEMAI_EXCHANGE, "\u552e\u540e\u6362\u8d27-\u9009SKU\u9875\u9762");
        mPageName.put(PAGE_IDENTIFICATION_SCAN, "\u8bc1\u4ef6\u626b\u63cf\u9875");
        mPageName.put(PAGE_SETTLEMENT_GOODSLIST, "\u7ed3\u7b97-\u5546\u54c1\u6e05\u5355\u9875");
        mPageName.put(PAGE_GOODS_SIMILAR, "\u5546\u54c1\u6536\u85cf-\u76f8\u4f3c\u9875\u9762\u9875");
        // PAGE_PINTUAN_GOODS and PAGE_PINTUAN_ITEM are two distinct keys with their own entries.
        // PAGE_PINTUAN_SUCCESS is also added a few lines down.
        mPageName.put(PAGE_PINTUAN_GOODS, "\u62fc\u56e2\u5546\u7965\u9875");
        mPageName.put(PAGE_EVALUATE_ALL, "\u5168\u90e8\u8bc4\u4ef7\u9875");
        mPageName.put(PAGE_REALNAME_RECOGNITION, "\u5b9e\u540d\u8ba4\u8bc1\u9875");
        mPageName.put(PAGE_PINTUAN_SUCCESS, "\u62fc\u56e2\u6210\u529f\u9875");
        // The four integral-exchange result pages are each registered. Their keys share the
        // "page_exchange_" prefix with the exchange detail pages added earlier.
        mPageName.put(PAGE_EXCHANGE_PAY, "\u79ef\u5206\u5151\u6362\u7ed3\u7b97\u9875");
        mPageName.put(PAGE_EXCHANGE_PAYSUC, "\u79ef\u5206\u5151\u6362\u6210\u529f\u9875");
        mPageName.put(PAGE_EXCHANGE_PAYFAILED, "\u79ef\u5206\u5151\u6362\u5931\u8d25\u9875");
        mPageName.put(PAGE_EXCHANGE_ORDERFAILED, "\u79ef\u5206\u5151\u6362\u8ba2\u5355\u9519\u8bef\u9875");
        // The repayment and repayment-result pages are registered. So are the live and replay
        // video pages.
        mPageName.put(PAGE_TEMAI_REPAYMENT, "\u6781\u901f\u8fd8\u6b3e\u9875");
        mPageName.put(PAGE_TEMAI_REPAYMENT_RESULT, "\u8fd8\u6b3e\u7ed3\u679c\u9875");
        mPageName.put(PAGE_LIVE, "\u76f4\u64ad\u89c6\u9891\u9875\uff08\u76f4\u64ad\uff09");
        mPageName.put(PAGE_LIVE_REPLAY, "\u76f4\u64ad\u89c6\u9891\u9875\uff08\u56de\u653e\uff09");
        mPageName.put(PAGE_PINTUAN_ITEM, "\u62fc\u56e2\u62fc\u7965\u9875");
        // PAGE_TEMAI_FACTIVITY is added here, separately from PAGE_ACT_FACTIVITY, which is put
        // near the top of the block.
        mPageName.put(PAGE_TEMAI_FACTIVITY, "\u51d1\u5355\u9875");
        mPageName.put(PAGE_PRESNET, "\u8d60\u54c1\u9875");
        mPageName.put(PAGE_SCREEN, "\u7b5b\u9009\u9875\u9762");
        mPageName.put(PAGE_INCOME, "\u6211\u7684\u6536\u76ca");
        mPageName.put(PAGE_BILLING_DETAILS, "\u7ed3\u7b97\u660e\u7ec6");
        mPageName.put(PAGE_ORDER_DETAILS, "\u8ba2\u5355\u660e\u7ec6");

        // The withdrawal detail and particulars pages are distinct keys, and each gets its own
        // entry.
        mPageName.put(PAGE_WITHDRAWAL_DETAILS, "\u63d0\u73b0\u660e\u7ec6");
        mPageName.put(PAGE_WITHDRAWAL_PARTICULARS, "\u63d0\u73b0\u8be6\u60c5");
        mPageName.put(PAGE_FANS, "\u6211\u7684\u7c89\u4e1d");
        mPageName.put(PAGE_ACCOUNT_BALANCE, "\u8d26\u6237\u4f59\u989d");
        // The last registration in the block. After it, the map holds every page key put above and
        // none of the click_, exposure_ or collect_ keys.
        mPageName.put(PAGE_TAO_GOODS_SHARE, "\u5546\u54c1\u521b\u5efa\u5206\u4eab\u9875");
    }


    /**
     * 注册页面对应概述
     */
    public static void init() {
        // Calling this static method first makes the JVM finish class initialization, so the map
        // is fully populated when it reaches ZhugeManager.putPageNames. Reading the constants
        // alone would not do that, because they are compile-time constants. The method passes the
        // class's own private map object; it does not build a new map.
        ZhugeManager.putPageNames(mPageName);
    }

}
