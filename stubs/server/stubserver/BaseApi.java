// Stand-in for the app's API server: the endpoints of part Base (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * Endpoints of part base (see ../shared/PARTS.md): the statistics collector (events, page views,
 * crash reports, device data), the image upload, the invite code check and a help page for the
 * web screens. The version check and the apk download are StartApi's (table app_versions).
 *
 * <p>The app signs what it sends with keys from its native library; without that library both
 * keys are empty (PelvolinJni), and this server holds the same keys: {@link #apiKey} for the API
 * requests (apisign = md5 of the sorted, unencoded "k=v&..." of all other fields, then the key)
 * and {@link #statistKey} for the collector (sign = md5 of the uncompressed logs, then the key).
 *
 * <p>State: table "collector_logs" (one row per log received: type, path, log = the JSON object),
 * "collector_uploads" (one row per upload: type, path, count, ok), "uploads" (one row per stored
 * picture: path, name, uid, size, bytes), "invite_codes" (code, inviter) and "invite_checks"
 * (code, did, ok). Tests add rows or read them.
 */
public class BaseApi implements ApiServer.Api {

    /** Where stored pictures are served (the upload answer's prefix). */
    public static final String IMG = "https://img.shop.example";
    /** The help page the web screens show, on the web host. */
    public static final String HELP_PAGE = "/base/help";

    public static String apiKey = "";
    public static String statistKey = "";

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        Store store = server.store;
        store.table("invite_codes").add(row("code", "JP8866", "inviter", "小美"));
        store.table("invite_codes").add(row("code", "QM2024", "inviter", "阿杰"));
        RnwebApi.addPage(store, HELP_PAGE, "帮助中心",
                "<html><head><title>帮助中心</title></head><body><h1>帮助中心</h1>"
                        + "<p>退换货、发货与支付的常见问题</p></body></html>");
        RnwebApi.registerPage(server, store, HELP_PAGE);

        // receive.do is shared with the older statistics (CoreApi), which hands on what carries "path"
        server.on("/chant/receiver/receive.do", r -> collect(store, r));
        server.on("/chant/receiver/accept.do", r -> collect(store, r));
        server.on("/refund/upimg", this::uploadImage);
        server.on("/register/inviteCodeCheck", this::inviteCodeCheck);
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ------------------------------------------------------------------ statistics collector

    /**
     * One upload of StatistHttpClient: path (app.event, app.pageinfo ...), type, sign and data
     * (gzip, Base64). Answers {"ret": "success"} when the signature fits and every log is stored,
     * else {"ret": "fail"}; the collector's answer is its own frame, not the API's.
     */
    public static Object collect(Store store, ApiServer.Request r) throws Exception {
        String path = r.get("path");
        int type = r.getInt("type", 0);
        String logs;
        boolean ok;
        int count = 0;
        try {
            logs = gunzip(r.get("data"));
            ok = md5(logs + statistKey).equals(r.get("sign"));
            if (ok) {
                JSONArray array = new JSONArray(logs);
                for (int i = 0; i < array.length(); i++) {
                    store.table("collector_logs").add(row("type", type, "path", path, "log", array.getJSONObject(i)));
                    count++;
                }
            }
        } catch (Exception e) {
            ok = false;
        }
        store.table("collector_uploads").add(row("type", type, "path", path, "count", count, "ok", ok));
        JSONObject answer = new JSONObject().put("ret", ok ? "success" : "fail")
                .put("code", ok ? "1000" : "4003").put("info", ok ? "" : "bad statistics upload");
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The logs received so far whose JSON has the field with the value (all for a null field). */
    public static List<JSONObject> logs(Store store, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> row : store.table("collector_logs")) {
                JSONObject log = (JSONObject) row.get("log");
                if (field == null || value.equals(log.optString(field))) {
                    found.add(log);
                }
            }
        }
        return found;
    }

    static String gunzip(String base64) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ API signature

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Whether apisign is the signature of the other fields, as NetEngine.computeSign makes it. */
    static boolean signed(Map<String, String> fields) throws Exception {
        Map<String, String> sorted = new TreeMap<>(fields);
        String sign = sorted.remove("apisign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sign != null && md5(sb + apiKey).equals(sign);
    }

    // ------------------------------------------------------------------ invite code

    /** A code from the clipboard or the register form: known codes name their inviter. */
    private Object inviteCodeCheck(ApiServer.Request r) throws Exception {
        if (!signed(r.params)) {
            throw new ApiServer.ApiError("4001", "签名错误");
        }
        String code = r.get("invite_code").trim();
        Map<String, Object> known = code.isEmpty() ? null : server.store.find("invite_codes", "code", code.toUpperCase());
        server.store.table("invite_checks").add(row("code", code, "did", r.get("jpDid"), "uid", r.get("jpUid"),
                "ok", known != null));
        if (code.isEmpty()) {
            throw new ApiServer.ApiError("2001", "请输入邀请码");
        }
        if (known == null) {
            throw new ApiServer.ApiError("2002", "邀请码不存在");
        }
        return new JSONObject().put("invite_code", known.get("code")).put("inviter", known.get("inviter"));
    }

    // ------------------------------------------------------------------ image upload

    /**
     * A multipart form from MultipartUploader: signed text fields and the picture as "pic". The
     * picture is stored and served under IMG + path; the answer names it as prefix + path[0].
     */
    private Object uploadImage(ApiServer.Request r) throws Exception {
        String type = String.valueOf(r.headers.get("content-type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            throw new ApiServer.ApiError("2001", "请选择图片");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        parseMultipart(body(r), type.substring(b + 9).trim(), fields, files, names);
        if (!signed(fields)) {
            throw new ApiServer.ApiError("4001", "签名错误");
        }
        byte[] pic = files.get("pic");
        if (pic == null || pic.length < 4 || (pic[0] & 0xff) != 0xff || (pic[1] & 0xff) != 0xd8) {
            throw new ApiServer.ApiError("2001", "请选择图片");
        }
        String path = "/upload/" + (server.store.table("uploads").size() + 1) + ".jpg";
        server.store.table("uploads").add(row("path", path, "name", names.get("pic"), "uid", fields.get("uid"),
                "size", pic.length, "bytes", pic));
        servePicture(path);
        return new JSONObject().put("prefix", IMG).put("path", new JSONArray().put(path));
    }

    private void servePicture(String path) {
        server.on(path, q -> {
            Map<String, Object> up = server.store.find("uploads", "path", path);
            if (up == null) {
                throw new ApiServer.ApiError("404", "no such picture");
            }
            return up.get("bytes");
        });
    }

    /**
     * The raw request body. ApiServer.Request carries it as "body" once the lead adds that field
     * (requested in tools/requests/base-jobs.md); until then an empty body.
     */
    static byte[] body(ApiServer.Request r) {
        try {
            Object body = ApiServer.Request.class.getField("body").get(r);
            return body instanceof byte[] ? (byte[]) body : new byte[0];
        } catch (ReflectiveOperationException e) {
            return new byte[0];
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files,
                               Map<String, String> names) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || headStart > body.length) {
                return;
            }
            int end = next < 0 ? body.length : next - 2;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            value.write(body, headEnd + 4, Math.max(0, end - headEnd - 4));
            if (name != null) {
                if (file != null) {
                    files.put(name, value.toByteArray());
                    names.put(name, file);
                } else {
                    fields.put(name, new String(value.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String head, String key) {
        String marker = " " + key + "=\"";
        int i = head.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = head.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
