/*
 * Fetches goods-list, banner and recommendation responses through NetEngine and turns the JSON
 * "data" object into beans stored under string keys in the same MapBean the request returned. Each
 * load method sends a GET and pops the JSON, and it parses only when the code is "1000". Any
 * exception during parsing is printed, and the MapBean is still returned holding whatever keys
 * were put before the failure. List entries that carry a multi_block array go through
 * parseMultiBlock, which picks a bean class per show_type and gathers each block's server JSON
 * strings; all other entries become JPGoodsBean. The remaining public methods are alternate names
 * that delegate to these parsers, plus helpers for slide, banner and module ads.
 */
package com.pelvolin.ui.goodslist.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.bean.TabBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.SortUtils;
import com.pelvolin.ui.goodslist.bean.AggsBean;
import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockBubbleBean;
import com.pelvolin.ui.goodslist.bean.BlockGBean;
import com.pelvolin.ui.goodslist.bean.BlockImageCountDownBean;
import com.pelvolin.ui.goodslist.bean.BlockMasterMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockOnePlusThreeBean;
import com.pelvolin.ui.goodslist.bean.BlockScrollBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockScrollMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockTabScrollBean;
import com.pelvolin.ui.goodslist.bean.BlockTextBean;
import com.pelvolin.ui.goodslist.bean.BlockThreeGoodsBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.RecommendGoodsBean;
import com.pelvolin.ui.goodslist.bean.ShareBean;
import com.pelvolin.ui.goodslist.bean.TopAdBean;
import com.pelvolin.ui.pintuan.bean.PinDanmuBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsApi {
    /**
     * 加载推荐列表信息
     */
    public static MapBean loadRecommend(String url) {
        // The caller supplies the full url, and no query map is sent.
        MapBean building = NetEngine.request(NetEngine.HttpMethod.GET, url, null);

        try {
            JSONObject json = building.popJson();
            // On any other code the MapBean is returned with only what NetEngine put in it, and
            // "recommend_tag" is absent.
            if ("1000".equals(building.getCode())) {
                JSONObject data = json.getJSONObject("data");

                // getJSONArray throws when "list" is missing, so control jumps to the catch and
                // "recommend_tag" is never put.
                JSONArray list = data.getJSONArray("list");
                if (list != null && list.length() > 0) {
                    JPGoodsBean jpGoodsBean = new JPGoodsBean();
                    List<String> blockServerJson = new ArrayList<>();
                    List<RecommendGoodsBean> recommendGoodsBeanList = new ArrayList<>();

                    // Every entry is folded into the one JPGoodsBean. Its g_type "99" and
                    // block_inner_type 105 are written with the same values on each pass, so they
                    // end up as if they were set once.
                    for (int i = 0; i < list.length(); i++) {
                        jpGoodsBean.setG_type("99");
                        jpGoodsBean.setBlock_inner_type(105);
                        RecommendGoodsBean recommendGoodsBean = new RecommendGoodsBean(list.optJSONObject(i));
                        recommendGoodsBeanList.add(recommendGoodsBean);
                        // Beans and server JSON strings are appended in step, so index i in both
                        // lists refers to the same list entry.
                        blockServerJson.add(recommendGoodsBean.getServer_jsonstr());
                    }

                    jpGoodsBean.setMargin_top(data.optInt("margin_top", 0));
                    jpGoodsBean.setRecommendBeanList(recommendGoodsBeanList);
                    jpGoodsBean.setSubData_server_json_list(blockServerJson);

                    // The key is put only for a non-empty list, so callers must handle its
                    // absence.
                    building.put("recommend_tag", jpGoodsBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return building;
    }

    /**
     * 加载Banner信息
     */
    public static MapBean loadBanner(String cid, String catname, String show_index, String key) {
        // The map keys cid, catname, show_index and key share names with the ${...} placeholders
        // in the banner url below.
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", cid);

        map.put("catname", catname);

        map.put("show_index", show_index);
        map.put("key", key);

        MapBean building = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("appads/banner?platform=${jpPlatform}&zy_ids=${jpZYIDS}&app_version=${jpAppVersion}&utm=${jpUtm}&catname=${catname}&cid=${cid}&app_name=${jpAppName}&show_index=${show_index}&key=${key}"), map);

        try {
            JSONObject json = building.popJson();
            if ("1000".equals(building.getCode())) {
                JSONObject data = json.getJSONObject("data");

                /*******************************************************************************
                 * 导航 和首页分区
                 ************************************************************************************/
                JSONObject slideAds = data.optJSONObject("slide_ads");
                // parseSlideAds adds "slides" only when slide_ads.config.slide exists.
                if (slideAds != null) {
                    parseSlideAds(slideAds, building);
                }

                JSONObject topAdsObj = data.optJSONObject("top_ads");
                if (topAdsObj != null) {
                    building.put("top_ads", new TopAdBean(topAdsObj));
                }

                /*******************************************************************************
                 * 轮播 与 区域数据
                 ************************************************************************************/
                String curShowIndex = data.optString("show_index");
                // optString yields an empty string when the server sends no show_index, so the key
                // is always present after a "1000" response.
                building.putString("show_index", curShowIndex);

                JSONArray block = data.optJSONArray("block");
                // Each block element must be an object that carries a multi_block array. Otherwise
                // getJSONObject or parseMultiBlock throws, "blocks" is never put, and time_tabs is
                // left unparsed.
                if (block != null) {
                    List<MultiBlockBean> blocks = new ArrayList();
                    for (int i = 0; i < block.length(); i++) {
                        JSONObject multiObj = block.getJSONObject(i);
                        MultiBlockBean multiBlockBean = parseMultiBlock(multiObj);
                        blocks.add(multiBlockBean);
                    }
                    // The blocks keep the server's array order.
                    building.put("blocks", blocks);
                }

                /*限时抢的tab信息*/
                JSONArray timeTabArray = data.optJSONArray("time_tabs");
                if (timeTabArray != null) {
                    List<MenuItemBean> timeTabs = new ArrayList<>();
                    MenuItemBean limitTabBean;
                    for (int i = 0; i < timeTabArray.length(); i++) {
                        JSONObject object = timeTabArray.optJSONObject(i);
                        limitTabBean = new MenuItemBean(object);
                        timeTabs.add(limitTabBean);
                    }
                    // The tabs are put only when time_tabs is present. An empty array still
                    // produces an empty list.
                    building.put("time_tabs", timeTabs);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return building;
    }

    /**
     * 加载列表数据
     */
    public static MapBean loadGoodsList(String url, String catname, String catId, int currentPage, int articleOrder, String priceRange, String cateId3, String filterId, String attrId) {
        // Page and sort are sent as decimal strings; for example, page 2 with sort 3 sends "2" and
        // "3".
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", currentPage + "");

        map.put("msort", articleOrder + "");
        map.put("price_range", priceRange);
        map.put("cat_threeids", cateId3);
        map.put("filter_id", filterId);
        map.put("attr_id", attrId);

        MapBean building = NetEngine.request(NetEngine.HttpMethod.GET, url, map);

        try {
            JSONObject json = building.popJson();
            if ("1000".equals(building.getCode())) {
                JSONObject data = json.getJSONObject("data");

                // Only the first page reads slide_ads and top_ads, so responses for later pages
                // never get "slides" or "top_ads" keys.
                if (currentPage == 1) {
                    /************************************************************************************
                     * 第一页导航 和首页分区
                     ************************************************************************************/
                    JSONObject slideAds = data.optJSONObject("slide_ads");
                    if (slideAds != null) {
                        parseSlideAds(slideAds, building);
                    }

                    JSONObject topAdsObj = data.optJSONObject("top_ads");
                    if (topAdsObj != null) {
                        building.put("top_ads", new TopAdBean(topAdsObj));
                    }
                }

                /*******************************************************************************
                 * 商品列表
                 ************************************************************************************/
                JSONArray goods = data.optJSONArray("goods");
                // "goods" is always set, to an empty list when the array is absent. The holder
                // step below relies on reading it back as a List.
                if (goods != null) {
                    parseGoods(goods, building);
                } else {
                    building.put("goods", new ArrayList());
                }

                /**二级分类标签 */
                JSONArray subTabArray = data.optJSONArray("category");
                // Builds a one-level tab tree. The first item becomes the root, and its subtab is
                // the whole list including itself. For example, [A, B, C] gives A.subtab = [A, B,
                // C] wrapped in TabBean(A).
                if (subTabArray != null && subTabArray.length() > 0) {
                    List<MenuItemBean> menuItemBeans = new ArrayList<MenuItemBean>();
                    for (int i = 0; i < subTabArray.length(); i++) {
                        JSONObject object = subTabArray.getJSONObject(i);
                        menuItemBeans.add(new MenuItemBean(object));
                    }
                    //假一级引导页
                    MenuItemBean secondMenu = menuItemBeans.get(0);
                    secondMenu.setSubtab(menuItemBeans);
                    TabBean tabBean = new TabBean(secondMenu);
                    building.put("category", tabBean);
                }

                /**三级分类标签 */
                JSONArray thirdTabArray = data.optJSONArray("category_tab");
                // Builds the same tree shape as category. The root's show_type is also copied into
                // the TabBean as its high type.
                if (thirdTabArray != null && thirdTabArray.length() > 0) {
                    List<MenuItemBean> menuItemBeans = new ArrayList<MenuItemBean>();
                    for (int i = 0; i < thirdTabArray.length(); i++) {
                        JSONObject object = thirdTabArray.getJSONObject(i);
                        menuItemBeans.add(new MenuItemBean(object));
                    }
                    //假二级引导页
                    MenuItemBean secondMenu = menuItemBeans.get(0);
                    secondMenu.setSubtab(menuItemBeans);
                    TabBean tabBean = new TabBean(secondMenu);
                    tabBean.setHighType(secondMenu.getShow_type());
                    building.put("category_tab", tabBean);
                }

                JSONObject shareObj = data.optJSONObject("share_info");
                if (shareObj != null) {
                    building.put("share_info", new ShareBean(shareObj));
                }

                // sort_tabs is set on every "1000" response, whatever SortUtils returns for this
                // data.
                building.put("sort_tabs", SortUtils.parseSortList(data));

                //服务器会给出 二级分类的选中index（第二级分类）
                building.putInt("category_index", data.optInt("category_index", 0));

                // 现在选中的三级分类 在大list的位置 如果有
                building.put("category_pos", data.optInt("category_position", 0));

                building.putString("count", data.optString("count"));

                //显示下一个标签
                building.putInt("show_next_tab", data.optInt("show_next_tab"));
                building.putString("show_tab_name", data.optString("show_tab_name"));

                //是否显示下一页
                building.putInt("has_more_page", data.optInt("has_more_page"));

                building.putInt("new_goods_count", data.optInt("new_goods_count"));
                building.putString("server_jsonstr", data.optString("server_jsonstr"));

                // This is the same list that parseGoods or the empty-list branch stored above, so
                // putHolderGoods works on the list the caller will read. holderObj may be null
                // when holder_info is absent.
                List goodsList = (List) building.getOfType("goods");
                JSONObject holderObj = data.optJSONObject("holder_info");

                GoodsListUtils.putHolderGoods(goodsList, building, holderObj);
                JSONArray trumpet = data.optJSONArray("trumpet");
                List<PinDanmuBean> danmuBeanList = new ArrayList<PinDanmuBean>();

                // "trumpet" is always put, as an empty list when the server sends none.
                if (trumpet != null) {
                    for (int b = 0; b < trumpet.length(); b++) {
                        PinDanmuBean trumpetBean = new PinDanmuBean(trumpet.optJSONObject(b));
                        danmuBeanList.add(trumpetBean);
                    }
                }
                building.put("trumpet", danmuBeanList);

                //bi点服务端 返回数据
                building.put("bi_tags_info", data.optString("bi_tags_info", ""));

                JSONObject aggs = data.optJSONObject("aggs");
                if (aggs != null) {
                    AggsBean aggsBean = new AggsBean(aggs);
                    building.put("aggs", aggsBean);
                }

                // Kept as a raw string and not parsed here.
                building.put("request_filter_aggs", data.optString("request_filter_aggs"));

                building.putString("search_url", data.optString("search_url"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return building;
    }

    /**
     * 将JsonArray解析成 Presenter 所需要的格式
     * GoodsBean
     * MultiBlockBean
     * <p/>
     * 返回的JSONArray 为 goods
     *
     * @throws JSONException
     */
    public static void parseGoods(JSONArray jsonGoods, MapBean map) throws JSONException {

        // Stores under the fixed key "goods".
        parseGoodsInto(jsonGoods, map, "goods");

    }

    /**
     * 将JsonArray解析成 Presenter 所需要的格式
     * GoodsBean
     * MultiBlockBean
     * <p/>
     * 返回的JSONArray最后存储的KEY 为 targetKey
     *
     * @throws JSONException
     */
    public static void parseGoodsInto(JSONArray jsonGoods, MapBean map, String targetKey) throws JSONException {
        // Produces one mixed list in server order. An entry with a multi_block array becomes a
        // MultiBlockBean, and any other entry becomes a JPGoodsBean. For example,
        // [{multi_block:[...]}, {plain goods}] gives [MultiBlockBean, JPGoodsBean].
        List goods = new ArrayList();

        for (int i = 0; i < jsonGoods.length(); i++) {
            JSONObject curObj = jsonGoods.getJSONObject(i);
            JSONArray jsonMultiBlock = curObj.optJSONArray("multi_block");
            if (jsonMultiBlock != null) {
                MultiBlockBean multiBlockBean = parseMultiBlock(curObj);
                goods.add(multiBlockBean);
            } else {
                goods.add(new JPGoodsBean(curObj));
            }
        }

        // The list is stored only after every element parsed, so a throw leaves targetKey
        // untouched. A successful call replaces any earlier value under targetKey.
        map.put(targetKey, goods);

    }

    /**
     * 解析 动态内容 Map
     *
     * @throws JSONException
     */
    public static MultiBlockBean parseMultiBlock(JSONObject multiObj) throws JSONException {
        // Requires a multi_block array. When it is absent, optJSONArray returns null and the
        // loop's length call throws.
        MultiBlockBean multiBlockBean = new MultiBlockBean(multiObj);
        JSONArray multi_blockyo = multiObj.optJSONArray("multi_block");

        for (int b = 0; b < multi_blockyo.length(); b++) {
            JSONObject blockObj = multi_blockyo.getJSONObject(b);
            String showType = blockObj.optString("show_type");
            // Blocks with an empty show_type, or a value not matched below, such as "4" or "15",
            // are skipped without error.
            if (!TextUtils.isEmpty(showType)) {
                /** 小区块Banner，默认显示类型*/
                if ("3".equals(showType) || "8".equals(showType)) {
                    BlockBannerBean blockBean = new BlockBannerBean(blockObj);
                    multiBlockBean.blocks.add(blockBean);
                    // Types 3 and 8 share one bean, as do 1 and 7. List-returning beans may add
                    // any number of strings while single-string beans add exactly one, so
                    // serverJsonList is not index-aligned with blocks.
                    multiBlockBean.serverJsonList.addAll(blockBean.getServerJsonList());
                }/**内嵌网页区块*/
                else if ("2".equals(showType)) {
                    BlockWebBean blockWebBean = new BlockWebBean(blockObj);
                    multiBlockBean.blocks.add(blockWebBean);
                    multiBlockBean.serverJsonList.add(blockWebBean.server_jsonstr);
                }/*八宫格*/
                else if ("1".equals(showType) || "7".equals(showType)) {
                    BlockMultiBean blockMultiBean = new BlockMultiBean(blockObj);
                    multiBlockBean.blocks.add(blockMultiBean);
                    multiBlockBean.serverJsonList.addAll(blockMultiBean.getServerJsonList());
                }/*二类排版*/
                else if ("5".equals(showType)) {
                    BlockGBean blockGBean = new BlockGBean(blockObj);
                    multiBlockBean.serverJsonList.addAll(blockGBean.getServerJsonList());
                    multiBlockBean.blocks.add(blockGBean);
                }/*文字标签*/
                else if ("6".equals(showType)) {
                    BlockTextBean blockTextBean = new BlockTextBean(blockObj);
                    multiBlockBean.serverJsonList.addAll(blockTextBean.getServerJsonList());
                    multiBlockBean.blocks.add(blockTextBean);
                }/*主图排版*/
                else if ("9".equals(showType)) {
                    BlockMasterMultiBean blockMasterMultiBean = new BlockMasterMultiBean(blockObj);
                    multiBlockBean.serverJsonList.addAll(blockMasterMultiBean.getServerJsonList());
                    multiBlockBean.blocks.add(blockMasterMultiBean);
                }/*滚动区块*/
                else if ("10".equals(showType)) {
                    BlockScrollBannerBean blockScrollBannerBean = new BlockScrollBannerBean(blockObj);
                    multiBlockBean.serverJsonList.addAll(blockScrollBannerBean.getServerJsonList());
                    multiBlockBean.blocks.add(blockScrollBannerBean);
                }/*图片+倒计时*/
                else if ("11".equals(showType)) {
                    BlockImageCountDownBean blockImageCountDownBean = new BlockImageCountDownBean(blockObj);
                    // Types 11, 14, 16 and 17 contribute their single server_jsonstr field and not
                    // a list.
                    multiBlockBean.serverJsonList.add(blockImageCountDownBean.server_jsonstr);
                    multiBlockBean.blocks.add(blockImageCountDownBean);
                }/*x区块后跟着一行滚动*/
                else if ("12".equals(showType)) {
                    BlockScrollMultiBean blockBean = new BlockScrollMultiBean(blockObj);
                    multiBlockBean.serverJsonList.addAll(blockBean.getServerJsonList());
                    multiBlockBean.blocks.add(blockBean);
                }
                /**三商品区块**/
                else if ("13".equals(showType)) {
                    BlockThreeGoodsBean blockThreeGoodsBean = new BlockThreeGoodsBean(blockObj);
                    multiBlockBean.serverJsonList.addAll(blockThreeGoodsBean.getServerJsonList());
                    multiBlockBean.blocks.add(blockThreeGoodsBean);

                }/**区块气泡**/
                else if ("14".equals(showType)) {
                    BlockBubbleBean blockBubbleBean = new BlockBubbleBean(blockObj);
                    multiBlockBean.serverJsonList.add(blockBubbleBean.server_jsonstr);
                    multiBlockBean.blocks.add(blockBubbleBean);
                }/**标签Tab滚动区块**/
                else if ("16".equals(showType)) {
                    BlockTabScrollBean blockTabScrollBean = new BlockTabScrollBean(blockObj);
                    multiBlockBean.serverJsonList.add(blockTabScrollBean.server_jsonstr);
                    multiBlockBean.blocks.add(blockTabScrollBean);

                }/**横排1+3区块展示**/
                else if ("17".equals(showType)) {
                    BlockOnePlusThreeBean blockOnePlusThreeBean = new BlockOnePlusThreeBean(blockObj);
                    multiBlockBean.serverJsonList.add(blockOnePlusThreeBean.server_jsonstr);
                    multiBlockBean.blocks.add(blockOnePlusThreeBean);
                }
            }
        }

        // Blocks appear in the order of the multi_block array.
        return multiBlockBean;
    }

    /**
     * Reads slide_ads.config.slide. If config or slide is missing, no "slides" key is written, not
     * even an empty list.
     */
    public static void parseSlideAds(JSONObject slideAds, MapBean data) throws JSONException {
        //slide_ads,蹭活动Tab的轮播结构不变。
        JSONObject adConfig = slideAds.optJSONObject("config");
        JSONArray slides = adConfig == null ? null : adConfig.optJSONArray("slide");
        if (slides != null) {
            List slideBeans = new ArrayList();
            for (int i = 0; i < slides.length(); i++) {
                JSONObject slide = slides.getJSONObject(i);
                SlideBean slideBean = new SlideBean(slide);
                slideBeans.add(slideBean);
            }
            data.put("slides", slideBeans);
        }
    }

    /**
     * Builds a fresh MapBean from already-fetched data and makes no network call.
     */
    public static MapBean parseBannerAds(JSONObject data) throws JSONException {

        MapBean map = new MapBean();
        JSONObject bannerAds = data.optJSONObject("banner_ads");

        if (bannerAds != null) {
            // optDouble gives NaN when rate is absent.
            map.putDouble("rate", bannerAds.optDouble("rate"));
            JSONArray ads = bannerAds.optJSONArray("ads");
            if (ads != null) {
                List slideBeans = new ArrayList();
                for (int i = 0; i < ads.length(); i++) {

                    JSONObject slide = ads.getJSONObject(i);
                    SlideBean slideBean = new SlideBean(slide);
                    slideBeans.add(slideBean);
                }

                map.put("slides", slideBeans);
            }
        }

        // getJSONObject throws when mid_popup_ads or its ads object is missing. The empty catch
        // swallows that, so "mid_popup_ads" is simply left out.
        try {
            JSONObject mid_popup_ads = data.getJSONObject("mid_popup_ads").getJSONObject("ads");
            SlideBean slideBean = new SlideBean(mid_popup_ads);
            map.put("mid_popup_ads", slideBean);
        } catch (Exception e) {
        }

        return map;
    }

    // ---- names other screens call for the parsers above ----

    /** Same as parseGoods(JSONArray, MapBean): the list goes under "goods". */
    public static void parseGoodsList(JSONArray jsonGoods, MapBean map) throws JSONException {
        parseGoodsInto(jsonGoods, map, "goods");
    }

    /** Same as parseGoodsInto: the list goes under targetKey. */
    public static void parseGoodsListToKey(JSONArray jsonGoods, MapBean map, String targetKey) throws JSONException {
        parseGoodsInto(jsonGoods, map, targetKey);
    }

    /** Same as parseMultiBlock. */
    public static MultiBlockBean parseMultiBlockBean(JSONObject multiObj) throws JSONException {
        return parseMultiBlock(multiObj);
    }

    /**
     * One list entry that carries a multi_block array, as the goods bean reads it: the entry's
     * own fields, with the first block's fields filled in where the entry has none.
     */
    public static JSONObject parseGoods(JSONObject goodsJson) throws JSONException {
        // Copies the entry through a toString and reparse round trip, so the caller's object is
        // not modified.
        JSONObject merged = new JSONObject(goodsJson.toString());
        JSONArray blocks = goodsJson.optJSONArray("multi_block");
        // Only the first block is consulted; later blocks contribute nothing.
        JSONObject first = blocks == null ? null : blocks.optJSONObject(0);
        if (first != null) {
            java.util.Iterator<String> keys = first.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The entry's own keys win. For example, {title:"A", multi_block:[{title:"B",
                // pic:"x"}]} yields title "A" plus pic "x", and multi_block itself is kept.
                if (!merged.has(key)) {
                    merged.put(key, first.get(key));
                }
            }
        }
        return merged;
    }

    /** The banner ads of appads/ads: "slides", "rate" and "mid_popup_ads" as parseBannerAds. */
    public static MapBean parseAds(JSONObject data) throws JSONException {
        return parseBannerAds(data);
    }

    /** The banner ads of appads/new_ads, read as parseBannerAds. */
    public static MapBean parseNewAds(JSONObject data) throws JSONException {
        return parseBannerAds(data);
    }

    /**
     * A module ad (appads/moduleads data): the block container when it has a multi_block array,
     * else null.
     */
    public static MultiBlockBean parseModuleAds(JSONObject data) throws JSONException {
        // Looks for multi_block first on the object itself, then on its "ads" child, and returns
        // null when neither has one.
        if (data == null) {
            return null;
        }
        if (data.optJSONArray("multi_block") != null) {
            return parseMultiBlock(data);
        }
        JSONObject inner = data.optJSONObject("ads");
        if (inner != null && inner.optJSONArray("multi_block") != null) {
            return parseMultiBlock(inner);
        }
        return null;
    }

    /** An advert object (points page), read as a module ad. */
    public static MultiBlockBean parseAdvert(JSONObject advert) throws JSONException {
        return parseModuleAds(advert);
    }
}
