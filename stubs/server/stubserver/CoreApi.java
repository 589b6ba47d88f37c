// Stand-in for the app's API server: the endpoints of part Core (stubs/, see README).
package stubserver;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Endpoints of part core (see ../shared/PARTS.md): the self-hosted push server (device
 * registration, pull of waiting messages, opened messages, maker tokens), the statistics
 * collector and the notice list behind the local notifications.
 *
 * Push goes through a real MQTT broker (mosquitto, {@link #BROKER_URL}): registering a device
 * gives it a persistent session on the broker, subscribed at QoS 1 to its own topic
 * "push/&lt;deviceToken&gt;"; the app's MqttService connects with that client id and a kept session,
 * so it receives what {@link #sendPush} publishes there, also while it was away.
 *
 * Tables: push_devices {deviceToken, status, pushStatus, provisioned},
 * push_messages {deviceToken, push_id, group_id, message, sent, pulled, opened}, push_maker_tokens
 * {token, manufacturer}, statist_logs {api, exposure_type, log}, member_notices {uid, extend,
 * content, link, datetime}.
 */
public class CoreApi implements ApiServer.Api {

    /** The broker the app's push host (ssl://mqtt-push.example:3579, through ApiServer's TLS front) stands for. */
    public static final String BROKER_URL = System.getProperty("stub.mqtt.url", "tcp://127.0.0.1:3579");

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.on("/interface/deviceReg", this::deviceReg);
        server.on("/interface/getSingleMsg", this::getSingleMsg);
        server.on("/interface/messageOpen", this::messageOpen);
        server.on("/interface/device_android", this::deviceAndroid);
        server.on("/chant/receiver/receive.do", this::statistReceive);
        server.on("/member/noticelist", this::noticeList);
    }

    private static String requireToken(ApiServer.Request r) throws ApiServer.ApiError {
        String token = r.get("deviceToken");
        if (token.isEmpty()) {
            throw new ApiServer.ApiError("2001", "deviceToken is empty");
        }
        return token;
    }

    private Map<String, Object> device(String token) {
        Map<String, Object> d = server.store.find("push_devices", "deviceToken", token);
        if (d == null) {
            d = new LinkedHashMap<>();
            d.put("deviceToken", token);
            d.put("status", 0);
            d.put("provisioned", false);
            server.store.table("push_devices").add(d);
        }
        return d;
    }

    /** status 1 registers the device (and its broker session), 2 unregisters it. */
    private Object deviceReg(ApiServer.Request r) throws Exception {
        String token = requireToken(r);
        int status = r.getInt("status", 0);
        if (status != 1 && status != 2) {
            throw new ApiServer.ApiError("2002", "status must be 1 or 2");
        }
        Map<String, Object> d = device(token);
        d.put("status", status);
        d.put("pushStatus", r.get("pushStatus"));
        if (status == 1 && !Boolean.TRUE.equals(d.get("provisioned"))) {
            session(token, true);
            d.put("provisioned", true);
        } else if (status == 2 && Boolean.TRUE.equals(d.get("provisioned"))) {
            session(token, false);
            d.put("provisioned", false);
        }
        return new JSONObject().put("deviceToken", token).put("status", status);
    }

    /**
     * Opens (subscribe) or drops (clean session) the device's kept session on the broker, under
     * the device's own client id.
     */
    private static void session(String token, boolean open) throws Exception {
        MqttClient c = new MqttClient(BROKER_URL, token, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(!open);
        o.setConnectionTimeout(5);
        c.connect(o);
        if (open) {
            c.subscribe(topic(token), 1);
        }
        c.disconnect();
        c.close();
    }

    static String topic(String token) {
        return "push/" + token;
    }

    /**
     * A message for a registered device, sent over the broker: published on the device's topic
     * as the app reads it, a JSON array holding the message. Returns the stored row.
     */
    public static Map<String, Object> sendPush(ApiServer server, String token, JSONObject message) throws Exception {
        Map<String, Object> row = store(server, token, message, true);
        MqttClient c = new MqttClient(BROKER_URL, "stub-push-" + System.nanoTime(), new MemoryPersistence());
        c.connect();
        MqttMessage m = new MqttMessage(new JSONArray().put(message).toString().getBytes(StandardCharsets.UTF_8));
        m.setQos(1);
        c.publish(topic(token), m);
        c.disconnect();
        c.close();
        return row;
    }

    /**
     * A message for a registered device that has no broker connection: it waits until the
     * device's pull (getSingleMsg) fetches it. Returns the stored row.
     */
    public static Map<String, Object> queuePush(ApiServer server, String token, JSONObject message) throws Exception {
        return store(server, token, message, false);
    }

    private static Map<String, Object> store(ApiServer server, String token, JSONObject message, boolean sent) {
        synchronized (server.store) {
            Map<String, Object> d = server.store.find("push_devices", "deviceToken", token);
            if (d == null || !Integer.valueOf(1).equals(d.get("status"))) {
                throw new IllegalStateException("device not registered: " + token);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("deviceToken", token);
            row.put("push_id", message.optString("push_id"));
            row.put("group_id", message.optString("group_id"));
            row.put("message", message.toString());
            row.put("sent", sent);
            row.put("pulled", false);
            row.put("opened", false);
            server.store.table("push_messages").add(row);
            return row;
        }
    }

    /**
     * Pull mode: the oldest message neither sent over the broker nor pulled yet, as a one-element
     * array; [] when none.
     */
    private Object getSingleMsg(ApiServer.Request r) throws Exception {
        String token = requireToken(r);
        for (Map<String, Object> m : server.store.table("push_messages")) {
            if (token.equals(m.get("deviceToken")) && !Boolean.TRUE.equals(m.get("sent"))
                    && !Boolean.TRUE.equals(m.get("pulled"))) {
                m.put("pulled", true);
                return new JSONArray().put(new JSONObject((String) m.get("message")));
            }
        }
        return new JSONArray();
    }

    private Object messageOpen(ApiServer.Request r) throws Exception {
        String token = requireToken(r);
        String pushId = r.get("pushId");
        for (Map<String, Object> m : server.store.table("push_messages")) {
            if (token.equals(m.get("deviceToken")) && pushId.equals(m.get("push_id"))) {
                m.put("opened", true);
                return new JSONObject().put("pushId", pushId);
            }
        }
        throw new ApiServer.ApiError("2003", "no such message: " + pushId);
    }

    /** A maker's push token (Huawei, Oppo, Vivo) of this device; one row per token. */
    private Object deviceAndroid(ApiServer.Request r) throws Exception {
        String token = r.get("deviceToken");
        Map<String, Object> row = server.store.find("push_maker_tokens", "token", token);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("token", token);
            server.store.table("push_maker_tokens").add(row);
        }
        row.put("manufacturer", r.get("manufacturer"));
        return new JSONObject().put("manufacturer", r.get("manufacturer"));
    }

    /**
     * The notices the app turns into local notifications (ConfigureManager.requestLocalNotiMgr):
     * rows of member_notices {uid, extend, content, link, datetime (s)} for the signed-in uid or
     * for everybody (uid ""), not yet started.
     */
    private Object noticeList(ApiServer.Request r) throws Exception {
        String uid = r.get("uid");
        long now = System.currentTimeMillis() / 1000;
        JSONArray list = new JSONArray();
        for (Map<String, Object> n : server.store.table("member_notices")) {
            Object owner = n.get("uid");
            long at = ((Number) n.get("datetime")).longValue();
            if ((owner == null || "".equals(owner) || owner.equals(uid)) && at > now) {
                list.put(new JSONObject().put("extend", n.get("extend")).put("content", n.get("content"))
                        .put("link", n.get("link")).put("datetime", at).put("type", 0));
            }
        }
        return new JSONObject().put("notificationlist", list);
    }

    /**
     * The statistics collector of the older statistics (StatistNet): "api" names the kind of
     * records, "data" is the gzip of a JSON array of records (bytes carried as ISO-8859-1 text)
     * and "sign" the md5 of that array's text and the statistics key ({@link BaseApi#statistKey});
     * each record is stored with the batch's api. A request that carries "path" is the newer
     * statistics' upload and goes to {@link BaseApi#collect}.
     */
    private Object statistReceive(ApiServer.Request r) throws Exception {
        if (!r.get("path").isEmpty()) {
            return BaseApi.collect(server.store, r);
        }
        String api = r.get("api");
        if (api.isEmpty()) {
            throw new ApiServer.ApiError("4001", "api is required");
        }
        String text = gunzip(r.get("data"));
        if (!BaseApi.md5(text + BaseApi.statistKey).equals(r.get("sign"))) {
            throw new ApiServer.ApiError("4003", "sign does not match");
        }
        JSONArray logs = new JSONArray(text);
        List<Map<String, Object>> table = server.store.table("statist_logs");
        for (int i = 0; i < logs.length(); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("api", api);
            row.put("exposure_type", r.get("exposure_type"));
            row.put("log", logs.getJSONObject(i));
            table.add(row);
        }
        return new JSONObject().put("count", logs.length());
    }

    private static String gunzip(String data) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (java.util.zip.ZipException e) {
            throw new ApiServer.ApiError("4002", "data is not gzip");
        }
    }
}
