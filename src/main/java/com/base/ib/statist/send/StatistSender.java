/*
 * Entry points that turn app activity into statistics messages. Each send method first checks a
 * per-type preference switch, then builds JSON with StatistJsonBuilder and passes it to
 * StatisticDispatcher with code 100 and a type number: 1 bootstrap, 2 page, 3 click, 4 and 5
 * exposure, 6 device. Separately, sendLog either stores a log in the database for a later batch or
 * sends it at once through StatistRequestManager, following the policy.
 */
package com.base.ib.statist.send;

import android.content.Context;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.ib.statist.PolicyStore;
import com.base.ib.statist.SessionManager;
import com.base.ib.statist.StatisticDispatcher;
import com.base.ib.statist.bean.StatistBean;
import com.base.ib.statist.db.StatistDbManager;
import com.base.ib.statist.json.StatistJsonBuilder;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;

public class StatistSender {
	private static Context context = AppEngine.getApplication();

	public static void sendBootstrap() {
		if (!isTypeEnabled("bi_sendstart")) {
			return;
		}
        // createSession runs on the calling thread before the background task that builds the
        // bootstrap JSON is started.
        SessionManager.getInstance().createSession();
        MyAsyncTask<Void, Void, Void> task;
        task= new MyAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                StatisticDispatcher.getInstance().sendMessage(100, 1, StatistJsonBuilder.buildBootstrap());
                return null;
            }
        };

        task.execute();
	}

	public static void sendDevice() {
		// Gated by the same bi_sendstart switch as bootstrap, but unlike it, starts no session.
		if (!isTypeEnabled("bi_sendstart")){
            return;
        }

        MyAsyncTask<Void, Void, Void> task;
        task= new MyAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                StatisticDispatcher.getInstance().sendMessage(100, 6, StatistJsonBuilder.buildDevice());
                return null;
            }
        };

        task.execute();
	}

	public static void sendPage(String pagekey, String ajax_url, String sendparams) {
		if (!isTypeEnabled("bi_sendpage")) {
			return;
		}
		// Page and click messages are built and dispatched on the calling thread rather than in a
		// background task.
		StatisticDispatcher.getInstance().sendMessage(100, 2, StatistJsonBuilder.buildPage(pagekey,ajax_url,sendparams));
	}

	public static void sendClick(String activityname, String server_json,String zg_event, String zg_json,String xrecord, String touchtype, String clkkey) {
		if (!isTypeEnabled("bi_sendclik")) {
			return;
		}
		StatisticDispatcher.getInstance().sendMessage(100, 3,
				StatistJsonBuilder.buildClick(activityname,server_json,zg_event,zg_json,xrecord,touchtype,clkkey));
	}

	/**
	 * 曝光
	 * @param requestkey 接口对应key
	 * @param exposure_data 需要曝光的数据
	 */
	public static void sendExposure(String requestkey, String exposure_data) {
		if (!isTypeEnabled("bi_sendexposure")) {
			return;
		}
		StatisticDispatcher.getInstance().sendMessage(100, 4, StatistJsonBuilder.buildExposure(requestkey,exposure_data));

	}
	/**
	 * 曝光详情
	 */
	public static void sendExposureDetail(String app_strategy, String strategy_id, String request_uuid,String request_key) {
		// Shares the bi_sendexposure switch with sendExposure, so one setting turns off both.
		if (!isTypeEnabled("bi_sendexposure")) {
			return;
		}
		StatisticDispatcher.getInstance().sendMessage(100, 5,
				StatistJsonBuilder.buildExposureDetail(app_strategy,strategy_id,request_uuid,request_key));
	}

	/**
	 * 发送日志
	 */
	public static void sendLog(String logs, int sendtype) {
		long timestamp = TimeUtil.getServerTimeMillis();
		//write the log into the database
		if (isUploadAllowed(sendtype)) {
			StatistDbManager.getInstance().insertLog(timestamp, sendtype, logs);
		} else {
			StatistRequestManager.getInstance().sendSingle(context, new StatistBean(sendtype,timestamp,logs),false);
		}
	}

	/**
	 * 是否先写入数据库，而不是立即发送
	 */
	private static boolean isUploadAllowed(int sendtype) {
		String sendState = PolicyStore.getInstance(context).getPolicyType();
		// Returns true, meaning store for later, in four cases: there is no network, the type is
		// exposure 4 or 5, the type is bootstrap and the policy's bootstrap value is 2, or the
		// type is anything else and the policy type is "2" or "0". For example, a click (type 3)
		// with policy type "1" and the network up is sent immediately.
		return (!MiscUtils.isNetworkAvailable())
			|| (4 == sendtype) || (5 == sendtype)
			|| ((1 == sendtype) && (2 == PolicyStore.getInstance(context).getBootstrap()))
			|| ((1 != sendtype) && (("2").equals(sendState) || ("0").equals(sendState)));
	}

	/**
	 * 是否能发送某类型数据
	 */
	public static boolean isTypeEnabled(String string) {
		// A missing preference counts as 1, so each type is enabled until its key is stored as 0.
		// Any non-zero value enables it.
		int bi = PreferenceUtils.getIntWithDefault(string, 1);
		if (bi == 0) {
			LogUtils.logWarning(SessionManager.TAG, string + " value is 0, Don't send the type data!");
			return false;
		}
		return true;
	}

}
