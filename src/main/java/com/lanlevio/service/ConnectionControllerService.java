package com.lanlevio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lanlevio.config.AccountConfig;
import com.lanlevio.listenerInterface.ConnectionListener;
import com.lanlevio.tcp.ConnectionHelper;
import com.lanlevio.tcp.LoginParams;
import com.lanlevio.tcp.TcpManager;
import com.lanlevio.tcp.packet.DataPack;
import com.lanlevio.tcp.packet.PacketDfineAction;
import com.lanlevio.tools.CustomLog;
import com.reason.UcsReason;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the chat connection up while it runs: logs in with the account of a connect intent, sends
 * a heartbeat every HEARTBEAT_MS once logged in (AlarmReceiver, which also arms MsgBackReceiver
 * for the case the server stops answering), and logs in again after a lost connection or when the
 * network comes back (ReconnectHandler).
 */
public class ConnectionControllerService extends Service implements ConnectionListener, TcpManager.PacketListener {

    public static final long HEARTBEAT_MS = 60 * 1000;
    public static final long RECONNECT_DELAY_MS = 3000;

    private static ConnectionControllerService instance;

    /** Held by a login task while it checks the account and starts the login. */
    final Object lock = new Object();

    private ReconnectHandler reconnectHandler;
    private ConnectionActionReceiver actionReceiver;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ConnectionControllerService getInstance() {
        return instance;
    }

    /** The intent that starts the service and logs in with the account. */
    public static Intent connectIntent(Context context, LoginParams account) {
        Intent intent = new Intent(context, ConnectionControllerService.class);
        intent.setAction(PacketDfineAction.INTENT_ACTION_CONNECT);
        return account.putInto(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ConnectionHelper.init(this);
        reconnectHandler = new ReconnectHandler(this);
        actionReceiver = new ConnectionActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(PacketDfineAction.INTENT_ACTION_LOGIN);
        filter.addAction(PacketDfineAction.INTENT_ACTION_CS);
        filter.addAction(PacketDfineAction.INTENT_ACTION_CONNECT);
        registerReceiver(actionReceiver, filter);
        TcpManager.addConnectionListener(this);
        TcpManager.getInstance().addPacketListener(this);
        CustomLog.v("connection service created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && PacketDfineAction.INTENT_ACTION_CONNECT.equals(intent.getAction())) {
            handleConnectIntent(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stores the intent's account for later reconnects and logs in with it. */
    void handleConnectIntent(Intent intent) {
        LoginParams account = LoginParams.fromIntent(intent);
        AccountConfig.setLoginType(0);
        AccountConfig.setAccount(account.getAccountSid(), account.getAccountToken(), account.getClientId(), account.getClientPwd());
        executor.execute(new LoginTask(this, account));
    }

    /** Reconnects when the network is up and the connection is not; disconnects when it is down. */
    void checkConnectivity() {
        if (com.lanlevio.tools.NetWorkTools.isNetWorkConnect(this)) {
            if (!TcpManager.getInstance().isConnected()) {
                reconnectHandler.sendEmptyMessage(1);
            }
        } else {
            reconnectHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onConnectionSuccessful() {
        CustomLog.v("connected");
        startHeartbeat();
    }

    @Override
    public void onConnectionFailed(UcsReason reason) {
        CustomLog.v("connection failed: " + reason.getReason() + " " + reason.getMsg());
        stopHeartbeat();
        int code = reason.getReason();
        if (code == TcpManager.REASON_CONNECTION_LOST || code == TcpManager.REASON_CONNECT_FAILED
                || code == 300501) {
            if (code == 300501) {
                TcpManager.getInstance().closeConnection(false);
            }
            reconnectHandler.removeMessages(1);
            reconnectHandler.sendEmptyMessageDelayed(1, RECONNECT_DELAY_MS);
        }
    }

    /** A heartbeat answer came in time: the answer timeout is called off. */
    @Override
    public void onPacket(DataPack pack) {
        if (pack.getType() == PacketDfineAction.TYPE_CONTROL && pack.getCmd() == PacketDfineAction.CMD_HEARTBEAT_ACK) {
            cancelAlarm(MsgBackReceiver.class);
        }
    }

    private void startHeartbeat() {
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEARTBEAT_MS, HEARTBEAT_MS,
                pending(AlarmReceiver.class));
    }

    private void stopHeartbeat() {
        cancelAlarm(AlarmReceiver.class);
        cancelAlarm(MsgBackReceiver.class);
    }

    private PendingIntent pending(Class<?> receiver) {
        return PendingIntent.getBroadcast(this, 0, new Intent(this, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void cancelAlarm(Class<?> receiver) {
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending(receiver));
    }

    /** Ends the connection for good: logs out, forgets the account and stops the service. */
    public void logout() {
        TcpManager.getInstance().sendPacket(new DataPack(PacketDfineAction.TYPE_CONTROL, PacketDfineAction.CMD_LOGOUT));
        TcpManager.getInstance().closeConnection(false);
        AccountConfig.clear();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopHeartbeat();
        reconnectHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(actionReceiver);
        TcpManager.removeConnectionListener(this);
        TcpManager.getInstance().removePacketListener(this);
        executor.shutdown();
        instance = null;
        CustomLog.v("connection service destroyed");
    }
}
