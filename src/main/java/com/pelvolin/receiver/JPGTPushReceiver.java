/*
 * Handles broadcasts from the igexin push SDK by branching on the integer "action" extra. A
 * payload broadcast is acknowledged back to the SDK, decoded as JSON and routed to a screen by its
 * "push" field. A client-id broadcast is only logged.
 */
package com.pelvolin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;

import org.json.JSONObject;

/**
 * 个推的广播接收器
 * 
 */
public class JPGTPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		JPLog.d("", "GeTuiPushReceiver onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传(payload)数据
			JPLog.d("", "GeTuiPushReceiver onReceive() bundle=" + bundle);

			// The task and message ids read here are needed for the receipt sent to PushManager
			// just below.
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			JPLog.i("", "第三方回执接口调用" + (result ? "成功" : "失败"));

			String data = "";
			if (payload != null) {
				// Decoded with the platform default charset; a null payload leaves data as an
				// empty string.
				data = new String(payload);
			}
			JPLog.i("", "GeTuiPushReceiver data = " + data);
			try {
				// An empty or non-JSON data string makes the JSONObject constructor throw, so the
				// catch opens the main screen instead. optString returns "" for a missing key, so
				// a message without "push" still reaches startActivityOnPush with an empty target.
				String receiver = new JSONObject(data).optString("push"); //提取push内容
				ControllerUtil.startActivityOnPush(receiver != null ? receiver.trim() : "", "");
			} catch (Exception e) {
				JPLog.i("", "GeTuiPushReceiver 跳转类型解析失败，打开首页");
				JPMainActivity.startMainAct(context);
			}
			break;

		case 10002:
			// 获取clientid
			String cid = bundle.getString("clientid");
			JPLog.i("", "GeTuiPushReceiver cid = " + cid);

			break;
		}
	}
}
