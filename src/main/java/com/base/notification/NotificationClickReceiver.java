/*
 * Handles a tap on a posted local notification: it logs the click with the stored text as label
 * and opens the target Intent.
 */
package com.base.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;

public class NotificationClickReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null || intent.getExtras() == null) {
			return;
		}

		Intent mTargetIntent = (Intent)intent.getExtras().getParcelable("TARGET_INTENT");
		String content = intent.getExtras().getString("CONTENT");

		if (null == mTargetIntent) {
			return;
		}

		// Reached only when a target intent exists, so clicks without one are not counted.
		StatistFacade.logEventWithLabel("click_push", content);

		Controller.startActivity(mTargetIntent);

	}
}
