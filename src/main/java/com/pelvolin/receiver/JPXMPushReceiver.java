/*
 * Receives MiPush callbacks: onReceiveMessage turns a message into a screen jump, and
 * onCommandResult records the arguments of successful commands in instance fields. The jump target
 * comes from the "push" key of the content parsed as JSON. When the content is not JSON, the
 * target comes from the message's extra map instead, and an empty map opens the main screen. jump
 * hands the target to ControllerUtil together with a "push:title=content" source tag.
 */
package com.pelvolin.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPLog;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送的广播接收器
 *
 */
public class JPXMPushReceiver extends PushMessageReceiver {
	public static final String LogTag = JPXMPushReceiver.class.getSimpleName();
	/**
	 * 结果码
	 */
	private long mResultCode = -1;
	/**
	 * 原因
	 */
	private String mReason;
	/**
	 * regId设备号
	 */
	private String mRegId;
	/**
	 * 别名
	 */
	private String mAlias;
	/**
	 * 主题
	 */
	private String mTopic;
	/**
	 * 用户设置可以接受信息的时间
	 */
	private String mStartTime;
	private String mEndTime;
	/**
	 * 命令
	 */
	private String mCommand;
	/**
	 * 消息
	 */
	private String mMessage;

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		JPLog.e(LogTag, "收到消息");
		// Topic takes precedence over alias, so at most one of the two is recorded per message.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
			JPLog.e(LogTag, "mTopic = " + mTopic);
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
			JPLog.e(LogTag, "mAlias = " + mAlias);
		}
		mMessage = message.getContent();
		String push = "";
		JSONObject json = null;
		try {
			// Content that is not a JSON object throws JSONException here and leaves json null,
			// which selects the extra-map route below.
			json = new JSONObject(mMessage);
		} catch (JSONException e) {
			e.printStackTrace();
			JPLog.e(LogTag, "e = " + e);
		}
		JPLog.e(LogTag, "mMessage = " + mMessage);
		if (null == json) {
			Map<String, String> map = message.getExtra();
			if (null != map && !map.isEmpty()) {
				// The map may lack a "push" key and give null; jump turns null into an empty
				// target.
				push = map.get("push");
				jump(context, message, push);
			} else {
				JPLog.e(LogTag, "map Empty 跳转至首页");
				JPMainActivity.startMainAct(context);
			}
		} else {
			// optString yields "" when the key is absent, so a JSON message without "push" still
			// jumps with an empty target.
			push = json.optString("push");
			jump(context, message, push);
		}
	}

	/**
	 * Builds the source tag by plain concatenation. For example, title "Sale" with content "{}"
	 * gives "push:Sale={}", and a null title becomes the text "null".
	 */
	public void jump(Context context, MiPushMessage message, String push) {
		String title = message.getTitle();
		String content = message.getContent();
		String source = "push:" + title + "=" + content;
		ControllerUtil.startActivityOnPush(push != null ? push.trim() : "", source);
	}


	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing arguments give null rather than an exception. For example, a one-element list
		// sets cmdArg1 and leaves cmdArg2 null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ?
				arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ?
				arguments.get(1) : null);
		if ("register".equals(command)) {
			// Every branch changes state only when the result code is 0; any other code is ignored
			// without logging.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				JPLog.e(LogTag, "mRegId = " + mRegId);
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			// accept-time uses both arguments, the first as the start time and the second as the
			// end time.
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				JPLog.e(LogTag, "mStartTime = " + mStartTime + "---mEndTime = " + mEndTime);
			}
		}
	}
}
