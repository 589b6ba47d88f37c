/*
 * Forwards activity resume, activity pause and named events to b_2 through one lazily created
 * shared instance. setUmengEvent first maps page and category identifiers to fixed event names,
 * then sends them through onEvent.
 */
package com.pelvolin.aftersales.common.util;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.b.a.b_2;
import com.pelvolin.lib.Logger;

/**
 * 友盟统计相关
 */
public class JPUmeng {
	private static JPUmeng mJPUmeng;

	// Never runs; only references Hack for hotfix patching
	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static JPUmeng getInstance() {
		if (mJPUmeng == null) {
			mJPUmeng = new JPUmeng();
		}
		return mJPUmeng;

	}

	/**
	 * Activity 统计录入
	 * 
	 * @param context
	 */
	public void onResume(Context context) {
		// Passes only the context; onPause does the same with b_2.a.
		b_2.b(context);
	}

	/**
	 * Activity 统计录入
	 * 
	 * @param context
	 */
	public void onPause(Context context) {
		b_2.a(context);
	}

	public void onEvent(Context context, String event) {
		Logger.log("", "event_id="+event);
		// Logs the event ID, then delegates with a null label, which selects the two-argument
		// b_2.a overload.
		onEvent(context, event, null);
	}

	public void onEvent(Context context, String event, String label) {
		if (label != null) {
			b_2.a(context, event, label);
		} else {
            b_2.a(context, event);
		}
	}

	/**
	 * 友盟事件
	 * 
	 * @param context
	 *            上下文
	 * @param id
	 *            友盟事件id
	 */
	public void setUmengEvent(Context context, String id) {

		// Page identifiers pass through unchanged, and category identifiers map to a "Sort_" name,
		// so "nvzhuang" becomes "Sort_NvZhuang". An unknown or null id sends nothing.
		if ("Zhe_Views".equals(id)) {
			onEvent(context, "Zhe_Views");
		} else if ("Brand_Views".equals(id)) {
			onEvent(context, "Brand_Views");
		} else if ("Jiu_Views".equals(id)) {
			onEvent(context, "Jiu_Views");
		} else if ("YG_Views".equals(id)) {
			onEvent(context, "YG_Views");
		} else if ("Me_Views".equals(id)) {
			onEvent(context, "Me_Views");
		} else if ("all".equals(id)) {
			onEvent(context, "Sort_All");
		} else if ("nvzhuang".equals(id)) {
			onEvent(context, "Sort_NvZhuang");
		} else if ("nanzhuang".equals(id)) {
			onEvent(context, "Sort_NanZhuang");
		} else if ("meizhuang".equals(id)) {
			onEvent(context, "Sort_MeiZhuang");
		} else if ("xiebao".equals(id)) {
			onEvent(context, "Sort_XieBao");
		} else if ("meishi".equals(id)) {
			onEvent(context, "Sort_MeiShi");
		} else if ("jujia".equals(id)) {
			onEvent(context, "Sort_JuJia");
		} else if ("muying".equals(id)) {
			onEvent(context, "Sort_MuYing");
		} else if ("wenti".equals(id)) {
			onEvent(context, "Sort_WenTi");
		} else if ("shuma".equals(id)) {
			onEvent(context, "Sort_ShuMa");
		}
	}

}
