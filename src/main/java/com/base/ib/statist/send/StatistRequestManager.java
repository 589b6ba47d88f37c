/*
 * Turns stored statistics records into one JSON array, signs the array text, gzips it and posts it
 * through ApiRequester, counting each reply as a success or a failure. The counts are saved as
 * JSON in preferences together with the current day number, at most once per 3 seconds of replies.
 * uploadStatus later reports that saved JSON as an event and resets the counts and the preference.
 * sendBatch and sendSingle are synchronized on the singleton.
 */
package com.base.ib.statist.send;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.statist.SessionManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.GzipUtils;
import com.base.ib.statist.bean.StatistBean;
import com.base.ib.statist.db.StatistDbManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatistRequestManager {
	private static StatistRequestManager instance = new StatistRequestManager();
	private volatile int successCount;
	private volatile int failureCount;
	private long lastReportTime;
	/**
	 * Shared by every request. A reply whose ret is exactly "success" adds to successCount, and
	 * anything else adds to failureCount.
	 */
	private BaseCallback responseCallback = new BaseCallback() {
		@Override
		public void handleResponse(String url, MapBean data) {
			if ("success".equals(data.getString("ret"))) {
				successCount++;
			} else {
				failureCount++;
			}

			long now = SystemClock.elapsedRealtime();
			// Throttles saves by elapsed real time. With lastReportTime at 0 after reset, the
			// first reply saves at once. A reply 2 seconds after a save is counted but not saved
			// until a later reply passes the 3-second mark.
			if ((now - lastReportTime) > 3000) {
				lastReportTime = now;
				saveStatus();
			}
		}
	};

	private StatistRequestManager() {
	}

	public static StatistRequestManager getInstance() {
		return instance;
	}

	public void saveStatus() {
		// Whole days since the epoch from server time; for example, 172800000 ms gives day 2.
		long date = TimeUtil.getServerTimeMillis() / (24 * 60 * 60 * 1000);

		JSONObject json = new JSONObject();
		try {
			json.put("time", date);
			json.put("success", successCount);
			json.put("failure", failureCount);
		} catch (JSONException e) {
		}
		PreferenceUtils.saveString("bi_api_status_pref", json.toString());

		LogUtils.logVerbose("StatistRequestManager", "StatistRequestManager# save=" + json.toString());
	}

	public void reset() {
		successCount = 0;
		failureCount = 0;
		lastReportTime = 0;

		PreferenceUtils.saveString("bi_api_status_pref", "");
	}

	public void uploadStatus() {
		String status = PreferenceUtils.getString("bi_api_status_pref");

		// An empty status means nothing was saved since the last reset. reset still runs
		// afterwards, so the counts start from zero.
		if (!TextUtils.isEmpty(status)) {
			JSONArray array = new JSONArray();
			try {
				// The saved object is wrapped in a one-element array, and the array text becomes
				// the event label.
				array.put(new JSONObject(status));
			} catch (JSONException e) {
			}

			LogUtils.logVerbose("StatistRequestManager", "StatistRequestManager# upload=" + array.toString());

			StatistFacade.logEventWithLabel("collect_bi_response_status", array.toString());
		}

		reset();
	}

	synchronized public void sendBatch(Context context, int sendtype, List<StatistBean> statistBeans) {

		String statistical_log = "";
		JSONObject json;
		JSONArray array = new JSONArray();
		// Each record is deleted from the database as soon as it is read, whether it parsed,
		// failed to parse or was empty. Deletion therefore happens before the request is sent and
		// regardless of its outcome.
		if (!MiscUtils.isEmpty(statistBeans)) {
			for (StatistBean statistBean : statistBeans) {
				statistical_log = statistBean.getStatistical_log();
				if (!TextUtils.isEmpty(statistical_log)) {
					try {
						json = new JSONObject(statistical_log);
						// 加入json数组中
						array.put(json);
						deleteStatist(statistBean, true);
					} catch (JSONException e) {
						LogUtils.logDebug(SessionManager.TAG, "statist format error");
						deleteStatist(statistBean, true);
						continue;
					}
				} else {
					deleteStatist(statistBean, true);
				}
			}
			// 如果数据都为空(size为0)，则直接返回，不发送数据
			if (MiscUtils.isEmpty(array)) {
				LogUtils.logVerbose(SessionManager.TAG, "statist log does not contain valid informaiton");
				return;
			}
			statistical_log = "";
			try {
				statistical_log = array.toString();
			} catch (Exception e) {
			}
			//如果构造的数据结果没有东西，则提示OutOfMemorry
			if (TextUtils.isEmpty(statistical_log)) {
				LogUtils.logDebug(SessionManager.TAG, "statist log OutOfMemorry!");
			} else {
				LogUtils.logVerbose(SessionManager.TAG, "status=" + sendtype + " statist statistical_log=" + statistical_log);
				try {
					// The signature is computed over the uncompressed JSON text, and only the
					// payload is gzipped afterwards.
					String signsStr = SessionManager.getInstance().signData(statistical_log);
					statistical_log = GzipUtils.compress(statistical_log);
					// The whole batch is posted with sendtype rather than each record's own
					// status.
					ApiRequester.postRequest(signsStr, statistical_log, sendtype, responseCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Unlike sendBatch, a record with valid JSON is not deleted here. Deletion happens only on
	 * unparsable or empty JSON, and only when delExpose is true. The request type comes from the
	 * record's status.
	 */
	synchronized public void sendSingle(Context context, StatistBean statistBean, boolean delExpose) {
		String statistical_log = "";
		JSONObject json;
		JSONArray array = new JSONArray();
		if (statistBean != null) {
			statistical_log = statistBean.getStatistical_log();
			if (!TextUtils.isEmpty(statistical_log)) {
				try {
					json = new JSONObject(statistical_log);
					// 加入json数组中
					array.put(json);
				} catch (JSONException e) {
					LogUtils.logDebug(SessionManager.TAG, "statist format error");
					deleteStatist(statistBean, delExpose);
					return;
				}
				// 如果数据都为空(size为0)，则直接返回，不发送数据
				if (MiscUtils.isEmpty(array)) {
					LogUtils.logVerbose(SessionManager.TAG, "statist log does not contain valid informaiton");
					return;
				}
				statistical_log = array.toString();
				LogUtils.logVerbose(SessionManager.TAG, "statist statistical_log=" + statistical_log);
				try {
					String signsStr = SessionManager.getInstance().signData(statistical_log);
					//将数据压缩
					statistical_log = GzipUtils.compress(statistical_log);
					ApiRequester.postRequest(signsStr, statistical_log, statistBean.getStatus(), responseCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				deleteStatist(statistBean, delExpose);
			}
		}
	}

	/**
	 * Deletes by id only when delExpose is true. A database error is ignored so that sending
	 * continues.
	 */
	private void deleteStatist(StatistBean statistBean, boolean delExpose) {
		if (statistBean != null) {
			if (delExpose) {
				try {
					StatistDbManager.getInstance().deleteById(statistBean.getId());
				} catch (Exception e) {

				}
			}
		}
	}
}
