// Stand-in for the app's API server: the endpoints of part Goodslist (stubs/, see README).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of part goodslist (see ../shared/PARTS.md): the goods lists of the home tabs and
 * category pages, their banners and blocks, brands, stores, categories (classify), floors and
 * the flash sale. The goods live in the shared "goods" table (one record per goods, the fields
 * the list and detail screens read); brands, stores, categories and flash-sale tabs in tables of
 * their own. Lists are computed from the tables on each request.
 */
public class GoodslistApi implements ApiServer.Api {

    /** Goods per page of a goods list. */
    static final int PAGE_SIZE = 6;

    static final String IMG = StartApi.IMG;

    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        seed(server.store);
        for (Map<String, Object> p : server.store.table("goodslist_pictures")) {
            final int rgb = (Integer) p.get("rgb");
            server.on((String) p.get("path"), r -> StartApi.png(rgb));
        }
        server.on("/goods/home/list", this::homeList);
        server.on("/appads/banner", this::banner);
        server.on("/appads/popup", this::popup);
        server.on("/category/main/list", this::classifyList);
        server.on("/goods/category/goods", this::categoryGoods);
        server.on("/goods/pinpai/goods", this::brandGoods);
        server.on("/goods/store/goods", this::storeGoods);
        server.on("/timebuy/crazytab", this::flashTabs);
        server.on("/timebuy/xrlist", this::flashGoods);
    }

    // ------------------------------------------------------------------ state

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** The address of a goods' detail page, as the app's router opens it (route 22, the goods id as content). */
    static String detailUrl(String goodsId) {
        try {
            return "qimi://pelvolin?type=22&content=" + URLEncoder.encode(goodsId, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void picture(Store store, String path, int rgb) {
        store.table("goodslist_pictures").add(row("path", path, "rgb", rgb));
    }

    /** The state a fresh server starts with. Goods already put by another part are kept. */
    static void seed(Store store) {
        List<Map<String, Object>> goods = store.table("goods");
        if (goods.isEmpty()) {
            // id, title, item (home tab), price, old price, sold, brand, store, category
            Object[][] g = {
                    {"g1", "纯棉短袖T恤", "jingxuan", "39.90", "89.00", 1200, "b1", "s1", "c11"},
                    {"g2", "高腰阔腿牛仔裤", "jingxuan", "89.00", "199.00", 860, "b1", "s1", "c12"},
                    {"g3", "轻薄防晒衣", "jingxuan", "59.00", "129.00", 2300, "b2", "s2", "c11"},
                    {"g4", "真丝连衣裙", "nvzhuang", "199.00", "399.00", 310, "b1", "s1", "c13"},
                    {"g5", "针织开衫", "nvzhuang", "79.00", "159.00", 540, "b2", "s2", "c11"},
                    {"g6", "雪纺衬衫", "nvzhuang", "69.00", "139.00", 720, "b1", "s1", "c11"},
                    {"g7", "四件套床品", "jujia", "129.00", "299.00", 430, "b3", "s2", "c21"},
                    {"g8", "陶瓷餐具套装", "jujia", "99.00", "219.00", 150, "b3", "s2", "c22"},
                    {"g9", "收纳箱三件", "jujia", "45.00", "88.00", 990, "b3", "s2", "c22"},
                    {"g10", "棉麻抱枕", "jingxuan", "19.90", "49.00", 3100, "b3", "s2", "c21"},
                    {"g11", "运动休闲鞋", "jingxuan", "149.00", "329.00", 680, "b2", "s2", "c14"},
                    {"g12", "帆布双肩包", "jingxuan", "69.90", "159.00", 410, "b2", "s1", "c14"},
                    {"g13", "保温杯", "jingxuan", "35.00", "79.00", 1500, "b3", "s2", "c22"},
                    {"g14", "九块九袜子五双", "nine_all", "9.90", "29.00", 5200, "b3", "s2", "c14"},
                    {"g15", "九块九数据线", "nine_all", "9.90", "25.00", 4100, "b3", "s2", "c22"},
                    {"g16", "九块九小风扇", "nine_new", "9.90", "35.00", 260, "b3", "s2", "c22"},
            };
            int color = 0xe8553e;
            for (int i = 0; i < g.length; i++) {
                Object[] x = g[i];
                String id = (String) x[0];
                String pic = "/goodslist/goods/" + id + ".png";
                picture(store, pic, (color + i * 0x0b1733) & 0xffffff);
                goods.add(row("goods_id", id, "goods_code", "code_" + id, "title", x[1], "item", x[2],
                        "cprice", x[3], "oprice", x[4], "sold", x[5], "brand_id", x[6], "seller_uid", x[7],
                        "cat_id", x[8], "pic_url", IMG + pic, "status", "1", "status_txt", "",
                        "g_type", "1", "goods_type", "1", "sales_type", "1", "block_type", "0", "is_jump", "1",
                        "goods_jump_url", detailUrl(id), "order", i));
            }
        }
        // first level categories and their second level ones
        String[][] cates = {
                {"c1", "女装", "", "0"}, {"c11", "T恤", "c1", "1"}, {"c12", "牛仔裤", "c1", "1"},
                {"c13", "连衣裙", "c1", "0"}, {"c14", "鞋包配饰", "c1", "0"},
                {"c2", "居家", "", "2"}, {"c21", "床品", "c2", "0"}, {"c22", "厨具收纳", "c2", "1"},
        };
        for (int i = 0; i < cates.length; i++) {
            String[] c = cates[i];
            String pic = "/goodslist/cate/" + c[0] + ".png";
            picture(store, pic, 0x4a90d9 + i * 0x0f0f0f);
            store.table("categories").add(row("cat_id", c[0], "text", c[1], "parent", c[2],
                    "bubble", Integer.parseInt(c[3]), "pic", IMG + pic));
        }
        String[][] slides = {{"jingxuan", "s1"}, {"jingxuan", "s2"}, {"nvzhuang", "s3"}, {"nine_all", "s4"}};
        for (String[] s : slides) {
            String pic = "/goodslist/slides/" + s[1] + ".png";
            picture(store, pic, 0x3355aa + s[1].hashCode() % 0x100);
            store.table("slides").add(row("id", s[1], "catname", s[0], "pic", IMG + pic,
                    "jump_url", "qimi://pelvolin?type=88&content=" + "%7B%22storeId%22%3A%22s1%22%7D"));
        }
        // brands (their store) and stores
        String[][] brands = {{"b1", "素语", "s1"}, {"b2", "行者", "s2"}, {"b3", "家物", "s2"}};
        for (String[] b : brands) {
            store.table("brands").add(row("brand_id", b[0], "name", b[1], "store_id", b[2]));
        }
        String[][] stores = {{"s1", "素语女装店"}, {"s2", "行者生活馆"}};
        for (int i = 0; i < stores.length; i++) {
            String pic = "/goodslist/store/" + stores[i][0] + ".png";
            picture(store, pic, 0x22aa66 + i * 0x1100);
            store.table("stores").add(row("store_id", stores[i][0], "title", stores[i][1], "logo", IMG + pic));
        }
        // flash sale tabs: a category of goods (the goods' item) each, with the stock left
        String[][] flash = {{"精选", "jingxuan"}, {"女装", "nvzhuang"}, {"居家", "jujia"}};
        for (String[] f : flash) {
            store.table("flash_tabs").add(row("cate_name", f[0], "cate_item", f[1]));
        }
    }

    /** The record of a table whose key column holds the value, or null. */
    private Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> m : server.store.table(table)) {
            if (value.equals(str(m.get(key)))) {
                return m;
            }
        }
        return null;
    }

    private List<Map<String, Object>> goodsWhere(String key, String value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : server.store.table("goods")) {
            if (value.equals(str(g.get(key)))) {
                list.add(g);
            }
        }
        return list;
    }

    private List<Map<String, Object>> goodsOf(String item) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : server.store.table("goods")) {
            if (item.isEmpty() || item.equals(str(g.get("item")))) {
                list.add(g);
            }
        }
        return list;
    }

    /** Sort orders of the list's sort tabs (msort): 1 price up, 2 price down, 3 sales. */
    static void sort(List<Map<String, Object>> list, int msort) {
        Comparator<Map<String, Object>> c = null;
        switch (msort) {
            case 1:
                c = Comparator.comparingDouble(g -> Double.parseDouble(str(g.get("cprice"))));
                break;
            case 2:
                c = Comparator.comparingDouble((Map<String, Object> g) -> Double.parseDouble(str(g.get("cprice")))).reversed();
                break;
            case 3:
                c = Comparator.comparingInt((Map<String, Object> g) -> (Integer) g.get("sold")).reversed();
                break;
            default:
                break;
        }
        if (c != null) {
            list.sort(c);
        }
    }

    /** A goods as the lists read it (JPGoodsBean's fields). */
    static JSONObject goodsJson(Map<String, Object> g) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"goods_id", "goods_code", "title", "pic_url", "cprice", "oprice", "status",
                "status_txt", "g_type", "goods_type", "sales_type", "block_type", "is_jump", "goods_jump_url",
                "brand_id"}) {
            o.put(k, str(g.get(k)));
        }
        o.put("shop_id", str(g.get("seller_uid")));
        o.put("server_jsonstr", "{\"goods_id\":\"" + g.get("goods_id") + "\"}");
        o.put("bottom_texts", new JSONObject().put("left_text", "已售" + g.get("sold")).put("right_text", ""));
        return o;
    }

    /** The sort tabs (msort) of a goods list; the one of msort is selected. */
    static JSONArray sortTabs(int msort) throws Exception {
        JSONArray a = new JSONArray();
        a.put(new JSONObject().put("type", 2).put("data_type", 0).put("text", "综合").put("value1", 0)
                .put("select_default", msort == 0 ? 1 : 0));
        a.put(new JSONObject().put("type", 1).put("data_type", 1).put("text", "价格").put("value1", 1).put("value2", 2)
                .put("value_default", msort == 2 ? 2 : 1).put("select_default", msort == 1 || msort == 2 ? 1 : 0));
        a.put(new JSONObject().put("type", 2).put("data_type", 3).put("text", "销量").put("value1", 3)
                .put("select_default", msort == 3 ? 1 : 0));
        return a;
    }

    /** One page of a list: the goods, the paging flag and the total. */
    static JSONObject page(List<Map<String, Object>> list, int page, boolean lastIsOne) throws Exception {
        if (page < 1) {
            page = 1;
        }
        JSONArray goods = new JSONArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            goods.put(goodsJson(list.get(i)));
        }
        boolean more = from + PAGE_SIZE < list.size();
        JSONObject data = new JSONObject();
        data.put("goods", goods);
        // The home lists read has_more_page 1 as "this was the last page".
        data.put("has_more_page", lastIsOne ? (more ? 0 : 1) : (more ? 1 : 0));
        data.put("count", String.valueOf(list.size()));
        return data;
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * goods/home/list: the goods of a home tab (item), page by page (page from 1), sorted by
     * msort. The last page carries has_more_page 1.
     */
    private Object homeList(ApiServer.Request r) throws Exception {
        String item = r.get("item");
        if (item.isEmpty()) {
            throw new ApiServer.ApiError("2001", "缺少分类");
        }
        List<Map<String, Object>> list = goodsOf(item);
        if (list.isEmpty()) {
            throw new ApiServer.ApiError("2002", "暂无商品");
        }
        int msort = r.getInt("msort", 0);
        sort(list, msort);
        JSONObject data = page(list, r.getInt("page", 1), true);
        data.put("msort", sortTabs(msort));
        data.put("new_goods_count", list.size());
        data.put("server_jsonstr", "{\"item\":\"" + item + "\"}");
        return data;
    }

    /**
     * goods/category/goods: the goods list of a second level category (route 50, cat_id), page by
     * page sorted by msort, narrowed to the filter's price_range; the last page carries
     * has_more_page 1. A category without goods, or a page past its end, answers 2002; a filter that
     * leaves none gets a first page without goods.
     */
    private Object categoryGoods(ApiServer.Request r) throws Exception {
        String catId = r.get("cat_id");
        List<Map<String, Object>> list = goodsWhere("cat_id", catId);
        // the filter drawer's price range (yuan): "min,max", or "min" with no upper bound
        String range = r.get("price_range");
        if (!range.isEmpty()) {
            String[] p = range.split(",");
            double min = Double.parseDouble(p[0]);
            double max = p.length > 1 ? Double.parseDouble(p[1]) : Double.MAX_VALUE;
            for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext(); ) {
                double price = Double.parseDouble(str(it.next().get("cprice")));
                if (price < min || price > max) {
                    it.remove();
                }
            }
        }
        if (list.isEmpty() && range.isEmpty()) {
            throw new ApiServer.ApiError("2002", "暂无商品");
        }
        int msort = r.getInt("msort", 0);
        sort(list, msort);
        JSONObject data = page(list, r.getInt("page", 1), true);
        // a filter that leaves nothing: a first page without goods (the list shows it empty)
        if (data.getJSONArray("goods").length() == 0 && !(list.isEmpty() && r.getInt("page", 1) == 1)) {
            // a page past the end: the list keeps what it shows (1000 with no goods would clear it)
            throw new ApiServer.ApiError("2002", "没有更多商品了");
        }
        data.put("msort", sortTabs(msort));
        data.put("new_goods_count", list.size());
        return data;
    }

    /**
     * category/main/list: the categories page: each first level category with its second level
     * ones; a second level one opens the goods list of its category (route 50).
     */
    private Object classifyList(ApiServer.Request r) throws Exception {
        JSONArray category = new JSONArray();
        for (Map<String, Object> first : server.store.table("categories")) {
            if (!str(first.get("parent")).isEmpty()) {
                continue;
            }
            JSONArray second = new JSONArray();
            for (Map<String, Object> c : server.store.table("categories")) {
                if (str(first.get("cat_id")).equals(str(c.get("parent")))) {
                    second.put(new JSONObject().put("type", 1).put("text", c.get("text")).put("pic", c.get("pic"))
                            .put("bubble", c.get("bubble"))
                            .put("jump_url", "qimi://pelvolin?type=50&content=" + URLEncoder.encode(new JSONObject()
                                    .put("link", "https://mapi.shop.example/goods/category/goods?cat_id=" + c.get("cat_id")
                                            + "&page=${page}&msort=${msort}&price_range=${price_range}")
                                    .put("catname", c.get("text")).put("cid", c.get("cat_id")).toString(), "UTF-8")));
                }
            }
            category.put(new JSONObject()
                    .put("first_cate", new JSONObject().put("text", first.get("text")).put("bubble", first.get("bubble")))
                    .put("second_cate", second));
        }
        if (category.length() == 0) {
            throw new ApiServer.ApiError("2002", "暂无分类");
        }
        return new JSONObject().put("category", category)
                .put("jump_url", "qimi://pelvolin?type=58&content=%7B%22item%22%3A%22" + r.get("item") + "%22%7D");
    }

    /**
     * appads/banner: the slides of a tab (catname), with the show_index the client sends back, and
     * the blocks of "ad_blocks" rows whose cid and catname are the request's (field "block": the
     * block's JSON).
     */
    private Object banner(ApiServer.Request r) throws Exception {
        String catname = r.get("catname");
        JSONArray slide = new JSONArray();
        for (Map<String, Object> s : server.store.table("slides")) {
            if (catname.equals(str(s.get("catname")))) {
                slide.put(new JSONObject().put("id", s.get("id")).put("pic", s.get("pic")).put("type", "1")
                        .put("jump_url", s.get("jump_url")));
            }
        }
        JSONObject data = new JSONObject();
        data.put("slide_ads", new JSONObject().put("config", new JSONObject().put("slide", slide)));
        JSONArray block = new JSONArray();
        for (Map<String, Object> b : server.store.table("ad_blocks")) {
            if (r.get("cid").equals(str(b.get("cid"))) && catname.equals(str(b.get("catname")))) {
                block.put(new JSONObject(str(b.get("block"))));
            }
        }
        data.put("block", block);
        int index = r.getInt("show_index", 0);
        data.put("show_index", String.valueOf(slide.length() == 0 ? 0 : (index + 1) % slide.length()));
        return data;
    }

    /**
     * appads/popup: the home screen's pop-up ad, the newest row of "popup_ads" whose start_time..end_time
     * (seconds) holds now. No such row is an empty data object ("无数据就是无广告" on the app's side).
     */
    private Object popup(ApiServer.Request r) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> ad = null;
        for (Map<String, Object> a : server.store.table("popup_ads")) {
            long start = Long.parseLong(str(a.get("start_time")));
            long end = Long.parseLong(str(a.get("end_time")));
            if (now >= start && now < end) {
                ad = a;
            }
        }
        JSONObject data = new JSONObject();
        if (ad != null) {
            data.put("start_time", str(ad.get("start_time"))).put("end_time", str(ad.get("end_time")))
                    .put("popup_style", str(ad.get("popup_style"))).put("time_interval", 0)
                    .put("config", new JSONObject().put("id", ad.get("id")).put("pic", ad.get("pic"))
                            .put("jump_url", ad.get("jump_url")).put("times", ad.get("times"))
                            .put("version", str(ad.get("version"))));
        }
        return data;
    }

    /**
     * The requested page of a brand or store list, sorted by the request's msort (the last page
     * with has_more_page 1), with the sort tabs.
     */
    private static JSONObject sortedPage(ApiServer.Request r, List<Map<String, Object>> list) throws Exception {
        int msort = r.getInt("msort", 0);
        sort(list, msort);
        JSONObject data = page(list, r.getInt("page", 1), true);
        data.put("msort", sortTabs(msort));
        return data;
    }

    /** A store as the store and brand pages read it. */
    private JSONObject storeJson(Map<String, Object> st) throws Exception {
        String id = str(st.get("store_id"));
        return new JSONObject().put("id", id).put("title", st.get("title")).put("logo", st.get("logo"))
                .put("icon", "").put("bg_img", "")
                .put("jump_url", "qimi://pelvolin?type=88&content=" + URLEncoder.encode(
                        new JSONObject().put("storeId", id).toString(), "UTF-8"));
    }

    /**
     * goods/pinpai/goods: a brand's page (route 23): the brand, its store and its goods page by
     * page, sorted by msort. As on the home lists, the last page carries has_more_page 1. An
     * unknown brand is refused with 2001.
     */
    private Object brandGoods(ApiServer.Request r) throws Exception {
        String brandId = r.get("brand_id");
        Map<String, Object> brand = find("brands", "brand_id", brandId);
        if (brand == null) {
            throw new ApiServer.ApiError("2001", "品牌不存在");
        }
        List<Map<String, Object>> list = goodsWhere("brand_id", brandId);
        JSONObject data = sortedPage(r, list);
        data.put("brand", new JSONObject().put("brand_id", brandId).put("shop_name", brand.get("name"))
                .put("shop_id", brand.get("store_id")).put("count", list.size()).put("is_share", 0)
                .put("all_brand_shop", 0).put("store_info", list.size() + "件商品"));
        Map<String, Object> st = find("stores", "store_id", str(brand.get("store_id")));
        if (st != null) {
            data.put("store", storeJson(st));
        }
        return data;
    }

    /**
     * goods/store/goods: a store's home (route 88, seller_uid): the store, its goods page by page
     * sorted by msort, the last page with has_more_page 1. An unknown store is answered 400 with
     * the message the page shows.
     */
    private Object storeGoods(ApiServer.Request r) throws Exception {
        String sellerUid = r.get("seller_uid");
        Map<String, Object> st = find("stores", "store_id", sellerUid);
        if (st == null) {
            throw new ApiServer.ApiError("400", "店铺不存在");
        }
        List<Map<String, Object>> list = goodsWhere("seller_uid", sellerUid);
        JSONObject data = sortedPage(r, list);
        data.put("store", storeJson(st));
        data.put("brand", new JSONObject().put("shop_name", st.get("title")).put("count", list.size()).put("is_share", 0));
        return data;
    }

    /** timebuy/crazytab: the flash-sale tabs; the first is selected. */
    private Object flashTabs(ApiServer.Request r) throws Exception {
        JSONArray tabs = new JSONArray();
        List<Map<String, Object>> rows = server.store.table("flash_tabs");
        for (int i = 0; i < rows.size(); i++) {
            tabs.put(new JSONObject().put("cate_name", rows.get(i).get("cate_name"))
                    .put("cate_item", rows.get(i).get("cate_item")).put("selected", i == 0 ? 1 : 0));
        }
        return new JSONObject().put("tab_id", "crazy").put("sub_tabs", tabs);
    }

    /**
     * timebuy/xrlist: the goods of a flash-sale tab (cate_item) page by page. Past its last page
     * a tab says whether another tab follows (has_more_page "1" with that tab's name in
     * next_tab_txt). An unknown tab is refused with 2001.
     */
    private Object flashGoods(ApiServer.Request r) throws Exception {
        String item = r.get("cate_item");
        List<Map<String, Object>> rows = server.store.table("flash_tabs");
        int index = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (item.equals(str(rows.get(i).get("cate_item")))) {
                index = i;
            }
        }
        if (index < 0) {
            throw new ApiServer.ApiError("2001", "活动不存在");
        }
        List<Map<String, Object>> list = goodsOf(item);
        int page = Math.max(1, r.getInt("page", 1));
        JSONArray goods = new JSONArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            Map<String, Object> g = list.get(i);
            int sold = (Integer) g.get("sold");
            goods.put(new JSONObject().put("goods_id", g.get("goods_id")).put("goods_code", g.get("goods_code"))
                    .put("title", g.get("title")).put("title_long", g.get("title")).put("pic_url", g.get("pic_url"))
                    .put("cprice", g.get("cprice")).put("oprice", g.get("oprice")).put("status", 2).put("rate", Math.min(99, sold / 50))
                    .put("sales_volume", "已抢" + sold + "件"));
        }
        boolean last = from + PAGE_SIZE >= list.size();
        boolean nextTab = last && index + 1 < rows.size();
        JSONObject info = new JSONObject().put("has_more_page", nextTab ? "1" : "0")
                .put("next_tab_txt", nextTab ? str(rows.get(index + 1).get("cate_name")) : "");
        return new JSONObject().put("goodslist", goods).put("info", info);
    }
}
