// Stand-in for the seller chat's TCP server (length-prefixed JSON frames) (stubs/, see README).
package stubserver;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The seller chat's connection server (a plain TCP server on this machine), speaking the frames of
 * com.lanlevio.tcp.packet.DataPack: a 4-byte length, the type and cmd bytes and a UTF-8 JSON body.
 * It logs a client in with a session that the HTTP login (ImApi /ucs/login) issued, answers each
 * heartbeat (unless told to stay silent), keeps each message the user sends and answers it with a
 * receipt, pushes the sellers' messages and records the app's receipts of them.
 *
 * Tables (ApiServer.store): ucs_sessions {session, clientId, clientPwd}, ucs_messages {msgId,
 * sellerId, from (user, seller), uid, msgType, content, duration, time, delivered},
 * ucs_heartbeats {clientId, time}.
 */
public class UcsServer {

    static final byte TYPE_CONTROL = 0;
    static final byte TYPE_MESSAGE = 1;
    static final byte CMD_LOGIN = 1;
    static final byte CMD_HEARTBEAT = 2;
    static final byte CMD_HEARTBEAT_ACK = 3;
    static final byte CMD_LOGIN_ACK = 4;
    static final byte CMD_LOGOUT = 5;
    static final byte CMD_SEND = 1;
    static final byte CMD_RECEIPT = 2;
    static final byte CMD_PUSH = 3;
    static final byte CMD_PUSH_ACK = 4;

    private final Store store;
    private ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private int counter;
    /** While set, heartbeats go unanswered (the app must notice the silence). */
    public volatile boolean silent;

    /** A logged-in connection. */
    class Client {
        final Socket socket;
        final DataOutputStream out;
        String clientId = "";
        boolean loggedIn;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        synchronized void write(byte type, byte cmd, JSONObject body) throws IOException {
            byte[] data = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(data.length + 2);
            out.writeByte(type);
            out.writeByte(cmd);
            out.write(data);
            out.flush();
        }
    }

    public UcsServer(Store store) {
        this.store = store;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "ucs-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ucs-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Closes the port and the connections. */
    public synchronized void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        dropConnections();
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The logged-in connections. */
    public int connections() {
        int n = 0;
        for (Client c : clients) {
            if (c.loggedIn) {
                n++;
            }
        }
        return n;
    }

    /** Closes every connection (the app must log in again). */
    public void dropConnections() {
        for (Client c : clients) {
            try {
                c.socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** A session for the client's login over TCP, as the HTTP login issues it. */
    public String issueSession(String clientId, String clientPwd) {
        String session;
        synchronized (store) {
            session = "ucs" + (++counter) + "-" + Long.toHexString(System.nanoTime());
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("session", session);
            row.put("clientId", clientId);
            row.put("clientPwd", clientPwd);
            store.table("ucs_sessions").add(row);
        }
        return session;
    }

    private void serve(Socket socket) {
        Client client;
        try {
            client = new Client(socket);
        } catch (IOException e) {
            return;
        }
        clients.add(client);
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (true) {
                int length = in.readInt();
                if (length < 2 || length > 1024 * 1024) {
                    return;
                }
                byte type = in.readByte();
                byte cmd = in.readByte();
                byte[] data = new byte[length - 2];
                in.readFully(data);
                String text = new String(data, StandardCharsets.UTF_8);
                JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                if (!handle(client, type, cmd, body)) {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            clients.remove(client);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** One frame of the client; false ends the connection. */
    private boolean handle(Client c, byte type, byte cmd, JSONObject body) throws Exception {
        if (type == TYPE_CONTROL && cmd == CMD_LOGIN) {
            Map<String, Object> session;
            synchronized (store) {
                session = store.find("ucs_sessions", "session", body.optString("session"));
            }
            JSONObject ack = new JSONObject();
            if (session != null && String.valueOf(session.get("clientId")).equals(body.optString("clientId"))
                    && String.valueOf(session.get("clientPwd")).equals(body.optString("clientPwd"))) {
                c.loggedIn = true;
                c.clientId = body.optString("clientId");
                ack.put("code", 0);
                c.write(TYPE_CONTROL, CMD_LOGIN_ACK, ack);
                return true;
            }
            ack.put("code", 1);
            ack.put("msg", "session refused");
            c.write(TYPE_CONTROL, CMD_LOGIN_ACK, ack);
            return false;
        }
        if (!c.loggedIn) {
            return false;
        }
        if (type == TYPE_CONTROL && cmd == CMD_HEARTBEAT) {
            synchronized (store) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("clientId", c.clientId);
                row.put("time", System.currentTimeMillis());
                store.table("ucs_heartbeats").add(row);
            }
            if (!silent) {
                c.write(TYPE_CONTROL, CMD_HEARTBEAT_ACK, null);
            }
        } else if (type == TYPE_CONTROL && cmd == CMD_LOGOUT) {
            return false;
        } else if (type == TYPE_MESSAGE && cmd == CMD_SEND) {
            synchronized (store) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("msgId", body.optString("msgId"));
                row.put("sellerId", body.optString("sellerId"));
                row.put("from", "user");
                row.put("uid", c.clientId);
                row.put("msgType", body.optString("msgType"));
                row.put("content", body.optString("content"));
                row.put("duration", body.optInt("duration"));
                row.put("time", body.optString("time"));
                row.put("delivered", true);
                store.table("ucs_messages").add(row);
            }
            JSONObject receipt = new JSONObject();
            receipt.put("msgId", body.optString("msgId"));
            c.write(TYPE_MESSAGE, CMD_RECEIPT, receipt);
        } else if (type == TYPE_MESSAGE && cmd == CMD_PUSH_ACK) {
            synchronized (store) {
                Map<String, Object> row = store.find("ucs_messages", "msgId", body.optString("msgId"));
                if (row != null) {
                    row.put("delivered", true);
                }
            }
        }
        return true;
    }

    /** The seller writes to the user: kept, and pushed to every logged-in connection. */
    public String sellerSays(String sellerId, String name, String content) throws Exception {
        String msgId;
        JSONObject push = new JSONObject();
        synchronized (store) {
            msgId = "p" + (++counter);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("msgId", msgId);
            row.put("sellerId", sellerId);
            row.put("from", "seller");
            row.put("uid", "s" + sellerId);
            row.put("msgType", "rich");
            row.put("content", content);
            row.put("duration", 0);
            row.put("time", String.valueOf(System.currentTimeMillis()));
            row.put("delivered", false);
            store.table("ucs_messages").add(row);
            for (Map.Entry<String, Object> e : row.entrySet()) {
                push.put(e.getKey(), e.getValue());
            }
        }
        push.put("name", name);
        for (Client c : new ArrayList<Client>(clients)) {
            if (c.loggedIn) {
                c.write(TYPE_MESSAGE, CMD_PUSH, push);
            }
        }
        return msgId;
    }
}
