/*
 * Builds one request object per server endpoint of the app. getCommonParams assembles a shared set
 * of device, version, session and channel fields, and each public builder adds its own fields on
 * top and wraps them in a POST HttpClientRequest. Callers get the single instance through
 * getInstance, take a request from it, then send it with the request's request or request2 method,
 * which is where the target address is decided. Session fields are read from the static uid, sign
 * and appticks values of JPAPP at the moment a request is built, so they must be stored there
 * before building requests that need a login. Only getCommonGet and getCommonPost skip the common
 * fields.
 */
package com.pelvolin.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;

import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxParams;

public class HttpClientParam {

	/**
	 * Context kept from the first getInstance call; it is used for the version name, device id,
	 * manifest meta-data and screen width lookups below.
	 */
	private Context mContext;
	private static HttpClientParam instance;
	private HttpClientParam(Context context){
		this.mContext = context;
	}
	
	/**
	 * Creates the builder on first use with the given context; every later call returns that same
	 * object and ignores the context it passes.
	 */
	public static HttpClientParam getInstance(Context context){
		if(instance == null){
			instance = new HttpClientParam(context);
			return instance;
		}
		return instance;
	}
	//初始化通用参数
	private AjaxParams getCommonParams(){
		
		// A new parameter set is made on every call, so each request carries its own datetime
		// taken at build time and the session values current at that moment, and builders can add
		// fields without touching other requests.
		AjaxParams  ajaxParams = new AjaxParams();
		ajaxParams.put("system", "Android");
		ajaxParams.put("system_version",android.os.Build.VERSION.RELEASE);
		ajaxParams.put("api_version", "2.0");
		ajaxParams.put("app_name", "jiu");
		ajaxParams.put("app_version", JPUtils.getInstance().getVerName(mContext));
		ajaxParams.put("platform", "Android");
		ajaxParams.put("datetime", String.valueOf(System.currentTimeMillis()));
		ajaxParams.put("device_name", android.os.Build.MODEL);
		
		
		// ticks falls back to "0" when JPAPP.appticks is null or empty.
		if (!TextUtils.isEmpty(JPAPP.appticks)) 
			ajaxParams.put("ticks", JPAPP.appticks);
		else
			ajaxParams.put("ticks", "0");
		
		// uid and sign are sent only as a pair: if either is missing, uid becomes "0" and sign is
		// sent blank, so a half-stored session is sent as if logged out.
		if (TextUtils.isEmpty(JPAPP.uid) || TextUtils.isEmpty(JPAPP.sign)) {
			ajaxParams.put("uid", "0");
			ajaxParams.put("sign", "");
		} else {
			ajaxParams.put("uid", JPAPP.uid);
			ajaxParams.put("sign", JPAPP.sign);
		}
		String did = JPUtils.getInstance().getIMEI(mContext);// 获取手机识别码
		Pattern p1 = Pattern.compile("^\\d{15}$"); // 正则验证，纯数字，长度15位
		// Any id that is not exactly fifteen digits is sent as "0"; for example a fourteen-digit
		// id, or one containing letters, fails the match.
		if (TextUtils.isEmpty(did)|| !p1.matcher(did).matches()) {
			did = "0";
		} 
		ajaxParams.put("did", did);
		
		// The channel id comes from a manifest meta-data entry; only a null result falls back to
		// "0", any other returned value is sent unchanged.
		String utm = JPUtils.getInstance().getMetaValue(mContext, "UMENG_CHANNELID");
		String utmChannelId = (utm == null ? "0" : utm);
		ajaxParams.put("utm", utmChannelId);
		return ajaxParams;
	}
	
	
	/**
	 * 通用  
	 * @return
	 */
	public HttpClientRequest getCommonRequest(){
		// Carries only the common fields, for endpoints that need no extra arguments.
		AjaxParams ajaxParams = getCommonParams();
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	/**
	 * 兑换
	 * @return
	 */
	public HttpClientRequest goodsExchange(int page,int pagenum){
		// page and pagenum are sent as decimal strings with no range check, so the server receives
		// whatever the caller passes.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("page", String.valueOf(page));
		ajaxParams.put("pagenum", String.valueOf(pagenum));
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	/**
	 * 兑换详情
	 * @return
	 */
	public HttpClientRequest goodsExchangeDetial(String goods_id){
		// goods_id is the only field added to the common set.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("goods_id", goods_id);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 获取默认地址
	 * @return
	 */
	public HttpClientRequest getDefaultAddress(){
		AjaxParams ajaxParams = getCommonParams();
		// uid is put a second time after the common fields; since AjaxParams keeps one value per
		// name, this sends JPAPP.uid even when no sign is stored and getCommonParams had chosen
		// "0".
		ajaxParams.put("uid", JPAPP.uid);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * Address fields are sent as given, select goes out as the decimal string in the default
	 * field, and uid is overridden with JPAPP.uid as in getDefaultAddress.
	 */
	public HttpClientRequest createAddress(String name, String tel, String cdcode, String province, String city, String town, String addr, String postcode,int select){
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("uid", JPAPP.uid);
		ajaxParams.put("username", name);
		ajaxParams.put("mobile", tel);
		ajaxParams.put("cdcode", cdcode);
		ajaxParams.put("province", province);
		ajaxParams.put("city", city);
		ajaxParams.put("town", town);
		ajaxParams.put("addr", addr);
		ajaxParams.put("postcode", postcode);
		ajaxParams.put("default", String.valueOf(select));
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	/**
	 * 修改地址
	 * @param name
	 * @param tel
	 * @param cdcode
	 * @param province
	 * @param city
	 * @param town
	 * @param addr
	 * @param postcode
	 * @return
	 */
	public HttpClientRequest updateAddress(String id,String name, String tel, String cdcode, String province, String city, String town, String addr, String postcode,int select){
		// Sends the same fields as createAddress plus id, which names the stored address being
		// changed.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("uid", JPAPP.uid);
		ajaxParams.put("username", name);
		ajaxParams.put("id", id);
		ajaxParams.put("mobile", tel);
		ajaxParams.put("cdcode", cdcode);
		ajaxParams.put("province", province);
		ajaxParams.put("city", city);
		ajaxParams.put("town", town);
		ajaxParams.put("addr", addr);
		ajaxParams.put("postcode", postcode);
		ajaxParams.put("default", String.valueOf(select));
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 地址列表
	 * @return
	 */
	public HttpClientRequest getAddressList(String uid){
		// Unlike the address writers, uid here comes from the caller rather than from JPAPP.uid.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("uid", uid);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	/**
	 * 启动次数
	 * @return
	 */
	public HttpClientRequest download(String appid){
		// appid is the only field added to the common set.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("appid", appid);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	/**
	 * 积分说明
	 * @return
	 */
	public HttpClientRequest getCommentInfo(){
		AjaxParams ajaxParams = getCommonParams();
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	/**
	 * 更新头像
	 * @return
	 */
	public HttpClientRequest modiPhoto(String pic){
		// pic is sent as given, with no check on its content.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("pic", pic);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	/**
	 * 添加收藏
	 * @return
	 */
	public HttpClientRequest addFav(String goods_id){
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("goods_id", goods_id);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	/**
	 * 删除地址
	 * @return
	 */
	public HttpClientRequest delAddress(String id){
		// Like the other address writers, uid is forced to JPAPP.uid; id names the address to
		// delete.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("uid", JPAPP.uid);
		ajaxParams.put("id", id);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 兑换
	 * 
	 */
	public HttpClientRequest doexchange(String uid,String goods_id,String address,String mobile,String username,String postcode){
		// Every identity and delivery field comes from the caller, and the address travels as one
		// string rather than the split province, city and town fields that createAddress uses.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("uid", uid);
		ajaxParams.put("goods_id", goods_id);
		ajaxParams.put("address", address);
		ajaxParams.put("mobile", mobile);
		ajaxParams.put("username", username);
		ajaxParams.put("postcode", postcode);
		HttpClientRequest httpClientRequest = new  HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 抽奖
	 * 
	 */
	public HttpClientRequest dolottery(String uid,String goods_id,String username){
		// uid, goods_id and username all come from the caller; none is read from JPAPP here.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("uid", uid);
		ajaxParams.put("goods_id", goods_id);
		ajaxParams.put("username", username);
		HttpClientRequest httpClientRequest = new  HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	
	/**
	 * 没有AjaxParams
	 * @return
	 */
	public HttpClientRequest getCommonGet(){
		// Passing null makes HttpClientRequest substitute an empty parameter set; no common fields
		// are attached, and a GET sends no parameters anyway.
		HttpClientRequest httpClientRequest = new HttpClientRequest(null);
		httpClientRequest.setMethod(HttpMethod.GET);
		return httpClientRequest;
	}
	
	/**
	 * 没有AjaxParams
	 * @return
	 */
	public HttpClientRequest getCommonPost(){
		// A POST with an empty parameter set: unlike every other POST builder here, none of the
		// device or session fields are included.
		HttpClientRequest httpClientRequest = new HttpClientRequest(null);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	public HttpClientRequest getFollowCode(String uid){
		// uid comes from the caller and replaces the common uid value.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("uid", uid);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 九元购商品列表
	 * @param page
	 * @param pageNum
	 * @return
	 */
	public HttpClientRequest getJiuList(int page, int pageNum){
		// page and pageNum go out under the same page and pagenum names as the other list
		// builders.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("page", String.valueOf(page));
		ajaxParams.put("pagenum", String.valueOf(pageNum));
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	/**
	 * 用邮箱或手机和密码 登录
	 * @param username
	 * @param password
	 * @return
	 */
	public HttpClientRequest commonLogin(String username, String password){
		// username and password are sent as given; the uid and sign in the common fields still
		// reflect any session already stored in JPAPP.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("username", username);
		ajaxParams.put("password", password);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	/**
	 * 获取折扣列表
	 * @param newuser
	 * @param catname
	 * @param page
	 * @param pageNum
	 * @return
	 */
	public HttpClientRequest getZheKouList(int newuser, String catname, int page, int pageNum){
		// catname passes through String.valueOf, so a null category is sent as the text "null"
		// rather than left out; newuser, page and pageNum are sent as decimal strings.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("page", String.valueOf(page));
		ajaxParams.put("pagenum", String.valueOf(pageNum));
		ajaxParams.put("newuser", String.valueOf(newuser));
		ajaxParams.put("catname", String.valueOf(catname));
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	/**
	 * 获取商品详情
	 * @param goods_id
	 * @return
	 */
	public HttpClientRequest getGoodsInfoById(String goods_id){
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("goods_id", goods_id);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 搜索
	 * @param keyword
	 * @param page
	 * @param pageNum
	 * @return
	 */
	public HttpClientRequest getSearchList(String keyword, int page, int pageNum){
		// keyword is sent as given; paging works as in the other list builders.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("page", String.valueOf(page));
		ajaxParams.put("pagenum", String.valueOf(pageNum));
		ajaxParams.put("keyword", keyword);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 评论页
	 * @param page
	 * @param pageNum
	 * @return
	 */
	public HttpClientRequest getCommentPageList(int page, int pageNum){
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("page", String.valueOf(page));
		ajaxParams.put("pagenum", String.valueOf(pageNum));
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	
	/**
	 * 第三方登录
	 * @param uid 已登录时传入
	 * @return
	 */
	public HttpClientRequest thirdLogin(String type,String openid,String access_token,String expires_in,String nick,String avatar,String uid){
		// type, openid, access_token, expires_in, nick and avatar are passed through unchanged.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("type", type);
		ajaxParams.put("openid", openid);
		ajaxParams.put("access_token", access_token);
		ajaxParams.put("expires_in", expires_in);
		ajaxParams.put("nick", nick);
		ajaxParams.put("avatar", avatar);
		
		// A non-empty uid replaces the common one; otherwise the request keeps the uid chosen by
		// getCommonParams, which is JPAPP.uid when a full session is stored and "0" when it is
		// not.
		if (!TextUtils.isEmpty(uid)) {//判断是否已登录
			ajaxParams.put("uid", uid);
		}
		
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	/**
	 * 注册获取验证码
	 * @param mobile
	 * @return
	 */
	public HttpClientRequest registerCode(String mobile){
		// Only mobile is added to the common set.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("mobile", mobile);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	/**
	 * 品牌列表数据
	 * @param page
	 * @param pageNum
	 * @return
	 */
	public  HttpClientRequest getBrandList(int page, int pageNum){
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("page", String.valueOf(page));
		ajaxParams.put("pagenum", String.valueOf(pageNum));
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	/**
	 * 品牌专场,返回品牌商品列表
	 * 
	 */
	
	public HttpClientRequest getBrandGoodsList(String brand_id){
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("brand_id", brand_id);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	public HttpClientRequest getSpecialTopicList(String subject_id){
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("subject_id", subject_id);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	
	/**
	 * 注册时验证验证码
	 * @param mobile
	 * @param code
	 * @return
	 */
	public  HttpClientRequest checkRegisterCode(String mobile, String code){
		// Sends the mobile number with the code the user entered.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("mobile", mobile);
		ajaxParams.put("code", code);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	/**邮箱注册时验证验证码
	 * @param email
	 * @param code
	 * @return
	 */
	public HttpClientRequest checkEmailCode(String email, String code){
		// Same as checkRegisterCode, but keyed by email instead of mobile.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("email", email);
		ajaxParams.put("code", code);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 注册 提交按扭
	 * @param mobile
	 * @param code
	 * @param username
	 * @param password
	 * @return
	 */
	public HttpClientRequest register(String mobile, String code, String username, String password){
		// mobile, code, username and password are all sent as given.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("mobile", mobile);
		ajaxParams.put("code", code);
		ajaxParams.put("username", username);
		ajaxParams.put("password", password);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	
	
	/**
	 * 获取验证码之后的  更新密码
	 * @param mobile
	 * @param code
	 * @param password
	 * @param repwd
	 * @return
	 */
	public HttpClientRequest updatePassword(String mobile, String code, String password, String repwd){
			// password and repwd are both sent; this method does not compare them.
			AjaxParams ajaxParams = getCommonParams();
			ajaxParams.put("mobile", mobile);
			ajaxParams.put("code", code);
			ajaxParams.put("password", password);
			ajaxParams.put("repwd", repwd);
			HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
			httpClientRequest.setMethod(HttpMethod.POST);
			return httpClientRequest;
	}
	
	
	/**
	 * 通过邮箱找回密码
	 * @param email
	 * @return
	 */
	public HttpClientRequest forgotEmail(String email){
			// email is the only added field.
			AjaxParams ajaxParams = getCommonParams();
			ajaxParams.put("email", email);
			HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
			httpClientRequest.setMethod(HttpMethod.POST);
			return httpClientRequest;
	}
	
	
	/**
	 * 点击后推送  0:不推送 1:推送
	 * @param signpush
	 * @return
	 */
	public HttpClientRequest signPush(int signpush){
			// signpush is sent as its decimal string with no check that it is 0 or 1.
			AjaxParams ajaxParams = getCommonParams();
			ajaxParams.put("signpush", String.valueOf(signpush));
			HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
			httpClientRequest.setMethod(HttpMethod.POST);
			return httpClientRequest;
	}
	
	/**
	 * 获取tick
	 * @return
	 */
	public HttpClientRequest getAppTicks(String apps){
		// droot is always sent blank, and apps is sent as passed.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("droot", "");
		ajaxParams.put("apps", apps);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * app内跳转
	 * @return
	 */
	public HttpClientRequest appJump(String goods_id){
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("goods_id", goods_id);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * banner图 start
	 * @return
	 */
	public HttpClientRequest startBanner(){
		// Width buckets: up to 480 gives S, 481 to 720 gives M, above 720 gives L; for example a
		// 1080-wide screen traced through these checks gets L. The three branches cover every
		// width, so the starting M is always overwritten.
		String size = "M";
		int deviceWidth = JPUtils.getInstance().getWidth(mContext);
		if(deviceWidth <= 480){
			size = "S";
		}else if(deviceWidth > 480 && deviceWidth <= 720){
			size = "M";
		}else if(deviceWidth > 720){
			size = "L";
		}
		// Logged with an empty tag before the parameters are built.
		JPLog.d("", "banner width=" + deviceWidth +", size ="+ size);
		AjaxParams ajaxParams = getCommonParams();
		// client is fixed to "zhe" for this endpoint.
		ajaxParams.put("client", "zhe");
		ajaxParams.put("size", size);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 邀请码
	 * @return
	 */
	public HttpClientRequest sendInviteCode(String inviteCode){
		// The invite code is sent under the lower-case name invitecode.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("invitecode", inviteCode);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 回调
	 * @return
	 */
	public HttpClientRequest callback(String client_id){
		// client_id is sent as given.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("client_id", client_id);
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
	/**
	 * 通知列表
	 * @param newuser  新用户0、 老用户1
	 * @return
	 */
	public HttpClientRequest remindInfoList(int newuser){
		// newuser is sent as its decimal string with no range check.
		AjaxParams ajaxParams = getCommonParams();
		ajaxParams.put("newuser", String.valueOf(newuser));
		HttpClientRequest httpClientRequest = new HttpClientRequest(ajaxParams);
		httpClientRequest.setMethod(HttpMethod.POST);
		return httpClientRequest;
	}
	
}
