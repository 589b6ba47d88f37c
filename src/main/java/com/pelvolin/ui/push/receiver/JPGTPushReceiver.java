/*
 * Handles Getui broadcast intents, branching on the bundle's integer "action". For 10001 it sends
 * a receipt back to the SDK and decodes the payload as JSON. It then opens the link in the push
 * field, or the home tab if parsing fails, and records an analytics event with the link and
 * message id. For 10002 it only logs the client id, and intents without extras are ignored.
 */
package com.pelvolin.ui.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.http.LogUtils;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.UrlUtils;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;

/**
 * 个推推送广播接收者
 *
 */
public class JPGTPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            LogUtils.logWarning("", "GeTuiPushReceiver onReceive() action=" + bundle.getInt("action"));
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传数据

                    LogUtils.logWarning("", "GeTuiPushReceiver onReceive() bundle=" + bundle);

                    // The payload may be null. data then stays empty, JSON parsing fails and the
                    // home tab opens.
                    byte[] payload = bundle.getByteArray("payload");

                    String taskId = bundle.getString("taskid");
                    // Both ids are passed back unchanged in the feedback call below, together with
                    // the fixed value 90001.
                    String messageId = bundle.getString("messageid");

                    // 第三方回执调用接口
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
                    LogUtils.logVerbose("", "第三方回执接口调用" + (result ? "成功" : "失败"));

                    String data = "";
                    if (payload != null) {
                        data = new String(payload);
                    }

                    LogUtils.logVerbose("", "GeTuiPushReceiver data = " + data);
                    String action = "";
                    String pushid = "";

                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        action = jsonObject.optString("push");
                        pushid = jsonObject.optString("pushid");
                        // The link is trimmed before it is opened, and a missing push key gives an
                        // empty string.
                        UrlUtils.openUrl(action != null ? action.trim() : "", "");
                    } catch (Exception e) {
                        LogUtils.logVerbose("", "GeTuiPushReceiver 跳转类型解析失败，打开首页");
                        // action and pushid keep whatever was assigned before the failure, so the
                        // analytics event below still fires, with empty strings when the payload
                        // was not JSON.
                        UrlUtils.openHomeTab();
                    }

                    // 个推消息
                    ZhugeManager.trackEventRaw("厂商推送",
                            ZhugeManager.buildParams(new String[]{
                                    "action", action,
                                    "消息ID", pushid,
                                    "推送渠道", "个推推送",
                                    "厂商", DeviceInfo.getInstance().getManufacturer()
                            }));

                    break;
                case 10002:
                    // 获取ClientID(CID)
                    String cid = bundle.getString("clientid");
                    LogUtils.logVerbose("", "GeTuiPushReceiver cid = " + cid);
                    break;
            }
        }
    }
}
