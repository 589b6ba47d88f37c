// Stand-in for the app's API server: the endpoints of part Im (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of part im: the customer service's HTTP side (configuration, sessions, history,
 * uploads, the agents' pages and tags, the goods, orders and after-sales the chat sends, the chat
 * records, the seller conversations), the seller chat's login (/ucs/*) and the call client
 * accounts (/ucpaas/*). It starts the chat socket (ChatServer) and the seller chat's connection
 * server (UcsServer) on this machine.
 *
 * Tables: im_config (one row), im_announcement (one row), im_faq, im_agents, im_sellers (see
 * ChatServer), im_service_tags {kfUid, tagId, name, tagType, count, selected}, im_goods {goods_id,
 * sgid, title, images, cprice, num, av_zvalue, av_fvalue, sourceType, order_no}, im_orders
 * {order_no, status_code, status_msg, pay_amount, create_time, modify}, im_aftersales {boid,
 * sgid, applyTime, refundStatus, real_price, oprates}, im_uploads {url, size}, im_deleted_records
 * {sellerId}, ucpaas_clients {clientNumber, clientPwd, released}.
 */
public class ImApi implements ApiServer.Api {

    public static final String IMG = "https://img.shop.example";

    /** The servers this part starts; tests reach them here. */
    public static ChatServer chat;
    public static UcsServer ucs;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        seed(server.store);
        if (chat != null) {
            // a fresh server for the next test: the earlier one's chats end with it
            chat.stop();
            ucs.stop();
        }
        chat = new ChatServer(server.store);
        ucs = new UcsServer(server.store);
        try {
            chat.start();
            ucs.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.on("/im/config", this::config);
        server.on("/im/session", this::session);
        server.on("/im/announcement", this::announcement);
        server.on("/im/history", this::history);
        server.on("/im/upload", this::upload);
        server.on("/im/evaluate", this::evaluate);
        server.on("/im/service_info", this::serviceInfo);
        server.on("/im/service_tags", this::serviceTags);
        server.on("/im/tag_select", r -> tag(r, true));
        server.on("/im/tag_deselect", r -> tag(r, false));
        server.on("/im/aftersales_goods", this::aftersalesGoods);
        server.on("/im/orders", this::orders);
        server.on("/im/goods", this::goods);
        server.on("/im/aftersales_list", this::aftersalesList);
        server.on("/im/chat_records", this::chatRecords);
        server.on("/im/chat_record_delete", this::chatRecordDelete);
        server.on("/im/order_detail", this::orderDetail);
        server.on("/im/seller_conversation", this::sellerConversation);
        server.on("/im/seller_history", this::sellerHistory);
        server.on("/ucs/login", this::ucsLogin);
        server.on("/ucs/cs", r -> obj("csNumber", "4008001234"));
        server.on("/ucpaas/ucpaas_client", this::ucpaasClient);
        server.on("/ucpaas/ucpaas_release_client", this::ucpaasRelease);
    }

    // ------------------------------------------------------------------ seed

    private static Map<String, Object> row(Object... kv) {
        return ChatServer.row(kv);
    }

    static void seed(Store store) {
        store.table("im_config").add(row("keepalive", 30, "enable_unsolved_tips", 1, "unsolved_miss_count", 2,
                "unsolved_useless_count", 2, "unsolved_robot_count", 5, "unsolved_tips_title", "问题没有解决？",
                "unsolved_tips_content", "找人工客服聊聊", "app_apply_human_icon", 1, "enable_audio", 1));
        store.table("im_announcement").add(row("announcement", "大促期间咨询量大，请您耐心等待", "enableAnnouncement", "1"));
        store.table("im_faq").add(row("id", "q1", "title", "怎么申请退货？", "keywords", "退货,退款",
                "answer", "在订单详情页点击“申请售后”，选择退货退款即可。"));
        store.table("im_faq").add(row("id", "q2", "title", "什么时候发货？", "keywords", "发货,快递,物流",
                "answer", "付款后48小时内发货，发货后可在订单详情查看物流。"));
        store.table("im_faq").add(row("id", "q3", "title", "怎么修改收货地址？", "keywords", "地址",
                "answer", "未发货的订单可在订单详情中修改收货地址。"));
        store.table("im_agents").add(row("uid", "kf1001", "name", "客服小美", "avatar", IMG + "/im/kf1001.png",
                "online", true, "satisfaction", "98%", "serviceTime", "3", "timeUnit", "年", "servicePeople", "12000",
                "serviceCount", "35000"));
        store.table("im_agents").add(row("uid", "kf1002", "name", "客服小乐", "avatar", IMG + "/im/kf1002.png",
                "online", false, "satisfaction", "96%", "serviceTime", "8", "timeUnit", "月", "servicePeople", "3000",
                "serviceCount", "5200"));
        String[][] tags = {{"t1", "耐心细致", "1"}, {"t2", "回复迅速", "1"}, {"t3", "专业", "1"}, {"t4", "答非所问", "0"}};
        for (String[] t : tags) {
            store.table("im_service_tags").add(row("kfUid", "kf1001", "tagId", t[0], "name", t[1],
                    "tagType", Integer.parseInt(t[2]), "count", 10, "selected", 0));
        }
        store.table("im_sellers").add(row("sellerId", "1001", "storeName", "优选好物店", "avatar", IMG + "/im/s1001.png",
                "online", true, "greeting", "欢迎光临优选好物店", "accountSid", "sid1001", "accountToken", "tok1001",
                "clientId", "c1001", "clientPwd", "p1001"));
        store.table("im_sellers").add(row("sellerId", "1002", "storeName", "家居旗舰店", "avatar", IMG + "/im/s1002.png",
                "online", false, "greeting", "欢迎光临家居旗舰店", "accountSid", "sid1002", "accountToken", "tok1002",
                "clientId", "c1002", "clientPwd", "p1002"));
        store.table("im_goods").add(row("goods_id", "g1", "sgid", "sg1", "title", "纯棉短袖T恤", "images", IMG + "/im/g1.png",
                "cprice", "39.90", "num", "1", "av_zvalue", "白色", "av_fvalue", "L", "sourceType", 1, "order_no", "o1"));
        store.table("im_goods").add(row("goods_id", "g2", "sgid", "sg2", "title", "牛仔短裤", "images", IMG + "/im/g2.png",
                "cprice", "59.00", "num", "2", "av_zvalue", "蓝色", "av_fvalue", "M", "sourceType", 3, "order_no", "o1"));
        store.table("im_goods").add(row("goods_id", "g3", "sgid", "sg3", "title", "陶瓷马克杯", "images", IMG + "/im/g3.png",
                "cprice", "19.90", "num", "1", "av_zvalue", "红色", "av_fvalue", "", "sourceType", 1, "order_no", "o2"));
        store.table("im_orders").add(row("order_no", "o1", "status_code", "4", "status_msg", "已发货", "pay_amount", "157.90",
                "create_time", "2024-05-01 10:00", "modify", "0"));
        store.table("im_orders").add(row("order_no", "o2", "status_code", "3", "status_msg", "待发货", "pay_amount", "19.90",
                "create_time", "2024-05-03 09:30", "modify", "1"));
        store.table("im_aftersales").add(row("boid", "bo1", "sgid", "sg1", "applyTime", "2024-05-05 12:00",
                "refundStatus", "退款中", "real_price", "39.90", "oprates", "moneyTrace:退款去向"));
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    private static JSONObject json(Map<String, Object> row) throws Exception {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        return o;
    }

    /** The app's requests of this part are signed; a wrong signature is refused. */
    private static void checkSigned(ApiServer.Request r) throws Exception {
        if (!BaseApi.signed(r.params)) {
            throw new ApiServer.ApiError("4001", "签名错误");
        }
    }

    private Map<String, Object> single(String table) {
        List<Map<String, Object>> rows = server.store.table(table);
        return rows.isEmpty() ? new LinkedHashMap<String, Object>() : rows.get(0);
    }

    // ------------------------------------------------------------------ chat

    private Object config(ApiServer.Request r) throws Exception {
        checkSigned(r);
        return obj("config", json(single("im_config")));
    }

    /**
     * A chat session for where the user came from: a seller's goods or order goes to the seller's
     * service, the rest to the robot.
     */
    private Object session(ApiServer.Request r) throws Exception {
        checkSigned(r);
        String sellerId = r.get("sellerId");
        boolean seller = !sellerId.isEmpty() && !"0".equals(sellerId) && server.store.find("im_sellers", "sellerId", sellerId) != null;
        // the socket's address names the signed-in user, whose messages the chat server records
        String socketUrl = chat.url() + "/?uid=" + URLEncoder.encode(OrderpayApi.common(r, "jpUid"), "UTF-8");
        return obj("socket_url", socketUrl, "sessionStatus", 0, "sellerId", seller ? sellerId : "0",
                "toRobot", seller ? 0 : 1, "level", "1");
    }

    private Object announcement(ApiServer.Request r) throws Exception {
        checkSigned(r);
        return json(single("im_announcement"));
    }

    /** Up to 10 messages of a session before the time ("0": the newest), oldest first. */
    private Object history(ApiServer.Request r) throws Exception {
        checkSigned(r);
        String sellerId = r.get("sellerId").isEmpty() ? "0" : r.get("sellerId");
        JSONArray list = new JSONArray();
        for (Map<String, Object> m : lastPage("im_history", sellerId, parseLong(r.get("time")))) {
            list.put(obj("mid", m.get("mid"), "uid", m.get("uid"), "msgType", m.get("msgType"), "cmd", "chat",
                    "time", m.get("time"), "uname", m.get("uname"), "avatar", m.get("avatar"), "msgContent", m.get("msgContent")));
        }
        return obj("messageList", list);
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A file sent as Base64: kept, and answered with the address it is served at. */
    private Object upload(ApiServer.Request r) throws Exception {
        checkSigned(r);
        String file = r.get("file").replaceAll("\\s", "");
        if (file.isEmpty()) {
            throw new ApiServer.ApiError("2001", "文件为空");
        }
        byte[] bytes = java.util.Base64.getDecoder().decode(file);
        List<Map<String, Object>> uploads = server.store.table("im_uploads");
        String path = "/im/upload/" + (uploads.size() + 1) + ".bin";
        uploads.add(row("url", IMG + path, "size", bytes.length));
        server.on(path, q -> bytes);
        return obj("url", IMG + path);
    }

    private Object evaluate(ApiServer.Request r) throws Exception {
        checkSigned(r);
        server.store.table("im_evaluations").add(row("conversationId", r.get("conversationId"), "degree", r.get("degree"),
                "reason", r.get("reason")));
        return null;
    }

    private Object serviceInfo(ApiServer.Request r) throws Exception {
        checkSigned(r);
        Map<String, Object> agent = server.store.find("im_agents", "uid", r.get("kfUid"));
        if (agent == null) {
            throw new ApiServer.ApiError("2002", "客服不存在");
        }
        JSONObject info = obj("avatar", agent.get("avatar"), "name", agent.get("name"), "satisfaction", agent.get("satisfaction"),
                "serviceTime", agent.get("serviceTime"), "timeUnit", agent.get("timeUnit"),
                "servicePeople", agent.get("servicePeople"), "serviceCount", agent.get("serviceCount"));
        info.put("tags", tags(r.get("kfUid")));
        JSONArray evaluates = new JSONArray();
        for (Map<String, Object> e : server.store.table("im_evaluations")) {
            evaluates.put(obj("time", "最近", "result", "满意度" + e.get("degree")));
        }
        info.put("evaluates", evaluates);
        return info;
    }

    private JSONArray tags(String kfUid) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, Object> t : server.store.table("im_service_tags")) {
            if (kfUid.equals(t.get("kfUid"))) {
                list.put(obj("tagId", t.get("tagId"), "name", t.get("name"), "tagType", t.get("tagType"),
                        "count", t.get("count"), "selected", t.get("selected")));
            }
        }
        return list;
    }

    private Object serviceTags(ApiServer.Request r) throws Exception {
        checkSigned(r);
        return obj("tags", tags(r.get("kfUid")));
    }

    /** Gives or takes back a tag: the count follows, once per user. */
    private Object tag(ApiServer.Request r, boolean select) throws Exception {
        checkSigned(r);
        for (Map<String, Object> t : server.store.table("im_service_tags")) {
            if (r.get("kfUid").equals(t.get("kfUid")) && r.get("tagId").equals(t.get("tagId"))) {
                int selected = (Integer) t.get("selected");
                if (select && selected == 0) {
                    t.put("selected", 1);
                    t.put("count", (Integer) t.get("count") + 1);
                } else if (!select && selected == 1) {
                    t.put("selected", 0);
                    t.put("count", (Integer) t.get("count") - 1);
                }
                return null;
            }
        }
        throw new ApiServer.ApiError("2002", "标签不存在");
    }

    /** The goods of delivered orders, 10 a page; pageIndex is the next page's first row. */
    private Object aftersalesGoods(ApiServer.Request r) throws Exception {
        checkSigned(r);
        int from = r.getInt("pageIndex", 0);
        JSONArray list = new JSONArray();
        List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : server.store.table("im_goods")) {
            Map<String, Object> order = server.store.find("im_orders", "order_no", g.get("order_no"));
            if (order != null && "4".equals(order.get("status_code"))) {
                goods.add(g);
            }
        }
        for (int i = from; i < goods.size() && list.length() < 10; i++) {
            list.put(json(goods.get(i)));
        }
        return obj("list", list, "pageIndex", from + list.length());
    }

    /** The user's orders of a status (0 all), with their goods. */
    private Object orders(ApiServer.Request r) throws Exception {
        checkSigned(r);
        String status = r.get("status");
        int page = Math.max(1, r.getInt("page", 1));
        JSONArray list = new JSONArray();
        List<Map<String, Object>> orders = server.store.table("im_orders");
        int skip = (page - 1) * 10;
        for (Map<String, Object> o : orders) {
            if (!"0".equals(status) && !status.equals(o.get("status_code"))) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            JSONArray goods = new JSONArray();
            for (Map<String, Object> g : server.store.table("im_goods")) {
                if (o.get("order_no").equals(g.get("order_no"))) {
                    goods.put(json(g));
                }
            }
            list.put(obj("info", obj("order_no", o.get("order_no"), "pay_amount", o.get("pay_amount"),
                    "create_time", o.get("create_time"), "status_msg", o.get("status_msg"),
                    "status_code", o.get("status_code")), "goods", goods));
        }
        return obj("order_list", list);
    }

    /** The goods the user bought, 10 a page. */
    private Object goods(ApiServer.Request r) throws Exception {
        checkSigned(r);
        int page = Math.max(1, r.getInt("page", 1));
        List<Map<String, Object>> all = server.store.table("im_goods");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < all.size() && list.length() < 10; i++) {
            list.put(json(all.get(i)));
        }
        return obj("list", list);
    }

    /** The user's after-sales records with their goods and buttons. */
    private Object aftersalesList(ApiServer.Request r) throws Exception {
        checkSigned(r);
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("size", 10));
        List<Map<String, Object>> all = server.store.table("im_aftersales");
        JSONArray lists = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && lists.length() < size; i++) {
            Map<String, Object> a = all.get(i);
            JSONObject item = obj("boid", a.get("boid"), "applyTime", a.get("applyTime"), "refundStatus", a.get("refundStatus"),
                    "real_price", a.get("real_price"));
            Map<String, Object> g = server.store.find("im_goods", "sgid", a.get("sgid"));
            if (g != null) {
                for (Map.Entry<String, Object> e : g.entrySet()) {
                    item.put(e.getKey(), e.getValue());
                }
            }
            JSONArray oprates = new JSONArray();
            for (String op : String.valueOf(a.get("oprates")).split(";")) {
                String[] parts = op.split(":");
                if (parts.length == 2) {
                    oprates.put(obj("btn", parts[0], "btnTxt", parts[1], "isShowBtn", "1"));
                }
            }
            item.put("oprates", oprates);
            lists.put(item);
        }
        return obj("lists", lists);
    }

    /** The user's conversations with sellers (robot and agent talks are not listed), newest first. */
    private Object chatRecords(ApiServer.Request r) throws Exception {
        checkSigned(r);
        Map<String, Map<String, Object>> last = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> m : server.store.table("im_history")) {
            String sellerId = String.valueOf(m.get("sellerId"));
            if (!"0".equals(sellerId)) {
                last.put(sellerId, m);
            }
        }
        JSONArray list = new JSONArray();
        List<String> sellers = new ArrayList<String>(last.keySet());
        for (int i = sellers.size() - 1; i >= 0; i--) {
            String sellerId = sellers.get(i);
            if (server.store.find("im_deleted_records", "sellerId", sellerId) != null) {
                continue;
            }
            Map<String, Object> m = last.get(sellerId);
            Map<String, Object> seller = server.store.find("im_sellers", "sellerId", sellerId);
            list.put(obj("sellerId", sellerId, "sellerName", seller == null ? sellerId : seller.get("storeName"),
                    "avatar", seller == null ? "" : seller.get("avatar"), "lastMessage", m.get("msgContent"),
                    "lastTime", m.get("time"), "unread", 0, "conversation", obj("id", "c" + sellerId, "status", 1)));
        }
        if (list.length() == 0) {
            throw new ApiServer.ApiError("2002", "暂无聊天记录");
        }
        return list;
    }

    private Object chatRecordDelete(ApiServer.Request r) throws Exception {
        checkSigned(r);
        String sellerId = r.get("sellerId");
        if (sellerId.isEmpty()) {
            throw new ApiServer.ApiError("2001", "缺少商家");
        }
        server.store.table("im_deleted_records").add(row("sellerId", sellerId));
        return obj("sellerId", sellerId);
    }

    private Object orderDetail(ApiServer.Request r) throws Exception {
        checkSigned(r);
        Map<String, Object> o = server.store.find("im_orders", "order_no", r.get("order_no"));
        if (o == null) {
            throw new ApiServer.ApiError("2002", "订单不存在");
        }
        return obj("info", obj("order_no", o.get("order_no"), "order_status", o.get("status_code")),
                "operation", obj("modify", obj("status", o.get("modify"))));
    }

    /** A seller conversation: the shop, the account of its chat connection and its last 10 messages. */
    private Object sellerConversation(ApiServer.Request r) throws Exception {
        checkSigned(r);
        Map<String, Object> seller = server.store.find("im_sellers", "sellerId", r.get("sellerId"));
        if (seller == null) {
            throw new ApiServer.ApiError("2002", "商家不存在");
        }
        JSONObject conversation = obj("sellerId", seller.get("sellerId"), "storeName", seller.get("storeName"),
                "avatar", seller.get("avatar"), "onlineStatus", Boolean.TRUE.equals(seller.get("online")) ? 1 : 0,
                "serviceStatus", 0, "account", obj("accountSid", seller.get("accountSid"),
                        "accountToken", seller.get("accountToken"), "clientId", seller.get("clientId"),
                        "clientPwd", seller.get("clientPwd")));
        return obj("conversation", conversation, "messages", sellerMessages(r.get("sellerId"), 0));
    }

    private Object sellerHistory(ApiServer.Request r) throws Exception {
        checkSigned(r);
        return obj("messages", sellerMessages(r.get("sellerId"), parseLong(r.get("time"))));
    }

    private JSONArray sellerMessages(String sellerId, long before) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, Object> m : lastPage("ucs_messages", sellerId, before)) {
            list.put(json(m));
        }
        return list;
    }

    /** The last 10 rows of the seller's messages in the table before the time (0: the newest), oldest first. */
    private List<Map<String, Object>> lastPage(String table, String sellerId, long before) {
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> all = server.store.table(table);
        for (int i = all.size() - 1; i >= 0 && page.size() < 10; i--) {
            Map<String, Object> m = all.get(i);
            if (sellerId.equals(m.get("sellerId")) && (before <= 0 || parseLong(String.valueOf(m.get("time"))) < before)) {
                page.add(0, m);
            }
        }
        return page;
    }

    // ------------------------------------------------------------------ seller chat login, calls

    /** Grants a login for a known seller account, with the connection server and a session. */
    private Object ucsLogin(ApiServer.Request r) throws Exception {
        Map<String, Object> account = null;
        for (Map<String, Object> s : server.store.table("im_sellers")) {
            boolean byToken = r.get("clientId").isEmpty() && r.get("accountToken").equals(s.get("accountToken"));
            boolean byAll = r.get("accountSid").equals(s.get("accountSid")) && r.get("accountToken").equals(s.get("accountToken"))
                    && r.get("clientId").equals(s.get("clientId")) && r.get("clientPwd").equals(s.get("clientPwd"));
            if (byToken || byAll) {
                account = s;
                break;
            }
        }
        if (account == null) {
            throw new ApiServer.ApiError("3001", "账号或密码错误");
        }
        String session = ucs.issueSession(String.valueOf(account.get("clientId")), String.valueOf(account.get("clientPwd")));
        return obj("host", ucs.host(), "port", ucs.port(), "session", session);
    }

    /** A call client account for the user, kept until released. */
    private Object ucpaasClient(ApiServer.Request r) throws Exception {
        List<Map<String, Object>> clients = server.store.table("ucpaas_clients");
        String number = "6500" + (clients.size() + 1);
        clients.add(row("clientNumber", number, "clientPwd", "pw" + number, "released", false));
        return obj("clientNumber", number, "clientPwd", "pw" + number);
    }

    private Object ucpaasRelease(ApiServer.Request r) throws Exception {
        Map<String, Object> client = server.store.find("ucpaas_clients", "clientNumber", r.get("clientNumber"));
        if (client == null || !String.valueOf(client.get("clientPwd")).equals(r.get("clientPwd"))) {
            throw new ApiServer.ApiError("2002", "账号不存在");
        }
        client.put("released", true);
        return null;
    }
}
