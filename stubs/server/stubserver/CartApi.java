// Stand-in for the app's API server: the endpoints of part Cart (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.GoodslistApi.row;
import static stubserver.GoodslistApi.str;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of part cart (see ../shared/PARTS.md): the user's cart, the free-shipping add-ons, the
 * activity goods, and the user's coupons. (The check of the chosen goods before order confirm,
 * /settle/check, is OrderpayApi's.)
 *
 * State (ApiServer.store):
 * - "cart_items": uid, goods_id, sku_id, num, time (the cart of each user; the goods are the
 *   shared "goods" rows, their SKUs the "goods_skus" rows of part goodsdetail; a goods without SKU
 *   rows is its own single SKU, sku_id = goods_id).
 * - "cart_activities": activity_id, seller_uid, tag, min (yuan), reduce (yuan): the "buy min, get
 *   reduce off" activity of a store's goods.
 * - "user_coupons": uid, coupon_code, ju_id, money, min (the order amount it needs), name, scope,
 *   brand_id ("" for the platform), start_time, end_time, status (0 usable, 1 used, 2 expired),
 *   url, from ("regist" for those given on registering).
 * - "coupon_codes": code, money, min, name, used (the codes that can be exchanged for a coupon).
 * The goods chosen in the cart are the app's (it sends them as goods_info with each request); the
 * totals are computed from them. A goods is invalid (listed under history_goods) when its status is
 * not "1" or its SKU has no stock left.
 * Refusals: 2002 not logged in, 2001 unknown goods / wrong count / too many, 2004 not enough stock.
 */
public class CartApi implements ApiServer.Api {

    /** Free shipping per store from this amount (yuan). */
    static final double POSTAGE_FREE = 29;
    /** The cart's gift from this amount (yuan). */
    static final double GIFT_FROM = 99;
    static final String API = "https://api.shop.example/";

    private ApiServer server;
    private int nextJuId = 9000;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        seed(server.store);
        server.on("/cart/add", this::add);
        server.on("/cart/addbatch", this::addBatch);
        server.on("/cart/lists", this::list);
        server.on("/cart/incr", this::changeCount);
        server.on("/cart/del", this::delete);
        server.on("/cart/replacesku", this::replaceSku);
        server.on("/cart/addfavorite", this::toFavorites);
        server.on("/cart/recommend", this::recommend);
        server.on("/addon/postinfo", this::postInfo);
        server.on("/addon/postsellerinfo", this::postSellerInfo);
        server.on("/addon/goods", this::postGoods);
        server.on("/coupon/activityInfo", this::activityInfo);
        server.on("/addongoods/coudan/list", this::activityGoods);
        server.on("/coupon/mylist", this::myCoupons);
        server.on("/coupon/activate", this::activate);
        server.on("/coupon/registlist", this::registCoupons);
        server.on("/settle/usecoupon", this::useCoupons);
        server.on("/settle/coupon", this::canUseCoupons);
        server.on("/ptorder/coupon", this::canUseCoupons);
    }

    static void seed(Store store) {
        if (store.table("cart_activities").isEmpty()) {
            store.table("cart_activities").add(row("activity_id", "1", "seller_uid", "s1", "tag", "满减", "min", 99.0,
                    "reduce", 10.0));
        }
        if (store.table("coupon_codes").isEmpty()) {
            store.table("coupon_codes").add(row("code", "WELCOME10", "money", "10", "min", 59.0, "name", "满59元减10元",
                    "used", false));
            store.table("coupon_codes").add(row("code", "SAVE5", "money", "5", "min", 0.0, "name", "无门槛5元券",
                    "used", false));
        }
    }

    // ------------------------------------------------------------------ helpers

    private Store store() {
        return server.store;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static double dbl(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int num(Object o) {
        try {
            return Integer.parseInt(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The logged-in user (jpUid and jpSign as the app sends them), or refused with 2002. */
    private Map<String, Object> requireUser(ApiServer.Request r) throws ApiServer.ApiError {
        String uid = r.get("jpUid");
        String sign = r.get("jpSign");
        Map<String, Object> user = uid.isEmpty() ? null : store().find("users", "uid", uid);
        if (user == null || sign.isEmpty() || !sign.equals(str(user.get("sign")))) {
            throw new ApiServer.ApiError("2002", "请先登录");
        }
        return user;
    }

    private Map<String, Object> goods(String goodsId) {
        return store().find("goods", "goods_id", goodsId);
    }

    /** The SKU of a goods; a goods without SKU rows is its own SKU (sku_id = goods_id). */
    private Map<String, Object> sku(Map<String, Object> goods, String skuId) {
        boolean any = false;
        for (Map<String, Object> s : store().table("goods_skus")) {
            if (str(goods.get("goods_id")).equals(str(s.get("goods_id")))) {
                any = true;
                if (skuId.equals(str(s.get("sku_id")))) {
                    return s;
                }
            }
        }
        if (!any && skuId.equals(str(goods.get("goods_id")))) {
            return row("goods_id", goods.get("goods_id"), "sku_id", skuId, "av_zvalue", "", "av_fvalue", "",
                    "cprice", goods.get("cprice"), "price", goods.get("oprice"),
                    "stock", goods.containsKey("stock") ? goods.get("stock") : 99);
        }
        return null;
    }

    private List<Map<String, Object>> items(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : store().table("cart_items")) {
            if (uid.equals(str(c.get("uid")))) {
                list.add(c);
            }
        }
        return list;
    }

    private Map<String, Object> item(String uid, String goodsId, String skuId) {
        for (Map<String, Object> c : items(uid)) {
            if (goodsId.equals(str(c.get("goods_id"))) && skuId.equals(str(c.get("sku_id")))) {
                return c;
            }
        }
        return null;
    }

    /** Whether the item can be bought: its goods on sale and its SKU in stock. */
    private boolean valid(Map<String, Object> item) {
        Map<String, Object> g = goods(str(item.get("goods_id")));
        if (g == null || !"1".equals(str(g.get("status")))) {
            return false;
        }
        Map<String, Object> s = sku(g, str(item.get("sku_id")));
        return s != null && num(s.get("stock")) > 0;
    }

    /** The pieces of valid goods in the user's cart. */
    private int count(String uid) {
        int count = 0;
        for (Map<String, Object> c : items(uid)) {
            if (valid(c)) {
                count += num(c.get("num"));
            }
        }
        return count;
    }

    /** The answer of the requests that change the cart: its count and times (JPGoodsSkuIncrease). */
    private JSONObject skuIncrease(String uid) throws Exception {
        return new JSONObject().put("cart_sku", count(uid)).put("server_current_time", System.currentTimeMillis() / 1000)
                .put("cart_time_out", 0);
    }

    /** The goods as the app names them: goods_info [{goods_id, sku_id, num}] ("" or bad JSON: none). */
    private static List<String[]> goodsInfo(String json) {
        List<String[]> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        try {
            JSONArray a = new JSONArray(json);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o != null) {
                    list.add(new String[]{o.optString("goods_id"), o.optString("sku_id"), o.optString("num")});
                }
            }
        } catch (Exception e) {
            // not a list of goods: none
        }
        return list;
    }

    /** The user's cart items that goods_info names. */
    private List<Map<String, Object>> chosen(String uid, String goodsInfo) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] g : goodsInfo(goodsInfo)) {
            Map<String, Object> c = item(uid, g[0], g[1]);
            if (c != null && !list.contains(c)) {
                list.add(c);
            }
        }
        return list;
    }

    private static long addedAt(Map<String, Object> item) {
        Object t = item.get("time");
        return t instanceof Number ? ((Number) t).longValue() : 0;
    }

    private double price(Map<String, Object> item) {
        Map<String, Object> g = goods(str(item.get("goods_id")));
        Map<String, Object> s = g == null ? null : sku(g, str(item.get("sku_id")));
        return s == null ? 0 : dbl(s.get("cprice"));
    }

    private double amount(List<Map<String, Object>> items) {
        double total = 0;
        for (Map<String, Object> c : items) {
            if (valid(c)) {
                total += price(c) * num(c.get("num"));
            }
        }
        return total;
    }

    private Map<String, Object> activityOf(String sellerUid) {
        return store().find("cart_activities", "seller_uid", sellerUid);
    }

    /** The reduction the store activities give the chosen goods. */
    private double activityReduce(List<Map<String, Object>> chosen) {
        double reduce = 0;
        for (Map<String, Object> a : store().table("cart_activities")) {
            double sum = 0;
            for (Map<String, Object> c : chosen) {
                Map<String, Object> g = goods(str(c.get("goods_id")));
                if (g != null && str(a.get("seller_uid")).equals(str(g.get("seller_uid"))) && valid(c)) {
                    sum += price(c) * num(c.get("num"));
                }
            }
            if (sum >= dbl(a.get("min"))) {
                reduce += dbl(a.get("reduce"));
            }
        }
        return reduce;
    }

    private List<Map<String, Object>> userCoupons(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : store().table("user_coupons")) {
            if (uid.equals(str(c.get("uid")))) {
                list.add(c);
            }
        }
        return list;
    }

    private static String storeUrl(String sellerUid) throws Exception {
        return "qimi://pelvolin?type=88&content=" + URLEncoder.encode(
                new JSONObject().put("storeId", sellerUid).toString(), StandardCharsets.UTF_8.name());
    }

    private JSONArray priceList(double cprice, double oprice) throws Exception {
        JSONArray a = new JSONArray();
        a.put(new JSONObject().put("style", 1).put("text", "¥" + money(cprice)).put("text_color", "#ff464e")
                .put("font_size", "14"));
        if (oprice > cprice) {
            a.put(new JSONObject().put("style", 2).put("text", "¥" + money(oprice)).put("text_color", "#999999")
                    .put("font_size", "11"));
        }
        return a;
    }

    /** A cart item as the cart lists read it (JPShoppingBagGoods). */
    private JSONObject goodsJson(Map<String, Object> item, String uid) throws Exception {
        Map<String, Object> g = goods(str(item.get("goods_id")));
        Map<String, Object> s = g == null ? null : sku(g, str(item.get("sku_id")));
        int n = num(item.get("num"));
        int stock = s == null ? 0 : num(s.get("stock"));
        boolean valid = valid(item);
        JSONObject o = new JSONObject();
        o.put("goods_id", str(item.get("goods_id"))).put("sku_id", str(item.get("sku_id")));
        o.put("title", g == null ? "" : str(g.get("title"))).put("images", g == null ? "" : str(g.get("pic_url")));
        o.put("av_zvalue", s == null ? "" : str(s.get("av_zvalue"))).put("av_fvalue", s == null ? "" : str(s.get("av_fvalue")));
        double cprice = s == null ? 0 : dbl(s.get("cprice"));
        double oprice = s == null ? 0 : dbl(s.get("price"));
        o.put("cprice", money(cprice)).put("oprice", money(oprice)).put("num", n).put("totalNum", n);
        o.put("status", valid ? 1 : 3);
        o.put("status_text", valid ? "" : (g != null && "1".equals(str(g.get("status"))) ? "已抢光" : "已下架"));
        o.put("sku_msg", s == null ? "" : (str(s.get("av_zvalue")) + " " + str(s.get("av_fvalue"))).trim());
        o.put("delParams", str(item.get("goods_id")) + "_" + str(item.get("sku_id")));
        int revise = n >= stock ? (n > 1 ? 2 : 0) : (n <= 1 ? 3 : 1);
        o.put("isRevisability", valid ? revise : -1);
        o.put("jumpUrl", g == null ? "" : str(g.get("goods_jump_url")));
        o.put("priceList", priceList(cprice, oprice));
        // the brand coupons of the goods (part goodsdetail's "brand_coupons" and "coupon_picks")
        JSONArray coupons = new JSONArray();
        boolean canPick = false;
        if (g != null) {
            for (Map<String, Object> c : store().table("brand_coupons")) {
                if (str(g.get("brand_id")).equals(str(c.get("brand_id")))) {
                    boolean picked = false;
                    for (Map<String, Object> p : store().table("coupon_picks")) {
                        if (uid.equals(str(p.get("uid"))) && str(c.get("coupon_id")).equals(str(p.get("coupon_id")))) {
                            picked = true;
                        }
                    }
                    int status = picked ? 2 : (num(c.get("left")) <= 0 ? 3 : 1);
                    canPick |= status == 1;
                    coupons.put(new JSONObject().put("coupon_id", str(c.get("coupon_id")))
                            .put("coupon_ids", str(c.get("coupon_id"))).put("money", str(c.get("money")))
                            .put("rule", str(c.get("rule"))).put("expire_time", "有效期至" + str(c.get("expire_time")))
                            .put("status", status).put("status_txt", status == 2 ? "已领取" : status == 3 ? "已抢光" : "领取"));
                }
            }
        }
        o.put("brand_coupon", coupons);
        o.put("coupon_status", coupons.length() == 0 ? 0 : (canPick ? 1 : 2));
        o.put("coupon_title", coupons.length() == 0 ? "" : "领取店铺优惠券");
        return o;
    }

    // ------------------------------------------------------------------ cart

    /**
     * Adds num of a SKU to the user's cart. Refused: no user (2002, the app asks for a login), an
     * unknown goods or SKU, a count below 1, or more than the SKU's stock together with what the
     * cart holds already. The answer holds the number of pieces in the cart.
     */
    private Object add(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        addOne(uid, r.get("goods_id"), r.get("sku_id"), r.getInt("num", 0));
        return skuIncrease(uid);
    }

    private void addOne(String uid, String goodsId, String skuId, int num) throws ApiServer.ApiError {
        Map<String, Object> g = goods(goodsId);
        if (g == null) {
            throw new ApiServer.ApiError("2001", "商品不存在");
        }
        Map<String, Object> sku = sku(g, skuId);
        if (sku == null) {
            throw new ApiServer.ApiError("2001", "请选择商品规格");
        }
        if (num < 1) {
            throw new ApiServer.ApiError("2001", "购买数量不正确");
        }
        Map<String, Object> item = item(uid, goodsId, skuId);
        int inCart = item == null ? 0 : num(item.get("num"));
        int stock = num(sku.get("stock"));
        if (inCart + num > stock) {
            throw new ApiServer.ApiError("2001", stock == 0 ? "商品已抢光" : "库存不足，最多还能加" + Math.max(0, stock - inCart) + "件");
        }
        if (item == null) {
            store().table("cart_items").add(row("uid", uid, "goods_id", goodsId, "sku_id", skuId, "num", num,
                    "time", System.nanoTime()));
        } else {
            item.put("num", inCart + num);
        }
    }

    /**
     * Adds several SKUs ("goods": [{goods_id, sku_id, num}], e.g. the goods of an order bought
     * again). 1000 when all went in, 2011 when only some did (the message names how many), 2001
     * when none did.
     */
    private Object addBatch(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        List<String[]> goods = goodsInfo(r.get("goods"));
        if (goods.isEmpty()) {
            throw new ApiServer.ApiError("2001", "没有可加入的商品");
        }
        int added = 0;
        for (String[] g : goods) {
            try {
                addOne(uid, g[0], g[1], Math.max(1, num(g[2])));
                added++;
            } catch (ApiServer.ApiError e) {
                // this one stays out; the answer tells how many went in
            }
        }
        if (added == 0) {
            throw new ApiServer.ApiError("2001", "商品已抢光，加入购物车失败");
        }
        if (added < goods.size()) {
            throw new ApiServer.ApiError("2011", added + "件商品已加入购物车，" + (goods.size() - added) + "件已抢光");
        }
        return skuIncrease(uid).put("info", "已加入购物车");
    }

    /**
     * The user's cart: the valid goods by store (cart_group, each with its activity and its
     * free-shipping bar), the invalid ones (history_goods), and the totals of the goods chosen
     * (goods_info), with the coupon of coupon_code when it fits.
     */
    private Object list(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        List<Map<String, Object>> items = items(uid);
        // the last added first
        items.sort((a, b) -> Long.compare(addedAt(b), addedAt(a)));
        List<Map<String, Object>> chosen = chosen(uid, r.get("goods_info"));
        Map<String, List<Map<String, Object>>> byStore = new LinkedHashMap<>();
        JSONArray history = new JSONArray();
        for (Map<String, Object> c : items) {
            if (valid(c)) {
                Map<String, Object> g = goods(str(c.get("goods_id")));
                byStore.computeIfAbsent(str(g.get("seller_uid")), k -> new ArrayList<>()).add(c);
            } else {
                history.put(goodsJson(c, uid));
            }
        }
        JSONArray groups = new JSONArray();
        StringBuilder activityIds = new StringBuilder();
        for (Map.Entry<String, List<Map<String, Object>>> e : byStore.entrySet()) {
            String seller = e.getKey();
            Map<String, Object> st = store().find("stores", "store_id", seller);
            Map<String, Object> act = activityOf(seller);
            List<Map<String, Object>> storeChosen = new ArrayList<>();
            JSONArray goods = new JSONArray();
            StringBuilder brands = new StringBuilder();
            for (Map<String, Object> c : e.getValue()) {
                goods.put(goodsJson(c, uid));
                if (chosen.contains(c)) {
                    storeChosen.add(c);
                }
                String brand = str(goods(str(c.get("goods_id"))).get("brand_id"));
                if (!brands.toString().contains(brand)) {
                    brands.append(brands.length() > 0 ? "," : "").append(brand);
                }
            }
            double storeSum = amount(storeChosen);
            JSONObject activity = new JSONObject().put("cart_goods", goods);
            if (act != null) {
                double min = dbl(act.get("min"));
                activity.put("activity_id", num(act.get("activity_id"))).put("activity_tag", str(act.get("tag")))
                        .put("activity_shared", "满" + (int) min + "元减" + (int) dbl(act.get("reduce")) + "元")
                        .put("activity_more_need", storeSum >= min ? "已满足" : "还差" + money(min - storeSum) + "元")
                        .put("activity_url", coudanUrl(act)).put("coudan_jump_url", coudanUrl(act));
                activityIds.append(activityIds.length() > 0 ? "," : "").append(str(act.get("activity_id")));
            } else {
                activity.put("activity_id", 0);
            }
            String postage = storeSum >= POSTAGE_FREE ? "满" + (int) POSTAGE_FREE + "元包邮，已包邮"
                    : "满" + (int) POSTAGE_FREE + "元包邮，还差" + money(POSTAGE_FREE - storeSum) + "元";
            groups.put(new JSONObject().put("name", st == null ? seller : str(st.get("title"))).put("type", 1)
                    .put("icon", "").put("jump_url", storeUrl(seller)).put("req_coupons_id", brands.toString())
                    .put("sellerId", seller).put("activity_goods", new JSONArray().put(activity))
                    .put("postage", new JSONObject().put("desc", postage).put("url", "qimi://pelvolin?type=82")));
        }
        double goodsSum = amount(chosen);
        double actReduce = activityReduce(chosen);
        double couponReduce = 0;
        String code = r.get("coupon_code");
        if (!code.isEmpty() && !"1".equals(r.get("cancel_coupon"))) {
            for (Map<String, Object> c : userCoupons(uid)) {
                if (code.equals(str(c.get("coupon_code"))) && num(c.get("status")) == 0 && goodsSum >= dbl(c.get("min"))) {
                    couponReduce = dbl(c.get("money"));
                }
            }
        }
        int selected = 0;
        for (Map<String, Object> c : chosen) {
            if (valid(c)) {
                selected += num(c.get("num"));
            }
        }
        JSONObject bag = new JSONObject();
        bag.put("cart_sku", count(uid)).put("server_current_time", System.currentTimeMillis() / 1000).put("cart_time_out", 0);
        bag.put("activity_ids", activityIds.toString()).put("gift_activity_ids", "").put("selectSku", selected);
        // settling opens order confirm (route 91) with the chosen goods
        bag.put("settleJumpUrl", "qimi://pelvolin?type=91");
        if (groups.length() > 0) {
            bag.put("cart_group", groups);
        }
        bag.put("history_goods", history).put("preheat_goods", new JSONArray());
        double real = Math.max(0, goodsSum - actReduce - couponReduce);
        bag.put("total_goods_price", money(goodsSum)).put("total_act_price", money(goodsSum - actReduce))
                .put("total_real_price", money(real)).put("total_act_reduce_money", money(actReduce))
                .put("total_reduce_money", money(actReduce + couponReduce));
        double free = Math.max(0, POSTAGE_FREE - goodsSum);
        bag.put("postage", new JSONObject()
                .put("left_text", goodsSum == 0 ? "" : (free == 0 ? "已包邮" : "满" + (int) POSTAGE_FREE + "元包邮"))
                .put("right_text", free == 0 ? "" : "还差" + money(free) + "元，去凑单").put("url", "qimi://pelvolin?type=82"));
        if (goodsSum >= GIFT_FROM) {
            // one gift group: the first gift is chosen; the app's gift page can switch to the other
            JSONArray giftList = new JSONArray()
                    .put(new JSONObject().put("gift_id", "gift1").put("name", "收纳袋一个").put("title", "收纳袋一个")
                            .put("status", 1).put("param", "gift1_1").put("replace_title", "赠品：收纳袋一个").put("num", "1"))
                    .put(new JSONObject().put("gift_id", "gift2").put("name", "旅行分装瓶一套").put("title", "旅行分装瓶一套")
                            .put("status", 1).put("param", "gift2_1").put("replace_title", "赠品：旅行分装瓶一套").put("num", "1"));
            JSONObject gift = new JSONObject().put("tag", "赠品").put("title", "赠品：收纳袋一个")
                    .put("gift_param", "gift1_1").put("btn_txt", "").put("goods_txt", "满" + (int) GIFT_FROM + "元可选一件赠品")
                    .put("gift_list", giftList)
                    .put("data", new JSONArray().put(new JSONObject().put("title", "可选赠品").put("url", "")
                            .put("gift_list", giftList)));
            bag.put("gift_new", new JSONObject().put("title", "满" + (int) GIFT_FROM + "元送赠品").put("desc", "去选择")
                    .put("list", new JSONArray().put(gift)));
        }
        bag.put("directUrl", new JSONArray()).put("is_free_buy", 0).put("req_intro_url", API + "cart/recommend");
        bag.put("isVipUser", "0").put("totalPriceTips", "");
        return bag;
    }

    /**
     * Sets a cart item's count (num, the new total). Refused: not in the cart (2001), below 1
     * (2001), above the stock (2004, the app then disables its "+").
     */
    private Object changeCount(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        Map<String, Object> item = item(uid, r.get("goods_id"), r.get("sku_id"));
        int n = r.getInt("num", 0);
        if (item == null) {
            throw new ApiServer.ApiError("2001", "购物车中没有这件商品");
        }
        if (n < 1) {
            throw new ApiServer.ApiError("2001", "购买数量不正确");
        }
        Map<String, Object> g = goods(str(item.get("goods_id")));
        Map<String, Object> s = g == null ? null : sku(g, str(item.get("sku_id")));
        int stock = s == null ? 0 : num(s.get("stock"));
        if (n > stock) {
            throw new ApiServer.ApiError("2004", "库存不足，最多可买" + stock + "件");
        }
        item.put("num", n);
        return skuIncrease(uid);
    }

    /** Deletes the goods of goods_info from the user's cart; refused when none of them is in it. */
    private Object delete(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        int removed = removeItems(uid, goodsInfo(r.get("goods_info")));
        if (removed == 0) {
            throw new ApiServer.ApiError("2001", "商品已不在购物车中");
        }
        return skuIncrease(uid).put("info", "删除成功");
    }

    private int removeItems(String uid, List<String[]> goods) {
        int removed = 0;
        for (String[] g : goods) {
            Iterator<Map<String, Object>> it = store().table("cart_items").iterator();
            while (it.hasNext()) {
                Map<String, Object> c = it.next();
                if (uid.equals(str(c.get("uid"))) && g[0].equals(str(c.get("goods_id"))) && g[1].equals(str(c.get("sku_id")))) {
                    it.remove();
                    removed++;
                }
            }
        }
        return removed;
    }

    /** Changes the SKU of a cart item (oldSkuId to skuId, count number), within the new SKU's stock. */
    private Object replaceSku(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        Map<String, Object> old = null;
        for (Map<String, Object> c : items(uid)) {
            if (r.get("oldSkuId").equals(str(c.get("sku_id")))) {
                old = c;
            }
        }
        if (old == null) {
            throw new ApiServer.ApiError("2001", "购物车中没有这件商品");
        }
        String goodsId = str(old.get("goods_id"));
        Map<String, Object> g = goods(goodsId);
        Map<String, Object> s = g == null ? null : sku(g, r.get("skuId"));
        int n = r.getInt("number", num(old.get("num")));
        if (s == null) {
            throw new ApiServer.ApiError("2001", "请选择商品规格");
        }
        if (n > num(s.get("stock"))) {
            throw new ApiServer.ApiError("2004", "库存不足");
        }
        store().table("cart_items").remove(old);
        Map<String, Object> existing = item(uid, goodsId, r.get("skuId"));
        if (existing != null) {
            existing.put("num", n);
        } else {
            store().table("cart_items").add(row("uid", uid, "goods_id", goodsId, "sku_id", r.get("skuId"), "num", n,
                    "time", System.nanoTime()));
        }
        return skuIncrease(uid);
    }

    /** Moves the goods of goods_info from the cart to the user's favourites. */
    private Object toFavorites(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        List<String[]> goods = goodsInfo(r.get("goods_info"));
        for (String[] x : goods) {
            Map<String, Object> g = goods(x[0]);
            if (g != null && item(uid, x[0], x[1]) != null) {
                boolean there = false;
                for (Map<String, Object> f : store().table("favorites")) {
                    there |= uid.equals(str(f.get("uid"))) && x[0].equals(str(f.get("goods_id")));
                }
                if (!there) {
                    store().table("favorites").add(row("uid", uid, "goods_id", x[0], "title", g.get("title"),
                            "pic", g.get("pic_url"), "price", g.get("cprice"), "time", System.currentTimeMillis() / 1000));
                }
            }
        }
        if (removeItems(uid, goods) == 0) {
            throw new ApiServer.ApiError("2001", "商品已不在购物车中");
        }
        return skuIncrease(uid).put("info", "已移入收藏");
    }

    /** Goods the cart recommends ("you may like"): goods on sale that are not in the cart. */
    private Object recommend(ApiServer.Request r) throws Exception {
        String uid = r.get("jpUid");
        JSONArray goods = new JSONArray();
        for (Map<String, Object> g : store().table("goods")) {
            boolean inCart = false;
            for (Map<String, Object> c : items(uid)) {
                inCart |= str(g.get("goods_id")).equals(str(c.get("goods_id")));
            }
            if (!inCart && "1".equals(str(g.get("status"))) && goods.length() < 6) {
                goods.put(GoodslistApi.goodsJson(g));
            }
        }
        return new JSONObject().put("goods", goods);
    }

    // ------------------------------------------------------------------ free shipping add-ons

    private JSONObject postOf(String uid, String seller, String goodsInfo) throws Exception {
        List<Map<String, Object>> storeChosen = new ArrayList<>();
        for (Map<String, Object> c : chosen(uid, goodsInfo)) {
            Map<String, Object> g = goods(str(c.get("goods_id")));
            if (g != null && seller.equals(str(g.get("seller_uid")))) {
                storeChosen.add(c);
            }
        }
        double sum = amount(storeChosen);
        boolean free = sum >= POSTAGE_FREE;
        Map<String, Object> st = store().find("stores", "store_id", seller);
        return new JSONObject().put("shop_name", st == null ? seller : str(st.get("title")))
                .put("seller_id", seller).put("is_store", "1").put("filter_id", 0)
                .put("post_mark", new JSONObject().put("text", free ? "已包邮" : "未包邮")
                        .put("text_color", free ? "#ff464e" : "#ffffff").put("bg_color", free ? "" : "#ff464e")
                        .put("border_color", "#ff464e"))
                .put("post_text", "满" + (int) POSTAGE_FREE + "元包邮，" + (free ? "已包邮" : "还差" + money(POSTAGE_FREE - sum) + "元"))
                .put("data_url", API + "addon/goods?seller_id=" + seller)
                .put("judge_url", API + "addon/postsellerinfo?seller_id=" + seller);
    }

    /** One menu entry per store of the user's cart, with how far its chosen goods are from free shipping. */
    private Object postInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        List<String> sellers = new ArrayList<>();
        for (Map<String, Object> c : items(uid)) {
            Map<String, Object> g = goods(str(c.get("goods_id")));
            if (g != null && valid(c) && !sellers.contains(str(g.get("seller_uid")))) {
                sellers.add(str(g.get("seller_uid")));
            }
        }
        JSONArray menu = new JSONArray();
        for (String s : sellers) {
            menu.put(postOf(uid, s, r.get("goods_info")));
        }
        return new JSONObject().put("menu", menu);
    }

    /** The shipping state of one store (seller_id) for the chosen goods. */
    private Object postSellerInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        if (store().find("stores", "store_id", r.get("seller_id")) == null) {
            throw new ApiServer.ApiError("2001", "店铺不存在");
        }
        return postOf(str(user.get("uid")), r.get("seller_id"), r.get("goods_info"));
    }

    /** The goods of a store (seller_id) to add for free shipping, cheapest first with filter_id 1. */
    private Object postGoods(ApiServer.Request r) throws Exception {
        String seller = r.get("seller_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : store().table("goods")) {
            if (seller.equals(str(g.get("seller_uid"))) && "1".equals(str(g.get("status")))) {
                list.add(g);
            }
        }
        if ("1".equals(r.get("filter_id"))) {
            list.sort((a, b) -> Double.compare(dbl(a.get("cprice")), dbl(b.get("cprice"))));
        }
        int page = Math.max(1, r.getInt("page", 1));
        JSONArray goods = new JSONArray();
        int size = 10;
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            goods.put(GoodslistApi.goodsJson(list.get(i)));
        }
        JSONArray bars = new JSONArray().put(new JSONObject().put("id", 0).put("name", "默认"))
                .put(new JSONObject().put("id", 1).put("name", "价格最低"));
        return new JSONObject().put("goods", goods).put("filter_bars", bars)
                .put("has_more_page", page * size < list.size() ? 0 : 1);
    }

    // ------------------------------------------------------------------ activity goods

    /** The activity's goods page (route 98, ActivitySkiphopActivity with its actid): the arrow shows for activity_url, a click opens coudan_jump_url. */
    private static String coudanUrl(Map<String, Object> act) throws Exception {
        return "qimi://pelvolin?type=98&content=" + URLEncoder.encode(
                new JSONObject().put("actid", str(act.get("activity_id"))).toString(), "UTF-8");
    }

    /** The coupon line of an activity (actid): its tag and how it works. */
    private Object activityInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> a = store().find("cart_activities", "activity_id", r.get("actid"));
        if (a == null) {
            throw new ApiServer.ApiError("2001", "活动已结束");
        }
        return new JSONObject().put("coupon_info", new JSONObject()
                .put("icon", new JSONObject().put("text", str(a.get("tag"))).put("text_color", "#ff464e")
                        .put("border_color", "#ff464e").put("bg_color", ""))
                .put("content", "满" + (int) dbl(a.get("min")) + "元减" + (int) dbl(a.get("reduce")) + "元"));
    }

    /**
     * The goods of an activity (actid: its store's goods), filtered by keyword and sorted by msort
     * (1 price up, 2 price down, 3 sales), 10 a page. 2002 when none match.
     */
    private Object activityGoods(ApiServer.Request r) throws Exception {
        Map<String, Object> a = store().find("cart_activities", "activity_id", r.get("actid"));
        if (a == null) {
            throw new ApiServer.ApiError("2001", "活动已结束");
        }
        String keyword = r.get("keyword");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : store().table("goods")) {
            if (str(a.get("seller_uid")).equals(str(g.get("seller_uid"))) && "1".equals(str(g.get("status")))
                    && (keyword.isEmpty() || str(g.get("title")).contains(keyword))) {
                list.add(g);
            }
        }
        int msort = r.getInt("msort", 0);
        if (msort == 1 || msort == 2) {
            list.sort((x, y) -> (msort == 1 ? 1 : -1) * Double.compare(dbl(x.get("cprice")), dbl(y.get("cprice"))));
        } else if (msort == 3) {
            list.sort((x, y) -> Integer.compare(num(y.get("sold")), num(x.get("sold"))));
        }
        if (list.isEmpty()) {
            throw new ApiServer.ApiError("2002", "没有找到相关商品");
        }
        int page = Math.max(1, r.getInt("page", 1));
        JSONArray goods = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) {
            goods.put(GoodslistApi.goodsJson(list.get(i)));
        }
        JSONObject data = new JSONObject().put("goods", goods).put("has_more_page", page * 10 < list.size() ? 0 : 1)
                .put("msort", GoodslistApi.sortTabs(msort)).put("requestFilterAggs", "0")
                .put("header_text", "以下商品参加" + str(a.get("tag")) + "活动");
        return data;
    }

    // ------------------------------------------------------------------ coupons

    private JSONObject couponJson(Map<String, Object> c) throws Exception {
        return new JSONObject().put("ju_id", str(c.get("ju_id"))).put("coupon_code", str(c.get("coupon_code")))
                .put("status", num(c.get("status"))).put("money", str(c.get("money")))
                .put("start_time", str(c.get("start_time"))).put("end_time", str(c.get("end_time")))
                .put("coupon_name", str(c.get("name"))).put("ap_belone_name", str(c.get("scope")))
                .put("use_from", 0).put("ab_use_platform", "").put("type", 3)
                .put("coupon_use_condition", dbl(c.get("min")) > 0 ? "满" + (int) dbl(c.get("min")) + "元可用" : "无门槛")
                .put("url", str(c.get("url"))).put("is_brand", str(c.get("brand_id")).isEmpty() ? "0" : "1")
                .put("brand_id", str(c.get("brand_id"))).put("coupon_type", str(c.get("brand_id")).isEmpty() ? "3" : "2");
    }

    /**
     * One page (page, pagenum) of the user's coupons: coupon_type "3" the used and expired ones,
     * otherwise the usable ones, each list headed by a "tab_name" row on its first page.
     */
    private Object myCoupons(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        boolean unusable = "3".equals(r.get("coupon_type"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : userCoupons(str(user.get("uid")))) {
            if ((num(c.get("status")) != 0) == unusable) {
                list.add(c);
            }
        }
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pagenum", 10));
        JSONArray rows = new JSONArray();
        if (page == 1 && !list.isEmpty()) {
            rows.put(new JSONObject().put("type", "tab_name").put("name", unusable ? "已使用/已过期" : "可用优惠券"));
        }
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            rows.put(new JSONObject().put("type", "coupon").put("data", couponJson(list.get(i))));
        }
        JSONObject data = new JSONObject().put("list", rows).put("list_count", list.size())
                .put("is_available", list.isEmpty() ? 0 : 1).put("coupon_type", unusable ? "3" : "0")
                .put("rule_url", "qimi://pelvolin?type=1&content=" + URLEncoder.encode(API + "coupon/rules", "UTF-8"))
                .put("couponcenter", "qimi://pelvolin?type=21");
        if (list.isEmpty()) {
            data.put("empty_list", new JSONObject().put("image", "").put("msg", unusable ? "没有已使用的优惠券" : "暂无可用优惠券")
                    .put("url", ""));
        }
        return data;
    }

    /**
     * Exchanges a coupon code (coupon_code) for a coupon of the user. The answer's data.status is "3"
     * when the coupon was added, "1" for an unknown or used code, with the text in data.content.
     */
    private Object activate(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String code = r.get("coupon_code").trim();
        if (code.isEmpty()) {
            throw new ApiServer.ApiError("2001", "请输入兑换码");
        }
        Map<String, Object> c = store().find("coupon_codes", "code", code);
        if (c == null || Boolean.TRUE.equals(c.get("used"))) {
            return new JSONObject().put("status", "1").put("content", c == null ? "兑换码不存在" : "兑换码已被使用");
        }
        c.put("used", true);
        String uid = str(user.get("uid"));
        store().table("user_coupons").add(row("uid", uid, "coupon_code", code, "ju_id", nextJuId++, "money", c.get("money"),
                "min", c.get("min"), "name", c.get("name"), "scope", "全场通用", "brand_id", "", "start_time", "2024-01-01 00:00",
                "end_time", "2030-12-31 23:59", "status", 0, "url", "", "from", "code"));
        return new JSONObject().put("status", "3").put("content", "兑换成功，" + c.get("name") + "已放入您的账户");
    }

    /** The coupons the user was given on registering ("from" regist). */
    private Object registCoupons(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        JSONArray list = new JSONArray();
        for (Map<String, Object> c : userCoupons(str(user.get("uid")))) {
            if ("regist".equals(str(c.get("from"))) && num(c.get("status")) == 0) {
                list.put(couponJson(c));
            }
        }
        return new JSONObject().put("list", list).put("couponCountTips", "新人专享" + list.length() + "张优惠券已到账");
    }

    /** The amount of the goods goods_info names (from the cart or bought at once): SKU price times count. */
    private double amountOf(String goodsInfo) {
        double total = 0;
        for (String[] x : goodsInfo(goodsInfo)) {
            Map<String, Object> g = goods(x[0]);
            Map<String, Object> s = g == null ? null : sku(g, x[1]);
            if (s != null && "1".equals(str(g.get("status")))) {
                total += dbl(s.get("cprice")) * Math.max(1, num(x[2]));
            }
        }
        return total;
    }

    /** The user's usable coupons split by whether the amount fits them (platform ones and per brand). */
    private JSONObject couponChoice(String uid, double amount, String chosenCodes) throws Exception {
        JSONArray platform = new JSONArray();
        JSONArray invalid = new JSONArray();
        Map<String, JSONArray> byBrand = new LinkedHashMap<>();
        JSONObject selected = null;
        for (Map<String, Object> c : userCoupons(uid)) {
            if (num(c.get("status")) != 0) {
                continue;
            }
            JSONObject o = couponJson(c);
            if (amount < dbl(c.get("min"))) {
                invalid.put(o);
            } else if (str(c.get("brand_id")).isEmpty()) {
                platform.put(o);
            } else {
                byBrand.computeIfAbsent(str(c.get("brand_id")), k -> new JSONArray()).put(o);
            }
            if (amount >= dbl(c.get("min")) && (selected == null && chosenCodes.isEmpty()
                    || chosenCodes.contains(str(c.get("coupon_code"))))) {
                selected = new JSONObject().put("coupon_code", str(c.get("coupon_code"))).put("money", str(c.get("money")))
                        .put("count_desc", "-¥" + str(c.get("money"))).put("use_condition", o.getString("coupon_use_condition"))
                        .put("hasCoupon", "1");
            }
        }
        JSONArray brands = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byBrand.entrySet()) {
            Map<String, Object> b = store().find("brands", "brand_id", e.getKey());
            brands.put(new JSONObject().put("brandName", b == null ? e.getKey() : str(b.get("name")))
                    .put("gcId", e.getKey()).put("list", e.getValue()));
        }
        JSONObject data = new JSONObject().put("couponList", platform).put("invalidList", invalid).put("brandList", brands)
                .put("titleList", new JSONObject().put("brandTitle", "品牌专享券").put("couponTitle", "平台优惠券")
                        .put("useTips", "每个品牌可用一张品牌券"))
                .put("rule_url", API + "coupon/rules");
        if (selected != null) {
            data.put("selectedCoupon", selected);
        }
        return data;
    }

    /**
     * The coupons an order of the chosen goods (goods_info) can use, for the coupon choice of order
     * confirm; coupon_code the codes chosen now, cancel_coupon 1 when the user chose none.
     */
    private Object useCoupons(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        double amount = amountOf(r.get("goods_info"));
        String codes = "1".equals(r.get("cancel_coupon")) ? "-" : r.get("coupon_code");
        JSONObject data = couponChoice(uid, amount, codes);
        if (data.getJSONArray("couponList").length() == 0 && data.getJSONArray("brandList").length() == 0) {
            data.put("notice", new JSONObject().put("txt", "当前订单暂无可用优惠券").put("url", ""));
        }
        return data;
    }

    /** The coupons an order (goods_info, or the content of a group order) can use, as one list. */
    private Object canUseCoupons(ApiServer.Request r) throws Exception {
        Map<String, Object> user = requireUser(r);
        String uid = str(user.get("uid"));
        double amount = amountOf(r.get("goods_info"));
        return couponChoice(uid, amount, "");
    }
}
