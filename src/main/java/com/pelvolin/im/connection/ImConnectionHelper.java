package com.pelvolin.im.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanlevio.service.ConnectionControllerService;
import com.lanlevio.tcp.LoginParams;
import com.lanlevio.tcp.TcpManager;
import com.lanlevio.tcp.packet.DataPack;
import com.lanlevio.tcp.packet.PacketDfineAction;
import com.pelvolin.im.chat.manager.ChatManager;

import org.json.JSONObject;

/**
 * The seller chat's use of the chat connection: connects with the conversation's account (the
 * connection service keeps it up), sends the user's messages, and hands the server's receipts
 * and the sellers' messages to ChatManager on the main thread, answering each seller message
 * with its receipt.
 */
public class ImConnectionHelper {

    private static Context appContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final TcpManager.PacketListener packetListener = new TcpManager.PacketListener() {
        @Override
        public void onPacket(DataPack pack) {
            if (pack.getType() != PacketDfineAction.TYPE_MESSAGE) {
                return;
            }
            try {
                final JSONObject body = new JSONObject(pack.getBody());
                if (pack.getCmd() == PacketDfineAction.CMD_RECEIPT) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ChatManager.getInstance().onReceipt(body.optString("msgId"));
                        }
                    });
                } else if (pack.getCmd() == PacketDfineAction.CMD_PUSH) {
                    JSONObject ack = new JSONObject();
                    ack.put("msgId", body.optString("msgId"));
                    TcpManager.getInstance().sendPacket(new DataPack(PacketDfineAction.TYPE_MESSAGE,
                            PacketDfineAction.CMD_PUSH_ACK, ack.toString()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ChatManager.getInstance().onIncoming(body);
                        }
                    });
                }
            } catch (Exception e) {
                // a damaged packet is dropped
            }
        }
    };

    /** Connects (or connects again) with the account. */
    public static void connect(Context context, LoginParams account) {
        appContext = context.getApplicationContext();
        TcpManager.getInstance().addPacketListener(packetListener);
        appContext.startService(ConnectionControllerService.connectIntent(appContext, account));
    }

    public static boolean isConnected() {
        return TcpManager.getInstance().isConnected();
    }

    /** Sends one message; false when the connection is down. */
    public static boolean send(JSONObject message) {
        if (!TcpManager.getInstance().isConnected()) {
            return false;
        }
        return TcpManager.getInstance().sendPacket(new DataPack(PacketDfineAction.TYPE_MESSAGE,
                PacketDfineAction.CMD_SEND, message.toString()));
    }

    /** Leaves the chat: logs out and stops the connection service. */
    public static void disconnect() {
        TcpManager.getInstance().removePacketListener(packetListener);
        ConnectionControllerService service = ConnectionControllerService.getInstance();
        if (service != null) {
            service.logout();
        } else {
            TcpManager.getInstance().closeConnection(false);
        }
    }
}
