/*
 * Parses each received point-reward broadcast into a QihooIntegralInfo and has it display its
 * details whenever parsing returns an object.
 */
package com.pelvolin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamead.QihooIntegralInfo;

/**
 * 用户领取积分通知的广播接收器，从该广播接收器中获取领取"积分"奖励的具体
 * 信息
 */
public class QIntegralReceiver extends BroadcastReceiver {
	private static final String TAG = "QIntegralReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		/* 获取领取积分通知的积分奖励信息 QihooIntegralInfo 对象 */
		QihooIntegralInfo qhII = QihooIntegralInfo.parse(context, intent);
		// When parse returns null, the broadcast is ignored and nothing is displayed.
		if (qhII != null) {
			qhII.displayInfo();
		}
	}
}
