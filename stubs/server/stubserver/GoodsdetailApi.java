// Stand-in for the app's API server: the endpoints of part Goodsdetail (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.GoodslistApi.row;
import static stubserver.GoodslistApi.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of part goodsdetail (see ../shared/PARTS.md): the goods page (detail, SKUs with stock
 * and prices, promotions, coupons, questions, real photos, recommendations, price-drop reminds),
 * search (results, suggestions, hot words), the magazine and the goods of a live show.
 *
 * The goods are the records of the shared "goods" table (filled by GoodslistApi; goods_id, title,
 * cprice, oprice, pic_url, goods_code, brand_id, seller_uid, cat_id, sold ...). This part keeps in
 * tables of its own:
 * - "goods_skus": goods_id, sku_id, av_zid, av_zvalue, av_fid, av_fvalue, cprice, price, stock
 *   (made for a goods the first time it is asked for: two colours times three sizes, one of them
 *   sold out, prices from the goods' prices);
 * - "sku_reminds": uid, goods_id, sku_id (price-drop and restock reminds the users set);
 * - "brand_coupons": coupon_id, brand_id, money, rule, content, expire_time, left; "coupon_picks":
 *   uid, coupon_id;
 * - "goods_questions": goods_id, question, answer_count;
 * - "real_photos": goods_id, virtual_id, name, tips, attr_text, imgs, yes, no; "photo_scores": uid,
 *   virtual_id, score (1 useful, 2 not useful);
 * - "search_log": keyword (every search; the hot words are the most searched);
 * - "magazines": content, name, jump_url, pages (list of page maps);
 * - "live_goods": content, title, goods (list of goods ids).
 * The Taobao goods page (interface id "qimi3" on the api host) answers from the same "goods" rows:
 * every goods has its Taobao address, the even-numbered ones are Tmall goods.
 */
public class GoodsdetailApi implements ApiServer.Api {

    static final String IMG = StartApi.IMG;
    static final int SEARCH_PAGE_SIZE = 10;
    static final int PHOTO_PAGE_SIZE = 5;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        seed(server.store);
        // the pictures this part names: more pictures of each goods, the real photos, the magazine
        int i = 0;
        for (Map<String, Object> g : server.store.table("goods")) {
            picture("/goodsdetail/goods/" + str(g.get("goods_id")) + "_2.png", 0x7fa1c3 + 0x050301 * i);
            picture("/goodsdetail/goods/" + str(g.get("goods_id")) + "_3.png", 0xc3a17f + 0x010305 * i);
            i++;
        }
        for (Map<String, Object> p : server.store.table("real_photos")) {
            for (Object url : (List<?>) p.get("imgs")) {
                picture(str(url).substring(IMG.length()), 0x9ccc65 + (i++ * 0x030507));
            }
        }
        for (int k = 1; k <= 3; k++) {
            picture("/goodsdetail/magazine/p" + k + ".png", 0xffb74d + k * 0x101010);
            picture("/goodsdetail/magazine/bg" + k + ".png", 0xfff3e0 - k * 0x050505);
        }
        server.on("/goods/pop/detail", this::popDetail);
        server.on("/ptgoods/sku", this::sku);
        server.on("/goods/discount/detail", this::discountDetail);
        server.on("/coupons/get/list", this::couponList);
        server.on("/coupons/add", this::couponAdd);
        server.on("/goods/detail/question", this::question);
        server.on("/goods/detail/imgshow", this::imgShow);
        server.on("/goodsimg/get/list", this::photoList);
        server.on("/goodsimg/add/score", this::photoAddScore);
        server.on("/goodsimg/get/score", this::photoGetScore);
        server.on("/goodsintro/detail/goods", this::recommend);
        server.on("/goods/detail/fsinfo", this::fsInfo);
        server.on("/goods/getSaleActivityInfo", this::saleInfo);
        server.on("/remind/sku/list", this::remindList);
        server.on("/remind/add", this::remindAdd);
        server.on("/goods/remind/detail", this::remindDetail);
        server.on("/goods/search", r -> search(r, false));
        server.on("/goods/store/search", r -> search(r, true));
        server.on("/goods/search/suggest", this::suggest);
        server.on("/goods/search/keywords", this::hotKeywords);
        server.on("/magazine/detail", this::magazine);
        server.on("/live/goods/list", this::liveGoods);
        server.on("/qimi3", this::taobaoInfo);
    }

    private void picture(String path, int rgb) {
        final int color = rgb & 0xffffff;
        server.on(path, r -> StartApi.png(color));
    }

    private Store store() {
        return server.store;
    }

    // ------------------------------------------------------------------ state

    static int toInt(Object o) {
        try {
            return Integer.parseInt(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double toDouble(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** The state a fresh server starts with (coupons of the brands, questions, photos, magazine, live show). */
    static void seed(Store store) {
        String[][] coupons = {
                {"cp1", "b1", "10", "满99可用", "满99减10"},
                {"cp2", "b1", "30", "满299可用", "满299减30"},
                {"cp3", "b2", "20", "满199可用", "满199减20"},
        };
        for (String[] c : coupons) {
            store.table("brand_coupons").add(row("coupon_id", c[0], "brand_id", c[1], "money", c[2], "rule", c[3],
                    "content", c[4], "expire_time", "2030-12-31", "left", 100));
        }
        String[][] questions = {
                {"g1", "这件T恤会缩水吗？", "3"}, {"g1", "洗了会掉色吗？", "1"}, {"g2", "裤长多少？", "2"},
        };
        for (String[] q : questions) {
            store.table("goods_questions").add(row("goods_id", q[0], "question", q[1], "answer_count", Integer.parseInt(q[2])));
        }
        Object[][] photos = {
                {"g1", "v1", "小鹿", "面料很舒服，版型也好", "白色 M", 2, 12, 1},
                {"g1", "v2", "阿青", "第二次买了，推荐", "黑色 L", 1, 5, 0},
                {"g1", "v3", "木木", "颜色和图片一样", "白色 L", 3, 2, 0},
                {"g2", "v4", "Lily", "很显瘦", "蓝色 M", 2, 8, 2},
        };
        for (Object[] p : photos) {
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < (Integer) p[5]; i++) {
                imgs.add(IMG + "/goodsdetail/photos/" + p[1] + "_" + i + ".png");
            }
            store.table("real_photos").add(row("goods_id", p[0], "virtual_id", p[1], "name", p[2], "tips", p[3],
                    "attr_text", p[4], "imgs", imgs, "yes", p[6], "no", p[7]));
        }
        List<Map<String, Object>> pages = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            pages.add(row("image", IMG + "/goodsdetail/magazine/p" + i + ".png",
                    "background_image", IMG + "/goodsdetail/magazine/bg" + i + ".png",
                    "url", "qimi://pelvolin?type=22&content=g" + i, "activityname", "click_magazine_page"));
        }
        store.table("magazines").add(row("content", "magazine", "name", "夏日穿搭", "jump_url",
                "qimi://pelvolin?type=1&content=https%3A%2F%2Fm.shop.example%2Fmagazine", "pages", pages));
        store.table("live_goods").add(row("content", "live1", "title", "直播商品", "goods",
                new ArrayList<>(Arrays.asList("g1", "g2", "g3"))));
        // combined purchase: the goods of a package bought together for the package price
        store.table("goods_bundles").add(row("bundle_id", 1, "ab_id", 7, "title", "防晒套餐", "price", "89.00",
                "goods", new ArrayList<>(Arrays.asList("g3", "g1"))));
        store.table("goods_bundles").add(row("bundle_id", 2, "ab_id", 7, "title", "通勤套餐", "price", "139.00",
                "goods", new ArrayList<>(Arrays.asList("g3", "g2"))));
    }

    private Map<String, Object> goods(String goodsId) {
        return store().find("goods", "goods_id", goodsId);
    }

    private Map<String, Object> requireGoods(String goodsId) throws ApiServer.ApiError {
        Map<String, Object> g = goods(goodsId);
        if (g == null) {
            throw new ApiServer.ApiError("2002", "商品不存在或已下架");
        }
        return g;
    }

    /** The logged-in user of a request (jpUid with the sign the login gave), or null. */
    private Map<String, Object> user(ApiServer.Request r) {
        String uid = r.get("jpUid");
        if (uid.isEmpty() || "0".equals(uid)) {
            uid = r.get("uid");
        }
        if (uid.isEmpty() || "0".equals(uid)) {
            return null;
        }
        Map<String, Object> u = store().find("users", "uid", uid);
        String sign = r.get("jpSign");
        if (u == null || (!sign.isEmpty() && !sign.equals(str(u.get("sign"))))) {
            return null;
        }
        return u;
    }

    private Map<String, Object> requireUser(ApiServer.Request r) throws ApiServer.ApiError {
        Map<String, Object> u = user(r);
        if (u == null) {
            throw new ApiServer.ApiError("2002", "请先登录");
        }
        return u;
    }

    /**
     * The SKUs of a goods, made the first time: colours 白色/黑色 times sizes M/L/XL. The price
     * rises by 5 per size step from the goods' price; 黑色 XL is sold out.
     */
    List<Map<String, Object>> skus(Map<String, Object> g) {
        String goodsId = str(g.get("goods_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : store().table("goods_skus")) {
            if (goodsId.equals(s.get("goods_id"))) {
                list.add(s);
            }
        }
        if (list.isEmpty()) {
            String[] colors = {"白色", "黑色"};
            String[] sizes = {"M", "L", "XL"};
            double base = toDouble(g.get("cprice"));
            double old = toDouble(g.get("oprice"));
            int n = 1;
            for (int c = 0; c < colors.length; c++) {
                for (int s = 0; s < sizes.length; s++) {
                    int stock = (c == 1 && s == 2) ? 0 : 10 + n;
                    Map<String, Object> sku = row("goods_id", goodsId, "sku_id", goodsId.replaceAll("\\D", "") + "0" + n,
                            "av_zid", c + 1, "av_zvalue", colors[c], "av_fid", 10 + s, "av_fvalue", sizes[s],
                            "cprice", money(base + s * 5), "price", money(old + s * 5), "stock", stock);
                    store().table("goods_skus").add(sku);
                    list.add(sku);
                    n++;
                }
            }
        }
        return list;
    }

    private Map<String, Object> skuOf(Map<String, Object> g, String skuId) {
        for (Map<String, Object> s : skus(g)) {
            if (str(s.get("sku_id")).equals(skuId)) {
                return s;
            }
        }
        return null;
    }

    /** "g1_101" names goods g1 (and SKU 101); a plain id names the goods. */
    static String[] splitGoodsId(String id) {
        int i = id.indexOf('_');
        return i < 0 ? new String[]{id, ""} : new String[]{id.substring(0, i), id.substring(i + 1)};
    }

    private static String priceArea(List<Map<String, Object>> skus, String field) {
        double min = Double.MAX_VALUE;
        double max = 0;
        for (Map<String, Object> s : skus) {
            double p = toDouble(s.get(field));
            min = Math.min(min, p);
            max = Math.max(max, p);
        }
        if (skus.isEmpty()) {
            return "";
        }
        return min == max ? money(min) : money(min) + "-" + money(max);
    }

    // ------------------------------------------------------------------ goods page

    /** The goods of the page (data.info, JPTemaiGoodsBean's fields). */
    private Object popDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requireGoods(r.get("goods_id"));
        String goodsId = str(g.get("goods_id"));
        List<Map<String, Object>> skus = skus(g);
        long now = System.currentTimeMillis() / 1000;
        JSONObject info = new JSONObject();
        info.put("goods_id", goodsId);
        info.put("goods_code", str(g.get("goods_code")));
        info.put("title", str(g.get("title")));
        info.put("cprice", str(g.get("cprice")));
        info.put("oprice", str(g.get("oprice")));
        info.put("c_area", priceArea(skus, "cprice"));
        info.put("o_area", priceArea(skus, "price"));
        info.put("start_time", String.valueOf(now - 86400));
        info.put("end_time", String.valueOf(now + 7 * 86400));
        info.put("server_current_time", now);
        info.put("sales_type", str(g.get("sales_type")));
        info.put("brand_id", toInt(str(g.get("brand_id")).replaceAll("\\D", "")));
        info.put("shop_id", toInt(str(g.get("seller_uid")).replaceAll("\\D", "")));
        info.put("req_coupons_id", str(g.get("brand_id")));
        JSONArray images = new JSONArray();
        images.put(str(g.get("pic_url")));
        images.put(IMG + "/goodsdetail/goods/" + goodsId + "_2.png");
        images.put(IMG + "/goodsdetail/goods/" + goodsId + "_3.png");
        info.put("images", images);
        info.put("attribute", new JSONArray().put(new JSONObject().put("st_key", "材质").put("st_value", "棉")));
        info.put("tab_table", new JSONArray()
                .put(new JSONObject().put("name", "图文详情").put("h5_url", "https://m.shop.example/goods/intro?goods_id=" + goodsId))
                .put(new JSONObject().put("name", "商品参数").put("h5_url", "https://m.shop.example/goods/params?goods_id=" + goodsId)));
        info.put("free_tips_icon", new JSONObject().put("text", "包邮").put("text_color", "#ff464e").put("border_color", "#ff464e"));
        info.put("size_info", new JSONObject().put("info", "尺码说明：M 160/84A，L 165/88A，XL 170/92A")
                .put("jump_url", "qimi://pelvolin?type=1&content=https%3A%2F%2Fm.shop.example%2Fsize"));
        info.put("service_promise", new JSONObject().put("show_content", new JSONArray()
                .put(new JSONObject().put("content", "7天无理由退货"))
                .put(new JSONObject().put("content", "正品保证"))));
        boolean hasPhotos = !photosOf(goodsId).isEmpty();
        boolean hasQuestions = !questionsOf(goodsId).isEmpty();
        info.put("show_real_img", hasPhotos ? 1 : 0);
        info.put("show_ask_answer", hasQuestions ? 1 : 0);
        info.put("special_flag", 1);
        return new JSONObject().put("info", info);
    }

    /**
     * The SKUs of a goods with their stock and prices (data.sku) and the sale state of the goods
     * (data.info): status 2 (on sale) with the "add to cart" and "buy" buttons, or 3 (sold out)
     * when no SKU has stock. SKUs the user has a remind on carry remind_code 2, sold-out ones 1.
     */
    private Object sku(ApiServer.Request r) throws Exception {
        String[] ids = splitGoodsId(r.get("goods_id"));
        Map<String, Object> g = requireGoods(ids[0]);
        Map<String, Object> u = user(r);
        List<Map<String, Object>> skus = skus(g);
        JSONArray list = new JSONArray();
        int totalStock = 0;
        for (Map<String, Object> s : skus) {
            int stock = toInt(s.get("stock"));
            totalStock += stock;
            JSONObject o = new JSONObject();
            for (String k : new String[]{"sku_id", "av_zid", "av_zvalue", "av_fid", "av_fvalue", "cprice", "price"}) {
                o.put(k, str(s.get(k)));
            }
            o.put("stock", stock);
            o.put("stock_tips", stock == 0 ? "已抢光" : stock < 12 ? "仅剩" + stock + "件" : "");
            o.put("status", stock > 0 ? 1 : 3);
            boolean reminded = u != null && hasRemind(u, str(g.get("goods_id")), str(s.get("sku_id")));
            o.put("remind_code", stock > 0 ? 0 : (reminded ? 2 : 1));
            o.put("remind_text", stock > 0 ? "" : (reminded ? "已设提醒" : "到货提醒"));
            o.put("default_select_type", str(s.get("sku_id")).equals(ids[1]) ? 1 : 0);
            o.put("f_c_area", priceAreaOf(skus, "av_fid", s.get("av_fid"), "cprice"));
            o.put("f_o_area", priceAreaOf(skus, "av_fid", s.get("av_fid"), "price"));
            o.put("z_c_area", priceAreaOf(skus, "av_zid", s.get("av_zid"), "cprice"));
            o.put("z_o_area", priceAreaOf(skus, "av_zid", s.get("av_zid"), "price"));
            list.put(o);
        }
        boolean onSale = totalStock > 0;
        JSONObject info = new JSONObject();
        info.put("status", onSale ? 2 : 3);
        info.put("status_text", onSale ? "加入购物车" : "已抢光");
        info.put("stock", totalStock);
        info.put("is_able_add", onSale ? 1 : 0);
        info.put("buy_tips", onSale ? "" : "抱歉，商品已抢光");
        info.put("goods_pic_url", str(g.get("pic_url")));
        info.put("goods_origin_url", str(g.get("pic_url")));
        info.put("goods_title", str(g.get("title")));
        info.put("goods_price", str(g.get("cprice")));
        info.put("cprice", priceArea(skus, "cprice"));
        info.put("oprice", priceArea(skus, "price"));
        info.put("min_price", "0");
        info.put("zav_name", "颜色");
        info.put("fav_name", "尺码");
        info.put("pop_style", 0);
        info.put("pop_sku_isnumber", 1);
        // the least count of an order (the goods' "moq", 1 without): the sku panel's count starts there
        int moq = Math.max(1, toInt(g.get("moq")));
        info.put("moq_info", new JSONObject().put("num", moq).put("txt", moq > 1 ? moq + "件起售" : ""));
        info.put("request_rec", 1);
        JSONArray btns = new JSONArray();
        if (onSale) {
            btns.put(new JSONObject().put("btntxt", "加入购物车").put("type", 1).put("bi_activityname", "click_temai_addcart"));
            // a group-buy goods (points' "pt_goods") is bought through the group order confirm (route 61)
            boolean group = store().find("pt_goods", "goods_id", g.get("goods_id")) != null;
            btns.put(new JSONObject().put("btntxt", "立即购买").put("type", 2).put("bi_activityname", "click_temai_buy")
                    .put("jumpurl", group ? "qimi://pelvolin?type=61&content=" + java.net.URLEncoder.encode(new JSONObject()
                            .put("goods_id", g.get("goods_id")).put("item_id", r.get("item_id")).toString(), "UTF-8")
                            : "qimi://pelvolin?type=91"));
        }
        info.put("sku_btn", btns);
        JSONObject data = new JSONObject().put("info", info).put("sku", list).put("remind_enable", 1);
        if (u != null) {
            data.put("cart_info", new JSONObject().put("cart_sku", cartCount(u))
                    .put("server_current_time", System.currentTimeMillis() / 1000).put("cart_time_out", 0));
        }
        return data;
    }

    private static String priceAreaOf(List<Map<String, Object>> skus, String key, Object value, String field) {
        List<Map<String, Object>> some = new ArrayList<>();
        for (Map<String, Object> s : skus) {
            if (str(s.get(key)).equals(str(value))) {
                some.add(s);
            }
        }
        return priceArea(some, field);
    }

    private int cartCount(Map<String, Object> u) {
        int n = 0;
        for (Map<String, Object> c : store().table("cart_items")) {
            if (str(u.get("uid")).equals(str(c.get("uid")))) {
                n += toInt(c.get("num"));
            }
        }
        return n;
    }

    /**
     * The promotions of a goods: a full-reduction line for its brand's coupons, the coupon labels
     * and the discount text of each SKU.
     */
    private Object discountDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requireGoods(splitGoodsId(r.get("goods_id"))[0]);
        JSONArray coupons = new JSONArray();
        JSONArray index = new JSONArray();
        JSONArray skuDis = new JSONArray();
        List<Map<String, Object>> brandCoupons = couponsOf(str(g.get("brand_id")));
        if (!brandCoupons.isEmpty()) {
            JSONObject icon = new JSONObject().put("text", "满减").put("text_color", "#ffffff").put("bg_color", "#ff464e");
            StringBuilder content = new StringBuilder();
            JSONArray group = new JSONArray();
            for (Map<String, Object> c : brandCoupons) {
                if (content.length() > 0) {
                    content.append("，");
                }
                content.append(str(c.get("content")));
                group.put(new JSONObject().put("icon", icon).put("content", str(c.get("content"))));
            }
            coupons.put(new JSONObject().put("type", 4).put("title", "满减").put("icon", icon)
                    .put("content", content.toString()));
            index.put(group);
            for (Map<String, Object> s : skus(g)) {
                double price = toDouble(s.get("cprice"));
                for (Map<String, Object> c : brandCoupons) {
                    String rule = str(c.get("content"));
                    double threshold = toDouble(rule.replaceAll("满(\\d+).*", "$1"));
                    if (price >= threshold) {
                        skuDis.put(new JSONObject().put("sku_id", str(s.get("sku_id"))).put("dis", rule));
                    }
                }
            }
        }
        JSONObject answer = new JSONObject().put("coupon", coupons).put("coupon_index", index).put("sku_dis", skuDis)
                .put("goods_dis", "").put("info", new JSONObject())
                .put("activity_config", new JSONObject().put("market_info", ""));
        JSONObject bundles = bundlesOf(str(g.get("goods_id")));
        return bundles == null ? answer : answer.put("discount", bundles);
    }

    /**
     * The combined-purchase packages that hold the goods ("discount": each package's goods, its
     * price, the sum of the goods' prices and the saving), or null when none does.
     */
    private JSONObject bundlesOf(String goodsId) throws Exception {
        JSONArray list = new JSONArray();
        double highSave = 0;
        for (Map<String, Object> b : store().table("goods_bundles")) {
            List<?> ids = (List<?>) b.get("goods");
            if (!ids.contains(goodsId)) {
                continue;
            }
            JSONArray items = new JSONArray();
            double origin = 0;
            for (Object id : ids) {
                Map<String, Object> x = requireGoods(str(id));
                origin += toDouble(x.get("cprice"));
                items.put(new JSONObject().put("goodsId", str(id)).put("isMaster", goodsId.equals(str(id)) ? 1 : 0)
                        .put("goodsTitle", str(x.get("title"))).put("goodsPic", str(x.get("pic_url")))
                        .put("goodsPrice", str(x.get("oprice"))).put("goodsCprice", str(x.get("cprice"))));
            }
            double save = origin - toDouble(b.get("price"));
            highSave = Math.max(highSave, save);
            list.put(new JSONObject().put("bundleId", toInt(b.get("bundle_id"))).put("abId", toInt(b.get("ab_id")))
                    .put("title", str(b.get("title"))).put("bundlePrice", str(b.get("price")))
                    .put("originPrice", money(origin)).put("savePrice", money(save)).put("bundleList", items));
        }
        if (list.length() == 0) {
            return null;
        }
        return new JSONObject().put("title", "组合购").put("content", "搭配购买最高省" + money(highSave) + "元")
                .put("high_save", money(highSave))
                .put("icon", new JSONObject().put("text", "套餐").put("text_color", "#ffffff").put("bg_color", "#ff464e"))
                .put("list", list);
    }

    private List<Map<String, Object>> couponsOf(String brandId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : store().table("brand_coupons")) {
            if (brandId.equals(str(c.get("brand_id")))) {
                list.add(c);
            }
        }
        return list;
    }

    private boolean picked(Map<String, Object> u, Object couponId) {
        if (u == null) {
            return false;
        }
        for (Map<String, Object> p : store().table("coupon_picks")) {
            if (str(u.get("uid")).equals(str(p.get("uid"))) && str(couponId).equals(str(p.get("coupon_id")))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject couponJson(Map<String, Object> c, Map<String, Object> u) throws Exception {
        boolean picked = picked(u, c.get("coupon_id"));
        boolean empty = toInt(c.get("left")) <= 0;
        return new JSONObject().put("coupon_id", str(c.get("coupon_id"))).put("coupon_ids", str(c.get("coupon_id")))
                .put("money", str(c.get("money"))).put("rule", str(c.get("rule"))).put("content", str(c.get("rule")))
                .put("expire_time", "有效期至" + str(c.get("expire_time")))
                .put("status", picked ? 2 : (empty ? 3 : 1)).put("status_txt", picked ? "已领取" : (empty ? "已抢光" : "领取"));
    }

    /** The coupons of a brand (req_coupons_id), with the user's pick state; info is the "pick all" button. */
    private Object couponList(ApiServer.Request r) throws Exception {
        Map<String, Object> u = user(r);
        List<Map<String, Object>> list = couponsOf(r.get("req_coupons_id"));
        JSONArray coupons = new JSONArray();
        StringBuilder ids = new StringBuilder();
        boolean anyLeft = false;
        for (Map<String, Object> c : list) {
            JSONObject o = couponJson(c, u);
            coupons.put(o);
            if (o.getInt("status") == 1) {
                anyLeft = true;
                ids.append(ids.length() > 0 ? "," : "").append(c.get("coupon_id"));
            }
        }
        JSONObject info = new JSONObject().put("coupon_ids", ids.toString()).put("status", anyLeft ? 1 : 2)
                .put("status_txt", anyLeft ? "一键领取" : "已领取").put("coupon_description", list.isEmpty() ? "" : "本店优惠券");
        return new JSONObject().put("coupons", coupons).put("info", info);
    }

    /** Picks up the coupons of idList for the user; refused when none of them is left. */
    private Object couponAdd(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        int added = 0;
        for (String id : r.get("idList").split(",")) {
            Map<String, Object> c = store().find("brand_coupons", "coupon_id", id.trim());
            if (c == null || picked(u, id.trim()) || toInt(c.get("left")) <= 0) {
                continue;
            }
            c.put("left", toInt(c.get("left")) - 1);
            store().table("coupon_picks").add(row("uid", u.get("uid"), "coupon_id", id.trim()));
            added++;
        }
        if (added == 0) {
            throw new ApiServer.ApiError("2002", "优惠券已领取或已抢光");
        }
        return new JSONObject().put("status", 2).put("status_txt", "已领取");
    }

    private List<Map<String, Object>> questionsOf(String goodsId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> q : store().table("goods_questions")) {
            if (goodsId.equals(str(q.get("goods_id")))) {
                list.add(q);
            }
        }
        return list;
    }

    private Object question(ApiServer.Request r) throws Exception {
        String goodsId = r.get("goods_id");
        JSONArray list = new JSONArray();
        for (Map<String, Object> q : questionsOf(goodsId)) {
            list.put(new JSONObject().put("question", str(q.get("question"))).put("answer_count", q.get("answer_count")));
        }
        return new JSONObject().put("title", "问大家").put("total", list.length()).put("list", list)
                .put("jump_url", "qimi://pelvolin?type=1&content=https%3A%2F%2Fm.shop.example%2Fask%3Fgoods_id%3D" + goodsId);
    }

    // ------------------------------------------------------------------ real photos

    private List<Map<String, Object>> photosOf(String goodsId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : store().table("real_photos")) {
            if (goodsId.equals(str(p.get("goods_id")))) {
                list.add(p);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private JSONObject photoJson(Map<String, Object> p) throws Exception {
        JSONArray imgs = new JSONArray();
        for (String url : (List<String>) p.get("imgs")) {
            imgs.put(new JSONObject().put("big_img", url).put("small_img", url));
        }
        JSONObject info = new JSONObject().put("goods_id", str(p.get("goods_id"))).put("tips", str(p.get("tips")))
                .put("attr_text", str(p.get("attr_text")))
                .put("user", new JSONObject().put("name", str(p.get("name"))).put("icon", "")
                        .put("virtual_id", str(p.get("virtual_id"))));
        return new JSONObject().put("info", info).put("imgs", imgs)
                .put("score", new JSONObject().put("yes", str(p.get("yes"))).put("no", str(p.get("no"))));
    }

    /** The real photos block of a goods page: the pictures of all shows, the title and the "all" button. */
    @SuppressWarnings("unchecked")
    private Object imgShow(ApiServer.Request r) throws Exception {
        String goodsId = r.get("goods_id");
        List<Map<String, Object>> photos = photosOf(goodsId);
        JSONArray imgs = new JSONArray();
        for (Map<String, Object> p : photos) {
            for (String url : (List<String>) p.get("imgs")) {
                imgs.put(new JSONObject().put("big_img", url).put("small_img", url));
            }
        }
        JSONObject info = new JSONObject().put("goods_id", goodsId).put("title", "买家秀(" + photos.size() + ")")
                .put("more_text", photos.isEmpty() ? "" : "查看全部");
        return new JSONObject().put("info", info).put("imgs", imgs);
    }

    /** One page of the real photo shows of a goods. */
    private Object photoList(ApiServer.Request r) throws Exception {
        String goodsId = r.get("goods_id");
        int page = Math.max(1, r.getInt("page", 1));
        List<Map<String, Object>> photos = photosOf(goodsId);
        JSONArray items = new JSONArray();
        int from = (page - 1) * PHOTO_PAGE_SIZE;
        for (int i = from; i < Math.min(photos.size(), from + PHOTO_PAGE_SIZE); i++) {
            items.put(photoJson(photos.get(i)));
        }
        return new JSONObject().put("title", "买家秀").put("count", photos.size())
                .put("has_more_page", from + PHOTO_PAGE_SIZE < photos.size() ? 0 : 1).put("items", items);
    }

    private Map<String, Object> scoreOf(String uid, String virtualId) {
        for (Map<String, Object> s : store().table("photo_scores")) {
            if (uid.equals(str(s.get("uid"))) && virtualId.equals(str(s.get("virtual_id")))) {
                return s;
            }
        }
        return null;
    }

    /** The user marks a show useful (1) or not (2); a second mark of the same show is refused. */
    private Object photoAddScore(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        String virtualId = r.get("virtual_id");
        int score = r.getInt("score", 0);
        Map<String, Object> photo = store().find("real_photos", "virtual_id", virtualId);
        if (photo == null || (score != 1 && score != 2)) {
            throw new ApiServer.ApiError("2001", "参数错误");
        }
        if (scoreOf(str(u.get("uid")), virtualId) != null) {
            throw new ApiServer.ApiError("2003", "已经评价过了");
        }
        store().table("photo_scores").add(row("uid", u.get("uid"), "virtual_id", virtualId, "score", score));
        String key = score == 1 ? "yes" : "no";
        photo.put(key, toInt(photo.get(key)) + 1);
        return new JSONObject().put("score", score);
    }

    private Object photoGetScore(ApiServer.Request r) throws Exception {
        Map<String, Object> u = user(r);
        Map<String, Object> s = u == null ? null : scoreOf(str(u.get("uid")), r.get("virtual_id"));
        return new JSONObject().put("score", s == null ? 0 : s.get("score"));
    }

    // ------------------------------------------------------------------ more of the goods page

    /** Goods of the same category (then any others), the goods itself left out. */
    private Object recommend(ApiServer.Request r) throws Exception {
        Map<String, Object> g = goods(r.get("goods_id"));
        JSONArray list = new JSONArray();
        List<Map<String, Object>> all = new ArrayList<>(store().table("goods"));
        final String cat = g == null ? "" : str(g.get("cat_id"));
        all.sort(Comparator.comparingInt(x -> cat.equals(str(x.get("cat_id"))) ? 0 : 1));
        for (Map<String, Object> x : all) {
            if (g != null && x.get("goods_id").equals(g.get("goods_id"))) {
                continue;
            }
            if (list.length() >= 6) {
                break;
            }
            list.put(GoodslistApi.goodsJson(x));
        }
        return new JSONObject().put("goods", list).put("title", "看了又看");
    }

    /** No goods has a flash sale or group buy running: the answer holds no fs info. */
    private Object fsInfo(ApiServer.Request r) throws Exception {
        requireGoods(r.get("goods_id"));
        return new JSONObject().put("server_jsonstr", "");
    }

    /** No goods has a sale activity image. */
    private Object saleInfo(ApiServer.Request r) throws Exception {
        return new JSONObject().put("sale_img", "").put("sale_url", "");
    }

    private boolean hasRemind(Map<String, Object> u, String goodsId, String skuId) {
        for (Map<String, Object> m : store().table("sku_reminds")) {
            if (str(u.get("uid")).equals(str(m.get("uid"))) && goodsId.equals(str(m.get("goods_id")))
                    && skuId.equals(str(m.get("sku_id")))) {
                return true;
            }
        }
        return false;
    }

    /** The remind state of each sold-out SKU of a goods for the user. */
    private Object remindList(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requireGoods(r.get("goods_id"));
        Map<String, Object> u = user(r);
        JSONArray list = new JSONArray();
        for (Map<String, Object> s : skus(g)) {
            if (toInt(s.get("stock")) > 0) {
                continue;
            }
            boolean reminded = u != null && hasRemind(u, str(g.get("goods_id")), str(s.get("sku_id")));
            list.put(new JSONObject().put("sku_id", toInt(s.get("sku_id"))).put("remind_code", reminded ? 2 : 1)
                    .put("remind_text", reminded ? "已设提醒" : "到货提醒"));
        }
        return new JSONObject().put("skulist", list);
    }

    /** Sets the restock remind of a sold-out SKU for the user; a SKU in stock is refused. */
    private Object remindAdd(ApiServer.Request r) throws Exception {
        Map<String, Object> u = requireUser(r);
        Map<String, Object> g = requireGoods(r.get("goods_id"));
        Map<String, Object> s = skuOf(g, r.get("sku_id"));
        if (s == null) {
            throw new ApiServer.ApiError("2001", "规格不存在");
        }
        if (toInt(s.get("stock")) > 0) {
            throw new ApiServer.ApiError("2001", "商品有货，无需提醒");
        }
        if (!hasRemind(u, str(g.get("goods_id")), str(s.get("sku_id")))) {
            store().table("sku_reminds").add(row("uid", u.get("uid"), "goods_id", g.get("goods_id"), "sku_id", s.get("sku_id")));
        }
        return new JSONObject().put("remind_code", 2).put("remind_text", "已设提醒");
    }

    /** The remind shown when a remind's push arrives. */
    private Object remindDetail(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requireGoods(r.get("goods_id"));
        Map<String, Object> s = skuOf(g, r.get("sku_id"));
        String skuText = s == null ? "" : str(s.get("av_zvalue")) + " " + str(s.get("av_fvalue"));
        return new JSONObject().put("server_current_time", (int) (System.currentTimeMillis() / 1000))
                .put("title", str(g.get("title"))).put("image", str(g.get("pic_url")))
                .put("remind_text", "您关注的 " + skuText + " 到货了").put("buy_text", "去购买").put("cancel_text", "取消")
                .put("goods_id", str(g.get("goods_id"))).put("sku_id", s == null ? "" : str(s.get("sku_id")));
    }

    // ------------------------------------------------------------------ search

    private List<Map<String, Object>> match(String keyword, String sellerUid) {
        List<Map<String, Object>> list = new ArrayList<>();
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        for (Map<String, Object> g : store().table("goods")) {
            if (!sellerUid.isEmpty() && !sellerUid.equals(str(g.get("seller_uid")))) {
                continue;
            }
            if (key.isEmpty() || str(g.get("title")).toLowerCase(Locale.ROOT).contains(key)) {
                list.add(g);
            }
        }
        return list;
    }

    /**
     * Goods whose title holds the keyword, sorted by msort (1 price up, 2 price down, 3 sales),
     * one page at a time; store search (seller_uid) looks in one store. An empty result answers
     * with the most sold goods as ext_goods. Each first-page search is logged for the hot words.
     */
    private Object search(ApiServer.Request r, boolean store) throws Exception {
        String keyword = r.get("keyword");
        int page = Math.max(1, r.getInt("page", 1));
        if (!keyword.trim().isEmpty() && page == 1) {
            store().table("search_log").add(row("keyword", keyword.trim()));
        }
        List<Map<String, Object>> list = match(keyword, store ? r.get("seller_uid") : "");
        GoodslistApi.sort(list, r.getInt("msort", 0));
        JSONObject data = new JSONObject();
        JSONArray goods = new JSONArray();
        int from = (page - 1) * SEARCH_PAGE_SIZE;
        for (int i = from; i < Math.min(list.size(), from + SEARCH_PAGE_SIZE); i++) {
            goods.put(GoodslistApi.goodsJson(list.get(i)));
        }
        data.put("goods", goods);
        if (list.isEmpty()) {
            List<Map<String, Object>> all = new ArrayList<>(store().table("goods"));
            GoodslistApi.sort(all, 3);
            JSONArray ext = new JSONArray();
            for (int i = 0; i < Math.min(4, all.size()); i++) {
                ext.put(GoodslistApi.goodsJson(all.get(i)));
            }
            data.put("ext_goods", ext);
            data.put("ext_title", "为你推荐");
        }
        data.put("total_count", list.size());
        data.put("count", String.valueOf(list.size()));
        // the app reads has_more_page 1 as "this was the last page"
        data.put("has_more_page", from + SEARCH_PAGE_SIZE < list.size() ? 0 : 1);
        data.put("sort_tabs", GoodslistApi.sortTabs(r.getInt("msort", 0)));
        return data;
    }

    /** Up to 8 goods titles holding the keyword. */
    private Object suggest(ApiServer.Request r) throws Exception {
        String keyword = r.get("keyword");
        JSONArray list = new JSONArray();
        if (!keyword.trim().isEmpty()) {
            for (Map<String, Object> g : match(keyword, "")) {
                if (list.length() >= 8) {
                    break;
                }
                list.put(new JSONObject().put("word", str(g.get("title"))).put("activityname", "click_search_suggest"));
            }
        }
        return new JSONObject().put("suggest", list);
    }

    /**
     * The hot words: the most searched keywords first (red when searched 3 times or more), then the
     * titles of the most sold goods; the default word of the search box is the first of them.
     */
    private Object hotKeywords(ApiServer.Request r) throws Exception {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> s : store().table("search_log")) {
            counts.merge(str(s.get("keyword")), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> searched = new ArrayList<>(counts.entrySet());
        searched.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray hot = new JSONArray();
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : searched) {
            if (hot.length() >= 8) {
                break;
            }
            words.add(e.getKey());
            hot.put(new JSONObject().put("text", e.getKey()).put("is_red", e.getValue() >= 3 ? 1 : 0));
        }
        List<Map<String, Object>> all = new ArrayList<>(store().table("goods"));
        GoodslistApi.sort(all, 3);
        for (Map<String, Object> g : all) {
            if (hot.length() >= 8) {
                break;
            }
            String title = str(g.get("title"));
            if (!words.contains(title)) {
                words.add(title);
                hot.put(new JSONObject().put("text", title).put("is_red", 0));
            }
        }
        JSONArray cats = new JSONArray();
        for (Map<String, Object> c : store().table("categories")) {
            if (str(c.get("parent")).isEmpty()) {
                cats.put(new JSONObject().put("text", str(c.get("text")))
                        .put("jump_url", "qimi://pelvolin?type=58&content=" + str(c.get("text"))));
            }
        }
        return new JSONObject().put("hot_keywords", hot).put("hot_category", cats)
                .put("def_keywords", words.isEmpty() ? "" : words.get(0));
    }

    // ------------------------------------------------------------------ magazine, live show

    /** The magazine named content: one issue with its pages, its share info and its page. */
    @SuppressWarnings("unchecked")
    private Object magazine(ApiServer.Request r) throws Exception {
        Map<String, Object> m = store().find("magazines", "content", r.get("content"));
        JSONArray list = new JSONArray();
        if (m == null) {
            return new JSONObject().put("list", list);
        }
        JSONArray pages = new JSONArray();
        for (Map<String, Object> p : (List<Map<String, Object>>) m.get("pages")) {
            pages.put(new JSONObject(p));
        }
        list.put(new JSONObject().put("name", str(m.get("name"))).put("image_list", pages));
        JSONObject share = new JSONObject().put("title", str(m.get("name"))).put("text", str(m.get("name")))
                .put("url", "https://m.shop.example/magazine?content=" + str(m.get("content")));
        return new JSONObject().put("list", list).put("share_info", share).put("jump_url", str(m.get("jump_url")));
    }

    /** The goods of a live show with their price and stock (summed over their SKUs). */
    @SuppressWarnings("unchecked")
    /**
     * A goods as the Taobao goods page shows it: its fields, its Taobao address and kind (tao_type 1
     * Tmall), status 2 (on sale, the "go to Taobao" button on), some buyer comments and pictures.
     */
    private Object taobaoInfo(ApiServer.Request r) throws Exception {
        Map<String, Object> g = requireGoods(r.get("goods_id"));
        String goodsId = str(g.get("goods_id"));
        JSONObject data = GoodslistApi.goodsJson(g);
        int n = toInt(goodsId.replaceAll("\\D", ""));
        boolean tmall = n % 2 == 0;
        data.put("tao_type", tmall ? "1" : "0");
        data.put("tao_url", (tmall ? "https://detail.tmall.example/item.htm?id=" : "https://item.taobao.example/item.htm?id=")
                + (600000 + n));
        data.put("status", "2");
        data.put("share_url", "https://m.shop.example/goods/" + goodsId);
        data.put("start_time", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
        JSONArray comments = new JSONArray();
        for (Map<String, Object> p : photosOf(goodsId)) {
            comments.put(new JSONObject().put("user_name", str(p.get("name"))).put("comment", str(p.get("tips")))
                    .put("level_t", "").put("level_img", "").put("data", ""));
        }
        data.put("comments", comments);
        data.put("img_urls", new JSONArray().put(new JSONObject().put("url", str(g.get("pic_url")))
                .put("width", 200).put("height", 200)));
        return data;
    }

    private Object liveGoods(ApiServer.Request r) throws Exception {
        Map<String, Object> live = store().find("live_goods", "content", r.get("content"));
        if (live == null) {
            throw new ApiServer.ApiError("2002", "直播不存在");
        }
        JSONArray list = new JSONArray();
        for (String id : (List<String>) live.get("goods")) {
            Map<String, Object> g = goods(id);
            if (g == null) {
                continue;
            }
            int stock = 0;
            for (Map<String, Object> s : skus(g)) {
                stock += toInt(s.get("stock"));
            }
            list.put(new JSONObject().put("goods_id", id).put("title", str(g.get("title")))
                    .put("pic_url", str(g.get("pic_url"))).put("cprice", str(g.get("cprice")))
                    .put("oprice", str(g.get("oprice"))).put("stock", stock).put("btn_text", stock > 0 ? "去抢购" : "已抢光"));
        }
        return new JSONObject().put("title", str(live.get("title"))).put("list", list);
    }
}
