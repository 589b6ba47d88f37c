package com.pelvolin.ui.push.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PushPrefs;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.push.MqttService;
import com.pelvolin.ui.push.bean.HttpPushMessage;
import com.pelvolin.ui.push.receiver.JPPushReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the push channel from the stored settings (PushPrefs: "0" Xiaomi, "3" Getui, any other
 * value the self-hosted MQTT push; Huawei, Oppo and Vivo devices also use their maker's channel),
 * and receives, deduplicates, delays and shows the self-hosted messages.
 */
public class NotificationManage {

    public static final String TAG = "JPPush";

    /** Wakes the pull mode (JPPushReceiver). */
    public static final String ACTION_ON_ALARM = "com.pelvolin.ui.push.http.ON_ALARM";
    /** Stops the running MqttService. */
    public static final String ACTION_FILTER_SHUTDOWN = "com.pelvolin.ui.push.shutdown";
    /** Starts or re-checks the MQTT connection. */
    public static final String ACTION_PUSH_MQTT_REGISTER = "com.pelvolin.ui.push.mqtt.REGISTER";

    public static final String CHANNEL_XIAOMI = "0";
    public static final String CHANNEL_SELF = "1";
    public static final String CHANNEL_GETUI = "3";

    /** A message whose group or title was shown within this time is dropped, in ms. */
    public static final long DUPLICATE_WINDOW = 5 * 60 * 1000L;

    public static PushCallback mPushCallback;
    private static Handler mHandler;

    public static void log(Class clazz, String string) {
        log(clazz, 0, string);
    }

    /** Level 2 logs as a warning, 1 as debug, any other as verbose. */
    public static void log(Class clazz, int level, String string) {
        String msg = "JPPush " + clazz.getSimpleName() + " >>>>> " + string;
        if (level == 2) {
            LogUtils.logWarning(TAG, msg);
        } else if (level == 1) {
            LogUtils.logDebug(TAG, msg);
        } else {
            LogUtils.logVerbose(TAG, msg);
        }
    }

    public static void initPush(Context mContext) {
        initPush(mContext, false);
    }

    /**
     * Starts the channel the settings choose and stops the others; with push turned off all are
     * stopped and the device is unregistered.
     *
     * @param updateRegister 是否更新注册信息
     */
    public static void initPush(Context mContext, boolean updateRegister) {
        PushPrefs prefs = PushPrefs.getInstance(mContext);
        String alias = MiscUtils.buildClientId(mContext);
        if (prefs.isPushEnabled()) {
            String channel = prefs.getPushChannels();
            if (CHANNEL_XIAOMI.equals(channel)) {
                log(NotificationManage.class, "使用小米推送");
                shutdownPush(mContext, updateRegister);
                JPGTPushManager.getInstance().turnOffPush(mContext, alias);
                JPXMPushManager.getInstance().registerPush();
                JPXMPushManager.getInstance().setChannelTag();
                JPXMPushManager.getInstance().setAlias(alias);
            } else if (CHANNEL_GETUI.equals(channel)) {
                log(NotificationManage.class, "使用个推");
                shutdownPush(mContext, updateRegister);
                JPXMPushManager.getInstance().unRegisterPush();
                JPGTPushManager.getInstance().initialize(mContext);
                JPGTPushManager.getInstance().turnOnPush(mContext, alias);
            } else {
                log(NotificationManage.class, "使用自建推送");
                JPXMPushManager.getInstance().unRegisterPush();
                JPGTPushManager.getInstance().turnOffPush(mContext, alias);
                startPushService(mContext, updateRegister);
            }
            HuaweiPushManager.getInstance().init();
            OppoPushManager.getInstance().init();
            VivoPushManager.getInstance().init();
        } else {
            JPXMPushManager.getInstance().unRegisterPush();
            JPGTPushManager.getInstance().stopService(mContext);
            HuaweiPushManager.getInstance().uninit();
            OppoPushManager.getInstance().uninit();
            VivoPushManager.getInstance().uninit();
            shutdownPush(mContext, updateRegister);
        }
    }

    /**
     * The token a server reaches this device with, for requests that ask for a later push
     * (type: the caller's kind of request, for the log). "" while push is off.
     */
    public static String getPushToken(int type) {
        Context context = com.base.http.AppEngine.getApplication();
        PushPrefs prefs = PushPrefs.getInstance(context);
        String token = "";
        if (prefs.isPushEnabled()) {
            DeviceInfo device = DeviceInfo.getInstance();
            if (device.isHuawei()) {
                token = HuaweiPushManager.getInstance().getPushToken();
            } else if (device.isOppo()) {
                token = OppoPushManager.getInstance().getPushToken();
            } else if (device.isVivo()) {
                token = VivoPushManager.getInstance().getPushToken();
            }
            if (TextUtils.isEmpty(token)) {
                token = MiscUtils.buildClientId(context);
            }
        }
        log(NotificationManage.class, "getPushToken type=" + type + " token=" + token);
        return token;
    }

    /** Self-hosted messages are shown only while push is on and the self-hosted channel chosen. */
    public static boolean isPushable(Context mContext) {
        PushPrefs prefs = PushPrefs.getInstance(mContext);
        String channel = prefs.getPushChannels();
        return prefs.isPushEnabled() && !CHANNEL_XIAOMI.equals(channel) && !CHANNEL_GETUI.equals(channel);
    }

    /**
     * A JSON array whose first object is the message. An expiry time of 0 never expires; a show
     * time in the future delays the message. Malformed input is dropped.
     */
    public static void messageArrived(Context mContext, String message) {
        try {
            HttpPushMessage httpPushMessage = parseJson(message);
            if (httpPushMessage != null) {
                long nowTime = TimeUtil.getServerTimeMillis();
                if (httpPushMessage.getExpiredTime() != 0 && nowTime >= httpPushMessage.getExpiredTime()) {
                    log(NotificationManage.class, "消息已过期");
                } else if (nowTime >= httpPushMessage.getShowTime()) {
                    showRightNow(mContext, httpPushMessage);
                } else {
                    schedule(mContext, httpPushMessage.getShowTime() - nowTime, httpPushMessage);
                }
            }
        } catch (Exception e) {
            log(NotificationManage.class, 2, "消息格式错误: " + e);
        }
    }

    private static HttpPushMessage parseJson(String message) throws JSONException {
        if (message == null || "".equals(message.trim())
                || "[]".equals(message.trim()) || "{}".equals(message.trim())) {
            return null;
        }
        JSONArray jsonArray = new JSONArray(message);
        JSONObject first = jsonArray.optJSONObject(0);
        if (first == null || first.length() == 0) {
            return null;
        }
        return new HttpPushMessage(first);
    }

    private static void showRightNow(Context mContext, HttpPushMessage message) throws JSONException {
        if (isDuplicate(mContext, message)) {
            return;
        }
        if (!isPushable(mContext) || mPushCallback == null) {
            return;
        }
        PushPrefs prefs = PushPrefs.getInstance(mContext);
        prefs.setLastPushTime(SystemClock.elapsedRealtime());
        prefs.setMessageSign(message.getSign() == null ? "" : message.getSign());
        JSONArray keys = new JSONArray(prefs.getMessageKeyArray());
        JSONObject key = new JSONObject();
        key.put("group_id", message.getGroup_id());
        key.put("title", message.getTitle());
        keys.put(key);
        prefs.setMessageKeyArray(keys.toString());
        mPushCallback.messageArrived(mContext, message);
    }

    /**
     * Without initHandler a delayed message is shown at once.
     */
    private static void schedule(Context mContext, long time, HttpPushMessage message) throws JSONException {
        if (mHandler != null) {
            log(NotificationManage.class, "消息将在" + time + "毫秒后显示");
            Message msg = mHandler.obtainMessage();
            msg.obj = message;
            mHandler.sendMessageDelayed(msg, time);
        } else {
            showRightNow(mContext, message);
        }
    }

    /**
     * The same sign as the last message shown, or within DUPLICATE_WINDOW of it the same group
     * or title as one shown, is a duplicate. Past the window the stored keys are cleared.
     */
    private static boolean isDuplicate(Context mContext, HttpPushMessage message) throws JSONException {
        PushPrefs prefs = PushPrefs.getInstance(mContext);
        if (!TextUtils.isEmpty(message.getSign()) && message.getSign().equals(prefs.getMessageSign())) {
            log(NotificationManage.class, "当前推送为重复消息：sign=" + message.getSign());
            return true;
        }
        long sinceLastPush = SystemClock.elapsedRealtime() - prefs.getLastPushTime();
        if (prefs.getLastPushTime() > 0 && sinceLastPush >= 0
                && sinceLastPush < DUPLICATE_WINDOW) {
            JSONArray keys = new JSONArray(prefs.getMessageKeyArray());
            for (int i = 0; i < keys.length(); i++) {
                JSONObject key = keys.optJSONObject(i);
                if (key != null && (key.optString("group_id").equals(message.getGroup_id())
                        || key.optString("title").equals(message.getTitle()))) {
                    log(NotificationManage.class, "当前推送为重复消息：group_id="
                            + message.getGroup_id() + " title=" + message.getTitle());
                    return true;
                }
            }
        } else {
            prefs.setMessageKeyArray("[]");
        }
        return false;
    }

    public static void register(Context mContext, boolean updateRegister) {
        if (mPushCallback != null) {
            register(mContext, true, updateRegister);
        }
    }

    /**
     * Registers (status 1) or unregisters (status 2) the device with the push server, when not
     * yet done or when forced.
     */
    public static void register(Context mContext, boolean register, boolean updateRegister) {
        if (!isNetworkAvailable(mContext)) {
            log(NotificationManage.class, register ? "无网络，无法注册" : "无网络，无法反注册");
            return;
        }
        boolean registered = PushPrefs.getInstance(mContext).isPushRegistered();
        if (register) {
            if (!registered || updateRegister) {
                log(NotificationManage.class, "开始注册...");
                PushManager.getInstance().deviceReg(mContext, 1);
            } else {
                log(NotificationManage.class, "已注册，无需再次注册...");
            }
        } else if (registered || updateRegister) {
            log(NotificationManage.class, "开始反注册...");
            PushManager.getInstance().deviceReg(mContext, 2);
        } else {
            log(NotificationManage.class, "未注册，无需反注册...");
        }
    }

    /** Pull mode: asks the server for one waiting message. */
    public static void fetchNotification(Context mContext) {
        if (isNetworkAvailable(mContext)) {
            PushManager.getInstance().getSingleMsg(mContext);
        }
    }

    /** Stops the self-hosted push: the service, the pull alarm and the registration. */
    public static void shutdownPush(Context mContext, boolean updateRegister) {
        mContext.sendBroadcast(new Intent(ACTION_FILTER_SHUTDOWN));
        initPullAlarm(mContext, false);
        register(mContext, false, updateRegister);
    }

    /**
     * Starts the MQTT service, once a callback accepts notices and the network is up; the device
     * is registered first.
     */
    public static void startPushService(Context mContext, boolean updateRegister) {
        if (mPushCallback == null || !mPushCallback.acceptNotice(mContext)) {
            log(NotificationManage.class, "不支持自建Push");
            return;
        }
        if (!isNetworkAvailable(mContext)) {
            log(NotificationManage.class, "网络无效，不支持Push");
            return;
        }
        register(mContext, updateRegister);
        initPullAlarm(mContext, false);
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(mContext, MqttService.class);
        serviceIntent.setAction(ACTION_PUSH_MQTT_REGISTER);
        mContext.startService(serviceIntent);
    }

    /**
     * Turns the pull mode's repeating alarm on or off; its period is the stored pull time in
     * seconds.
     */
    public static void initPullAlarm(Context mContext, boolean isRegister) {
        long period = PushPrefs.getInstance(mContext).getPushPullTime() * 1000;
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent sender = new Intent(ACTION_ON_ALARM);
        sender.setClass(mContext, JPPushReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 8080, sender,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        if (isRegister) {
            log(NotificationManage.class, "使用pull模式ALARM_PERIOD=" + period);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + period,
                    period, pendingIntent);
        } else {
            log(NotificationManage.class, "停止pull模式");
        }
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Only one callback is kept; null stops showing and blocks the self-hosted start. */
    public static void registerCallback(PushCallback pushCallback) {
        mPushCallback = pushCallback;
    }

    public interface PushCallback {
        /** 可以接受Push */
        boolean acceptNotice(Context context);

        /** 接收到通知 */
        void messageArrived(Context mContext, HttpPushMessage mHttpPushMessage);
    }

    /** Delayed messages are kept on the main looper; only the first call creates the handler. */
    public static void initHandler(final Context mContext) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        showRightNow(mContext, (HttpPushMessage) msg.obj);
                    } catch (JSONException e) {
                        log(NotificationManage.class, 2, "显示失败: " + e);
                    }
                }
            };
        }
    }
}
