package com.lanlevio.tcp;

import com.lanlevio.listenerInterface.ConnectionListener;
import com.lanlevio.tcp.packet.DataPack;
import com.lanlevio.tcp.packet.PacketDfineAction;
import com.lanlevio.tools.CustomLog;
import com.reason.UcsReason;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The TCP connection to the chat server: connects and logs in with the session the HTTP login
 * gave, reads the server's packets on its own thread and hands them to the packet listeners,
 * and writes packets. The connection listeners hear of the login's result and of a lost
 * connection.
 */
public class TcpManager {

    /** The server refused the login packet. */
    public static final int REASON_LOGIN_REFUSED = 300303;
    /** The server could not be reached. */
    public static final int REASON_CONNECT_FAILED = 300302;
    /** The connection broke. */
    public static final int REASON_CONNECTION_LOST = 300301;

    private static final int CONNECT_TIMEOUT_MS = 10000;

    /** Receives every packet the server sends (on the reading thread). */
    public interface PacketListener {
        void onPacket(DataPack pack);
    }

    private static TcpManager instance;
    private static final ArrayList<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
    private final CopyOnWriteArrayList<PacketListener> packetListeners = new CopyOnWriteArrayList<PacketListener>();

    private Socket socket;
    private DataOutputStream out;
    private volatile boolean connected;

    public static synchronized TcpManager getInstance() {
        if (instance == null) {
            instance = new TcpManager();
        }
        return instance;
    }

    /** A copy of the registered connection listeners, safe to walk while others register. */
    public static ArrayList<ConnectionListener> getConnectionListeners() {
        synchronized (connectionListeners) {
            return new ArrayList<ConnectionListener>(connectionListeners);
        }
    }

    public static void addConnectionListener(ConnectionListener listener) {
        synchronized (connectionListeners) {
            if (!connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
    }

    public static void removeConnectionListener(ConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
        }
    }

    public void addPacketListener(PacketListener listener) {
        if (!packetListeners.contains(listener)) {
            packetListeners.add(listener);
        }
    }

    public void removePacketListener(PacketListener listener) {
        packetListeners.remove(listener);
    }

    /** Logged in and not closed. */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Connects to host:port on a new thread and sends the login packet (clientId, clientPwd and
     * session). The listeners hear the result.
     */
    public void connect(final String host, final int port, final String clientId, final String clientPwd, final String session) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                    DataOutputStream o = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    synchronized (TcpManager.this) {
                        closeSocket();
                        socket = s;
                        out = o;
                    }
                    JSONObject login = new JSONObject();
                    login.put("clientId", clientId);
                    login.put("clientPwd", clientPwd);
                    login.put("session", session);
                    sendPacket(new DataPack(PacketDfineAction.TYPE_CONTROL, PacketDfineAction.CMD_LOGIN, login.toString()));
                    read(s, in);
                } catch (Exception e) {
                    CustomLog.v("tcp connect failed: " + e);
                    try {
                        s.close();
                    } catch (IOException ignored) {
                        // already closed
                    }
                    notifyFailed(new UcsReason(REASON_CONNECT_FAILED).setMsg(String.valueOf(e.getMessage())));
                }
            }
        }, "lanlevio-tcp").start();
    }

    private void read(Socket s, DataInputStream in) {
        try {
            while (true) {
                DataPack pack = DataPack.readFrom(in);
                if (pack.getType() == PacketDfineAction.TYPE_CONTROL && pack.getCmd() == PacketDfineAction.CMD_LOGIN_ACK) {
                    JSONObject ack = new JSONObject(pack.getBody());
                    if (ack.optInt("code", -1) == 0) {
                        connected = true;
                        for (ConnectionListener l : getConnectionListeners()) {
                            l.onConnectionSuccessful();
                        }
                    } else {
                        closeConnection(false);
                        notifyFailed(new UcsReason(REASON_LOGIN_REFUSED).setMsg(ack.optString("msg")));
                        return;
                    }
                }
                for (PacketListener l : packetListeners) {
                    l.onPacket(pack);
                }
            }
        } catch (Exception e) {
            boolean mine;
            synchronized (this) {
                mine = socket == s;
            }
            if (mine) {
                CustomLog.v("tcp connection lost: " + e);
                closeConnection(false);
                notifyFailed(new UcsReason(REASON_CONNECTION_LOST).setMsg(String.valueOf(e.getMessage())));
            }
        }
    }

    private void notifyFailed(UcsReason reason) {
        for (ConnectionListener l : getConnectionListeners()) {
            l.onConnectionFailed(reason);
        }
    }

    /** Writes the packet; false when there is no connection or writing failed. */
    public synchronized boolean sendPacket(DataPack pack) {
        if (out == null) {
            return false;
        }
        try {
            pack.writeTo(out);
            return true;
        } catch (IOException e) {
            CustomLog.v("tcp send failed: " + e);
            return false;
        }
    }

    /**
     * Closes the connection. With notify, the listeners hear that it was lost; the layer's own
     * closes (before a new login, on a network loss) pass false.
     */
    public void closeConnection(boolean notify) {
        boolean wasOpen;
        synchronized (this) {
            wasOpen = socket != null;
            closeSocket();
        }
        if (notify && wasOpen) {
            notifyFailed(new UcsReason(REASON_CONNECTION_LOST).setMsg("closed"));
        }
    }

    private void closeSocket() {
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        socket = null;
        out = null;
    }
}
