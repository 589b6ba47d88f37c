// Stand-in for the app's API server: the endpoints of part Start (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Endpoints of the program's start and main screen: the start configuration (setting/seed), the
 * menus and start ads (setting/leaf), the pictures they name, the log upload and the message
 * centre.
 *
 * Tables: start_settings (one row: the configuration values the seed answer carries, with the
 * statistics switches bi_sendpage and bi_sendstart when the row holds them),
 * menus {item, title, type, style, ..., subtab: list of sub-tab maps} in bar order (the goods of
 * the sub tabs' lists are GoodslistApi's, by item),
 * full_ads {id, pic, jump_url, duration_time, show_icon}, pull_ads {item, pic, scale, jump_url,
 * start_time, end_time}, hot_zips {key, ver, download_url, index: the page its zip holds},
 * h5_resources {dlurl, search, replace, version, starttime, endtime (s), page: the file its zip
 * holds under replace}, pictures {path, rgb},
 * log_uploads {name, size, request_time, uid}, messages {msgid, type, list_template, title,
 * content, showtime, pic, locationurl, read}, message_types {type, title, list_template, iconurl},
 * app_versions {version, log, link, update, force, silentdown, pop_switch, size} (the last row is
 * the newest release; size is its apk's length), version_checks {app_version, channel}.
 * The menu version is computed from the menus, so every change of them is a new version.
 */
public class StartApi implements ApiServer.Api {

    /** The host of the pictures named in the answers. */
    public static final String IMG = "https://img.shop.example";

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        seed(server.store);
        server.on("/setting/seed", this::settingSeed);
        server.on("/setting/leaf", this::settingLeaf);
        server.on("/start/log/upload", this::logUpload);
        server.on("/message/lists", this::messageLists);
        server.on("/message/listdetails", this::messageDetails);
        server.on("/message/delete", this::messageDelete);
        server.on("/setting/version/check", this::versionCheck);
        server.on("/start/apk/app.apk", this::apk);
        for (Map<String, Object> z : server.store.table("hot_zips")) {
            registerZip(str(z.get("download_url")), "index.html", str(z.get("index")));
        }
        for (Map<String, Object> h : server.store.table("h5_resources")) {
            registerZip(str(h.get("dlurl")), str(h.get("replace")).replaceFirst("^/", ""), str(h.get("page")));
        }
        for (Map<String, Object> p : server.store.table("pictures")) {
            registerPicture((String) p.get("path"), (Integer) p.get("rgb"));
        }
    }

    /** Serves a zip holding one file (name, text) at the path of the address. */
    public void registerZip(String address, final String name, final String text) {
        server.on(java.net.URI.create(address).getPath(), r -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
            zip.putNextEntry(new java.util.zip.ZipEntry(name));
            zip.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        });
    }

    /** Serves a plain picture of one colour under the path (on the picture host). */
    public void registerPicture(String path, int rgb) {
        server.on(path, r -> png(rgb));
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The state a fresh server starts with. */
    private static void seed(Store store) {
        store.table("start_settings").add(row(
                "signin", "1", "comment_switch", "1", "app_guid_toswitch", "1",
                "upload_log_switch", 1, "upload_log_url", "https://api.shop.example/start/log/upload",
                "service_phone", "400-000-0000", "cart", "2"));

        String[][] pics = {
                {"/start/menu/home.png", "ff4d4f"}, {"/start/menu/home_on.png", "d9363e"},
                {"/start/menu/nine.png", "faad14"}, {"/start/menu/nine_on.png", "d48806"},
                {"/start/menu/cart.png", "52c41a"}, {"/start/menu/cart_on.png", "389e0d"},
                {"/start/menu/user.png", "1890ff"}, {"/start/menu/user_on.png", "096dd9"},
                {"/start/ads/full1.png", "eb2f96"}, {"/start/ads/pull1.png", "13c2c2"},
        };
        for (String[] p : pics) {
            store.table("pictures").add(row("path", p[0], "rgb", Integer.parseInt(p[1], 16)));
        }

        List<Map<String, Object>> menus = store.table("menus");
        menus.add(row("item", "home", "title", "首页", "type", 1, "style", 0, "show_type", 3, "seldefault", 1,
                "bg_icon", IMG + "/start/menu/home.png", "act_icon", IMG + "/start/menu/home_on.png",
                "subtab", subtabs(new String[][]{{"jingxuan", "精选"}, {"nvzhuang", "女装"}, {"jujia", "居家"}})));
        menus.add(row("item", "nine", "title", "9块9", "type", 3, "style", 0, "show_type", 3,
                "bg_icon", IMG + "/start/menu/nine.png", "act_icon", IMG + "/start/menu/nine_on.png",
                "subtab", subtabs(new String[][]{{"nine_all", "全部"}, {"nine_new", "今日上新"}})));
        menus.add(row("item", "cart", "title", "购物车", "type", 6, "style", 0, "show_type", 3,
                "bg_icon", IMG + "/start/menu/cart.png", "act_icon", IMG + "/start/menu/cart_on.png"));
        menus.add(row("item", "user", "title", "我的", "type", 7, "style", 0, "show_type", 3,
                "bg_icon", IMG + "/start/menu/user.png", "act_icon", IMG + "/start/menu/user_on.png"));

        store.table("hot_zips").add(row("key", "activity_hall", "ver", "3",
                "download_url", "https://img.shop.example/start/zip/activity_hall.zip",
                "index", "<html><body><h1>会场</h1></body></html>"));
        store.table("h5_resources").add(row("dlurl", "https://img.shop.example/start/zip/detail_res.zip",
                "search", "m.shop.example/detail", "replace", "/detail.html", "version", 2,
                "starttime", 0L, "endtime", 4102444800L, "page", "<html><body>商品详情</body></html>"));

        store.table("app_versions").add(row("version", "5.2.0", "log", "", "link", "", "update", 0, "force", 0,
                "silentdown", 0, "pop_switch", 1, "size", 0));

        store.table("message_types").add(row("type", 1, "title", "通知消息", "list_template", 1, "iconurl", ""));
        store.table("message_types").add(row("type", 2, "title", "物流助手", "list_template", 2, "iconurl", ""));
        store.table("messages").add(row("msgid", "m1", "type", 1, "title", "欢迎", "content", "欢迎来到示例商城",
                "showtime", "09:00", "pic", "", "locationurl", "", "read", false));
        store.table("messages").add(row("msgid", "m2", "type", 1, "title", "活动", "content", "周末满减开始了",
                "showtime", "10:30", "pic", "", "locationurl", "", "read", false));
        store.table("messages").add(row("msgid", "m3", "type", 2, "title", "已发货", "content", "您的订单已发货",
                "showtime", "昨天", "pic", "", "locationurl", "", "read", false));
    }

    /** Sub tabs of type 1 (goods lists); each lists the goods of its item. */
    private static List<Map<String, Object>> subtabs(String[][] tabs) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            list.add(row("item", tabs[i][0], "title", tabs[i][1], "type", 1, "show_type", 2,
                    "catname", tabs[i][0], "cid", String.valueOf(i + 1), "seldefault", i == 0 ? 1 : 0,
                    "link", "https://mapi.shop.example/goods/home/list?item=" + tabs[i][0]
                            + "&page=${page}&platform=${jpPlatform}&app_version=${jpAppVersion}"));
        }
        return list;
    }

    private Map<String, Object> settings() {
        return server.store.table("start_settings").get(0);
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** setting/seed: the start configuration; the server time is this machine's clock (ms). */
    private Object settingSeed(ApiServer.Request r) throws Exception {
        Map<String, Object> s = settings();
        JSONObject config = new JSONObject();
        config.put("servertime", String.valueOf(System.currentTimeMillis()));
        config.put("signin", str(s.get("signin")));
        config.put("comment_switch", str(s.get("comment_switch")));
        config.put("app_guid_toswitch", str(s.get("app_guid_toswitch")));
        config.put("homelnk", new JSONObject().put("cart", str(s.get("cart"))).put("favorite", "1").put("personalcenter", "1"));
        config.put("download", new JSONObject().put("taobao", new JSONObject().put("android", "").put("ios", "")));
        config.put("serviceOnline", new JSONObject().put("phoneNumber", str(s.get("service_phone"))));
        JSONArray h5 = new JSONArray();
        for (Map<String, Object> h : server.store.table("h5_resources")) {
            JSONObject o = new JSONObject(h);
            o.remove("page");
            h5.put(o);
        }
        config.put("localH5Detail", h5);
        config.put("upload_log", new JSONObject().put("upload_switch", s.get("upload_log_switch"))
                .put("show_switch", 1).put("url", str(s.get("upload_log_url"))));
        JSONObject data = new JSONObject();
        data.put("config", config);
        data.put("is_request_config", new JSONObject().put("is_bargain_act", "0").put("request_redpoint", "1")
                .put("bi_sendpage", s.get("bi_sendpage")).put("bi_sendstart", s.get("bi_sendstart")));
        data.put("custom_hd", new JSONObject());
        return data;
    }

    /** The menus as the app reads them (app_menu), with a version computed from their content. */
    private JSONObject appMenu() throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, Object> m : server.store.table("menus")) {
            list.put(new JSONObject(m));
        }
        JSONObject menu = new JSONObject();
        menu.put("menulist", list);
        menu.put("version", Integer.toHexString(list.toString().hashCode()));
        menu.put("bottom_bg_pic", "");
        return menu;
    }

    /** setting/leaf: menus, full-screen start ads, pull-down ads and hot-update packages. */
    private Object settingLeaf(ApiServer.Request r) throws Exception {
        JSONObject data = new JSONObject();
        data.put("app_menu", appMenu());
        JSONArray full = new JSONArray();
        for (Map<String, Object> ad : server.store.table("full_ads")) {
            full.put(new JSONObject(ad));
        }
        data.put("full_ads", full);
        JSONArray pull = new JSONArray();
        for (Map<String, Object> ad : server.store.table("pull_ads")) {
            JSONObject info = new JSONObject(ad);
            info.remove("item");
            pull.put(new JSONObject().put("item", ad.get("item")).put("ads_info", info));
        }
        data.put("pull_ads", pull);
        JSONObject zips = new JSONObject();
        for (Map<String, Object> z : server.store.table("hot_zips")) {
            zips.put(str(z.get("key")), new JSONObject().put("ver", str(z.get("ver"))).put("download_url", str(z.get("download_url"))));
        }
        data.put("hot_zip", zips);
        data.put("time_line", new JSONArray());
        data.put("dynamic_url_list", new JSONObject());
        return data;
    }

    /**
     * The log upload (multipart, signed like the API's requests): the zipped log file is kept with
     * the time the app stamped on it.
     */
    private Object logUpload(ApiServer.Request r) throws Exception {
        if (!"1".equals(str(settings().get("upload_log_switch")))) {
            throw new ApiServer.ApiError("2001", "log upload is switched off");
        }
        String type = String.valueOf(r.headers.get("content-type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            throw new ApiServer.ApiError("2002", "no log file");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        BaseApi.parseMultipart(BaseApi.body(r), type.substring(b + 9).trim(), fields, files, names);
        if (!BaseApi.signed(fields)) {
            throw new ApiServer.ApiError("4001", "签名错误");
        }
        byte[] file = files.get("file");
        if (file == null || file.length == 0) {
            throw new ApiServer.ApiError("2002", "no log file");
        }
        server.store.table("log_uploads").add(row("name", names.get("file"), "size", file.length,
                "request_time", str(fields.get("request_time")), "uid", str(fields.get("jpUid"))));
        return new JSONObject().put("count", server.store.table("log_uploads").size());
    }

    /** message/lists: one entry per message type with its newest message and unread count. */
    private Object messageLists(ApiServer.Request r) throws Exception {
        JSONArray group = new JSONArray();
        int unread = 0;
        for (Map<String, Object> t : server.store.table("message_types")) {
            Map<String, Object> newest = null;
            int num = 0;
            for (Map<String, Object> m : server.store.table("messages")) {
                if (m.get("type").equals(t.get("type"))) {
                    newest = m;
                    if (!Boolean.TRUE.equals(m.get("read"))) {
                        num++;
                    }
                }
            }
            unread += num;
            group.put(new JSONObject().put("type", t.get("type")).put("title", t.get("title"))
                    .put("list_template", t.get("list_template")).put("iconurl", t.get("iconurl"))
                    .put("content", newest == null ? "" : newest.get("content"))
                    .put("showtime", newest == null ? "" : newest.get("showtime"))
                    .put("num", num).put("pointtype", 0));
        }
        return new JSONObject().put("list", new JSONArray().put(group))
                .put("unreadnews", new JSONObject().put("type", 1).put("msg", unread));
    }

    private static final int PAGE_SIZE = 10;

    /** message/listdetails: one page of a type's messages (newest first); reading marks them read. */
    private Object messageDetails(ApiServer.Request r) throws Exception {
        int type = r.getInt("type", -1);
        int page = r.getInt("page", 1);
        if (page < 1) {
            throw new ApiServer.ApiError("2001", "page must be 1 or more");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : server.store.table("messages")) {
            if (String.valueOf(type).equals(str(m.get("type")))) {
                all.add(0, m);
            }
        }
        if (all.isEmpty()) {
            throw new ApiServer.ApiError("2002", "暂无消息");
        }
        JSONArray list = new JSONArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            Map<String, Object> m = all.get(i);
            m.put("read", true);
            JSONObject o = new JSONObject(m);
            o.remove("read");
            list.put(o);
        }
        return new JSONObject().put("list", list).put("iscontinue", from + PAGE_SIZE < all.size() ? 1 : 0);
    }

    /** message/delete: removes one message of the type. */
    private Object messageDelete(ApiServer.Request r) throws Exception {
        Map<String, Object> m = server.store.find("messages", "msgid", r.get("msgid"));
        if (m == null || !str(m.get("type")).equals(r.get("type"))) {
            throw new ApiServer.ApiError("2001", "no such message");
        }
        server.store.table("messages").remove(m);
        return new JSONObject().put("msgid", r.get("msgid"));
    }

    /** Compares dotted version names by number ("5.10.0" is newer than "5.9.1"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** setting/version/check: status 1 with the newest release when it is newer than the app's. */
    private Object versionCheck(ApiServer.Request r) throws Exception {
        String mine = r.get("app_version");
        if (mine.isEmpty()) {
            throw new ApiServer.ApiError("2001", "app_version is empty");
        }
        server.store.table("version_checks").add(row("app_version", mine, "channel", r.get("channel")));
        List<Map<String, Object>> versions = server.store.table("app_versions");
        Map<String, Object> newest = versions.get(versions.size() - 1);
        if (compareVersions(str(newest.get("version")), mine) <= 0) {
            return new JSONObject().put("status", 0);
        }
        JSONObject info = new JSONObject(newest);
        info.remove("size");
        return new JSONObject().put("status", 1).put("info", info);
    }

    /** The newest release's apk: "size" bytes; a Range header gets that part of it. */
    private Object apk(ApiServer.Request r) {
        List<Map<String, Object>> versions = server.store.table("app_versions");
        int size = (Integer) versions.get(versions.size() - 1).get("size");
        byte[] all = new byte[size];
        for (int i = 0; i < size; i++) {
            all[i] = (byte) (i * 31);
        }
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-");
            int from = Integer.parseInt(fromTo[0]);
            int to = fromTo.length > 1 && !fromTo[1].isEmpty() ? Integer.parseInt(fromTo[1]) : size - 1;
            return java.util.Arrays.copyOfRange(all, from, Math.min(to, size - 1) + 1);
        }
        return all;
    }

    /** A 60x60 PNG of one colour. */
    static byte[] png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
