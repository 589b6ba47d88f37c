// Stand-in for the app's API server: the endpoints of part Rnweb (stubs/, see README).
package stubserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Endpoints of part rnweb (see ../shared/PARTS.md): React Native bundle versions and their
 * downloads, the web pages that the web views show, the share reward and the distribution share
 * details.
 *
 * <p>State: table "rn_modules" (module, version, bundle: the bundle's JS text), table
 * "web_pages" (path, title, html), table "share_presents" (one row per reward given: uid,
 * share_type, identify_code) and table "distribution_goods" (goods_id and the fields of
 * CreateDistributionShareBean). Tests add rows or change them; the answers are read from them.
 */
public class RnwebApi implements ApiServer.Api {

    /** Where the bundles are downloaded from (DownloadHttpClient requests it as it is). */
    public static final String BUNDLE_URL = "https://cdn.shop.example/reactnative/bundle";

    /** Reward, in coins, for one share with a reward layer (share_is_layer 2). */
    public static final int SHARE_PRESENT_COINS = 5;

    @Override
    public void register(ApiServer server) {
        Store store = server.store;
        addModule(store, "TryIndex", 1000, "AppRegistry.registerComponent('TryIndex', () => TryIndex);");
        addPage(store, "/h5/activity", "活动",
                "<html><head><title>活动</title></head><body>"
                        + "<a id=\"share\" href=\"http://go_share/url=https%3A%2F%2Fm.shop.example%2Fh5%2Factivity|title=%E6%B4%BB%E5%8A%A8"
                        + "|content=%E5%A5%BD%E7%89%A9|img=https%3A%2F%2Fs2.cdn.example%2Fa.png\">分享</a>"
                        + "<a id=\"login\" href=\"http://go_login/redirectUrl=https://m.shop.example/h5/activity\">登录</a>"
                        + "<a id=\"goods\" href=\"http://go_product_detail/goods_id=8003506\">商品</a>"
                        + "<a id=\"route\" href=\"qimi://pelvolin?type=37&amp;content=%7B%22goods_id%22%3A%228003506%22%7D\">商品</a>"
                        + "<a id=\"home\" href=\"qimi://pelvolin?type=36\">首页</a>"
                        + "<script>webviewClickListener.setShareContent('https://m.shop.example/h5/activity','活动','好物',"
                        + "'https://s2.cdn.example/a.png');</script>"
                        + "</body></html>");

        addDistributionGoods(store, "8003506", "夏季纯棉T恤", "29.90", "59.00", "3.00");

        // Version check of a bundle module: the latest version and where to get it, or version
        // -1 for a module the server does not know (BaseRNActivity then shows the error layer).
        server.on("/reactnative/upgrade", request -> {
            String module = request.get("module");
            if (module.isEmpty()) {
                throw new ApiServer.ApiError("2001", "module is empty");
            }
            Map<String, Object> row = store.find("rn_modules", "module", module);
            JSONObject data = new JSONObject();
            if (row == null) {
                data.put("version", -1);
            } else {
                int version = ((Number) row.get("version")).intValue();
                data.put("module", module);
                data.put("version", version);
                data.put("download_url", BUNDLE_URL + "?module=" + module + "&version=" + version);
            }
            return data;
        });

        // The bundle of a module's version as a zip holding "<module>.bundle".
        server.on("/reactnative/bundle", request -> {
            String module = request.get("module");
            Map<String, Object> row = store.find("rn_modules", "module", module);
            if (row == null || ((Number) row.get("version")).intValue() != request.getInt("version", -1)) {
                throw new ApiServer.ApiError("404", "no such bundle");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry(module + ".bundle"));
                zip.write(String.valueOf(row.get("bundle")).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        });

        // Web pages of the web views, by path.
        for (Map<String, Object> page : store.table("web_pages")) {
            registerPage(server, store, String.valueOf(page.get("path")));
        }

        // Share reward: one reward per share type and identify code for a signed-in user.
        server.on("/usercoin/sharePresent", request -> {
            String uid = request.get("uid");
            String shareType = request.get("share_type");
            String code = request.get("identify_code");
            if (shareType.isEmpty()) {
                throw new ApiServer.ApiError("2001", "分享类型错误");
            }
            for (Map<String, Object> given : store.table("share_presents")) {
                if (shareType.equals(given.get("share_type")) && code.equals(given.get("identify_code"))
                        && uid.equals(given.get("uid"))) {
                    throw new ApiServer.ApiError("2002", "已领取过分享奖励");
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", uid);
            row.put("share_type", shareType);
            row.put("identify_code", code);
            row.put("coins", SHARE_PRESENT_COINS);
            store.table("share_presents").add(row);
            JSONObject data = new JSONObject();
            data.put("coins", SHARE_PRESENT_COINS);
            data.put("msg", "分享成功，获得" + SHARE_PRESENT_COINS + "金币");
            return data;
        });

        // Details of a goods for its distribution share (poster and QR code).
        server.on("/taoke/appShareDetail", request -> {
            Map<String, Object> goods = store.find("distribution_goods", "goods_id", request.get("goods_id"));
            if (goods == null) {
                throw new ApiServer.ApiError("2003", "商品不存在");
            }
            return new JSONObject(goods);
        });
    }

    /** Adds (or replaces) a bundle module's version; its download serves that text. */
    public static void addModule(Store store, String module, int version, String bundle) {
        Map<String, Object> row = store.find("rn_modules", "module", module);
        if (row == null) {
            row = new LinkedHashMap<>();
            store.table("rn_modules").add(row);
        }
        row.put("module", module);
        row.put("version", version);
        row.put("bundle", bundle);
    }

    /** Adds a goods that can be shared for commission, with its share texts made from its fields. */
    public static void addDistributionGoods(Store store, String goodsId, String title, String cprice, String oprice,
                                            String commission) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("goods_id", goodsId);
        row.put("title", title);
        row.put("pic_main_url", "https://s2.cdn.example/goods/" + goodsId + ".jpg");
        row.put("cprice", cprice);
        row.put("oprice", oprice);
        row.put("cprice_text", "券后价");
        row.put("oprice_text", "原价");
        row.put("commsion_text", "预估收益¥" + commission);
        row.put("commsion_rule_text", "好友通过你的分享下单，确认收货后你获得收益");
        row.put("goods_intro", title);
        row.put("is_goods_intro", "1");
        row.put("share_info", title + " 券后¥" + cprice);
        row.put("share_url", "https://m.shop.example/goods/" + goodsId);
        row.put("share_method1", "复制文案");
        row.put("share_method2", "分享图片");
        row.put("share_method1_url", "https://m.shop.example/goods/" + goodsId + "?from=copy");
        row.put("share_method2_url", "https://m.shop.example/goods/" + goodsId + "?from=poster");
        row.put("sales", "0");
        row.put("is_vip", "0");
        store.table("distribution_goods").add(row);
    }

    /** Adds a web page; register() serves each page of the table under its path. */
    public static void addPage(Store store, String path, String title, String html) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("path", path);
        row.put("title", title);
        row.put("html", html);
        store.table("web_pages").add(row);
    }

    /** Serves the page's current html under its path (the html is read at each request). */
    public static void registerPage(ApiServer server, Store store, String path) {
        server.on(path, request -> {
            Map<String, Object> page = store.find("web_pages", "path", path);
            if (page == null) {
                throw new ApiServer.ApiError("404", "no such page");
            }
            return String.valueOf(page.get("html")).getBytes(StandardCharsets.UTF_8);
        });
    }
}
