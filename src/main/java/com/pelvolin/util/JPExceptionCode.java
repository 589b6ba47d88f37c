/*
 * Maps string result codes to their Chinese messages. Each CODE_ constant holds its own digits,
 * and a static block fills exceptionMap with one message per code when the class loads. The first
 * digit groups the codes: 1xxx general results, including 1001 for success, 2xxx account, upload
 * and lookup errors, and 3xxx unsupported platform, app, module, version or action.
 */
package com.pelvolin.util;

import java.util.HashMap;
import java.util.Map;

public class JPExceptionCode {

	/** 未知异常*/
	public static final String CODE_0000 = "0000";
	
	/***1000：空数据***/
	public static final  String CODE_1000 = "1000";
	/***1001：成功***/
	public static final  String CODE_1001 = "1001";
	/***1002：无效请求***/
	public static final  String CODE_1002 = "1002";
	/***1003：第三方登录失败***/
	public static final  String CODE_1003 = "1003";
	/***1004：明日预告未开始***/
	public static final  String CODE_1004 = "1004";
	/***2001：用户不存在***/
	public static final  String CODE_2001 = "2001";
	/***2002：密码错误***/
	public static final  String CODE_2002 = "2002";
	/***2003：用户名已存在***/
	public static final  String CODE_2003 = "2003";
	/***2004：邮箱地址已存在***/
	public static final  String CODE_2004 = "2004";
	/***2005：错误的用户名***/
	public static final  String CODE_2005 = "2005";
	/***2006：错误的邮箱地址***/
	public static final  String CODE_2006 = "2006";
	/***2007：密码为空***/
	public static final  String CODE_2007 = "2007";
	/***2008：登录授权码无效***/
	public static final  String CODE_2008 = "2008";
	/***2009：图片上传失败***/
	public static final  String CODE_2009 = "2009";
	/***2010：没有找到二维码对应的商品名***/
	public static final  String CODE_2010 = "2010";
	/***2011：用户信息不完善***/
	public static final  String CODE_2011 = "2011";
	/***3001：不支持的手机平台***/
	public static final  String CODE_3001 = "3001";
	/***3002：不支持的应用***/
	public static final  String CODE_3002 = "3002";
	/***3003：不支持的模块***/
	public static final  String CODE_3003 = "3003";
	/***3004：当前版本不支持该模块***/
	public static final  String CODE_3004 = "3004";
	/***3005：不支持的操作(act)***/
	public static final  String CODE_3005 = "3005";
	
	/**
	 * Keyed by the code string, so callers look up a message with get(code); a code that is not
	 * listed returns null, not the 0000 message, and any later put changes the message every
	 * caller sees.
	 */
	public static Map<String,String> exceptionMap = new HashMap<String,String>();
	
	static{
		exceptionMap .put(CODE_0000, "未知异常");
		
		exceptionMap .put(CODE_1000, "空数据");
		// This map holds a success message as well as the error messages, so a hit does not by
		// itself mean a failure.
		exceptionMap .put(CODE_1001, "成功");
		exceptionMap .put(CODE_1002, "无效请求");
		exceptionMap .put(CODE_1003, "第三方登录失败");
		exceptionMap .put(CODE_1004, "明日预告未开始");
		exceptionMap .put(CODE_2001, "用户不存在");
		exceptionMap .put(CODE_2002, "密码错误");
		exceptionMap .put(CODE_2003, "用户名已存在");
		exceptionMap .put(CODE_2004, "邮箱地址已存在");
		exceptionMap .put(CODE_2005, "错误的用户名");
		exceptionMap .put(CODE_2006, "错误的邮箱地址");
		exceptionMap .put(CODE_2007, "密码为空");
		exceptionMap .put(CODE_2008, "登录授权码无效");
		exceptionMap .put(CODE_2009, "图片上传失败");
		exceptionMap .put(CODE_2010, "没有找到二维码对应的商品名");
		exceptionMap .put(CODE_2011, "用户信息不完善");
		exceptionMap .put(CODE_3001, "不支持的手机平台");
		exceptionMap .put(CODE_3002, "不支持的应用");
		exceptionMap .put(CODE_3003, "不支持的模块");
		exceptionMap .put(CODE_3004, "当前版本不支持该模块");
		exceptionMap .put(CODE_3005, "不支持的操作(act)");
	}
	
	
}
