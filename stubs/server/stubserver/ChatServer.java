// Stand-in for the customer-service chat server: socket.io (Engine.IO 3 long-polling) on the JDK HTTP server (stubs/, see README).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat socket of the customer service: a socket.io server on this machine (Engine.IO 3, the
 * protocol socket.io-client 1.0 speaks, over HTTP long-polling on the JDK's HTTP server):
 * the robot answers from the FAQ table, an agent takes over on request (queue first when no agent
 * is free), sellers' services answer in their own sessions. Every frame to the app carries the
 * session's next sequence number (the first of a connection with rebase 1), a lost-frames pull is
 * answered with the frames after the app's number, each chat message is confirmed with a receipt,
 * and the app's acknowledgements of frames that ask for one are recorded.
 *
 * Tables (ApiServer.store): im_faq {id, title, keywords (comma separated), answer}, im_agents {uid,
 * name, avatar, online}, im_sellers {sellerId, storeName, avatar, online, greeting},
 * im_history {mid, sellerId, uid, from (user, robot, agent, seller, system), msgType, msgContent,
 * time, uname, avatar}, im_acks {mid} (frames the app acknowledged), im_evaluations {sellerId,
 * conversationId, degree, reason}, im_feedback {mid, answerId, status}, im_agent_inbox {agent,
 * msgContent}, im_flows {flow_id, sgid, reason, state}.
 */
public class ChatServer {

    public static final String ROBOT_NAME = "小卷";
    public static final String ROBOT_AVATAR = "https://img.shop.example/im/robot.png";

    /** How long a poll waits for frames before it answers with a noop. */
    private static final long POLL_MS = 20000;

    private final Store store;
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private HttpServer http;
    private int port;
    private int midCounter;

    /**
     * One Engine.IO connection (sid): the packets waiting for the app's next poll. A closed one
     * answers its pending poll with a close packet.
     */
    static class Connection {
        final String sid = UUID.randomUUID().toString().replace("-", "");
        final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
        volatile boolean closed;

        void emit(JSONObject frame) {
            out.add("42" + new JSONArray().put("message").put(frame).toString());
        }

        void disconnect() {
            closed = true;
            out.add("1");
        }
    }

    /** One connection of the app and the conversation it is in. */
    static class Session {
        final Connection client;
        int sn;
        boolean rebased;
        final List<JSONObject> sent = new ArrayList<JSONObject>();
        String sellerId = "0";
        String conversationId = "";
        /** 0 robot, 1 queued, 2 agent or seller, 3 ended. */
        int state = -1;
        String agentUid = "";
        /** The signed-in user the socket address was handed to (its "uid"). */
        String uid = "";

        Session(Connection client) {
            this.client = client;
        }
    }

    public ChatServer(Store store) {
        this.store = store;
    }

    /** Starts the server on a free port of this machine; later calls do nothing. */
    public synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        http.createContext("/socket.io/", this::engine);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "chat-socket");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        port = http.getAddress().getPort();
    }

    /** Closes the port and the connections. */
    public synchronized void stop() {
        http.stop(0);
    }

    /**
     * Engine.IO over polling: a GET without sid opens a connection (open packet, then the
     * socket.io connect of the default namespace), a GET with sid waits for packets, a POST
     * brings the app's packets (ping, socket.io events, close). Payloads are "length:packet"
     * strings.
     */
    private void engine(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> params = new LinkedHashMap<String, String>();
        ApiServer.parseQuery(query, params);
        String sid = params.get("sid");
        try {
            if (sid == null) {
                Session s = new Session(new Connection());
                s.uid = params.getOrDefault("uid", "");
                sessions.put(s.client.sid, s);
                JSONObject open = new JSONObject();
                open.put("sid", s.client.sid);
                // An empty upgrades list keeps the app on long-polling for the whole connection. A
                // real Engine.IO server normally offers "websocket" here, so the app never tries
                // an upgrade against this stub.
                open.put("upgrades", new JSONArray());
                open.put("pingInterval", 25000);
                open.put("pingTimeout", 60000);
                reply(ex, 200, payload(new String[]{"0" + open, "40"}));
                return;
            }
            Session s = sessions.get(sid);
            if (s == null || (s.client.closed && s.client.out.isEmpty())) {
                reply(ex, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}");
                return;
            }
            if ("POST".equals(ex.getRequestMethod())) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                ex.getRequestBody().transferTo(body);
                for (String packet : decode(body.toString(StandardCharsets.UTF_8))) {
                    packet(s, packet);
                }
                reply(ex, 200, "ok");
                return;
            }
            List<String> packets = new ArrayList<String>();
            // A real Engine.IO server holds a poll open until it has a packet to send. This stub
            // stops waiting after POLL_MS and answers with a noop packet, and the client then
            // simply polls again.
            String first = s.client.out.poll(POLL_MS, TimeUnit.MILLISECONDS);
            if (first == null) {
                packets.add("6");
            } else {
                packets.add(first);
                s.client.out.drainTo(packets);
            }
            if (packets.contains("1")) {
                sessions.remove(sid);
            }
            reply(ex, 200, payload(packets.toArray(new String[0])));
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e));
        }
    }

    /** One Engine.IO packet of the app. */
    private void packet(Session s, String packet) throws Exception {
        // Pings get a pong with the same data. No timer ends a session whose app stops pinging or
        // polling. A real Engine.IO 3 server closes such a session after pingInterval plus
        // pingTimeout without a ping.
        if (packet.startsWith("2")) {
            s.client.out.add("3" + packet.substring(1));
        } else if (packet.startsWith("1") || packet.startsWith("41")) {
            s.client.disconnect();
        } else if (packet.startsWith("42")) {
            JSONArray event = new JSONArray(packet.substring(2));
            if ("message".equals(event.optString(0)) && event.optJSONObject(1) != null) {
                handle(s, event.getJSONObject(1));
            }
        }
    }

    private static String payload(String[] packets) {
        StringBuilder sb = new StringBuilder();
        for (String p : packets) {
            sb.append(p.length()).append(':').append(p);
        }
        return sb.toString();
    }

    private static List<String> decode(String payload) {
        List<String> packets = new ArrayList<String>();
        int i = 0;
        while (i < payload.length()) {
            int colon = payload.indexOf(':', i);
            if (colon < 0) {
                break;
            }
            int length = Integer.parseInt(payload.substring(i, colon));
            packets.add(payload.substring(colon + 1, colon + 1 + length));
            i = colon + 1 + length;
        }
        return packets;
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The address the app connects its socket to. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** The frames the app sent, oldest first (for checking what the app said). */
    public final List<JSONObject> received = new ArrayList<JSONObject>();

    public synchronized int connections() {
        int n = 0;
        for (Session s : sessions.values()) {
            if (!s.client.closed) {
                n++;
            }
        }
        return n;
    }

    /** Closes every connection (the app's socket reconnects on its own). */
    public synchronized void dropConnections() {
        for (Session s : new ArrayList<Session>(sessions.values())) {
            s.client.disconnect();
        }
    }

    // ------------------------------------------------------------------ frames to the app

    private synchronized JSONObject frame(Session s, String type, String cmd, JSONObject data, boolean confirm) throws Exception {
        JSONObject payload = new JSONObject();
        payload.put("cmd", cmd);
        payload.put("data", data == null ? new JSONObject() : data);
        JSONObject f = new JSONObject();
        f.put("type", type);
        f.put("payload", payload);
        f.put("mid", "m" + (++midCounter));
        f.put("time", String.valueOf(System.currentTimeMillis()));
        f.put("sn", ++s.sn);
        f.put("rebase", s.rebased ? 0 : 1);
        s.rebased = true;
        f.put("confirm", confirm ? "1" : "0");
        return f;
    }

    /** While set, the next frame is kept but not delivered (a frame lost on the way). */
    public volatile boolean loseNextFrame;

    private void send(Session s, JSONObject f) throws Exception {
        synchronized (this) {
            s.sent.add(f);
        }
        if (loseNextFrame) {
            loseNextFrame = false;
            return;
        }
        s.client.emit(f);
    }

    private JSONObject chatData(Session s, String uid, String name, String avatar, String msgType, String content) throws Exception {
        JSONObject data = new JSONObject();
        data.put("conversationId", s.conversationId);
        data.put("sellerId", s.sellerId);
        data.put("uid", uid);
        data.put("msgType", msgType);
        data.put("msgContent", content);
        data.put("uname", name);
        data.put("avatar", avatar);
        return data;
    }

    /** A chat message to the app, kept in the history. */
    private void sendChat(Session s, String from, String uid, String name, String avatar, String msgType, String content) throws Exception {
        JSONObject f = frame(s, "Conversation", "chat", chatData(s, uid, name, avatar, msgType, content), true);
        history(f.getString("mid"), s.sellerId, uid, from, msgType, content, f.getString("time"), name, avatar);
        send(s, f);
    }

    private void history(String mid, String sellerId, String uid, String from, String msgType, String content,
                         String time, String name, String avatar) {
        synchronized (store) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("mid", mid);
            row.put("sellerId", sellerId);
            row.put("uid", uid);
            row.put("from", from);
            row.put("msgType", msgType);
            row.put("msgContent", content);
            row.put("time", time);
            row.put("uname", name);
            row.put("avatar", avatar);
            store.table("im_history").add(row);
        }
    }

    // ------------------------------------------------------------------ frames from the app

    private void handle(Session s, JSONObject f) throws Exception {
        synchronized (this) {
            received.add(f);
        }
        String type = f.optString("type");
        JSONObject payload = f.optJSONObject("payload");
        String cmd = payload == null ? "" : payload.optString("cmd");
        JSONObject data = payload == null ? null : payload.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if ("Confirm".equals(type)) {
            synchronized (store) {
                store.table("im_acks").add(row("mid", data.optString("mid")));
            }
            return;
        }
        if ("Pull".equals(type)) {
            resend(s, f.optInt("sn"));
            return;
        }
        if ("UserStatus".equals(type) && "hello".equals(cmd)) {
            open(s, data.optString("sellerId", "0"));
        } else if ("Flow".equals(type) && "update".equals(cmd)) {
            open(s, data.optString("flow_id", s.sellerId));
        } else if ("Flow".equals(type) && "next".equals(cmd)) {
            flowNext(s, data);
        } else if ("Conversation".equals(type)) {
            conversation(s, cmd, data, f);
        }
    }

    private void resend(Session s, int after) throws Exception {
        List<JSONObject> again = new ArrayList<JSONObject>();
        synchronized (this) {
            for (JSONObject f : s.sent) {
                if (f.optInt("sn") > after) {
                    again.add(f);
                }
            }
        }
        for (JSONObject f : again) {
            s.client.emit(f);
        }
    }

    /** The app is on the seller's session ("0": the service): the session opens once. */
    private void open(Session s, String sellerId) throws Exception {
        if (sellerId.isEmpty()) {
            sellerId = "0";
        }
        if (sellerId.equals(s.sellerId) && s.state >= 0) {
            return;
        }
        s.sellerId = sellerId;
        s.conversationId = "c" + System.nanoTime();
        if ("0".equals(sellerId)) {
            s.state = 0;
            JSONObject created = new JSONObject();
            created.put("conversationType", 1);
            created.put("sellerId", "0");
            send(s, frame(s, "Conversation", "createConversation", created, false));
            send(s, frame(s, "Conversation", "enterConversation", enterData(s, "robot", ROBOT_NAME, ROBOT_AVATAR), false));
            JSONObject welcome = new JSONObject();
            welcome.put("title", "您好，我是智能客服" + ROBOT_NAME + "，您可以问我：");
            welcome.put("content", "欢迎来到在线客服");
            welcome.put("questions", questions(null));
            sendChat(s, "robot", "robot", ROBOT_NAME, ROBOT_AVATAR, "welc", welcome.toString());
        } else {
            Map<String, Object> seller = store.find("im_sellers", "sellerId", sellerId);
            boolean online = seller != null && Boolean.TRUE.equals(seller.get("online"));
            JSONObject hello = new JSONObject();
            hello.put("sellerId", sellerId);
            hello.put("title", sellerId);
            hello.put("content", seller == null ? "" : String.valueOf(seller.get("greeting")));
            hello.put("url", seller == null ? "" : String.valueOf(seller.get("avatar")));
            hello.put("buttonText", seller == null ? sellerId : String.valueOf(seller.get("storeName")));
            hello.put("status", online ? 1 : 0);
            send(s, frame(s, "UserStatus", "hello", hello, false));
            s.state = 2;
            s.agentUid = "s" + sellerId;
            send(s, frame(s, "Conversation", "enterConversation",
                    enterData(s, s.agentUid, hello.getString("buttonText"), hello.getString("url")), false));
        }
    }

    private JSONObject enterData(Session s, String uid, String name, String avatar) throws Exception {
        JSONObject user = new JSONObject();
        user.put("uid", uid);
        user.put("nickname", name);
        user.put("avatar", avatar);
        JSONObject data = new JSONObject();
        data.put("conversationId", s.conversationId);
        data.put("sellerId", s.sellerId);
        data.put("userData", user);
        data.put("chatMessages", new JSONArray());
        return data;
    }

    private void conversation(Session s, String cmd, JSONObject data, JSONObject f) throws Exception {
        switch (cmd) {
            case "createConversation":
                open(s, data.optString("sellerId", "0"));
                break;
            case "chat":
                chat(s, data, f);
                break;
            case "request":
            case "requestCSA":
                requestAgent(s);
                break;
            case "endConversation":
                s.state = 3;
                JSONObject end = new JSONObject();
                end.put("conversationId", s.conversationId);
                end.put("sellerId", s.sellerId);
                send(s, frame(s, "Conversation", "endConversation", end, false));
                break;
            case "evaluateRequest":
                synchronized (store) {
                    store.table("im_evaluations").add(row("sellerId", s.sellerId, "conversationId", s.conversationId,
                            "degree", data.optString("degree"), "reason", String.valueOf(data.optJSONArray("reason"))));
                }
                JSONObject reply = new JSONObject();
                reply.put("degree", data.optString("degree"));
                reply.put("sellerId", s.sellerId);
                send(s, frame(s, "Conversation", "evaluateReply", reply, false));
                break;
            case "satisfaction":
                synchronized (store) {
                    store.table("im_feedback").add(row("mid", data.optString("mid"), "answerId", data.optString("answerId"),
                            "status", data.optString("status")));
                }
                JSONObject noted = new JSONObject();
                noted.put("status", data.optString("status"));
                noted.put("sellerId", s.sellerId);
                send(s, frame(s, "Conversation", "satisfaction", noted, false));
                break;
            case "consult":
                robotAnswer(s, data.optString("id"), "");
                break;
            case "next":
                flowStep(s, data);
                break;
            default:
                break;
        }
    }

    /** A chat message of the user: confirmed, kept, then answered by whoever serves the session. */
    private void chat(Session s, JSONObject data, JSONObject f) throws Exception {
        String msgType = data.optString("msgType");
        String content = data.optString("msgContent");
        history("u" + f.optString("cmid"), s.sellerId, s.uid, "user", msgType, content, f.optString("time"), "", "");
        JSONObject receipt = new JSONObject();
        receipt.put("cmid", f.optString("cmid"));
        receipt.put("sellerId", s.sellerId);
        send(s, frame(s, "Confirm", "confirm", receipt, false));
        if (s.state == 0) {
            if ("questionsID".equals(msgType)) {
                robotAnswer(s, new JSONObject(content).optString("id"), "");
            } else if ("rich".equals(msgType) || "text".equals(msgType)) {
                robotAnswer(s, null, content);
            }
        } else if (s.state == 2) {
            synchronized (store) {
                store.table("im_agent_inbox").add(row("agent", s.agentUid, "sellerId", s.sellerId, "msgContent", content,
                        "msgType", msgType));
            }
        }
    }

    /** The robot's answer to a question (by id) or to a text (by its keywords); none is a miss. */
    private void robotAnswer(Session s, String questionId, String text) throws Exception {
        Map<String, Object> hit = null;
        synchronized (store) {
            for (Map<String, Object> faq : store.table("im_faq")) {
                if (questionId != null && questionId.equals(String.valueOf(faq.get("id")))) {
                    hit = faq;
                    break;
                }
                if (questionId == null && text != null) {
                    for (String key : String.valueOf(faq.get("keywords")).split(",")) {
                        if (!key.trim().isEmpty() && text.contains(key.trim())) {
                            hit = faq;
                            break;
                        }
                    }
                    if (hit != null) {
                        break;
                    }
                }
            }
        }
        JSONObject answer = new JSONObject();
        if (hit != null) {
            answer.put("answerId", String.valueOf(hit.get("id")));
            answer.put("title", String.valueOf(hit.get("title")));
            answer.put("content", String.valueOf(hit.get("answer")));
            JSONObject useful = new JSONObject();
            useful.put("title", "这个回答对您有帮助吗？");
            useful.put("yes", "有用");
            useful.put("no", "没用");
            answer.put("useful", useful);
            sendChat(s, "robot", "robot", ROBOT_NAME, ROBOT_AVATAR, "interlocution", answer.toString());
        } else {
            answer.put("title", "您是不是想问：");
            answer.put("content", ROBOT_NAME + "没有理解您的问题，换个说法试试吧");
            answer.put("questions", questions(text));
            sendChat(s, "robot", "robot", ROBOT_NAME, ROBOT_AVATAR, "miss", answer.toString());
        }
    }

    /** The FAQ's questions as suggestions (all of them). */
    private JSONArray questions(String forText) throws Exception {
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (Map<String, Object> faq : store.table("im_faq")) {
                JSONObject q = new JSONObject();
                q.put("id", String.valueOf(faq.get("id")));
                q.put("desc", String.valueOf(faq.get("title")));
                list.put(q);
            }
        }
        return list;
    }

    /** Human service: a free agent takes the user at once, otherwise the user waits in the queue. */
    private void requestAgent(Session s) throws Exception {
        if (s.state == 2) {
            return;
        }
        Map<String, Object> agent = null;
        int waiting = 1;
        synchronized (store) {
            for (Map<String, Object> a : store.table("im_agents")) {
                if (Boolean.TRUE.equals(a.get("online"))) {
                    agent = a;
                    break;
                }
            }
            for (Session other : sessions.values()) {
                if (other != s && other.state == 1) {
                    waiting++;
                }
            }
        }
        s.state = 1;
        JSONObject queue = new JSONObject();
        queue.put("length", String.valueOf(waiting));
        queue.put("wait", waiting + "分钟");
        queue.put("sellerId", s.sellerId);
        queue.put("chatMessages", new JSONArray());
        send(s, frame(s, "Conversation", "enterQueue", queue, false));
        if (agent != null) {
            enterAgent(s, agent);
        }
    }

    private void enterAgent(Session s, Map<String, Object> agent) throws Exception {
        s.state = 2;
        s.agentUid = String.valueOf(agent.get("uid"));
        send(s, frame(s, "Conversation", "enterConversation",
                enterData(s, s.agentUid, String.valueOf(agent.get("name")), String.valueOf(agent.get("avatar"))), false));
    }

    /** An agent comes online: the first queued user is served by the agent. */
    public void agentOnline(String agentUid) throws Exception {
        Map<String, Object> agent;
        synchronized (store) {
            agent = store.find("im_agents", "uid", agentUid);
            if (agent == null) {
                return;
            }
            agent.put("online", true);
        }
        for (Session s : sessions.values()) {
            if (s.state == 1) {
                enterAgent(s, agent);
                return;
            }
        }
    }

    /** The agent (or the seller, "s" + id) who serves a session says something to the user. */
    public void say(String uid, String text) throws Exception {
        for (Session s : sessions.values()) {
            if (s.state == 2 && s.agentUid.equals(uid)) {
                String name = uid;
                String avatar = "";
                synchronized (store) {
                    Map<String, Object> agent = store.find("im_agents", "uid", uid);
                    if (agent != null) {
                        name = String.valueOf(agent.get("name"));
                        avatar = String.valueOf(agent.get("avatar"));
                    }
                }
                sendChat(s, uid.startsWith("s") ? "seller" : "agent", uid, name, avatar, "rich", text);
            }
        }
    }

    // ------------------------------------------------------------------ after-sales flow

    /** The user picked the goods (back_goods): the reason step follows, with its choices. */
    private void flowNext(Session s, JSONObject data) throws Exception {
        if (!"back_goods".equals(data.optString("id"))) {
            return;
        }
        String flowId = data.optString("flow_id");
        if (flowId.isEmpty()) {
            flowId = "f" + System.nanoTime();
        }
        synchronized (store) {
            store.table("im_flows").add(row("flow_id", flowId, "sgid", data.optString("value"), "reason", "", "state", "reason"));
        }
        JSONObject step = new JSONObject();
        step.put("id", "back_reason");
        step.put("flow_id", flowId);
        step.put("flow_type", "back");
        step.put("desc", "请选择售后原因");
        step.put("sellerId", s.sellerId);
        JSONArray controls = new JSONArray();
        for (String reason : new String[]{"质量问题", "尺码不合适", "不想要了"}) {
            JSONObject c = new JSONObject();
            c.put("type", "click");
            c.put("cmd", "next");
            c.put("title", reason);
            c.put("id", flowId);
            c.put("step", reason);
            controls.put(c);
        }
        step.put("controls", controls);
        JSONObject f = frame(s, "Flow", "step", step, false);
        send(s, f);
    }

    /** The user chose the reason: the application is made and its card sent. */
    private void flowStep(Session s, JSONObject data) throws Exception {
        JSONObject content = new JSONObject(data.optString("msgContent", "{}"));
        String flowId = content.optString("id");
        String reason = content.optString("step");
        Map<String, Object> flow;
        synchronized (store) {
            flow = store.find("im_flows", "flow_id", flowId);
            if (flow == null) {
                return;
            }
            flow.put("reason", reason);
            flow.put("state", "applied");
        }
        Map<String, Object> goods = store.find("im_goods", "sgid", flow.get("sgid"));
        JSONObject done = new JSONObject();
        done.put("id", "back_submit");
        done.put("flow_id", flowId);
        done.put("flow_type", "back");
        done.put("desc", "售后申请已提交");
        done.put("tips", "商家将在48小时内处理");
        done.put("sellerId", s.sellerId);
        JSONObject g = new JSONObject();
        if (goods != null) {
            for (Map.Entry<String, Object> e : goods.entrySet()) {
                g.put(e.getKey(), e.getValue());
            }
        }
        done.put("goods", g);
        JSONObject aftersales = new JSONObject();
        aftersales.put("boid", "bo" + flowId);
        aftersales.put("num", g.optString("num", "1"));
        aftersales.put("reason", reason);
        aftersales.put("type", "退货退款");
        aftersales.put("apply_time", String.valueOf(System.currentTimeMillis()));
        aftersales.put("refund_money", g.optString("cprice", "0"));
        done.put("aftersales", aftersales);
        send(s, frame(s, "Flow", "complete", done, false));
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }
}
