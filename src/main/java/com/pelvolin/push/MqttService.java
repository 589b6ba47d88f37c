/*
 * Keeps an MQTT connection to the push broker inside an Android service and forwards each message
 * to NotificationManage. A REGISTER action opens the connection on a new thread unless one is
 * already up; this action comes from the repeating alarm set in onCreate or from connectionLost. A
 * failed connect switches NotificationManage to polling. A shutdown broadcast stops the service.
 * onDestroy disconnects, cancels the alarm and unregisters the receiver.
 */
package com.pelvolin.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.pelvolin.util.Utils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttService extends Service implements MqttCallback {
	public final static String BROKER_URL = "ssl://pushtcp.example:3579";
	/**
	 * 6 × 3,600,000 ms = 21,600,000 ms, used both as the first delay and as the repeat interval.
	 */
	public final static long ALARM_PERIOD = 6 * AlarmManager.INTERVAL_HOUR;// 心跳周期，单位ms
	private String deviceToken;
	private MqttClient mqtt;

	private final Object connLostWait = new Object();
	private boolean connected = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void connectionLost(Throwable cause) {
		connected = false;
		NotificationManage.log(MqttService.class, "connection lost!");
		// 连接断开后按注册动作重新连接，失败时改用轮询
		onStartCommand(new Intent("com.pelvolin.push.mqtt.REGISTER"), 0, 0);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		NotificationManage.log(MqttService.class, "delivery complete!");
	}

	@Override
	public void messageArrived(String topic, MqttMessage message)
			throws Exception {
		// Payload bytes are decoded as UTF-8, and the text goes to NotificationManage with this
		// service as Context.
		String msg = new String(message.getPayload(), "UTF-8");
		NotificationManage.log(MqttService.class, 1, "received message :" + msg);
		NotificationManage.messageArrived(this, msg);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		deviceToken = Utils.getInstance().getDeviceToken(this);

		IntentFilter filter = new IntentFilter("com.pelvolin.push.shutdown");
		// Registered here and unregistered in onDestroy; the two must stay paired.
		registerReceiver(shutdownReceiver, filter);

		// 注册下一个心跳动作
		initAlarm(true);
	}

	@Override
	public void onStart(Intent aIntent, int startId) {
		super.onStart(aIntent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null
				&& "com.pelvolin.push.mqtt.REGISTER".equals(intent.getAction())) {
			NotificationManage.log(MqttService.class, 1,
					"create push service, deviceToken is : " + deviceToken);
			// The isConnected check keeps repeated REGISTER intents from opening a second client.
			if (mqtt != null && mqtt.isConnected()) {
				// 已存在连接，不再重复连接
				NotificationManage.log(MqttService.class, "已存在一个连接，无需再次连接");
			} else {
				// MqttClient.connect blocks, so it runs off the service's main thread.
				new Thread() {
					@Override
					public void run() {
						try {
							connect();
						} catch (MqttException e) {
							NotificationManage.log(MqttService.class, 2,
									"连接失败！" + connected + "  "
											+ e.getMessage());
							// 连接失败时改用轮询
							NotificationManage.initPullAlarm(MqttService.this,
									true);
						}
					}
				}.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		disconnect();
		initAlarm(false);
		unregisterReceiver(shutdownReceiver);
		NotificationManage.log(MqttService.class, 2, "MqttService destroy");
		super.onDestroy();
	}

	private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManage.log(MqttService.class, 1,
					"MqttService shutdown");
			// 收到关闭广播后停止服务
			MqttService.this.stopSelf();
		}
	};

	private void disconnect() {
		// The flag and notify run only when a client exists. disconnect is then attempted anyway,
		// and a null client's NullPointerException is swallowed like every other exception.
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

	/**
	 * 定时发送注册动作重新启动服务。
	 * 
	 * @param mIsPolling
	 *            ：true开启定时器，false取消定时器。
	 */
	private void initAlarm(boolean mIsPolling) {
		// The same request code, action, class and flag give an equal PendingIntent on each call,
		// so cancel removes the alarm set earlier. RTC_WAKEUP wakes the device to deliver it.
		AlarmManager am = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
		Intent i = new Intent("com.pelvolin.push.mqtt.REGISTER");
		i.setClass(this, MqttService.class);
		PendingIntent pi = PendingIntent.getService(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (mIsPolling) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ ALARM_PERIOD, ALARM_PERIOD, pi);
		} else {
			am.cancel(pi);
		}
	}

	private void connect() throws MqttException {
		connected = false;
		synchronized (connLostWait) {
			// Each connect builds a new client keyed by deviceToken. Memory persistence keeps
			// in-flight state only in this process. Clean session false asks the broker to keep
			// the session for that client id.
			mqtt = new MqttClient(BROKER_URL, deviceToken,
					new MemoryPersistence());
			MqttConnectOptions opts = new MqttConnectOptions();
			opts.setKeepAliveInterval(300);
			opts.setCleanSession(false);
			opts.setConnectionTimeout(5);
			mqtt.setCallback(this);
			mqtt.connect(opts);
			// connected turns true only after connect returns; a thrown MqttException leaves it
			// false for the failure log.
			connected = true;
			NotificationManage.log(MqttService.class, 1, "连接成功");
		}
	}
}
