/*
 * Keeps at most one running `PayCountTime` per order number, keyed in a map. `setUpBean` starts a
 * timer for an order with positive left time and stops it when the order reports -1. `reset` stops
 * all timers and empties the map.
 */
package com.pelvolin.ui.order.manager;

import com.base.http.LogUtils;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.ui.order.bean.NewOrderItemBean;

import java.util.HashMap;

public   class PayCountTImeListManger {

    private HashMap<String,PayCountTime> map;

    public PayCountTImeListManger() {
        map = new HashMap<>();
    }
    /**
     * 释放资源
     */
    public void reset(){
        // Every timer is destroyed before the map is cleared, so no countdown or bus subscription
        // is left running.
        for (String key:map.keySet()){
            PayCountTime countTime= map.get(key);
            countTime.destory();
        }
        map.clear();
    }
    /**
     * 设置数据
     *
     * @param mData
     */
    public void setUpBean(RxActivity activity, NewOrderItemBean mData) {
        long time = mData.getInfo().getLeftTime();
        // A left time of -1 for a tracked order stops and removes its timer.
        if (map.containsKey(mData.getInfo().getOrder_no()) &&  time== -1){
            map.get(mData.getInfo().getOrder_no()).destory();
            map.remove(mData.getInfo().getOrder_no());
        }
        // A timer starts only for an untracked order with time > 0, so 0 and other negatives
        // create nothing. A tracked order keeps its first timer even if a later time differs.
        if (!map.containsKey(mData.getInfo().getOrder_no()) && time != -1 && time > 0) {
            map.put(mData.getInfo().getOrder_no(),new PayCountTime(activity, mData.getInfo().getOrder_no(), time));
            LogUtils.logDebug("lung", "mData.getOrder_no() =" + mData.getInfo().getOrder_no()+"-time ="+time);
        }
    }



}
