/*
 * Runs statistics work on one background HandlerThread, driven by four message codes. Code 100
 * builds a log JSON and passes it to StatistSender. Code 101 reads pending rows and crash logs and
 * then reschedules itself. Code 102 uploads one cached batch at a time, and code 103 reports one
 * crash log at a time. All timing and sizes come from PolicyStore and are reread at each step.
 * cacheList and crashList are only read and written inside handleMessage, so they are touched only
 * on the handler thread.
 */
package com.base.ib.statist;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.ib.statist.bean.Policy;
import com.base.ib.statist.bean.StatistBean;
import com.base.ib.statist.db.StatistDbManager;
import com.base.ib.statist.json.StatistJsonBuilder;
import com.base.ib.statist.send.StatistRequestManager;
import com.base.ib.statist.send.StatistSender;
import com.base.http.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报处理线程
 *
 */
public class StatisticDispatcher {
	private static final String TAG = "StatisticMessageHandler";

	/**
	 * Created when the class loads, which starts the worker thread and reads the application
	 * context on first use of the class.
	 */
	private static StatisticDispatcher instance = new StatisticDispatcher();
	private boolean running;
	private HandlerThread handlerThread;
	private DispatchHandler handler;// 处理handler
	/**
	 * Counts load rounds since start; loadData runs the retry query on every exposureFre-th round,
	 * starting with round 0.
	 */
	private int loadCount;//配置读取累计次数
	private Context context;
	/**
	 * Batches waiting to upload; each holds rows of one status and at most blockSize rows.
	 */
	private List<List<StatistBean>> cacheList;
	/**
	 * Replaced from policy_dataBlock at each load; 300 applies only until the first load.
	 */
	private int blockSize=300;
	private ArrayList<String> crashList;

	private StatisticDispatcher() {
		context = AppEngine.getApplication();
		cacheList = new ArrayList<>();
		crashList=new ArrayList<>();
		handlerThread = new HandlerThread("StatisticMessageHandler");
		handlerThread.start();
		handler = new DispatchHandler(handlerThread.getLooper());
	}

	public static StatisticDispatcher getInstance() {
		return instance;
	}

	/**
	 * arg1 carries the log type that getTypeName names and that code 100 checks; obj carries the
	 * caller's key/value map.
	 */
	public void sendMessage(int what,int logType,Map<String,String> data){
		if (handler != null) {
			Message message=handler.obtainMessage();
			message.what=what;
			message.arg1=logType;
			message.obj=data;
			handler.sendMessage(message);
		}
	}

	public void sendMessageDelayed(int what,long delayTime){
		if (handler != null) {
			Message message=handler.obtainMessage();
			message.what=what;
			handler.sendMessageDelayed(message,delayTime);
		}
	}

	/**
	 * running stops a second start from queueing another load chain; only stop clears it, and
	 * start resets loadCount.
	 */
	public void start() {
		if (!running) {
			running = true;
			loadCount=0;
			long random = randomStartDelay();
			LogUtils.logWarning(TAG, "sendMessageStartDelayed# random=" + random);
			sendMessageDelayed(101, random);
		}
	}

	//定时读取数据库
	private void scheduleLoad() {
		// Code 101 reschedules itself, so once started the load repeats every policy_time seconds
		// until stop.
		sendMessageDelayed(101, getLoadInterval());
	}
	//定时发送统计日志
	private void scheduleSend() {
		sendMessageDelayed(102, getRequestInterval());
	}
	//定时发送crash log
	private void scheduleCrashSend() {
		sendMessageDelayed(103, getRequestInterval());
	}

	public void stop() {
		running = false;
		if (handler != null) {
			// All four codes are removed, including pending log-building messages. The thread
			// keeps running, so start can queue work again.
			handler.removeMessages(100);
			handler.removeMessages(101);
			handler.removeMessages(102);
			handler.removeMessages(103);
		}
	}

	/**
	 * 读取上报数据随机延时
	 */
	private long randomStartDelay() {
		Policy policy = PolicyStore.getInstance(context).loadPolicy();
		Random random = new Random();
		// policy_start 60 gives nextInt(60), a value from 0 to 59, so the delay is 0 to 59000 ms.
		// The value must be positive, because nextInt throws for a zero or negative bound.
		int delay = random.nextInt(Integer.parseInt(policy.getPolicy_start()));
		return delay * 1000;
	}

	/**
	 * 读取上报数据的间隔时间
	 */
	private long getLoadInterval() {
		int period = Integer.parseInt(PolicyStore.getInstance(context).loadPolicy().getPolicy_time());
		return period * 1000;
	}
	/**
	 * 读取请求发送的间隔时间
	 */
	private long getRequestInterval() {
		int period = Integer.parseInt(PolicyStore.getInstance(context).loadPolicy().getPolicy_reqTime());
		return period * 1000;
	}

	private class DispatchHandler extends Handler {

		public DispatchHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtils.logVerbose(TAG, "handleMessage# msg.what=" + msg.what+", log="+getTypeName(msg.arg1));
			switch (msg.what){
				case 100:// 生成日志
					Map<String, String> jsonMap = StatistJsonBuilder.buildCommonParams();
					Map<String,String> map = null;
					if(msg.obj !=null && msg.obj instanceof Map){
						map = (Map<String,String>)msg.obj;
					}
					if(map != null){
						// Caller values are added after the common parameters, so a key present in
						// both keeps the caller's value.
						jsonMap.putAll(map);
					}
					try {
						JSONObject obj = StatistJsonBuilder.toJson(jsonMap);
						// Device logs (type 6) are built from the caller's map alone, without the
						// common parameters.
						if(6==msg.arg1){
							obj = StatistJsonBuilder.toJson(map);
						}
						StatistSender.sendLog(obj.toString(), msg.arg1);
						LogUtils.logWarning(SessionManager.TAG,"produce# "+getTypeName(msg.arg1)+"="+obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 101:// 读取数据
					// Without network the load is skipped, but the next load is still scheduled
					// and the round still counts.
					if (MiscUtils.isNetworkAvailable()) {
						loadData();
						loadCrashLogs();
					}
					scheduleLoad();
					loadCount++;
					break;
				case 102:// 发送统计日志
					if(cacheList !=null && !cacheList.isEmpty()){
						if (MiscUtils.isNetworkAvailable()) {
							List<StatistBean> list = cacheList.get(0);
							if (list != null && !list.isEmpty()) {
								// The batch status comes from its first row, which is valid
								// because groupByStatus builds each batch from rows of one status.
								int code = list.get(0).getStatus();
								StatistRequestManager.getInstance().sendBatch(context, code, list);
							}
							// The head batch is removed once sendBatch has been called. Without
							// network it stays in the list, and the next try comes after
							// policy_reqTime seconds.
							cacheList.remove(0);
						}
						if (!cacheList.isEmpty()) {
							scheduleSend();
						}
					}
					break;
				case 103:// 发送crash log
					if(crashList != null && !crashList.isEmpty()){
						LogUtils.logWarning(TAG,"send crash statist log! "+crashList.get(0));
						// Each crash log becomes the label of a crash_exception_info event through
						// the facade, so StatistFacade.enabled applies here too.
						StatistFacade.logEventWithLabel("crash_exception_info",crashList.get(0));
						crashList.remove(0);
						if (!crashList.isEmpty()) {
							scheduleCrashSend();
						}
					}
					break;
			}

		}
	}
	private void loadData() {
		Policy policy = PolicyStore.getInstance(context).loadPolicy();
		// blockSize and exposureFre are used as divisors below, so a stored value of 0 makes this
		// load throw.
		blockSize = Integer.parseInt(policy.getPolicy_dataBlock());
		int readnums = Integer.parseInt(policy.getPolicy_readnums());
		int exposure = Integer.parseInt(policy.getPolicy_exposure());
		int exposureFre = Integer.parseInt(policy.getPolicy_exposureFre());

		LogUtils.logWarning(TAG, "loadData# loadTimes="+loadCount+", "+policy.toString());

		if(cacheList != null){
			// Cleared each round, so batches from the previous round that were not yet sent are
			// dropped from memory.
			cacheList.clear();
		}else{
			cacheList = new ArrayList<>();
		}
		String sql = StatistDbManager.getInstance().buildUploadSql(readnums);
		groupByStatus(sql);
		// With exposureFre 3, the retry query runs on rounds 0, 3, 6 and so on.
		if(loadCount % exposureFre == 0) {
			sql = StatistDbManager.getInstance().buildRetrySql(exposure);
			groupByStatus(sql);
		}
		if (cacheList != null && !cacheList.isEmpty()) {
			// Any pending send is cancelled first, so only one send chain works through the new
			// list.
			handler.removeMessages(102);
			scheduleSend();
		}
	}

	/**
	 * 根据状态码分组整理成List<List<StatistBean>>
	 */
	private void groupByStatus(String sql){

		Map map = StatistDbManager.getInstance().queryLogs(sql);

		Set<Integer> set=map.keySet();

		if (set != null && !set.isEmpty()){
			for (Integer code:set){
				List<StatistBean> list= (List<StatistBean>) map.get(code);
				int size=list.size();
				int group = 0;
				// 650 rows with blockSize 300 gives 650 % 300 = 50, so 3 groups: rows 0–299,
				// 300–599 and 600–649.
				if (size % blockSize == 0) {
					group = size / blockSize;
				} else {
					group = size / blockSize + 1;
				}

				LogUtils.logWarning(TAG, "status ="+code+" size ="+size+" group ="+group);

				if (group > 0){
					for (int i=1; i <= group; i++) {
						List<StatistBean> bs = sliceGroup(list, i);
						cacheList.add(bs);
					}
				}
			}
		}
	}

	/**
	 * 将List进行切割成blockSize大小的分组
	 */
	private List<StatistBean> sliceGroup(List<StatistBean> bslist, int nowPage) {
		List<StatistBean> list = new ArrayList<>();
		int start = blockSize * (nowPage - 1);
		// The last slice is capped at the list size; for page 3 of 650 rows, end is 650 rather
		// than 900.
		int end = blockSize * nowPage <= bslist.size() ? blockSize * nowPage : bslist.size();
		for (int i = start; i < end; i++) {
			list.add(bslist.get(i));
		}
		return list;
	}

	/**
	 * 读取crash日志
	 */
	private void loadCrashLogs(){
		if (StatistSender.isTypeEnabled("bi_sendcrash")) {
			crashList= CrashHandler.getInstance().readCrashLogs(-1);
			// The new list replaces the old one and any pending crash send is cancelled, so only
			// one 103 chain runs.
			handler.removeMessages(103);
			if (crashList != null && !crashList.isEmpty()){
				scheduleCrashSend();
			}
		}
	}

	private String getTypeName(int logType){
		// Used only in log output; any code outside 1 to 6 gives an empty name.
		String typeName="";
		switch (logType){
			case 1:
				typeName="bootup";
				break;
			case 2:
				typeName="page";
				break;
			case 3:
				typeName="event";
				break;
			case 4:
				typeName="exposure";
				break;
			case 5:
				typeName="lunbo";
				break;
			case 6:
				typeName="device";
				break;
		}
		return typeName;
	}

}
