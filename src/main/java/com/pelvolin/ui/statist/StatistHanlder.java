/*
 * Uploads stored statistics logs and crash logs in timed batches on a background HandlerThread.
 * postHandler starts a timer after a random delay. Each timer tick rereads the policy, loads logs
 * from StatistDBManager into chunks in mData, reloads crash lines, then schedules itself again.
 * REQUEST messages upload one chunk each, and CRASHLOG messages report one crash line each, spaced
 * by requestDelay until their list is empty. removeHandler clears started, removes pending timer
 * and request messages, and quits the thread.
 */
package com.pelvolin.ui.statist;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.pelvolin.lib.DebugLog;
import com.pelvolin.ui.start.bean.Policy;
import com.pelvolin.ui.statist.bean.StatistBean;
import com.pelvolin.ui.statist.manager.ProduceManager;
import com.pelvolin.ui.statist.manager.RequestManager;
import com.pelvolin.ui.statist.manager.StatistDBManager;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 用于发送未上传成功的log
 *
 */
public class StatistHanlder {

    private static final String TAG = "StatistHanlder";
    private static final int MESSAGE_TYPE_TIMER = 1;// 定时
    private static final int MESSAGE_TYPE_REQUEST = 2;
    private static final int MESSAGE_TYPE_CRASHLOG = 3;
    /**
     * Created by the first getInstance call; the contexts passed to later calls are ignored.
     */
    private static StatistHanlder instance;
    private Context mContext;
    private MyStatistHandler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Counts timer ticks since the last start. Exposure logs are loaded only on ticks where this
     * is divisible by policy_exposureFre.
     */
    private int mCurrentSendTimes;
    private boolean started = false;

    private Policy mPolicy;//当前策略
    /**
     * These defaults are overwritten from the policy at the start of every handled message.
     */
    private int STATIST_COUNT = 300;//每组上传的条数
    private int DB_QUERY_LIMIT = 1500;
    private int DB_QUERY_LIMIT_EXPOSURE = 10000;
    private long policytime = 60 * 1000L;
    private long requestDelay = 2 * 1000L;
    private ArrayList<String> crashList;
    /**
     * Queue of upload chunks, each with at most STATIST_COUNT entries from one status. It is
     * filled and drained only from messages on the handler thread.
     */
    private List<List<StatistBean>> mData = new ArrayList<>();
    private int policy_exposureFre = 3;

    private StatistHanlder(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Runs only when ProduceManager allows "bi_sendcrash". Each run replaces crashList with a
     * fresh read of the crash log.
     */
    private void loadCrashData() {
        if ( ProduceManager.needSendData("bi_sendcrash") ) {
            crashList = CrashHandler.getInstance().readCrashLog(-1);
            if ( ( crashList != null ) && !crashList.isEmpty() ) {
                MyStatistHandler handler = mHandler;
                if ( handler != null ) {
                    // Removing the pending CRASHLOG message first keeps a single crash chain.
                    // Without it, each tick would start another chain, and they would run in
                    // parallel.
                    handler.removeMessages(MESSAGE_TYPE_CRASHLOG);
                }
                sendMsg(MESSAGE_TYPE_CRASHLOG, requestDelay);
            }
        }
    }

    private void loadData() {
        // Chunks from the previous tick that were not yet sent are dropped here and replaced by
        // the fresh query.
        if ( this.mData != null ) {
            this.mData.clear();
        } else {
            this.mData = new ArrayList<List<StatistBean>>();
        }
        /**优先加载非曝光的数据*/
        loadData(StatistDBManager.getInstance().getBaseStatist(DB_QUERY_LIMIT));
        /**曝光若有数据且达到一定次数才处理*/
        if ( this.mCurrentSendTimes % policy_exposureFre == 0 ) {
            loadData(StatistDBManager.getInstance().getExposureStatist(DB_QUERY_LIMIT_EXPOSURE));
        }
        if ( ( this.mData != null ) && !this.mData.isEmpty() ) {
            MyStatistHandler handler = mHandler;
            if ( handler != null ) {
                // Same single-chain rule as for crash logs: only one REQUEST message is ever
                // pending.
                handler.removeMessages(MESSAGE_TYPE_REQUEST);
            }
            sendMsg(MESSAGE_TYPE_REQUEST, requestDelay);
        }
    }

    /**
     * The query result is keyed by status, and each status's list is split separately. This means
     * no chunk mixes statuses, which the upload relies on.
     */
    private void loadData(String selection) {
        Map<Integer, List<StatistBean>> datas = StatistDBManager.getInstance().queryStatisticalLog(selection);
        Set<Integer> keys = datas.keySet();
        if ( ( keys != null ) && !keys.isEmpty() ) {
            Iterator<Integer> keyIterator = keys.iterator();
            Integer status;
            List<StatistBean> rawDatas;
            while ( keyIterator.hasNext() ) {
                status = keyIterator.next();
                rawDatas = datas.get(status);
                int rawSize = rawDatas.size();
                int group = 0;
                // Ceiling division. With STATIST_COUNT 300, 650 rows give 650 / 300 + 1 = 3
                // groups, and 600 rows give exactly 2.
                if ( ( rawSize % STATIST_COUNT ) == 0 ) {
                    group = rawSize / STATIST_COUNT;
                } else {
                    group = ( rawSize / STATIST_COUNT ) + 1;
                }
                DebugLog.info(TAG, "mCurrentSendTimes = " + this.mCurrentSendTimes + ", statist status =" + status + " size =" + rawSize + " group =" + group);
                if ( group > 0 ) {
                    for ( int i = 1; i <= group; i++ ) {
                        mData.add(getGroupList(rawDatas, i));
                    }
                }
            }
        }
    }

    /**
     * group counts from 1. For 650 rows and a block of 300, group 3 takes indexes 600 up to
     * min(900, 650) = 650, which is 50 items.
     */
    private List<StatistBean> getGroupList(List<StatistBean> rawData, int group) {
        List<StatistBean> data = new ArrayList<StatistBean>();
        int init = (int) ( STATIST_COUNT * ( group - 1 ) );
        int size = ( STATIST_COUNT * group ) <= rawData.size() ? ( STATIST_COUNT * group ) : rawData.size();
        for ( int i = init; i < size; i++ ) {
            data.add(rawData.get(i));
        }
        return data;
    }

    public static StatistHanlder getInstance(Context mContext) {
        if ( instance == null ) {
            instance = new StatistHanlder(mContext);
        }
        return instance;
    }

    /**
     * The policy is reread on every call, but the thread and timer start only once until
     * removeHandler clears started.
     */
    public void postHandler() {
        this.mPolicy = StatistPrefs.getInstance(mContext).getPolicy();
        if ( !started ) {
            started = true;
            /** 重置发送计数*/
            mCurrentSendTimes = 0;
            DebugLog.state(TAG, "send new statist log! start");

            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            if ( mHandler == null ) {
                mHandler = new MyStatistHandler(mHandlerThread.getLooper());
            }
            // Delays the first tick by a random whole number of seconds below policy_start. For
            // example, "30" gives 0 to 29000 ms. policy_start must parse to a positive int, or
            // nextInt throws.
            long random = new Random().nextInt(Integer.parseInt(mPolicy.getPolicy_start())) * 1000;
            sendMsg(MESSAGE_TYPE_TIMER, random);
            DebugLog.detail(TAG, "statist policy random = " + random);
        }
    }

    /**
     * Clearing started makes sendMsg ignore any later posts, which ends every message chain.
     */
    public void removeHandler() {
        started = false;
        mCurrentSendTimes = 0;
        if ( mHandler != null ) {
            DebugLog.state(TAG, "send new statist log! stop");
            mHandler.removeMessages(MESSAGE_TYPE_TIMER);
            mHandler.removeMessages(MESSAGE_TYPE_REQUEST);
            mHandler = null;
            mHandlerThread.quit();
        }
    }

    /**
     * Silently drops the message when stopped or when there is no handler. This is how each chain
     * ends after removeHandler.
     */
    private void sendMsg(int msgType, long delay) {
        MyStatistHandler handler = mHandler;
        if ( ( handler != null ) && started ) {
            Message msg = handler.obtainMessage(msgType);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    private class MyStatistHandler extends Handler {

        public MyStatistHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The policy is reread per message, so a changed policy takes effect on the next
            // message. Its time values are in seconds and are converted to milliseconds here.
            mPolicy = StatistPrefs.getInstance(mContext).getPolicy();
            policytime = Integer.parseInt(mPolicy.getPolicy_time()) * 1000;
            requestDelay = Integer.parseInt(mPolicy.getPolicy_reqTime()) * 1000;
            DB_QUERY_LIMIT = Integer.parseInt(mPolicy.getPolicy_readnums());
            STATIST_COUNT = Integer.parseInt(mPolicy.getPolicy_dataBlock());
            DB_QUERY_LIMIT_EXPOSURE = Integer.parseInt(mPolicy.getPolicy_exposure());
            policy_exposureFre = Integer.parseInt(mPolicy.getPolicy_exposureFre());
            DebugLog.detail(TAG, "statist policy = " + mPolicy.toString());

            switch ( msg.what ) {
                case MESSAGE_TYPE_TIMER:
                    if ( Utils.getInstance().isNetWorkAvailable(mContext) ) {
                        DebugLog.state(TAG, "load new statist log!");
                        loadData();
                        loadCrashData();
                    } else {
                        DebugLog.state(TAG, "load new statist log! pause");
                    }
                    // The timer is rescheduled even when offline. The counter is raised after
                    // loading, so the first tick runs with 0 and loads exposure logs.
                    sendMsg(MESSAGE_TYPE_TIMER, policytime);
                    mCurrentSendTimes++;
                    break;

                case MESSAGE_TYPE_REQUEST:
                    // The request chain stops without rescheduling once all chunks are sent. The
                    // next tick starts a new chain.
                    if ( mData == null || mData.isEmpty() ) {
                        DebugLog.state(TAG, "send new statist log! end");
                        return;
                    }
                    if ( Utils.getInstance().isNetWorkAvailable(mContext) ) {
                        DebugLog.state(TAG, "send new statist log!");
                        List<StatistBean> now = mData.get(0);
                        if ( ( now != null ) && !now.isEmpty() ) {
                            // The first item's status is used for the whole chunk, which is valid
                            // because loadData(selection) groups chunks by status.
                            RequestManager.getInstance().uploadStatistLog(mContext, now.get(0).getStatus(), now);
                        }
                        // The chunk is dropped as soon as uploadStatistLog returns. When offline,
                        // the chunk is kept and retried after requestDelay.
                        mData.remove(0);
                    } else {
                        DebugLog.state(TAG, "send new statist log! pause");
                    }
                    sendMsg(MESSAGE_TYPE_REQUEST, requestDelay);
                    break;

                case MESSAGE_TYPE_CRASHLOG:
                    // Sends one crash line per message. The chain ends when the list is empty,
                    // because it is not rescheduled then.
                    if ( crashList != null && !crashList.isEmpty() ) {
                        DebugLog.state(TAG, "send crash statist log! " + crashList.get(0));
                        StatisticAgent.onEvent("crash_exception_info", crashList.get(0));
                        crashList.remove(0);
                        sendMsg(MESSAGE_TYPE_CRASHLOG, requestDelay);
                    }
                    break;
            }
        }
    }
}
