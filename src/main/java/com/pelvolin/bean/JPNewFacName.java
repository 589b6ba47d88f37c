/*
 * Defines five string constants, each a key with the fac_ prefix; the class holds no state or
 * methods.
 */
package com.pelvolin.bean;

/**
 * 分享按钮名称常量
 */
public class JPNewFacName {
	public static final String mallName = "fac_mall";
	public static final String scanName = "fac_scan";
	public static final String favorName = "fac_favor";
	public static final String wxshareName = "fac_weixin";
	public static final String sinaFollowName = "fac_sina";
}
