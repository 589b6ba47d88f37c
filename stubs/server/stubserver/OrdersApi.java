// Stand-in for the app's API server: the endpoints of part Orders (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.BaseApi.row;
import static stubserver.GoodslistApi.str;
import static stubserver.OrderpayApi.dbl;
import static stubserver.OrderpayApi.fen;
import static stubserver.OrderpayApi.num;
import static stubserver.OrderpayApi.yuan;

/**
 * Endpoints of part orders (see ../shared/PARTS.md): the order lists (by tab and period) and the
 * order detail, cancel, confirm receipt, delete, remind to ship, change the address, the orders
 * paid together (order/relation), one-click rebuy (orderbuy/info; the order itself is made by
 * orderpay's settle/create, an unpaid order is paid by orderpay's order/pay), the parcels and
 * their traces, evaluations, the after-sales lists and the after-sales module (type, reason,
 * apply, pick-up, customer service, return delivery, refund detail, where the money is,
 * negotiation).
 *
 * <p>It reads the tables "users", "addresses" (account), "goods" (goodslist) and "orders"
 * (orderpay: order_no, pay_no, uid, status unpaid/paid/closed, items, address ...). On the rows of
 * "orders" it keeps: ship ("" not shipped, "shipped", "received"), ship_time, received_time,
 * express_company, express_no, traces (list of time/context/location, newest first), reminds,
 * deleted, evaluated, cancel_reason. It owns:
 * <ul>
 * <li>"evaluations": order_no, uid, time, goods (list of goods_id, sku_id, score, content, pics),
 * scores (key to score of the shop), answers (question key to option key).</li>
 * <li>"aftersales": boid, uid, order_no, sgid (order_no + "-" + line index), goods_id, sku_id,
 * title, images, av_zvalue, av_fvalue, cprice, num, type (1 refund only, 2 return and refund,
 * 3 exchange), reason, note, pics, status (applied, agreed, returned, refunded, exchanged,
 * closed, refused), apply_time, refund (yuan), exchange_sku, pickup (a map), express_company,
 * express_no, express_time, messages (list of the negotiation: poster_name, poster_site,
 * post_title, post_cont, post_time, post_pics), reminded, intervene.</li>
 * <li>"express_companies": code, name, url.</li>
 * </ul>
 *
 * <p>Rules: an unpaid order closes when its time to pay runs out or when it is cancelled (its
 * stock, coupons and coins come back); a paid order that has not shipped can be cancelled (the
 * money goes back to the wallet); only a shipped order can be received; only a closed or
 * received order can be deleted; the address can change until the order ships. The shop ships
 * (a test calls {@link #ship}). After-sales: a line can be applied for once at a time, at most
 * {@link #MAX_APPLIES} times; a refund only of goods that have not shipped is refunded at once,
 * returns and exchanges are agreed by the shop at once and wait for the buyer's parcel; the shop's
 * receipt ({@link #receiveReturn}) refunds or exchanges.
 *
 * <p>The app sends some order numbers through MiscUtils.encrypt and reads the list's through
 * MiscUtils.decrypt, which both answer "" on this machine: those requests (order/express,
 * order/relation) find no order, and the list's rows open their detail through info.jumpUrl.
 */
public class OrdersApi implements ApiServer.Api {

    /** How often a goods line can be applied for after-sales. */
    public static final int MAX_APPLIES = 3;
    /** Days after receipt within which a line can be applied for. */
    public static final int AFTERSALES_DAYS = 15;
    public static final String SHOP_NAME = "品质优选";
    public static final String HELP_URL = "https://m.shop.example/help/aftersales";

    private static final String[][] CANCEL_REASONS = {
            {"1", "我不想买了"}, {"2", "信息填写错误，重新拍"}, {"3", "卖家缺货"}, {"4", "同城见面交易"}, {"5", "其他原因"},
    };
    private static final String[][] TYPES = {
            {"1", "我要退款(无需退货)", "没收到货，或与卖家协商同意不用退货只退款"},
            {"2", "我要退货退款", "已收到货，需要退还收到的货物"},
            {"3", "我要换货", "已收到货，需要更换收到的货物"},
    };
    private static final String[][] REASONS = {
            {"1", "七天无理由退换货", ""}, {"2", "商品质量问题", "请上传商品问题的照片"}, {"3", "发错货", ""},
            {"4", "少件/漏发", ""}, {"5", "与商品描述不符", "请上传与描述不符的照片"}, {"6", "不想要了", ""},
    };
    private static final String[][] COMPANIES = {
            {"SF", "顺丰速运", "https://www.sf-express.example"}, {"YTO", "圆通速递", "https://www.yto.example"},
            {"ZTO", "中通快递", "https://www.zto.example"}, {"YD", "韵达快递", "https://www.yunda.example"},
            {"EMS", "中国邮政EMS", "https://www.ems.example"},
    };

    private static OrdersApi instance;
    private ApiServer server;
    private int nextBoid = 5001;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        instance = this;
        for (String[] c : COMPANIES) {
            server.store.table("express_companies").add(row("code", c[0], "name", c[1], "url", c[2]));
        }
        server.on("/order/tabmenu", this::tabMenu);
        server.on("/order/lists2", this::orderList);
        server.on("/order/detail", this::orderDetail);
        server.on("/order/cancel", this::cancel);
        server.on("/order/delete", this::delete);
        server.on("/order/confirm", this::confirm);
        server.on("/order/reminddelivery", this::remind);
        server.on("/order/urgedeliver", this::remind);
        server.on("/order/editaddr", this::editAddress);
        server.on("/order/relation", this::relation);
        server.on("/orderbuy/info", this::rebuyInfo);
        server.on("/order/express", this::express);
        server.on("/order/multexpress", this::multExpress);
        server.on("/goodsintro/recommendations", this::recommendations);
        server.on("/appads/ads", this::ads);
        server.on("/orderevaluate/applyinfo", this::evaluateInfo);
        server.on("/orderevaluate/apply", this::evaluate);
        server.on("/orderevaluate/detail", this::evaluateDetail);
        server.on("/order/salesback", this::salesBack);
        server.on("/refundapply/lists", this::canApply);
        registerAftersales(server);
    }

    private Store store() {
        return server.store;
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                j.put((String) kv[i], kv[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }

    static long lng(Object o) {
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean yes(Object o) {
        return "true".equals(str(o)) || "1".equals(str(o));
    }

    /** The logged-in user (the session jpUid and jpSign name), else the refusal the screens close on. */
    private Map<String, Object> requireUser(ApiServer.Request r) throws ApiServer.ApiError {
        String sign = OrderpayApi.common(r, "jpSign");
        String uid = OrderpayApi.common(r, "jpUid");
        if (uid.isEmpty() || "0".equals(uid)) {
            uid = r.get("uid");
        }
        Map<String, Object> u = sign.isEmpty() ? null : store().find("users", "uid", uid);
        if (u == null || !sign.equals(u.get("sign"))) {
            throw new ApiServer.ApiError("3010", "请先登录");
        }
        return u;
    }

    private List<Map<String, Object>> rowsOf(String table, Map<String, Object> u) {
        List<Map<String, Object>> mine = new ArrayList<>(store().table(table));
        mine.removeIf(row -> !str(u.get("uid")).equals(str(row.get("uid"))));
        return mine;
    }

    /** The user's order of that number (not deleted), after closing the orders whose time ran out. */
    private Map<String, Object> ownOrder(Map<String, Object> u, String orderNo) throws ApiServer.ApiError {
        closeExpired();
        Map<String, Object> o = orderNo.isEmpty() ? null : store().find("orders", "order_no", orderNo);
        if (o == null || !str(u.get("uid")).equals(str(o.get("uid"))) || yes(o.get("deleted"))) {
            throw new ApiServer.ApiError("2001", "订单不存在");
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(Map<String, Object> order) {
        Object items = order.get("items");
        return items instanceof List ? (List<Map<String, Object>>) items : new ArrayList<Map<String, Object>>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> address(Map<String, Object> order) {
        Object a = order.get("address");
        return a instanceof Map ? (Map<String, Object>) a : new LinkedHashMap<String, Object>();
    }

    /**
     * The order's state: unpaid, closed, paid (to ship), shipped (to receive), received.
     */
    static String state(Map<String, Object> order) {
        String status = str(order.get("status"));
        if (!"paid".equals(status)) {
            return "unpaid".equals(status) ? "unpaid" : "closed";
        }
        String ship = str(order.get("ship"));
        return ship.isEmpty() ? "paid" : ship;
    }

    static final String[][] STATES = {
            {"unpaid", "1", "待付款", "请尽快付款，超时订单将自动关闭"},
            {"paid", "2", "待发货", "卖家正在备货，请耐心等待"},
            {"shipped", "3", "待收货", "商品已发出，请注意查收"},
            {"received", "4", "交易成功", "感谢您的购买，欢迎评价"},
            {"closed", "5", "交易关闭", "订单已关闭"},
    };

    static String[] stateInfo(Map<String, Object> order) {
        String s = state(order);
        for (String[] st : STATES) {
            if (st[0].equals(s)) {
                return st;
            }
        }
        return STATES[4];
    }

    /** Closes one unpaid order: its stock, coupons and coins come back. */
    private void closeUnpaid(Map<String, Object> o) {
        o.put("status", "closed");
        for (Map<String, Object> item : items(o)) {
            for (Map<String, Object> s : store().table("goods_skus")) {
                if (str(s.get("goods_id")).equals(str(item.get("goods_id"))) && str(s.get("sku_id")).equals(str(item.get("sku_id")))) {
                    s.put("stock", num(s.get("stock")) + num(item.get("num")));
                }
            }
        }
        for (Map<String, Object> p : store().table("coupon_picks")) {
            if (str(o.get("order_no")).equals(str(p.get("used")))) {
                p.put("used", "");
            }
        }
        Map<String, Object> u = store().find("users", "uid", o.get("uid"));
        if (u != null) {
            u.put("gold", num(u.get("gold")) + num(o.get("coins")));
        }
    }

    private void closeExpired() {
        long t = now();
        for (Map<String, Object> o : store().table("orders")) {
            if ("unpaid".equals(o.get("status")) && lng(o.get("expire_time")) <= t) {
                closeUnpaid(o);
            }
        }
    }

    /** Money back to the user's wallet (cash), recorded as account's wallet lists it. */
    private void refundToWallet(String uid, double amount, String tradeNo, String title) {
        Map<String, Object> u = store().find("users", "uid", uid);
        if (u == null || amount <= 0) {
            return;
        }
        u.put("cash", yuan(dbl(u.get("cash")) + amount));
        store().table("wallet_details").add(row("uid", uid, "trade_no", tradeNo, "title", title, "money", yuan(amount),
                "type", 1, "balance", yuan(fen(dbl(u.get("cash")) + dbl(u.get("fund")))), "time", now()));
    }

    /** The shop ships a paid order: company, number and the first trace. For tests and the shop. */
    public static void ship(Store store, String orderNo, String company, String expressNo) {
        synchronized (store) {
            Map<String, Object> o = store.find("orders", "order_no", orderNo);
            if (o == null || !"paid".equals(o.get("status")) || !str(o.get("ship")).isEmpty()) {
                throw new IllegalStateException("order " + orderNo + " cannot ship");
            }
            o.put("ship", "shipped");
            o.put("ship_time", now());
            o.put("express_company", company);
            o.put("express_no", expressNo);
            List<Map<String, Object>> traces = new ArrayList<>();
            traces.add(row("time", time(now()), "context", "【" + str(address(o).get("city")) + "】" + company + " 已揽收，运单号 " + expressNo,
                    "location", str(address(o).get("city"))));
            o.put("traces", traces);
        }
    }

    /** A new step of a shipped order's way (newest first). For tests and the shop. */
    @SuppressWarnings("unchecked")
    public static void trace(Store store, String orderNo, String context) {
        synchronized (store) {
            Map<String, Object> o = store.find("orders", "order_no", orderNo);
            List<Map<String, Object>> traces = (List<Map<String, Object>>) o.get("traces");
            traces.add(0, row("time", time(now()), "context", context, "location", ""));
        }
    }

    static String goodsNumInfo(Map<String, Object> order) {
        int n = 0;
        for (Map<String, Object> it : items(order)) {
            n += num(it.get("num"));
        }
        return "共" + n + "件商品";
    }

    static String detailUri(String orderNo) {
        return "qimi://pelvolin?type=24&content=" + orderNo;
    }

    private boolean evaluated(Map<String, Object> order) {
        return yes(order.get("evaluated"));
    }

    // ------------------------------------------------------------------ lists

    private static final String[][] UP_MENU = {{"全部订单", "0"}, {"近三个月订单", "1"}, {"三个月前订单", "2"}};
    private static final String[][] DOWN_MENU = {{"全部", "0"}, {"待付款", "1"}, {"待发货", "10"}, {"待收货", "20"}, {"待评价", "12"}};

    private Object tabMenu(ApiServer.Request r) throws Exception {
        requireUser(r);
        JSONArray up = new JSONArray();
        for (String[] m : UP_MENU) {
            up.put(o("txt", m[0], "type", m[1]));
        }
        JSONArray down = new JSONArray();
        for (String[] m : DOWN_MENU) {
            down.put(o("txt", m[0], "type", m[1]));
        }
        return o("tab_menu", o("up", up, "down", down));
    }

    /** Whether the order is in the tab (0 all, 1 unpaid, 10 to ship, 20 to receive, 12 to evaluate). */
    private boolean inTab(Map<String, Object> order, String type) {
        String s = state(order);
        switch (type) {
            case "1":
                return "unpaid".equals(s);
            case "10":
                return "paid".equals(s);
            case "20":
            case "5":
                return "shipped".equals(s);
            case "12":
                return "received".equals(s) && !evaluated(order);
            case "4":
                return false;
            default:
                return true;
        }
    }

    /** period 1: created in the last 90 days, 2: before, else all. */
    static boolean inPeriod(Map<String, Object> order, String period) {
        long age = now() - lng(order.get("create_time"));
        if ("1".equals(period)) {
            return age <= 90L * 24 * 3600;
        }
        if ("2".equals(period)) {
            return age > 90L * 24 * 3600;
        }
        return true;
    }

    /** order/lists2: params "period,type", page and pagenum; newest first. */
    private Object orderList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        closeExpired();
        String[] pt = r.get("params").split(",", -1);
        String period = pt.length > 1 ? pt[0] : "0";
        String type = pt.length > 1 ? pt[1] : pt[0];
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pagenum", 10));
        List<Map<String, Object>> mine = rowsOf("orders", u);
        mine.removeIf(o -> yes(o.get("deleted")) || !inTab(o, type) || !inPeriod(o, period));
        mine.sort((a, b) -> Long.compare(lng(b.get("create_time")), lng(a.get("create_time"))));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            list.put(listItem(mine.get(i)));
        }
        JSONArray menu = new JSONArray();
        for (String[] m : UP_MENU) {
            menu.put(o("txt", m[0], "value", Integer.parseInt(m[1]), "selected", m[1].equals(period) ? 1 : 0));
        }
        JSONObject data = o("order_list", list, "has_more_page", mine.size() > page * size ? 1 : 0, "menu", menu,
                "server_current_time", String.valueOf(now()), "showEvaUrl", "");
        return data;
    }

    private JSONObject listItem(Map<String, Object> order) throws Exception {
        String[] st = stateInfo(order);
        String s = st[0];
        long left = "unpaid".equals(s) ? Math.max(0, lng(order.get("expire_time")) - now()) * 1000 : -1;
        JSONObject info = o("order_no", str(order.get("order_no")), "pay_amount", str(order.get("pay_amount")),
                "create_time", time(lng(order.get("create_time"))), "status_msg", st[2], "expire_time", str(order.get("expire_time")),
                "status_code", st[1], "seller_id", "", "title_tip", SHOP_NAME, "goods_num_info", goodsNumInfo(order),
                "jumpUrl", detailUri(str(order.get("order_no"))), "amountTips", "unpaid".equals(s) ? "需付款" : "实付款", "ptId", "");
        if (left >= 0) {
            info.put("leftTime", left);
        }
        JSONArray goods = new JSONArray();
        for (Map<String, Object> it : items(order)) {
            goods.put(o("goods_id", str(it.get("goods_id")), "sku_id", str(it.get("sku_id")), "title", str(it.get("title")),
                    "cprice", str(it.get("cprice")), "num", str(it.get("num")), "images", str(it.get("images")),
                    "av_zvalue", str(it.get("av_zvalue")), "av_fvalue", str(it.get("av_fvalue")), "isSupport7DayRefund", 1,
                    "sourceType", 0));
        }
        JSONArray operate = new JSONArray();
        for (String[] b : listButtons(order)) {
            operate.put(o("btn", b[0], "btnTxt", b[1], "jumpUrl", b[2], "isCommented", "1".equals(b[3]) ? 1 : 0, "style", "1"));
        }
        return o("info", info, "goods", goods, "operate", operate, "server_jsonstr", o("order_no", str(order.get("order_no")), "isPreSell", 0));
    }

    /** The list's buttons by state: btn, text, jumpUrl, isCommented. */
    private List<String[]> listButtons(Map<String, Object> order) {
        List<String[]> b = new ArrayList<>();
        String no = str(order.get("order_no"));
        switch (state(order)) {
            case "unpaid":
                b.add(new String[]{"toPay", "去付款", "", "0"});
                break;
            case "paid":
                b.add(new String[]{"remindDelivery", "提醒发货", "", "0"});
                break;
            case "shipped":
                b.add(new String[]{"showExpress", "查看物流", "", "0"});
                b.add(new String[]{"confirmDelivery", "确认收货", "", "0"});
                break;
            case "received":
                b.add(new String[]{"reBuy", "再次购买", "", "0"});
                b.add(new String[]{"orderComment", evaluated(order) ? "查看评价" : "评价", "", evaluated(order) ? "1" : "0"});
                b.add(new String[]{"applySale", "申请售后", "", "0"});
                break;
            default:
                b.add(new String[]{"reBuy", "再次购买", "", "0"});
                break;
        }
        b.add(new String[]{"h5Jump", "订单详情", detailUri(no), "0"});
        return b;
    }

    // ------------------------------------------------------------------ detail

    /** order/detail: order_no; pay_type (the pay way picked on the page) and jpPurse_amount. */
    private Object orderDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        return detailJson(u, order, r.get("pay_type"), dbl(r.get("jpPurse_amount")));
    }

    JSONObject detailJson(Map<String, Object> u, Map<String, Object> order, String payType, double purseUsed) throws Exception {
        String[] st = stateInfo(order);
        String s = st[0];
        String no = str(order.get("order_no"));
        double pay = dbl(order.get("pay_amount"));
        long leftMs = "unpaid".equals(s) ? Math.max(0, lng(order.get("expire_time")) - now()) * 1000 : 0;
        JSONObject info = o("order_no", no, "order_status", st[1], "pay_status", "unpaid".equals(s) ? "0" : "closed".equals(s) ? "2" : "1",
                "create_time", time(lng(order.get("create_time"))), "deliver_status", str(order.get("ship")),
                "left_time", leftMs, "close_time", "closed".equals(s) ? lng(order.get("expire_time")) : 0, "original_order_no", "",
                "payBtn", o("style", "1", "txt", "去付款"), "ptId", "");
        JSONObject status = o("code", st[1], "msg", st[2], "detail", st[3], "content", "", "remark", str(order.get("cancel_reason")));
        JSONObject amount = o("order_amount", str(order.get("goods_amount")), "postage", str(order.get("freight")),
                "pay_amount", yuan(pay), "reduce_amount", yuan(dbl(order.get("vip_money")) + dbl(order.get("coin_money"))),
                "coupon_amount", str(order.get("coupon_money")), "extraPay_amount", str(order.get("extra_pay")),
                "jpPurse_amount", str(order.get("purse_amount")), "encourageAmount", "", "amountTips", "unpaid".equals(s) ? "需付款" : "实付款");
        String type = payType.isEmpty() ? str(order.get("pay_type")) : payType;
        JSONObject payJson = o("pay_type", type, "pay_type_name", payTypeName(type), "pay_no", str(order.get("pay_no")),
                "extraPay_name", payTypeName(type), "jpPurse", OrderpayApi.purseJson(u, pay, purseUsed));
        Map<String, Object> a = address(order);
        JSONObject contact = o("user", str(a.get("username")), "mobile", str(a.get("mobile")),
                "pca", str(a.get("province")) + str(a.get("city")) + str(a.get("town")), "address", str(a.get("addr")),
                "telphone", "", "code", str(a.get("postcode")));
        JSONArray traces = new JSONArray();
        for (Map<String, Object> t : traces(order)) {
            traces.put(o("time", str(t.get("time")), "location", str(t.get("location")), "context", str(t.get("context"))));
        }
        boolean shipped = !str(order.get("ship")).isEmpty();
        JSONObject express = o("packageNum", shipped ? 1 : 0, "unpackageGoodsNum", 0, "msg", shipped ? str(order.get("express_company")) + " " + str(order.get("express_no")) : "",
                "isShow", shipped ? 1 : 0, "isJump", shipped ? 1 : 0, "data", traces);
        JSONArray reasons = new JSONArray();
        for (String[] c : CANCEL_REASONS) {
            reasons.put(o("key", c[0], "value", c[1]));
        }
        JSONObject extra = o("pay_way_list", OrderpayApi.payWays(), "cancelReasons", reasons,
                "orderHelp", o("btn", "orderHelp", "btnTxt", "订单问题", "jumpUrl", "https://m.shop.example/help/order"),
                "postageUrl", "https://m.shop.example/help/postage",
                "cancelTips", "paid".equals(s) ? "订单取消后，已付款项将退回您的钱包" : "订单取消后，使用的优惠券和金币将退回");
        if ("unpaid".equals(s) || "paid".equals(s)) {
            extra.put("orderAction", o("btn", "cancelOrder", "btnTxt", "取消订单", "is_jump", "0"));
            extra.put("changeAddress", o("btn", "changeAddress", "btnTxt", "修改地址", "tips", "发货前可修改一次收货地址"));
        } else if ("closed".equals(s) || "received".equals(s)) {
            extra.put("orderAction", o("btn", "delOrder", "btnTxt", "删除订单", "is_jump", "0"));
        }
        JSONArray operate = new JSONArray();
        for (String[] b : detailButtons(order)) {
            operate.put(o("btn", b[0], "btnTxt", b[1], "jumpUrl", b[2], "isCommented", "1".equals(b[3]) ? 1 : 0, "comParam", "", "style", "1", "tag", ""));
        }
        JSONArray goods = new JSONArray();
        List<Map<String, Object>> lines = items(order);
        for (int i = 0; i < lines.size(); i++) {
            Map<String, Object> it = lines.get(i);
            String sgid = no + "-" + i;
            Map<String, Object> as = currentAftersales(sgid);
            JSONArray gop = new JSONArray();
            if (as != null) {
                gop.put(o("btn", "refunded", "btnTxt", statusName(as), "jumpUrl", "", "isCommented", 0, "comParam", sgid));
            } else if (canApply(order, sgid) == null) {
                gop.put(o("btn", "refundAfterDelivery", "btnTxt", "申请售后", "jumpUrl", "", "isCommented", 0, "comParam", sgid));
            }
            goods.put(o("goods_id", str(it.get("goods_id")), "sku_id", str(it.get("sku_id")), "title", str(it.get("title")),
                    "cprice", str(it.get("cprice")), "real_price", str(it.get("cprice")), "is_sale_back", as != null ? "1" : "0",
                    "num", str(it.get("num")), "images", str(it.get("images")), "av_zvalue", str(it.get("av_zvalue")),
                    "av_fvalue", str(it.get("av_fvalue")), "sgid", sgid, "boid", as == null ? "" : str(as.get("boid")),
                    "isSupport7DayRefund", 1, "sourceType", 0, "jumpUrl", "", "operate", gop));
        }
        JSONArray shopGoods = new JSONArray().put(o("shop_id", "1", "shop_name", SHOP_NAME, "shop_jump_url", "", "icon", "",
                "user_note", "", "goods", goods));
        JSONArray detail = new JSONArray()
                .put(o("title", "商品总额", "desc", "¥" + str(order.get("goods_amount"))))
                .put(o("title", "运费", "desc", "¥" + str(order.get("freight"))));
        if (dbl(order.get("coupon_money")) > 0) {
            detail.put(o("title", "优惠券", "desc", "-¥" + str(order.get("coupon_money"))));
        }
        JSONObject money = o("pay_amount", yuan(pay), "title", "unpaid".equals(s) ? "需付款" : "实付款", "amountTips", "",
                "payTips", "unpaid".equals(s) ? o("top", "需付款：¥" + yuan(pay), "bottom", "请在30分钟内完成付款") : o("top", "", "bottom", ""),
                "detail", detail);
        return o("info", info, "status", status, "amount", amount, "pay", payJson, "contact", contact, "express", express,
                "extra", extra, "operate", operate, "shop_goods", shopGoods, "money", money,
                "server_jsonstr", o("order_no", no, "isPreSell", 0), "server_current_time", String.valueOf(now()),
                "timeout_msg", "closed".equals(s) && str(order.get("cancel_reason")).isEmpty() ? "订单已超时关闭" : "", "aftersale_msg", "");
    }

    static String payTypeName(String type) {
        switch (type) {
            case "6":
                return "支付宝";
            case "7":
                return "微信支付";
            case "11":
                return "银联在线支付";
            case "14":
                return "一网通支付";
            case "10":
                return "微信好友代付";
            case "15":
                return "钱包";
            default:
                return "";
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> traces(Map<String, Object> order) {
        Object t = order.get("traces");
        return t instanceof List ? (List<Map<String, Object>>) t : new ArrayList<Map<String, Object>>();
    }

    /** The detail's bottom buttons by state: btn, text, jumpUrl, isCommented. */
    private List<String[]> detailButtons(Map<String, Object> order) {
        List<String[]> b = new ArrayList<>();
        String no = str(order.get("order_no"));
        switch (state(order)) {
            case "paid":
                b.add(new String[]{"remindDelivery", "提醒发货", "", "0"});
                break;
            case "shipped":
                b.add(new String[]{"showExpress", "查看物流", "", "0"});
                b.add(new String[]{"confirmDelivery", "确认收货", "", "0"});
                break;
            case "received":
                b.add(new String[]{"orderComment", evaluated(order) ? "查看评价" : "评价晒单", "", evaluated(order) ? "1" : "0"});
                b.add(new String[]{"reBuy", "加入购物车", "", "0"});
                b.add(new String[]{"h5Jump", "一键购买", "qimi://pelvolin?type=100&content=" + o("info", no), "0"});
                break;
            case "closed":
                b.add(new String[]{"reBuy", "再次购买", "", "0"});
                break;
            default:
                break;
        }
        return b;
    }

    // ------------------------------------------------------------------ order actions

    /** order/cancel: order_no and reason (the key of a cancel reason). */
    private Object cancel(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        String reason = "";
        for (String[] c : CANCEL_REASONS) {
            if (c[0].equals(r.get("reason"))) {
                reason = c[1];
            }
        }
        if (reason.isEmpty()) {
            throw new ApiServer.ApiError("2001", "请选择取消理由");
        }
        String s = state(order);
        if ("unpaid".equals(s)) {
            closeUnpaid(order);
        } else if ("paid".equals(s)) {
            order.put("status", "closed");
            refundToWallet(str(u.get("uid")), dbl(order.get("pay_amount")), str(order.get("pay_no")), "订单取消退款");
        } else if ("closed".equals(s)) {
            throw new ApiServer.ApiError("2107", "订单已关闭");
        } else {
            throw new ApiServer.ApiError("2001", "订单已发货，不能取消，请收货后申请售后");
        }
        order.put("cancel_reason", reason);
        return o("order_no", str(order.get("order_no")));
    }

    /** order/delete: a closed or received order leaves the lists. */
    private Object delete(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        String s = state(order);
        if (!"closed".equals(s) && !"received".equals(s)) {
            throw new ApiServer.ApiError("2001", "交易未完成的订单不能删除");
        }
        order.put("deleted", true);
        return o("order_no", str(order.get("order_no")));
    }

    /** order/confirm: the buyer has the parcel. */
    private Object confirm(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        if (!"shipped".equals(state(order))) {
            throw new ApiServer.ApiError("2001", "订单还未发货，不能确认收货");
        }
        order.put("ship", "received");
        order.put("received_time", now());
        traces(order).add(0, row("time", time(now()), "context", "已签收，感谢使用" + str(order.get("express_company")), "location", ""));
        return o("order_no", str(order.get("order_no")));
    }

    /** order/reminddelivery and order/urgedeliver: once a day per order. */
    private Object remind(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        if (!"paid".equals(state(order))) {
            throw new ApiServer.ApiError("2001", "该订单不需要催发货");
        }
        if (now() - lng(order.get("remind_time")) < 24 * 3600) {
            throw new ApiServer.ApiError("2002", "今天已经提醒过卖家了，请耐心等待");
        }
        order.put("remind_time", now());
        order.put("reminds", num(order.get("reminds")) + 1);
        throw new ApiServer.ApiError("1000", "已提醒卖家尽快发货");
    }

    /** order/editaddr: addr (the id of one of the user's addresses); until the order ships. */
    private Object editAddress(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        String s = state(order);
        if (!"unpaid".equals(s) && !"paid".equals(s)) {
            throw new ApiServer.ApiError("2001", "订单已发货，不能修改收货地址");
        }
        Map<String, Object> a = null;
        for (Map<String, Object> x : rowsOf("addresses", u)) {
            if (str(x.get("id")).equals(r.get("addr"))) {
                a = x;
            }
        }
        if (a == null) {
            throw new ApiServer.ApiError("2001", "请选择收货地址");
        }
        order.put("address", new LinkedHashMap<>(a));
        return o("order_no", str(order.get("order_no")));
    }

    /** order/relation: the orders paid together with the order, to cancel them together. */
    private Object relation(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        JSONArray list = new JSONArray();
        for (Map<String, Object> o : rowsOf("orders", u)) {
            if (str(o.get("pay_no")).equals(str(order.get("pay_no"))) && !yes(o.get("deleted"))) {
                list.put(listItem(o));
            }
        }
        JSONArray reasons = new JSONArray();
        for (String[] c : CANCEL_REASONS) {
            reasons.put(o("key", c[0], "value", c[1]));
        }
        return o("order_list", list, "cancelReasons", reasons, "topTips", "以下订单为同一次支付，取消时将一起取消");
    }

    /** orderbuy/info: content, the order to buy again; the page's order is made by settle/create. */
    private Object rebuyInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("content"));
        JSONArray goods = new JSONArray();
        JSONArray goodsInfo = new JSONArray();
        double amount = 0;
        for (Map<String, Object> it : items(order)) {
            Map<String, Object> sku = null;
            for (Map<String, Object> s : store().table("goods_skus")) {
                if (str(s.get("goods_id")).equals(str(it.get("goods_id"))) && str(s.get("sku_id")).equals(str(it.get("sku_id")))) {
                    sku = s;
                }
            }
            if (sku == null || num(sku.get("stock")) < num(it.get("num"))) {
                continue;
            }
            amount += dbl(it.get("cprice")) * num(it.get("num"));
            goods.put(o("goods_id", str(it.get("goods_id")), "sku_id", str(it.get("sku_id")), "images", str(it.get("images")),
                    "imagesTips", "x" + num(it.get("num"))));
            goodsInfo.put(o("goods_id", str(it.get("goods_id")), "sku_id", str(it.get("sku_id")), "num", num(it.get("num"))));
        }
        if (goods.length() == 0) {
            throw new ApiServer.ApiError("2001", "订单中的商品已售罄");
        }
        String addr = str(address(order).get("id"));
        if (store().find("addresses", "id", addr) == null) {
            List<Map<String, Object>> mine = rowsOf("addresses", u);
            addr = mine.isEmpty() ? "" : str(mine.get(0).get("id"));
        }
        String payType = str(order.get("pay_type")).isEmpty() ? "6" : str(order.get("pay_type"));
        amount = fen(amount);
        double freight = amount < OrderpayApi.FREE_SHIPPING ? OrderpayApi.FREIGHT : 0;
        JSONObject param = o("goods_info", goodsInfo.toString(), "addr", addr, "pay_type", payType,
                "username", str(address(order).get("username")), "jpPurse_amount", "0", "order_no", str(order.get("order_no")));
        return o("title", "一键购买", "tips", "将按原订单的地址和支付方式下单", "subTitle", "共" + goods.length() + "件商品",
                "goods", goods, "money", o("pay_amount", yuan(amount + freight), "discount", freight > 0 ? "含运费¥" + yuan(freight) : "免运费"),
                "createParam", param);
    }

    // ------------------------------------------------------------------ parcels

    /** order/express: the one parcel of an order (order_no as the app sends it). */
    private Object express(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        if (str(order.get("ship")).isEmpty()) {
            throw new ApiServer.ApiError("2002", "订单还没有物流信息");
        }
        JSONArray data = new JSONArray();
        for (Map<String, Object> t : traces(order)) {
            data.put(o("context", str(t.get("context")), "time", str(t.get("time"))));
        }
        Map<String, Object> company = store().find("express_companies", "name", order.get("express_company"));
        int count = 0;
        for (Map<String, Object> it : items(order)) {
            count += num(it.get("num"));
        }
        return o("nu", str(order.get("express_no")), "express_no", str(order.get("express_no")), "comcontact", "95338",
                "companytype", company == null ? "" : str(company.get("code")), "companyName", str(order.get("express_company")),
                "companyUrl", company == null ? "" : str(company.get("url")), "data", data,
                "image", items(order).isEmpty() ? "" : str(items(order).get(0).get("images")), "goods_count", count,
                "status_data", o("status_type", "received".equals(state(order)) ? "3" : "1",
                        "status_value", "received".equals(state(order)) ? "已签收" : "运输中", "status_extra", ""),
                "defaultTrace", "暂无物流信息", "tips", "", "isShowBtn", 0);
    }

    /** order/multexpress: the parcels of an order, their goods and traces. */
    private Object multExpress(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        JSONArray packages = new JSONArray();
        JSONArray unpacked = new JSONArray();
        JSONArray cur = new JSONArray();
        int count = 0;
        for (Map<String, Object> it : items(order)) {
            cur.put(o("image", str(it.get("images")), "num", num(it.get("num"))));
            count += num(it.get("num"));
        }
        if (str(order.get("ship")).isEmpty()) {
            for (Map<String, Object> it : items(order)) {
                unpacked.put(str(it.get("images")));
            }
        } else {
            JSONArray list = new JSONArray();
            for (Map<String, Object> t : traces(order)) {
                list.put(o("time", str(t.get("time")), "ftime", str(t.get("time")), "context", str(t.get("context")),
                        "location", str(t.get("location"))));
            }
            Map<String, Object> company = store().find("express_companies", "name", order.get("express_company"));
            boolean received = "received".equals(state(order));
            packages.put(o("goodsList", o("curOrder", cur, "otherOrder", new JSONArray(), "curOrderGoodsCount", count),
                    "info", o("company", str(order.get("express_company")), "logistics", str(order.get("express_no")),
                            "tel", "95338", "url", company == null ? "" : str(company.get("url"))),
                    "status", o("status_type", received ? "3" : "1", "status_value", received ? "已签收" : "运输中", "status_extra", ""),
                    "defaultTrace", "包裹正在等待揽收", "tips", "", "list", list,
                    "notReceived", o("isShowBtn", received ? 0 : 1, "txt", "没收到货？", "tel", "95338", "telBtnTxt", "联系快递")));
        }
        JSONArray operate = new JSONArray();
        String msg = "";
        if ("paid".equals(state(order))) {
            msg = "商品还未发货，可以催卖家尽快发货";
            operate.put(o("btn", "urgeDeliver", "btnTxt", "催发货", "entry", "", "jumpUrl", "", "contact", new JSONArray()));
        }
        return o("expressPackage", packages, "unpackageGoodsList", unpacked,
                "solution", o("msg", msg, "oprate", operate), "server_jsonstr", o("order_no", str(order.get("order_no"))).toString());
    }

    /** goodsintro/recommendations: goods on sale that the user has not ordered yet. */
    private Object recommendations(ApiServer.Request r) throws Exception {
        List<String> bought = new ArrayList<>();
        try {
            Map<String, Object> u = requireUser(r);
            for (Map<String, Object> o : rowsOf("orders", u)) {
                for (Map<String, Object> it : items(o)) {
                    bought.add(str(it.get("goods_id")));
                }
            }
        } catch (ApiServer.ApiError e) {
            // a visitor gets every goods
        }
        JSONArray goods = new JSONArray();
        for (Map<String, Object> g : store().table("goods")) {
            if (goods.length() < 10 && !bought.contains(str(g.get("goods_id")))) {
                goods.put(GoodslistApi.goodsJson(g));
            }
        }
        return o("goods", goods, "count", String.valueOf(goods.length()), "dataversion", "1", "has_more_page", 0,
                "new_goods_count", 0, "show_next_tab", 0, "show_tab_name", "", "server_jsonstr", "");
    }

    /** appads/ads: no advertising slots here (the order pages show none). */
    private Object ads(ApiServer.Request r) throws Exception {
        return o("slides", new JSONArray(), "rate", 0);
    }

    // ------------------------------------------------------------------ evaluations

    private static final String[][] GOODS_SCORES = {{"描述相符", "describe"}, {"商品质量", "quality"}};
    private static final String[][] SHOP_SCORES = {{"物流速度", "speed"}, {"服务态度", "service"}};
    private static final String[][] PROBLEMS = {{"包装破损", "p1"}, {"送货太慢", "p2"}, {"与描述不符", "p3"}};

    private Map<String, Object> evaluationOf(String orderNo) {
        return store().find("evaluations", "order_no", orderNo);
    }

    private static JSONArray scoreArray(String[][] scores, Map<?, ?> given) throws Exception {
        JSONArray a = new JSONArray();
        for (String[] s : scores) {
            Object v = given == null ? null : given.get(s[1]);
            a.put(o("name", s[0], "key", s[1], "score", v == null ? "" : str(v)));
        }
        return a;
    }

    /** orderevaluate/applyinfo: what a received order asks to evaluate. */
    private Object evaluateInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        if (!"received".equals(state(order))) {
            throw new ApiServer.ApiError("2001", "确认收货后才能评价");
        }
        if (evaluated(order)) {
            throw new ApiServer.ApiError("2003", "订单已评价");
        }
        JSONArray goods = new JSONArray();
        for (Map<String, Object> it : items(order)) {
            goods.put(o("goods_id", str(it.get("goods_id")), "sku_id", str(it.get("sku_id")), "image", str(it.get("images")),
                    "av_zvalue", str(it.get("av_zvalue")), "av_fvalue", str(it.get("av_fvalue")), "showEvaBtn", 1));
        }
        JSONArray options = new JSONArray();
        for (String[] p : PROBLEMS) {
            options.put(o("name", p[0], "key", p[1]));
        }
        return o("topTitle", "商品评价", "bottomTitle", "店铺评分", "showEvaUrl", "",
                "goodsScore", o("score", scoreArray(GOODS_SCORES, null)),
                "bottomScore", o("title", "店铺评分", "score", scoreArray(SHOP_SCORES, null)),
                "question", o("title", "遇到了什么问题？", "problem", "请选择", "select", "0", "problemKey", "problem", "options", options),
                "goods", goods);
    }

    /**
     * orderevaluate/apply: goodsScore ({sku_id: {goods_id, content, showEva, score {key: n},
     * image [paths]}}), bottomScore ({key: n}), problemKey and options (keys). Every score is 1 to 5.
     */
    private Object evaluate(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        if (!"received".equals(state(order)) || evaluated(order)) {
            throw new ApiServer.ApiError("2003", evaluated(order) ? "订单已评价" : "确认收货后才能评价");
        }
        JSONObject goodsScore = new JSONObject(r.get("goodsScore").isEmpty() ? "{}" : r.get("goodsScore"));
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> it : items(order)) {
            JSONObject g = goodsScore.optJSONObject(str(it.get("sku_id")));
            if (g == null) {
                throw new ApiServer.ApiError("2001", "请为每件商品评分");
            }
            Map<String, Object> score = new LinkedHashMap<>();
            JSONObject sc = g.optJSONObject("score");
            for (String[] s : GOODS_SCORES) {
                double v = sc == null ? 0 : sc.optDouble(s[1], 0);
                if (v < 1 || v > 5) {
                    throw new ApiServer.ApiError("2001", "请为每件商品评分");
                }
                score.put(s[1], (int) Math.round(v));
            }
            List<String> pics = new ArrayList<>();
            JSONArray img = g.optJSONArray("image");
            for (int i = 0; img != null && i < img.length(); i++) {
                String p = img.optString(i);
                pics.add(p.startsWith("http") ? p : BaseApi.IMG + p);
            }
            if (g.optInt("showEva") == 1 && (g.optString("content").trim().isEmpty() || pics.isEmpty())) {
                throw new ApiServer.ApiError("2001", "晒图需上传图片和文字");
            }
            goods.add(row("goods_id", str(it.get("goods_id")), "sku_id", str(it.get("sku_id")), "image", str(it.get("images")),
                    "av_zvalue", str(it.get("av_zvalue")), "av_fvalue", str(it.get("av_fvalue")),
                    "content", g.optString("content").trim(), "score", score, "pics", pics));
        }
        JSONObject bottom = new JSONObject(r.get("bottomScore").isEmpty() ? "{}" : r.get("bottomScore"));
        Map<String, Object> scores = new LinkedHashMap<>();
        for (String[] s : SHOP_SCORES) {
            double v = bottom.optDouble(s[1], 0);
            if (v < 1 || v > 5) {
                throw new ApiServer.ApiError("2001", "请为店铺评分");
            }
            scores.put(s[1], (int) Math.round(v));
        }
        List<String> problems = new ArrayList<>();
        if (!r.get("options").trim().isEmpty()) {
            JSONArray a = new JSONArray(r.get("options"));
            for (int i = 0; i < a.length(); i++) {
                problems.add(a.optString(i));
            }
        }
        store().table("evaluations").add(row("order_no", str(order.get("order_no")), "uid", str(u.get("uid")), "time", now(),
                "goods", goods, "scores", scores, "problems", problems));
        order.put("evaluated", true);
        Map<String, Object> user = store().find("users", "uid", u.get("uid"));
        user.put("gold", num(user.get("gold")) + 10 * goods.size());
        return o("tips", "评价成功，获得" + 10 * goods.size() + "金币", "otherTips", "感谢您的评价",
                "btn", o("btnTxt", "查看评价", "jumpUrl", "qimi://pelvolin?type=87&content=" + str(order.get("order_no"))));
    }

    /** orderevaluate/detail: the evaluation of an order. */
    @SuppressWarnings("unchecked")
    private Object evaluateDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        Map<String, Object> e = evaluationOf(str(order.get("order_no")));
        if (e == null) {
            throw new ApiServer.ApiError("2002", "订单还没有评价");
        }
        JSONArray goods = new JSONArray();
        for (Map<String, Object> g : (List<Map<String, Object>>) e.get("goods")) {
            goods.put(o("goods_id", str(g.get("goods_id")), "sku_id", str(g.get("sku_id")), "image", str(g.get("image")),
                    "av_zvalue", str(g.get("av_zvalue")), "av_fvalue", str(g.get("av_fvalue")), "content", str(g.get("content")),
                    "title", "商品评分", "score", scoreArray(GOODS_SCORES, (Map<?, ?>) g.get("score")),
                    "scoreImage", new JSONArray((List<String>) g.get("pics"))));
        }
        return o("goods", goods, "bottomTitle", "店铺评分",
                "bottomScore", o("title", "店铺评分", "score", scoreArray(SHOP_SCORES, (Map<?, ?>) e.get("scores"))));
    }

    // ------------------------------------------------------------------ after-sales lists

    /** The open after-sales record of a goods line (not closed), else null. */
    private Map<String, Object> currentAftersales(String sgid) {
        Map<String, Object> found = null;
        for (Map<String, Object> a : store().table("aftersales")) {
            if (sgid.equals(a.get("sgid")) && !"closed".equals(a.get("status"))) {
                found = a;
            }
        }
        return found;
    }

    private int applies(String sgid) {
        int n = 0;
        for (Map<String, Object> a : store().table("aftersales")) {
            if (sgid.equals(a.get("sgid"))) {
                n++;
            }
        }
        return n;
    }

    /** Why a goods line cannot be applied for, or null when it can. */
    private String canApply(Map<String, Object> order, String sgid) {
        String s = state(order);
        if (!"paid".equals(s) && !"shipped".equals(s) && !"received".equals(s)) {
            return "订单未付款或已关闭，不能申请售后";
        }
        if ("received".equals(s) && now() - lng(order.get("received_time")) > AFTERSALES_DAYS * 24L * 3600) {
            return "已超过售后期限";
        }
        if (currentAftersales(sgid) != null) {
            return "该商品已在售后中";
        }
        if (applies(sgid) >= MAX_APPLIES) {
            return "申请次数已达" + MAX_APPLIES + "次，不能再申请";
        }
        return null;
    }

    /** order/salesback: the user's after-sales records, newest first. */
    private Object salesBack(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pagenum", 10));
        List<Map<String, Object>> mine = rowsOf("aftersales", u);
        mine.sort((a, b) -> Long.compare(lng(b.get("apply_time")), lng(a.get("apply_time"))));
        JSONArray goods = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Map<String, Object> a = mine.get(i);
            JSONArray oprate = new JSONArray();
            for (String[] b : recordButtons(a)) {
                oprate.put(o("btn", b[0], "btnTxt", b[1], "isShowBtn", "1", "entry", "", "jumpUrl", "", "tag", "", "comParam", str(a.get("sgid"))));
            }
            goods.put(o("applyTime", time(lng(a.get("apply_time"))), "boid", str(a.get("boid")), "sgid", str(a.get("sgid")),
                    "goods_id", str(a.get("goods_id")), "title", str(a.get("title")), "images", str(a.get("images")),
                    "av_zvalue", str(a.get("av_zvalue")), "av_fvalue", str(a.get("av_fvalue")), "cprice", str(a.get("cprice")),
                    "real_price", str(a.get("refund")), "num", str(a.get("num")), "goods_status", 1, "sourceType", 0,
                    "refundStatus", statusName(a), "oprate", oprate));
        }
        return o("announcement", "", "ordergoods", goods, "has_more_page", mine.size() > page * size ? 1 : 0);
    }

    /** refundapply/lists: the user's orders with goods that can be applied for, newest first. */
    private Object canApply(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        closeExpired();
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pageNum", 10));
        List<Map<String, Object>> mine = rowsOf("orders", u);
        mine.removeIf(o -> yes(o.get("deleted")) || !"paid".equals(o.get("status")));
        mine.sort((a, b) -> Long.compare(lng(b.get("create_time")), lng(a.get("create_time"))));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Map<String, Object> order = mine.get(i);
            String no = str(order.get("order_no"));
            JSONArray goods = new JSONArray();
            List<Map<String, Object>> lines = items(order);
            for (int k = 0; k < lines.size(); k++) {
                Map<String, Object> it = lines.get(k);
                String sgid = no + "-" + k;
                Map<String, Object> as = currentAftersales(sgid);
                JSONArray operate = new JSONArray();
                if (canApply(order, sgid) == null) {
                    operate.put(o("btn", "refundAfterDelivery", "btnTxt", "申请售后", "isShowBtn", "1", "comParam", sgid));
                }
                goods.put(o("goods_id", str(it.get("goods_id")), "sku_id", str(it.get("sku_id")), "title", str(it.get("title")),
                        "av_zvalue", str(it.get("av_zvalue")), "av_fvalue", str(it.get("av_fvalue")), "cprice", str(it.get("cprice")),
                        "images", str(it.get("images")), "num", str(it.get("num")), "isSupport7DayRefund", "1", "sgid", sgid,
                        "boid", as == null ? "" : str(as.get("boid")), "operate", operate));
            }
            list.put(o("order_no", no, "create_time", time(lng(order.get("create_time"))), "status_msg", stateInfo(order)[2],
                    "goods_list", goods));
        }
        return o("order_list", list, "pageIndex", String.valueOf(page), "has_more_page", mine.size() > page * size ? 1 : 0);
    }

    // ------------------------------------------------------------------ the after-sales module

    private void registerAftersales(ApiServer server) {
        server.on("/refundapply/type", this::applyTypes);
        server.on("/refundapply/reason", this::applyReasons);
        server.on("/refundapply/info", this::applyInfo);
        server.on("/refund/apply", this::apply);
        server.on("/constant/refdetail", this::refDetail);
        server.on("/refund/pickup", this::pickup);
        server.on("/refund/createpickup", this::createPickup);
        server.on("/refund/modifypickup", this::modifyPickup);
        server.on("/refund/info", this::refundInfo);
        server.on("/refund/cancel", this::refundCancel);
        server.on("/refund/urgeprocess", this::urgeProcess);
        server.on("/refund/sample", this::sample);
        server.on("/refund/consult", this::consult);
        server.on("/refund/applyinfo", this::modifyInfo);
        server.on("/refund/saveapply", this::saveApply);
        server.on("/constant/expresscompamy", this::companies);
        server.on("/refund/delivery", this::returnDelivery);
        server.on("/refund/express", this::returnExpress);
        server.on("/refund/moneytrace", this::moneyTrace);
        server.on("/refund/negotiation", this::negotiation);
    }

    /** The order line of a comParam (its sgid: order_no-index) of the user's order. */
    private Object[] line(Map<String, Object> u, String sgid) throws ApiServer.ApiError {
        int dash = sgid.lastIndexOf('-');
        if (dash < 0) {
            throw new ApiServer.ApiError("2001", "商品不存在");
        }
        Map<String, Object> order = ownOrder(u, sgid.substring(0, dash));
        int index;
        try {
            index = Integer.parseInt(sgid.substring(dash + 1));
        } catch (NumberFormatException e) {
            throw new ApiServer.ApiError("2001", "商品不存在");
        }
        if (index < 0 || index >= items(order).size()) {
            throw new ApiServer.ApiError("2001", "商品不存在");
        }
        return new Object[]{order, items(order).get(index)};
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> ownAftersales(Map<String, Object> u, String boid) throws ApiServer.ApiError {
        Map<String, Object> a = boid.isEmpty() ? null : store().find("aftersales", "boid", boid);
        if (a == null || !str(u.get("uid")).equals(str(a.get("uid")))) {
            throw new ApiServer.ApiError("2001", "售后单不存在");
        }
        return a;
    }

    static JSONObject param(String extraParam) {
        try {
            return new JSONObject(extraParam.isEmpty() ? "{}" : extraParam);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The types a line can be applied for: refund only at once; return and exchange once shipped. */
    private Object applyTypes(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Object[] l = line(u, r.get("comParam"));
        Map<String, Object> order = (Map<String, Object>) l[0];
        String why = canApply(order, r.get("comParam"));
        if (why != null) {
            throw new ApiServer.ApiError("2001", why);
        }
        boolean shipped = !str(order.get("ship")).isEmpty();
        JSONArray types = new JSONArray();
        for (String[] t : TYPES) {
            boolean usable = "1".equals(t[0]) || shipped;
            types.put(o("type", t[0], "title", t[1], "msg", usable ? t[2] : "商品发货后才能申请", "icon", "", "next", "reason",
                    "extraParam", o("type", t[0]).toString(), "tag", "1".equals(t[0]) && !shipped ? "fast" : "", "status", usable ? "0" : "1"));
        }
        return o("customerServiceEntry", "2", "customerServiceUrl", "https://m.shop.example/service", "helpurl", HELP_URL,
                "announcement", "", "is_support_sevenday", "1", "comParam", r.get("comParam"),
                "list", new JSONArray().put(o("title", "请选择售后类型", "types", types)));
    }

    /** The reasons of the type chosen (extraParam {"type": t}). */
    private Object applyReasons(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        line(u, r.get("comParam"));
        String type = param(r.get("extraParam")).optString("type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            throw new ApiServer.ApiError("2001", "请选择售后类型");
        }
        JSONArray reasons = new JSONArray();
        for (String[] re : REASONS) {
            if ("3".equals(type) && "6".equals(re[0])) {
                continue;
            }
            reasons.put(o("val", re[1], "tips", "", "desc", re[2], "rightText", "", "next", "apply", "need_proof", re[2].isEmpty() ? "0" : "1",
                    "extraParam", o("type", type, "reason", re[0]).toString()));
        }
        return o("title", "请选择售后原因", "comParam", r.get("comParam"), "typeTitle", "", "reasons", reasons);
    }

    /** What the apply page shows for the line, the type and reason chosen and the count (num). */
    private Object applyInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Object[] l = line(u, r.get("comParam"));
        Map<String, Object> order = (Map<String, Object>) l[0];
        Map<String, Object> it = (Map<String, Object>) l[1];
        JSONObject p = param(r.get("extraParam"));
        String type = p.optString("type");
        String reason = p.optString("reason");
        if (type.isEmpty() || reason.isEmpty()) {
            throw new ApiServer.ApiError("2001", "请选择售后原因");
        }
        int num = Math.max(1, Math.min(num(it.get("num")), r.getInt("num", num(it.get("num")))));
        double refund = "3".equals(type) ? 0 : refundOf(order, it, num);
        String[] re = reasonOf(reason);
        JSONArray flow = new JSONArray();
        for (String step : "1".equals(type) ? new String[]{"提交申请", "卖家处理", "退款完成"}
                : new String[]{"提交申请", "卖家同意", "寄回商品", "卖家收货", "3".equals(type) ? "换货完成" : "退款完成"}) {
            flow.put(o("step_name", step, "step_status", flow.length() == 0 ? "1" : "0"));
        }
        JSONObject goods = o("goods_id", str(it.get("goods_id")), "sku_id", str(it.get("sku_id")), "title", str(it.get("title")),
                "av_zvalue", str(it.get("av_zvalue")), "av_fvalue", str(it.get("av_fvalue")), "cprice", str(it.get("cprice")),
                "oprice", str(it.get("oprice")), "num", num, "images", str(it.get("images")), "isSupport7DayRefund", 1,
                "applyNumTips", "最多可申请" + num(it.get("num")) + "件", "status", 1, "is_able_add", num < num(it.get("num")) ? 1 : 0);
        JSONObject data = o("order_no", str(order.get("order_no")), "comParam", r.get("comParam") + "|" + r.get("extraParam"),
                "helpurl", HELP_URL, "topTips", "售后类型：" + TYPES[Integer.parseInt(type) - 1][1] + "，原因：" + re[1],
                "refundMoney", "3".equals(type) ? "" : yuan(refund), "applyBtnText", "提交申请", "isRefresh", 1,
                "isSupportPickUp", "1".equals(type) ? 0 : 1, "isProofRequired", re[2].isEmpty() ? 0 : 1,
                "isNoteRequired", "5".equals(reason) ? 1 : 0, "flowView", flow, "goods", goods,
                "moneyDetail", new JSONArray().put(o("title", "商品金额", "desc", "¥" + yuan(dbl(it.get("cprice")) * num))),
                "list", new JSONArray().put(BaseApi.IMG + "/demo/proof.jpg"));
        if ("3".equals(type)) {
            JSONArray skus = new JSONArray();
            for (Map<String, Object> s : store().table("goods_skus")) {
                if (str(s.get("goods_id")).equals(str(it.get("goods_id"))) && num(s.get("stock")) > 0) {
                    skus.put(o("sku_id", str(s.get("sku_id")), "av_zvalue", str(s.get("av_zvalue")), "av_fvalue", str(s.get("av_fvalue"))));
                }
            }
            data.put("exchangeGoods", o("title", "换货商品：<font color=\"#ff464e\">请选择规格</font>", "info", o("sku", skus)).toString());
        }
        return data;
    }

    static String[] reasonOf(String key) {
        for (String[] re : REASONS) {
            if (re[0].equals(key)) {
                return re;
            }
        }
        return new String[]{key, "", ""};
    }

    /** The refund of num pieces of a line: its price less its share of the coupon. */
    static double refundOf(Map<String, Object> order, Map<String, Object> it, int num) {
        double goods = dbl(order.get("goods_amount"));
        double line = dbl(it.get("cprice")) * num;
        double share = goods <= 0 ? 0 : dbl(order.get("coupon_money")) * line / goods;
        return fen(Math.max(0, line - share));
    }

    /**
     * refund/apply: comParam (sgid|extraParam), num, note, skuId (the exchange's SKU), pics (the
     * uploaded paths, comma separated).
     */
    private Object apply(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        String[] cp = r.get("comParam").split("\\|", 2);
        String sgid = cp[0];
        Object[] l = line(u, sgid);
        Map<String, Object> order = (Map<String, Object>) l[0];
        Map<String, Object> it = (Map<String, Object>) l[1];
        String why = canApply(order, sgid);
        if (why != null) {
            throw new ApiServer.ApiError("2001", why);
        }
        JSONObject p = param(cp.length > 1 ? cp[1] : "");
        String type = p.optString("type");
        String[] re = reasonOf(p.optString("reason"));
        if (re[1].isEmpty() || (!"1".equals(type) && !"2".equals(type) && !"3".equals(type))) {
            throw new ApiServer.ApiError("2001", "请选择售后原因");
        }
        if (!"1".equals(type) && str(order.get("ship")).isEmpty()) {
            throw new ApiServer.ApiError("2001", "商品发货后才能退货或换货");
        }
        int num = r.getInt("num", 0);
        if (num < 1 || num > num(it.get("num"))) {
            throw new ApiServer.ApiError("2001", "申请数量不正确");
        }
        List<String> pics = new ArrayList<>();
        for (String pic : r.get("pics").split(",")) {
            if (!pic.trim().isEmpty()) {
                pics.add(pic.trim());
            }
        }
        if (!re[2].isEmpty() && pics.isEmpty()) {
            throw new ApiServer.ApiError("2001", "请上传凭证");
        }
        if ("5".equals(re[0]) && r.get("note").trim().isEmpty()) {
            throw new ApiServer.ApiError("2001", "请填写售后说明");
        }
        if ("3".equals(type) && r.get("skuId").isEmpty()) {
            throw new ApiServer.ApiError("2001", "请先选择您要更换的商品");
        }
        String boid = "B" + (nextBoid++);
        Map<String, Object> a = row("boid", boid, "uid", str(u.get("uid")), "order_no", str(order.get("order_no")), "sgid", sgid,
                "goods_id", str(it.get("goods_id")), "sku_id", str(it.get("sku_id")), "title", str(it.get("title")),
                "images", str(it.get("images")), "av_zvalue", str(it.get("av_zvalue")), "av_fvalue", str(it.get("av_fvalue")),
                "cprice", str(it.get("cprice")), "num", num, "type", type, "reason", re[1], "reason_key", re[0],
                "note", r.get("note").trim(), "pics", pics, "status", "applied", "apply_time", now(),
                "refund", "3".equals(type) ? "0.00" : yuan(refundOf(order, it, num)), "exchange_sku", r.get("skuId"),
                "messages", new ArrayList<Map<String, Object>>());
        message(a, str(u.get("nickname")).isEmpty() ? str(u.get("username")) : str(u.get("nickname")), "买家",
                "发起了" + TYPES[Integer.parseInt(type) - 1][1].replace("我要", "") + "申请",
                "原因：" + re[1] + (r.get("note").trim().isEmpty() ? "" : "，说明：" + r.get("note").trim()), pics);
        store().table("aftersales").add(a);
        if ("1".equals(type) && str(order.get("ship")).isEmpty()) {
            refund(a, "商品未发货，系统已自动退款");
        } else if (!"1".equals(type)) {
            a.put("status", "agreed");
            message(a, SHOP_NAME, "卖家", "同意了申请", "请将商品寄回：" + returnAddress(), new ArrayList<String>());
        }
        return o("boid", boid, "order_no", str(order.get("order_no")));
    }

    static String returnAddress() {
        return "上海市浦东新区张江路88号 品质优选售后部 收 021-55550000";
    }

    private static void message(Map<String, Object> a, String who, String site, String title, String content, List<String> pics) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> messages = (List<Map<String, Object>>) a.get("messages");
        messages.add(0, row("poster_name", who, "poster_site", site, "post_title", title, "post_cont", content,
                "post_time", time(now()), "post_pics", pics, "id", messages.size() + 1));
    }

    /** The money of an after-sales record goes back (to the wallet) and the record is done. */
    private void refund(Map<String, Object> a, String why) {
        a.put("status", "refunded");
        a.put("refund_time", now());
        refundToWallet(str(a.get("uid")), dbl(a.get("refund")), str(a.get("boid")), "售后退款");
        message(a, SHOP_NAME, "卖家", "退款成功", why + "，¥" + str(a.get("refund")) + "已退回钱包", new ArrayList<String>());
    }

    /** The shop decides a refund only of goods that have shipped: refunds it or refuses it. For tests and the shop. */
    public static void decide(ApiServer server, String boid, boolean agree, String why) {
        synchronized (server.store) {
            OrdersApi api = api(server);
            Map<String, Object> a = server.store.find("aftersales", "boid", boid);
            if (agree) {
                api.refund(a, why);
            } else {
                a.put("status", "refused");
                a.put("refuse_reason", why);
                message(a, SHOP_NAME, "卖家", "拒绝了申请", why, new ArrayList<String>());
            }
        }
    }

    /** The shop has the returned parcel: a return is refunded, an exchange sent. For tests and the shop. */
    public static void receiveReturn(ApiServer server, String boid) {
        synchronized (server.store) {
            Map<String, Object> a = server.store.find("aftersales", "boid", boid);
            if (!"returned".equals(a.get("status"))) {
                throw new IllegalStateException("nothing returned for " + boid);
            }
            if ("3".equals(a.get("type"))) {
                a.put("status", "exchanged");
                message(a, SHOP_NAME, "卖家", "已收到退货", "换货商品已寄出", new ArrayList<String>());
            } else {
                api(server).refund(a, "卖家已收到退货");
            }
        }
    }

    private static OrdersApi api(ApiServer server) {
        if (instance == null || instance.server != server) {
            throw new IllegalStateException("OrdersApi is not registered");
        }
        return instance;
    }

    static final String[][] AS_STATES = {
            {"applied", "1", "待卖家处理", "卖家将在48小时内处理您的申请"},
            {"agreed", "2", "待买家退货", "卖家已同意，请在7天内寄回商品并填写物流单号"},
            {"returned", "3", "待卖家收货", "商品已寄出，卖家收货后将为您处理"},
            {"refunded", "4", "退款成功", "退款已退回您的钱包"},
            {"exchanged", "4", "换货成功", "换货商品已寄出"},
            {"refused", "6", "卖家拒绝", "卖家拒绝了您的申请，您可以申请客服介入"},
            {"closed", "5", "售后关闭", "您已撤销本次申请"},
    };

    static String[] asState(Map<String, Object> a) {
        for (String[] s : AS_STATES) {
            if (s[0].equals(a.get("status"))) {
                return s;
            }
        }
        return AS_STATES[0];
    }

    static String statusName(Map<String, Object> a) {
        return yes(a.get("intervene")) && "refused".equals(a.get("status")) ? "客服介入中" : asState(a)[2];
    }

    /** The buttons of an after-sales record: btn and text (list and detail). */
    private List<String[]> recordButtons(Map<String, Object> a) {
        List<String[]> b = new ArrayList<>();
        switch (str(a.get("status"))) {
            case "applied":
                b.add(new String[]{"cancel", "撤销申请"});
                b.add(new String[]{"urgeProcess", "催卖家处理"});
                break;
            case "agreed":
                if (a.get("pickup") == null) {
                    b.add(new String[]{"inputDeliv", "填写退货物流"});
                    b.add(new String[]{"pickUpToDoor", "预约上门取件"});
                } else {
                    b.add(new String[]{"update_pickup_address", "修改取件地址"});
                }
                b.add(new String[]{"cancel", "撤销申请"});
                break;
            case "returned":
                b.add(new String[]{"delivView", "查看退货物流"});
                break;
            case "refunded":
                b.add(new String[]{"moneyTrace", "钱款去向"});
                break;
            case "refused":
                if (!yes(a.get("intervene"))) {
                    b.add(new String[]{"cusSerInter", "申请客服介入"});
                }
                break;
            default:
                break;
        }
        return b;
    }

    /** constant/refdetail: how a refund is worked out. */
    private Object refDetail(ApiServer.Request r) throws Exception {
        return o("refdetail", new JSONArray()
                .put(o("title", "退款金额", "content", "按商品实付金额计算，优惠券按商品金额比例扣除"))
                .put(o("title", "退款去向", "content", "退款将退回您的钱包，可用于下次购物或提现")));
    }

    // ------------------------------------------------------------------ pick-up

    private JSONObject buyerInfo(Map<String, Object> a, Map<String, Object> order) throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> p = a != null && a.get("pickup") instanceof Map ? (Map<String, Object>) a.get("pickup") : null;
        Map<String, Object> addr = address(order);
        String name = p != null ? str(p.get("name")) : str(addr.get("username"));
        String province = p != null ? str(p.get("province")) : str(addr.get("province"));
        String city = p != null ? str(p.get("city")) : str(addr.get("city"));
        String area = p != null ? str(p.get("area")) : str(addr.get("town"));
        return o("name", name, "mobile", p != null ? str(p.get("mobile")) : str(addr.get("mobile")),
                "address", p != null ? str(p.get("address")) : str(addr.get("addr")), "province", province, "city", city,
                "area", area, "pca", province + city + area, "curprovince", province, "curcity", city, "curarea", area,
                "isShowBtn", "1", "psid", p != null ? str(p.get("psid")) : "", "curareaall", new JSONArray());
    }

    /** refund/pickup: order_no; the pick-up page (the order's address, the courier's note). */
    private Object pickup(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        JSONArray goods = new JSONArray();
        for (Map<String, Object> it : items(order)) {
            goods.put(o("img_url", str(it.get("images")), "count", str(it.get("num"))));
        }
        return o("helpurl", HELP_URL, "pickup", o("pickuptype", "1", "psid", "",
                "picInfo", o("title", "上门取件", "txt", "快递员将在1-2天内上门取件，运费由卖家承担", "detail_url", HELP_URL,
                        "sgoods", goods, "buyerInfo", buyerInfo(null, order)),
                "buyInfo", o("title", "自行寄回", "txt", "请自行寄回并填写物流单号：" + returnAddress())));
    }

    /** Empty means unchanged: the app sends the mobile and the street through MiscUtils.encrypt, "" here. */
    private static String given(String received, Object before) {
        return received.isEmpty() ? str(before) : received;
    }

    /**
     * refund/createpickup: boid, psstatus (1 pick-up at the address given, 2 the buyer sends it),
     * name, mobile, province, city, area, address.
     */
    private Object createPickup(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = ownAftersales(u, r.get("boid"));
        if (!"agreed".equals(a.get("status"))) {
            throw new ApiServer.ApiError("2001", "当前状态不能预约取件");
        }
        if ("2".equals(r.get("psstatus"))) {
            a.remove("pickup");
            return o("boid", str(a.get("boid")));
        }
        if (!"1".equals(r.get("psstatus"))) {
            throw new ApiServer.ApiError("2001", "请选择退货方式");
        }
        Map<String, Object> order = store().find("orders", "order_no", a.get("order_no"));
        Map<String, Object> addr = address(order);
        if (r.get("name").trim().isEmpty() || r.get("province").isEmpty()) {
            throw new ApiServer.ApiError("2001", "请填写取件地址");
        }
        a.put("pickup", row("psid", "PS" + a.get("boid"), "name", r.get("name").trim(), "mobile", given(r.get("mobile"), addr.get("mobile")),
                "province", r.get("province"), "city", r.get("city"), "area", r.get("area"),
                "address", given(r.get("address"), addr.get("addr")), "time", now()));
        message(a, str(u.get("username")), "买家", "预约了上门取件", r.get("province") + r.get("city") + r.get("area"), new ArrayList<String>());
        return o("boid", str(a.get("boid")), "psid", "PS" + a.get("boid"));
    }

    /** refund/modifypickup: psid and the new address (until the courier has it). */
    @SuppressWarnings("unchecked")
    private Object modifyPickup(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> found = null;
        for (Map<String, Object> a : rowsOf("aftersales", u)) {
            if (a.get("pickup") instanceof Map && r.get("psid").equals(str(((Map<String, Object>) a.get("pickup")).get("psid")))) {
                found = a;
            }
        }
        if (found == null || !"agreed".equals(found.get("status"))) {
            throw new ApiServer.ApiError("2001", "取件单不存在或已取件");
        }
        if (r.get("name").trim().isEmpty() || r.get("province").isEmpty()) {
            throw new ApiServer.ApiError("2001", "请填写取件地址");
        }
        Map<String, Object> p = (Map<String, Object>) found.get("pickup");
        p.put("name", r.get("name").trim());
        p.put("mobile", given(r.get("mobile"), p.get("mobile")));
        p.put("province", r.get("province"));
        p.put("city", r.get("city"));
        p.put("area", r.get("area"));
        p.put("address", given(r.get("address"), p.get("address")));
        return o("psid", r.get("psid"));
    }

    // ------------------------------------------------------------------ the record

    /** refund/info: sgid (and boid): the after-sales record of a line. */
    @SuppressWarnings("unchecked")
    private Object refundInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a;
        if (!r.get("boid").isEmpty()) {
            a = ownAftersales(u, r.get("boid"));
        } else {
            a = null;
            for (Map<String, Object> x : rowsOf("aftersales", u)) {
                if (r.get("sgid").equals(x.get("sgid"))) {
                    a = x;
                }
            }
            if (a == null) {
                throw new ApiServer.ApiError("2001", "售后单不存在");
            }
        }
        Map<String, Object> order = store().find("orders", "order_no", a.get("order_no"));
        String[] st = asState(a);
        String type = str(a.get("type"));
        JSONArray oprate = new JSONArray();
        for (String[] b : recordButtons(a)) {
            oprate.put(o("btn", b[0], "btnTxt", b[1], "isShowBtn", "1", "entry", "", "jumpUrl", "", "tag", "", "boType", type,
                    "comParam", str(a.get("sgid")), "msg", ""));
        }
        JSONArray steps = new JSONArray();
        String[] names = "1".equals(type) ? new String[]{"提交申请", "卖家处理", "退款完成"}
                : new String[]{"提交申请", "卖家同意", "寄回商品", "卖家收货", "3".equals(type) ? "换货完成" : "退款完成"};
        int reached = "applied".equals(a.get("status")) || "refused".equals(a.get("status")) ? 1 : "agreed".equals(a.get("status")) ? 2
                : "returned".equals(a.get("status")) ? 3 : names.length;
        for (int i = 0; i < names.length; i++) {
            steps.put(o("step_name", names[i], "step_status", i < reached ? "1" : "0"));
        }
        JSONArray flow = new JSONArray();
        for (Map<String, Object> m : (List<Map<String, Object>>) a.get("messages")) {
            flow.put(o("title", str(m.get("post_title")), "time", str(m.get("post_time")), "msg", str(m.get("post_cont")), "dealStatus", st[1]));
        }
        JSONObject data = o("boid", str(a.get("boid")), "dealStatus", Integer.parseInt(st[1]), "pageTitle", "售后详情", "helpurl", HELP_URL,
                "operate_time", time(lng(a.get("apply_time"))), "expire", 0, "shop_name", SHOP_NAME,
                "applyInfo", o("apply_time", time(lng(a.get("apply_time"))), "left_num", MAX_APPLIES - applies(str(a.get("sgid"))),
                        "reason", str(a.get("reason")), "type", type, "order_no", str(a.get("order_no")), "goods_nums", str(a.get("num")),
                        "typeDesc", TYPES[Integer.parseInt(type) - 1][1].replace("我要", ""), "reasonID", str(a.get("reason_key")),
                        "pickUpType", a.get("pickup") == null ? "2" : "1"),
                "apply_num", applies(str(a.get("sgid"))), "consult_max_id", ((List<?>) a.get("messages")).size(),
                "show_remind_seller", "applied".equals(a.get("status")) ? 1 : 0, "reapply_status", 0, "customer_apply_status", yes(a.get("intervene")) ? 1 : 0,
                "messages", o("reapplyErr", "", "cusSerInterErr", "客服已介入，请耐心等待", "applyMaxErr", "申请次数已达上限",
                        "cusSerInterApplyNotice", "客服将在3个工作日内介入处理"),
                "refuseReason", str(a.get("refuse_reason")), "returnAddrTips", "agreed".equals(a.get("status")) ? "请将商品寄回以下地址" : "",
                "flow", flow, "refundFlow", steps,
                "amountInfo", o("goods_amount", yuan(dbl(a.get("cprice")) * num(a.get("num"))), "real_amount", str(a.get("refund")),
                        "coupon_amount", "", "reduce_amount", "", "shipping_amount", "0.00", "pay_type_name", "钱包",
                        "shipping_coupon", "", "refundTips", "退款将退回您的钱包", "encourageAmount", "", "memberCardAmount", "", "memberCardTxt", ""),
                "desc", o("statusName", statusName(a), "desc", st[3]), "closeReason", "closed".equals(a.get("status")) ? "买家撤销申请" : "",
                "oprate", oprate, "buyerInfo", buyerInfo(a, order));
        if ("agreed".equals(a.get("status"))) {
            data.put("sellerInfo", o("seller_name", SHOP_NAME + "售后部", "seller_adress", "上海市浦东新区张江路88号", "seller_phone", "021-55550000"));
        }
        if ("applied".equals(a.get("status"))) {
            data.put("modifyInfo", o("isShowBtn", "1", "btnTxt", "修改申请", "modifyType", "update_refund"));
        }
        if (!str(a.get("express_no")).isEmpty()) {
            data.put("express", returnExpressJson(a));
        }
        return data;
    }

    /** refund/cancel: the buyer takes the application back (before the shop has the goods). */
    private Object refundCancel(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = ownAftersales(u, r.get("boid"));
        if (!"applied".equals(a.get("status")) && !"agreed".equals(a.get("status")) && !"refused".equals(a.get("status"))) {
            throw new ApiServer.ApiError("2001", "当前状态不能撤销申请");
        }
        a.put("status", "closed");
        message(a, str(u.get("username")), "买家", "撤销了申请", "", new ArrayList<String>());
        return o("boid", str(a.get("boid")));
    }

    /** refund/urgeprocess: sgid; once a day while the shop has not decided. */
    private Object urgeProcess(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Object[] l = line(u, r.get("sgid"));
        Map<String, Object> a = currentAftersales(r.get("sgid"));
        if (a == null || !"applied".equals(a.get("status"))) {
            throw new ApiServer.ApiError("2001", "当前状态不需要催卖家处理");
        }
        if (now() - lng(a.get("urge_time")) < 24 * 3600) {
            throw new ApiServer.ApiError("2002", "今天已经催过卖家了");
        }
        a.put("urge_time", now());
        message(a, str(u.get("username")), "买家", "催卖家处理", "", new ArrayList<String>());
        return o("boid", str(a.get("boid")), "msg", "已提醒卖家尽快处理");
    }

    /** refund/sample: the buyer's answer to the record's dialog (join or notJoin). */
    private Object sample(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = ownAftersales(u, r.get("boid"));
        if (!"join".equals(r.get("type")) && !"notJoin".equals(r.get("type")) && !"cancelSample".equals(r.get("type"))) {
            throw new ApiServer.ApiError("2001", "参数错误");
        }
        a.put("sample", r.get("type"));
        return o("boid", str(a.get("boid")));
    }

    /**
     * refund/consult: customer service steps in (sgid, boid, consult_type, note, pics); for a
     * refused record, or a further message of one that customer service already has.
     */
    private Object consult(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = ownAftersales(u, r.get("boid"));
        if (!"refused".equals(a.get("status"))) {
            throw new ApiServer.ApiError("2001", "卖家处理前不能申请客服介入");
        }
        if (r.get("note").trim().isEmpty()) {
            throw new ApiServer.ApiError("2001", "请填写问题描述");
        }
        List<String> pics = new ArrayList<>();
        for (String pic : r.get("pics").split(",")) {
            if (!pic.trim().isEmpty()) {
                pics.add(pic.trim());
            }
        }
        a.put("intervene", true);
        message(a, str(u.get("username")), "买家", "申请客服介入", r.get("note").trim(), pics);
        return o("boid", str(a.get("boid")));
    }

    /** refund/applyinfo: the application as it can be changed (reason, note, pictures). */
    @SuppressWarnings("unchecked")
    private Object modifyInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = ownAftersales(u, r.get("boid"));
        JSONArray pics = new JSONArray();
        for (String p : (List<String>) a.get("pics")) {
            pics.put(o("nomal", p, "small", p, "prefix", p.startsWith("http") ? "" : BaseApi.IMG));
        }
        JSONArray reasons = new JSONArray();
        for (String[] re : REASONS) {
            reasons.put(o("val", re[1], "tips", "", "desc", re[2], "index", re[0], "extraParam", re[0], "need_proof", re[2].isEmpty() ? "0" : "1"));
        }
        return o("boid", str(a.get("boid")), "modify_type", "update_refund", "apply_type", str(a.get("type")),
                "apply_reason", str(a.get("reason_key")), "note", str(a.get("note")), "pics", pics, "reason_list", reasons);
    }

    /** refund/saveapply: boid, reason (key), note, pics; while the shop has not decided. */
    private Object saveApply(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = ownAftersales(u, r.get("boid"));
        if (!"applied".equals(a.get("status"))) {
            throw new ApiServer.ApiError("2001", "卖家已处理，不能修改申请");
        }
        String[] re = reasonOf(r.get("reason"));
        if (re[1].isEmpty()) {
            throw new ApiServer.ApiError("2001", "请选择售后原因");
        }
        List<String> pics = new ArrayList<>();
        for (String pic : r.get("pics").split(",")) {
            if (!pic.trim().isEmpty()) {
                pics.add(pic.trim());
            }
        }
        if (!re[2].isEmpty() && pics.isEmpty()) {
            throw new ApiServer.ApiError("2001", "请上传凭证");
        }
        a.put("reason", re[1]);
        a.put("reason_key", re[0]);
        a.put("note", r.get("note").trim());
        a.put("pics", pics);
        message(a, str(u.get("username")), "买家", "修改了申请", "原因：" + re[1], pics);
        return o("boid", str(a.get("boid")));
    }

    // ------------------------------------------------------------------ the return parcel

    /** constant/expresscompamy: the companies by their first letter (key) for the return parcel. */
    private Object companies(ApiServer.Request r) throws Exception {
        Map<String, JSONArray> byKey = new java.util.TreeMap<>();
        for (Map<String, Object> c : store().table("express_companies")) {
            String key = str(c.get("code")).substring(0, 1);
            byKey.computeIfAbsent(key, k -> new JSONArray()).put(o("companyname", str(c.get("name")), "code", str(c.get("code")),
                    "comurl", str(c.get("url"))));
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byKey.entrySet()) {
            data.put(o("key", e.getKey(), "info", e.getValue()));
        }
        return data;
    }

    /** refund/delivery: boid, logistics (the company's code), code (the number); once agreed. */
    private Object returnDelivery(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = ownAftersales(u, r.get("boid"));
        boolean update = "returned".equals(a.get("status"));
        if (!"agreed".equals(a.get("status")) && !update) {
            throw new ApiServer.ApiError("2001", "卖家同意退货后才能填写物流");
        }
        Map<String, Object> company = store().find("express_companies", "code", r.get("logistics"));
        if (company == null) {
            throw new ApiServer.ApiError("2001", "请选择物流公司");
        }
        String no = r.get("code").trim();
        if (!no.matches("[A-Za-z0-9]{8,20}")) {
            throw new ApiServer.ApiError("2001", "请填写正确的运单号");
        }
        a.put("status", "returned");
        a.put("express_company", str(company.get("name")));
        a.put("express_code", str(company.get("code")));
        a.put("express_no", no);
        a.put("express_time", now());
        message(a, str(u.get("username")), "买家", update ? "修改了退货物流" : "已寄回商品", company.get("name") + " " + no, new ArrayList<String>());
        return o("boid", str(a.get("boid")));
    }

    private JSONObject returnExpressJson(Map<String, Object> a) throws Exception {
        JSONArray data = new JSONArray().put(o("context", "【" + a.get("express_company") + "】已揽收，运单号 " + a.get("express_no"),
                "time", time(lng(a.get("express_time")))));
        if ("refunded".equals(a.get("status")) || "exchanged".equals(a.get("status"))) {
            data = new JSONArray().put(o("context", "已签收，签收人：" + SHOP_NAME + "售后部", "time", time(now()))).put(data.get(0));
        }
        return o("express_no", str(a.get("express_no")), "companyName", str(a.get("express_company")), "isQuickShow", "0",
                "quickShowTitle", "", "logistics", str(a.get("express_code")), "data", data, "defaultTrace", "暂无物流信息",
                "checkUpdate", o("isRevisability", "returned".equals(a.get("status")) ? "1" : "0", "boType", str(a.get("type"))));
    }

    /** refund/express: boid; the return parcel. */
    private Object returnExpress(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = ownAftersales(u, r.get("boid"));
        if (str(a.get("express_no")).isEmpty()) {
            throw new ApiServer.ApiError("2002", "还没有填写退货物流");
        }
        return returnExpressJson(a);
    }

    /** refund/moneytrace: boid (or gid, the line); where the refund went. */
    private Object moneyTrace(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        List<Map<String, Object>> records = new ArrayList<>();
        if (!r.get("boid").isEmpty() && store().find("aftersales", "boid", r.get("boid")) != null) {
            records.add(ownAftersales(u, r.get("boid")));
        } else {
            for (Map<String, Object> a : rowsOf("aftersales", u)) {
                if (r.get("gid").equals(a.get("sgid")) || r.get("gid").equals(a.get("order_no"))) {
                    records.add(a);
                }
            }
        }
        JSONArray list = new JSONArray();
        for (Map<String, Object> a : records) {
            if (!"refunded".equals(a.get("status"))) {
                continue;
            }
            JSONArray flow = new JSONArray()
                    .put(o("title", "卖家退款", "time", time(lng(a.get("refund_time"))), "msg", "¥" + a.get("refund"), "dealStatus", "1"))
                    .put(o("title", "退回钱包", "time", time(lng(a.get("refund_time"))), "msg", "已到账", "dealStatus", "1"));
            list.put(o("title", "退款¥" + a.get("refund"), "payTypeName", "钱包", "order_amount", str(a.get("refund")),
                    "jump_url", "", "refundTips", "退款已退回钱包，可在我的钱包中查看", "flow", flow,
                    "viewinfo", o("txt", "查看钱包", "url", "qimi://pelvolin?type=" + "74")));
        }
        return o("traceList", list);
    }

    /** refund/negotiation: boid, page; the record's history, newest first (poster_site 1 the buyer, 0 the shop). */
    @SuppressWarnings("unchecked")
    private Object negotiation(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = ownAftersales(u, r.get("boid"));
        List<Map<String, Object>> messages = (List<Map<String, Object>>) a.get("messages");
        int page = Math.max(1, r.getInt("page", 1));
        int size = 10;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(messages.size(), page * size); i++) {
            Map<String, Object> m = messages.get(i);
            JSONArray pics = new JSONArray();
            for (String p : (List<String>) m.get("post_pics")) {
                String url = p.startsWith("http") ? p : BaseApi.IMG + p;
                pics.put(o("nomal", url, "small", url));
            }
            String site = "买家".equals(m.get("poster_site")) ? "1" : "卖家".equals(m.get("poster_site")) ? "0" : "2";
            list.put(o("poster_name", str(m.get("poster_name")), "poster_site", site,
                    "post_title", str(m.get("post_title")), "post_cont", str(m.get("post_cont")), "post_time", str(m.get("post_time")),
                    "consult_max_id", num(m.get("id")), "post_pics", pics));
        }
        boolean open = !"closed".equals(a.get("status")) && !"refunded".equals(a.get("status")) && !"exchanged".equals(a.get("status"));
        return o("list", list, "consult_max_id", messages.size(), "isClose", open ? "0" : "1",
                "available", o("btn", open ? "1" : "0", "jumpUrl", "", "content", open ? "留言给卖家" : "售后已结束"));
    }
}
