/*
 * Handles the broadcast sent when a push notification is tapped. When a push_id is present it
 * passes both ids to HttpPushClientRequest.openMsg, and it logs them either way. It then starts
 * the target screen from the trimmed raw custom_property, carried in the "push" extra, together
 * with the statistics source.
 */
package com.pelvolin.push.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.push.HttpPushClientRequest;
import com.pelvolin.push.NotificationManage;
import com.pelvolin.util.ControllerUtil;

public class PushNotifyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String push_id = intent.getStringExtra("push_id");
			String group_id = intent.getStringExtra("group_id");
			if (!TextUtils.isEmpty(push_id)) {
				HttpPushClientRequest.getInstance().openMsg(context, push_id, group_id);
			}
			NotificationManage.log(PushNotifyReceiver.class, "通知被打开push_id=" + push_id + ", group_id=" + group_id);
			
			String statistics_source = intent.getStringExtra("source");
			
			String type = intent.getStringExtra("push");
			// A missing "push" extra becomes an empty string rather than null.
			if (type != null) {
				type = type.trim();
			} else {
				type = "";
			}
			
			ControllerUtil.startActivityOnPush(type, statistics_source);
			
		}
	}
	
}
