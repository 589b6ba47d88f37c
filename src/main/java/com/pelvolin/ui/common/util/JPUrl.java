/*
 * Builds the app's lookup table of server endpoints and registers it with ApiUrls. Each path
 * constant is relative to one of several host prefixes, and the static block joins host and path
 * into a full address keyed by the path string itself. A second table comes from a JSON object of
 * path-to-address pairs. It can be saved in SharedPreferences and re-applied later, and it is also
 * passed to ApiUrls. The expected order is saveURLList with the newest JSON text, then
 * updateDynamicURL or init to apply it; saving alone changes nothing in either table. Tokens
 * written as ${name} stay verbatim both in the keys and in the joined addresses.
 */
package com.pelvolin.ui.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.utils.ApiUrls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * URL工具类
 */
public class JPUrl {
    /**
     * 请求服务器的API地址
     */
    public static final String URL_API_HEADER = "https://api.mall.example/";
    /**
     * Every host prefix ends with a slash and no path constant starts with one, so host + path
     * gives exactly one slash between them. Keep both rules when adding a host or a path, or the
     * joined address gets a doubled or missing slash.
     */
    public static final String URL_MAPI_HEADER = "https://mapi.mall.example/";
    /**
     * The static block joins most member, login, register, oauth, address, favorite, security and
     * message paths to this user host.
     */
    public static final String URL_MUSER_HEADER = "https://muser.mall.example/";
    /** Host of the message list requests (the user host, where "message/listdetails" is registered). */
    public static final String URL_HEADER_PAD = URL_MUSER_HEADER;
    /**
     * Trade host: cart, settle, order, mallorder, purse, payment, refund, presell and
     * Taokewithdrawcash paths are joined to it, with the few exceptions noted at their constants.
     */
    public static final String URL_MTRADE_HEADER = "https://mtrade.mall.example/";
    /**
     * Joined to six paths: ptgoods/guess_like, ptgoods/detail, ptgoods/sku, ptgoods/buybtn,
     * ptgoods/valuation and ptgoods/gettoken. ptgoods/getCouponList and ptgoods/receive go to the
     * tuan host instead, so a path's prefix does not decide its host; check the static block.
     */
    public static final String URL_DETAIL_API_HEADER = "https://detail-api.mall.example/";
    /**
     * Joined to ptitem/detail, ptitem/goods_list, ptitem/pt_list, ptgoods/getCouponList,
     * ptgoods/receive, order/result and order/master_orders. The two order/ paths are the only
     * order/ keys not sent to the trade host.
     */
    public static final String URL_TUAN_HEADER = "https://tuan.mall.example/";
    /**
     * Only MPP_Putusertime and MPP_Tlsign are joined to this host; the paths that begin with live/
     * are joined to the mapi host instead.
     */
    public static final String URL_LIVE_HEADER = "https://live.mall.example/";
    /**
     * Used unchanged as both the key and the path, so the joined address ends in the upper-case
     * segment DEMO on the API host.
     */
    public static final String DEMO = "DEMO";
    /**
     * The whole string, query part and ${...} tokens included, is the map key, so a lookup must
     * pass this exact constant. Editing any character of a template changes its key here and the
     * key a downloaded URL list must use to override it.
     */
    public static final String SETTING_SEED = "setting/seed?utm=${jpUtm}&app_version=${jpAppVersion}&platform=${jpPlatform}&to_switch=${jpToSwitch}&app_name=${jpAppName}&utype=${jpGoodsUtype}&ugroup=${jpUserGroup}&location=${jpLocation}&feature=${jpFeature}";
    /**
     * Identical to SETTING_SEED except for the path and the trailing zy_ids token, so the two are
     * separate keys; both are joined to the API host.
     */
    public static final String SETTING_LEAF = "setting/leaf?utm=${jpUtm}&app_version=${jpAppVersion}&platform=${jpPlatform}&to_switch=${jpToSwitch}&app_name=${jpAppName}&utype=${jpGoodsUtype}&ugroup=${jpUserGroup}&location=${jpLocation}&feature=${jpFeature}&zy_ids=${jpZYIDS}";
    /**
     * Joined to the API host, as are App_Ticks, both UCPAAS paths and REACTNATIVE_UPGRADE in the
     * first lines of the static block.
     */
    public static final String Setting_Version_Check = "setting/version/check";
    /**
     * Joined to the mapi host, not the API host used by the setting paths around it.
     */
    public static final String REQUESTREALPHOTOTOUSED_URL = "goodsimg/add/score";
    /**
     * Despite the SETTING prefix in its name, this key is joined to the user host.
     */
    public static final String SETTING_SIGN = "activity/index";
    /**
     * Joined to the user host.
     */
    public static final String GET_SETTING_CONFIG = "member/getSettingConfig";
    /**
     * Joined to the API host.
     */
    public static final String Setting_GetApprecList = "setting/getApprecList";
    public static final String App_Ticks = "mask/app/ticks";
    public static final String UCPAAS_CLIENT = "ucpaas/ucpaas_client";// 获取ucpass用户信息
    public static final String UCPAAS_RELEASE_CLIENT = "ucpaas/ucpaas_release_client";// 获取ucpass视频聊天的clinetNum和nickName
    public static final String REACTNATIVE_UPGRADE = "reactnative/upgrade";
    /**
     * Token names need not match query keys: here the query key pf carries ${jpPlatform}. The path
     * is joined to the mapi host.
     */
    public static final String CLASSIFY_URL = "category/main/list?app_name=${jpAppName}&app_version=${jpAppVersion}&pf=${jpPlatform}&item=${item}";
    /**
     * Joined to the mapi host; the query carries the goods, user-type, platform, version, page and
     * uid tokens in this order.
     */
    public static final String DISCOUNT_DETAIL_URL = "goods/discount/detail?goods_id=${goods_id}&goods_utype=${jpGoodsUtype}&platform=${jpPlatform}&app_version=${jpAppVersion}&pt_page=${pt_page}&uid=${jpUid}";
    public static final String MALL_EXCHANGE_PROMOTION = "mall/exchange/promotion";
    /**
     * Joined to the mapi host. QIMIDETAILIMG_ISUSED__URL below is a separate key even though both
     * paths serve goods images.
     */
    public static final String QIMIDETAILIMG_URL = "goods/detail/imgshow?goods_id=${goods_id}&app_version=${jpAppVersion}&ab_img=${jpABIMG}";
    /**
     * Joined to the mapi host. Use the name with its double underscore as it stands, because any
     * other spelling does not compile.
     */
    public static final String QIMIDETAILIMG_ISUSED__URL = "goodsimg/get/score?goods_id=${goods_id}&uid=${jpUid}&virtual_id=${virtual_id}";
    public static final String RECOMMEND_ORDER = "goodsintro/recommendations?type=${type}&app_version=${jpAppVersion}&platform=${jpPlatform}";// 推荐数据服务接口
    public static final String BOTTOM_RECOMMAND = "goodsintro/detail/goods?goods_id=${goods_id}&platform=${jpPlatform}&app_version=${jpAppVersion}";// 商品详情页为您推荐数据接口
    /**
     * app_name is fixed as a literal here rather than taken from ${jpAppName} as in SETTING_SEED.
     * Changing it means editing the constant, which also changes its map key. Joined to the mapi
     * host.
     */
    public static final String MAGAZINE_LISTS = "magazine/lists?platform=${jpPlatform}&zy_ids=${jpZYIDS}&app_version=${jpAppVersion}&utm=${jpUtm}&catname=${catname}&cid=${cid}&app_name=zhe";// 为您推荐数据接口
    public static final String PTGOODS_GUESS_LIKE = "ptgoods/guess_like";// 猜他喜欢数据接口
    public static final String SEARCH_SUGGEST_URL = "goods/search/suggest";
    /**
     * This order/ path is joined to the tuan host, unlike the order/ paths further down, which go
     * to the trade host.
     */
    public static final String PT_PAYMENT_SUCCESS_DETAILS = "order/result";// 支付完成后商品详情
    public static final String Noregorder_Check_Address = "noregorder/checkaddress";// 请求地址是否支持内部结算
    /**
     * Joined to the mapi host, with page, catname and cid tokens after the user and device tokens.
     */
    public static final String GOODS_RECOMMEND = "goodsintro/flow/block?uid=${jpUid}&did=${jpDid}&zy_ids=${jpZYIDS}&app_version=${jpAppVersion}&catname=${catname}&cid=${cid}&page=${page}";// 查看推荐
    public static final String PAY_SUCCESS_RECOMMEND = "goodsintro/pay/goods";// 支付成功订单为您推荐
    public static final String CART_RECOMMEND = "goodsintro/cart/goods";// 购物车为您推荐
    public static final String APPADS_MODULEADS = "appads/moduleads?platform=${jpPlatform}&cid=${cid}&catname=${catname}&app_version=${jpAppVersion}&zy_ids=${jpZYIDS}";// 馆会场列表数据接口
    public static final String APPADS_ADS = "appads/ads?platform=${jpPlatform}&catname=${catname}&cid=${cid}&app_version=${jpAppVersion}&zy_ids=${jpZYIDS}";// 馆会场列表数据接口
    /**
     * The path begins with ptgoods/ but the key is joined to the tuan host, not the detail host.
     */
    public static final String PT_COUNON_RECEIVE = "ptgoods/receive?coupon_id=${coupon_id}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&app_version=${jpAppVersion}&jpid=${jpId}&did=${jpDid}";// 获取优惠券
    public static final String PTITEM_DETAIL = "ptitem/detail?app_version=${jpAppVersion}&item_id=${item_id}&uid=${jpUid}&pt=${pt}&platform=${jpPlatform}&info=${info}";// 获取拼团团id
    /**
     * PTGOODS_DETAIL, PTGOODS_SKU, PTGOODS_BUYBTN and PT_GOODS_VALUATION are joined to the detail
     * host; PTITEM_DETAIL above goes to the tuan host.
     */
    public static final String PTGOODS_DETAIL = "ptgoods/detail?app_version=${jpAppVersion}&goods_id=${goods_id}&item_id=${item_id}&platform=${jpPlatform}&info=${info}&uid=${jpUid}";// 获取拼团商品详情
    public static final String PTGOODS_SKU = "ptgoods/sku?goods_id=${goods_id}&single_pop=${single_pop}&platform=${jpPlatform}&info=${info}&app_version=${jpAppVersion}&uid=${jpUid}";// 获取拼团商品规格
    public static final String PTGOODS_BUYBTN = "ptgoods/buybtn?goods_id=${goods_id}&item_id=${item_id}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&utm=${jpUtm}&uid=${jpUid}&app_version=${jpAppVersion}&info=${info}";// 获取拼团交易数据
    public static final String PT_GOODS_VALUATION = "ptgoods/valuation?goods_id=${goods_id}&app_version=${jpAppVersion}&ab_show=${jpABSHOW}&show_list=${show_list}&tag=${tag}&page=${page}&bubble_index=${bubble_index}";// 获取商品评价list
    /**
     * A plain path with no query, joined to the detail host.
     */
    public static final String WX_PT_TOKEN = "ptgoods/gettoken";
    public static final String COUPON_REGIST = "coupons/newlist";// 专属优惠券
    public static final String HOTTAG_URL = "goods/search/keywords?platform=${jpPlatform}&user_group=${jpUserGroup}&zy_ids=${jpZYIDS}&item=${item}";// 获取热搜接口
    /**
     * The four remind constants here (list, add, push data, hometimebuy) are all joined to the
     * mapi host.
     */
    public static final String REMIND_LIST = "remind/sku/list";//获取用户添加通知信息
    public static final String ADD_REMIND = "remind/add";
    public static final String REMIND_PUSH_DATA = "goods/remind/detail?goods_id=${goods_id}&sku_id=${sku_id}&app_version=${jpAppVersion}";//获取推送页面数据接口
    public static final String REMIND = "hometimebuy/remind";//获取添加商品到通知列表
    public static final String GOODSRECOMMEND = "guesslike/goodsrecommend"; // 获取猜你喜欢的商品数据
    /**
     * Joined to the trade host, while ACTIVITY_SKIPHOP_URL on the next line is joined to the mapi
     * host.
     */
    public static final String ACTIVITY_INFO_URL = "coupon/activityInfo"; // 获取活动基础信息数据
    /**
     * Carries the full set of filter tokens (filter, category, attribute, keyword, price range,
     * sort, page). The same token names recur in APP_SEARCH and APP_AGGS_DATA, but each template
     * is its own key.
     */
    public static final String ACTIVITY_SKIPHOP_URL = "addongoods/coudan/list?actid=${actid}&filter_id=${filter_id}&cat_threeid=${cat_threeid}&attr_id=${attr_id}&keyword=${keyword}&platform=${jpPlatform}&app_version=${jpAppVersion}&page=${page}&price_range=${price_range}&msort=${msort}";// 大促页面


    /**
     * Joined to the mapi host; show_index and key are tokens of this template only.
     */
    public static final String BLOCK_ADS = "appads/banner?platform=${jpPlatform}&zy_ids=${jpZYIDS}&app_version=${jpAppVersion}&utm=${jpUtm}&catname=${catname}&cid=${cid}&app_name=${jpAppName}&show_index=${show_index}&key=${key}";// 轮播

    public static final String CART_REPLACESKU = "cart/replacesku"; // 替换购物车商品sku

    /**
     * Joined to the user host; the static block puts this key more than once with the same
     * address.
     */
    public static final String MESSAGE_DELETE = "message/delete";   //删除我的通知

    public static final String CART_COUDANLEAD = "cart/coudanlead"; // 大促数据列表页

    public static final String ORDER_SALES_BACK_URL = "order/salesback"; // 提交售后申请


    public static final String MATERIAL_GOODS = "taokematerial/goods";//获取编辑素材商品接口
    public static final String CART_ADDBATCH = "cart/addbatch";  // 详情页购买按钮加入购物车
    /**
     * Joined to the mapi host; app_name is the literal zhe rather than a token.
     */
    public static final String APPADS_POPUP = "appads/popup?app_name=zhe&goods_utype=${jpGoodsUtype}&platform=${jpPlatform}&utm=${jpUtm}&user_group=${jpUserGroup}&location=${jpLocation}&app_version=${jpAppVersion}&zy_ids=${jpZYIDS}";  // 弹窗
    public static final String PRESELL_CONFIRM = "presell/confirm";//预售支付确认页
    /**
     * MCart_Order_Preview and Order_Create use settle/ paths and are joined to the trade host.
     */
    public static final String MCart_Order_Preview = "settle/info";//购物车预览单
    public static final String Order_Create = "settle/create";
    /**
     * Has the same text as ORDER_PAY, so both names share one map entry. Both puts use the trade
     * host and agree. If either moved to another host, the put that runs later in the static block
     * (ORDER_PAY's) would decide the address for both.
     */
    public static final String Temai_immediate_Pay = "order/pay"; // 立即支付

    /**
     * Map keys are case-sensitive strings, so the capital M must match exactly at lookup. Joined
     * to the user host.
     */
    public static final String Get_NoReadCount = "Message/getNoReadCount";  //未读信息数量
    /**
     * Sign and MEMBER_SIGNRECORD_URL are joined to the user host; the two wall paths between them
     * go to the API host.
     */
    public static final String Sign = "member/sign";
    public static final String Wall_App_Score = "wall/app/score";
    public static final String Wall_App_Download = "wall/app/download";
    public static final String MEMBER_SIGNRECORD_URL = "member/signrecord";

    /**
     * Register paths are joined to the user host, except the two email-binding paths and
     * Register_Logot, which go to the API host.
     */
    public static final String Register_Bind_Code = "register/mobilebindcode"; // 手机号_绑定手机号_发送验证码
    public static final String Register_Mobile_Bind = "register/mobilebind"; // 手机号_注册_绑定手机号
    public static final String Register_Email_Bind = "register/email/bind"; // 邮箱_注册_绑定邮箱
    public static final String Register_Mobile_Code = "register/mobilecode"; // 手机号_注册_发送验证码
    public static final String Register_Code_Check = "register/mobilecodecheck"; // 手机号_注册_验证码验证
    public static final String Register_Email_Bind_Code = "register/email/bind/code"; // 邮箱_注册_绑定邮箱_发送绑定邮箱邮件
    public static final String Register_Mobile_Save = "register/mobilesave"; // 手机号_注册_登录态保存
    public static final String Register_Avatar_Update = "register/avatarupdate"; // 头像
    public static final String Register_Reg_Info = "register/reginfo"; // 手机号_注册_完善个人信息
    public static final String Register_Invite_Code_Check = "register/inviteCodeCheck"; // 检测邀请码
    public static final String Register_Quick_Set = "register/quickset"; // 手机号_注册_快速设置
    /**
     * Joined to the API host, unlike the mobile register paths above it.
     */
    public static final String Register_Logot = "register/logout"; // 手机号_注册_登出

    /**
     * Both msgcode paths are joined to the user host.
     */
    public static final String Message_Code_Send =  "msgcode/send";  // 发送短信验证码
    public static final String Message_Code_Check =  "msgcode/check";  // 验证短信验证码

    /**
     * Joined to the user host, as is Noregorder_Check_Address, the other noregorder path.
     */
    public static final String Code_check_Login = "noregorder/mobilecodecheck"; // 手机n验证

    /**
     * All four forget-password paths are joined to the user host.
     */
    public static final String Forget_PassWord_Mobile_Code = "forget/passwordmobilecode";// 找回用户_忘记密码_手机号_发送验证码
    public static final String Forget_PassWord_Code_Check = "forget/passwordmobilecodecheck"; // 找回用户_忘记密码_校验验证码
    public static final String Forget_PassWord_Mobile_Update = "forget/passwordmobileupdate"; // 找回用户_忘记密码_重置密码
    public static final String Forget_PassWord_Email_Send = "forget/passwordsendemail"; // 找回用户_忘记密码_邮箱_发送邮件


    /**
     * The name says CART, but the path is settle/check; it is joined to the trade host with the
     * other cart paths below.
     */
    public static final String CART_CHECK = "settle/check";//结算页检查
    public static final String CART_LISTS = "cart/lists";//购物车
    public static final String CART_ADD = "cart/add";//添加&删除，加入收藏
    public static final String CART_DEL = "cart/del";//批量删除购物车
    public static final String CART_INCR = "cart/incr";//修改购物车数量
    public static final String CART_FAVORITE = "cart/addfavorite";//收藏购物车
    public static final String CART_FREEBUY = "cart/freebuy";//0元购
    public static final String CART_DELETEFREEGOODS = "cart/deletefreegoods";//批量删除0元购
    public static final String CART_QUICKSETTLEMENT = "cart/quicksettlement";//购物车快速结算
    public static final String ADDTOSHOPPINGCART_GROUP_URL = "cart/addbundle";//凑单添加单品到购物车

    /**
     * Joined to the user host, like the other oauth and login paths in the next block.
     */
    public static final String BCauth_Access = "oauth/baichuanaccess";// 百川_ua获取

    public static final String Login_Identity = "login/opencallback";  // 第三方登录_identity校验
    public static final String Login_Check = "login/check";  // 身份认证
    public static final String Oauth_Web = "oauth/webconnect";  // 获取第三方登录
    public static final String OCauth_Third_Bind = "oauth/thirdbind"; // 第三方_绑定网页版帐号
    public static final String Oauth_Access = "oauth/clientaccess";  // 服务端SSO认证获取jpid
    public static final String Oauth_Bind_Access = "oauth/bindaccess"; // 第三方_绑定成功获取jpid
    public static final String Login_Conf = "oauth/loginconf";  // 登录参数配置接口
    public static final String WX_BIND = "oauth/bindwechat"; // 微信绑定
    public static final String Login_GetAuth_Images = "login/getauthimages";  // 获取认证图片信息
    public static final String Login_GetDev_Mode = "login/getdevmode";  // 获取测试模式经纬度
    public static final String Login_Out = "login/logout"; // 登出参数配置接口

    /**
     * Joined to the mapi host with only the uid and did tokens.
     */
    public static final String AB_INFO_URL = "usertype/get/abinfo?uid=${jpUid}&did=${jpDid}"; // AB实验接口

    public static final String Member_Personal = "member/personalcenter";  // 个人中心个人配置
    /**
     * Joined to the API host, while Member_Personal and Member_Commonconfig are joined to the user
     * host.
     */
    public static final String Member_personal_config = "member/personal/config"; // 个人中心通用配置
    public static final String Member_Commonconfig = "member/commonconfig";  // 个人中心通用配置
    public static final String Member_Notice = "member/noticelist";  // 获取口令红包&公告数据
    public static final String Member_Open_Login_Check = "member/openlogincheck"; // 第三方登录选择界面
    public static final String Member_User_Connect = "member/userconnet";// 绑定登录第三方帐号
    public static final String Member_User_Remobile = "member/userremobile";// 修改绑定手机号
    public static final String Member_SexOrBirth_Update = "member/sexbirthupdate";// 设置个人信息-设置生日参数接口
    public static final String Member_Mobile_Check = "member/mobilecheck";// 获取验证码
    public static final String Member_User_Nameset = "member/usernameset";// 用户名
    public static final String Member_User_Passset = "member/userpassset";// 用户密码
    public static final String Member_Score_List = "member/scorelist";
    public static final String Member_Point = "member/point";
    public static final String Member_Task_List = "member/tasklist";

    /**
     * The free-pay sign and unsign paths, together with the member and task paths down to
     * MEMBER_PERSONAL_DATA, are joined to the user host.
     */
    public static final String MEMBER_FREEPAYSELECT = "member/freepayselect";// 免密设置小额签约
    public static final String MEMBER_FREEPAYSIGN = "member/freepaysign";// 设置页面免密签约
    public static final String UNFREEPAYSIGN = "member/unfreepaysign"; // 设置页面免密解约
    public static final String WHITE_VEST = "member/whitevest";// 获取mq信息
    public static final String IS_CHECK_REGISTER = "member/ischeckregister";// 判断是否为注册会员接口
    public static final String CHECK_VERIFICATION = "member/checkverification";// 发送验证码
    public static final String GET_CUSTOMER_SERVICE = "member/getcustomerservice";// 客服接口
    public static final String FOLLOW_CODE_WEIXIN = "task/weixin"; // 关注微信权益
    public static final String FOLLOW_CODE_QZONE = "task/qqzone"; // 关注QQ空间权益
    public static final String MEMBER_PERSONAL_DATA = "member/personaldata";// 个人信息数据接口


    /**
     * 地址相关
     */
    public static final String Address_List = "address/lists"; // 收货地址_获取收货地址列表
    /**
     * All address paths are joined to the user host.
     */
    public static final String Address_Update = "address/update"; // 收货地址_修改收货地址信息
    public static final String Address_Delete = "address/delete"; // 收货地址_删除收货地址
    public static final String Address_Create = "address/create"; // 收货地址_创建收货地址信息
    public static final String Address_Default = "address/selectdefault"; // 收货地址_设置默认收货地址
    public static final String ADDRESS_GETBYKEYWORD_URL = "address/getbykeyword"; // 通过关键字获取5个筛选地址
    public static final String Address_Check = "address/codeaddress"; // 地址_检索


    /**
     * Joined to the trade host.
     */
    public static final String PAY_CALL ="pay/call";

    /**
     * Joined to the user host, as is COUPON_ACTIVE; COUPONS_ADD and COUPONS_GET_LIST go to the
     * mapi host.
     */
    public static final String COUPON_MYLIST = "coupon/mylist";

    /**
     * The security certification and card paths are joined to the user host.
     */
    public static final String SECURITY_ADDCERTIFICATION = "security/addcertification";
    public static final String SECURIRT_CARDINFO = "security/cardinfo";
    public static final String SECURITY_CERTIFICATIONLIST = "security/certificationlist";
    /**
     * The mallorder, presell, ptorder, payment and purse paths in this group are joined to the
     * trade host.
     */
    public static final String MALLORDER_PAY = "mallorder/pay";
    public static final String MALLORDER_CREATE = "mallorder/create";
    public static final String MALLORDER_CHECK = "mallorder/check";
    public static final String MALLORDER_CONFIRM = "mallorder/confirm";
    public static final String MALLORDER_RESULT = "mallorder/result";
    public static final String PRESELL_CREATE = "presell/create";//创建预售单
    public static final String PRESELL_CHECK = "presell/check";
    public static final String PTORDER_CONFIRM = "ptorder/confirm";//拼团订单创建提交确认页接口
    public static final String PAYMENT_CHECKINFO = "payment/checkinfo";//支付宝订单信息校验接口
    public static final String PURSE_WALLET = "purse/wallet";//钱包
    public static final String PURSE_REFUNDDETAIL = "purse/refunddetail";//退款明细
    public static final String PURSE_WITHDRAWALS = "purse/withdrawals";//提现接口
    public static final String PURSE_BALANCEDETAIL = "purse/balancedetail";
    public static final String PURSE_BANKLIST = "purse/banklist";
    public static final String payment_backpayment = "payment/backpayment";
    public static final String payment_paysendpassword = "payment/paysendpassword";//发送验证码
    public static final String payment_paypassword = "payment/paypassword";//用户支付密码信息获取
    public static final String pay_purse_lists = "purse/lists";
    public static final String pay_purse_unbindCard = "purse/unbindCard";

    /**
     * A different key from MONEYTRACE_URL (refund/moneytrace), although both end in moneytrace;
     * both are joined to the trade host.
     */
    public static final String MALLORDER_MONEYTRACE = "mallorder/moneytrace";

    public static final String MONEYTRACE_URL = "refund/moneytrace";
    /**
     * Joined to the trade host along with the refund, refundapply and refundpay paths that follow.
     */
    public static final String UPLOAD_IMAGE = "refund/upimg";
    public static final String REFUND_APPLY_LISTS = "refundapply/lists";
    public static final String REFUNDPAY_DETAIL = "refundpay/detail";
    public static final String REFUNDPAY_PAY = "refundpay/pay";
    public static final String REFUNDPAY_PAY_RESULT = "refundpay/result";
    /**
     * The message/lists and message/listdetails paths are joined to the user host, while
     * PRESENT_PARTICULARS (purse/presentparticulars) goes to the trade host.
     */
    public static final String PRESENT_PARTICULARS_URL = "message/lists";
    public static final String PTORDER_COUPON = "ptorder/coupon";
    /**
     * The mall/ paths are joined to the API host; Mall_Order_Expressdetail uses a mallorder/ path
     * and goes to the trade host.
     */
    public static final String Mall_Scorelist = "mall/scorelist";
    public static final String Mall_Goods_Lottery = "mall/goods/lottery";
    public static final String Mall_Goods_Exchange = "mall/goods/exchange";
    public static final String Mall_DoexChange = "mall/doexchange";
    public static final String Mall_Dolottery = "mall/dolottery";
    public static final String Mall_Claimlottery = "mall/claimlottery";
    public static final String Mall_Detail = "mall/lottery/detail";
    public static final String Mall_DoexChange_Detail = "mall/exchange/detail";
    public static final String Mall_ExchangeCoupon = "mall/doexchangecoupon";
    public static final String Mall_ExchangeCoupon_Detail = "mall/exchangecoupon/detail";
    public static final String Mall_Morderdetail = "mall/morderdetail";
    public static final String Mall_Order_Expressdetail = "mallorder/expressdetail";
    public static final String PTOrder_Create = "ptorder/create";
    public static final String CART_COUPON = "settle/coupon";

    public static final String PRESENT_PARTICULARS = "purse/presentparticulars";
    public static final String PRESENT_PARTICULARS_DETAILS = "message/listdetails";
    public static final String PTORDER_RESULT = "ptorder/result";
    /**
     * Joined to the user host, like every favorite/ path.
     */
    public static final String Favorite_List="favorite/fav_list";

    /**
     * Both addon paths are joined to the trade host.
     */
    public static final String POSTFREE_MENU = "addon/postinfo";
    public static final String ADDON_POSTSELLERINFO = "addon/postsellerinfo";

    /**
     * Joined to the tuan host, though its path starts with ptgoods/.
     */
    public static final String PT_COUPON_LIST = "ptgoods/getCouponList?goods_id=${goods_id}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&app_version=${jpAppVersion}";//获取优惠券列表
    /**
     * Joined to the tuan host.
     */
    public static final String PITEMGOOD_LIST = "ptitem/goods_list?app_version=${jpAppVersion}&page=${page}&platform=${jpPlatform}&cid=${cid}";
    public static final String Favorite_Recommend = "favorite/recommend";//收藏为您推荐数据接口

    /**
     * Joined to the user host with the other security card paths.
     */
    public static final String ADD_CREDENTIAL_INFO = "security/cardadd";   // 增加证件接口

    /**
     * 云掌柜（TaoKe）
     */
    public static final String TAOKE_BALANCEDETAIL = "taoke/balancedetail";//收的佣金明细
    /**
     * TAOKE_GETBIND and the two my_favorite paths are joined to the mapi host, while the balance
     * detail, settinfo, myincome and orderinfo paths go to the user host.
     */
    public static final String TAOKE_GETBIND = "taoke/getbind";   // 绑定注册
    public static final String TAOKE_MY_FAVORITE_LIST = "taoke/my_favorite_list";	// 特卖商品收藏列表
    public static final String TAOKE_SETTINFO = "taoke/settinfo";	//普通方式设置淘宝掌柜佣金级别
    /**
     * Joined to the mapi host.
     */
    public static final String EVALUATE_LIST_URL = "remind/add/userful";  //获取评论和有用数量数量接口
    public static final String TAOKE_MY_FAVORITE_SAVE = "taoke/my_favorite_save";
    /**
     * The path starts with a capital letter and must be matched as is. It is joined to the mapi
     * host, unlike the TaokeGoldcoinGoods paths, which go to the trade host.
     */
    public static final String GOLD_LIST = "TaokeGoldcoin/getGoldDetails";
    public static final String DISTRIBUTION_SHARE = "taoke/appShareDetail";//获取分享详情接口
    /**
     * Joined to the user host, as is USERCOIN_SHAREPRESENT.
     */
    public static final String GET_MYFANS = "UserFans/getMyFans"; //获取粉丝的接口
    public static final String USERCOIN_SHAREPRESENT = "usercoin/sharePresent"; //邀请好友分享接口

    public static final String TAOKE_MYINCOME = "taoke/myincome";//淘宝掌柜佣金收益接口
    /**
     * Every timebuy path is joined to the mapi host. TIMEBUY_TAOKE_XRLIST and LIMIT_BUY_URL carry
     * the same tokens and differ only in their path.
     */
    public static final String TIMEBUY_GETTABLE=	"timebuy/taoke_getTable";                   //云掌柜限时抢页tab
    public static final String TIMEBUY_TAOKE_XRLIST=	"timebuy/taoke_xrlist?app_version=${jpAppVersion}&utm=${jpUtm}&page=${page}&platform=${jpPlatform}&tab_id=${tab_id}";                   //云掌柜限时抢页详情
    public static final String LIMIT_BUY_URL=	"timebuy/xrlist?app_version=${jpAppVersion}&utm=${jpUtm}&page=${page}&platform=${jpPlatform}&tab_id=${tab_id}";                   //限时抢页详情
    public static final String LIMIT_CRAZY_BUY_TAB = "timebuy/crazytab";
    public static final String LIMIT_BUY_MENU_URL=	"timebuy/getTable";                   //限时抢页tab
    public static final String LIMIT_BUY_RECOMMEND = "timebuy/getRecomdGoodList";
    public static final String TAOKE_ORDERINFO = "taoke/orderinfo";

    // 浏览足迹
    public static final String FAVOR_FOOT_PRINT = "favorite/footprint";
    /**
     * Every Taokewithdrawcash path is joined to the trade host.
     */
    public static final String DISTRIBUTION_WITHDRAW = "Taokewithdrawcash/apply";//分销提现

    /**
     * 分销提现
     */
    public static final String GET_CAPTCHA = "Taokewithdrawcash/getCaptcha";//获取验证码
    public static final String WITHDRAW_DETAIL = "Taokewithdrawcash/detail";//提现详情
    public static final String WITHDRAW_GET_PRE_APPLY = "Taokewithdrawcash/getPreApply";//验证业务的是否可以提现；验证钱是否可以提现；验证验证码是否正确
    public static final String WITHDRAW_LISTS = "Taokewithdrawcash/lists";//获取提现列表数据
    public static final String WITHDRAW_GET_APPLY = "Taokewithdrawcash/getApply"; //获取申请数据
    public static final String WITHDRAW_MYCARD= "Taokewithdrawcash/myCard";                   //【分销提现绑定】绑定银行卡数据
    public static final String WITHDRAW_PRE_APPLY = "Taokewithdrawcash/preApply";
    public static final String WITHDRAW_BANDLISTDATA = "Taokewithdrawcash/bandListData";
    public static final String WITHDRAW_MYBANDLISTDATA = "Taokewithdrawcash/myBandListData";
    public static final String WITHDRAW_GETMOBILE = "Taokewithdrawcash/getMobile";//获取电话号码
    public static final String WITHDRAW_BINDCARD ="Taokewithdrawcash/bindCard";  //分销提现绑定银行卡接口

    /**
     * 素材中心
     */
    public static final String MATERIAL_PICS = "taokematerial/pics";
    public static final String MATERIAL_DETAIL = "taokematerial/detail";
    public static final String MATERIAL_BIG_IMAGES = "taokematerial/share";

    /**
     * CREDENTIAL_LIST, DEL_CREDENTIAL_INFO and CARDCHECK are joined to the user host.
     */
    public static final String CREDENTIAL_LIST = "security/cardlist";
    public static final String DEL_CREDENTIAL_INFO = "security/carddel";
    public static final String CARDCHECK = "security/cardcheck";

    public static final String COUPON_ACTIVE = "coupon/activate";
    /**
     * Joined to the mapi host; by_share and idList are tokens of this template only.
     */
    public static final String COUPONS_ADD = "coupons/add?idList=${idList}&by_share=${by_share}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&platform=${jpPlatform}&sign=${jpSign}";
    public static final String COUPONS_GET_LIST = "coupons/get/list?req_coupons_id=${req_coupons_id}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&platform=${jpPlatform}&user_label=${jpUSERLABEL}&app_version=${jpAppVersion}";

    /**
     * The order, orderbuy and orderevaluate paths in this group are joined to the trade host,
     * except ORDER_MASTERORDER, which goes to the tuan host.
     */
    public static final String PTORDER_CHECK = "ptorder/check"; //拼团支付检查
    public static final String ORDER_LISTS2 = "order/lists2"; // 订单列表
    public static final String ORDER_TABMENU = "order/tabmenu"; //订单交易菜单
    public static final String ORDER_MASTERORDER = "order/master_orders"; // 获取拼团开团订单信息
    public static final String ORDER_REMINDDELIVERY = "order/reminddelivery"; // 催发货
    public static final String ORDER_CANCEL = "order/cancel"; // 取消订单
    public static final String ORDER_CONFIRM = "order/confirm";  // 确认收货
    public static final String ORDER_EDITADDR = "order/editaddr";  // 修改订单地址接口
    public static final String ORDER_DETAIL = "order/detail";//订单详情接口
    public static final String ORDER_RELATION = "order/relation"; //订单关联信息
    public static final String ORDER_PAY = "order/pay";  //立即支付接口
    public static final String ORDER_REBUY = "orderbuy/info";//再次购买
    public static final String ORDER_DELETE = "order/delete";//删除订单
    public static final String ORDER_EVALUATE_APPLYINFO = "orderevaluate/applyinfo";  // 获取评论信息
    public static final String ORDER_EVALUATE_APPLY = "orderevaluate/apply";  // 提交评论
    public static final String ORDER_EVALUATE_DETAIL = "orderevaluate/detail"; // 获取评论详情列表
    public static final String ORDER_MULTEXPRESS = "order/multexpress";  //多商品物流接口
    public static final String ORDER_URGEDELIVER = "order/urgedeliver";//立即代发主订单
    public static final String ORDER_UNPAIDORDERS = "order/unpaidOrders";//未支付订单

    /**
     * Joined to the user host.
     */
    public static final String WX_SUBSCRIBE_MESSAGE = "message/subscribe";
    /**
     * Joined to the mapi host. app_name is the literal zhe while the other query values are
     * tokens.
     */
    public static final String APP_SEARCH = "goods/search?app_name=zhe&keyword=${keyword}&page=${page}&platform=${jpPlatform}&utm=${jpUtm}&msort=${msort}&item=${item}&price_range=${price_range}&cat_threeids=${cat_threeids}&filter_id=${filter_id}&attr_id=${attr_id}";// 搜索结果页商品
    /**
     * Contains the literal value xunsou=50 and an ${app_name} token distinct from ${jpAppName}.
     * Joined to the mapi host.
     */
    public static final String APP_STORE_GOODS = "goods/store/goods?seller_uid=${seller_uid}&source_type=${source_type}&business_type=${business_type}&circulate=${circulate}&app_name=${app_name}&platform=${jpPlatform}&page=${page}&app_version=${jpAppVersion}&xunsou=50&msort=${msort}&price_range=${price_range}&cat_threeids=${cat_threeids}&filter_id=${filter_id}&attr_id=${attr_id}";// 异构店铺商品搜索结果页商品
    public static final String APP_STORE_SEARCH = "goods/store/search?app_name=zhe&keyword=${keyword}&page=${page}&platform=${jpPlatform}&utm=${jpUtm}&msort=${msort}&item=${item}&seller_uid=${seller_uid}&price_range=${price_range}&cat_threeids=${cat_threeids}&filter_id=${filter_id}&attr_id=${attr_id}";// 异构店铺搜索结果页商品
    /**
     * The CPS detail, brand-list, filter, brand-goods, sale and new_ads templates are all joined
     * to the mapi host.
     */
    public static final String APP_CPS_DETAIL = "goods/cps/detail?goods_id=${goods_id}";//CPS商品
    public static final String CATEGORYLIST = "goods/pinpai/list?catname=${catname}&page=${page}&location=${jpLocation}";//获取品牌分类详情
    public static final String APP_AGGS_DATA = "filter/aggs?cid=${cid}&app_version=${jpAppVersion}&platform=${jpPlatform}&attr_id=${attr_id}&brand_id=${brand_id}&filter_id=${filter_id}&cat_threeid=${cat_threeid}&price_range=${price_range}&seller_uid=${seller_uid}&keyword=${keyword}&item=${item}&actid=${actid}";//筛选
    public static final String APP_PINPAI_GOODS = "goods/pinpai/goods?brand_id=${brand_id}&goods_utype=${jpGoodsUtype}&platform=${jpPlatform}&app_version=${jpAppVersion}&app_name=zhe&msort=${msort}&page=${page}&price_range=${price_range}&cat_threeids=${cat_threeids}&filter_id=${filter_id}&attr_id=${attr_id}";//获取品牌商品
    public static final String APP_SALE = "goods/getSaleActivityInfo?goods_id=${goods_id}&utm=${jpUtm}&goods_utype=${jpGoodsUtype}&loginsource=${jpLoginSource}&min_price=${min_price}";//获取商品活动信息
    public static final String APPADS_NEW_ADS = "appads/new_ads?identify=${identify}";//跳转页


    /**
     * The brand, goods and store favorite paths are joined to the user host.
     */
    public static final String Favorite_Brand_Add = "favorite/addBrands";
    public static final String Favorite_Brand_Cancel = "favorite/cancleBrands";
    public static final String Favorite_Brand_List = "favorite/getBrandsList";
    public static final String Favorite_Add = "favorite/add";

    public static final String Favorite_Cancel = "favorite/cancel";
    public static final String Favorite_Id = "favorite/goods_list_id";

    public static final String FAVORITE_STORE_ADD = "favorite/storeadd";
    public static final String FAVORITE_STORE_CANCEL = "favorite/storecancel";
    public static final String FAVORITE_STORE_LIST = "favorite/storelist";

    /**
     * Joined to the trade host.
     */
    public static final String PAYWAY_LISTS = "payway/lists";

    /**
     * Joined to the trade host.
     */
    public static final String Temai_pay_result_new = "settle/result";
    /**
     * Both mpp paths are joined to the live host, the only keys the static block places there.
     */
    public static final String MPP_Putusertime = "mpp/putusertime";
    public static final String MPP_Tlsign = "mpp/tlsign";

    /**
     * The three TaokeGoldcoinGoods paths are joined to the trade host.
     */
    public static final String GOLDCOIN_GOODS_CONFIRM = "TaokeGoldcoinGoods/confirm";//金币兑换支付提交确认页接口
    public static final String GOLDCOIN_GOODS_CONFIRM_CREAT = "TaokeGoldcoinGoods/create";//【金币兑换商品】提交支付接口
    public static final String GOLDCOIN_GOODS = "TaokeGoldcoinGoods/detail";//兑换详情

    /**
     * Joined to the mapi host, as are the question, similargoods and usertype paths below.
     */
    public static final String GOODSIMG_GET_LIST = "goodsimg/get/list?goods_id=${goods_id}&page=${page}";// 商品详情页真实图片
    public static final String QIMI_DETAIL_QUESTION= "goods/detail/question?goods_id=${goods_id}&app_version=${jpAppVersion}&ab_show=${jpABSHOW}";// 商品详情--期米问答
    public static final String   GOODSINTRO_SIMILARGOODS_ITEM = "Goodsintro/similargoods/item";
    public static final String UserType_Get_getUserType = "usertype/get/usertype";//获取用户分组

    /**
     * Joined to the trade host.
     */
    public static final String ORDER3_DELIVERY_URL = "order/express";// 物流查看




    /**
     * 云掌柜版的URl
     */
    public static final String PT_LIST = "ptitem/pt_list?item_id=${item_id}&goods_id=${goods_id}&app_version=${jpAppVersion}&platform=${jpPlatform}";//拼团列表

    /**
     * The live/ paths are joined to the mapi host, not the live host.
     */
    public static final String LIVE_DETAIL = "live/detail";
    public static final String LIVE_GOODS_DETAIL = "live/goods_detail";

    public static final String LIVE_ADDFOLLOW = "live/addfollow";//关注


    /**
     * Opened once, during class initialization. Reading one of the String constants from another
     * class is inlined by the compiler and does not initialize this class. The first method call,
     * such as init or saveURLList, runs this line and the static block.
     */
    private static final SharedPreferences URL_LIST_SP = AppEngine.getApplication().getSharedPreferences("url_list_preference", Context.MODE_PRIVATE);
    /**
     * Keys are the exact path or template strings above, and values are host + key. Its content is
     * fixed once the static block finishes, and it is passed to ApiUrls.setApiMap.
     */
    private static final Map<String, String> mApiMap = new HashMap<>(); // 请求接口API地址对应表
    /**
     * Grows through updateDynamicURL merges only; nothing here removes an entry. A key dropped
     * from a later URL list keeps the address it last received.
     */
    private static final Map<String, String> mDynamicURLMap = new HashMap<>(); // 请求接口API地址对应表

    /**
     * Stores the text unparsed, so malformed JSON is saved too and only rejected when it is
     * applied. apply() writes to disk asynchronously, but getURLList sees the new text at once.
     * Neither table changes until updateDynamicURL or init runs.
     */
    public static void saveURLList(String url_list) {
        URL_LIST_SP.edit().putString("setting_url_list", url_list).apply();
    }

    /**
     * Returns the empty JSON object when nothing has been saved, which parses without error and
     * adds no dynamic entries.
     */
    public static String getURLList() {
        return URL_LIST_SP.getString("setting_url_list", "{}");
    }

    static {
        // Runs after the three fields above in textual order, so both maps and the preferences
        // exist. Example: CART_ADD becomes key "cart/add" with value URL_MTRADE_HEADER +
        // "cart/add".
        mApiMap.put(DEMO, URL_API_HEADER + DEMO);
        mApiMap.put(Setting_Version_Check, URL_API_HEADER + Setting_Version_Check);
        mApiMap.put(SETTING_SEED, URL_API_HEADER + SETTING_SEED);
        mApiMap.put(SETTING_LEAF, URL_API_HEADER + SETTING_LEAF);
        mApiMap.put(App_Ticks, URL_API_HEADER + App_Ticks);
        mApiMap.put(UCPAAS_CLIENT, URL_API_HEADER + UCPAAS_CLIENT);
        mApiMap.put(UCPAAS_RELEASE_CLIENT, URL_API_HEADER + UCPAAS_RELEASE_CLIENT);
        mApiMap.put(REACTNATIVE_UPGRADE, URL_API_HEADER + REACTNATIVE_UPGRADE);

        // Hosts are mixed within groups here, so read the host constant on each line rather than
        // inferring it from the group.
        mApiMap.put(DEL_CREDENTIAL_INFO, URL_MUSER_HEADER + DEL_CREDENTIAL_INFO);
        mApiMap.put(CARDCHECK, URL_MUSER_HEADER + CARDCHECK);
        mApiMap.put(UPLOAD_IMAGE, URL_MTRADE_HEADER + UPLOAD_IMAGE);
        mApiMap.put(MONEYTRACE_URL, URL_MTRADE_HEADER + MONEYTRACE_URL);
        mApiMap.put(ORDER3_DELIVERY_URL, URL_MTRADE_HEADER + ORDER3_DELIVERY_URL);
        mApiMap.put(ORDER_SALES_BACK_URL, URL_MTRADE_HEADER + ORDER_SALES_BACK_URL);
        mApiMap.put(REFUND_APPLY_LISTS, URL_MTRADE_HEADER + REFUND_APPLY_LISTS);
        mApiMap.put(REFUNDPAY_DETAIL, URL_MTRADE_HEADER + REFUNDPAY_DETAIL);
        mApiMap.put(REFUNDPAY_PAY_RESULT, URL_MTRADE_HEADER + REFUNDPAY_PAY_RESULT);
        mApiMap.put(REFUNDPAY_PAY, URL_MTRADE_HEADER + REFUNDPAY_PAY);

        mApiMap.put(Mall_Dolottery, URL_API_HEADER + Mall_Dolottery);
        mApiMap.put(Mall_DoexChange, URL_API_HEADER + Mall_DoexChange);
        mApiMap.put(Mall_Detail, URL_API_HEADER + Mall_Detail);
        mApiMap.put(Mall_DoexChange_Detail, URL_API_HEADER + Mall_DoexChange_Detail);
        mApiMap.put(MALL_EXCHANGE_PROMOTION, URL_API_HEADER + MALL_EXCHANGE_PROMOTION);
        mApiMap.put(Mall_ExchangeCoupon, URL_API_HEADER + Mall_ExchangeCoupon);
        mApiMap.put(Mall_ExchangeCoupon_Detail, URL_API_HEADER + Mall_ExchangeCoupon_Detail);
        mApiMap.put(Mall_Goods_Exchange, URL_API_HEADER + Mall_Goods_Exchange);
        mApiMap.put(Mall_Goods_Lottery, URL_API_HEADER + Mall_Goods_Lottery);
        mApiMap.put(Mall_Scorelist, URL_API_HEADER + Mall_Scorelist);
        mApiMap.put(Mall_Morderdetail, URL_API_HEADER + Mall_Morderdetail);
        mApiMap.put(Mall_Claimlottery, URL_API_HEADER + Mall_Claimlottery);
        mApiMap.put(Wall_App_Score, URL_API_HEADER + Wall_App_Score);
        mApiMap.put(Wall_App_Download, URL_API_HEADER + Wall_App_Download);



        mApiMap.put(MEMBER_SIGNRECORD_URL, URL_MUSER_HEADER + MEMBER_SIGNRECORD_URL);
        mApiMap.put(Member_personal_config, URL_API_HEADER + Member_personal_config);

        mApiMap.put(Setting_GetApprecList, URL_API_HEADER + Setting_GetApprecList);
        mApiMap.put(Register_Logot, URL_API_HEADER + Register_Logot);
        mApiMap.put(ORDER_TABMENU, URL_MTRADE_HEADER + ORDER_TABMENU);
        mApiMap.put(PTORDER_CHECK, URL_MTRADE_HEADER + PTORDER_CHECK);
        mApiMap.put(ORDER_LISTS2, URL_MTRADE_HEADER + ORDER_LISTS2);
        mApiMap.put(UserType_Get_getUserType, URL_MAPI_HEADER + UserType_Get_getUserType);
        mApiMap.put(CATEGORYLIST, URL_MAPI_HEADER + CATEGORYLIST);
        mApiMap.put(APP_AGGS_DATA, URL_MAPI_HEADER + APP_AGGS_DATA);
        mApiMap.put(APP_STORE_GOODS, URL_MAPI_HEADER + APP_STORE_GOODS);
        mApiMap.put(APP_CPS_DETAIL, URL_MAPI_HEADER + APP_CPS_DETAIL);
        mApiMap.put(APP_SEARCH, URL_MAPI_HEADER + APP_SEARCH);
        mApiMap.put(APP_STORE_SEARCH, URL_MAPI_HEADER + APP_STORE_SEARCH);
        mApiMap.put(APP_PINPAI_GOODS, URL_MAPI_HEADER + APP_PINPAI_GOODS);
        mApiMap.put(APPADS_POPUP, URL_MAPI_HEADER + APPADS_POPUP);
        mApiMap.put(APP_SALE, URL_MAPI_HEADER + APP_SALE);
        mApiMap.put(COUPONS_GET_LIST, URL_MAPI_HEADER + COUPONS_GET_LIST);
        mApiMap.put(COUPONS_ADD, URL_MAPI_HEADER + COUPONS_ADD);
        mApiMap.put(REMIND_LIST, URL_MAPI_HEADER + REMIND_LIST);
        mApiMap.put(ADD_REMIND, URL_MAPI_HEADER + ADD_REMIND);
        mApiMap.put(REMIND_PUSH_DATA, URL_MAPI_HEADER + REMIND_PUSH_DATA);
        mApiMap.put(HOTTAG_URL, URL_MAPI_HEADER + HOTTAG_URL);
        mApiMap.put(SEARCH_SUGGEST_URL, URL_MAPI_HEADER + SEARCH_SUGGEST_URL);
        mApiMap.put(RECOMMEND_ORDER, URL_MAPI_HEADER + RECOMMEND_ORDER);
        mApiMap.put(BOTTOM_RECOMMAND, URL_MAPI_HEADER + BOTTOM_RECOMMAND);
        mApiMap.put(CLASSIFY_URL, URL_MAPI_HEADER + CLASSIFY_URL);
        mApiMap.put(DISCOUNT_DETAIL_URL, URL_MAPI_HEADER + DISCOUNT_DETAIL_URL);
        mApiMap.put(QIMIDETAILIMG_URL, URL_MAPI_HEADER + QIMIDETAILIMG_URL);
        mApiMap.put(QIMIDETAILIMG_ISUSED__URL, URL_MAPI_HEADER + QIMIDETAILIMG_ISUSED__URL);
        mApiMap.put(REQUESTREALPHOTOTOUSED_URL, URL_MAPI_HEADER + REQUESTREALPHOTOTOUSED_URL);
        mApiMap.put(GOODSIMG_GET_LIST, URL_MAPI_HEADER + GOODSIMG_GET_LIST);
        mApiMap.put(TIMEBUY_GETTABLE, URL_MAPI_HEADER + TIMEBUY_GETTABLE);
        mApiMap.put(LIMIT_BUY_MENU_URL, URL_MAPI_HEADER + LIMIT_BUY_MENU_URL);
        mApiMap.put(LIMIT_BUY_RECOMMEND, URL_MAPI_HEADER + LIMIT_BUY_RECOMMEND);
        mApiMap.put(TIMEBUY_TAOKE_XRLIST, URL_MAPI_HEADER + TIMEBUY_TAOKE_XRLIST);
        mApiMap.put(LIMIT_BUY_URL, URL_MAPI_HEADER + LIMIT_BUY_URL);
        mApiMap.put(AB_INFO_URL, URL_MAPI_HEADER + AB_INFO_URL);
        mApiMap.put(QIMI_DETAIL_QUESTION, URL_MAPI_HEADER + QIMI_DETAIL_QUESTION);
        mApiMap.put(EVALUATE_LIST_URL, URL_MAPI_HEADER + EVALUATE_LIST_URL);
        mApiMap.put(ACTIVITY_INFO_URL, URL_MTRADE_HEADER + ACTIVITY_INFO_URL);
        mApiMap.put(ACTIVITY_SKIPHOP_URL, URL_MAPI_HEADER + ACTIVITY_SKIPHOP_URL);
        mApiMap.put(BLOCK_ADS, URL_MAPI_HEADER + BLOCK_ADS);
        mApiMap.put(GOODS_RECOMMEND, URL_MAPI_HEADER + GOODS_RECOMMEND);
        mApiMap.put(APPADS_MODULEADS, URL_MAPI_HEADER + APPADS_MODULEADS);
        mApiMap.put(APPADS_ADS, URL_MAPI_HEADER + APPADS_ADS);
        mApiMap.put(PAY_SUCCESS_RECOMMEND, URL_MAPI_HEADER + PAY_SUCCESS_RECOMMEND);
        mApiMap.put(CART_RECOMMEND, URL_MAPI_HEADER + CART_RECOMMEND);
        mApiMap.put(LIVE_DETAIL, URL_MAPI_HEADER + LIVE_DETAIL);
        mApiMap.put(LIVE_GOODS_DETAIL, URL_MAPI_HEADER + LIVE_GOODS_DETAIL);
        mApiMap.put(MAGAZINE_LISTS, URL_MAPI_HEADER + MAGAZINE_LISTS);
        mApiMap.put(GOODSINTRO_SIMILARGOODS_ITEM, URL_MAPI_HEADER + GOODSINTRO_SIMILARGOODS_ITEM);
        mApiMap.put(LIVE_ADDFOLLOW, URL_MAPI_HEADER + LIVE_ADDFOLLOW);
        mApiMap.put(GOODSRECOMMEND, URL_MAPI_HEADER + GOODSRECOMMEND);
        mApiMap.put(COUPON_REGIST, URL_MAPI_HEADER + COUPON_REGIST);
        mApiMap.put(TAOKE_MY_FAVORITE_LIST, URL_MAPI_HEADER + TAOKE_MY_FAVORITE_LIST);
        mApiMap.put(TAOKE_MY_FAVORITE_SAVE, URL_MAPI_HEADER + TAOKE_MY_FAVORITE_SAVE);
        mApiMap.put(GOLD_LIST, URL_MAPI_HEADER + GOLD_LIST);
        mApiMap.put(DISTRIBUTION_SHARE, URL_MAPI_HEADER + DISTRIBUTION_SHARE);
        mApiMap.put(LIMIT_CRAZY_BUY_TAB, URL_MAPI_HEADER + LIMIT_CRAZY_BUY_TAB);
        mApiMap.put(MATERIAL_GOODS, URL_MAPI_HEADER + MATERIAL_GOODS);
        mApiMap.put(MATERIAL_DETAIL, URL_MAPI_HEADER + MATERIAL_DETAIL);
        mApiMap.put(MATERIAL_PICS, URL_MAPI_HEADER + MATERIAL_PICS);
        mApiMap.put(MATERIAL_BIG_IMAGES, URL_MAPI_HEADER + MATERIAL_BIG_IMAGES);
        mApiMap.put(REMIND, URL_MAPI_HEADER + REMIND);

        mApiMap.put(TAOKE_GETBIND, URL_MAPI_HEADER + TAOKE_GETBIND);

        mApiMap.put(Get_NoReadCount, URL_MUSER_HEADER + Get_NoReadCount);
        mApiMap.put(Member_Personal, URL_MUSER_HEADER + Member_Personal);
        mApiMap.put(Member_Notice, URL_MUSER_HEADER + Member_Notice);
        mApiMap.put(Member_User_Connect, URL_MUSER_HEADER + Member_User_Connect);
        mApiMap.put(MEMBER_PERSONAL_DATA, URL_MUSER_HEADER + MEMBER_PERSONAL_DATA);
        mApiMap.put(Member_User_Remobile, URL_MUSER_HEADER + Member_User_Remobile);
        mApiMap.put(Member_Score_List, URL_MUSER_HEADER + Member_Score_List);
        mApiMap.put(Member_Point, URL_MUSER_HEADER + Member_Point);
        mApiMap.put(Member_Commonconfig, URL_MUSER_HEADER + Member_Commonconfig);
        mApiMap.put(Member_SexOrBirth_Update, URL_MUSER_HEADER + Member_SexOrBirth_Update);
        mApiMap.put(Member_User_Nameset, URL_MUSER_HEADER + Member_User_Nameset);
        mApiMap.put(Member_User_Passset, URL_MUSER_HEADER + Member_User_Passset);

        mApiMap.put(Member_Open_Login_Check, URL_MUSER_HEADER + Member_Open_Login_Check);
        mApiMap.put(Login_GetDev_Mode, URL_MUSER_HEADER + Login_GetDev_Mode);
        mApiMap.put(Login_GetAuth_Images, URL_MUSER_HEADER + Login_GetAuth_Images);
        mApiMap.put(Register_Mobile_Bind, URL_MUSER_HEADER + Register_Mobile_Bind);
        mApiMap.put(Register_Mobile_Code, URL_MUSER_HEADER + Register_Mobile_Code);
        mApiMap.put(Register_Bind_Code, URL_MUSER_HEADER + Register_Bind_Code);
        mApiMap.put(Register_Mobile_Save, URL_MUSER_HEADER + Register_Mobile_Save);
        mApiMap.put(Register_Avatar_Update, URL_MUSER_HEADER + Register_Avatar_Update);
        mApiMap.put(Register_Reg_Info, URL_MUSER_HEADER + Register_Reg_Info);
        mApiMap.put(Register_Quick_Set, URL_MUSER_HEADER + Register_Quick_Set);
        mApiMap.put(Message_Code_Send, URL_MUSER_HEADER + Message_Code_Send);
        mApiMap.put(Message_Code_Check, URL_MUSER_HEADER + Message_Code_Check);
        mApiMap.put(Register_Code_Check, URL_MUSER_HEADER + Register_Code_Check);
        mApiMap.put(Forget_PassWord_Mobile_Code, URL_MUSER_HEADER + Forget_PassWord_Mobile_Code);
        mApiMap.put(Forget_PassWord_Code_Check, URL_MUSER_HEADER + Forget_PassWord_Code_Check);
        mApiMap.put(Forget_PassWord_Mobile_Update, URL_MUSER_HEADER + Forget_PassWord_Mobile_Update);
        mApiMap.put(Forget_PassWord_Email_Send, URL_MUSER_HEADER + Forget_PassWord_Email_Send);
        mApiMap.put(Oauth_Access, URL_MUSER_HEADER + Oauth_Access);
        mApiMap.put(Login_Conf, URL_MUSER_HEADER + Login_Conf);
        mApiMap.put(Oauth_Bind_Access, URL_MUSER_HEADER + Oauth_Bind_Access);
        mApiMap.put(BCauth_Access, URL_MUSER_HEADER + BCauth_Access);
        mApiMap.put(OCauth_Third_Bind, URL_MUSER_HEADER + OCauth_Third_Bind);
        mApiMap.put(Register_Email_Bind_Code, URL_API_HEADER + Register_Email_Bind_Code);
        mApiMap.put(Register_Email_Bind, URL_API_HEADER + Register_Email_Bind);
        mApiMap.put(Oauth_Web, URL_MUSER_HEADER + Oauth_Web);
        mApiMap.put(Login_Check, URL_MUSER_HEADER + Login_Check);
        mApiMap.put(Login_Out, URL_MUSER_HEADER + Login_Out);
        mApiMap.put(Login_Identity, URL_MUSER_HEADER + Login_Identity);

        mApiMap.put(Code_check_Login, URL_MUSER_HEADER + Code_check_Login);
        mApiMap.put(Member_Mobile_Check, URL_MUSER_HEADER + Member_Mobile_Check);

        //地址
        mApiMap.put(Address_Delete, URL_MUSER_HEADER + Address_Delete);
        mApiMap.put(Address_List, URL_MUSER_HEADER + Address_List);

        mApiMap.put(Address_Update, URL_MUSER_HEADER + Address_Update);
        mApiMap.put(Address_Check, URL_MUSER_HEADER + Address_Check);
        mApiMap.put(Address_Default, URL_MUSER_HEADER + Address_Default);
        mApiMap.put(MEMBER_FREEPAYSELECT, URL_MUSER_HEADER + MEMBER_FREEPAYSELECT);
        mApiMap.put(MEMBER_FREEPAYSIGN, URL_MUSER_HEADER + MEMBER_FREEPAYSIGN);
        mApiMap.put(UNFREEPAYSIGN, URL_MUSER_HEADER + UNFREEPAYSIGN);

        mApiMap.put(Address_Create, URL_MUSER_HEADER + Address_Create);
        mApiMap.put(Noregorder_Check_Address, URL_MUSER_HEADER + Noregorder_Check_Address);
        mApiMap.put(Sign, URL_MUSER_HEADER + Sign);

        //收藏
        mApiMap.put(Favorite_Id, URL_MUSER_HEADER + Favorite_Id);
        mApiMap.put(Favorite_Cancel, URL_MUSER_HEADER + Favorite_Cancel);
        mApiMap.put(Favorite_List, URL_MUSER_HEADER + Favorite_List);
        mApiMap.put(Favorite_Add, URL_MUSER_HEADER + Favorite_Add);

        mApiMap.put(Favorite_Brand_Add, URL_MUSER_HEADER + Favorite_Brand_Add);
        mApiMap.put(Favorite_Brand_Cancel, URL_MUSER_HEADER + Favorite_Brand_Cancel);
        mApiMap.put(Favorite_Brand_List, URL_MUSER_HEADER + Favorite_Brand_List);
        mApiMap.put(Favorite_Recommend, URL_MUSER_HEADER + Favorite_Recommend);
        mApiMap.put(MPP_Putusertime, URL_LIVE_HEADER + MPP_Putusertime);
        mApiMap.put(Member_Task_List, URL_MUSER_HEADER + Member_Task_List);

        mApiMap.put(ADDRESS_GETBYKEYWORD_URL, URL_MUSER_HEADER + ADDRESS_GETBYKEYWORD_URL);
        mApiMap.put(CREDENTIAL_LIST, URL_MUSER_HEADER + CREDENTIAL_LIST);

        mApiMap.put(ADD_CREDENTIAL_INFO, URL_MUSER_HEADER + ADD_CREDENTIAL_INFO);
        mApiMap.put(COUPON_MYLIST, URL_MUSER_HEADER + COUPON_MYLIST);
        mApiMap.put(COUPON_ACTIVE, URL_MUSER_HEADER + COUPON_ACTIVE);



        mApiMap.put(SECURITY_CERTIFICATIONLIST, URL_MUSER_HEADER + SECURITY_CERTIFICATIONLIST);
        mApiMap.put(SECURITY_ADDCERTIFICATION, URL_MUSER_HEADER + SECURITY_ADDCERTIFICATION);
        mApiMap.put(SECURIRT_CARDINFO, URL_MUSER_HEADER + SECURIRT_CARDINFO);


        mApiMap.put(CHECK_VERIFICATION, URL_MUSER_HEADER + CHECK_VERIFICATION);
        mApiMap.put(IS_CHECK_REGISTER, URL_MUSER_HEADER + IS_CHECK_REGISTER);
        mApiMap.put(WHITE_VEST, URL_MUSER_HEADER + WHITE_VEST);
        mApiMap.put(GET_CUSTOMER_SERVICE, URL_MUSER_HEADER + GET_CUSTOMER_SERVICE);
        mApiMap.put(PRESENT_PARTICULARS_DETAILS, URL_MUSER_HEADER + PRESENT_PARTICULARS_DETAILS);
        mApiMap.put(PRESENT_PARTICULARS_URL, URL_MUSER_HEADER + PRESENT_PARTICULARS_URL);


        mApiMap.put(FOLLOW_CODE_WEIXIN, URL_MUSER_HEADER + FOLLOW_CODE_WEIXIN);
        mApiMap.put(FOLLOW_CODE_QZONE, URL_MUSER_HEADER + FOLLOW_CODE_QZONE);
        mApiMap.put(FAVOR_FOOT_PRINT, URL_MUSER_HEADER + FAVOR_FOOT_PRINT);
        mApiMap.put(FAVORITE_STORE_ADD, URL_MUSER_HEADER + FAVORITE_STORE_ADD);
        mApiMap.put(FAVORITE_STORE_CANCEL, URL_MUSER_HEADER + FAVORITE_STORE_CANCEL);
        mApiMap.put(FAVORITE_STORE_LIST, URL_MUSER_HEADER + FAVORITE_STORE_LIST);
        mApiMap.put(USERCOIN_SHAREPRESENT, URL_MUSER_HEADER + USERCOIN_SHAREPRESENT);
        mApiMap.put(TAOKE_MYINCOME, URL_MUSER_HEADER + TAOKE_MYINCOME);
        mApiMap.put(Register_Invite_Code_Check, URL_MUSER_HEADER + Register_Invite_Code_Check);
        mApiMap.put(GET_MYFANS, URL_MUSER_HEADER + GET_MYFANS);
        mApiMap.put(TAOKE_SETTINFO, URL_MUSER_HEADER + TAOKE_SETTINFO);
        mApiMap.put(TAOKE_ORDERINFO, URL_MUSER_HEADER + TAOKE_ORDERINFO);
        mApiMap.put(GET_SETTING_CONFIG, URL_MUSER_HEADER + GET_SETTING_CONFIG);
        mApiMap.put(TAOKE_BALANCEDETAIL, URL_MUSER_HEADER + TAOKE_BALANCEDETAIL);
        mApiMap.put(WX_BIND, URL_MUSER_HEADER + WX_BIND);

        mApiMap.put(MESSAGE_DELETE, URL_MUSER_HEADER + MESSAGE_DELETE);
        mApiMap.put(WX_SUBSCRIBE_MESSAGE, URL_MUSER_HEADER + WX_SUBSCRIBE_MESSAGE);
        mApiMap.put(MESSAGE_DELETE, URL_MUSER_HEADER + MESSAGE_DELETE);
        mApiMap.put(FAVORITE_STORE_LIST, URL_MUSER_HEADER + FAVORITE_STORE_LIST);

        mApiMap.put(PAYWAY_LISTS, URL_MTRADE_HEADER + PAYWAY_LISTS);
        mApiMap.put(PURSE_WALLET, URL_MTRADE_HEADER + PURSE_WALLET);
        mApiMap.put(ORDER_CANCEL, URL_MTRADE_HEADER + ORDER_CANCEL);
        mApiMap.put(ORDER_CONFIRM, URL_MTRADE_HEADER + ORDER_CONFIRM);
        mApiMap.put(ORDER_DELETE, URL_MTRADE_HEADER + ORDER_DELETE);
        mApiMap.put(CART_LISTS, URL_MTRADE_HEADER + CART_LISTS);

        mApiMap.put(ORDER_REBUY, URL_MTRADE_HEADER + ORDER_REBUY);
        mApiMap.put(PTORDER_COUPON, URL_MTRADE_HEADER + PTORDER_COUPON);
        mApiMap.put(PTORDER_CONFIRM, URL_MTRADE_HEADER + PTORDER_CONFIRM);
        mApiMap.put(ADDTOSHOPPINGCART_GROUP_URL, URL_MTRADE_HEADER + ADDTOSHOPPINGCART_GROUP_URL);
        mApiMap.put(MALLORDER_RESULT, URL_MTRADE_HEADER + MALLORDER_RESULT);
        mApiMap.put(PRESELL_CREATE, URL_MTRADE_HEADER + PRESELL_CREATE);
        mApiMap.put(PRESELL_CHECK, URL_MTRADE_HEADER + PRESELL_CHECK);
        mApiMap.put(ORDER_UNPAIDORDERS, URL_MTRADE_HEADER + ORDER_UNPAIDORDERS);
        mApiMap.put(PRESELL_CONFIRM, URL_MTRADE_HEADER + PRESELL_CONFIRM);
        mApiMap.put(MALLORDER_PAY, URL_MTRADE_HEADER + MALLORDER_PAY);
        mApiMap.put(MALLORDER_CONFIRM, URL_MTRADE_HEADER + MALLORDER_CONFIRM);
        mApiMap.put(MALLORDER_CHECK, URL_MTRADE_HEADER + MALLORDER_CHECK);
        mApiMap.put(MALLORDER_CREATE, URL_MTRADE_HEADER + MALLORDER_CREATE);
        mApiMap.put(ORDER_DETAIL, URL_MTRADE_HEADER + ORDER_DETAIL);
        mApiMap.put(PTOrder_Create, URL_MTRADE_HEADER + PTOrder_Create);
        mApiMap.put(payment_backpayment, URL_MTRADE_HEADER + payment_backpayment);
        mApiMap.put(SETTING_SIGN, URL_MUSER_HEADER + SETTING_SIGN);
        mApiMap.put(POSTFREE_MENU, URL_MTRADE_HEADER + POSTFREE_MENU);
        mApiMap.put(PTORDER_RESULT, URL_MTRADE_HEADER + PTORDER_RESULT);
        mApiMap.put(MALLORDER_MONEYTRACE, URL_MTRADE_HEADER + MALLORDER_MONEYTRACE);
        mApiMap.put(PURSE_REFUNDDETAIL, URL_MTRADE_HEADER + PURSE_REFUNDDETAIL);
        mApiMap.put(PAYMENT_CHECKINFO, URL_MTRADE_HEADER + PAYMENT_CHECKINFO);
        mApiMap.put(PURSE_WITHDRAWALS, URL_MTRADE_HEADER + PURSE_WITHDRAWALS);
        mApiMap.put(Mall_Order_Expressdetail, URL_MTRADE_HEADER + Mall_Order_Expressdetail);
        mApiMap.put(Temai_pay_result_new, URL_MTRADE_HEADER + Temai_pay_result_new);
        mApiMap.put(pay_purse_lists, URL_MTRADE_HEADER + pay_purse_lists);
        mApiMap.put(pay_purse_unbindCard, URL_MTRADE_HEADER + pay_purse_unbindCard);
        mApiMap.put(payment_paypassword, URL_MTRADE_HEADER + payment_paypassword);
        mApiMap.put(payment_paysendpassword, URL_MTRADE_HEADER + payment_paysendpassword);
        mApiMap.put(Temai_immediate_Pay, URL_MTRADE_HEADER + Temai_immediate_Pay);
        mApiMap.put(MCart_Order_Preview, URL_MTRADE_HEADER + MCart_Order_Preview);
        mApiMap.put(Order_Create, URL_MTRADE_HEADER + Order_Create);
        mApiMap.put(CART_COUPON, URL_MTRADE_HEADER + CART_COUPON);
        mApiMap.put(ORDER_MULTEXPRESS, URL_MTRADE_HEADER + ORDER_MULTEXPRESS);
        mApiMap.put(ORDER_URGEDELIVER, URL_MTRADE_HEADER + ORDER_URGEDELIVER);
        mApiMap.put(PURSE_BALANCEDETAIL, URL_MTRADE_HEADER + PURSE_BALANCEDETAIL);
        mApiMap.put(PURSE_BANKLIST, URL_MTRADE_HEADER + PURSE_BANKLIST);
        mApiMap.put(ORDER_EDITADDR, URL_MTRADE_HEADER + ORDER_EDITADDR);
        mApiMap.put(ORDER_RELATION, URL_MTRADE_HEADER + ORDER_RELATION);
        mApiMap.put(ORDER_PAY, URL_MTRADE_HEADER + ORDER_PAY);
        mApiMap.put(ORDER_REMINDDELIVERY, URL_MTRADE_HEADER + ORDER_REMINDDELIVERY);
        mApiMap.put(CART_ADDBATCH, URL_MTRADE_HEADER + CART_ADDBATCH);
        mApiMap.put(CART_ADD, URL_MTRADE_HEADER + CART_ADD);
        mApiMap.put(CART_CHECK, URL_MTRADE_HEADER + CART_CHECK);
        mApiMap.put(CART_DELETEFREEGOODS, URL_MTRADE_HEADER + CART_DELETEFREEGOODS);
        mApiMap.put(CART_DEL, URL_MTRADE_HEADER + CART_DEL);
        mApiMap.put(CART_FREEBUY, URL_MTRADE_HEADER + CART_FREEBUY);
        mApiMap.put(CART_QUICKSETTLEMENT, URL_MTRADE_HEADER + CART_QUICKSETTLEMENT);
        mApiMap.put(CART_INCR, URL_MTRADE_HEADER + CART_INCR);
        mApiMap.put(ADDON_POSTSELLERINFO, URL_MTRADE_HEADER + ADDON_POSTSELLERINFO);
        mApiMap.put(PRESENT_PARTICULARS, URL_MTRADE_HEADER + PRESENT_PARTICULARS);
        mApiMap.put(PAY_CALL, URL_MTRADE_HEADER + PAY_CALL);
        mApiMap.put(CART_REPLACESKU, URL_MTRADE_HEADER + CART_REPLACESKU);
        mApiMap.put(CART_FAVORITE, URL_MTRADE_HEADER + CART_FAVORITE);
        mApiMap.put(ORDER_EVALUATE_APPLYINFO, URL_MTRADE_HEADER + ORDER_EVALUATE_APPLYINFO);
        mApiMap.put(ORDER_EVALUATE_APPLY, URL_MTRADE_HEADER + ORDER_EVALUATE_APPLY);
        mApiMap.put(ORDER_EVALUATE_DETAIL, URL_MTRADE_HEADER + ORDER_EVALUATE_DETAIL);
        mApiMap.put(CART_COUDANLEAD, URL_MTRADE_HEADER + CART_COUDANLEAD);
        mApiMap.put(GOLDCOIN_GOODS, URL_MTRADE_HEADER + GOLDCOIN_GOODS);
        mApiMap.put(GOLDCOIN_GOODS_CONFIRM, URL_MTRADE_HEADER + GOLDCOIN_GOODS_CONFIRM);
        mApiMap.put(GOLDCOIN_GOODS_CONFIRM_CREAT, URL_MTRADE_HEADER + GOLDCOIN_GOODS_CONFIRM_CREAT);
        mApiMap.put(DISTRIBUTION_WITHDRAW, URL_MTRADE_HEADER + DISTRIBUTION_WITHDRAW);
        mApiMap.put(GET_CAPTCHA, URL_MTRADE_HEADER + GET_CAPTCHA);
        mApiMap.put(WITHDRAW_GET_PRE_APPLY, URL_MTRADE_HEADER + WITHDRAW_GET_PRE_APPLY);
        mApiMap.put(WITHDRAW_PRE_APPLY, URL_MTRADE_HEADER + WITHDRAW_PRE_APPLY);
        mApiMap.put(WITHDRAW_BANDLISTDATA, URL_MTRADE_HEADER + WITHDRAW_BANDLISTDATA);
        mApiMap.put(WITHDRAW_MYBANDLISTDATA, URL_MTRADE_HEADER + WITHDRAW_MYBANDLISTDATA);
        mApiMap.put(WITHDRAW_GET_APPLY, URL_MTRADE_HEADER + WITHDRAW_GET_APPLY);
        mApiMap.put(WITHDRAW_GETMOBILE, URL_MTRADE_HEADER + WITHDRAW_GETMOBILE);
        mApiMap.put(WITHDRAW_BINDCARD, URL_MTRADE_HEADER + WITHDRAW_BINDCARD);
        mApiMap.put(WITHDRAW_LISTS, URL_MTRADE_HEADER + WITHDRAW_LISTS);
        mApiMap.put(WITHDRAW_DETAIL, URL_MTRADE_HEADER + WITHDRAW_DETAIL);
        mApiMap.put(WITHDRAW_MYCARD, URL_MTRADE_HEADER + WITHDRAW_MYCARD);
        mApiMap.put(APPADS_NEW_ADS, URL_MAPI_HEADER + APPADS_NEW_ADS);
        mApiMap.put(PITEMGOOD_LIST, URL_TUAN_HEADER + PITEMGOOD_LIST);
        mApiMap.put(PT_PAYMENT_SUCCESS_DETAILS, URL_TUAN_HEADER + PT_PAYMENT_SUCCESS_DETAILS);
        mApiMap.put(ORDER_MASTERORDER, URL_TUAN_HEADER + ORDER_MASTERORDER);
        mApiMap.put(PTGOODS_GUESS_LIKE, URL_DETAIL_API_HEADER + PTGOODS_GUESS_LIKE);
        mApiMap.put(PTGOODS_DETAIL, URL_DETAIL_API_HEADER + PTGOODS_DETAIL);
        mApiMap.put(PTGOODS_SKU, URL_DETAIL_API_HEADER + PTGOODS_SKU);
        mApiMap.put(PTITEM_DETAIL, URL_TUAN_HEADER + PTITEM_DETAIL);
        mApiMap.put(PTGOODS_BUYBTN, URL_DETAIL_API_HEADER + PTGOODS_BUYBTN);
        mApiMap.put(PT_GOODS_VALUATION, URL_DETAIL_API_HEADER + PT_GOODS_VALUATION);
        mApiMap.put(WX_PT_TOKEN, URL_DETAIL_API_HEADER + WX_PT_TOKEN);
        mApiMap.put(PT_LIST, URL_TUAN_HEADER + PT_LIST);
        mApiMap.put(PT_COUPON_LIST, URL_TUAN_HEADER + PT_COUPON_LIST);
        mApiMap.put(PT_COUNON_RECEIVE, URL_TUAN_HEADER + PT_COUNON_RECEIVE);
        mApiMap.put(MPP_Tlsign, URL_LIVE_HEADER + MPP_Tlsign);
        // Runs after every put, so ApiUrls receives the complete table; init repeats this call
        // with the same map.
        ApiUrls.setApiMap(mApiMap);
    }

    // 解析下发的URL表并更新动态URL
    public static void updateDynamicURL(String url_list) {
        // Merges into the existing map: new keys are added, keys already present are replaced, and
        // keys absent from url_list keep their earlier values. For example, a list holding
        // "cart/add" with an address and "order/pay" with an empty string updates only cart/add.
        mDynamicURLMap.putAll(getDynamicMap(url_list));
        // Runs even when parsing failed and nothing was added; the whole accumulated map is passed
        // on each time.
        ApiUrls.setDynamicMap(mDynamicURLMap);
    }

    /**
     * Returns a fresh map of the top-level key/value pairs of url_list. Values go through
     * org.json's optString, so non-string values arrive as their text form. Entries with an empty
     * value are dropped, so a list cannot clear a dynamic address by sending an empty string.
     */
    private static Map<String, String> getDynamicMap(String url_list) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jb = new JSONObject(url_list);
            Iterator<String> iterator = jb.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String url = jb.optString(key);
                // Skips empty values so they never replace an address already held in the dynamic
                // map.
                if (!TextUtils.isEmpty(url)) {
                    map.put(key, url);
                }
            }
        } catch (Exception e) {
            // Catching Exception covers both malformed and null input. A failure while
            // constructing the JSONObject leaves the returned map empty, so the caller's merge
            // changes nothing.
            LogUtils.logDebug("JPUrl", "url_list parse error:can't use dynamicURL");
        }
        return map;
    }

    /**
     * Also triggers class initialization on the first call, which has already set the API map
     * once, so this second setApiMap call passes the same table again. It must run after AppEngine
     * can supply the application, since initialization opens the preferences.
     */
    public static void init() {
        ApiUrls.setApiMap(mApiMap);
        // Applies the last saved list after the fixed table is set; if nothing was saved, the
        // empty object adds no entries.
        updateDynamicURL(getURLList());
    }
}
