/*
 * Wraps the goods-detail HTTP endpoints behind static methods that each return a MapBean. Every
 * public method fills a parameter map for the placeholders in its ApiUrls template and sends a
 * blocking GET through NetEngine. Only when the response code is "1000" does it parse the data
 * object into beans stored under fixed keys. Each method catches and prints parse exceptions and
 * still returns the MapBean, so callers get whatever keys were added before the failure. The
 * private add* helpers share one pattern: read one JSON array or object, convert it, and put the
 * result into the caller's MapBean.
 */
package com.pelvolin.ui.goodsdetail.net;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.goodsdetail.bean.DiscountDetailBean;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.ui.goodsdetail.bean.QuestionInfoBean;
import com.pelvolin.ui.goodsdetail.bean.RemindPushBean;
import com.pelvolin.ui.goodsdetail.bean.RemindSkuBean;
import com.pelvolin.ui.goodsdetail.bean.SkuDisBean;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.pintuan.bean.VipInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailApi {

    /**
     * Fetches question data for one goods. Because optJSONObject is used, a missing or non-object
     * data field leaves "question_info" unset rather than throwing.
     */
    public static MapBean getQuestionInfo(String goods_id) {
        String strUrl = ApiUrls.build("goods/detail/question?goods_id=${goods_id}&app_version=${jpAppVersion}&ab_show=${jpABSHOW}");

        Map<String, String> params = new HashMap<String, String>();

        params.put("goods_id", goods_id);

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, strUrl, params);

        JSONObject json;
        try {
            // popJson runs before the code check. A missing JSON body makes json null, which
            // throws a NullPointerException on a success code; the catch below absorbs it.
            json = mapBean.popJson();

            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    mapBean.put("question_info", new QuestionInfoBean(dataObj));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Builds the discount panel. Keys are added in a fixed order, so an exception partway leaves
     * the earlier keys in place. "couponList", "couponIndexList" and "sku_dis" appear only when
     * their arrays exist. "goods_dis" and "discount_detail" are always added, and so is
     * "mark_list", possibly empty.
     */
    public static MapBean getDiscountDetail(String goods_id, int pt_page) {

        String strUrl = ApiUrls.build("goods/discount/detail?goods_id=${goods_id}&goods_utype=${jpGoodsUtype}&platform=${jpPlatform}&app_version=${jpAppVersion}&pt_page=${pt_page}&uid=${jpUid}");

        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        // goods_utype is read from preferences and falls back to an empty string, so the
        // placeholder is always filled.
        params.put("goods_utype", PreferenceUtils.getStringWithDefault("goods_utype", ""));
        params.put("platform", MiscUtils.getDeviceType());
        params.put("pt_page", String.valueOf(pt_page));
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, strUrl, params);

        JSONObject json;
        try {
            json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    JSONArray jsonArray = dataObj.optJSONArray("coupon");
                    if (jsonArray != null){
                        ArrayList<JPTemaiCouponBean> goodsStateArr = new ArrayList<JPTemaiCouponBean>();
                        for(int i = 0;i < jsonArray.length(); i++){
                            // Elements are not null-filtered here, unlike in addSkuDis, so a
                            // non-object entry reaches the JPTemaiCouponBean constructor as null.
                            goodsStateArr.add(new JPTemaiCouponBean(jsonArray.optJSONObject(i)));
                        }
                        mapBean.put("couponList",goodsStateArr);
                    }

                    addCouponIndexList(dataObj.optJSONArray("coupon_index"), mapBean);

                    addFsType(mapBean, dataObj.optJSONObject("info"));

                    mapBean.put("goods_dis", dataObj.optString("goods_dis"));

                    addSkuDis(mapBean, dataObj.optJSONArray("sku_dis"));

                    // DiscountDetailBean receives the whole data object, not a sub-field, and
                    // reads its own keys from it.
                    mapBean.put("discount_detail",new DiscountDetailBean(dataObj));

                    // vip_info is only wrapped when it is a JSON object, so callers must treat the
                    // key as optional.
                    if (dataObj.optJSONObject("vip_info") != null) {
                        mapBean.put("vip_info",new VipInfoBean(dataObj.optJSONObject("vip_info")));
                    }

                    // 处理标签样式
                    addMarkList(dataObj, mapBean);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Always stores a list, even when mark_list is missing or empty. A reader of "mark_list"
     * therefore never gets null from this path.
     */
    private static void addMarkList(JSONObject dataObj, MapBean mapBean) {
        JSONArray markArr = dataObj.optJSONArray("mark_list");
        List<IconStyle> markList = new ArrayList<IconStyle>();
        if (markArr != null && markArr.length() > 0) {
            for (int i = 0; i < markArr.length(); i++) {
                markList.add(new IconStyle(markArr.optJSONObject(i)));
            }
        }
        mapBean.put("mark_list", markList);
    }

    /**
     * coupon_index is an array of arrays, and each inner array becomes one group of summaries. A
     * bad inner element makes getJSONArray throw, and that exception is caught per element, so
     * only that element is dropped. Example: [[a,b],[],"x"] yields one group [a,b], because the
     * empty group is skipped and "x" throws. The key is stored, possibly empty, whenever the outer
     * array is non-null.
     */
    private static void addCouponIndexList(JSONArray array, MapBean res){
        if(array != null){
            List<ArrayList<JPTemaiCouponSummaryBean>> beans = new ArrayList<>();
            for(int i = 0; i< array.length(); i++){
                try {
                    ArrayList<JPTemaiCouponSummaryBean> cs = parseCouponSummaries(array.getJSONArray(i));
                    if(cs != null && cs.size() > 0){
                        beans.add(cs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            res.put("couponIndexList",beans);
        }
    }

    /**
     * Returns null for a null array, otherwise a list that skips non-object entries. The caller
     * treats null and empty the same way.
     */
    private static ArrayList<JPTemaiCouponSummaryBean> parseCouponSummaries(JSONArray array){
        ArrayList<JPTemaiCouponSummaryBean> beans = null;
        if(array != null){
            beans = new ArrayList<>();
            for (int i = 0; i < array.length(); i++){
                if(array.optJSONObject(i) != null) {
                    beans.add(new JPTemaiCouponSummaryBean(array.optJSONObject(i)));
                }
            }
        }
        return beans;
    }

    /**
     * has() guards the key so fs_type is only set when the server sent it. optInt converts numeric
     * strings such as "2" to 2 and gives 0 for text that is not numeric.
     */
    private static void addFsType(MapBean mapBean, JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("fs_type")) {
            mapBean.put("fs_type", jsonObject.optInt("fs_type"));
        }
    }

    /**
     * Non-object entries in sku_dis are skipped. An empty array still stores an empty list under
     * "sku_dis".
     */
    private static void addSkuDis(MapBean dis, JSONArray sku_dis) {
        if (sku_dis != null) {
            ArrayList<SkuDisBean> skuDisList = new ArrayList<SkuDisBean>();
            for (int i = 0; i < sku_dis.length(); i++) {
                JSONObject skuDisObj = sku_dis.optJSONObject(i);
                if (skuDisObj != null) skuDisList.add(new SkuDisBean(skuDisObj));
            }
            dis.put("sku_dis", skuDisList);
        }
    }

    /**
     * 获取商品详情接口
     *
     * @param goods_id
     * @return bean
     */
    public static MapBean getGoodsIntro(String goods_id) {
        String strUrl = ApiUrls.build("goodsintro/detail/goods?goods_id=${goods_id}&platform=${jpPlatform}&app_version=${jpAppVersion}");

        Map<String, String> params = new HashMap<String, String>();

        params.put("goods_id", goods_id);
        // The app_version parameter is filled from MiscUtils.getChannel(), not from a version
        // lookup.
        params.put("app_version", MiscUtils.getChannel());
        params.put("platform", MiscUtils.getDeviceType());

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, strUrl, params);

        JSONObject json;
        try {
            json = mapBean.popJson();

            if ("1000".equals(mapBean.getCode())) {
                // getJSONObject throws when data is missing. The catch then returns the MapBean
                // without "goods", so the null check below never sees null.
                JSONObject dataObj = json.getJSONObject("data");
                if (dataObj != null) {

                    JSONArray Goods_list = dataObj.optJSONArray("goods");
                    ArrayList<JPGoodsBean> goodsArr = new ArrayList<JPGoodsBean>();

                    if (Goods_list != null) {
                        for (int i = 0; i < Goods_list.length(); i++) {
                            JSONObject commonObj = Goods_list.optJSONObject(i);
                            if (commonObj != null) {
                                goodsArr.add(new JPGoodsBean(commonObj));
                            }
                        }
                        // "goods" is stored whenever the array exists, including an empty list.
                        // Null entries are dropped.
                        mapBean.put("goods", goodsArr);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 领取优惠券
     *
     * @param req_coupons_id
     * @return bean
     */
    public static MapBean getCouponList(String req_coupons_id) {
        // Calls the coupons/add endpoint with the comma-free id string passed in as idList. It
        // stores only the status code and its text, and does not store any coupon list.
        String strUrl = ApiUrls.build("coupons/add?idList=${idList}&by_share=${by_share}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&platform=${jpPlatform}&sign=${jpSign}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("idList", req_coupons_id);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, strUrl, params);
        JSONObject json;
        try {
            json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataObj = json.getJSONObject("data");
                if (dataObj != null) {
                    // optInt and optString default to 0 and "" when the fields are absent, so both
                    // keys are always set on success.
                    mapBean.put("status", dataObj.optInt("status"));
                    mapBean.put("status_txt", dataObj.optString("status_txt"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Calls the coupons/get/list endpoint and stores the coupons as BrandInfoBean entries. A
     * missing coupons array makes getJSONArray throw, so nothing is stored.
     */
    public static MapBean addCoupons(String req_coupons_id) {
        String strUrl = ApiUrls.build("coupons/get/list?req_coupons_id=${req_coupons_id}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&platform=${jpPlatform}&user_label=${jpUSERLABEL}&app_version=${jpAppVersion}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("req_coupons_id", req_coupons_id);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, strUrl, params);
        JSONObject json;
        try {
            json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataObj = json.getJSONObject("data");
                if (dataObj != null) {
                    JSONArray ArrayJSON = dataObj.getJSONArray("coupons");
                    if (ArrayJSON != null && ArrayJSON.length() > 0) {
                        ArrayList<BrandInfoBean> arrayConinfo = new ArrayList<>();
                        for (int i = 0; i < ArrayJSON.length(); i++) {
                            JSONObject infoObjArray = ArrayJSON.optJSONObject(i);
                            if (infoObjArray != null) {
                                arrayConinfo.add(new BrandInfoBean(infoObjArray));
                            }
                        }
                        mapBean.put("coupons", arrayConinfo);

                        // "info" is only read inside the non-empty coupons branch. An empty
                        // coupons array therefore leaves both "coupons" and "info" unset.
                        JSONObject infoObj = dataObj.optJSONObject("info");
                        if (infoObj != null) {
                            mapBean.put("info", new BrandInfoBean(infoObj));
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 获取提醒信息
     * @param goods_id
     * @param sku_id
     * @return
     */
    public static MapBean getRemindDetail(String goods_id,String sku_id){
        String strUrl = ApiUrls.build("goods/remind/detail?goods_id=${goods_id}&sku_id=${sku_id}&app_version=${jpAppVersion}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        params.put("sku_id",sku_id);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, strUrl, params);
        JSONObject json;
        try {
            json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataObj = json.getJSONObject("data");
                if (dataObj != null) {
                    // The parsed bean is stored under the key "data", which callers read back from
                    // the MapBean.
                    mapBean.put("data",new RemindPushBean(dataObj));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 添加提醒
     * @param goods_id
     * @param sku_id
     * @return
     */
    public static MapBean addRemind(String goods_id,String sku_id){
        // The template has no placeholders, so all values travel in the params map.
        String strUrl = ApiUrls.build("remind/add");
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        params.put("sku_id", sku_id);
        // A null or empty uid is sent as "0" so the request always carries a uid field.
        // getRemindSkuList follows the same rule.
        String uid = UserPrefs.getInstance(AppEngine.getApplication()).getUid();
        if(!TextUtils.isEmpty(uid)){
            params.put("uid",uid);
        } else{
            params.put("uid", "0");
        }
        params.put("platform",MiscUtils.getDeviceType());
        params.put("app_name", MiscUtils.getProductName());
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, strUrl, params);
        JSONObject json;
        try {
            json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataObj = json.getJSONObject("data");
                if (dataObj != null) {
                    // getInt and getString throw on missing fields. remind_code is put first, so a
                    // response without remind_text still leaves "remind_code" set.
                    mapBean.put("remind_code",dataObj.getInt("remind_code"));
                    mapBean.put("remind_text",dataObj.getString("remind_text"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 获取SKU提醒列表
     * @param goods_id
     * @return
     */
    public static MapBean getRemindSkuList(String goods_id){
        String strUrl = ApiUrls.build("remind/sku/list");
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        String uid = UserPrefs.getInstance(AppEngine.getApplication()).getUid();
        if(!TextUtils.isEmpty(uid)){
            params.put("uid",uid);
        } else{
            params.put("uid", "0");
        }
        params.put("platform",MiscUtils.getDeviceType());
        params.put("app_name",MiscUtils.getProductName());
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, strUrl, params);
        JSONObject json;
        try {
            json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                // The whole response JSON is passed on, and addSkuList descends into data itself.
                addSkuList(json,mapBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Has its own try/catch, so a parse failure here never reaches the caller's catch. The list is
     * only put after the loop finishes. One sku without remind_code or remind_text throws and
     * discards the whole list, while a missing sku_id just becomes 0 through optInt. An empty
     * skulist leaves the key unset.
     */
    private static void addSkuList(JSONObject json,MapBean mapBean){
        if(json != null){
            try {
                JSONObject dataObj = json.getJSONObject("data");
                JSONArray skuArray = dataObj.getJSONArray("skulist");
                if(skuArray.length() > 0){
                    List<RemindSkuBean> skuList = new ArrayList<RemindSkuBean>();
                    for(int i = 0;i< skuArray.length();i ++){
                        RemindSkuBean bean = new RemindSkuBean();
                        JSONObject skuObj = skuArray.getJSONObject(i);
                        if(skuObj != null){
                            bean.setSkuId(skuObj.optInt("sku_id"));
                            bean.setRemindCode(skuObj.getInt("remind_code"));
                            bean.setRemindText(skuObj.getString("remind_text"));
                            skuList.add(bean);
                        }
                    }
                    mapBean.put("skulist",skuList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String mockQuestionJson = "{\"code\":1000,\"msg\":\"\",\"data\":{\"info\":{\"title\":\"问大家\",\"jump_url\":\"shopapp://shop?type=1&content=http://m.shop.example\"},\"question_list\":[{\"answer_num\":100,\"question_title\":\"这个东西好用吗？\"},{\"answer_num\":998,\"question_title\":\"这个东西能用吗？\"}]}}";

    /**
     * Sample discount response laid out as getDiscountDetail reads it: coupon, coupon_index as
     * nested arrays, info.fs_type as a string, goods_dis, sku_dis and vip_info.
     */
    private static String mockDiscountJson = "{\"code\":\"1000\",\"info\":\"\",\"data\":{\"coupon\":[{\"type\":\"6\",\"jump_url\":\"shopapp:\\/\\/shop?type=1&content=https:\\/\\/m.shop.example\\/coudan?mobile=1&actid=2836103\",\"jump_text\":\"\\u51d1\\u5355\",\"icon\":{\"border_color\":\"0xff464e\",\"text_color\":\"0xff464e\",\"bg_color\":\"\",\"text\":\"\\u6ee1\\u4ef6\\u6298\"},\"title\":\"\\u6ee1\\u4ef6\\u6298\",\"content\":\"\\u62fc\\u56e2\\u8d2d\\u4e70 \\u6ee12\\u4ef69\\u6298,\\u6ee13\\u4ef68.5\\u6298\",\"list\":[{\"desc\":\"\\u62fc\\u56e2\\u8d2d\\u4e70 \\u6ee12\\u4ef69\\u6298,\\u6ee13\\u4ef68.5\\u6298\"}]}],\"coupon_index\":[[{\"border_color\":\"0xff464e\",\"text_color\":\"0xff464e\",\"bg_color\":\"\",\"text\":\"\\u6ee1\\u4ef6\\u6298\",\"dis_type\":\"1\"},{\"dis_type\":\"2\",\"text\":\"\\u62fc\\u56e2\\u8d2d\\u4e70 \\u6ee12\\u4ef69\\u6298,\\u6ee13\\u4ef68.5\\u6298\"}]],\"activity_base_fslist\":[{\"start_time\":\"\",\"end_time\":\"\"}],\"info\":{\"fs_type\":\"2\",\"footer_text\":[]},\"discount\":[],\"goods_dis\":\"\",\"sku_dis\":[],\"vip_info\":{\"icon\":\"https:\\/\\/img.shop.example\\/bao\\/170605\\/a\\/a\\/59353c2ea43d1f21341d7fe7_66x36.png\",\"content\":\"\\u91d1\\u5361\\u6298\\u4e0a\\u518d\\u4eab9.5\\u6298\",\"jump_url\":\"shopapp:\\/\\/shop?type=1&content=https:\\/\\/m.shop.example\\/vipcard\\/index\"}}}";

    /**
     * Sample response containing only mark_list, the shape addMarkList reads.
     */
    private static String mockMarkJson = "{\"code\":\"1000\",\"data\":{\"mark_list\":[{\"text_color\":\"#ffffff\",\"text\":\"APP专享\",\"bg_color\":\"#ffff464e\"},{\"text_color\":\"#ffffff\",\"text\":\"标签1\",\"bg_color\":\"#ffff464e\"},{\"text_color\":\"#ffffff\",\"text\":\"标签2\",\"bg_color\":\"#ffff464e\"}]}}";

    private static String mockRemindJson = "{\"code\":1000,\"msg\":\"\",\"data\":{\"title\":\"\",\"goods_id\":44047303,\"remind_text\":\"随便写写提醒文案吧\",\"sku_id\":114596186,\"cancel_text\":\"取消\",\"buy_text\":\"加入购物车\",\"type\":1,\"jumpurl\":\"shopapp://shop?type=91&content={'info':{'type':3}}\"}}";

    /**
     * 获取营销活动信息
     * @param goods_id
     * @return
     */
    public static MapBean getSaleActivityInfo(String goods_id, String min_price) {

        String strUrl = ApiUrls.build("goods/getSaleActivityInfo?goods_id=${goods_id}&utm=${jpUtm}&goods_utype=${jpGoodsUtype}&loginsource=${jpLoginSource}&min_price=${min_price}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);

        // The utm placeholder is filled with the device id. loginsource comes from the stored user
        // preferences.
        params.put("utm", MiscUtils.getDeviceId());
        params.put("goods_utype", PreferenceUtils.getStringWithDefault("goods_utype", ""));
        params.put("loginsource", UserPrefs.getInstance(AppEngine.getApplication()).getLoginsource());

        params.put("min_price", min_price);
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, strUrl, params);
        JSONObject json;
        try {
            json = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                // optJSONObject returns null when data is absent. The optString calls then throw a
                // NullPointerException, which is caught, so neither "sale_img" nor "sale_url" is
                // set.
                JSONObject dataObj = json.optJSONObject("data");
                mapBean.put("sale_img",dataObj.optString("sale_img"));
                mapBean.put("sale_url",dataObj.optString("sale_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
