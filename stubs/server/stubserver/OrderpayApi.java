// Stand-in for the app's API server: the endpoints of part Orderpay (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.BaseApi.row;
import static stubserver.GoodslistApi.str;

/**
 * Endpoints of part orderpay (see ../shared/PARTS.md): the order confirm page (from the cart or from
 * goods; also the group-buy, free-trial and single-sale variants), the check before an order, the
 * order's creation and its payment, the pay result, paying an unpaid order again, the unpaid order
 * reminder, the wallet page, the pay password (set, check, change) and the after-sale repayment.
 *
 * <p>It reads the tables of other parts: "users", "addresses" (account), "goods", "stores",
 * "brands" (goodslist), "goods_skus", "brand_coupons", "coupon_picks" (goodsdetail) and
 * "cart_items" (cart). It writes:
 * <ul>
 * <li>"orders" (read by part orders): order_no, pay_no, uid, kind (common, pintuan, pt_try, sale),
 * status (unpaid, paid, closed), create_time and expire_time (seconds), pay_type, goods_amount,
 * freight, coupon_money, coin_money, vip_money, card_money (all yuan strings), pay_amount (what
 * the order costs), purse_amount (the wallet's part), extra_pay (the rest, paid outside),
 * coupon_codes (list), coins (coins used), card_param, express_code, delivery_time, address (a
 * copy of the address row), shops (shop_id to the buyer's note), items (list of goods_id, sku_id,
 * title, av_zvalue, av_fvalue, cprice, oprice, num, images, shop_id, brand_id), paid_time,
 * paid_by (wallet, or the pay type that completed it), content (the group's or sale's page
 * parameters).</li>
 * <li>"coupon_picks": a used coupon gets "used" = its order number;
 * "users": cash/fund go down when the wallet pays, gold when coins pay, vip = "1" after a paid
 * order that bought the member card, pay_password when it is set, buy_now (the goods_info of the
 * last check from a SKU panel, page_from 4, which a group order confirm opened by it settles);
 * "wallet_details": a row for each wallet payment (as account's wallet lists them);
 * "goods_skus": stock goes down when an order is created, up again when an unpaid order closes;
 * "cart_items": the ordered SKUs leave the cart.</li>
 * <li>"noreg_addresses": did, username, mobile, cdcode, province, city, town, addr, postcode: the
 * address a device gave before its buyer registered.</li>
 * <li>"repayments" (after-sale repayments, written by part orders or a test): boid, uid,
 * order_no, refund_price, title, status (0 unpaid, 1 paid), pay_no, pay_type.</li>
 * </ul>
 *
 * <p>Payment: the wallet is this server's own state, so an order the wallet covers is paid at once
 * (after the pay password check). Everything else is paid outside (Alipay, WeChat, UnionPay, CMB,
 * a friend on WeChat): the answer carries the pay_package for that SDK, and the order stays unpaid
 * until the app reports the SDK's answer SUCCESS on settle/result (the SDK stand-ins never answer
 * that unless a test makes them). Unpaid orders close 30 minutes after creation.
 *
 * <p>The pay password: MiscUtils.encrypt answers "" on this machine, so the app sends every pay
 * password as "". The server stores "set:" + what it received, so a set password is never the
 * empty value that means "none" (account's wallet reads it so), and it compares what it receives
 * the same way; a stored value the app cannot produce is a password the app gets wrong.
 */
public class OrderpayApi implements ApiServer.Api {

    /** Orders close when unpaid this long after creation (seconds). */
    public static final long EXPIRE_SECONDS = 30 * 60;
    /** A shop whose goods come to this much ships free; below it the freight is FREIGHT. */
    public static final double FREE_SHIPPING = 99;
    public static final double FREIGHT = 10;
    /** Coins: 100 are one yuan; they pay at most a tenth of the goods. */
    public static final int COINS_PER_YUAN = 100;
    /** A member (or a buyer of the card) saves this share of the goods. */
    public static final double VIP_RATE = 0.05;
    /** The group-buy price is this share of the SKU's price. */
    public static final double GROUP_RATE = 0.9;
    public static final String CMB_PAGE = "/orderpay/cmbpay";

    /** The pay types offered: type, name, alias. */
    private static final String[][] PAY_TYPES = {
            {"7", "微信支付", "微信"}, {"6", "支付宝", "支付宝"}, {"11", "银联在线支付", "银联"},
            {"14", "一网通支付", "一网通"}, {"10", "微信好友代付", "好友代付"},
    };
    /** The member cards on sale: param, name, price, old price. */
    private static final String[][] CARDS = {
            {"mc_cons", "连续包月会员卡", "15.00", "19.90"}, {"mc_single", "单月会员卡", "19.90", "30.00"},
    };

    private ApiServer server;
    private int nextOrder = 1;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.on("/settle/info", r -> confirm(r, "common"));
        server.on("/settle/check", r -> check(r, "common"));
        server.on("/settle/create", r -> create(r, "common"));
        server.on("/settle/result", this::result);
        server.on("/pintuan/settle/info", r -> confirm(r, "pintuan"));
        server.on("/pintuan/settle/check", r -> check(r, "pintuan"));
        server.on("/pintuan/settle/create", r -> create(r, "pintuan"));
        server.on("/ptorder/result", this::groupResult);
        server.on("/pintuan/try/info", r -> confirm(r, "pt_try"));
        server.on("/pintuan/try/check", r -> check(r, "pt_try"));
        server.on("/pintuan/try/create", this::tryApply);
        server.on("/sale/settle/info", r -> confirm(r, "sale"));
        server.on("/sale/settle/check", r -> check(r, "sale"));
        server.on("/sale/settle/create", r -> create(r, "sale"));
        server.on("/order/pay", this::payAgain);
        server.on("/order/unpaidOrders", this::unpaidOrders);
        server.on("/pay/call", this::h5PayCall);
        server.on("/noregorder/checkaddress", this::noRegisterAddress);
        server.on("/purse/lists", this::purseLists);
        server.on("/purse/unbindcard", this::unbindCard);
        server.on("/payment/paypassword", this::payPassword);
        server.on("/payment/paysendpassword", this::paySendPassword);
        server.on("/payment/backpayment", this::backPayment);
        server.on("/refundpay/detail", this::repayDetail);
        server.on("/refundpay/pay", this::repayPay);
        server.on("/refundpay/result", this::repayResult);
        RnwebApi.addPage(server.store, CMB_PAGE, "招商银行一网通支付",
                "<html><head><title>招商银行一网通支付</title></head><body><h1>一网通支付</h1>"
                        + "<p>这台机器上不能完成招商银行的支付，订单仍未支付。</p>"
                        + "<a href=\"http://cmbnprm/\">返回商户</a></body></html>");
        RnwebApi.registerPage(server, server.store, CMB_PAGE);
    }

    private Store store() {
        return server.store;
    }

    // ------------------------------------------------------------------ helpers

    static double dbl(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(Object o) {
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String yuan(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** Rounds to whole fen. */
    static double fen(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A common parameter of the app (jpUid, jpSign, jpDid ...): in the form of a POST, in the
     * headers (URL-encoded) of a GET.
     */
    static String common(ApiServer.Request r, String name) {
        if (!r.get(name).isEmpty()) {
            return r.get(name);
        }
        String h = r.headers.get(name.toLowerCase(Locale.ROOT));
        try {
            return h == null ? "" : java.net.URLDecoder.decode(h, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return h;
        }
    }

    /** The logged-in user (the session jpUid and jpSign name), else the refusal the screens close on. */
    private Map<String, Object> requireUser(ApiServer.Request r) throws ApiServer.ApiError {
        String sign = common(r, "jpSign");
        Map<String, Object> u = sign.isEmpty() ? null : store().find("users", "uid", common(r, "jpUid"));
        if (u == null || !sign.equals(u.get("sign"))) {
            throw new ApiServer.ApiError("3010", "请先登录");
        }
        return u;
    }

    /** The records of a table that belong to the user. */
    private List<Map<String, Object>> rowsOf(String table, Map<String, Object> u) {
        List<Map<String, Object>> mine = new ArrayList<>(store().table(table));
        mine.removeIf(row -> !str(u.get("uid")).equals(str(row.get("uid"))));
        return mine;
    }

    static double wallet(Map<String, Object> u) {
        return fen(dbl(u.get("cash")) + dbl(u.get("fund")));
    }

    static boolean hasPayPassword(Map<String, Object> u) {
        return !str(u.get("pay_password")).isEmpty();
    }

    /** Whether the received pay password is the user's (see the class comment). */
    static boolean payPasswordMatches(Map<String, Object> u, String received) {
        String stored = str(u.get("pay_password"));
        return !stored.isEmpty() && (stored.equals("set:" + received) || stored.equals(received));
    }

    // ------------------------------------------------------------------ goods and prices

    /** One line of an order: a SKU of a goods and how many. */
    static class Line {
        Map<String, Object> goods;
        Map<String, Object> sku;
        int num;
        double price;

        String shopId() {
            return str(goods.get("seller_uid"));
        }

        double amount() {
            return fen(price * num);
        }
    }

    /**
     * The goods to order: goods_info (cart or goods page), all of the user's cart when it names
     * none (the confirm page opened after registering), or, for the page variants, content.
     */
    private JSONArray goodsInfo(Map<String, Object> u, ApiServer.Request r, String kind) throws Exception {
        String info = r.get("goods_info");
        if ("common".equals(kind) && !info.trim().isEmpty()) {
            return new JSONArray(info);
        }
        if ("common".equals(kind)) {
            JSONArray cart = new JSONArray();
            for (Map<String, Object> c : rowsOf("cart_items", u)) {
                cart.put(new JSONObject().put("goods_id", str(c.get("goods_id"))).put("sku_id", str(c.get("sku_id")))
                        .put("num", num(c.get("num"))));
            }
            return cart;
        }
        String content = r.get("content");
        if (!"common".equals(kind) && !content.trim().isEmpty()) {
            JSONObject c = new JSONObject(content);
            // opened from a SKU panel's jump (route 61 names the goods only): what its check chose
            JSONArray chosen = new JSONArray(u.get("buy_now") == null ? "[]" : str(u.get("buy_now")));
            if (c.optString("sku_id").isEmpty() && chosen.length() > 0 && c.optString("goods_id").equals(chosen.getJSONObject(0).optString("goods_id"))) {
                return chosen;
            }
            JSONArray a = new JSONArray();
            a.put(new JSONObject().put("goods_id", c.optString("goods_id")).put("sku_id", c.optString("sku_id"))
                    .put("num", c.optInt("num", 1)));
            return a;
        }
        return new JSONArray();
    }

    private List<Line> lines(JSONArray info, String kind, boolean strict) throws Exception {
        List<Line> lines = new ArrayList<>();
        for (int i = 0; i < info.length(); i++) {
            JSONObject o = info.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Line line = new Line();
            line.goods = store().find("goods", "goods_id", o.optString("goods_id"));
            if (line.goods == null) {
                throw new ApiServer.ApiError("2001", "商品不存在");
            }
            for (Map<String, Object> s : store().table("goods_skus")) {
                if (str(s.get("goods_id")).equals(o.optString("goods_id")) && str(s.get("sku_id")).equals(o.optString("sku_id"))) {
                    line.sku = s;
                }
            }
            if (line.sku == null) {
                throw new ApiServer.ApiError("2001", "请选择商品规格");
            }
            line.num = o.optInt("num", 1);
            if (line.num < 1) {
                throw new ApiServer.ApiError("2001", "购买数量不正确");
            }
            if (strict && line.num > num(line.sku.get("stock"))) {
                throw new ApiServer.ApiError("2001", str(line.goods.get("title")) + " 库存不足");
            }
            double price = dbl(line.sku.get("cprice"));
            if ("pintuan".equals(kind)) {
                price = fen(price * GROUP_RATE);
            } else if ("pt_try".equals(kind)) {
                price = 0;
            }
            line.price = price;
            lines.add(line);
        }
        if (lines.isEmpty()) {
            throw new ApiServer.ApiError("2004", "没有可结算的商品");
        }
        return lines;
    }

    /** A brand coupon the user picked and has not used: the coupon row, or null. */
    private Map<String, Object> pickedCoupon(Map<String, Object> u, String code) {
        for (Map<String, Object> p : rowsOf("coupon_picks", u)) {
            if (code.equals(str(p.get("coupon_id"))) && str(p.get("used")).isEmpty()) {
                return store().find("brand_coupons", "coupon_id", code);
            }
        }
        return null;
    }

    /** The threshold of a coupon's rule, "满99可用" -> 99. */
    static double threshold(Map<String, Object> coupon) {
        String digits = str(coupon.get("rule")).replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? 0 : dbl(digits);
    }

    /** The whole of an order: its lines and every amount, as settle/info shows and settle/create keeps. */
    class Quote {
        String kind;
        Map<String, Object> user;
        List<Line> lines;
        Map<String, Object> address;
        List<Map<String, Object>> addresses;
        double goodsAmount;
        double freight;
        List<Map<String, Object>> coupons = new ArrayList<>();
        List<Map<String, Object>> usable = new ArrayList<>();
        double couponMoney;
        int coins;
        int coinsUsable;
        double coinMoney;
        boolean vip;
        String cardParam = "";
        double cardMoney;
        double vipMoney;
        double groupMoney;
        double payAmount;
        double purse;

        int pieces() {
            int n = 0;
            for (Line l : lines) {
                n += l.num;
            }
            return n;
        }

        double shopAmount(String shopId) {
            double a = 0;
            for (Line l : lines) {
                if (l.shopId().equals(shopId)) {
                    a += l.amount();
                }
            }
            return fen(a);
        }

        List<String> shops() {
            List<String> ids = new ArrayList<>();
            for (Line l : lines) {
                if (!ids.contains(l.shopId())) {
                    ids.add(l.shopId());
                }
            }
            return ids;
        }

        double brandAmount(String brandId) {
            double a = 0;
            for (Line l : lines) {
                if (brandId.equals(str(l.goods.get("brand_id")))) {
                    a += l.amount();
                }
            }
            return fen(a);
        }
    }

    /**
     * Prices an order: goods, freight per shop, coupons (the chosen codes, none when cancelled,
     * else the best usable one), coins, the member discount and card, and the wallet's part.
     */
    Quote quote(Map<String, Object> u, ApiServer.Request r, String kind, boolean strict) throws Exception {
        Quote q = new Quote();
        q.kind = kind;
        q.user = u;
        q.lines = lines(goodsInfo(u, r, kind), kind, strict);
        for (Line l : q.lines) {
            q.goodsAmount += l.amount();
            if ("pintuan".equals(kind)) {
                q.groupMoney += fen(dbl(l.sku.get("cprice")) * l.num) - l.amount();
            }
        }
        q.goodsAmount = fen(q.goodsAmount);
        q.groupMoney = fen(q.groupMoney);
        if (!"pt_try".equals(kind)) {
            for (String shop : q.shops()) {
                if (q.shopAmount(shop) < FREE_SHIPPING) {
                    q.freight += FREIGHT;
                }
            }
        }
        // the address: the one asked for, else the default, else the first; a buyer without one
        // gets the address this device gave before registering (noregorder/checkaddress)
        q.addresses = rowsOf("addresses", u);
        String did = common(r, "jpDid");
        Map<String, Object> pending = did.isEmpty() ? null : store().find("noreg_addresses", "did", did);
        if (q.addresses.isEmpty() && pending != null) {
            Map<String, Object> a = new LinkedHashMap<>(pending);
            a.remove("did");
            a.put("id", "na" + (nextOrder++));
            a.put("uid", str(u.get("uid")));
            a.put("default", "1");
            store().table("addresses").add(a);
            store().table("noreg_addresses").remove(pending);
            q.addresses = rowsOf("addresses", u);
        }
        String addrId = r.get("addr");
        for (Map<String, Object> a : q.addresses) {
            if (addrId.equals(str(a.get("id")))) {
                q.address = a;
            }
        }
        if (q.address == null) {
            for (Map<String, Object> a : q.addresses) {
                if ("1".equals(str(a.get("default")))) {
                    q.address = a;
                }
            }
        }
        if (q.address == null && !q.addresses.isEmpty()) {
            q.address = q.addresses.get(0);
        }
        if ("common".equals(kind) || "pintuan".equals(kind)) {
            coupons(q, r);
        }
        if ("common".equals(kind)) {
            // coins: the balance the app sends back when the switch is on
            int gold = num(u.get("gold"));
            q.coinsUsable = (int) Math.min(gold, Math.floor(q.goodsAmount * 0.1 * COINS_PER_YUAN));
            int asked = num(r.get("userCoinBalance"));
            q.coins = asked > 0 ? Math.min(asked, q.coinsUsable) : 0;
            q.coinMoney = fen(q.coins / (double) COINS_PER_YUAN);
            // the member card and the member discount
            q.vip = "1".equals(str(u.get("vip")));
            String param = r.get("buyMemCardParam");
            for (String[] c : CARDS) {
                if (!q.vip && c[0].equals(param)) {
                    q.cardParam = c[0];
                    q.cardMoney = dbl(c[2]);
                }
            }
            if (q.vip || !q.cardParam.isEmpty()) {
                q.vipMoney = fen(q.goodsAmount * VIP_RATE);
            }
        }
        q.payAmount = fen(Math.max(0, q.goodsAmount + q.freight - q.couponMoney - q.coinMoney - q.vipMoney + q.cardMoney));
        double askedPurse = dbl(r.get("jpPurse_amount"));
        if (askedPurse > 0) {
            q.purse = fen(Math.min(Math.min(askedPurse, wallet(u)), q.payAmount));
        }
        return q;
    }

    private void coupons(Quote q, ApiServer.Request r) throws Exception {
        Map<String, Object> u = q.user;
        for (Map<String, Object> p : rowsOf("coupon_picks", u)) {
            Map<String, Object> c = pickedCoupon(u, str(p.get("coupon_id")));
            if (c != null && q.brandAmount(str(c.get("brand_id"))) >= threshold(c)
                    && q.brandAmount(str(c.get("brand_id"))) > 0) {
                q.usable.add(c);
            }
        }
        String codes = r.get("coupon_code").trim();
        if ("1".equals(r.get("cancel_coupon"))) {
            return;
        }
        if (!codes.isEmpty()) {
            List<String> brands = new ArrayList<>();
            for (String code : codes.split(",")) {
                code = code.trim();
                if (code.isEmpty()) {
                    continue;
                }
                Map<String, Object> c = pickedCoupon(u, code);
                if (c == null || !q.usable.contains(c)) {
                    throw new ApiServer.ApiError("2003", "优惠券不可用，请重新选择");
                }
                if (brands.contains(str(c.get("brand_id")))) {
                    throw new ApiServer.ApiError("2003", "同一品牌只能使用一张优惠券");
                }
                brands.add(str(c.get("brand_id")));
                q.coupons.add(c);
            }
        } else {
            Map<String, Object> best = null;
            for (Map<String, Object> c : q.usable) {
                if (best == null || dbl(c.get("money")) > dbl(best.get("money"))) {
                    best = c;
                }
            }
            if (best != null) {
                q.coupons.add(best);
            }
        }
        for (Map<String, Object> c : q.coupons) {
            q.couponMoney += Math.min(dbl(c.get("money")), q.brandAmount(str(c.get("brand_id"))));
        }
        q.couponMoney = fen(q.couponMoney);
    }

    private String couponCodes(Quote q) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> c : q.coupons) {
            sb.append(sb.length() == 0 ? "" : ",").append(str(c.get("coupon_id")));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ the confirm page

    private JSONObject addressJson(Map<String, Object> a) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "username", "mobile", "cdcode", "province", "city", "town", "addr", "postcode", "default"}) {
            o.put(k, str(a.get(k)));
        }
        o.put("full_name", str(a.get("province")) + " " + str(a.get("city")) + " " + str(a.get("town")));
        return o;
    }

    static JSONArray payWays() throws Exception {
        JSONArray ways = new JSONArray();
        for (int i = 0; i < PAY_TYPES.length; i++) {
            String[] p = PAY_TYPES[i];
            ways.put(new JSONObject().put("type", p[0]).put("name", p[1]).put("alias", p[2]).put("status", "1000")
                    .put("msg", i == 0 ? "推荐" : "").put("msg_type", "1").put("has_discount", "0").put("pic_url", "")
                    .put("sort", 9999 - i).put("is_hidden", i < 2 ? "0" : "1"));
        }
        return ways;
    }

    /** jpPurse: 1000 the wallet pays it all, 1003 a part, 1002 nothing (an empty wallet). */
    static JSONObject purseJson(Map<String, Object> u, double payAmount, double used) throws Exception {
        double balance = wallet(u);
        int status = balance <= 0 ? 1002 : balance >= payAmount ? 1000 : 1003;
        JSONObject o = new JSONObject().put("type", "15").put("name", "钱包").put("status", status)
                .put("checked", used > 0 ? 1 : 0).put("balance", yuan(Math.min(balance, payAmount)))
                .put("has_discount", "0").put("isSetPwd", hasPayPassword(u) ? 1 : 0)
                .put("msg", "<font color=\"#333333\">钱包可支付：¥" + yuan(Math.min(balance, payAmount)) + "</font>");
        if (used > 0 && used < payAmount) {
            o.put("payListTips", "还需支付:¥" + yuan(payAmount - used));
        } else {
            o.put("payListTips", "");
        }
        return o;
    }

    private JSONObject moneyJson(Quote q) throws Exception {
        JSONArray detail = new JSONArray()
                .put(new JSONObject().put("title", "商品总额").put("desc", "¥" + yuan(q.goodsAmount + q.groupMoney)))
                .put(new JSONObject().put("title", "总运费").put("desc", "¥" + yuan(q.freight)));
        JSONArray sub = new JSONArray();
        if (q.groupMoney > 0) {
            sub.put(new JSONObject().put("title", "拼团优惠").put("desc", "-¥" + yuan(q.groupMoney)));
        }
        if (q.couponMoney > 0) {
            sub.put(new JSONObject().put("title", "优惠券").put("desc", "-¥" + yuan(q.couponMoney)));
        }
        if (q.coinMoney > 0) {
            sub.put(new JSONObject().put("title", "金币抵扣").put("desc", "-¥" + yuan(q.coinMoney)));
        }
        if (q.vipMoney > 0) {
            sub.put(new JSONObject().put("title", "会员优惠").put("desc", "-¥" + yuan(q.vipMoney)));
        }
        if (q.cardMoney > 0) {
            detail.put(new JSONObject().put("title", "会员卡").put("desc", "¥" + yuan(q.cardMoney)));
        }
        double discount = q.groupMoney + q.couponMoney + q.coinMoney + q.vipMoney;
        JSONObject m = new JSONObject().put("pay_amount", yuan(q.payAmount)).put("discount", yuan(discount))
                .put("title", "应付金额: <font color=\"#FF464E\">¥" + yuan(q.payAmount) + "</font>")
                .put("detail", detail).put("subDetail", sub);
        if (q.purse > 0) {
            m.put("subTitle", "钱包支付¥" + yuan(q.purse) + "，还需支付¥" + yuan(q.payAmount - q.purse));
        }
        return m;
    }

    private JSONObject shopInfoJson(Quote q) throws Exception {
        JSONArray shops = new JSONArray();
        for (String shop : q.shops()) {
            Map<String, Object> st = store().find("stores", "store_id", shop);
            JSONArray goods = new JSONArray();
            for (Line l : q.lines) {
                if (l.shopId().equals(shop)) {
                    goods.put(new JSONObject().put("goods_id", str(l.goods.get("goods_id"))).put("sku_id", str(l.sku.get("sku_id")))
                            .put("title", str(l.goods.get("title"))).put("av_zvalue", str(l.sku.get("av_zvalue")))
                            .put("av_fvalue", str(l.sku.get("av_fvalue"))).put("av_zid", str(l.sku.get("av_zid")))
                            .put("av_fid", str(l.sku.get("av_fid"))).put("oprice", str(l.sku.get("price")))
                            .put("cprice", yuan(l.price)).put("num", l.num).put("images", str(l.goods.get("pic_url"))));
                }
            }
            double amount = q.shopAmount(shop);
            shops.put(new JSONObject().put("shop_id", shop)
                    .put("shop_title", "从 <font color=\"#4a4a4a\">" + (st == null ? shop : str(st.get("title"))) + "</font> 发货")
                    .put("postage_explain", "pt_try".equals(q.kind) || amount >= FREE_SHIPPING ? "包邮" : "运费¥" + yuan(FREIGHT) + "，满" + (int) FREE_SHIPPING + "包邮")
                    .put("goods", goods));
        }
        return new JSONObject().put("common", new JSONObject().put("shopList", shops));
    }

    /** settle/info and the page variants: the whole confirm page. */
    private Object confirm(ApiServer.Request r, String kind) throws Exception {
        Map<String, Object> u = requireUser(r);
        Quote q = quote(u, r, kind, false);
        JSONObject d = new JSONObject();
        d.put("cart_sku", q.pieces()).put("server_current_time", now()).put("isHtCart", 0)
                .put("content", r.get("content")).put("activity_ids", "").put("isVipUser", q.vip ? "1" : "0");
        JSONArray list = new JSONArray();
        if (q.address != null) {
            list.put(addressJson(q.address));
        }
        for (Map<String, Object> a : q.addresses) {
            if (a != q.address) {
                list.put(addressJson(a));
            }
        }
        d.put("address", new JSONObject().put("count", q.addresses.size()).put("limitNum", 20)
                .put("limitTips", "最多保存20个收货地址").put("list", list)
                .put("selectedId", q.address == null ? "" : str(q.address.get("id"))));
        d.put("shopInfo", shopInfoJson(q));
        d.put("money", moneyJson(q));
        if (!"pt_try".equals(kind)) {
            d.put("pay_way_list", payWays());
            d.put("jpPurse", purseJson(u, q.payAmount, q.purse));
            d.put("deliveryTime", new JSONArray()
                    .put(new JSONObject().put("key", 1).put("value", "工作日、双休日与节假日均可送货"))
                    .put(new JSONObject().put("key", 2).put("value", "只工作日送货(双休日、节假日不送)"))
                    .put(new JSONObject().put("key", 3).put("value", "只双休日、节假日送货")));
            d.put("express", new JSONObject().put("leftTitle", "配送方式").put("rightTitle", "中通快递").put("bottomTips", "")
                    .put("company", new JSONArray()
                            .put(new JSONObject().put("code", "zto").put("name", "中通快递").put("title", "中通快递"))
                            .put(new JSONObject().put("code", "sf").put("name", "顺丰速运").put("title", "顺丰速运"))));
        }
        if ("common".equals(kind) || "pintuan".equals(kind)) {
            JSONObject sc = new JSONObject().put("coupon_code", couponCodes(q)).put("money", yuan(q.couponMoney))
                    .put("hasCoupon", q.usable.isEmpty() ? "0" : "1");
            if (q.coupons.isEmpty()) {
                sc.put("use_condition", "使用优惠券").put("count_desc", q.usable.isEmpty()
                        ? "<font color=\"#999999\">暂无可用券</font>" : q.usable.size() + "张可用");
            } else {
                sc.put("use_condition", str(q.coupons.get(0).get("content"))).put("count_desc", "-¥" + yuan(q.couponMoney));
            }
            d.put("selectedCoupon", sc);
        }
        if ("common".equals(kind)) {
            int gold = num(u.get("gold"));
            d.put("userCoin", new JSONObject()
                    .put("msg", "共" + gold + "金币，可用" + q.coinsUsable + "金币抵¥" + yuan(q.coinsUsable / (double) COINS_PER_YUAN))
                    .put("checked", q.coins > 0 ? 1 : 0).put("status", q.coinsUsable <= 0 ? 1002 : 1000)
                    .put("has_discount", 1).put("balance", String.valueOf(q.coinsUsable))
                    .put("windowTips", new JSONObject().put("title", "金币抵扣说明").put("btn", "我知道了")
                            .put("tips", COINS_PER_YUAN + "金币抵1元，最多抵扣商品金额的10%")));
            if (!q.vip) {
                JSONArray subs = new JSONArray();
                for (String[] c : CARDS) {
                    subs.put(new JSONObject().put("check", c[0].equals(q.cardParam) ? 1 : 0).put("buyMemCardParam", c[0])
                            .put("desc", c[1]).put("cprice", "¥" + c[2]).put("oprice", "¥" + c[3]));
                }
                d.put("buyMemCard", new JSONObject().put("icon", "").put("check", q.cardParam.isEmpty() ? 0 : 1)
                        .put("desc", "开通会员本单省<font color=\"#FF464E\">¥" + yuan(fen(q.goodsAmount * VIP_RATE)) + "</font>")
                        .put("buyMemCardParam", q.cardParam).put("jumpUrl", "").put("isShow", 1).put("subMemCards", subs));
            }
            // back_info: what leaving the page gives up (each goods' saving on its list price, the coins)
            JSONArray tags = new JSONArray();
            for (Line l : q.lines) {
                double saved = fen((dbl(l.sku.get("price")) - l.price) * l.num);
                if (saved > 0) {
                    tags.put("省¥" + yuan(saved));
                }
            }
            if (q.coinsUsable > 0) {
                tags.put("金币抵¥" + yuan(q.coinsUsable / (double) COINS_PER_YUAN));
            }
            if (tags.length() > 0) {
                d.put("back_info", new JSONObject().put("desc", "订单还未提交，确定要离开吗？").put("tag_list", tags));
            }
        }
        if ("pintuan".equals(kind)) {
            d.put("ptTips", new JSONObject().put("tag", "拼团").put("tips", "拼团价，成团后发货").put("amount", "-¥" + yuan(q.groupMoney)));
        }
        if ("pt_try".equals(kind)) {
            d.put("agreement", new JSONObject().put("title", "我已阅读并同意<font color=\"#FF464E\">《免费试用协议》</font>")
                    .put("jumpurl", BaseApi.HELP_PAGE));
        }
        return d;
    }

    // ------------------------------------------------------------------ the check before an order

    /**
     * settle/check (cart, goods page and confirm page) and the page variants: msg_code 1 all can
     * be ordered, 2 goods off sale (listed), 9 not enough stock (listed).
     */
    private Object check(ApiServer.Request r, String kind) throws Exception {
        Map<String, Object> u = requireUser(r);
        JSONArray info = goodsInfo(u, r, kind);
        JSONArray off = new JSONArray();
        JSONArray short_ = new JSONArray();
        StringBuilder del = new StringBuilder();
        for (int i = 0; i < info.length(); i++) {
            JSONObject o = info.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Map<String, Object> g = store().find("goods", "goods_id", o.optString("goods_id"));
            Map<String, Object> sku = null;
            for (Map<String, Object> s : store().table("goods_skus")) {
                if (str(s.get("goods_id")).equals(o.optString("goods_id")) && str(s.get("sku_id")).equals(o.optString("sku_id"))) {
                    sku = s;
                }
            }
            JSONObject item = new JSONObject().put("goods_id", o.optString("goods_id")).put("sku_id", o.optString("sku_id"))
                    .put("num", o.optInt("num", 1)).put("title", g == null ? "" : str(g.get("title")))
                    .put("images", g == null ? "" : str(g.get("pic_url")))
                    .put("cprice", sku == null ? "" : str(sku.get("cprice")))
                    .put("av_zvalue", sku == null ? "" : str(sku.get("av_zvalue")))
                    .put("av_fvalue", sku == null ? "" : str(sku.get("av_fvalue")));
            if (g == null || sku == null || !"1".equals(str(g.get("status")))) {
                off.put(item.put("status_text", "已下架"));
                del.append(del.length() == 0 ? "" : ",").append(o.optString("goods_id")).append(':').append(o.optString("sku_id"));
            } else if (num(sku.get("stock")) < o.optInt("num", 1)) {
                short_.put(item.put("status_text", num(sku.get("stock")) == 0 ? "已抢光" : "仅剩" + num(sku.get("stock")) + "件")
                        .put("totalNum", num(sku.get("stock"))));
            }
        }
        if (info.length() == 0) {
            throw new ApiServer.ApiError("2001", "没有可结算的商品");
        }
        if ("4".equals(r.get("page_from"))) {
            u.put("buy_now", info.toString());
        }
        JSONObject d = new JSONObject().put("jumpUrl", "").put("delParams", del.toString());
        if (off.length() > 0) {
            return d.put("msg_code", 2).put("msg", "以下商品已下架，请移除后再结算").put("goods", off);
        }
        if (short_.length() > 0) {
            return d.put("msg_code", 9).put("msg", "以下商品库存不足").put("goods", short_).put("beyondGoods", short_);
        }
        return d.put("msg_code", 1).put("msg", "").put("goods", new JSONArray());
    }

    // ------------------------------------------------------------------ creating and paying

    private String newNo(String prefix) {
        return prefix + (System.currentTimeMillis() / 1000) + String.format(Locale.ROOT, "%04d", nextOrder++);
    }

    /** The SDK's part of a payment: what the app hands to Alipay, WeChat, UnionPay, CMB or a friend. */
    private JSONObject payPackage(String payType, Map<String, Object> order, double amount) throws Exception {
        String payNo = str(order.get("pay_no"));
        switch (payType) {
            case "2":
            case "5":
            case "6":
                return new JSONObject().put("pay_string", "partner=\"2088000000000000\"&out_trade_no=\"" + payNo
                        + "\"&subject=\"订单" + order.get("order_no") + "\"&total_fee=\"" + yuan(amount) + "\"&notify_url=\""
                        + "https://api.shop.example/pay/notify\"&service=\"mobile.securitypay.pay\"&sign_type=\"RSA\"");
            case "7":
            case "8":
                return new JSONObject().put("appid", "WX_APP_ID_PLACEHOLDER_0").put("partnerid", "1200000000")
                        .put("prepayid", "wx" + payNo).put("noncestr", Integer.toHexString(payNo.hashCode()))
                        .put("timestamp", String.valueOf(now())).put("package", "Sign=WXPay")
                        .put("sign", Integer.toHexString((payNo + amount).hashCode()));
            case "10":
                return new JSONObject()
                        .put("content", new JSONObject().put("top_title", "找微信好友帮我付款").put("sub_title", "需付款¥" + yuan(amount))
                                .put("top_image", "").put("introduction", new JSONArray()
                                        .put(new JSONObject().put("desc", "分享给微信好友，好友打开链接即可代付"))
                                        .put(new JSONObject().put("desc", "订单" + (EXPIRE_SECONDS / 60) + "分钟内未付款将自动关闭"))))
                        .put("share", new JSONObject().put("share_text", "帮我付一下这个订单吧").put("share_content", "需付款¥" + yuan(amount))
                                .put("share_url", "https://m.shop.example/friendpay?pay_no=" + payNo).put("share_image", ""))
                        .put("return_url", "qimi://pelvolin?type=24&content=" + java.net.URLEncoder.encode(
                                new JSONObject().put("order_no", order.get("order_no")).toString(), "UTF-8"));
            case "11":
                return new JSONObject().put("pay_tno", "tn" + payNo);
            default:
                return new JSONObject().put("pay_url", "https://pay.shop.example" + CMB_PAGE + "?pay_no=" + payNo);
        }
    }

    /** Takes amount from the wallet (the consume part first) and records it as account lists it. */
    private void takeFromWallet(Map<String, Object> u, double amount, String tradeNo, String title) {
        double fund = dbl(u.get("fund"));
        double cash = dbl(u.get("cash"));
        double fromFund = Math.min(fund, amount);
        u.put("fund", yuan(fund - fromFund));
        u.put("cash", yuan(cash - (amount - fromFund)));
        store().table("wallet_details").add(row("uid", u.get("uid"), "trade_no", tradeNo, "title", title,
                "money", yuan(amount), "type", 0, "balance", yuan(wallet(u)), "time", now()));
    }

    /** Marks an order paid: the wallet's part is taken, coins and coupons were already spent. */
    private void markPaid(Map<String, Object> order, String by) {
        Map<String, Object> u = store().find("users", "uid", order.get("uid"));
        double purse = dbl(order.get("purse_amount"));
        if (u != null && purse > 0) {
            takeFromWallet(u, purse, str(order.get("pay_no")), "购物支付");
        }
        if (u != null && !str(order.get("card_param")).isEmpty()) {
            u.put("vip", "1");
        }
        order.put("status", "paid");
        order.put("paid_time", now());
        order.put("paid_by", by);
    }

    /** Closes unpaid orders whose time ran out: their stock comes back, their coupons and coins too. */
    private void closeExpired() {
        long t = now();
        for (Map<String, Object> o : store().table("orders")) {
            if ("unpaid".equals(o.get("status")) && num(o.get("expire_time")) <= t) {
                o.put("status", "closed");
                for (Object it : (List<?>) o.get("items")) {
                    Map<?, ?> item = (Map<?, ?>) it;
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
        }
    }

    private Map<String, Object> ownOrder(Map<String, Object> u, String orderNo) throws ApiServer.ApiError {
        closeExpired();
        Map<String, Object> o = store().find("orders", "order_no", orderNo);
        if (o == null || !str(u.get("uid")).equals(str(o.get("uid")))) {
            throw new ApiServer.ApiError("2001", "订单不存在");
        }
        return o;
    }

    /**
     * The payment of an order with the given pay type and wallet part: the wallet alone pays at
     * once (pay password checked), else the SDK's pay_package. The answer of settle/create and
     * order/pay.
     */
    private JSONObject pay(Map<String, Object> u, Map<String, Object> order, String payType, double purse, String pwd)
            throws Exception {
        double amount = dbl(order.get("pay_amount"));
        purse = fen(Math.min(purse, amount));
        if (purse > 0) {
            if (!hasPayPassword(u)) {
                throw new ApiServer.ApiError("2008", "请先设置支付密码");
            }
            if (!payPasswordMatches(u, pwd)) {
                throw new ApiServer.ApiError("2004", "支付密码错误，请重新输入");
            }
            if (purse > wallet(u)) {
                throw new ApiServer.ApiError("2005", "钱包余额不足，请重新选择");
            }
        }
        if (payType.isEmpty() && purse < amount) {
            throw new ApiServer.ApiError("2001", "请选择支付方式");
        }
        order.put("purse_amount", yuan(purse));
        order.put("extra_pay", yuan(amount - purse));
        order.put("pay_type", payType);
        JSONObject d = new JSONObject().put("order_no", order.get("order_no")).put("pay_no", order.get("pay_no"))
                .put("pay_type", payType).put("pay_amount", yuan(amount - purse))
                .put("expire_time", String.valueOf(order.get("expire_time"))).put("server_current_time", String.valueOf(now() * 1000))
                .put("mobile", str(u.get("mobile")));
        if (purse >= amount) {
            markPaid(order, "wallet");
            return d.put("is_paid", "1");
        }
        d.put("is_paid", "0");
        d.put("pay_package", payPackage(payType, order, amount - purse).toString());
        return d;
    }

    /** settle/create and the page variants: the order from the same prices the page showed. */
    private Object create(ApiServer.Request r, String kind) throws Exception {
        Map<String, Object> u = requireUser(r);
        closeExpired();
        Quote q = quote(u, r, kind, true);
        if (q.address == null || !r.get("addr").equals(str(q.address.get("id")))) {
            throw new ApiServer.ApiError("2001", "请填写收货地址");
        }
        String orderNo = newNo("");
        Map<String, Object> shops = new LinkedHashMap<>();
        if (!r.get("shop_data").trim().isEmpty()) {
            JSONArray a = new JSONArray(r.get("shop_data"));
            for (int i = 0; i < a.length(); i++) {
                shops.put(a.getJSONObject(i).optString("shop_id"), a.getJSONObject(i).optString("user_note"));
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Line l : q.lines) {
            items.add(row("goods_id", str(l.goods.get("goods_id")), "sku_id", str(l.sku.get("sku_id")), "title", str(l.goods.get("title")),
                    "av_zvalue", str(l.sku.get("av_zvalue")), "av_fvalue", str(l.sku.get("av_fvalue")), "cprice", yuan(l.price),
                    "oprice", str(l.sku.get("price")), "num", l.num, "images", str(l.goods.get("pic_url")),
                    "shop_id", l.shopId(), "brand_id", str(l.goods.get("brand_id"))));
        }
        List<String> codes = new ArrayList<>();
        for (Map<String, Object> c : q.coupons) {
            codes.add(str(c.get("coupon_id")));
        }
        Map<String, Object> order = row("order_no", orderNo, "pay_no", "P" + orderNo, "uid", str(u.get("uid")), "kind", kind,
                "status", "unpaid", "create_time", now(), "expire_time", now() + EXPIRE_SECONDS, "pay_type", r.get("pay_type"),
                "goods_amount", yuan(q.goodsAmount), "freight", yuan(q.freight), "coupon_money", yuan(q.couponMoney),
                "coin_money", yuan(q.coinMoney), "vip_money", yuan(q.vipMoney), "card_money", yuan(q.cardMoney),
                "pay_amount", yuan(q.payAmount), "purse_amount", "0.00", "extra_pay", yuan(q.payAmount),
                "coupon_codes", codes, "coins", q.coins, "card_param", q.cardParam, "express_code", r.get("expressCode"),
                "delivery_time", r.get("deliveryTime"), "address", new LinkedHashMap<>(q.address), "shops", shops,
                "items", items, "paid_time", 0, "paid_by", "", "content", r.get("content"));
        // the wallet is checked before anything is spent
        JSONObject answer = pay(u, order, r.get("pay_type"), dbl(r.get("jpPurse_amount")), r.get("jpPurse_pwd"));
        store().table("orders").add(order);
        for (Line l : q.lines) {
            l.sku.put("stock", num(l.sku.get("stock")) - l.num);
            List<Map<String, Object>> cart = store().table("cart_items");
            cart.removeIf(c -> str(u.get("uid")).equals(str(c.get("uid"))) && str(c.get("sku_id")).equals(str(l.sku.get("sku_id")))
                    && str(c.get("goods_id")).equals(str(l.goods.get("goods_id"))));
        }
        for (Map<String, Object> p : rowsOf("coupon_picks", u)) {
            if (codes.contains(str(p.get("coupon_id"))) && str(p.get("used")).isEmpty()) {
                p.put("used", orderNo);
            }
        }
        u.put("gold", num(u.get("gold")) - q.coins);
        if ("pintuan".equals(kind)) {
            answer.put("pi_id", "pi" + orderNo).put("po_id", "po" + orderNo);
        }
        return answer;
    }

    /** order/pay: paying an unpaid order again, with another pay type or the wallet. */
    private Object payAgain(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        if ("paid".equals(order.get("status"))) {
            return new JSONObject().put("is_paid", "1").put("order_no", order.get("order_no")).put("pay_no", order.get("pay_no"))
                    .put("pay_type", str(order.get("pay_type")));
        }
        if ("closed".equals(order.get("status"))) {
            return new JSONObject().put("is_paid", "2").put("order_no", order.get("order_no")).put("pay_no", order.get("pay_no"))
                    .put("pay_type", str(order.get("pay_type")));
        }
        return pay(u, order, r.get("pay_type"), dbl(r.get("jpPurse_amount")), r.get("jpPurse_pwd"));
    }

    /**
     * pay/call: a web page's payment of an unpaid order. The pages' bridges send the order number,
     * the pay number and the pay type in pay_type, page_from and content in their own orders, so the
     * order is the one any of them names and the pay type the one that is a pay type (else Alipay).
     * The answer adds where the page goes back to, paid or not.
     */
    private Object h5PayCall(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        closeExpired();
        String[] given = {r.get("pay_type"), r.get("page_from"), r.get("content")};
        Map<String, Object> order = null;
        String payType = "6";
        for (String g : given) {
            for (Map<String, Object> o : rowsOf("orders", u)) {
                if (!g.isEmpty() && (g.equals(str(o.get("order_no"))) || g.equals(str(o.get("pay_no"))))) {
                    order = o;
                }
            }
            for (String[] p : PAY_TYPES) {
                if (p[0].equals(g)) {
                    payType = g;
                }
            }
        }
        if (order == null) {
            throw new ApiServer.ApiError("2001", "订单不存在");
        }
        String back = "https://m.shop.example/order/detail?order_no=" + order.get("order_no");
        if (!"unpaid".equals(order.get("status"))) {
            return new JSONObject().put("is_paid", "paid".equals(order.get("status")) ? "1" : "2").put("pay_type", payType)
                    .put("order_no", order.get("order_no")).put("pay_no", order.get("pay_no"))
                    .put("result_url", back).put("cancel_url", back);
        }
        return pay(u, order, payType, 0, "").put("result_url", back).put("cancel_url", back);
    }

    /**
     * noregorder/checkaddress: the address of a buyer who has not registered yet, kept for the
     * device until the buyer has registered (the order confirm then makes it the buyer's). A
     * mobile that belongs to a user is refused (2002: log in instead).
     */
    private Object noRegisterAddress(ApiServer.Request r) throws Exception {
        if (r.get("username").trim().isEmpty()) {
            throw new ApiServer.ApiError("2001", "请填写收货人姓名");
        }
        if (r.get("province").isEmpty() || r.get("cdcode").isEmpty()) {
            throw new ApiServer.ApiError("2001", "请选择所在地区");
        }
        if (!r.get("mobile").isEmpty() && store().find("users", "mobile", r.get("mobile")) != null) {
            throw new ApiServer.ApiError("2002", "该手机号已注册，请登录后下单");
        }
        String did = common(r, "jpDid");
        Map<String, Object> old = store().find("noreg_addresses", "did", did);
        if (old != null) {
            store().table("noreg_addresses").remove(old);
        }
        Map<String, Object> a = row("did", did);
        for (String k : new String[]{"username", "mobile", "cdcode", "province", "city", "town", "addr", "postcode"}) {
            a.put(k, r.get(k));
        }
        store().table("noreg_addresses").add(a);
        return new JSONObject().put("username", r.get("username")).put("province", r.get("province"))
                .put("city", r.get("city")).put("town", r.get("town"));
    }

    // ------------------------------------------------------------------ results

    /**
     * settle/result: what became of a payment. The app reports the SDK's answer (client_pay_code);
     * SUCCESS for an outside payment marks the order paid. Code 2105 for a closed order.
     */
    private Object result(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = store().find("orders", "pay_no", r.get("pay_no"));
        if (order == null || !str(u.get("uid")).equals(str(order.get("uid")))) {
            order = ownOrder(u, r.get("order_no"));
        }
        closeExpired();
        if ("unpaid".equals(order.get("status")) && "SUCCESS".equals(r.get("client_pay_code"))
                && !str(order.get("pay_type")).isEmpty()) {
            markPaid(order, str(order.get("pay_type")));
        }
        if ("closed".equals(order.get("status"))) {
            throw new ApiServer.ApiError("2105", "订单已超时关闭，请重新下单");
        }
        boolean paid = "paid".equals(order.get("status"));
        String detailUrl = "qimi://pelvolin?type=24&content=" + java.net.URLEncoder.encode(
                new JSONObject().put("order_no", order.get("order_no")).toString(), "UTF-8");
        JSONObject d = new JSONObject().put("order_no", order.get("order_no")).put("pay_type", str(order.get("pay_type")))
                .put("is_paid", paid ? "1" : "0").put("order_status", paid ? "2" : "1")
                .put("title", paid ? "支付成功" : "订单未支付")
                .put("title_tips", paid ? "我们会尽快为您发货" : "请在订单关闭前完成支付")
                .put("jpPurse_amount", str(order.get("purse_amount"))).put("extraPay_amount", str(order.get("extra_pay")))
                .put("server_jsonstr", new JSONObject().put("order_no", order.get("order_no")).put("order_status", paid ? "2" : "1"))
                .put("status", new JSONObject().put("code", paid ? "1000" : "1001").put("msg", paid ? "支付成功" : "支付未完成")
                        .put("detail", paid ? "实付¥" + order.get("pay_amount") : "需付款¥" + order.get("pay_amount")))
                .put("bottom_btn", new JSONArray()
                        .put(new JSONObject().put("btn_txt", "查看订单").put("btn_url", detailUrl).put("btn_tag", "order"))
                        .put(new JSONObject().put("btn_txt", "继续逛逛").put("btn_url", "qimi://pelvolin?type=0").put("btn_tag", "home")));
        if (!paid) {
            d.put("pay_amount", str(order.get("pay_amount")))
                    .put("expire_time", num(order.get("expire_time")) * 1000L).put("server_current_time", now() * 1000)
                    .put("pay_way_list", payWays())
                    .put("jpPurse", purseJson(u, dbl(order.get("pay_amount")), 0));
        }
        return d;
    }

    /** ptorder/result: a group order's result leads to the group's page once paid. */
    private Object groupResult(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> order = ownOrder(u, r.get("order_no"));
        if ("unpaid".equals(order.get("status")) && "SUCCESS".equals(r.get("client_pay_code")) && !str(order.get("pay_type")).isEmpty()) {
            markPaid(order, str(order.get("pay_type")));
        }
        if ("closed".equals(order.get("status"))) {
            throw new ApiServer.ApiError("2105", "订单已超时关闭，请重新下单");
        }
        if (!"paid".equals(order.get("status"))) {
            throw new ApiServer.ApiError("2107", "订单未支付，请在" + (EXPIRE_SECONDS / 60) + "分钟内完成支付");
        }
        return new JSONObject().put("jumpUrl", "qimi://pelvolin?type=90&content=" + java.net.URLEncoder.encode(
                new JSONObject().put("order_no", order.get("order_no")).put("pi_id", "pi" + order.get("order_no")).toString(), "UTF-8"));
    }

    /** pintuan/try/create: the free trial is an order of nothing to pay; its group page follows. */
    private Object tryApply(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Quote q = quote(u, r, "pt_try", true);
        if (q.address == null || !r.get("addr").equals(str(q.address.get("id")))) {
            throw new ApiServer.ApiError("2001", "请填写收货地址");
        }
        for (Map<String, Object> o : rowsOf("orders", u)) {
            if ("pt_try".equals(o.get("kind")) && r.get("content").equals(o.get("content"))) {
                return new JSONObject().put("msg_code", 4).put("msg", "您已申请过该商品的试用").put("jumpUrl", "");
            }
        }
        String orderNo = newNo("T");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Line l : q.lines) {
            items.add(row("goods_id", str(l.goods.get("goods_id")), "sku_id", str(l.sku.get("sku_id")), "title", str(l.goods.get("title")),
                    "av_zvalue", str(l.sku.get("av_zvalue")), "av_fvalue", str(l.sku.get("av_fvalue")), "cprice", "0.00",
                    "oprice", str(l.sku.get("price")), "num", l.num, "images", str(l.goods.get("pic_url")),
                    "shop_id", l.shopId(), "brand_id", str(l.goods.get("brand_id"))));
            l.sku.put("stock", num(l.sku.get("stock")) - l.num);
        }
        Map<String, Object> order = row("order_no", orderNo, "pay_no", "P" + orderNo, "uid", str(u.get("uid")), "kind", "pt_try",
                "status", "paid", "create_time", now(), "expire_time", now(), "pay_type", "", "goods_amount", "0.00",
                "freight", "0.00", "coupon_money", "0.00", "coin_money", "0.00", "vip_money", "0.00", "card_money", "0.00",
                "pay_amount", "0.00", "purse_amount", "0.00", "extra_pay", "0.00", "coupon_codes", new ArrayList<String>(),
                "coins", 0, "card_param", "", "express_code", "", "delivery_time", "", "address", new LinkedHashMap<>(q.address),
                "shops", new LinkedHashMap<String, Object>(), "items", items, "paid_time", now(), "paid_by", "free",
                "content", r.get("content"));
        store().table("orders").add(order);
        return new JSONObject().put("msg_code", 1).put("msg", "申请成功")
                .put("jumpUrl", "qimi://pelvolin?type=24&content=" + java.net.URLEncoder.encode(
                        new JSONObject().put("order_no", orderNo).toString(), "UTF-8"));
    }

    /** order/unpaidOrders: the user's newest unpaid order still open, for the reminder on the home page. */
    private Object unpaidOrders(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        closeExpired();
        Map<String, Object> newest = null;
        for (Map<String, Object> o : rowsOf("orders", u)) {
            if ("unpaid".equals(o.get("status")) && (newest == null || num(o.get("create_time")) >= num(newest.get("create_time")))) {
                newest = o;
            }
        }
        if (newest == null) {
            return null;
        }
        List<?> items = (List<?>) newest.get("items");
        Map<?, ?> first = items.isEmpty() ? null : (Map<?, ?>) items.get(0);
        String detailUrl = "qimi://pelvolin?type=24&content=" + java.net.URLEncoder.encode(
                new JSONObject().put("order_no", newest.get("order_no")).toString(), "UTF-8");
        return new JSONObject()
                .put("info", new JSONObject().put("title", "您有一个订单即将关闭").put("title_tip", "剩余时间：")
                        .put("discount", "需付款<font color=\"#FF464E\">¥" + newest.get("pay_amount") + "</font>")
                        .put("leftTime", String.valueOf(num(newest.get("expire_time")) - now())).put("order_no", newest.get("order_no")))
                .put("goods", new JSONObject().put("images", first == null ? "" : str(first.get("images"))))
                .put("operate", new JSONObject().put("btn", "toPay").put("btnTxt", "去支付").put("jumpUrl", detailUrl))
                .put("server_jsonstr", new JSONObject().put("order_no", newest.get("order_no")).put("order_status", "1"));
    }

    // ------------------------------------------------------------------ the wallet page

    /** purse/lists: the wallet, the quick-pay bank card and the points, and whether a pay password is set. */
    private Object purseLists(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        boolean signed = "1".equals(str(u.get("card_signed")));
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("type", 1).put("title", "钱包").put("explain", "余额¥" + yuan(wallet(u))).put("status", 1)
                        .put("data", new JSONObject().put("amount", yuan(wallet(u))).put("is_wallet", 1)))
                .put(new JSONObject().put("type", 2).put("title", "招商银行一网通").put("status", 1)
                        .put("explain", signed ? "已绑定" : "未绑定")
                        .put("data", new JSONObject().put("is_signed", signed ? 1 : 0)
                                .put("jumpurl", "https://pay.shop.example" + CMB_PAGE + "?sign=" + u.get("uid"))))
                .put(new JSONObject().put("type", 3).put("title", "我的积分").put("explain", num(u.get("gold")) + "金币").put("status", 1));
        return new JSONObject().put("is_paypass", hasPayPassword(u) ? 1 : 0).put("list", list);
    }

    /** purse/unbindcard: releases the card signed for quick pay. */
    private Object unbindCard(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (!"1".equals(str(u.get("card_signed")))) {
            throw new ApiServer.ApiError("2001", "没有已绑定的银行卡");
        }
        u.put("card_signed", "0");
        return new JSONObject().put("msg", "解绑成功");
    }

    // ------------------------------------------------------------------ the pay password

    /**
     * payment/paypassword: the first entry of a new password (type 1 set, 3 retrieve, 2 change).
     * Setting (type 1) needs none to be set yet; changing needs the current one.
     */
    private Object payPassword(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int type = r.getInt("type", 0);
        if (type == 1 && hasPayPassword(u)) {
            throw new ApiServer.ApiError("2002", "已设置过支付密码");
        }
        if (type == 2 && !payPasswordMatches(u, r.get("originalpass"))) {
            throw new ApiServer.ApiError("2004", "原支付密码错误");
        }
        if (type < 1 || type > 3) {
            throw new ApiServer.ApiError("2001", "参数错误");
        }
        return new JSONObject().put("paysign", "ps-" + u.get("uid"));
    }

    /** payment/paysendpassword: the confirmation; the two entries must agree, then the password is kept. */
    private Object paySendPassword(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int type = r.getInt("type", 0);
        if (!r.get("password").equals(r.get("newpassword"))) {
            throw new ApiServer.ApiError("2004", "两次输入的密码不一致，请重新设置");
        }
        if (type == 2 && !payPasswordMatches(u, r.get("originalpass"))) {
            throw new ApiServer.ApiError("2005", "原支付密码错误");
        }
        if (type == 1 && hasPayPassword(u)) {
            throw new ApiServer.ApiError("2002", "已设置过支付密码");
        }
        u.put("pay_password", "set:" + r.get("password"));
        u.put("pay_password_errors", 0);
        return new JSONObject().put("paysign", "ps-" + u.get("uid"))
                .put("msg", type == 1 ? "支付密码设置成功" : "支付密码修改成功");
    }

    /** payment/backpayment: checks the current password before a change; three wrong ones lock it (2004). */
    private Object backPayment(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        if (!hasPayPassword(u)) {
            throw new ApiServer.ApiError("2001", "请先设置支付密码");
        }
        int errors = num(u.get("pay_password_errors"));
        if (errors >= 3) {
            throw new ApiServer.ApiError("2004", "支付密码已输错3次，请找回支付密码");
        }
        if (!payPasswordMatches(u, r.get("password"))) {
            u.put("pay_password_errors", errors + 1);
            throw new ApiServer.ApiError(errors + 1 >= 3 ? "2004" : "2005",
                    errors + 1 >= 3 ? "支付密码已输错3次，请找回支付密码" : "支付密码错误，还可以输入" + (2 - errors) + "次");
        }
        u.put("pay_password_errors", 0);
        return new JSONObject().put("paysign", "ps-" + u.get("uid"));
    }

    // ------------------------------------------------------------------ after-sale repayment

    private Map<String, Object> ownRepayment(Map<String, Object> u, String boid) throws ApiServer.ApiError {
        Map<String, Object> b = store().find("repayments", "boid", boid);
        if (b == null || !str(u.get("uid")).equals(str(b.get("uid")))) {
            throw new ApiServer.ApiError("2001", "补款单不存在");
        }
        return b;
    }

    /** refundpay/detail: what is owed and how it can be paid. */
    private Object repayDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> b = ownRepayment(u, r.get("boid"));
        if ("1".equals(str(b.get("status")))) {
            throw new ApiServer.ApiError("2002", "该补款单已支付");
        }
        return new JSONObject().put("boid", b.get("boid")).put("refund_price", str(b.get("refund_price")))
                .put("title", str(b.get("title"))).put("pay_way_list", payWays());
    }

    /** refundpay/pay: the SDK's pay_package for the repayment; it stays unpaid until the SDK answers. */
    private Object repayPay(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> b = ownRepayment(u, r.get("boid"));
        if ("1".equals(str(b.get("status")))) {
            return new JSONObject().put("is_paid", "1").put("pay_no", str(b.get("pay_no"))).put("order_no", str(b.get("order_no")));
        }
        if (r.get("pay_type").isEmpty()) {
            throw new ApiServer.ApiError("2001", "请选择支付方式");
        }
        String payNo = str(b.get("pay_no")).isEmpty() ? newNo("R") : str(b.get("pay_no"));
        b.put("pay_no", payNo);
        b.put("pay_type", r.get("pay_type"));
        Map<String, Object> asOrder = row("order_no", str(b.get("order_no")), "pay_no", payNo);
        return new JSONObject().put("is_paid", "0").put("pay_no", payNo).put("order_no", str(b.get("order_no")))
                .put("pay_type", r.get("pay_type"))
                .put("pay_package", payPackage(r.get("pay_type"), asOrder, dbl(b.get("refund_price"))).toString());
    }

    /** refundpay/result: SUCCESS from the SDK pays it; otherwise it is still owed (is_paid 0). */
    private Object repayResult(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> b = ownRepayment(u, r.get("boid"));
        if (!"1".equals(str(b.get("status"))) && "SUCCESS".equals(r.get("client_pay_code"))
                && r.get("pay_no").equals(str(b.get("pay_no")))) {
            b.put("status", "1");
        }
        boolean paid = "1".equals(str(b.get("status")));
        return new JSONObject().put("is_paid", paid ? "1" : "0").put("title", paid ? "补款成功" : "补款未完成")
                .put("content", paid ? "已补款¥" + b.get("refund_price") + "，售后将继续处理" : "还需补款¥" + b.get("refund_price"));
    }
}
