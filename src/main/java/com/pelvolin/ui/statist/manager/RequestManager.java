/*
 * Uploads statistics records to the server through StatistManager.postStaticalData. Both overloads
 * parse each record's stored JSON text into a JSONArray and serialize the array. They sign it with
 * JPStatistical, gzip-compress it with GZipUtils and post it under an API name chosen from a
 * status code. The list overload removes every record it reads from StatistDBManager. The single
 * overload removes a record only when isDelRealTime is true and the record is empty or malformed.
 * Both methods are synchronized on the one shared instance, so uploads run one at a time.
 */
package com.pelvolin.ui.statist.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;
import com.pelvolin.statist.StatistManager;
import com.pelvolin.ui.statist.JPStatistical;
import com.pelvolin.ui.statist.Utils.GZipUtils;
import com.pelvolin.ui.statist.bean.StatistBean;
import com.pelvolin.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
	
	private static RequestManager INSTANCE = new RequestManager();

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private RequestManager() { }

	public static RequestManager getInstance() {
		return INSTANCE;
	}
	
	//发送多条
	public synchronized void uploadStatistLog(Context context, int postType, List<StatistBean> statisticBeans) {
		JSONArray jsonArray = new JSONArray();
		if (!Utils.getInstance().isEmpty(statisticBeans)) {
			// Each record in the list is deleted here, before the post, whether it is empty,
			// malformed or added to the array.
			for (StatistBean statistBean : statisticBeans) {
				String statistical_log = statistBean.getStatistical_log();
				if(TextUtils.isEmpty(statistical_log)){
					deleteStatistLog(statistBean, true);
					continue;
				}
				try {
					jsonArray.put(new JSONObject(statistical_log));
					deleteStatistLog(statistBean, true);
				} catch (JSONException e) {
					Logger.info(JPStatistical.TAG, "statist format error");
					deleteStatistLog(statistBean, true);
				}
			}
			// An empty array, for instance when every record was empty or malformed, ends the call
			// without posting.
			if (Utils.isEmpty(jsonArray)) {
				Logger.debug(JPStatistical.TAG, "statist log does not contain valid informaiton");
				return;
			} else {
				// A failure in toString leaves the text empty; it is logged as out of memory and
				// nothing is posted.
				String statsitLog = "";
				try {
					statsitLog = jsonArray.toString();
				} catch (Exception e) {
				}
				if(TextUtils.isEmpty(statsitLog)){
					Logger.info(JPStatistical.TAG, "statist log OutOfMemorry!");
					return;
				}
				Logger.debug(JPStatistical.TAG, "status=" + postType +" statist statistical_log=" + statsitLog);
				try {
					StatistManager.postStaticalData(context, JPStatistical.getInstance().getSignData(statsitLog), getApiContent(postType),
							GZipUtils.compress(statsitLog), postType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//发送一条
    public synchronized void uploadStatistLog(Context context, StatistBean statistBean, boolean isDelRealTime) {
        JSONArray jsonArray = new JSONArray();
        if (statistBean != null) {
        	String statistical_log = statistBean.getStatistical_log();
			if (TextUtils.isEmpty(statistical_log)) {
				deleteStatistLog(statistBean, isDelRealTime);
				return;
			}
			try {
				jsonArray.put(new JSONObject(statistical_log));
			} catch (JSONException e) {
				Logger.info(JPStatistical.TAG, "statist format error");
				deleteStatistLog(statistBean, isDelRealTime);
				return;
			}
			if (Utils.isEmpty(jsonArray)) {
				Logger.debug(JPStatistical.TAG, "statist log does not contain valid informaiton");
			} else {
				String statsitLog = jsonArray.toString();
				Logger.debug(JPStatistical.TAG, "statist statistical_log=" + statsitLog);
				try {
					// The API name and post type come from this record's own status, whereas the
					// batch overload applies its postType argument to all records.
					StatistManager.postStaticalData(context, JPStatistical.getInstance().getSignData(statsitLog), getApiContent(statistBean.getStatus()),
				        		GZipUtils.compress(statsitLog), statistBean.getStatus());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
    }
	
	private void deleteStatistLog(StatistBean statBean, boolean isDelRealTime) {
		if (statBean != null && isDelRealTime) {
			try {
				StatistDBManager.getInstance().deleteStatistById(statBean.getId());
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Maps status 1 to 5 to an API name, with 4 and 5 sharing "app.exposure"; any other status
	 * yields "".
	 */
	private String getApiContent(int status){
		String api = "";
		switch (status) {
		case 1:
			api = "app.bootstrap";
			break;
		case 2:
			api = "app.pageinfo";
			break;
		case 3:
			api = "app.event";
			break;
		case 4:
		case 5:
			api = "app.exposure";
			break;
		}
		return api;
	}
}
