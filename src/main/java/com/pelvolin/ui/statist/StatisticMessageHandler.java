/*
 * Runs the statistics pipeline on one background HandlerThread. Callers post messages through the
 * singleton, and MyHandler processes them one at a time on that thread. Collect messages turn
 * event parameters into JSON and hand them to ProduceManager. A polling message, first posted
 * after a random delay by sendMessageStartDelayed, reloads stored rows into size-limited chunks
 * and then reschedules itself. Each load starts a chain of request messages that uploads one chunk
 * per step, and a separate chain sends crash entries one by one, with all delays and sizes read
 * from the stored Policy in seconds on every use.
 */
package com.pelvolin.ui.statist;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.start.bean.Policy;
import com.pelvolin.ui.statist.bean.StatistBean;
import com.pelvolin.ui.statist.manager.ProduceManager;
import com.pelvolin.ui.statist.manager.RequestManager;
import com.pelvolin.ui.statist.manager.StatistDBManager;
import com.pelvolin.ui.statist.param.NewStatisticParams;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticMessageHandler {

	private static final String TAG =  "StatisticMessageHandler";
	
    /**
     * Created when the class loads, so the thread is already started and the handler exists before
     * any caller reaches getInstance.
     */
    private static StatisticMessageHandler mInstance = new StatisticMessageHandler();

    private Context mContext = AppContextHolder.getContext();

    /**
     * Chunks waiting for upload, filled by loadData and consumed from the front by
     * MSG_TYPE_REQUEST, both on the handler thread.
     */
    private List<List<StatistBean>> mData = new ArrayList<>();// 分组数据
    /**
     * Default chunk size, replaced by the policy's data block value in loadData before any
     * grouping.
     */
    private int STATIST_COUNT = 300; // 每组拆分最大条数

    // 当前发送次数
    private int mCurrentSendTimes;
    
    /**
     * Crash entries still to send, replaced on each qualifying poll and drained one entry per
     * MSG_TYPE_CRASHLOG.
     */
    private ArrayList<String> crashList = new ArrayList<String>();
    
    private HandlerThread mHandlerThread = new HandlerThread("StatisticMessageHandler");
    private MyHandler mHandler;

    /**
     * Keeps repeated start calls from beginning a second polling chain; removeMessageHandler
     * clears it.
     */
    private boolean isStarted;
    
    public static final int MSG_TYPE_COLLECT = 100;  // 收集数据
    public static final int MSG_TYPE_POLLING = 101;  // 发送轮训数据
    public static final int MSG_TYPE_REQUEST = 102;  // 上传数据
    public static final int MSG_TYPE_CRASHLOG = 103; // 上传crash数据

    private StatisticMessageHandler() {
        mHandlerThread.start();
        // The looper is taken only after start(), because getLooper needs a running thread to
        // return one.
        mHandler = new MyHandler(mHandlerThread.getLooper());
    }

    public static StatisticMessageHandler getInstance() {
        return mInstance;
    }

    /**
     * what selects the case in handleMessage, type travels in arg1 as the statistic kind used for
     * logging and by ProduceManager, and map holds extra parameters.
     */
    public void sendMessage(int what, int type, Map<String, String> map) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = type;
            msg.obj = map;
            mHandler.sendMessage(msg);
        }
    }

    public void sendMessageDelayed(int msgType, long time) {
        if (mHandler != null) {
            // 循环发送消息
            Message msg = mHandler.obtainMessage();
            msg.what = msgType;
            mHandler.sendMessageDelayed(msg, time);
        }
    }
    
    public void sendMessageStartDelayed() {
    	
    	if(!isStarted) {
    		isStarted = true;
    		mCurrentSendTimes = 0;
    		
    		// The first poll fires at a random point inside the policy's start window, e.g.
    		// policy_start "60" gives 0 to 59000 ms.
    		long random = getPollingRandomTime();
    		Logger.d(TAG, "sendMessageStartDelayed# random=" + random);
    		sendMessageDelayed(MSG_TYPE_POLLING, random);
    	}
    }

    private void sendMessagePollingDelayed() {
        sendMessageDelayed(MSG_TYPE_POLLING, getPollingTime());
    }

    private void sendMessageRequestDelayed() {
        sendMessageDelayed(MSG_TYPE_REQUEST, getRequetTime());
    }
    
    private void sendMessageCrashDelayed() {
    	sendMessageDelayed(MSG_TYPE_CRASHLOG, getRequetTime());
    }

    public void removeMessageHandler() {
    	// Resetting the flag lets a later sendMessageStartDelayed begin polling again with the
    	// counter back at zero.
    	isStarted = false;
    	
        if (mHandler != null) {
            // Queued collect messages are discarded as well, not only the scheduled chains.
            mHandler.removeMessages(MSG_TYPE_COLLECT);
            mHandler.removeMessages(MSG_TYPE_POLLING);
            mHandler.removeMessages(MSG_TYPE_REQUEST);
            mHandler.removeMessages(MSG_TYPE_CRASHLOG);
        }
    }
  
    private long getPollingRandomTime() {
		Policy policy = StatistPrefs.getInstance(mContext).getPolicy();
		// 秒转化毫秒
		int randomTime = Integer.parseInt(policy.getPolicy_start());
		// Random.nextInt needs a positive bound, so policy_start has to parse to at least 1.
		long pollingTime = new Random().nextInt(randomTime) * 1000;
		return pollingTime;
	}
	
	private long getPollingTime() {
		Policy policy = StatistPrefs.getInstance(mContext).getPolicy();
		// 秒转化毫秒
		long pollingTime = Integer.parseInt(policy.getPolicy_time()) * 1000;
		return pollingTime;
	}
	
	private long getRequetTime() {
		Policy policy = StatistPrefs.getInstance(mContext).getPolicy();
		// 秒转化毫秒
		long requestTime = Integer.parseInt(policy.getPolicy_reqTime()) * 1000;
		return requestTime;
	}
	
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.info(TAG, "handleMessage# msg.what=" + msg.what + ", log=" + getLogcat(msg.arg1));
			 
			switch (msg.what) {
			// 收集数据
			case MSG_TYPE_COLLECT:
				// Caller values are put after the common parameters, so a key present in both
				// keeps the caller's value.
				Map<String, String> params = NewStatisticParams.getCommonParams();
				
				Map<String, String> map = null;
				if (msg.obj instanceof Map<?, ?>) {
					map = (Map<String, String>) msg.obj;
				}
				if (map != null)params.putAll(map);
				
				try {
					JSONObject keyJ = NewStatisticParams.toJSONObject(params);
					// 拼接数据上传服务器
					ProduceManager.saveOrSendData(keyJ.toString(), msg.arg1);
					Logger.d(JPStatistical.TAG, ("produce# " + getLogcat(msg.arg1) + "=" + keyJ));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// 发送数据
			case MSG_TYPE_POLLING:
			
				// Without network nothing is loaded, but the next poll is still scheduled and the
				// counter still advances.
				if(Utils.getInstance().isNetWorkAvailable()) {
					loadData();
					loadCrashData();
				}
				sendMessagePollingDelayed();
				// Incremented after loading, so the first poll runs with 0 and includes exposure
				// rows.
				mCurrentSendTimes++;
				break;
				
			// 发送请求
			case MSG_TYPE_REQUEST:
				if (mData != null && !mData.isEmpty()) {
					
					if(Utils.getInstance().isNetWorkAvailable()) {
					
						 //每次只发送一条
						List<StatistBean> beans = mData.get(0);
						if (beans != null && !beans.isEmpty()) {
							// The first bean's status is passed for the whole chunk; each chunk is
							// cut from a single key of the query result.
							RequestManager.getInstance().uploadStatistLog(mContext, beans.get(0).getStatus(), beans);
						} 
						mData.remove(0);  // 移除最前面的一条数据
					}
					
					// When offline the chunk stays at the front and this reschedule retries it
					// after the request delay; the chain stops once the list is empty.
					if(!mData.isEmpty()) {
						// 延迟发送，继续发下一条数据
						sendMessageRequestDelayed();
					}
				}
				break;
				
			// 发送crash数据
			case MSG_TYPE_CRASHLOG:
				if( crashList!=null && !crashList.isEmpty()) {
					Logger.d(TAG, "send crash statist log! " + crashList.get(0));
					
					StatisticAgent.onEvent("crash_exception_info", crashList.get(0));
					
					crashList.remove(0);
					
					// Each message sends one entry and schedules the next, spacing crash events by
					// the request delay.
					if(!crashList.isEmpty()) {
						sendMessageCrashDelayed();
					}
				}
				break;
			}
		}
	}
    
	private void loadData() {
		Policy policy = StatistPrefs.getInstance(mContext).getPolicy();
		
		STATIST_COUNT = Integer.parseInt(policy.getPolicy_dataBlock());
		int readCount = Integer.parseInt(policy.getPolicy_readnums());
		int exposureCount = Integer.parseInt(policy.getPolicy_exposure());
		int exposureSendTimes = Integer.parseInt(policy.getPolicy_exposureFre());

		Logger.d(TAG, "loadData# loadTimes=" + mCurrentSendTimes
				+ ", " + policy.toString());

		// Clearing drops chunks the previous request chain had not sent, so each poll uploads only
		// what it just read.
		if (mData != null) mData.clear();
		else mData = new ArrayList<>();
		
		loadDbData(StatistDBManager.getInstance().getBaseStatist(readCount));

		// 根据次数判断是否发送曝光数据
		if ((mCurrentSendTimes % exposureSendTimes) == 0) {
			// Exposure rows are read only on every exposureFre-th poll, e.g. with 3 on polls 0, 3,
			// 6 and so on.
			loadDbData(StatistDBManager.getInstance().getExposureStatist(exposureCount));
		}
		
		if(mData != null && !mData.isEmpty()) {
			// Removing first keeps a single request chain running even when the previous one had
			// not finished.
			mHandler.removeMessages(MSG_TYPE_REQUEST);
			sendMessageRequestDelayed();
		}
	}

	private void loadDbData(String sql) {
		Map<Integer, List<StatistBean>> map = StatistDBManager.getInstance().queryStatisticalLog(sql);
		Set<Integer> set = map.keySet();
		if(set != null && !set.isEmpty()) {
			for(Integer key: set) {  //遍历处理每个类型的数据
				List<StatistBean> dbData = map.get(key);
				int size = dbData.size();
				int group = 0;
				// Ceiling division: 650 rows with a block of 300 give 3 groups; 0 rows give 0
				// groups and add nothing.
				if(size % STATIST_COUNT == 0) {
					group = size / STATIST_COUNT;
				} else {
					group = (size / STATIST_COUNT) + 1;
				}
				
				Logger.d(TAG, "status =" + key + " size =" + size + " group =" + group);
				
				if (group > 0) {
					for (int i = 1; i <= group; i ++) {
						mData.add(getGroupList(dbData,i));
					}
				}
			}
		}
	}
	
	private List<StatistBean> getGroupList(List<StatistBean> dbData, int group) {
		List<StatistBean> list = new ArrayList<StatistBean>();

		int limit = STATIST_COUNT;
		int start = limit * (group - 1);
		// The last group is cut at the list end: group 3 of 650 rows covers indexes 600 to 649, 50
		// beans.
		int loadNum = limit * group > dbData.size() ? dbData.size() : limit * group;

		for (int j = start; j < loadNum; j++) {
			list.add(dbData.get(j));
		}
		return list;
	}
	
	private void loadCrashData() {
		// Crash entries are reloaded only when ProduceManager allows bi_sendcrash; otherwise the
		// current list and its pending messages stay as they are.
		if( ProduceManager.needSendData("bi_sendcrash") ) {
			crashList = CrashHandler.getInstance().readCrashLog(-1);
			mHandler.removeMessages(MSG_TYPE_CRASHLOG);
			
			if( crashList!=null && !crashList.isEmpty() ) {
				sendMessageCrashDelayed();
			}
		}
	}
	
	 /**
	  * Returns a short label for log lines; any other type gives an empty string.
	  */
	 private String getLogcat(int type) {
		 String logcat = "";
		 switch (type) {
			case JPStatistical.statistical_interface_startApp:
				logcat = "bootup";
				break;
				
			case JPStatistical.statistical_interface_page:
				logcat = "page";
				break;
				
			case JPStatistical.statistical_interface_action:
				logcat = "event";
				break;

			case JPStatistical.statistical_interface_exposure:
				logcat = "exposure";
				break;
				
			case JPStatistical.statistical_interface_lunbo:
				logcat = "lunbo";
				break;
			}
		 return logcat;
	 }
}
