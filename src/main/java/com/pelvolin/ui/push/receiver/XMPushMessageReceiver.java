/*
 * Handles push callbacks from the Mi Push SDK. Only a notification click does real work; the other
 * callbacks just log. On a click, the message content is parsed as JSON to get the push action and
 * push id, and the message extras supply them when the content is not valid JSON. The task id is
 * always read from the extras. jump then builds a statistics key from the title, description and
 * task id, opens the trimmed action as a URL and records a vendor-push analytics event.
 */
package com.pelvolin.ui.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.UrlUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMPushMessageReceiver  extends PushMessageReceiver {
    private String mMessage;
    private static final String TAG = XMPushMessageReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        LogUtils.logVerbose(TAG, "onReceivePassThroughMessage is called. " + miPushMessage.toString());
    }
    /**
     * 监听用户点击推送通知
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.logVerbose(TAG, "onNotificationMessageClicked is called. " + message.toString());
        // mMessage is overwritten on every click and is read only within this call.
        mMessage = message.getContent();
        JSONObject msg;
        String action = "";
        String key = "";
        try {
            msg = new JSONObject(mMessage);
        } catch (JSONException e) {
            // Invalid JSON leaves msg null, and only then can the extras supply action and pushid
            // below.
            msg = null;
        }
        if(msg != null){
            // optString returns an empty string for a missing key, so a valid JSON body without
            // push still blocks the extras and leaves action empty.
            action = msg.optString("push");
            key = msg.optString("pushid");
        }

        String taskID = "";
        Map<String, String> map = message.getExtra();
        if(map != null && !map.isEmpty()){
            if(msg == null && map.containsKey("push")){
                action = map.get("push");
            }
            if(msg == null && map.containsKey("pushid")){
                key = map.get("pushid");
            }
            // The task id comes only from the extras, whether or not the content parsed.
            if(map.containsKey("taskid")){
                taskID = map.get("taskid");
            }
        }
        jump(message, action, taskID, key);
    }
    /**
     * 解析对应的uri
     * @param message 消息实体
     * @param action 动作
     */
    public void jump(MiPushMessage message, String action, String taskID, String key){
        String title = message.getTitle();
        String desc = message.getDescription();

        String statisticKey = "";
        // Example: title "Sale", description "Half off" and task "t1" give "push:Sale=Half
        // off=t1"; with an empty task id the trailing "=t1" is left off.
        if(!TextUtils.isEmpty(taskID)){
            statisticKey = "push:" + title + "=" + desc + "=" + taskID;
        }else{
            statisticKey = "push:" + title + "=" + desc;
        }
        LogUtils.logVerbose(TAG, "jump is called. " + statisticKey);
        String actionUri = "";
        // The guard keeps trim from throwing on a null action; analytics below receives the
        // untrimmed value.
        if(action != null){
            actionUri =action.trim();
        }
        UrlUtils.openUrl(actionUri, statisticKey);
        Map<String, String> kv = ZhugeManager.buildParams(new String[]{"action", action,"消息ID",key,"推送渠道","小米推送",
                    "厂商", DeviceInfo.getInstance().getManufacturer()});
        ZhugeManager.track("厂商推送", kv);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        LogUtils.logVerbose(TAG, "onNotificationMessageArrived is called. " + miPushMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage cmdMessage) {
        LogUtils.logVerbose(TAG, "onCommandResult is called. " + cmdMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage cmdMessage) {
        LogUtils.logWarning(TAG, "onReceiveRegisterResult is called. " + cmdMessage.toString());
    }
}
