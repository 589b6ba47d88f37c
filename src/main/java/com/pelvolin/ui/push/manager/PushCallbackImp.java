/*
 * Receives push callbacks for NotificationManage: it reports whether notices are allowed and
 * routes each arriving message either to a broadcast or to a system notification.
 */
package com.pelvolin.ui.push.manager;

import android.content.Context;
import android.content.Intent;

import com.base.http.utils.UrlUtils;
import com.pelvolin.ui.push.bean.HttpPushMessage;

public class PushCallbackImp implements NotificationManage.PushCallback {

    @Override
    public boolean acceptNotice(Context mContext) {
        boolean bln = NotificationManage.isPushable(mContext);
        NotificationManage.log(PushCallbackImp.class, "acceptNotice =" + bln);
        return bln;
    }

    @Override
    public void messageArrived(Context mContext, HttpPushMessage push) {
        if (push != null) {
            // A custom property whose style parameter equals "stockremind", ignoring case, is
            // broadcast on action "com.pelvolin.ui.push.remind" with the message in extra
            // "message"; every other non-null message is shown through PushMultiStyle.
            if ("stockremind".equalsIgnoreCase(UrlUtils.getStyleParam(push.getCustom_property()))) {
                Intent intent = new Intent("com.pelvolin.ui.push.remind");
                intent.putExtra("message", push);
                mContext.sendBroadcast(intent);
            } else {
                new PushMultiStyle(mContext).showNotificaiton(push);
            }
        }
    }
}
