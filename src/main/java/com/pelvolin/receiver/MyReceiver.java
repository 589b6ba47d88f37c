/*
 * Handles JPush broadcasts by switching on the intent action. Most actions are only logged, and
 * only a user opening a notification leads anywhere. In that case processCustomMessage parses the
 * JSON extra and opens one screen by priority: the push target, then the update screen, then the
 * link, then the main screen.
 */
package com.pelvolin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.favor.gui.JPFavorListActivity;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.ui.JPSettingActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.util.JPLog;
import com.pelvolin.aftersales.common.util.JPURLParams;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.NotificationUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义推送接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The full extras are printed for every action before dispatch.
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            JPLog.d(TAG, "接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            JPLog.d(TAG, "接收UnRegistration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            JPLog.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            JPLog.d(TAG, "接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            JPLog.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            JPLog.d(TAG, "用户点击打开了通知");
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            JPLog.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else {
            JPLog.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification id is stored as an int, so it is read with getInt; other keys use
        // getString, which gives null for non-string values.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 根据通知附加数据跳转到对应页面
    private void processCustomMessage(Context mContext, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // A missing or blank extra means nothing is opened, not even the main screen.
        if (extras == null || extras.trim().length() == 0) {
            return;
        }
        String type = "";
        String content = "";
        String update = "";
        String link = "";
        String push = "";
        // optString returns an empty string for absent keys, and a JSON parse failure leaves all
        // fields empty, which leads to the final fallback branch.
        try {
            JSONObject json = new JSONObject(extras);
            if (json != null && json.length() > 0) {
                update = json.optString("update");
                link = json.optString("link");
                push = json.optString("push");
            }

        } catch (JSONException e) {

        }
        // Branch order sets priority: a non-empty push wins over update, and update wins over
        // link; for example {"update":"1","link":"x"} opens settings.
        if (!TextUtils.isEmpty(push)) {
            Map<String, String> keyMaps = JPURLParams.getInstance()
                    .URLNotiRequest(push);
            // Only non-empty type and content values from the parsed push URL replace the empty
            // defaults.
            if (keyMaps.containsKey("type")
                    && !TextUtils.isEmpty(keyMaps.get("type"))) {
                type = keyMaps.get("type");
            }
            if (keyMaps.containsKey("content")
                    && !TextUtils.isEmpty(keyMaps.get("content"))) {
                content = keyMaps.get("content");
            }

            Intent intent = NotificationUtil.getInstance().getIntent(mContext,
                    type, content, true, null);
            mContext.startActivity(intent);

        } else if ("1".equals(update)) {
            // 跳转更新
            JPSettingActivity.startSettingAct(mContext, true);

        } else if (!TextUtils.isEmpty(link)) {
            // 跳转H5
            if ("http://push_favorite_all".equals(link) || "http://push_favorite_unstart".equals(link) || "http://push_favorite_start".equals(link)) {
                // 收藏直接跳转自己页面
                JPUmeng.getInstance().onEvent(mContext, "Favorite_Push");
                JPFavorListActivity.startFavorListAct(mContext);

            } else {
                JPWebViewActivity.startWebViewAct(mContext, link, 1, false, -1, true);
            }

        } else {
            //没有该数据则跳转首页
            if (!JPAPP.isForeground) {
                JPMainActivity.startMainAct(mContext);
            }
        }
    }

}
