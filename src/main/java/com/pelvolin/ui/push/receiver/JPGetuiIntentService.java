/*
 * Implements Getui's intent-service callbacks. A transmitted message follows the same path as the
 * broadcast receiver: send a receipt to the SDK, decode the payload as JSON, open the push link or
 * fall back to the home tab, then record an analytics event. Command results are dispatched by
 * action number to typed handlers that only log their fields. Client id, online state and service
 * pid are only logged, and the notification arrival and click callbacks do nothing.
 */
package com.pelvolin.ui.push.receiver;

import android.content.Context;

import com.base.http.LogUtils;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.UrlUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import org.json.JSONObject;

/**
 * 个推推送消息接收服务
 *
 */
public class JPGetuiIntentService extends GTIntentService {
    private static final String TAG = JPGetuiPushService.class.getSimpleName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.logWarning(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        // appid, pkgName and clientId are read only for the log line below.
        String clientId = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtils.logWarning(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        LogUtils.logWarning(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkgName
                + "\ncid = " + clientId);

        String data = "";
        if (payload != null) {
            // The payload is decoded with the platform default charset. A null payload leaves data
            // empty, which makes the JSON parse fail and routes to the home tab.
            data = new String(payload);
        }

        LogUtils.logDebug(TAG, "onReceiveMessageData data = " + data);
        String action = "";
        String pushid = "";

        try {
            JSONObject jsonObject = new JSONObject(data);
            action = jsonObject.optString("push");
            pushid = jsonObject.optString("pushid");
            // The trimmed link is opened with an empty source.
            UrlUtils.openUrl(action != null ? action.trim() : "", "");
        } catch (Exception e) {
            LogUtils.logDebug("", "onReceiveMessageData 跳转类型解析失败，打开首页");
            // On failure, the analytics event below still fires with an empty action and message
            // id.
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

        LogUtils.logWarning(TAG, "----------------------------------------------------------------------------------------------");

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.logDebug(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.logWarning(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.logWarning(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // Each known action value is cast to its matching message subclass, so a mismatch between
        // value and class would throw ClassCastException. An unknown action matches no branch and
        // is only logged above.
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10010)) {
            bindAliasResult((BindAliasCmdMessage) cmdMessage);
        }  else if ((action == 10011)) {
            unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Left empty, so notification arrivals and clicks from this SDK get no handling here.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * Logs the serial number and result code of a set-tag command.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        LogUtils.logWarning(TAG, "settag result sn = " + sn + ", code = " + code + ", text = ");
    }

    /**
     * Logs the serial number and result code of a bind-alias command.
     */
    private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        LogUtils.logWarning(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = ");

    }

    /**
     * Logs the serial number and result code of an unbind-alias command.
     */
    private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        LogUtils.logWarning(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = ");
    }

    /**
     * Logs every field of a feedback command result, including its timestamp and client id.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        LogUtils.logWarning(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);

    }

}
