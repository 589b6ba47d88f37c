/*
 * Links the push layer's callback to this package: a notice is accepted only when
 * NotificationManage.isPushable allows it, and each arriving message is shown by a new
 * PushMultiStyle.
 */
package com.pelvolin.push.client;

import android.content.Context;

import com.pelvolin.push.HttpPushMessage;
import com.pelvolin.push.NotificationManage;

public class PushCallbackImp implements NotificationManage.PushCallback {

    @Override
    public boolean acceptNotice(Context context) {
        boolean acceptNotice = NotificationManage.isPushable(context);
        NotificationManage.log(PushCallbackImp.class, "acceptNotice =" + acceptNotice);
        return acceptNotice;
    }

    @Override
    public void messageArrived(Context mContext, HttpPushMessage mHttpPushMessage) {
        PushMultiStyle mPushMultiStyle = new PushMultiStyle(mContext);
        mPushMultiStyle.showNotificaiton(mHttpPushMessage);
    }
}
