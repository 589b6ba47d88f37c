/*
 * Periodically reads pending statistics rows from the database, cuts them into fixed-size blocks
 * and uploads them one block per message on its own HandlerThread. postHandler starts the thread
 * and posts the first timer message after a random delay. Each timer message refreshes the
 * tunables from the stored policy, rebuilds the mData queue and, if it is not empty, starts a
 * chain of request messages. Each request message uploads the head block, removes it and
 * reschedules itself until the queue is empty. removeHandler clears both message kinds and quits
 * the thread.
 */
package com.pelvolin.statist;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.pelvolin.bean.PolicyBean;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StatistHanlder {

    private Context mContext;

    private MyStatistHandler mHandler;
    private static StatistHanlder instance;
    private HandlerThread mHandlerThread;
    private boolean started = false;
    /**
     * Rows per uploaded block. It is replaced by the policy's dataBlock only when that value is
     * positive, so it stays above zero and the divisions in loadData(String) are safe.
     */
    private int STATIST_COUNT = 300;
    /**
     * Row limits for the base and exposure queries. handleMessage overwrites both from the policy
     * on every message, with no range check.
     */
    private int DB_QUERY_LIMIT = 1500;
    private int DB_QUERY_LIMIT_EXPOSURE = 10000;
    /**
     * Timer period in milliseconds, recomputed on each message as the policy's seconds times 1000.
     */
    private long policytime = 60 * 1000;
    private long requestDelay = 2 * 1000;

    private static final int MESSAGE_TYPE_REQUEST = 2;
    private static final int MESSAGE_TYPE_TIMER = 1;

    /**
     * Queue of blocks waiting to be sent. The request message always uploads and removes index 0.
     */
    private List<List<StatistBean>> mData = new ArrayList<List<StatistBean>>();
    /**
     * Count of timer ticks handled since the last start. Exposure rows are loaded only on ticks
     * where this is a multiple of policy_exposureFre, so with 3 that is ticks 0, 3, 6 and so on.
     */
    private int mCurrentSendTimes;

    private PolicyBean mPolicy;
    /**
     * Replaced only by a positive policy value, so the modulo in loadData() never divides by zero.
     */
    private int policy_exposureFre = 3;

    private StatistHanlder(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Rebuilds the queue from scratch, so any blocks left unsent from the previous tick are
     * dropped and re-read from the database instead.
     */
    private void loadData() {
        if (mData != null) {
            mData.clear();
        } else {
            mData = new ArrayList<List<StatistBean>>();
        }
        loadData(JPDBUtils.getInstance().getBaseStatist(DB_QUERY_LIMIT));
        // mCurrentSendTimes is 0 on the first tick after a start, so exposure rows are always
        // included then.
        if (mCurrentSendTimes % policy_exposureFre == 0) {
            loadData(JPDBUtils.getInstance().getExposureStatist(DB_QUERY_LIMIT_EXPOSURE));
        }
        if (mData != null && !mData.isEmpty()) {
            MyStatistHandler handler = mHandler;
            if (handler != null) {
                // Drops a pending request so only one request chain runs, restarting it after
                // requestDelay with the new queue.
                handler.removeMessages(MESSAGE_TYPE_REQUEST);
            }
            sendMsg(MESSAGE_TYPE_REQUEST, requestDelay);
        }
    }

    // Splits each status group into blocks of STATIST_COUNT entries.
    private void loadData(String sql) {
        // Rows are grouped by status key, and each group is split on its own, so every block holds
        // a single status.
        Map<Integer, List<StatistBean>> map = JPDBUtils.getInstance().queryStatisticalLog(sql);
        Set<Integer> keys = map.keySet();
        if (keys != null && !keys.isEmpty()) {
            Iterator<Integer> iter = keys.iterator();
            while (iter.hasNext()) {
                int i;
                Integer key = iter.next();
                List<StatistBean> statists = map.get(key);
                int size = statists.size();
                // Ceiling division. For example, size 650 with a block size of 300 gives 650 / 300
                // + 1 = 3 blocks. A size of 0 gives 0 blocks, so nothing is queued.
                if (size % STATIST_COUNT == 0) {
                    i = size / STATIST_COUNT;
                } else {
                    i = size / STATIST_COUNT + 1;
                }
                JPLog.e("", "mCurrentSendTimes = "+mCurrentSendTimes +", statist status ="+ key + " size =" + size + " group =" + i);
                if (i > 0) {
                    for (int i1 = 1; i1 <= i; i1++) {
                        mData.add(getGroupList(statists, i1));
                    }
                }
            }
        }
    }


    /**
     * group is 1-based. The slice is [(group-1)*STATIST_COUNT, min(group*STATIST_COUNT, size)).
     * For example, group 3 of 650 rows covers 600 to 650, and the last block holds the 50-row
     * remainder.
     */
    private List<StatistBean> getGroupList(List<StatistBean> statists, int group) {
        List<StatistBean> list = new ArrayList<StatistBean>();
        int start = (group - 1) * STATIST_COUNT;
        int end;
        if (STATIST_COUNT * group <= statists.size()) {
            end = group * STATIST_COUNT;
        } else {
            end = statists.size();
        }
        for (int i = start; i < end; i++) {
            list.add(statists.get(i));
        }
        return list;
    }

    /**
     * Lazy singleton without synchronization. Only the first caller's Context is kept, and later
     * arguments are ignored.
     */
    public static StatistHanlder getInstance(Context mContext) {
        if (instance == null) {
            instance = new StatistHanlder(mContext);
        }
        return instance;
    }

    public void postHandler() {
        // The policy is read on every call, but the thread and timer are set up only when not
        // already started, so repeated calls do not start another thread.
        mPolicy = StatistPrefs.getInstance(mContext).getPolicy();
        if (!started) {
            started = true;
            mCurrentSendTimes = 0;
            JPLog.d("", "send new statist log! start");
            mHandlerThread = new HandlerThread("StatistHanlder");
            mHandlerThread.start();
            // removeHandler sets mHandler to null, so after a stop a new handler is bound to the
            // new thread's looper.
            if (mHandler == null) {
                mHandler = new MyStatistHandler(mHandlerThread.getLooper());
            }
            long policyStart = mPolicy.getPolicy_start();
            long random = 0;
            if (policyStart > 0) {
                // The delay is a random whole number of seconds in [0, policy_start) converted to
                // milliseconds. For example, policy_start 60 gives 0 to 59000 ms. A policy_start
                // of 0 or less gives no delay.
                random = new Random().nextInt((int) Math.min(policyStart, Integer.MAX_VALUE)) * 1000;
            }
            sendMsg(MESSAGE_TYPE_TIMER, random);

            JPLog.i("", "statist policy random = " + random);
        }
    }

    public void removeHandler() {
        // started is cleared first, so any later sendMsg call, including one from a message still
        // being handled, posts nothing.
        started = false;
        mCurrentSendTimes = 0;
        if (mHandler != null) {
            JPLog.d("", "send new statist log! stop");
            mHandler.removeMessages(MESSAGE_TYPE_TIMER);
            mHandler.removeMessages(MESSAGE_TYPE_REQUEST);
            mHandler = null;
            mHandlerThread.quit();
        }
    }

    /**
     * Messages are silently dropped once stopped or before a handler exists.
     */
    private void sendMsg(int type, long delayMillis) {
        MyStatistHandler handler = mHandler;
        if (handler == null) return;
        if (!started) return;
        Message msg = handler.obtainMessage(type);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private class MyStatistHandler extends Handler {
        public MyStatistHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every message reloads the stored policy, so policy changes take effect on the next
            // tick or request without a restart.
            mPolicy = StatistPrefs.getInstance(mContext).getPolicy();
            policytime = mPolicy.getPolicy_time() * 1000L;
            requestDelay = mPolicy.getPolicy_reqTime() * 1000L;
            DB_QUERY_LIMIT = mPolicy.getPolicy_readnums();
            int dataBlock = mPolicy.getPolicy_dataBlock();
            if (dataBlock > 0) {
                STATIST_COUNT = dataBlock;
            }
            DB_QUERY_LIMIT_EXPOSURE = mPolicy.getPolicy_exposure();
            int exposureFre = mPolicy.getPolicy_exposureFre();
            if (exposureFre > 0) {
                policy_exposureFre = exposureFre;
            }
            JPLog.i("", "statist policy = " + mPolicy.toString());
            switch (msg.what) {
                case MESSAGE_TYPE_TIMER:
                    // Without a network, the tick skips loading but still reschedules and still
                    // counts toward the exposure cycle.
                    if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                        JPLog.d("", "load new statist log!");
                        loadData();
                    } else {
                        JPLog.d("", "load new statist log! pause");
                    }
                    sendMsg(MESSAGE_TYPE_TIMER, policytime);
                    mCurrentSendTimes++;
                    break;


                case MESSAGE_TYPE_REQUEST:
                    if (mData != null && !mData.isEmpty()) {
                        if (Utils.getInstance().isNetWorkAvailable(mContext)) {
                            JPLog.d("", "send new statist log!");
                            List<StatistBean> statists = mData.get(0);
                            if (statists != null && !statists.isEmpty()) {
                                // The first entry's status stands for the whole block, which holds
                                // because blocks are cut per status key.
                                JPStatisticalControlUtil.getInstance().uploadStatistLog(mContext, statists.get(0).getStatus(), statists);
                            }
                            // The block is removed right after the upload call, whatever that call
                            // does with it. Only the offline branch keeps it for a retry.
                            mData.remove(0);
                        } else {
                            JPLog.d("", "send new statist log! pause");
                        }
                        // Reschedules after requestDelay whether the block was sent or skipped for
                        // lack of a network.
                        sendMsg(MESSAGE_TYPE_REQUEST, requestDelay);
                    } else {
                        // The chain stops here, and the next timer tick's loadData() may start a
                        // new one.
                        JPLog.d("", "send new statist log! end");
                    }
                    break;
            }
        }
    }
}
