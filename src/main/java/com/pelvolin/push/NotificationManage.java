/*
 * Chooses one push channel from stored settings and switches the others off: JPXMPushManager for
 * switch 0, JPGTPushManager for switch 3, or otherwise a self-hosted path that registers the
 * device over HTTP and starts MqttService. Self-hosted messages enter through messageArrived, are
 * parsed from a JSON array and dropped if expired. They are then shown at once or delayed through
 * a static Handler. Before reaching the registered PushCallback, showing runs a five-minute
 * duplicate check against group ids and titles kept in PushPrefs. The callback and handler are
 * shared static state, so registerCallback must run before anything can be shown, and initHandler
 * before messages can be delayed; without a handler, future messages are shown immediately.
 */
package com.pelvolin.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Cons;
import com.pelvolin.util.JPGTPushManager;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPXMPushManager;
import com.pelvolin.util.Utils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManage {

    /**
     * Set by registerCallback; while null, showRightNow drops every message, startPushService
     * refuses to start, and the two-argument register does nothing.
     */
    public static PushCallback mPushCallback;
    /**
     * Created once by initHandler; MyHandler uses the implicit no-argument Handler constructor, so
     * it is bound to the Looper of the thread that first calls initHandler.
     */
    private static Handler mHandler;
    // 最近一次注册的时间
    private static long lastRegister = -1;
    /**
     * Defaults to 300000 ms, but initPullAlarm overwrites it from the stored pull time before each
     * use.
     */
    private static long ALARM_PERIOD = 5 * 60 * 1000;

    /**
     * 唤醒程序
     */
    public static final String ACTION_ON_ALARM = "com.pelvolin.push.http.ON_ALARM";
    /**
     * 关闭Push广播
     */
    public static final String ACTION_FILTER_SHUTDOWN = "com.pelvolin.push.shutdown";

    /**
     * Mqtt Push注册广播
     */
    public static final String ACTION_PUSH_MQTT_REGISTER = "com.pelvolin.push.mqtt.REGISTER";
    public static final String ACTION_PUSH_HTTP_REGISTER = "com.pelvolin.push.http.REGISTER";
    /**
     * Mqtt服务Name
     */
    public static final String MQTT_SERVICE = "com.pelvolin.push.MqttService";
    public static final String HTTP_SERVICE = "com.pelvolin.push.HttpPushService";

    public static void log(Class clazz, String string) {
        log(clazz, 0, string);
    }

    /**
     * Level 2 logs as error, level 1 as debug, and any other value as info, all under the tag
     * "JPPush" with the caller's simple class name.
     */
    public static void log(Class clazz, int level, String string) {
        if (level == 2)
            JPLog.e("JPPush", "JPPush " + clazz.getSimpleName() + " >>>>> " + string);
        else if (level == 1)
            JPLog.d("JPPush", "JPPush " + clazz.getSimpleName() + " >>>>> " + string);
        else
            JPLog.i("JPPush", "JPPush " + clazz.getSimpleName() + " >>>>> " + string);
    }

    public static void initPush(Context mContext) {
        initPush(mContext, false);
    }

    /**
     * 根据推送开关选择推送方式：0 小米推送，3 个推，其它为自建推送。
     *
     * @param mContext       上下文
     * @param updateRegister 是否更新注册信息
     */
    public static void initPush(Context mContext, boolean updateRegister) {
        // When the global flag is off, the else branch turns off every channel, including the
        // self-hosted one.
        if (Cons.isPushMsg) {
            // ticks is passed to JPGTPushManager on both its on and off paths and becomes the
            // JPXMPushManager alias.
            String ticks = ConfigPrefs.getInstance(mContext).getAppTicks();
            if (PushPrefs.getInstance(mContext).getPushSwitch() == 0) {
                log(NotificationManage.class, "使用小米推送");
                // Stops the self-hosted path first (shutdown broadcast, pull alarm cancelled,
                // device unregistered) so that only one channel stays active.
                shutdownPush(mContext, updateRegister);
                JPGTPushManager.getInstance().turnOffPush(mContext, ticks);
                JPXMPushManager.getInstance().registerPush();
                JPXMPushManager.getInstance().setChannelTag();
                JPXMPushManager.getInstance().setAlias(ticks);
            } else if (PushPrefs.getInstance(mContext).getPushSwitch() == 3) {
                log(NotificationManage.class, "使用个推");
                shutdownPush(mContext, updateRegister);
                JPXMPushManager.getInstance().unRegisterPush();
                JPGTPushManager.getInstance().turnOnPush(mContext, ticks);
            } else {
                log(NotificationManage.class, "使用自建推送");
                JPXMPushManager.getInstance().unRegisterPush();
                JPGTPushManager.getInstance().turnOffPush(mContext, ticks);
                startPushService(mContext, updateRegister);
            }
        } else {
            JPXMPushManager.getInstance().unRegisterPush();
            JPGTPushManager.getInstance().stopService(mContext);
            shutdownPush(mContext, updateRegister);
        }
    }


    public static boolean isServiceExist(Context mContext, String ServiceName) {
        boolean isExist = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                ActivityManager.RunningServiceInfo item = runningService.get(i);
                ComponentName serviceName = item.service;
                if (serviceName.getClassName().equals(ServiceName)) {
                    isExist = true;
                    break;
                }
            }
        }

        return isExist;
    }

    /**
     * 判断当前是否能够响应push
     *
     * @return boolean true 为能，false 为不能
     */
    public static boolean isPushable(Context mContext) {
        PushPrefs pushPrefs = PushPrefs.getInstance(mContext);
        return pushPrefs.isPushMsg() && pushPrefs.getPushSwitch() == 1;
    }

    /**
     * Expects a JSON array and uses only its first element. An expiry time of 0 means the message
     * never expires. A show time in the future is delayed by the difference, e.g. now 1000 and
     * show time 61000 give a 60000 ms delay. Any exception, such as malformed JSON or a
     * non-numeric time, drops the message and logs it as an error.
     */
    public static void messageArrived(Context mContext, String message) {
        try {
            HttpPushMessage httpPushMessage = parseJson(message);
            if (httpPushMessage != null) {
                // 当前时间
                long nowTime = Long.parseLong(Utils.getInstance().getSystemCurrentTime(mContext));
                // An expiry of 0 skips this branch; otherwise now equal to the expiry already
                // counts as expired, e.g. expiry 5000 and now 5000.
                if (nowTime >= httpPushMessage.getExpiredTime()
                        && httpPushMessage.getExpiredTime() != 0) {
                    log(NotificationManage.class, "消息已过期");
                } else if (nowTime >= httpPushMessage.getShowTime()) {
                    showRightNow(mContext, httpPushMessage);
                } else {
                    schedule(mContext, httpPushMessage.getShowTime() - nowTime,
                            httpPushMessage);
                }
            }
        } catch (Exception e) {
            log(NotificationManage.class, 2, "消息处理失败：" + e);
        }
    }

    /**
     * Returns null for null, empty, "[]" or "{}" input; any other text must parse as a JSON array
     * or a JSONException propagates to messageArrived.
     */
    private static HttpPushMessage parseJson(String message)
            throws JSONException {
        HttpPushMessage httpPushMessage = null;
        if (message == null
                || "".equals(message)
                || "[]".equals(message.trim())
                || "{}".equals(message.trim())) {
            return httpPushMessage;
        }

        JSONArray jsonArray = new JSONArray(message);
        // optJSONObject(0) yields null when the first element is missing or is not an object, so
        // no message is built in that case.
        if (!Utils.isEmpty(jsonArray) && !Utils.isEmpty(jsonArray.optJSONObject(0))) {
            httpPushMessage = new HttpPushMessage(jsonArray.optJSONObject(0));
        }
        return httpPushMessage;
    }

    /**
     * Order matters: the duplicate check may clear the stored map when the window has lapsed. The
     * time and group entry are recorded before the callback runs, so the next five-minute window
     * starts from this message.
     */
    private static void showRightNow(Context mContext,
                                     HttpPushMessage mHttpPushMessage) throws JSONException {
        if (isDuplicate(mContext, mHttpPushMessage)) {
            return;
        }
        if (!isPushable(mContext) || mPushCallback == null) {
            return;
        }
        // elapsedRealtime restarts at boot, so after a reboot the stored time can exceed the
        // current one; isDuplicate treats that negative gap as outside the window.
        PushPrefs.getInstance(mContext).setLastPushTime(SystemClock.elapsedRealtime());
        // Records this message so that a later message with the same group id or title is rejected
        // inside the window.
        modifyPushMessageByGroupId(mContext, mHttpPushMessage.getGroup_id(), mHttpPushMessage.getTitle());
        mPushCallback.messageArrived(mContext, mHttpPushMessage);
    }

    /**
     * Delayed messages are checked for duplicates and pushability only when they fire, not when
     * they arrive.
     */
    private static void schedule(Context mContext, long time,
                                 HttpPushMessage mHttpPushMessage) throws JSONException {
        if (mHandler != null) {
            log(NotificationManage.class, "消息将在" + time + "毫秒后显示");
            Message message = mHandler.obtainMessage();
            message.obj = mHttpPushMessage;
            // The message keeps the default what value; MyHandler ignores it and handles every
            // message it receives.
            mHandler.sendMessageDelayed(message, time);
        } else {
            showRightNow(mContext, mHttpPushMessage);
        }
    }


    /**
     * Duplicate when the last shown message was under 300000 ms ago and the group id matches any
     * stored key or the title matches any stored value. For example, last shown at 1000000 and now
     * 1200000 gives 200000, so the map is checked. Each shown message renews the window, so the
     * map keeps growing while messages arrive less than five minutes apart.
     */
    private static boolean isDuplicate(Context mContext,
                                       HttpPushMessage mHttpPushMessage) throws JSONException {
        PushPrefs pushPrefs = PushPrefs.getInstance(mContext);
        long sinceLastPush = SystemClock.elapsedRealtime() - pushPrefs.getLastPushTime();
        if (sinceLastPush >= 0 && sinceLastPush < 300000L) {
            JSONObject msg = new JSONObject(pushPrefs.getPushMessageKey());
            Iterator iterator = msg.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // optString gives "" for a missing value, so a message with an empty title matches
                // such an entry.
                String title = msg.optString(key);
                if (key.equals(mHttpPushMessage.getGroup_id())
                        || title.equals(mHttpPushMessage.getTitle())) {
                    log(NotificationManage.class, "当前推送为重复消息：group_id="
                            + mHttpPushMessage.getGroup_id() + " title="
                            + mHttpPushMessage.getTitle());
                    return true;
                }
            }
        } else {
            // Outside the window, the stored map is reset, so older group ids and titles no longer
            // block anything.
            pushPrefs.setPushMessageKey("{}");
        }

        return false;
    }

    private static void modifyPushMessageByGroupId(Context mContext, String group_id, String title) throws JSONException {
        PushPrefs pushPrefs = PushPrefs.getInstance(mContext);
        JSONObject msg = new JSONObject(pushPrefs.getPushMessageKey());
        // put replaces any earlier title stored under the same group id.
        msg.put(group_id, title);
        String msgStr = msg.toString();
        pushPrefs.setPushMessageKey(msgStr);
        log(NotificationManage.class, "当前储存的通知信息：" + msgStr);
    }


    /**
     * Always registers, never unregisters, and only when a callback has been set.
     */
    public static void register(Context mContext, boolean updateRegister) {
        if (mPushCallback != null) {
            register(mContext, true, updateRegister);
        }
    }

    /**
     * 设备注册或注销。
     *
     * @param updateRegister 是否更新注册信息
     * @param mContext       上下文
     * @param register       注册标识
     */
    public static void register(Context mContext, boolean register, boolean updateRegister) {
        // Without a network this only logs; nothing retries the request later.
        if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
            if (register) {
                log(NotificationManage.class, "无网络，无法注册");
            } else {
                log(NotificationManage.class, "无网络，无法反注册");
            }
        } else {
            if (register) {
                // Already-registered devices are skipped unless updateRegister forces a fresh
                // registration.
                if (!PushPrefs.getInstance(mContext).isPushRegistered() || updateRegister) {
                    log(NotificationManage.class, "开始注册...");
                    lastRegister = SystemClock.elapsedRealtime();
                    // Status 1 requests registration; the unregister branch below passes 2.
                    HttpPushClientRequest.getInstance().deviceReg(mContext, 1);
                } else {
                    log(NotificationManage.class, "已注册，无需再次注册...");
                }
            } else {
                // Unregisters only when the stored flag says registered, unless updateRegister
                // forces it.
                if (PushPrefs.getInstance(mContext).isPushRegistered() || updateRegister) {
                    log(NotificationManage.class, "开始反注册...");
                    HttpPushClientRequest.getInstance().deviceReg(mContext, 2);
                } else {
                    log(NotificationManage.class, "未注册，无需反注册...");
                }
            }
        }
    }

    /**
     * 获取单条信息。
     *
     * @param mContext 上下文
     */
    public static void fetchNotification(Context mContext) {
        // Does nothing at all when the network is unavailable.
        if (Utils.getInstance().isNetWorkAvailable(mContext)) {
            HttpPushClientRequest.getInstance().getSingleMsg(mContext);
        }
    }

    /**
     * 关闭自建Push
     *
     * @param mContext 上下文
     */
    public static void shutdownPush(Context mContext, boolean updateRegister) {
        // Receivers of the shutdown broadcast stop their side first; then the pull alarm is
        // cancelled and the device unregistered.
        mContext.sendBroadcast(new Intent(ACTION_FILTER_SHUTDOWN));
        initPullAlarm(mContext, false);
        register(mContext, false, updateRegister);
    }

    /**
     * 开启自建push使用Mqtt连接
     *
     * @param mContext 上下文
     */
    public static void startPushService(Context mContext, boolean updateRegister) {
        // Requires a registered callback that accepts notices, and then a live network, before
        // anything is registered or started.
        if (mPushCallback == null || !mPushCallback.acceptNotice(mContext)) {
            log(NotificationManage.class, "不支持自建Push");
            return;
        }
        if (!Utils.getInstance().isNetWorkAvailable(mContext)) {
            log(NotificationManage.class, "网络无效，不支持Push");
            return;
        }

        NotificationManage.register(mContext, updateRegister);
        // Passing false only cancels any repeating pull alarm, so no pull alarm is left running
        // alongside MqttService.
        NotificationManage.initPullAlarm(mContext, false);
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(mContext, MqttService.class);
        serviceIntent.setAction(NotificationManage.ACTION_PUSH_MQTT_REGISTER);
        // MqttService receives the MQTT register action through this explicit intent.
        mContext.startService(serviceIntent);

    }


    /**
     * 开启自定义push初始化拉取消息的间隔时间。
     */
    public static void initPullAlarm(Context mContext, boolean isRegister) {
        // The stored pull time is in seconds: the default 300 gives 300 * 1000 = 300000 ms.
        ALARM_PERIOD = PushPrefs.getInstance(mContext).getPullTime() * 1000;

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent sender = new Intent(NotificationManage.ACTION_ON_ALARM);
        sender.setClass(mContext, JPPushReceiver.class);
        // The fixed request code 8080 and the same explicit intent yield a matching PendingIntent
        // on every call, which lets cancel below remove an alarm set earlier.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 8080, sender,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling first means repeated calls never stack alarms; with isRegister false, this
        // cancel is the whole effect.
        alarmManager.cancel(pendingIntent);
        if (isRegister) {
            log(NotificationManage.class, "使用pull模式ALARM_PERIOD=" + ALARM_PERIOD);
            // RTC_WAKEUP wakes the device; the first broadcast fires one period from now and then
            // repeats every period.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_PERIOD,
                    ALARM_PERIOD, pendingIntent);
        } else {
            log(NotificationManage.class, "停止pull模式");
        }
    }

    /**
     * 注册通知
     *
     * @param pushCallback 回调
     */
    public static void registerCallback(PushCallback pushCallback) {
        // Replaces any earlier callback; passing null switches off showing and the self-hosted
        // start.
        NotificationManage.mPushCallback = pushCallback;
    }

    public interface PushCallback {
        /**
         * 可以接受Push
         *
         * @param context 上下文
         * @return 可接受则返回true，否则返回false
         */
        boolean acceptNotice(Context context);

        /**
         * 接收到通知
         *
         * @param mContext 上下文
         */
        void messageArrived(Context mContext, HttpPushMessage mHttpPushMessage);
    }

    /**
     * Only the first call creates the handler and keeps its context; later calls do nothing.
     */
    public static void initHandler(Context mContext) {
        if (mHandler == null) {
            mHandler = new MyHandler(mContext);
        }
    }

    /**
     * Keeps the context given at creation for as long as the static handler exists and uses it for
     * every delayed message.
     */
    public static class MyHandler extends Handler {
        private Context context;

        public MyHandler(Context mContext) {
            this.context = mContext;
        }

        @Override
        public void handleMessage(Message msg) {
            // A JSONException while showing drops the message and logs it as an error.
            try {
                // obj is always an HttpPushMessage set by schedule.
                HttpPushMessage messge = (HttpPushMessage) msg.obj;
                showRightNow(context, messge);
            } catch (JSONException e) {
                log(NotificationManage.class, 2, "延时消息处理失败：" + e);
            }
        }
    }

}
