// Stand-in for the app's API server: the endpoints of part Points (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.BaseApi.row;
import static stubserver.GoodslistApi.str;
import static stubserver.OrderpayApi.common;
import static stubserver.OrderpayApi.num;

/**
 * Endpoints of part points (see ../shared/PARTS.md): the points mall (goods to exchange for points,
 * lucky draws, my gifts and their detail, the prize claim, the points history), the activity
 * centre (the daily sign-in and its record, the task list, follow us, the anti-robot refusal),
 * group buying (the goods, its buy button, a group, the groups to join, the pay result, the
 * evaluations) and the material circle (recommended goods, picture-and-text ads, their posters
 * and the share).
 *
 * <p>State (ApiServer.store), besides the tables of other parts it reads ("users", "addresses"
 * of account, "goods" of goodslist, "orders" of orderpay):
 * <ul>
 * <li>"users": "points" (the balance, a number; none is 0), "follow_done" (the WeChat follow task done),
 * "risk" (true: the account looks automated, its sign-in asks for the phone check first).</li>
 * <li>"mall_goods": goods_id, kind (exchange, lottery), tab (1 goods, 2 coupons; lottery 1), title,
 * pic, point (the price in points), amount (its worth, yuan), stock, status (1 not yet, 2 on, 3
 * gone, 4 drawn), is_coupon, postage, is_postage, lottery_time (seconds), start_time, end_time,
 * format, limit, screen.</li>
 * <li>"mall_orders" (my gifts): morder_id, uid, goods_id, type (1 exchange, 2 draw), title, pic,
 * point, amount, attribute, create_time, status_code (exchange: 3 to ship, 4 shipped; draw: 0
 * waiting, 1 not won, 2 won, 3 claimed), draw_no, address fields (username, mobile, address),
 * logistics (company), ups_no (number), trace (list of {context, time}).</li>
 * <li>"points_log": uid, source, score, act (1 in, 0 out), date (seconds): the points history.</li>
 * <li>"sign_log": uid, day (yyyy-MM-dd, China time), point.</li>
 * <li>"follow_codes": uid, type (weixin, qqzone), code.</li>
 * <li>"pt_goods": goods_id, pa_max (group size), rule: the group-buy goods (the goods' own fields
 * come from "goods"); "pt_groups": item_id, goods_id, uid (leader), members (list of uids),
 * create_time, status (1 open, 2 full); "pt_valuations": gc_id, goods_id, username, content,
 * score, sku_info, add_time, tag, useful, likes (list of uids).</li>
 * <li>"materials": cm_id, kind (goods, pics), nickname, time, content, tips, copywriter, step,
 * images (list of {id, pic, url, price, original_price, sold_out_flag, sold_out_text}),
 * shares (times shared).</li>
 * </ul>
 * Refusals: 3010 not logged in, 2001 no such goods / none left, 1007 (exchange) and 1005 (draw) not
 * enough points, 2002 nothing
 * (an empty list, already signed today), 2015 the sign-in asks for the phone check first.
 */
public class PointsApi implements ApiServer.Api {

    /** Goods per page of the mall lists (the lists read fewer than this as the last page). */
    static final int MALL_PAGE = 20;
    /** Gifts per page of my gifts, entries per page of the points history. */
    static final int GIFT_PAGE = 10;
    /** Materials per page of the material circle. */
    static final int MATERIAL_PAGE = 5;
    /** Points of a sign-in: the base, and one more each day in a row up to this many. */
    static final int SIGN_BASE = 5;
    static final int SIGN_STREAK_MAX = 7;

    static final String IMG = StartApi.IMG;

    private ApiServer server;
    private int nextId = 1;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        seed(server.store);
        // points mall
        server.on("/mall/goods/exchange", r -> mallList(r, "exchange"));
        server.on("/mall/goods/lottery", r -> mallList(r, "lottery"));
        server.on("/mall/exchange/promotion", this::promotion);
        server.on("/mall/exchange/detail", this::mallDetail);
        server.on("/mall/lottery/detail", this::mallDetail);
        server.on("/mall/exchangecoupon/detail", this::couponDetail);
        server.on("/mall/doexchangecoupon", this::exchangeCoupon);
        server.on("/mall/doexchange", this::exchange);
        server.on("/mall/dolottery", this::draw);
        server.on("/member/point", this::myPoints);
        server.on("/member/scorelist", this::pointsHistory);
        server.on("/mall/scorelist", this::giftList);
        server.on("/mall/morderdetail", this::giftDetail);
        server.on("/mall/claimlottery", this::claimPrize);
        server.on("/mallorder/expressdetail", this::giftLogistics);
        server.on("/address/selectdefault", this::defaultAddress);
        // activity centre
        server.on("/activity/index", this::signPage);
        server.on("/guesslike/goodsrecommend", this::guessLike);
        server.on("/member/sign", this::sign);
        server.on("/member/signrecord", this::signRecord);
        server.on("/member/tasklist", this::taskList);
        server.on("/task/weixin", r -> followCode(r, "weixin"));
        server.on("/task/qqzone", r -> followCode(r, "qqzone"));
        // group buying
        server.on("/ptgoods/detail", this::ptDetail);
        server.on("/ptgoods/buybtn", this::ptBuyButton);
        server.on("/ptgoods/guess_like", this::ptNearby);
        server.on("/ptgoods/valuation", this::ptValuation);
        server.on("/remind/add/userful", this::ptUseful);
        server.on("/ptgoods/gettoken", r -> new JSONObject().put("accessToken", ""));
        server.on("/ptitem/detail", this::ptGroup);
        server.on("/ptitem/pt_list", this::ptList);
        server.on("/order/result", this::ptPayResult);
        // material circle
        server.on("/taokematerial/goods", r -> materials(r, "goods"));
        server.on("/taokematerial/pics", r -> materials(r, "pics"));
        server.on("/taokematerial/detail", this::materialDetail);
        server.on("/taokematerial/share", this::materialShare);
        for (Map<String, Object> p : server.store.table("points_pictures")) {
            final int rgb = (Integer) p.get("rgb");
            server.on((String) p.get("path"), r -> StartApi.png(rgb));
        }
    }

    // ------------------------------------------------------------------ state

    private static String picture(Store store, String path, int rgb) {
        store.table("points_pictures").add(row("path", path, "rgb", rgb));
        return IMG + path;
    }

    private void seed(Store store) {
        long now = now();
        Object[][] mall = {
                // id, kind, tab, title, point, amount, stock, status, is_coupon
                {"m1", "exchange", 1, "不锈钢保温杯", 300, "39.00", 5, 2, "0"},
                {"m2", "exchange", 1, "帆布购物袋", 150, "19.90", 0, 3, "0"},
                {"m3", "exchange", 2, "10元无门槛券", 100, "10.00", 50, 2, "1"},
                {"m4", "exchange", 1, "蓝牙耳机", 1200, "129.00", 3, 1, "0"},
                {"m5", "lottery", 1, "扫地机器人", 50, "1299.00", 1, 2, "0"},
                {"m6", "lottery", 1, "电饭煲", 30, "299.00", 1, 4, "0"},
        };
        for (int i = 0; i < mall.length; i++) {
            Object[] m = mall[i];
            String pic = picture(store, "/points/mall/" + m[0] + ".png", 0x3a7bd5 + i * 0x111111 & 0xffffff);
            store.table("mall_goods").add(row("goods_id", m[0], "kind", m[1], "tab", m[2], "title", m[3],
                    "pic", pic, "point", m[4], "amount", m[5], "stock", m[6], "status", m[7], "is_coupon", m[8],
                    "postage", "", "is_postage", 0, "lottery_time", "lottery".equals(m[1]) ? now + 3 * 86400 : 0,
                    "start_time", now - 86400, "end_time", now + 30 * 86400, "format", "默认",
                    "limit", "每人限兑1次", "screen", "全场通用"));
        }
        // group buying: goods of the goods table sold in groups
        store.table("pt_goods").add(row("goods_id", "g1", "pa_max", 2, "rule", "2人成团，24小时内未成团自动退款"));
        store.table("pt_goods").add(row("goods_id", "g3", "pa_max", 3, "rule", "3人成团，24小时内未成团自动退款"));
        Object[][] vals = {
                {"v1", "g1", "小鹿", "面料很舒服，尺码正好", 5.0, "白色 M", "good"},
                {"v2", "g1", "阿青", "颜色和图片一样，物流很快", 4.0, "黑色 L", "good"},
                {"v3", "g1", "木木", "洗了一次有点缩水", 3.0, "白色 L", "middle"},
        };
        for (Object[] v : vals) {
            store.table("pt_valuations").add(row("gc_id", v[0], "goods_id", v[1], "username", v[2],
                    "content", v[3], "score", v[4], "sku_info", v[5], "tag", v[6], "add_time", "2024-05-0" + v[0].toString().substring(1),
                    "useful", 0, "likes", new ArrayList<String>()));
        }
        // material circle
        Object[][] mats = {
                {"c1", "goods", "素语小店", "夏季新款T恤，三色可选", "g1"},
                {"c2", "goods", "行者生活馆", "防晒衣限时特价", "g3"},
                {"c3", "pics", "运营小美", "九块九专场今晚开抢", ""},
        };
        for (int i = 0; i < mats.length; i++) {
            Object[] m = mats[i];
            List<Map<String, Object>> images = new ArrayList<>();
            for (int j = 1; j <= 3; j++) {
                String pic = picture(store, "/points/material/" + m[0] + "_" + j + ".png", 0xd54a3a + (i * 3 + j) * 0x0a0f13 & 0xffffff);
                images.add(row("id", m[0] + "_" + j, "pic", pic,
                        "url", j == 1 && !str(m[4]).isEmpty() ? GoodslistApi.detailUrl(str(m[4])) : "",
                        "price", "goods".equals(m[1]) ? "¥" + (29 + j * 10) : "", "original_price", "",
                        "sold_out_flag", j == 3 && "goods".equals(m[1]) ? "1" : "0", "sold_out_text", "已抢光"));
            }
            store.table("materials").add(row("cm_id", m[0], "kind", m[1], "nickname", m[2],
                    "time", "今天 1" + i + ":00", "content", m[3], "tips", "选择图片后分享，文案已为你准备好",
                    "copywriter", m[3] + "，点链接抢购！", "step", "长按识别二维码即可购买", "images", images, "shares", 0));
        }
    }

    private Store store() {
        return server.store;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Today (or the day of a time in seconds) as the sign-in counts days: China time. */
    static String day(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(seconds * 1000));
    }

    static String time(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(seconds * 1000));
    }

    /** The logged-in user of the request (jpUid and its session jpSign), or null. */
    private Map<String, Object> user(ApiServer.Request r) {
        String sign = common(r, "jpSign");
        Map<String, Object> u = sign.isEmpty() ? null : store().find("users", "uid", common(r, "jpUid"));
        return u != null && sign.equals(u.get("sign")) ? u : null;
    }

    private Map<String, Object> requireUser(ApiServer.Request r) throws ApiServer.ApiError {
        Map<String, Object> u = user(r);
        if (u == null) {
            throw new ApiServer.ApiError("3010", "请先登录");
        }
        return u;
    }

    static int points(Map<String, Object> u) {
        return u == null ? 0 : num(u.get("points"));
    }

    /** Changes the user's points and writes the change to the points history. */
    private void addPoints(Map<String, Object> u, int delta, String source) {
        u.put("points", points(u) + delta);
        store().table("points_log").add(row("uid", str(u.get("uid")), "source", source, "score", Math.abs(delta),
                "act", delta >= 0 ? "1" : "0", "date", now()));
    }

    private List<Map<String, Object>> rowsOf(String table, Map<String, Object> u) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> row : store().table(table)) {
            if (str(u.get("uid")).equals(str(row.get("uid")))) {
                mine.add(row);
            }
        }
        return mine;
    }

    private String newId(String prefix) {
        return prefix + now() % 100000 + (nextId++);
    }

    // ------------------------------------------------------------------ points mall

    private Map<String, Object> requireMallGoods(String goodsId) throws ApiServer.ApiError {
        Map<String, Object> g = store().find("mall_goods", "goods_id", goodsId);
        if (g == null) {
            throw new ApiServer.ApiError("2001", "商品不存在或已下架");
        }
        drawIfDue(g);
        return g;
    }

    static String statusMsg(Map<String, Object> g) {
        boolean lottery = "lottery".equals(g.get("kind"));
        switch (num(g.get("status"))) {
            case 1:
                return "即将开始";
            case 2:
                return lottery ? "立即抽奖" : "立即兑换";
            case 3:
                return "已兑完";
            default:
                return "已开奖";
        }
    }

    /** A goods as the mall lists read it (JPIntegralBean). */
    private static JSONObject listItem(Map<String, Object> g) throws Exception {
        return new JSONObject().put("goods_id", g.get("goods_id")).put("title", g.get("title"))
                .put("point", str(g.get("point"))).put("amount", g.get("amount")).put("start_time", str(g.get("start_time")))
                .put("pic", g.get("pic")).put("status", str(g.get("status"))).put("status_msg", statusMsg(g))
                .put("is_coupon", g.get("is_coupon")).put("postage", g.get("postage")).put("is_postage", g.get("is_postage"));
    }

    /**
     * mall/goods/exchange and mall/goods/lottery: the tabs (recommend), the goods of one tab (type; 0
     * is the selected one) by page, the user's points. An empty page answers 2002 with the tabs.
     */
    private Object mallList(ApiServer.Request r, String kind) throws Exception {
        JSONArray tabs = new JSONArray();
        if ("exchange".equals(kind)) {
            tabs.put(new JSONObject().put("type", "1").put("title", "实物").put("msg", "好物兑换"));
            tabs.put(new JSONObject().put("type", "2").put("title", "优惠券").put("msg", "省钱神器"));
        } else {
            tabs.put(new JSONObject().put("type", "1").put("title", "抽奖").put("msg", "积分夺宝"));
        }
        int tab = r.getInt("type", 0);
        if (tab <= 0) {
            tab = 1;
        }
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> g : store().table("mall_goods")) {
            if (kind.equals(g.get("kind")) && num(g.get("tab")) == tab) {
                drawIfDue(g);
                goods.add(g);
            }
        }
        int page = Math.max(1, r.getInt("page", 1));
        int from = (page - 1) * MALL_PAGE;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(goods.size(), from + MALL_PAGE); i++) {
            list.put(listItem(goods.get(i)));
        }
        Map<String, Object> u = user(r);
        // the tab the server opens: 1 unless a mall_settings row of the kind says otherwise
        Map<String, Object> setting = store().find("mall_settings", "kind", kind);
        JSONObject data = new JSONObject().put("recommend", tabs).put("list", list).put("selected", setting == null ? 1 : num(setting.get("selected")))
                .put("has_page", from + MALL_PAGE < goods.size() ? "1" : "0")
                .put("points", u == null ? "" : String.valueOf(points(u))).put("count", goods.size());
        if (list.length() == 0) {
            return frame("2002", "暂无商品", data);
        }
        return data;
    }

    /** mall/exchange/promotion: the goods the user's points can buy now (shown when a goods costs more). */
    private Object promotion(ApiServer.Request r) throws Exception {
        Map<String, Object> u = user(r);
        JSONArray list = new JSONArray();
        for (Map<String, Object> g : store().table("mall_goods")) {
            if ("exchange".equals(g.get("kind")) && num(g.get("status")) == 2 && num(g.get("point")) <= points(u)) {
                list.put(listItem(g));
            }
        }
        String title = "积分不足，看看这些能兑换的吧";
        if (list.length() == 0) {
            return frame("2002", "积分不足", new JSONObject().put("title_msg", "你的积分暂时不够兑换，去签到赚积分吧"));
        }
        return new JSONObject().put("list", list).put("title_msg", title);
    }

    /** mall/exchange/detail and mall/lottery/detail: one goods (JPMallGoodsBean). */
    private Object mallDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requireMallGoods(r.get("goods_id"));
        String id = str(g.get("goods_id"));
        int applied = 0;
        for (Map<String, Object> o : store().table("mall_orders")) {
            if (id.equals(o.get("goods_id"))) {
                applied++;
            }
        }
        return new JSONObject().put("goods_id", id).put("title", g.get("title")).put("goods_picurl", g.get("pic"))
                .put("point", num(g.get("point"))).put("amount", g.get("amount")).put("inventory", str(g.get("stock")))
                .put("stock", str(g.get("stock"))).put("format", g.get("format")).put("status", num(g.get("status")))
                .put("status_msg", statusMsg(g)).put("apply", String.valueOf(applied))
                .put("lottery_time", g.get("lottery_time")).put("detail_url", IMG + "/points/mall/detail/" + id)
                .put("rule_url", IMG + "/points/mall/rule").put("record_url", IMG + "/points/mall/record/" + id)
                .put("shareText", "我在积分商城看中了" + g.get("title")).put("shareContent", "签到赚积分，好物免费拿")
                .put("postage", g.get("postage")).put("is_postage", g.get("is_postage"));
    }

    /** mall/exchangecoupon/detail: a coupon goods (JPMallCouponsBean). */
    private Object couponDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requireMallGoods(r.get("goods_id"));
        return new JSONObject().put("goods_id", g.get("goods_id")).put("title", g.get("title"))
                .put("point", num(g.get("point"))).put("status", num(g.get("status"))).put("status_msg", statusMsg(g))
                .put("limit", g.get("limit")).put("screen", g.get("screen")).put("amount", g.get("amount"))
                .put("start_time", g.get("start_time")).put("end_time", g.get("end_time"))
                .put("inventory", num(g.get("stock"))).put("pic", g.get("pic")).put("rule_url", IMG + "/points/mall/rule")
                .put("share_text", "积分换券").put("share_content", "签到赚积分，积分换好券");
    }

    /** What every exchange and draw checks: the goods is on, some is left, the points suffice. */
    private void checkBuy(Map<String, Object> u, Map<String, Object> g) throws ApiServer.ApiError {
        if (num(g.get("status")) == 1) {
            throw new ApiServer.ApiError("2001", "活动还没开始，请稍后再来");
        }
        if (num(g.get("status")) != 2 || num(g.get("stock")) <= 0) {
            throw new ApiServer.ApiError("2001", "来晚了，已经被兑完了");
        }
        if (points(u) < num(g.get("point"))) {
            // the result page offers "去赚积分" for 1007 after an exchange, 1005 after a draw
            throw new ApiServer.ApiError("lottery".equals(g.get("kind")) ? "1005" : "1007",
                    "积分不足，还差" + (num(g.get("point")) - points(u)) + "积分");
        }
    }

    private Map<String, Object> newGift(Map<String, Object> u, Map<String, Object> g, int type, String statusCode) {
        Map<String, Object> o = row("morder_id", newId("M"), "uid", str(u.get("uid")), "goods_id", g.get("goods_id"),
                "type", type, "title", g.get("title"), "pic", g.get("pic"), "point", num(g.get("point")),
                "amount", g.get("amount"), "attribute", g.get("format"), "create_time", now(), "status_code", statusCode,
                "draw_no", "", "username", "", "mobile", "", "address", "", "logistics", "", "ups_no", "",
                "trace", new ArrayList<Map<String, Object>>());
        store().table("mall_orders").add(o);
        return o;
    }

    /** mall/doexchangecoupon: a coupon for points; the answer carries the points left. */
    private Object exchangeCoupon(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> g = requireMallGoods(r.get("goods_id"));
        if (!"1".equals(g.get("is_coupon"))) {
            throw new ApiServer.ApiError("2001", "该商品不是优惠券");
        }
        checkBuy(u, g);
        g.put("stock", num(g.get("stock")) - 1);
        addPoints(u, -num(g.get("point")), "兑换" + g.get("title"));
        Map<String, Object> o = newGift(u, g, 1, "4");
        o.put("status_text", "已发放到账户");
        return frame("1000", "兑换成功，优惠券已放入你的账户", new JSONObject().put("points", String.valueOf(points(u))));
    }

    /**
     * mall/doexchange: a goods for points, sent to the user's default address (the app sends the
     * address and phone encrypted, which this server cannot read; the name and postcode come in
     * plain).
     */
    private Object exchange(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> g = requireMallGoods(r.get("goods_id"));
        checkBuy(u, g);
        Map<String, Object> address = defaultAddressOf(u);
        g.put("stock", num(g.get("stock")) - 1);
        if (num(g.get("stock")) == 0) {
            g.put("status", 3);
        }
        addPoints(u, -num(g.get("point")), "兑换" + g.get("title"));
        Map<String, Object> o = newGift(u, g, 1, "3");
        o.put("username", r.get("username").isEmpty() && address != null ? address.get("username") : r.get("username"));
        if (address != null) {
            o.put("mobile", address.get("mobile"));
            o.put("address", str(address.get("province")) + str(address.get("city")) + str(address.get("town")) + str(address.get("addr")));
        }
        return frame("1000", "兑换成功", new JSONObject().put("morder_id", o.get("morder_id"))
                .put("points", String.valueOf(points(u))));
    }

    /** mall/dolottery: a draw number for points. */
    private Object draw(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> g = requireMallGoods(r.get("goods_id"));
        if (!"lottery".equals(g.get("kind"))) {
            throw new ApiServer.ApiError("2001", "该商品不能抽奖");
        }
        checkBuy(u, g);
        addPoints(u, -num(g.get("point")), "抽奖" + g.get("title"));
        Map<String, Object> o = newGift(u, g, 2, "0");
        int count = 0;
        for (Map<String, Object> x : store().table("mall_orders")) {
            if (str(g.get("goods_id")).equals(x.get("goods_id"))) {
                count++;
            }
        }
        String number = String.format(Locale.ROOT, "1%07d", count);
        o.put("draw_no", number);
        return frame("1000", "参与成功", new JSONObject().put("number", number).put("points", String.valueOf(points(u))));
    }

    /**
     * A draw whose time has come is drawn: the goods is done (4), the first number drawn wins (2),
     * the others have not (1).
     */
    private void drawIfDue(Map<String, Object> g) {
        if (!"lottery".equals(g.get("kind")) || num(g.get("status")) != 2 || now() < ((Number) g.get("lottery_time")).longValue()) {
            return;
        }
        g.put("status", 4);
        boolean won = false;
        for (Map<String, Object> o : store().table("mall_orders")) {
            if (str(g.get("goods_id")).equals(o.get("goods_id")) && "0".equals(o.get("status_code"))) {
                o.put("status_code", won ? "1" : "2");
                won = true;
            }
        }
    }

    /** member/point: the user's points (the draw page checks them before a draw). */
    private Object myPoints(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        return new JSONObject().put("total_points", String.valueOf(points(u))).put("sign_days", String.valueOf(streak(u)));
    }

    /**
     * member/scorelist: my points (JPScoreListBean): the balance, and the history newest first,
     * pagenum entries a page. A page past the end answers 2002.
     */
    private Object pointsHistory(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        List<Map<String, Object>> log = rowsOf("points_log", u);
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pagenum", GIFT_PAGE));
        JSONArray scores = new JSONArray();
        for (int i = log.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
            Map<String, Object> l = log.get(i);
            scores.put(new JSONObject().put("source", l.get("source")).put("score", str(l.get("score")))
                    .put("date", l.get("date")).put("act", l.get("act")));
        }
        if (scores.length() == 0 && page > 1) {
            throw new ApiServer.ApiError("2002", "没有更多了");
        }
        JSONObject point = new JSONObject().put("total_points", String.valueOf(points(u)))
                .put("reve_point", String.valueOf(points(u))).put("expe_point", "0").put("explain_point", "")
                .put("overdueintegral", "0").put("overdueurl", "");
        return new JSONObject().put("point", point).put("scorelist", new JSONObject().put("score", scores));
    }

    /** mall/scorelist: my gifts, type 1 exchanges, 2 draws, newest first. */
    private Object giftList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int type = r.getInt("type", 1);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : rowsOf("mall_orders", u)) {
            Map<String, Object> g = store().find("mall_goods", "goods_id", o.get("goods_id"));
            if (g != null) {
                drawIfDue(g);
            }
            if (num(o.get("type")) == type) {
                mine.add(0, o);
            }
        }
        int page = Math.max(1, r.getInt("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * GIFT_PAGE; i < Math.min(mine.size(), page * GIFT_PAGE); i++) {
            Map<String, Object> o = mine.get(i);
            list.put(new JSONObject().put("goods_id", o.get("goods_id")).put("morder_id", o.get("morder_id"))
                    .put("log_id", o.get("morder_id")).put("title", o.get("title")).put("point", str(o.get("point")))
                    .put("amount", o.get("amount")).put("attribute", o.get("attribute"))
                    .put("start_time", str(((Number) o.get("create_time")).longValue() * 1000)).put("pic", o.get("pic"))
                    .put("status", o.get("status_code")).put("status_msg", giftStatus(o)).put("type", str(o.get("type")))
                    .put("type_name", num(o.get("type")) == 2 ? "抽奖" : "兑换").put("open_time_status", "")
                    // ms left to pay the freight, from the order's freight_until (ms), if it has one
                    .put("countdowntime", o.get("freight_until") == null ? 0 : Math.max(0, ((Number) o.get("freight_until")).longValue() - System.currentTimeMillis())));
        }
        if (mine.isEmpty()) {
            throw new ApiServer.ApiError("2002", num(type) == 2 ? "还没有抽奖记录" : "还没有兑换记录");
        }
        return new JSONObject().put("count", mine.size()).put("list", list);
    }

    static String giftStatus(Map<String, Object> o) {
        if (num(o.get("type")) == 2) {
            switch (str(o.get("status_code"))) {
                case "0":
                    return "等待开奖";
                case "1":
                    return "未中奖";
                case "2":
                    return "已中奖";
                default:
                    return "已领奖";
            }
        }
        if (!str(o.get("status_text")).isEmpty()) {
            return str(o.get("status_text"));
        }
        return "4".equals(o.get("status_code")) ? "已发货" : "待发货";
    }

    private Map<String, Object> requireGift(Map<String, Object> u, String morderId) throws ApiServer.ApiError {
        for (Map<String, Object> o : rowsOf("mall_orders", u)) {
            if (morderId.equals(o.get("morder_id"))) {
                return o;
            }
        }
        throw new ApiServer.ApiError("2001", "礼品不存在");
    }

    /** mall/morderdetail: one gift (JPGiftDetailBean); a won draw offers the prize claim. */
    private Object giftDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> o = requireGift(u, r.get("morder_id"));
        Map<String, Object> g = store().find("mall_goods", "goods_id", o.get("goods_id"));
        if (g != null) {
            drawIfDue(g);
        }
        boolean lottery = num(o.get("type")) == 2;
        boolean won = lottery && "2".equals(o.get("status_code"));
        JSONObject d = new JSONObject().put("morder_id", o.get("morder_id")).put("morder_type", str(o.get("type")))
                .put("morder_create_time", str(((Number) o.get("create_time")).longValue() * 1000))
                .put("morder_attribute", o.get("attribute")).put("morder_title", o.get("title"))
                .put("morder_price", "价值:￥" + o.get("amount")).put("morder_goods_pic", o.get("pic"))
                .put("morder_point", str(o.get("point"))).put("morder_goods_point", o.get("point"))
                .put("morder_status_code", o.get("status_code")).put("morder_status", giftStatus(o))
                .put("morder_draw_no", o.get("draw_no")).put("morder_logistics", o.get("logistics"))
                .put("morder_ups_no", o.get("ups_no")).put("get_lottery_flag", won ? 1 : 0)
                .put("get_lottery_content", won ? "领取奖品" : "").put("has_address", defaultAddressOf(u) != null ? "1" : "0")
                .put("morder_user", o.get("username")).put("morder_mobile", o.get("mobile"))
                .put("morder_address", o.get("address")).put("postage", "").put("goods_nums", "1")
                .put("type_name", lottery ? "抽奖" : "兑换").put("is_logistics", "4".equals(o.get("status_code")) && !lottery ? 1 : 0)
                .put("goods_status", g == null ? "" : str(g.get("status")))
                .put("open_time_status", lottery && g != null ? "开奖时间 " + time(((Number) g.get("lottery_time")).longValue()) : "");
        if (lottery) {
            JSONArray numbers = new JSONArray();
            for (Map<String, Object> x : rowsOf("mall_orders", u)) {
                if (str(o.get("goods_id")).equals(x.get("goods_id"))) {
                    numbers.put(new JSONObject().put("lottery_create_time", str(((Number) x.get("create_time")).longValue() * 1000))
                            .put("lottery_no", x.get("draw_no")).put("lottery_status", giftStatus(x)));
                }
            }
            d.put("lottery_list", numbers);
        }
        return d;
    }

    /**
     * mall/claimlottery: claims a won prize to an address of the user (add_id); the answer's
     * claim_status is 1000 when claimed.
     */
    private Object claimPrize(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> o = requireGift(u, r.get("morder_id"));
        if (!"2".equals(o.get("status_code"))) {
            throw new ApiServer.ApiError("2001", "3".equals(o.get("status_code")) ? "奖品已经领取过了" : "这个抽奖号没有中奖");
        }
        Map<String, Object> a = null;
        for (Map<String, Object> x : rowsOf("addresses", u)) {
            if (r.get("add_id").equals(str(x.get("id")))) {
                a = x;
            }
        }
        if (a == null) {
            throw new ApiServer.ApiError("2001", "请选择收货地址");
        }
        o.put("status_code", "3");
        o.put("username", a.get("username"));
        o.put("mobile", a.get("mobile"));
        o.put("address", str(a.get("province")) + str(a.get("city")) + str(a.get("town")) + str(a.get("addr")));
        return new JSONObject().put("claim_status", "1000").put("claim_title", "领取成功")
                .put("claim_content", o.get("title") + "将寄往" + o.get("address") + "，请耐心等待");
    }

    /** mallorder/expressdetail: the way of a shipped gift (logisticsname, logisticsid). */
    private Object giftLogistics(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        for (Map<String, Object> o : rowsOf("mall_orders", u)) {
            if (r.get("logisticsid").equals(o.get("ups_no")) && !str(o.get("ups_no")).isEmpty()) {
                JSONArray steps = new JSONArray();
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> trace = (List<Map<String, Object>>) o.get("trace");
                for (int i = trace.size() - 1; i >= 0; i--) {
                    steps.put(new JSONObject().put("context", trace.get(i).get("context")).put("time", trace.get(i).get("time")));
                }
                return new JSONObject().put("companyName", o.get("logistics")).put("express_no", o.get("ups_no"))
                        .put("comcontact", "95311").put("data", steps)
                        .put("status_data", new JSONObject().put("status_value", steps.length() > 0 ? "运输中" : "已发货"))
                        .put("defaultTrace", "包裹已发出，等待快递揽收");
            }
        }
        throw new ApiServer.ApiError("2002", "暂无物流信息");
    }

    private Map<String, Object> defaultAddressOf(Map<String, Object> u) {
        Map<String, Object> first = null;
        for (Map<String, Object> a : rowsOf("addresses", u)) {
            if (first == null) {
                first = a;
            }
            if ("1".equals(str(a.get("default")))) {
                return a;
            }
        }
        return first;
    }

    /** address/selectdefault: the user's default address (JPDeliverInfo), 2001 when none. */
    private Object defaultAddress(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> a = defaultAddressOf(u);
        if (a == null) {
            throw new ApiServer.ApiError("2001", "还没有收货地址");
        }
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "username", "mobile", "cdcode", "province", "city", "town", "addr", "postcode", "default"}) {
            o.put(k, str(a.get(k)));
        }
        return o;
    }

    // ------------------------------------------------------------------ activity centre

    /** Days signed in a row up to today (or yesterday, when today is not signed yet). */
    private int streak(Map<String, Object> u) {
        List<String> days = new ArrayList<>();
        for (Map<String, Object> s : rowsOf("sign_log", u)) {
            days.add(str(s.get("day")));
        }
        long t = now();
        if (!days.contains(day(t))) {
            t -= 86400;
        }
        int n = 0;
        while (days.contains(day(t))) {
            n++;
            t -= 86400;
        }
        return n;
    }

    private boolean signedToday(Map<String, Object> u) {
        for (Map<String, Object> s : rowsOf("sign_log", u)) {
            if (day(now()).equals(s.get("day"))) {
                return true;
            }
        }
        return false;
    }

    /** The points the next sign-in brings. */
    private int nextSignPoints(Map<String, Object> u) {
        int days = signedToday(u) ? streak(u) : streak(u) + 1;
        return SIGN_BASE + Math.min(days, SIGN_STREAK_MAX) - 1;
    }

    /** activity/index: the activity centre: the sign-in state, its rules, the menu and the draw/exchange entries. */
    private Object signPage(ApiServer.Request r) throws Exception {
        Map<String, Object> u = user(r);
        JSONObject data = new JSONObject();
        JSONArray menu = new JSONArray();
        menu.put(new JSONObject().put("type", "1").put("title", "积分兑换").put("remark_des", "好物免费换")
                .put("link", "qimi://pelvolin?type=17").put("activityname", "click_sign_exchange"));
        menu.put(new JSONObject().put("type", "1").put("title", "积分抽奖").put("remark_des", "小积分抽大奖")
                .put("link", "qimi://pelvolin?type=54").put("activityname", "click_sign_lottery"));
        menu.put(new JSONObject().put("type", "1").put("title", "任务中心").put("remark_des", "做任务赚积分")
                .put("link", "qimi://pelvolin?type=53").put("activityname", "click_sign_task"));
        data.put("qiandao", menu);
        data.put("guesslike_name", "猜你喜欢");
        data.put("sign_rule", new JSONArray().put("每天签到可得" + SIGN_BASE + "积分起")
                .put("连续签到每天多得1积分，最多" + (SIGN_BASE + SIGN_STREAK_MAX - 1) + "积分")
                .put("断签后从" + SIGN_BASE + "积分重新开始"));
        JSONObject lucky = new JSONObject().put("qimiUrl", "qimi://pelvolin?type=54").put("title", "积分抽奖").put("item", "lottery");
        JSONObject point = new JSONObject().put("qimiUrl", "qimi://pelvolin?type=17").put("title", "积分兑换").put("item", "exchange");
        data.put("recommend", new JSONObject().put("lucky", new JSONArray().put(lucky)).put("point", new JSONArray().put(point)));
        data.put("systime", String.valueOf(now()));
        JSONObject sign = new JSONObject();
        if (u != null) {
            boolean today = signedToday(u);
            sign.put("sign_point", String.valueOf(nextSignPoints(u))).put("usercoin_points", String.valueOf(points(u)))
                    .put("sign_days", String.valueOf(streak(u))).put("has_sign", today ? "1" : "0")
                    .put("sign_name", "积分").put("sign_redmsg", today ? "明天再来" : "签到领积分")
                    .put("dayTips", "已连续签到" + streak(u) + "天").put("pointDayTips", "明天签到可得" + (today ? nextSignPoints(u) + 1 - (streak(u) >= SIGN_STREAK_MAX ? 1 : 0) : nextSignPoints(u)) + "积分")
                    .put("usercoin_url", "qimi://pelvolin?type=18").put("usercoin_title", "我的积分").put("usercoin_unit", "积分")
                    .put("is_usercoin", 1).put("is_give", 0);
        } else {
            sign.put("has_sign", "0").put("sign_days", "0").put("usercoin_points", "").put("sign_point", String.valueOf(SIGN_BASE))
                    .put("sign_name", "积分").put("usercoin_unit", "积分").put("usercoin_title", "我的积分").put("is_usercoin", 1);
        }
        data.put("datasign", sign);
        return data;
    }

    /** guesslike/goodsrecommend: the goods most sold (of the goods table), for the sign page. */
    private Object guessLike(ApiServer.Request r) throws Exception {
        List<Map<String, Object>> all = new ArrayList<>(store().table("goods"));
        all.sort((a, b) -> num(b.get("sold")) - num(a.get("sold")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(6, all.size()); i++) {
            list.put(GoodslistApi.goodsJson(all.get(i)));
        }
        return new JSONObject().put("list", list);
    }

    /**
     * member/sign: today's sign-in. The points grow by one each day in a row; signed already
     * answers 2002; an account at risk is sent to the anti-robot check (2015).
     */
    private Object sign(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (Boolean.TRUE.equals(u.get("risk"))) {
            throw new ApiServer.ApiError("2015", "为了账号安全，请先验证手机号");
        }
        if (signedToday(u)) {
            throw new ApiServer.ApiError("2002", "今天已经签到过了，明天再来吧");
        }
        int got = nextSignPoints(u);
        store().table("sign_log").add(row("uid", str(u.get("uid")), "day", day(now()), "point", got));
        addPoints(u, got, "签到");
        int days = streak(u);
        return frame("1000", "签到成功，获得" + got + "积分", new JSONObject().put("point", String.valueOf(points(u)))
                .put("days", String.valueOf(days)).put("sign_msg", "已连续签到" + days + "天，获得" + got + "积分"));
    }

    /** member/signrecord: this week's days and whether each was signed (JPSignRecord). */
    private Object signRecord(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        List<String> signed = new ArrayList<>();
        for (Map<String, Object> s : rowsOf("sign_log", u)) {
            signed.add(str(s.get("day")));
        }
        JSONArray list = new JSONArray();
        for (int i = 6; i >= 0; i--) {
            String d = day(now() - i * 86400L);
            list.put(new JSONObject().put("day", d.substring(5)).put("is_checkout", signed.contains(d) ? 1 : 0).put("imgurl", ""));
        }
        return new JSONObject().put("dayTips", "已连续签到" + streak(u) + "天").put("pointDayTips", "明天签到可得" + nextSignPoints(u) + "积分")
                .put("datatime", day(now())).put("list", list);
    }

    /** member/tasklist: the newcomer tasks' states: 206 phone verified, 204 following on WeChat. */
    private Object taskList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        return new JSONObject().put("206", str(u.get("mobile")).isEmpty() ? "0" : "1")
                .put("204", Boolean.TRUE.equals(u.get("follow_done")) ? "1" : "0");
    }

    /** task/weixin and task/qqzone: the code the user sends to our account to get the follow points. */
    private Object followCode(ApiServer.Request r, String type) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> c = null;
        for (Map<String, Object> x : rowsOf("follow_codes", u)) {
            if (type.equals(x.get("type"))) {
                c = x;
            }
        }
        if (c == null) {
            c = row("uid", str(u.get("uid")), "type", type, "code", "JP" + (100000 + num(u.get("uid")) % 900000));
            store().table("follow_codes").add(c);
        }
        return new JSONObject().put("code", c.get("code")).put("url", "weixin".equals(type) ? "" : IMG + "/points/qzone");
    }

    // ------------------------------------------------------------------ group buying

    private Map<String, Object> requirePtGoods(String goodsId) throws ApiServer.ApiError {
        Map<String, Object> pt = store().find("pt_goods", "goods_id", goodsId);
        Map<String, Object> g = store().find("goods", "goods_id", goodsId);
        if (pt == null || g == null) {
            throw new ApiServer.ApiError("2002", "拼团商品不存在或已结束");
        }
        return g;
    }

    static String groupPrice(Map<String, Object> g) {
        return OrderpayApi.yuan(OrderpayApi.fen(OrderpayApi.dbl(g.get("cprice")) * OrderpayApi.GROUP_RATE));
    }

    private List<Map<String, Object>> openGroups(String goodsId) {
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> t : store().table("pt_groups")) {
            if (goodsId.equals(t.get("goods_id")) && num(t.get("status")) == 1) {
                open.add(t);
            }
        }
        return open;
    }

    /** A goods that a goods page names (any goods; a group-buy one also has its "pt_goods" row). */
    private Map<String, Object> requireGoods(String goodsId) throws ApiServer.ApiError {
        Map<String, Object> g = store().find("goods", "goods_id", goodsId);
        if (g == null) {
            throw new ApiServer.ApiError("2002", "商品不存在或已下架");
        }
        return g;
    }

    /**
     * ptgoods/detail: the goods page of any goods (data.info, PinTuanGoodsBean): a group-buy goods
     * at its group price, any other with is_pt_goods 0 at its own price.
     */
    private Object ptDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requireGoods(r.get("goods_id"));
        Map<String, Object> pt = store().find("pt_goods", "goods_id", g.get("goods_id"));
        String price = pt == null ? str(g.get("cprice")) : groupPrice(g);
        String id = str(g.get("goods_id"));
        long now = now();
        int vals = 0;
        for (Map<String, Object> v : store().table("pt_valuations")) {
            if (id.equals(v.get("goods_id"))) {
                vals++;
            }
        }
        JSONObject info = new JSONObject().put("goods_id", id).put("goods_code", g.get("goods_code"))
                .put("title", g.get("title")).put("short_title", g.get("title")).put("oprice", g.get("oprice"))
                .put("cprice", price).put("fprice", price).put("sprice", g.get("cprice"))
                .put("reduce", OrderpayApi.yuan(OrderpayApi.dbl(g.get("cprice")) - OrderpayApi.dbl(price)))
                .put("start_time", now - 86400).put("end_time", now + 7 * 86400).put("pa_type", 1)
                .put("pa_max", pt == null ? "" : num(pt.get("pa_max")) + "人团").put("rules", pt == null ? "" : pt.get("rule")).put("status", 2)
                .put("is_pt_goods", pt == null ? 0 : 1).put("show_valuation", vals > 0 ? 1 : 0).put("show_ask_answer", 0)
                .put("images", new JSONArray().put(g.get("pic_url"))).put("seller", g.get("seller_uid"))
                .put("share_info", new JSONObject().put("share_text", (pt == null ? "【" : "一起拼【") + g.get("title") + "】")
                        .put("share_image", g.get("pic_url")).put("share_description", (pt == null ? "¥" : "拼团价¥") + price)
                        .put("share_content", (pt == null ? "¥" : "拼团价¥") + price).put("share_url", "https://group.shop.example/pintuan/goods/" + id))
                .put("tab_table", new JSONArray().put(new JSONObject().put("activityname", "click_temai_imagetxtgoods")
                        .put("name", "图文详情").put("h5_url", IMG + "/points/pt/detail/" + id)))
                .put("im_info", new JSONObject().put("jump_url", ""));
        if (pt != null) {
            info.put("rule_intro", new JSONObject().put("title", "拼团玩法").put("content", pt.get("rule")));
        }
        return new JSONObject().put("info", info).put("zg_json", new JSONObject().put("商品id", id).toString());
    }

    /**
     * ptgoods/buybtn: the buy button: start a group (open the sku panel), or join the group of
     * item_id; a goods not sold in groups has the one button that opens the sku panel (add to
     * cart, buy now) beside the cart.
     */
    private Object ptBuyButton(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requireGoods(r.get("goods_id"));
        String item = r.get("item_id");
        Map<String, Object> group = item.isEmpty() ? null : store().find("pt_groups", "item_id", item);
        boolean join = group != null && num(group.get("status")) == 1;
        JSONObject style = new JSONObject().put("bg_color", "#ff464e").put("border_color", "#ff464e").put("text_color", "#ffffff").put("font_size", "15");
        if (store().find("pt_goods", "goods_id", g.get("goods_id")) == null) {
            return new JSONObject().put("text", "立即购买 ¥" + g.get("cprice")).put("jump_url", "").put("style_type", 3)
                    .put("pop_sku", 1).put("style_info", style).put("is_hide_cart", 0);
        }
        return new JSONObject().put("text", (join ? "参团 ¥" : "发起拼团 ¥") + groupPrice(g)).put("jump_url", "")
                .put("is_single_purchase", 1).put("style_type", 1).put("pop_sku", 1).put("style_info", style)
                .put("item_id_status", join ? 1 : 0).put("pintuan_tag", num(store().find("pt_goods", "goods_id", g.get("goods_id")).get("pa_max")) + "人团")
                .put("single_btn_text", "单独购买 ¥" + g.get("cprice")).put("single_jump_url", "").put("is_hide_cart", 0);
    }

    /** ptgoods/guess_like: the open groups of the goods that one can join (PinTuanNearByBean). */
    private Object ptNearby(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requirePtGoods(r.get("goods_id"));
        int max = num(store().find("pt_goods", "goods_id", g.get("goods_id")).get("pa_max"));
        JSONArray list = new JSONArray();
        for (Map<String, Object> t : openGroups(str(g.get("goods_id")))) {
            Map<String, Object> leader = store().find("users", "uid", t.get("uid"));
            int lack = max - ((List<?>) t.get("members")).size();
            list.put(new JSONObject().put("user_name", leader == null ? "" : leader.get("nickname")).put("user_icon", "")
                    .put("location", "").put("lack_num", "还差" + lack + "人")
                    .put("remain_time", String.valueOf(Math.max(0, num(t.get("create_time")) + 86400 - now())))
                    .put("btn_text", "去参团").put("jump_url", groupUrl(t.get("item_id"))));
        }
        return new JSONObject().put("tips", list.length() > 0 ? "以下小伙伴正在发起拼团，你可以直接参与" : "").put("ab_status", 1).put("list", list);
    }

    /**
     * ptgoods/valuation: the goods' evaluations, with the tag list and the tag's page (show_list
     * a page, tag "" all).
     */
    private Object ptValuation(ApiServer.Request r) throws Exception {
        Map<String, Object> g = store().find("goods", "goods_id", r.get("goods_id"));
        if (g == null) {
            throw new ApiServer.ApiError("2002", "暂无评价");
        }
        String tag = r.get("tag");
        List<Map<String, Object>> all = new ArrayList<>();
        int good = 0;
        for (Map<String, Object> v : store().table("pt_valuations")) {
            if (str(g.get("goods_id")).equals(v.get("goods_id"))) {
                all.add(v);
                good += "good".equals(v.get("tag")) ? 1 : 0;
            }
        }
        if (all.isEmpty()) {
            throw new ApiServer.ApiError("2002", "暂无评价");
        }
        JSONArray tags = new JSONArray().put(new JSONObject().put("tag_name", "全部(" + all.size() + ")").put("tag_type", ""))
                .put(new JSONObject().put("tag_name", "好评(" + good + ")").put("tag_type", "good"))
                .put(new JSONObject().put("tag_name", "中评(" + (all.size() - good) + ")").put("tag_type", "middle"));
        List<Map<String, Object>> some = new ArrayList<>();
        for (Map<String, Object> v : all) {
            if (tag.isEmpty() || tag.equals(v.get("tag"))) {
                some.add(v);
            }
        }
        int size = Math.max(1, r.getInt("show_list", 10));
        int page = Math.max(1, r.getInt("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(some.size(), page * size); i++) {
            list.put(valuation(some.get(i), common(r, "jpUid")));
        }
        return new JSONObject().put("info", "评价(" + all.size() + ")").put("tag_list", tags).put("valuation_list", list)
                .put("request_next_page", page * size < some.size() ? 1 : 0).put("all_tag_type", "")
                .put("favorable_rate", (good * 100 / all.size()) + "%")
                .put("goods_info", new JSONObject().put("image", g.get("pic_url")).put("title", g.get("title")).put("cprice", g.get("cprice")))
                .put("bubble_info", valuation(all.get(all.size() - 1), common(r, "jpUid")));
    }

    private static JSONObject valuation(Map<String, Object> v, String uid) throws Exception {
        return new JSONObject().put("gc_id", v.get("gc_id")).put("avatar", "").put("username", v.get("username"))
                .put("content", v.get("content")).put("images", new JSONArray()).put("sku_info", v.get("sku_info"))
                .put("add_time", v.get("add_time")).put("useful", num(v.get("useful")))
                .put("is_like", ((List<?>) v.get("likes")).contains(uid) ? 1 : 0).put("score", v.get("score"))
                .put("title", "").put("reply_content", "").put("vip_pic", "");
    }

    /** remind/add/userful: "useful" on an evaluation, once a user. */
    private Object ptUseful(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> v = store().find("pt_valuations", "gc_id", r.get("gc_id"));
        if (v == null) {
            throw new ApiServer.ApiError("2001", "评价不存在");
        }
        @SuppressWarnings("unchecked")
        List<String> likes = (List<String>) v.get("likes");
        if (!likes.contains(str(u.get("uid"))) && "1".equals(r.get("state").isEmpty() ? "1" : r.get("state"))) {
            likes.add(str(u.get("uid")));
            v.put("useful", num(v.get("useful")) + 1);
        }
        return new JSONObject().put("useful", num(v.get("useful")));
    }

    /**
     * The group of the user's paid group-buy order: the group it joined (content item_id), or a new
     * one it leads. Groups fill up as paid orders join them.
     */
    private Map<String, Object> groupOf(Map<String, Object> order) {
        for (Map<String, Object> t : store().table("pt_groups")) {
            if (((List<?>) t.get("orders")).contains(order.get("order_no"))) {
                return t;
            }
        }
        if (!"paid".equals(order.get("status"))) {
            return null;
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> items = (List<Map<String, Object>>) order.get("items");
        String goodsId = items == null || items.isEmpty() ? "" : str(items.get(0).get("goods_id"));
        Map<String, Object> pt = store().find("pt_goods", "goods_id", goodsId);
        int max = pt == null ? 2 : num(pt.get("pa_max"));
        String join = "";
        Object content = order.get("content");
        if (content != null) {
            try {
                join = new JSONObject(str(content)).optString("item_id");
            } catch (Exception e) {
                join = "";
            }
        }
        Map<String, Object> t = join.isEmpty() ? null : store().find("pt_groups", "item_id", join);
        if (t == null || num(t.get("status")) != 1) {
            t = row("item_id", newId("T"), "goods_id", goodsId, "uid", str(order.get("uid")), "members", new ArrayList<String>(),
                    "orders", new ArrayList<String>(), "create_time", now(), "status", 1);
            store().table("pt_groups").add(t);
        }
        @SuppressWarnings("unchecked")
        List<String> members = (List<String>) t.get("members");
        @SuppressWarnings("unchecked")
        List<String> orders = (List<String>) t.get("orders");
        members.add(str(order.get("uid")));
        orders.add(str(order.get("order_no")));
        if (members.size() >= max) {
            t.put("status", 2);
        }
        return t;
    }

    /** ptitem/detail: a group (GroupDetailBean): who joined, how many are missing, the goods. */
    private Object ptGroup(ApiServer.Request r) throws Exception {
        Map<String, Object> t = store().find("pt_groups", "item_id", r.get("item_id"));
        if (t == null) {
            throw new ApiServer.ApiError("2002", "团不存在");
        }
        Map<String, Object> g = store().find("goods", "goods_id", t.get("goods_id"));
        Map<String, Object> pt = store().find("pt_goods", "goods_id", t.get("goods_id"));
        int max = pt == null ? 2 : num(pt.get("pa_max"));
        @SuppressWarnings("unchecked")
        List<String> members = (List<String>) t.get("members");
        int lack = Math.max(0, max - members.size());
        Map<String, Object> u = user(r);
        boolean mine = u != null && members.contains(str(u.get("uid")));
        String title = lack > 0 ? "还差<font color=\"#ff464e\">" + lack + "</font>人成团" : "拼团成功";
        String desc = lack > 0 ? "还差" + lack + "人成团" : "拼团成功";
        JSONArray joins = new JSONArray();
        for (String m : members) {
            Map<String, Object> x = store().find("users", "uid", m);
            joins.put(new JSONObject().put("avatar", "").put("add_time", time(num(t.get("create_time"))))
                    .put("username", x == null ? m : x.get("nickname")));
        }
        JSONObject item = new JSONObject().put("title", title).put("desc", desc)
                .put("times", String.valueOf(Math.max(0, (num(t.get("create_time")) + 86400 - now()) * 1000)))
                .put("status", lack > 0 ? 1 : 2).put("tuan_status", lack > 0 ? 1 : 2).put("max", max)
                .put("list", 1).put("near", 0).put("proportion", members.size()).put("icon_status", 0).put("share_status", -1);
        JSONObject goods = new JSONObject().put("jump_url", "qimi://pelvolin?type=80&content=" + URLEncoder.encode(
                new JSONObject().put("goods_id", t.get("goods_id")).put("item_id", t.get("item_id")).toString(), "UTF-8"))
                .put("picurl", g == null ? "" : g.get("pic_url")).put("title", g == null ? "" : g.get("title"))
                .put("cprice", g == null ? "" : groupPrice(g)).put("oprice", g == null ? "" : g.get("oprice"))
                .put("join_time", time(num(t.get("create_time")))).put("join_title", "开团时间").put("goods_id", t.get("goods_id"));
        JSONObject button = new JSONObject().put("home_status", 1).put("status", lack > 0 ? (mine ? 3 : 1) : 2)
                .put("title", lack > 0 ? (mine ? "邀请好友参团" : "我要参团") : "再开一团").put("jump_url", "")
                .put("sku_request_url", CartApi.API + "ptgoods/sku?goods_id=" + t.get("goods_id") + "&item_id=" + t.get("item_id"));
        JSONObject share = new JSONObject().put("share_text", "我参加了【" + (g == null ? "" : g.get("title")) + "】拼团，快来和我拼！")
                .put("share_image", g == null ? "" : g.get("pic_url")).put("share_description", desc)
                .put("share_url", "https://group.shop.example/pintuan/item/" + t.get("item_id"));
        return new JSONObject().put("title", "拼团详情").put("item", item).put("goods", goods).put("joins", joins)
                .put("button", button).put("share_info", share)
                .put("extra", new JSONObject().put("req_pt_list", 1).put("leave_tips", lack > 0 && mine ? "还差" + lack + "人成团，确定离开吗？" : ""));
    }

    /** ptitem/pt_list: the other open groups of the goods (PtListBean). */
    private Object ptList(ApiServer.Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (Map<String, Object> t : openGroups(r.get("goods_id"))) {
            if (t.get("item_id").equals(r.get("item_id"))) {
                continue;
            }
            Map<String, Object> g = store().find("goods", "goods_id", t.get("goods_id"));
            list.put(new JSONObject().put("item_id", t.get("item_id")).put("jump_url", groupUrl(t.get("item_id")))
                    .put("gap", String.valueOf(Math.max(0, num(t.get("create_time")) + 86400 - now()))).put("btn_title", "去参团")
                    .put("goods_pic", g == null ? "" : g.get("pic_url")).put("goods_price", g == null ? "" : groupPrice(g)));
        }
        return new JSONObject().put("title", "他们也在拼").put("list", list);
    }

    /**
     * order/result: the result of a paid group order (pay_no or order_no): its group and the user's
     * other group orders (PayOrderBean).
     */
    private Object ptPayResult(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = null;
        for (Map<String, Object> o : rowsOf("orders", u)) {
            if ((!r.get("order_no").isEmpty() && r.get("order_no").equals(o.get("order_no")))
                    || (!r.get("pay_no").isEmpty() && r.get("pay_no").equals(o.get("pay_no")))) {
                order = o;
            }
        }
        if (order == null) {
            throw new ApiServer.ApiError("2002", "订单不存在");
        }
        if (!"paid".equals(order.get("status"))) {
            throw new ApiServer.ApiError("2107", "订单未支付");
        }
        Map<String, Object> t = groupOf(order);
        List<Map<String, Object>> tuans = new ArrayList<>();
        for (Map<String, Object> o : rowsOf("orders", u)) {
            if ("paid".equals(o.get("status")) && "pintuan".equals(o.get("kind"))) {
                tuans.add(0, o);
            }
        }
        int page = Math.max(1, r.getInt("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * GIFT_PAGE; i < Math.min(tuans.size(), page * GIFT_PAGE); i++) {
            Map<String, Object> o = tuans.get(i);
            Map<String, Object> ot = groupOf(o);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> items = (List<Map<String, Object>>) o.get("items");
            Map<String, Object> it = items == null || items.isEmpty() ? row() : items.get(0);
            list.put(new JSONObject().put("goods_id", it.get("goods_id")).put("sku_id", it.get("sku_id")).put("title", it.get("title"))
                    .put("cprice", it.get("cprice")).put("oprice", it.get("oprice")).put("images", new JSONArray().put(str(it.get("images"))))
                    .put("tuan_text", ot == null ? "" : (num(ot.get("status")) == 2 ? "已成团" : "拼团中")).put("share_btn", "邀请好友")
                    .put("item_id", ot == null ? "" : ot.get("item_id"))
                    .put("jump_url", ot == null ? "" : groupUrl(ot.get("item_id"))));
        }
        boolean full = t != null && num(t.get("status")) == 2;
        return new JSONObject().put("pay_no", order.get("pay_no")).put("order_no", order.get("order_no"))
                .put("status", full ? 2 : 1).put("status_text", full ? "拼团成功" : "支付成功，等待成团")
                .put("title", full ? "拼团成功，商家将尽快发货" : "还差" + missing(t) + "人成团，快去邀请好友吧")
                .put("back_url", t == null ? "" : groupUrl(t.get("item_id")))
                .put("tuan_title", "我的拼团").put("tuan_list", list).put("has_more_page", page * GIFT_PAGE >= tuans.size() ? 1 : 0)
                .put("share_info", new JSONObject().put("share_text", "快来和我一起拼团").put("share_url",
                        t == null ? "" : "https://group.shop.example/pintuan/item/" + t.get("item_id")));
    }

    /** The group page's route (81) with the group's item_id. */
    static String groupUrl(Object itemId) throws Exception {
        return "qimi://pelvolin?type=81&content=" + URLEncoder.encode(new JSONObject().put("item_id", str(itemId)).toString(), "UTF-8");
    }

    private int missing(Map<String, Object> t) {
        if (t == null) {
            return 0;
        }
        Map<String, Object> pt = store().find("pt_goods", "goods_id", t.get("goods_id"));
        return Math.max(0, (pt == null ? 2 : num(pt.get("pa_max"))) - ((List<?>) t.get("members")).size());
    }

    // ------------------------------------------------------------------ material circle

    private static JSONObject material(Map<String, Object> m) throws Exception {
        JSONArray images = new JSONArray();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list = (List<Map<String, Object>>) m.get("images");
        for (Map<String, Object> i : list) {
            JSONObject o = new JSONObject();
            for (String k : new String[]{"id", "pic", "url", "price", "original_price", "sold_out_flag", "sold_out_text"}) {
                o.put(k, str(i.get(k)));
            }
            images.put(o);
        }
        return new JSONObject().put("cm_id", m.get("cm_id")).put("nickname", m.get("nickname")).put("avatar", "")
                .put("time", m.get("time")).put("content", m.get("content")).put("share_count", str(m.get("shares")))
                .put("tips", m.get("tips")).put("copywriter", m.get("copywriter")).put("step", m.get("step")).put("images", images);
    }

    /**
     * taokematerial/goods and taokematerial/pics: the materials of the tab by page. has_more_page 1
     * while a later page holds more.
     */
    private Object materials(ApiServer.Request r, String kind) throws Exception {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : store().table("materials")) {
            if (kind.equals(m.get("kind"))) {
                all.add(m);
            }
        }
        int page = Math.max(1, r.getInt("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * MATERIAL_PAGE; i < Math.min(all.size(), page * MATERIAL_PAGE); i++) {
            list.put(material(all.get(i)));
        }
        return new JSONObject().put("list", list).put("new_goods_count", all.size())
                .put("has_more_page", page * MATERIAL_PAGE < all.size() ? 1 : 0);
    }

    private Map<String, Object> requireMaterial(String cmId) throws ApiServer.ApiError {
        Map<String, Object> m = store().find("materials", "cm_id", cmId);
        if (m == null) {
            throw new ApiServer.ApiError("2002", "素材不存在或已删除");
        }
        return m;
    }

    /** taokematerial/detail: one material for the share screen. */
    private Object materialDetail(ApiServer.Request r) throws Exception {
        return material(requireMaterial(r.get("cm_id")));
    }

    /**
     * taokematerial/share: the posters of a material's pictures (cmd_id: the chosen ids, none all);
     * a share with chosen ids counts as shared.
     */
    private Object materialShare(ApiServer.Request r) throws Exception {
        Map<String, Object> m = requireMaterial(r.get("cm_id"));
        List<String> chosen = new ArrayList<>();
        for (String id : r.get("cmd_id").split(",")) {
            if (!id.trim().isEmpty()) {
                chosen.add(id.trim());
            }
        }
        JSONArray posters = new JSONArray();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> images = (List<Map<String, Object>>) m.get("images");
        for (Map<String, Object> i : images) {
            if (chosen.isEmpty() || chosen.contains(str(i.get("id")))) {
                posters.put(str(i.get("pic")));
            }
        }
        if (posters.length() == 0) {
            throw new ApiServer.ApiError("2001", "请选择要分享的图片");
        }
        if (!chosen.isEmpty()) {
            m.put("shares", num(m.get("shares")) + 1);
        }
        return posters;
    }

    /**
     * An answer with its own code, message and data, in the frame the app reads: a success that
     * says what happened (the screens toast it), or a refusal that still carries data (a 2002
     * empty list with its tabs).
     */
    static byte[] frame(String code, String info, Object data) {
        return ApiServer.envelope(code, info, data).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
