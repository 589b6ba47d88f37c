/*
 * Entry point that turns each kind of statistics record into a message for
 * StatisticMessageHandler, after checking a per-kind on/off switch with needSendData. Boot-up,
 * page, click, exposure and carousel records each check a switch key, with carousel sharing the
 * exposure key. saveOrSendData stamps a serialized record with the current time. It then either
 * stores the record in StatistDBManager for later upload or sends it at once through
 * RequestManager.
 */
package com.pelvolin.ui.statist.manager;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MyAsyncTask;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.statist.JPStatistical;
import com.pelvolin.ui.statist.StatistPrefs;
import com.pelvolin.ui.statist.StatisticMessageHandler;
import com.pelvolin.ui.statist.bean.StatistBean;
import com.pelvolin.ui.statist.param.NewStatisticParams;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;

public class ProduceManager {
	
	private static Context mContext;
	
	static{
		mContext = AppContextHolder.getContext();
	}

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	//应用启动
	public static void produceBootup(){
		// Boot-up sets the session id on JPStatistical before the start record is queued; that
		// record is built on a background task.
		if (!needSendData("bi_sendstart")){
			return;
		}
		JPStatistical.getInstance().setSessionId();
		new BootupTask().execute();
	}
	
	//页面统计
	public static void producePage(String page, String page_params, String wapurl){
		if (!needSendData("bi_sendpage")){
			return;
		}
		StatisticMessageHandler.getInstance().sendMessage(StatisticMessageHandler.MSG_TYPE_COLLECT, JPStatistical.statistical_interface_page, 
						NewStatisticParams.getPageInfo(page, page_params, wapurl));
	}
	
	//点击事件统计
	public static void produceEvent(String event_id, String starttime, String endtime, String username, 
			String result, String error_code, String error_info){
		if (!needSendData("bi_sendclik")){
			return;
		}
		StatisticMessageHandler.getInstance().sendMessage(StatisticMessageHandler.MSG_TYPE_COLLECT, JPStatistical.statistical_interface_action, 
						NewStatisticParams.getEventInfo(event_id, starttime, endtime, username, result, error_code, error_info));
	}
	
	//曝光统计
	public static void produceExposure(String source, String ads_info){
		if (!needSendData("bi_sendexposure")){
			return;
		}
		StatisticMessageHandler.getInstance().sendMessage(StatisticMessageHandler.MSG_TYPE_COLLECT, JPStatistical.statistical_interface_exposure, 
						NewStatisticParams.getExposureInfo(source, ads_info));
	}

	//轮播曝光统计
	public static void produceLunbo(String from, String url, String act_title, String url_param) {
		//与曝光数据统一管理
		if (!needSendData("bi_sendexposure")){
			return;
		}
		StatisticMessageHandler.getInstance().sendMessage(StatisticMessageHandler.MSG_TYPE_COLLECT, JPStatistical.statistical_interface_lunbo,
				NewStatisticParams.getLunboInfo(from, url, act_title, url_param));
	}
	
	//存或发数据到服务器
	public static void saveOrSendData(String json_data, int type){
		// Records sent immediately pass false for isDelRealTime, so RequestManager deletes nothing
		// from the database for them.
		long currTimeTypeLong = TimeUtil.getInstance().getSystemCurrTimeTypeLong();
		if(isSaveToDB(type)){
			StatistDBManager.getInstance().insertStatist(currTimeTypeLong, type, json_data);
		}else{
			RequestManager.getInstance().uploadStatistLog(mContext, new StatistBean(type, currTimeTypeLong , json_data), false);
		}
	}
	
	/**
	 * Returns true, meaning store, in any of four cases: no network; an exposure or carousel
	 * record; a start record when the bootstrap policy is 2; any other record when policy_type is
	 * "2" or "0". Example: a page record with policy_type "1" and the network up is uploaded at
	 * once, while the same record offline is stored.
	 */
	private static boolean isSaveToDB(int type){
		String policy_type = StatistPrefs.getInstance(mContext).getPolicy_type();
		boolean result = !Utils.getInstance().isNetWorkAvailable() || JPStatistical.statistical_interface_exposure == type || JPStatistical.statistical_interface_lunbo == type
				|| (JPStatistical.statistical_interface_startApp == type && (StatistPrefs.getInstance(mContext).getPolicy_bootstrap() == 2))
				|| (JPStatistical.statistical_interface_startApp != type && ("2".equals(policy_type) ||  "0".equals(policy_type)));
		return result;
	}

	/**
	 *
	 * @param key
	 * @return 是否需要发送数据
	 */
	public static boolean needSendData(String key) {

		// A missing key reads as 1, so every kind is sent until its switch is set to exactly 0;
		// any non-zero value enables it.
		int status = SharedPrefsHelper.getInt(key, 1);

		if (status == 0) {
			Logger.warn(JPStatistical.TAG, key + " value is 0, Don't send the type data!");
			return false;
		} else {
			return true;
		}
	}

	private static final class BootupTask extends MyAsyncTask<Void, Void, Void> {
		static {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected Void doInBackground(Void... parms) {
			StatisticMessageHandler.getInstance().sendMessage(StatisticMessageHandler.MSG_TYPE_COLLECT, JPStatistical.statistical_interface_startApp, NewStatisticParams.getStartInfo());
			return null;
		}
	}
}
