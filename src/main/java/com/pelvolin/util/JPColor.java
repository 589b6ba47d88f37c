/*
 * Shared colour constants as ARGB ints, where the top byte is alpha: ff is opaque and 00 is fully
 * transparent.
 */
package com.pelvolin.util;

public class JPColor {
	/**
	 * Alpha 00, so nothing is drawn even though the RGB part is white.
	 */
	public static final int TRANSPLUATE = 0x00ffffff;
	public static final int COLOR_33  = 0xff333333;
	public static final int COLOR_3B  = 0xff3b3b3b;
	public static final int COLOR_B1B4  = 0xffffb1b4;
	public static final int COLOR_464E  = 0xffff464e;
	public static final int COLOR_DB  = 0xffdbdbdb;
	public static final int COLOR_66  = 0xff666666;
	public static final int COLOR_99  = 0xff999999;
	public static final int COLOR_EB  = 0xffebebeb;
	public static final int COLOR_BB  = 0xffbbbbbb;
	public static final int COLOR_BLACK_30363C  = 0xFF30363C;
	public static final int COLOR_FFDD00  = 0xffFFDD00;
	public static final int COLOR_F7  = 0xfff7f7f7;
	/**
	 * Same value as COLOR_F7.
	 */
	public static final int COLOR_BLACK_F7  = 0xfff7f7f7;
	/**
	 * Black at alpha 0x73, 0x99 and 0x7f out of 0xff, which is about 45, 60 and 50 percent
	 * opacity.
	 */
	public static final int COLOR_BLACK_45  = 0x73000000;
	public static final int COLOR_BLACK_60  = 0x99000000;
	public static final int COLOR_RED_66  = 0xffff6666;
	public static final int COLOR_BLACK_50  = 0x7f000000;
}
