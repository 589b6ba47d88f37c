/*
 * Collects app-wide constants: result codes kept as strings, broadcast and share action names,
 * share outcome values, WebView flags, two fixed web page addresses, and jump-type codes for
 * after-sales pages. All are static final except isPushMsg, a public flag any code can change at
 * run time.
 */
package com.pelvolin.util;

import cn.jiajixin.nuwa.Hack;

public class Cons {

	public static boolean isPushMsg = true;

    /**
     * Values skip from 0 to 6, so code switching on them can't assume a contiguous range.
     */
    public static final int FLAG_WEBVIEW_DEFAULT = -1;
    public static final int FLAG_WEBVIEW_ABOUT = 0;
    public static final int FLAG_WEBVIEW_FREIGHT = 6;

	public static final String favorName = "fac_favor";
	public static final String REFRESH_MAIN = "android.intent.action.refresh_main";
	public static final String REFRESH_MAIN_DIALOG = "android.intent.action.refresh_main_dialog";
	/**
	 * Codes are strings, so match them with equals against the code text; the number 1001 never
	 * equals "1001".
	 */
	public static final String CODE_1001 = "1001";
	public static final String CODE_1002 = "1002";
	public static final String CODE_1003 = "1003";
	public static final String CODE_1004 = "1004";
	public static final String CODE_1005 = "1005";

	public static final String CODE_SUCCESS = "1000";

	public static final String CODE_2001 = "2001";
	public static final String CODE_2002 = "2002";
	public static final String CODE_2003 = "2003";
	public static final String CODE_2004 = "2004";
	public static final String CODE_2005 = "2005";
	public static final String CODE_2006 = "2006";
	public static final String CODE_2007 = "2007";
	public static final String CODE_2008 = "2008";

	public static final String CODE_2101 = "2101";
	public static final String CODE_2102 = "2102";
	public static final String CODE_2103 = "2103";
	public static final String CODE_2104 = "2104";
	public static final String CODE_2105 = "2105";
	public static final String CODE_2106 = "2106";
	public static final String CODE_2107 = "2107";
	public static final String CODE_2108 = "2108";
	public static final String CODE_2110 = "2110";
	public static final String CODE_2201 = "2201";
	public static final String CODE_2202 = "2202";
	public static final String CODE_2203 = "2203";
	public static final String CODE_2204 = "2204";
	public static final String CODE_2205 = "2205";
	public static final String CODE_2206 = "2206";
	public static final String CODE_2207 = "2207";
	public static final String CODE_2210 = "2210";
	public static final String CODE_2301 = "2301";
	public static final String CODE_2401 = "2401";
	public static final String CODE_2402 = "2402";

	/**
	 * Declared out of numeric order, and the 3006 code lives under CODE_MAINTAIN rather than a
	 * numbered name.
	 */
	public static final String CODE_3001 = "3001";
	public static final String CODE_3010 = "3010";

	public static final String CODE_3004 = "3004";
	public static final String CODE_13001 = "13001";

	public static final String CODE_MAINTAIN = "3006";

	public static final String SHARE_ACTION = "share_action";
	public static final String SHARE_EXTRA = "share_extra";
	/**
	 * These are ints, unlike the string codes above, so they are compared with == rather than
	 * equals.
	 */
	public static final int SHARE_OK = 1;
	public static final int SHARE_FAIL = 0;
	public static final int SHARE_CANCEL = -1;

	/**
	 * Actions come in pairs, one under each package prefix, for share and for web share.
	 */
	public static final String PELVOLIN_SHARE_ACTION = "com.pelvolin.share_action";
    public static final String JKY_SHARE_ACTION = "com.jky.share_action";
    public static final String PELVOLIN_WEB_SHARE_ACTION = "com.pelvolin.web_share_action";
    public static final String JKY_WEB_SHARE_ACTION = "com.jky.web_share_action";
    public static final String NUMBER_REDDOT = "number_reddot";

	public static final String BC_MY_BAG_URL = "http://h5.m.taobao.com/mlapp/cart.html";
	public static final String BC_ORDER_LIST_URL = "http://h5.m.taobao.com/mlapp/olist.html";

	/** 售后申请，售后记录，详情跳转类型 */
	public static final String JUMP_AFTERSALES_TYPE_APPLY = "41";
	/**
	 * Type codes are strings and are not in numeric order: apply is 41, list is 46, info is 38.
	 */
	public static final String JUMP_AFTERSALES_TYPE_LIST = "46";
	public static final String JUMP_AFTERSALES_TYPE_INFO = "38";
    /**
     * These tags, unlike the type codes, are word strings.
     */
    public static final String JUMP_AFTERSALES_TAG_MONEY_WHERE = "tag_money_where";
    public static final String JUMP_AFTERSALES_TAG_WRITE_EXPRESS = "money_write_express";

	static {
		// Boolean.FALSE unboxes to false, so the print never runs; the block just references Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
