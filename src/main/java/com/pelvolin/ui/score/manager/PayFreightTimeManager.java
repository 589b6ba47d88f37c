/*
 * Keeps at most one PayFreightTime per order id. It creates one when an order reports a positive
 * countdown and none exists yet, and destroys it when that order's countdown comes back as -1.
 * reset destroys every timer and empties the map.
 */
package com.pelvolin.ui.score.manager;

import com.base.http.LogUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.score.bean.JPGiftListBean;

import java.util.HashMap;
import java.util.Set;

public class PayFreightTimeManager {

    private HashMap<String, PayFreightTime> map = new HashMap<String, PayFreightTime>();

    /**
     * Every timer is destroyed before the map is cleared, so no countdown or bus subscription is
     * left running without an entry.
     */
    public void reset() {
        Set<String> keys = map.keySet();
        for (String key : keys) {
            PayFreightTime payFreightTime = map.get(key);
            payFreightTime.destory();
        }
        map.clear();
    }

    /**
     * currentMillis is the reference time for countdowntime, and the elapsed time since then is
     * subtracted.
     */
    public void init(RxActivity activity, JPGiftListBean mData, long currentMillis) {
        long countdowntime = mData.getCountdowntime();
        // A countdown of -1 ends an existing timer and removes its entry.
        if (map.containsKey(mData.getMorder_id()) && countdowntime == -1) {
            PayFreightTime cartObj = map.get(mData.getMorder_id());
            cartObj.destory();
            map.remove(mData.getMorder_id());

        }
        // An existing timer is kept even if countdowntime has changed, so a refresh does not
        // restart it. A value of 0, or any negative value other than -1, neither creates nor
        // removes a timer.
        if (!map.containsKey(mData.getMorder_id()) && countdowntime != -1 && countdowntime > 0) {
            long absCurrentMillis = TimeUtil.getServerTimeMillis();
            // For example, countdowntime 60000 with currentMillis 1000000 and a server time of
            // 1005000 gives 60000 − 5000 = 55000. If more time has passed than the countdown,
            // realTime goes negative and is still handed to the timer.
            long realTime = countdowntime - (absCurrentMillis - currentMillis);

            LogUtils.logVerbose("PayFreightTimeManager", "realTime" + realTime);
            PayFreightTime cartObj = new PayFreightTime(activity, mData.getMorder_id(), countdowntime, realTime);
            map.put(mData.getMorder_id(),cartObj);
        }
    }
}
