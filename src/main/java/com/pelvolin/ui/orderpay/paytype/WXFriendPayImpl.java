/*
 * Parses pay_package into a WXFriendPayBean, works out how long the payment request stays open,
 * and hands both with pay_amount to JPWXFriendsPayActivity. It always finishes the calling
 * activity.
 */
package com.pelvolin.ui.orderpay.paytype;

import android.app.Activity;

import com.base.http.MapBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.ui.orderpay.gui.JPWXFriendsPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WXFriendPayImpl implements PayInterface {
    @Override
    public void pay(Activity activity, MapBean paramsMap,String payNO, String order_no,boolean finishOrder, PayResultCallBack callBack, boolean isActualPaied, int from) throws JSONException {
        JSONObject weChatJson = new JSONObject(paramsMap.get("pay_package").toString());
        WXFriendPayBean wxFriendPayBean = new WXFriendPayBean(weChatJson);
        String payAmount = (String) paramsMap.get("pay_amount");

        //计算微信代付剩余时间
        long residueTime = 0L;
        try {
            long currentTime = Long.parseLong(paramsMap.getString("server_current_time"));
            long overTime = Long.parseLong(paramsMap.getString("expire_time"));
            // expire_time is multiplied by 1000 before server_current_time is subtracted, so the
            // result is in milliseconds when expire_time is in seconds. For example, 1700 and
            // 1699000 give 1000. If either field fails to parse, residueTime stays 0.
            residueTime = overTime * 1000L - currentTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // finishOrder selects the overload that also receives order_no and 1.
        if (finishOrder){
            JPWXFriendsPayActivity.startWXFriendsPayAct(activity, payAmount, residueTime, wxFriendPayBean, order_no, 1);
        }else {
            JPWXFriendsPayActivity.startWXFriendsPayAct(activity, payAmount, residueTime, wxFriendPayBean);
        }
        activity.finish();

    }
}
