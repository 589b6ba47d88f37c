/*
 * A background service that keeps one MQTT connection for push messages and passes each incoming
 * payload, decoded as UTF-8, to NotificationManage. Every connection attempt comes from a REGISTER
 * intent, whether sent from outside, by the repeating alarm set in onCreate, or by connectionLost,
 * and runs connect on a new thread; a failed attempt turns on NotificationManage's pull alarm. The
 * connected and isConnecting flags, shared by that thread and the service callbacks, block a
 * second attempt while one runs or a connection is up. A shutdown broadcast stops the service, and
 * onDestroy disconnects, cancels the alarm and unregisters the receiver.
 */
package com.pelvolin.ui.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.base.http.utils.MiscUtils;
import com.base.http.utils.PushPrefs;
import com.pelvolin.ui.push.manager.NotificationManage;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttService extends Service implements MqttCallback {
    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    public static final long ALARM_PERIOD = 6 * 60 * 60 * 1000L;
    public static final String BROKER_URL = "ssl://mqtt-push.example:3579";
    /**
     * Held for the whole of connect and notified in disconnect.
     */
    private final Object connLostWait = new Object();
    private String deviceToken;
    private MqttClient mqtt;
    private boolean connected = false;
    private boolean isConnecting = false;

    private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManage.log(MqttService.class, 1,
                    "MqttService shutdown");
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void connectionLost(Throwable cause) {
        connected = false;
        NotificationManage.log(MqttService.class, "connection lost!");
        // 连接断开后按注册动作重新连接，失败时改用轮询
        onStartCommand(new Intent("com.pelvolin.ui.push.mqtt.REGISTER"), 0, 0);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        NotificationManage.log(MqttService.class, "delivery complete!");
    }

    @Override
    public void messageArrived(String topicName, MqttMessage message) throws Exception {
        String received = new String(message.getPayload(), "UTF-8");
        NotificationManage.log(MqttService.class, 1, "received message :" + received);
        NotificationManage.messageArrived(this, received);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceToken = MiscUtils.buildClientId(MqttService.this);
        IntentFilter filter = new IntentFilter("com.pelvolin.ui.push.shutdown");
        registerReceiver(shutdownReceiver, filter);
        // The first alarm fires one full period after creation, so an immediate connection needs a
        // REGISTER intent from elsewhere.
        initAlarm(true);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.pelvolin.ui.push.mqtt.REGISTER".equals(action)) {
                NotificationManage.log(MqttService.class, 1,
                        "create push service, deviceToken is : " + deviceToken
                                + ", url is : " + BROKER_URL);
                if ((mqtt != null && mqtt.isConnected()) || isConnecting) {
                    if (isConnecting) {
                        NotificationManage.log(MqttService.class, "正在尝试连接，请勿重复！");
                    } else {
                        NotificationManage.log(MqttService.class, "已存在一个连接，无需再次连接");
                    }
                } else {
                    // Connecting blocks, so it runs off the main thread; on any exception the
                    // error is logged, the pull alarm is turned on, and isConnecting is cleared so
                    // a later REGISTER can retry.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                connect();
                            } catch (Exception e) {
                                NotificationManage.log(MqttService.class, 2, "连接失败！" + connected + "  " + e);
                                NotificationManage.initPullAlarm(MqttService.this, true);
                                isConnecting = false;
                            }
                        }
                    }.start();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Cancelling the alarm keeps its PendingIntent from starting the service again after it is
        // destroyed.
        disconnect();
        initAlarm(false);
        unregisterReceiver(shutdownReceiver);
        NotificationManage.log(MqttService.class, 2, "MqttService destroy");
        super.onDestroy();
    }

    private void disconnect() {
        isConnecting = false;
        // Flags are cleared and waiters woken only when a client exists; the disconnect call below
        // runs either way, and any exception from it, including a null client, is swallowed.
        if (mqtt != null) {
            connected = false;
            synchronized (connLostWait) {
                connLostWait.notify();
            }
        }
        try {
            mqtt.disconnect();
            NotificationManage.log(MqttService.class, 1, "断开连接成功！");
        } catch (MqttException e) {
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
    }

    private void initAlarm(boolean on) {
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.pelvolin.ui.push.mqtt.REGISTER");
        intent.setClass(MqttService.this, MqttService.class);
        // Request code 0 with the same action and class yields the same PendingIntent in both
        // branches, which is what lets cancel find the alarm set earlier.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (on) {
            // Created at time T, the alarm first fires at T + 21,600,000 ms and then every six
            // hours; RTC_WAKEUP wakes the device for it.
            long now = System.currentTimeMillis() + ALARM_PERIOD;
            am.setRepeating(AlarmManager.RTC_WAKEUP, now, ALARM_PERIOD, pendingIntent);
        } else {
            am.cancel(pendingIntent);
        }
    }

    private void connect() throws MqttException {
        connected = false;
        isConnecting = true;

        synchronized (connLostWait) {
            // A new client is built on every attempt, using the device token as client id; with
            // clean session off, the broker can keep the session for that id, while the in-memory
            // persistence stores nothing on the device.
            this.mqtt = new MqttClient(BROKER_URL, deviceToken, new MemoryPersistence());

            MqttConnectOptions conOpt = new MqttConnectOptions();
            // Keep-alive is 300 seconds; the connection timeout, also in seconds, is read from
            // PushPrefs.
            conOpt.setKeepAliveInterval(300);
            conOpt.setCleanSession(false);
            int ConnectionTimeout = PushPrefs.getInstance(MqttService.this).getConnectionTimeout();
            NotificationManage.log(MqttService.class, 1, "setConnectionTimeout=" + ConnectionTimeout);
            conOpt.setConnectionTimeout(ConnectionTimeout);
            // Set before connect so that connectionLost and messageArrived reach this service as
            // soon as the link is up.
            mqtt.setCallback(this);
            mqtt.connect(conOpt);
            // Reached only when connect returns without throwing; on failure connected stays
            // false, and the calling thread's catch block clears isConnecting.
            connected = true;
            isConnecting = false;
            NotificationManage.log(MqttService.class, 1, "连接成功");
        }
    }
}
