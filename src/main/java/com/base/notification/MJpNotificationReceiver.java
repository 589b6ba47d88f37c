/*
 * Receives the alarm broadcasts set by LocalNotificationScheduler and unpacks the type and the
 * target Intent. Depending on the type, it either forwards the target Intent on the EventBus or
 * asks the scheduler to post a notification.
 */
package com.base.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.LogUtils;

import org.simple.eventbus.EventBus;

public class MJpNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (null == intent || intent.getExtras() == null) {
			return;
		}
		String viewType = intent.getExtras().getString("VIEW_TYPE");
		Intent mTargetIntent = (Intent)intent.getExtras().getParcelable("TARGET_INTENT");
		if (mTargetIntent != null) {
			// Copying SHOW_TIME lets showNotification read it from the target intent's own extras.
			mTargetIntent.putExtra("SHOW_TIME", intent.getExtras().getLong("SHOW_TIME"));
		}

		if ( null == mTargetIntent || TextUtils.isEmpty(viewType)) {
			LogUtils.logDebug("MJpNotifiationReceiver", "mTargetIntent = null");
			return;
		}

		LogUtils.logVerbose("MJpNotifiationReceiver", "viewType =" + viewType);

		// TYPE_SIGN and TYPE_CLOCK must match exactly, while any type starting with TYPE_START,
		// e.g. TYPE_START_2, is posted under the single tag TYPE_START.
		if (viewType.equals("TYPE_SIGN")) {

			EventBus.getDefault().post(mTargetIntent, "TYPE_SIGN");

		} else if (viewType.equals("TYPE_CLOCK")) {

			EventBus.getDefault().post(mTargetIntent, "TYPE_CLOCK");

		} else if (viewType.startsWith("TYPE_START")) {
			
			EventBus.getDefault().post(mTargetIntent, "TYPE_START");
			
		} else {

			// Every other type becomes a notification whose title and text come from the target
			// intent's title and contentInfo extras.
			LocalNotificationScheduler.showNotification(viewType,
					mTargetIntent.getExtras().getString("title"),
					mTargetIntent.getExtras().getString("contentInfo"),
					mTargetIntent);
		}
	}
}
