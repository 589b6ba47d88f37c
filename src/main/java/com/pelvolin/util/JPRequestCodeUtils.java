/*
 * Holds int codes for activity requests and results in the login, registration, settings, sign-in
 * and share flows. Several are built from others, which gives 120 for registration, 210 for login
 * success, 215 for third-party login success, 220 for registration success, 230 for exit, 240 for
 * signed-in and 250 for after download. No two values in the class are the same, so a code can be
 * told apart by its value alone.
 */
package com.pelvolin.util;

/**
 * @description 请求码
 */
public class JPRequestCodeUtils {

	/**
	 * 用户信息更改后的回调
	 */
	public final static int AVATAR_CHANGED = 435;

	/**
	 * 登录请求
	 */
	public final static int LOGIN_REQUEST = 110;
	/**
	 * 创建新用户请求
	 */
	public final static int REGIST_REQUEST = LOGIN_REQUEST + 10;
	/**
	 * 用户设置请求码
	 */
	public final static int SETTING_REQUEST = 130;
	/**
	 * 签到活动
	 */
	public final static int SIGN_ACTIVITY = 140;
	/**
	 * 应用推荐
	 */
	public final static int APP_RECOMMEND = 150;

	/**
	 * 第三方登录
	 */
	public final static int THIRD_LOGIN_REQUEST = 115;

	/**
	 * 登录成功
	 */
	public final static int LOGIN_SUCCESS = LOGIN_REQUEST + 100;

	/**
	 * 登录成功
	 */
	public final static int CLIENT_LOGIN_SUCCESS = 216;

	/**
	 * 登录成功
	 */
	public final static int THIRD_LOGIN_SUCCESS = THIRD_LOGIN_REQUEST + 100;
	/**
	 * 注册成功
	 */
	public final static int REGIST_SUCCESS = REGIST_REQUEST + 100;
	/**
	 * 用户退出
	 */
	public final static int USER_EXIT = REGIST_SUCCESS + 10;
	/**
	 * 已签到
	 */
	public final static int USER_SIGNED = USER_EXIT + 10;
	/**
	 * 用户信息
	 */
	public final static int USER_INFO = 430;
	/**
	 * 用户登录后
	 */
	public final static int USER_LOGIN = 330;

	/**
	 * 下载应用后
	 */
	public final static int DOWNAPP_SUCCESS = LOGIN_SUCCESS + 40;

	/**
	 * 分享邮件
	 */
	// 分享邮件成功后返回成功码
	public final static int SHARE_MAIL_SUCCESS = 2010;
	// 分享邮件失败后返回码
	public final static int SHARE_MAIL_FAIL = SHARE_MAIL_SUCCESS + 1;
	// 取消分享
	public final static int SHARE_MAIL_CANCLE = SHARE_MAIL_FAIL + 1;

	/**
	 * 分享短信
	 */
	// 分享短信成功后返回成功码
	public final static int SHARE_SMS_SUCCESS = 2020;
	// 分享短信失败后返回码
	public final static int SHARE_SMS_FAIL = SHARE_SMS_SUCCESS + 1;
	// 取消分享
	public final static int SHARE_SMS_CANCLE = SHARE_SMS_FAIL + 1;

	/**
	 * 分享微博
	 */
	// 分享成功后返回成功码
	public final static int SHARE_TENCENT_SUCCESS = SHARE_SMS_SUCCESS + 10;
	// 分享失败后返回的码
	public final static int SHARE_TENCENT_FAIL = SHARE_TENCENT_SUCCESS + 1;
	// 取消分享
	public final static int SHARE_TENCENT_CANCLE = SHARE_TENCENT_FAIL + 1;
	// 分享Qzone成功
	public final static int SHARE_QZONE_SUCCESS = SHARE_SMS_SUCCESS + 30;
	// 分享Qzone失败
	public final static int SHARE_QZONE_FAIL = SHARE_QZONE_SUCCESS + 1;
	// 取消分享
	public final static int SHARE_QZONE_CANCLE = SHARE_QZONE_FAIL + 1;
	// 分享新浪成功
	public final static int SHARE_SINA_SUCCESS = SHARE_SMS_SUCCESS + 20;
	// 分享新浪失败
	public final static int SHARE_SINA_FAIL = SHARE_SINA_SUCCESS + 1;
	// 取消分享
	public final static int SHARE_SINA_CANCLE = SHARE_SINA_FAIL + 1;
	// 分享QQ成功
	public final static int SHARE_QQ_SUCCESS = SHARE_SMS_SUCCESS + 40;
	// 分享QQ失败
	public final static int SHARE_QQ_FAIL = SHARE_QQ_SUCCESS + 1;
	// 取消分享
	public final static int SHARE_QQ_CANCLE = SHARE_QQ_FAIL + 1;

	/**
	 * Share targets run from 1001 to 1006 in the order mail, SMS, Tencent, Sina, Qzone, QQ. They
	 * are separate from the share result codes, which use blocks of ten starting at 2010: success,
	 * then fail at +1 and cancel at +2, with mail at 2010, SMS at 2020, Tencent at 2030, Sina at
	 * 2040, Qzone at 2050 and QQ at 2060.
	 */
	public final static int SHARE_TO_MAIL = 1001;
	public final static int SHARE_TO_SMS = SHARE_TO_MAIL + 1;
	public final static int SHARE_TO_TENCENT = SHARE_TO_SMS + 1;
	public final static int SHARE_TO_SINA = SHARE_TO_TENCENT + 1;
	public final static int SHARE_TO_QZONE = SHARE_TO_SINA + 1;
	public final static int SHARE_TO_QQ = SHARE_TO_QZONE + 1;
}
