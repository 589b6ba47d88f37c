/*
 * Runs each time the timeout alarm armed in AlarmReceiver goes off and reports reason 300501 to
 * every registered ConnectionListener; it does not close or retry the connection itself.
 */
package com.lanlevio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.reason.UcsReason;
import com.lanlevio.listenerInterface.ConnectionListener;
import com.lanlevio.tcp.TcpManager;
import com.lanlevio.tools.CustomLog;

import java.util.ArrayList;

/**
 * <p>Title:MsgBackReceiver.java</p>
 * 
 * <p>Description:未能及时接收到服务器返回的数据时会触发该方法 </p>
 * 
 */
public class MsgBackReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		CustomLog.v("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...");
		ArrayList<ConnectionListener> lis=TcpManager.getConnectionListeners();
		for(ConnectionListener l:lis){
			// Each listener gets its own UcsReason instance.
			l.onConnectionFailed(new UcsReason(300501));
		}
	}
}
