/*
 * Builds request parameters for three shopping-cart endpoints, sends each one through
 * NetEngine.request, and copies chosen parts of the reply's data object into the returned MapBean
 * under fixed keys. requestShopPostInfo and requestPostFreeMenu POST the current uid, a request
 * timestamp and CartManager's selected-goods JSON, so their replies depend on what is selected at
 * the moment of the call. requestGoodsList sends a GET with a page number and an optional filter
 * id. Each method parses only when the reply code is "1000", catches any exception raised while
 * parsing, and returns the bean whether or not parsing succeeded, so callers must check for keys
 * rather than assume them. The three string fields hold sample replies in the shapes these parsers
 * read.
 */
package com.pelvolin.ui.shoppingcart.api;

import android.support.annotation.NonNull;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.net.GoodsApi;
import com.pelvolin.ui.shoppingcart.bean.FilterBean;
import com.pelvolin.ui.shoppingcart.bean.PostFreeMenuBean;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and fields, so it keeps no per-instance state; the only shared state it
 * reads is whatever UserPrefs.getInstance and CartManager.getInstance return when each request is
 * built.
 */
public class CartRequests {

    /**
     * 获取店铺包邮信息
     *
     * @param url       请求地址
     * @param is_store  是否店铺
     * @param seller_id 商家id
     */
    public static MapBean requestShopPostInfo(String url, String is_store, String seller_id) {
        // Every value must be a String because NetEngine.request takes a Map<String, String>;
        // HashMap accepts null values, so null arguments are stored as they are, with no check.
        Map<String, String> param = new HashMap<String, String>();
        // The uid is read on every call and is not cached here, so each request carries the value
        // UserPrefs holds at that moment.
        param.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        // TimeUtil supplies request_time at build time, so two calls with identical arguments
        // still send different timestamps.
        param.put("request_time", TimeUtil.getCurrentTimeString());
        // is_store and seller_id are passed through exactly as given, with no check of format or
        // range.
        param.put("is_store", is_store);
        param.put("seller_id", seller_id);
        // goods_info is copied from CartManager once, when the map is built; changing the
        // selection afterwards does not change a request that has already been built.
        param.put("goods_info", CartManager.getInstance().getSelectedGoodsJson());

        // The POST goes to the url the caller supplies, while requestPostFreeMenu builds its own
        // url from ApiUrls.
        MapBean bean = NetEngine.request(NetEngine.HttpMethod.POST, url, param);

        try {
            // Putting the literal first keeps this line from throwing when getCode returns null;
            // any code other than "1000" skips parsing, and the bean comes back without shop_name,
            // post_mark or post_text.
            if ("1000".equals(bean.getCode())) {
                // If popJson returns null, the next line throws a NullPointerException; the catch
                // below absorbs it and the three keys stay unset.
                JSONObject json = bean.popJson();
                JSONObject data = json.optJSONObject("data");

                // With no data object in the reply, nothing is added, but the bean is still
                // returned to the caller as is.
                if (data != null) {
                    // optString returns an empty string for a missing key, so whenever data is
                    // present, shop_name and post_text are always put, even if they are empty.
                    bean.put("shop_name", data.optString("shop_name"));
                    // optJSONObject yields null when post_mark is missing or not an object, and
                    // that null is handed straight to the IconBean constructor. If that
                    // constructor throws, shop_name is already in the bean and post_text is not.
                    bean.put("post_mark", new IconBean(data.optJSONObject("post_mark")));
                    bean.put("post_text", data.optString("post_text"));
                }
            }
        } catch (Exception e) {
            // Parsing errors are only printed; the caller gets the bean back holding whatever keys
            // were put before the failure.
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * 获取包邮店铺菜单
     */
    public static MapBean requestPostFreeMenu() {
        // Same parameters as requestShopPostInfo but without is_store or seller_id, so this
        // request carries no seller restriction, only the user, the time and the whole current
        // selection.
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        param.put("request_time", TimeUtil.getCurrentTimeString());
        param.put("goods_info", CartManager.getInstance().getSelectedGoodsJson());

        // The endpoint is fixed: the url is built by ApiUrls.getUrl from the "addon/postinfo"
        // path, not passed in by the caller.
        MapBean bean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("addon/postinfo"), param);
        try {
            if ("1000".equals(bean.getCode())) {
                JSONObject json = bean.popJson();
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // Unlike the optJSONArray calls elsewhere in this class, getJSONArray throws a
                    // JSONException when "menu" is absent or is not an array. That jumps to the
                    // catch, so the "menu" key is left unset rather than set to an empty list.
                    JSONArray menuArray = data.getJSONArray("menu");
                    List<PostFreeMenuBean> menuList = new ArrayList<>();
                    // An empty array skips the loop but still reaches the put below. So [] gives
                    // an empty list, and callers can tell "no entries" (an empty list) apart from
                    // "no menu" (the key is absent).
                    if (menuArray != null && menuArray.length() > 0) {
                        for (int index = 0; index < menuArray.length(); index++) {
                            // Entries keep server order, e.g. five menu objects give a
                            // five-element list in the same order. optJSONObject returns null for
                            // an element that is not an object, and that null is passed to the
                            // PostFreeMenuBean constructor.
                            menuList.add(new PostFreeMenuBean(menuArray.optJSONObject(index)));
                        }
                    }
                    // The list is put even when it is empty, so a "1000" reply with a valid menu
                    // array always sets this key.
                    bean.put("menu", menuList);
                }
            }

        } catch (Exception e) {
            // As in requestShopPostInfo, failures are printed and swallowed, and the bean is
            // returned with whatever was put before the error.
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * 解析顶部筛选条件栏，无数据时返回null
     *
     * @param filterBarsJson 筛选条件数组
     */
    private static List<FilterBean> parseFilterBars(@NonNull JSONArray filterBarsJson) {
        // Starts as null so that an empty array returns null rather than an empty list;
        // requestGoodsList then stores that null under "filter_bars".
        List<FilterBean> filterList = null;
        // The @NonNull annotation only states the contract; requestGoodsList keeps it by checking
        // optJSONArray's result for null before calling here.
        int len = filterBarsJson.length();

        if (len > 0) {
            filterList = new ArrayList<FilterBean>();
            for (int index = 0; index < len; index++) {
                // Each element is wrapped in array order, e.g. three filter objects give a
                // three-element list whose indexes match the JSON array's indexes.
                filterList.add(new FilterBean(filterBarsJson.optJSONObject(index)));
            }
        }

        // Returns either null (for an empty array) or a list with exactly one FilterBean per
        // element.
        return filterList;
    }

    /**
     * 获取商品列表，可按筛选条件过滤
     */
    public static MapBean requestGoodsList(String url, int page, int filter_id) {
        // Unlike the two POST methods, no uid or goods_info is sent; the request depends only on
        // url, page, filter_id and the time.
        Map<String, String> param = new HashMap<String, String>();
        // page + "" turns the int into text, e.g. page 2 becomes "2"; there is no range check, so
        // 0 or a negative page is sent as given.
        param.put("page", page + "");
        param.put("request_time", TimeUtil.getCurrentTimeString());

        // filter_id is added only when positive, so 0 and negative values both leave the key out
        // entirely rather than sending "0".
        if (filter_id > 0) {
            param.put("filter_id", String.valueOf(filter_id));
        }

        // A GET to the caller's url; NetEngine is given the param map and decides how to attach it
        // to the request.
        MapBean bean = NetEngine.request(NetEngine.HttpMethod.GET, url, param);

        try {
            if ("1000".equals(bean.getCode())) {
                // popJson is called once and chained straight into optJSONObject; a null result
                // throws here, the catch below takes it, and none of the list keys are set.
                JSONObject data = bean.popJson().optJSONObject("data");

                if (data != null) {
                    // optJSONArray returns null when filter_bars is missing or is not an array,
                    // and then no "filter_bars" key is put at all. With parseFilterBars this gives
                    // three outcomes for callers: key absent, key mapped to null (an empty array),
                    // or a non-empty list.
                    JSONArray filterBarsJson = data.optJSONArray("filter_bars");
                    if (filterBarsJson != null) {
                        bean.put("filter_bars", parseFilterBars(filterBarsJson));
                    }

                    JSONArray jsonArray = data.optJSONArray("goods");
                    if (jsonArray != null) {
                        // The goods array and this same bean are both passed to
                        // GoodsApi.parseGoodsList. No return value is used here, so anything that
                        // method stores in the bean is what reaches the caller.
                        GoodsApi.parseGoodsList(jsonArray, bean);
                    }
                    // optInt gives 0 when has_more_page is missing or not numeric, and it also
                    // converts numeric strings, so the sample's "0" becomes 0 and "1" would become
                    // 1. This runs even if goods was absent, so a data object without goods still
                    // sets has_more_page.
                    bean.put("has_more_page", data.optInt("has_more_page"));
                }
            }
        } catch (Exception e) {
            // If parseGoodsList throws, filter_bars may already be in the bean while has_more_page
            // is not, so callers should check each key separately.
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * A sample reply in the shape requestGoodsList reads: code "1000", data.goods with four goods
     * objects, and has_more_page given as the string "0". It has no filter_bars key, so parsing it
     * would leave "filter_bars" unset and would put 0 under has_more_page.
     */
    private static String mockGoodsListJson = "{\n" +
            "  \"code\": \"1000\",\n" +
            "  \"info\": \"\",\n" +
            "  \"data\": {\n" +
            "    \"goods\": [\n" +
            "      {\n" +
            "        \"goods_id\": \"46400301\",\n" +
            "        \"act_id\": \"0\",\n" +
            "        \"is_rebate\": \"0\",\n" +
            "        \"brand_id\": \"0\",\n" +
            "        \"juHeBrand\": \"\",\n" +
            "        \"shop_id\": \"2388068\",\n" +
            "        \"shop_id_new\": \"0\",\n" +
            "        \"title\": \"女童蕾丝纱裙两件套\",\n" +
            "        \"oprice\": \"399\",\n" +
            "        \"cprice\": \"49.9\",\n" +
            "        \"rebate\": \"1.3\",\n" +
            "        \"start_time\": \"1490752800\",\n" +
            "        \"end_time\": \"1491271200\",\n" +
            "        \"left_time\": \"431918000\",\n" +
            "        \"tao_url\": \"\",\n" +
            "        \"tao_id\": \"\",\n" +
            "        \"tao_type\": \"\",\n" +
            "        \"cat_id\": \"726\",\n" +
            "        \"share_url\": \"https://m.shop.example/deal/46400301\",\n" +
            "        \"block_type\": \"19\",\n" +
            "        \"logo\": \"\",\n" +
            "        \"discount\": \"0\",\n" +
            "        \"time_left\": \"剩4天\",\n" +
            "        \"goods_type\": \"4\",\n" +
            "        \"goods_type_color\": \"0xff464e\",\n" +
            "        \"goods_type_name\": \"\",\n" +
            "        \"goods_type_icon\": \"https://s.cdn.example/shop/app/img/zhe/zhe_app.png\",\n" +
            "        \"coupon_tips\": \"满1件8折\",\n" +
            "        \"goods_jump_url\": \"qimi://shop?type=22&content=46400301\",\n" +
            "        \"baichuan_h5_url\": \"\",\n" +
            "        \"superscript\": \"\",\n" +
            "        \"pinpai_icon\": \"\",\n" +
            "        \"g_type\": \"4\",\n" +
            "        \"is_jump\": \"1\",\n" +
            "        \"_is_pintuan\": \"\",\n" +
            "        \"pic_url\": \"https://s2.cdn.example/bao/170314/e/c/58c7fef6a43d1f226c25d848_800x800.jpg?iopcmd=thumbnail&type=8&width=310&height=310%7Ciopcmd=convert&dst=jpg\",\n" +
            "        \"x_record\": \"1_1\",\n" +
            "        \"status\": \"2\",\n" +
            "        \"status_txt\": \"\",\n" +
            "        \"type\": \"1\",\n" +
            "        \"icon\": {\n" +
            "          \"border_color\": \"\",\n" +
            "          \"text_color\": \"#FFFFFF\",\n" +
            "          \"bg_color\": \"#FF464E\",\n" +
            "          \"text\": \"满件折\"\n" +
            "        },\n" +
            "        \"tips_timeleft\": \"剩4天\",\n" +
            "        \"tips\": \"\",\n" +
            "        \"tabname_type\": \"1\",\n" +
            "        \"quick_jump_url\": \"qimi://shop?type=51&content=46400301\",\n" +
            "        \"quick_btn_txt\": \"加入购物车\",\n" +
            "        \"quick_btn_activity\": \"click_collection_inpage\",\n" +
            "        \"button\": {\n" +
            "          \"bg_color\": \"\",\n" +
            "          \"border_color\": \"#ff464e\",\n" +
            "          \"text\": \"加入购物车\",\n" +
            "          \"text_color\": \"#ff464e\"\n" +
            "        },\n" +
            "        \"pg_id\": \"\",\n" +
            "        \"activityname\": \"click_cube_goods\",\n" +
            "        \"server_jsonstr\": \"{\\\"ab_info\\\":\\\"97_32_115\\\",\\\"pit_info\\\":\\\"goods::46400301::1_1\\\"}\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"goods_id\": \"40280356\",\n" +
            "        \"act_id\": \"0\",\n" +
            "        \"is_rebate\": \"0\",\n" +
            "        \"brand_id\": \"0\",\n" +
            "        \"juHeBrand\": \"\",\n" +
            "        \"shop_id\": \"2969098\",\n" +
            "        \"shop_id_new\": \"0\",\n" +
            "        \"title\": \"台湾黑糖姜母茶(400g)\",\n" +
            "        \"oprice\": \"89\",\n" +
            "        \"cprice\": \"46\",\n" +
            "        \"rebate\": \"5.2\",\n" +
            "        \"start_time\": \"1490839200\",\n" +
            "        \"end_time\": \"1491444000\",\n" +
            "        \"left_time\": \"604718000\",\n" +
            "        \"tao_url\": \"\",\n" +
            "        \"tao_id\": \"\",\n" +
            "        \"tao_type\": \"\",\n" +
            "        \"cat_id\": \"866\",\n" +
            "        \"share_url\": \"https://m.shop.example/deal/40280356\",\n" +
            "        \"block_type\": \"19\",\n" +
            "        \"logo\": \"\",\n" +
            "        \"discount\": \"0\",\n" +
            "        \"time_left\": \"上新\",\n" +
            "        \"goods_type\": \"4\",\n" +
            "        \"goods_type_color\": \"0xff464e\",\n" +
            "        \"goods_type_name\": \"\",\n" +
            "        \"goods_type_icon\": \"https://s.cdn.example/shop/app/img/zhe/zhe_app.png\",\n" +
            "        \"coupon_tips\": \"满90减20\",\n" +
            "        \"goods_jump_url\": \"qimi://shop?type=22&content=40280356\",\n" +
            "        \"baichuan_h5_url\": \"\",\n" +
            "        \"superscript\": \"\",\n" +
            "        \"pinpai_icon\": \"\",\n" +
            "        \"g_type\": \"4\",\n" +
            "        \"is_jump\": \"1\",\n" +
            "        \"_is_pintuan\": \"\",\n" +
            "        \"pic_url\": \"https://s2.cdn.example/bao/161207/2/1/5847b1a5151ad1b0548b45e4_800x800.jpg?iopcmd=thumbnail&type=8&width=310&height=310%7Ciopcmd=convert&dst=jpg\",\n" +
            "        \"x_record\": \"1_2\",\n" +
            "        \"status\": \"2\",\n" +
            "        \"status_txt\": \"\",\n" +
            "        \"type\": \"1\",\n" +
            "        \"icon\": {\n" +
            "          \"border_color\": \"\",\n" +
            "          \"text_color\": \"#FFFFFF\",\n" +
            "          \"bg_color\": \"#FF464E\",\n" +
            "          \"text\": \"满减\"\n" +
            "        },\n" +
            "        \"tips_timeleft\": \"剩6天\",\n" +
            "        \"tips\": \"刚刚开抢\",\n" +
            "        \"tabname_type\": \"1\",\n" +
            "        \"quick_jump_url\": \"qimi://shop?type=51&content=40280356\",\n" +
            "        \"quick_btn_txt\": \"加入购物车\",\n" +
            "        \"quick_btn_activity\": \"click_collection_inpage\",\n" +
            "        \"button\": {\n" +
            "          \"bg_color\": \"\",\n" +
            "          \"border_color\": \"#ff464e\",\n" +
            "          \"text\": \"加入购物车\",\n" +
            "          \"text_color\": \"#ff464e\"\n" +
            "        },\n" +
            "        \"pg_id\": \"\",\n" +
            "        \"activityname\": \"click_cube_goods\",\n" +
            "        \"server_jsonstr\": \"{\\\"ab_info\\\":\\\"97_32_115\\\",\\\"pit_info\\\":\\\"goods::40280356::1_2\\\"}\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"goods_id\": \"44180776\",\n" +
            "        \"act_id\": \"0\",\n" +
            "        \"is_rebate\": \"0\",\n" +
            "        \"brand_id\": \"0\",\n" +
            "        \"juHeBrand\": \"\",\n" +
            "        \"shop_id\": \"2969098\",\n" +
            "        \"shop_id_new\": \"0\",\n" +
            "        \"title\": \"红枣桂圆姜母茶(400g)\",\n" +
            "        \"oprice\": \"98\",\n" +
            "        \"cprice\": \"49.8\",\n" +
            "        \"rebate\": \"5.1\",\n" +
            "        \"start_time\": \"1490839200\",\n" +
            "        \"end_time\": \"1491444000\",\n" +
            "        \"left_time\": \"604718000\",\n" +
            "        \"tao_url\": \"\",\n" +
            "        \"tao_id\": \"\",\n" +
            "        \"tao_type\": \"\",\n" +
            "        \"cat_id\": \"866\",\n" +
            "        \"share_url\": \"https://m.shop.example/deal/44180776\",\n" +
            "        \"block_type\": \"19\",\n" +
            "        \"logo\": \"\",\n" +
            "        \"discount\": \"0\",\n" +
            "        \"time_left\": \"上新\",\n" +
            "        \"goods_type\": \"4\",\n" +
            "        \"goods_type_color\": \"0xff464e\",\n" +
            "        \"goods_type_name\": \"\",\n" +
            "        \"goods_type_icon\": \"https://s.cdn.example/shop/app/img/zhe/zhe_app.png\",\n" +
            "        \"coupon_tips\": \"满90减20\",\n" +
            "        \"goods_jump_url\": \"qimi://shop?type=22&content=44180776\",\n" +
            "        \"baichuan_h5_url\": \"\",\n" +
            "        \"superscript\": \"\",\n" +
            "        \"pinpai_icon\": \"\",\n" +
            "        \"g_type\": \"4\",\n" +
            "        \"is_jump\": \"1\",\n" +
            "        \"_is_pintuan\": \"\",\n" +
            "        \"pic_url\": \"https://s2.cdn.example/bao/161207/0/7/5847b0f6151ad102558b45b5_800x800.jpg?iopcmd=thumbnail&type=8&width=310&height=310%7Ciopcmd=convert&dst=jpg\",\n" +
            "        \"x_record\": \"1_3\",\n" +
            "        \"status\": \"2\",\n" +
            "        \"status_txt\": \"\",\n" +
            "        \"type\": \"1\",\n" +
            "        \"icon\": {\n" +
            "          \"border_color\": \"\",\n" +
            "          \"text_color\": \"#FFFFFF\",\n" +
            "          \"bg_color\": \"#FF464E\",\n" +
            "          \"text\": \"满减\"\n" +
            "        },\n" +
            "        \"tips_timeleft\": \"剩6天\",\n" +
            "        \"tips\": \"刚刚开抢\",\n" +
            "        \"tabname_type\": \"1\",\n" +
            "        \"quick_jump_url\": \"qimi://shop?type=51&content=44180776\",\n" +
            "        \"quick_btn_txt\": \"加入购物车\",\n" +
            "        \"quick_btn_activity\": \"click_collection_inpage\",\n" +
            "        \"button\": {\n" +
            "          \"bg_color\": \"\",\n" +
            "          \"border_color\": \"#ff464e\",\n" +
            "          \"text\": \"加入购物车\",\n" +
            "          \"text_color\": \"#ff464e\"\n" +
            "        },\n" +
            "        \"pg_id\": \"\",\n" +
            "        \"activityname\": \"click_cube_goods\",\n" +
            "        \"server_jsonstr\": \"{\\\"ab_info\\\":\\\"97_32_115\\\",\\\"pit_info\\\":\\\"goods::44180776::1_3\\\"}\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"goods_id\": \"48090011\",\n" +
            "        \"act_id\": \"0\",\n" +
            "        \"is_rebate\": \"0\",\n" +
            "        \"brand_id\": \"1013405\",\n" +
            "        \"juHeBrand\": \"\",\n" +
            "        \"shop_id\": \"2698079\",\n" +
            "        \"shop_id_new\": \"0\",\n" +
            "        \"title\": \"芦荟舒缓面膜(20片)\",\n" +
            "        \"oprice\": \"128\",\n" +
            "        \"cprice\": \"39\",\n" +
            "        \"rebate\": \"3.8\",\n" +
            "        \"start_time\": \"1490788800\",\n" +
            "        \"end_time\": \"1491393600\",\n" +
            "        \"left_time\": \"554318000\",\n" +
            "        \"tao_url\": \"\",\n" +
            "        \"tao_id\": \"\",\n" +
            "        \"tao_type\": \"\",\n" +
            "        \"cat_id\": \"826\",\n" +
            "        \"share_url\": \"https://m.shop.example/deal/48090011\",\n" +
            "        \"block_type\": \"19\",\n" +
            "        \"logo\": \"\",\n" +
            "        \"discount\": \"0\",\n" +
            "        \"time_left\": \"\",\n" +
            "        \"goods_type\": \"4\",\n" +
            "        \"goods_type_color\": \"0xff464e\",\n" +
            "        \"goods_type_name\": \"\",\n" +
            "        \"goods_type_icon\": \"https://s.cdn.example/shop/app/img/zhe/zhe_app.png\",\n" +
            "        \"coupon_tips\": \"\",\n" +
            "        \"goods_jump_url\": \"qimi://shop?type=80&content={\\\"goods_id\\\":\\\"48090011\\\",\\\"pg_id\\\":\\\"3025036\\\"}\",\n" +
            "        \"baichuan_h5_url\": \"\",\n" +
            "        \"superscript\": \"\",\n" +
            "        \"pinpai_icon\": \"\",\n" +
            "        \"g_type\": \"4\",\n" +
            "        \"is_jump\": \"1\",\n" +
            "        \"_is_pintuan\": \"234749\",\n" +
            "        \"pic_url\": \"https://s2.cdn.example/bao/161117/b/6/582d5ee3151ad11f3c8b45cc_800x800.jpg?iopcmd=thumbnail&type=8&width=310&height=310%7Ciopcmd=convert&dst=jpg\",\n" +
            "        \"x_record\": \"1_4\",\n" +
            "        \"status\": \"2\",\n" +
            "        \"status_txt\": \"\",\n" +
            "        \"type\": \"3\",\n" +
            "        \"type_mark\": {\n" +
            "          \"bg_color\": \"#ff464e\",\n" +
            "          \"border_color\": \"\",\n" +
            "          \"text\": \"拼\",\n" +
            "          \"text_color\": \"#ffffff\"\n" +
            "        },\n" +
            "        \"ptid\": \"3025036\",\n" +
            "        \"icon\": \"\",\n" +
            "        \"pa_max\": \"2611人已团\",\n" +
            "        \"tips_timeleft\": \"剩6天\",\n" +
            "        \"quick_jump_url\": \"qimi://shop?type=80&content={\\\"goods_id\\\":\\\"48090011\\\",\\\"pg_id\\\":\\\"3025036\\\"}\",\n" +
            "        \"tips\": \"\",\n" +
            "        \"tabname_type\": \"1\",\n" +
            "        \"quick_btn_txt\": \"去开团\",\n" +
            "        \"quick_btn_activity\": \"click_collection_pintuan\",\n" +
            "        \"button\": {\n" +
            "          \"bg_color\": \"\",\n" +
            "          \"border_color\": \"#ff464e\",\n" +
            "          \"text\": \"去开团\",\n" +
            "          \"text_color\": \"#ff464e\"\n" +
            "        },\n" +
            "        \"pg_id\": \"3025036\",\n" +
            "        \"activityname\": \"click_cube_goods\",\n" +
            "        \"server_jsonstr\": \"{\\\"ab_info\\\":\\\"97_32_115\\\",\\\"pit_info\\\":\\\"goods::48090011::1_4\\\"}\"\n" +
            "      }],\n" +
            "      \"has_more_page\":\"0\"  }\n" +
            "}";

    /**
     * A sample reply in the shape requestPostFreeMenu reads: data.menu is an array of five shop
     * entries, each with shop_name, post_mark and post_text, plus data_url and judge_url. Each
     * entry would become one PostFreeMenuBean. Its keys are unquoted, unlike mockGoodsListJson, so
     * the text is not strict JSON.
     */
    private static String mockPostShopJson = "{\n" +
            "    code: \"1000\",\n" +
            "    info: \"\",\n" +
            "    data: {\n" +
            "        menu: [\n" +
            "            {\n" +
            "                shop_name: \"样例甲铺\",\n" +
            "                post_mark: {\n" +
            "                    bg_color: \"0xff464e\",\n" +
            "                    text_color: \"0xffffff\",\n" +
            "                    border_color: \"\",\n" +
            "                    text: \"未包邮\"\n" +
            "                },\n" +
            "                data_url: \"https://mapi.shop.example/goodsintro/collect/goods?page=1&seller_id=542183519&platform=\",\n" +
            "                post_text: \"满29元包邮，还差19元\",\n" +
            "                judge_url: \"https://mtrade.shop.example/addon/postsellerinfo?seller_id=542183519\"\n" +
            "            },\n" +
            "            {\n" +
            "                shop_name: \"样例乙铺\",\n" +
            "                post_mark: {\n" +
            "                    bg_color: \"\",\n" +
            "                    text_color: \"0xff464e\",\n" +
            "                    border_color: \"0xff464e\",\n" +
            "                    text: \"已包邮\"\n" +
            "                },\n" +
            "                data_url: \"https://mapi.shop.example/goodsintro/collect/goods?page=1&seller_id=23800579&platform=\",\n" +
            "                post_text: \"满29元包邮，已包邮\",\n" +
            "                judge_url: \"https://mtrade.shop.example/addon/postsellerinfo?seller_id=23800579\"\n" +
            "            },\n" +
            "            {\n" +
            "                shop_name: \"样例丙铺\",\n" +
            "                post_mark: {\n" +
            "                    bg_color: \"\",\n" +
            "                    text_color: \"0xff464e\",\n" +
            "                    border_color: \"0xff464e\",\n" +
            "                    text: \"已包邮\"\n" +
            "                },\n" +
            "                data_url: \"https://mapi.shop.example/goodsintro/collect/goods?page=1&seller_id=4366738&platform=\",\n" +
            "                post_text: \"满29元包邮，已包邮\",\n" +
            "                judge_url: \"https://mtrade.shop.example/addon/postsellerinfo?seller_id=4366738\"\n" +
            "            },\n" +
            "            {\n" +
            "                shop_name: \"样例丁铺\",\n" +
            "                post_mark: {\n" +
            "                    bg_color: \"\",\n" +
            "                    text_color: \"0xff464e\",\n" +
            "                    border_color: \"0xff464e\",\n" +
            "                    text: \"已包邮\"\n" +
            "                },\n" +
            "                data_url: \"https://mapi.shop.example/goodsintro/collect/goods?page=1&seller_id=22571975&platform=\",\n" +
            "                post_text: \"满29元包邮，已包邮\",\n" +
            "                judge_url: \"https://mtrade.shop.example/addon/postsellerinfo?seller_id=22571975\"\n" +
            "            },\n" +
            "            {\n" +
            "                shop_name: \"样例戊铺\",\n" +
            "                post_mark: {\n" +
            "                    bg_color: \"\",\n" +
            "                    text_color: \"0xff464e\",\n" +
            "                    border_color: \"0xff464e\",\n" +
            "                    text: \"已包邮\"\n" +
            "                },\n" +
            "                data_url: \"https://mapi.shop.example/goodsintro/collect/goods?page=1&seller_id=25112267&platform=\",\n" +
            "                post_text: \"满29元包邮，已包邮\",\n" +
            "                judge_url: \"https://mtrade.shop.example/addon/postsellerinfo?seller_id=25112267\"\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "}";
    /**
     * A sample reply in the shape requestShopPostInfo reads: one data object holding exactly the
     * shop_name, post_mark and post_text keys that method copies into the bean, with post_mark as
     * the object IconBean is built from. Its keys are unquoted as well.
     */
    private static String mockPostShopInfoJson = "{\n" +
            "    code: \"1000\",\n" +
            "    info: \"\",\n" +
            "    data: {\n" +
            "        shop_name: \"样例甲铺\",\n" +
            "        post_mark: {\n" +
            "            bg_color: \"\",\n" +
            "            text_color: \"0xff464e\",\n" +
            "            border_color: \"0xff464e\",\n" +
            "            text: \"已包邮\"\n" +
            "        },\n" +
            "        post_text: \"满29元包邮，已包邮\"\n" +
            "    }\n" +
            "}";

}
