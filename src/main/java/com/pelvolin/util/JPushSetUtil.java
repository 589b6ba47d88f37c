/*
 * Wraps JPushInterface for starting, stopping and resuming push, and for registering an alias and
 * a tag set.
 */
package com.pelvolin.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.pelvolin.ui.JPAPP;

import java.util.HashSet;
import java.util.Set;

public class JPushSetUtil {

	private static JPushSetUtil mJPushSetUtil;
	private static final boolean isDebug = false;

	public static JPushSetUtil getInstance() {
		if (mJPushSetUtil == null) {
			mJPushSetUtil = new JPushSetUtil();
		}
		return mJPushSetUtil;
	}

	public void initJPush(Context mContext) {
		JPushInterface.init(mContext);
	}

	public void stopJPush(Context mContext) {
		JPushInterface.stopPush(mContext);
	}

	public void resumeJPush(Context mContext) {
		JPushInterface.resumePush(mContext);
	}

	public void setAliasAndTags(Context mContext, boolean isLogin) {
		String alias = "";
		Set<String> tags = new HashSet<String>();

		// When push is stopped, setAliasAndTags still runs, but with an empty alias and no tags.
		if (!JPushInterface.isPushStopped(mContext)) {

			if (isLogin) {
				// A logged-in user is tagged with JPAPP.uid.
				tags.add(JPAPP.uid);
			}
			// The alias is the stored app ticks value; a null value or any exception while reading
			// it leaves the alias as "".
			try {
				JPApiPrefs apiprefs = new JPApiPrefs(mContext);
				alias = apiprefs.getAppTicks();
				if (alias == null) {
					alias = "";
				}
			} catch (Exception e) {
			}

		}

		JPLog.print("alias=" + alias);
		JPLog.print("tags=" + tags.toString());

		JPushInterface.setAliasAndTags(mContext, alias, tags);
	}
}
