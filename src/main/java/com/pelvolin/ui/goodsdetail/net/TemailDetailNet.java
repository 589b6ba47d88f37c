/*
 * Requests the data behind a goods detail screen and turns each JSON reply into beans stored in
 * the MapBean the request returned. That covers questions, coupon and discount details, bottom
 * recommendations, flash-sale info, coupon claiming and listing, restock reminders, a pop-up
 * detail and a sale activity. Every public request method follows the same path: fill a parameter
 * map, call NetEngine, read the JSON and code from the MapBean, and parse the "data" object only
 * when the code equals "1000". Parsing failures are printed and swallowed, so the returned MapBean
 * may hold some, all or none of the parsed keys. The private parse helpers write straight into the
 * caller's MapBean, and parseDetail is public so the same goods parsing can run on any content
 * object.
 */
package com.pelvolin.ui.goodsdetail.net;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.pelvolin.lib.SharedPrefsHelper;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchaseBean;
import com.pelvolin.ui.goodsdetail.bean.DiscountDetailBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.goodsdetail.bean.JPXianshiBean;
import com.pelvolin.ui.goodsdetail.bean.QuestionInfoBean;
import com.pelvolin.ui.goodsdetail.bean.RemindPushBean;
import com.pelvolin.ui.goodsdetail.bean.RemindResultBean;
import com.pelvolin.ui.goodsdetail.bean.SkuDisBean;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要统一使用MapBean给UI提供接口<p>
 */
public class TemailDetailNet {
    static {
        // Boolean.FALSE unboxes to false, so this print never executes at runtime.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取问题信息
     *
     * @param goodsId 商品id
     */
    public static MapBean requestQuestion(String goodsId) {
        // Only goods_id is supplied here; the ${jpAppVersion} and ${jpABSHOW} placeholders have no
        // key in postParams.
        String url = JPApi.getURL("goods/detail/question?goods_id=${goods_id}&app_version=${jpAppVersion}&ab_show=${jpABSHOW}");
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("goods_id", goodsId);

        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, url,
                postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJson = contentObj.optJSONObject("data");
                if (dataJson != null) {
                    // The whole "data" object goes to QuestionInfoBean, stored under
                    // "question_info"; a missing "data" leaves that key unset.
                    QuestionInfoBean questionInfo = new QuestionInfoBean(dataJson);
                    dataM.put("question_info", questionInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataM;
    }

    /**
     * 获取优惠劵信息
     *
     * @param goodsId 商品id
     */
    public static MapBean requestCouponInfoData(String goodsId, int ptPage) {
        String url = JPApi.getURL("goods/discount/detail?goods_id=${goods_id}&goods_utype=${jpGoodsUtype}&platform=${jpPlatform}&app_version=${jpAppVersion}&pt_page=${pt_page}");
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("goods_id", goodsId);
        // goods_utype comes from SharedPrefsHelper and falls back to an empty string when it was
        // never saved.
        postParams.put("goods_utype", SharedPrefsHelper.getString(
                "goods_utype", ""));
        postParams.put("platform", Utils.getInstance().getAppPlatFormParam(
                AppContextHolder.getAppContext()));
        // The page is sent as text, e.g. ptPage 1 becomes "1".
        postParams.put("pt_page", String.valueOf(ptPage));
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, url,
                postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            // Each section below is parsed separately and stored under its own key, and a section
            // absent from the reply just leaves its key unset. Because all sections share one try
            // block, an exception in an earlier section skips every later one. parseCouponIndex is
            // the exception: it catches its own JSONException per entry.
            if ("1000".equals(code)) {
                JSONObject dataJson = contentObj.optJSONObject("data");
                if (dataJson != null) {
                    // 优惠劵
                    JSONArray arr0 = dataJson.optJSONArray("coupon");
                    if (arr0 != null) {
                        // A present but empty "coupon" array still yields an empty "couponList".
                        List<JPTemaiCouponBean> lstIndx = new ArrayList<>();
                        for (int j = 0; j < arr0.length(); j++) {
                            lstIndx.add(new JPTemaiCouponBean(arr0
                                    .optJSONObject(j)));
                        }
                        dataM.put("couponList", lstIndx);
                    }

                    // coupIndex 优惠券分类
                    JSONArray couponIndexJson = dataJson
                            .optJSONArray("coupon_index");
                    // The array may be null here; parseCouponIndex checks for that before doing
                    // anything.
                    parseCouponIndex(couponIndexJson, dataM);

                    // 拼团
                    JSONObject discountJson = dataJson
                            .optJSONObject("discount");
                    if (discountJson != null) {
                        dataM.put("discount", new CombinedPurchaseBean(
                                discountJson));
                    }

                    // sku fs
                    JSONArray skuFsJson = dataJson.optJSONArray("activity_base_fslist");
                    // Unlike couponList, "fslist" is stored only for a non-empty array, and null
                    // entries are skipped.
                    if (skuFsJson != null && skuFsJson.length() > 0) {
                        List<JPXianshiBean> skuFslist = new ArrayList<JPXianshiBean>();
                        for (int i = 0; i < skuFsJson.length(); i++) {
                            JSONObject objectItem = skuFsJson.optJSONObject(i);
                            if (objectItem != null) {
                                skuFslist.add(new JPXianshiBean(objectItem));
                            }
                        }
                        dataM.put("fslist", skuFslist);
                    }

                    // temai_info
                    parseInfo(dataM, dataJson.optJSONObject("info"));

                    //处理提示信息
                    dataM.put("goods_dis", dataJson.optString("goods_dis"));

                    //sku拼团信息
                    parseSkuDisList(dataM, dataJson.optJSONArray("sku_dis"));

                    //秒杀拼团信息
                    dataM.put("discount_detail", new DiscountDetailBean(dataJson));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataM;
    }

    /**
     * Expects an array of arrays; each inner array becomes one list of JPTemaiCouponSummaryBean,
     * and empty groups are dropped. For example, [[a,b],[],[c]] gives "couponIndexList" holding
     * two lists, of sizes 2 and 1.
     */
    private static void parseCouponIndex(JSONArray jsonArray, MapBean dataM) {
        if (jsonArray != null) {
            List<Object> lstIndx = new ArrayList<Object>();
            for (int j = 0; j < jsonArray.length(); j++) {
                try {
                    // getJSONArray throws for an entry that is not an array; the catch below skips
                    // just that entry and the loop continues.
                    JSONArray jsa = jsonArray.getJSONArray(j);
                    ArrayList<JPTemaiCouponSummaryBean> lstIndxItem = parseCouponSummary(jsa);
                    if (lstIndxItem != null && lstIndxItem.size() > 0) {
                        lstIndx.add(lstIndxItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Set whenever "coupon_index" exists, even if every group was dropped and the list is
            // empty.
            dataM.put("couponIndexList", lstIndx);
        }
    }

    /**
     * Returns null only for a null array; otherwise it returns a list with one bean per object
     * entry, skipping non-object entries.
     */
    private static ArrayList<JPTemaiCouponSummaryBean> parseCouponSummary(JSONArray arr) {
        ArrayList<JPTemaiCouponSummaryBean> lstIndxItem = null;
        if (arr != null) {
            lstIndxItem = new ArrayList<JPTemaiCouponSummaryBean>();
            for (int m = 0; m < arr.length(); m++) {
                JSONObject itemCoupJO = arr.optJSONObject(m);
                if (itemCoupJO != null) {
                    lstIndxItem.add(new JPTemaiCouponSummaryBean(arr.optJSONObject(m)));
                }
            }
        }
        return lstIndxItem;
    }

    private static void parseInfo(MapBean dataM, JSONObject jo) {
        if (jo != null) {
            // fs_type is put only when the key exists, so a missing value stays distinguishable
            // from an explicit 0.
            if (jo.has("fs_type")) {
                dataM.put("fs_type", jo.optInt("fs_type"));
            }
        }
    }

    /**
     * Null entries are skipped; "sku_dis" is set whenever the array exists, even if it is empty.
     */
    private static void parseSkuDisList(MapBean dataM, JSONArray jsonArray) {
        if (jsonArray != null) {
            List<SkuDisBean> skuDisList = new ArrayList<SkuDisBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objectItem = jsonArray.optJSONObject(i);
                if (objectItem != null) {
                    skuDisList.add(new SkuDisBean(objectItem));
                }
            }
            dataM.put("sku_dis", skuDisList);
        }
    }

    /**
     * 详情底部商品推荐
     *
     * @param goodsId 商品id
     */
    public static MapBean requestBottomRecommandData(String goodsId) {
        String url = JPApi.getURL("goodsintro/detail/goods?goods_id=${goods_id}&platform=${jpPlatform}&app_version=${jpAppVersion}");
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("goods_id", goodsId);
        // app_version and platform are read from the app here and sent as parameters.
        postParams.put("app_version", Utils.getInstance().getVerName(
                AppContextHolder.getAppContext()));
        postParams.put("platform", Utils.getInstance().getAppPlatFormParam(
                AppContextHolder.getAppContext()));

        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, url,
                postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                // getJSONObject throws when "data" is missing, and the catch then returns dataM
                // without "goods".
                JSONObject dataJSON = contentObj.getJSONObject("data");
                if (dataJSON != null) {
                    JSONArray goodsArray = dataJSON.optJSONArray("goods");
                    List<JPGoodsBean> goodsList = new ArrayList<JPGoodsBean>();
                    if (goodsArray != null) {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject objectItem = goodsArray.optJSONObject(i);
                            if (objectItem != null) {
                                goodsList.add(new JPGoodsBean(objectItem));
                            }
                        }

                        // Stored only when the "goods" array exists; non-object entries are left
                        // out.
                        dataM.put("goods", goodsList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataM;
    }

    public static MapBean requestXianshiData(String goodsId, int isSku) {
        String url = JPApi.getURL("goods/detail/fsinfo?goods_id=${goods_id}&app_version=${jpAppVersion}&platform=${jpPlatform}&type=${type}");
        Map postParams = new HashMap();
        postParams.put("goods_id", goodsId);
        // type is sent as text, e.g. isSku 1 becomes "1".
        postParams.put("type", "" + isSku);
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, url,
                postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJSON = contentObj.getJSONObject("data");
                if (dataJSON != null) {
                    JSONObject skuFsJson = dataJSON
                            .optJSONObject("activity_base_fsinfo");
                    // "fsinfo" is set only when activity_base_fsinfo is an object.
                    if (skuFsJson != null) {
                        dataM.put("fsinfo", new JPXianshiBean(skuFsJson));
                    }
                    // optString yields an empty string when "server_jsonstr" is missing, so this
                    // key is set whenever "data" is parsed.
                    dataM.putString("server_jsonstr", dataJSON
                            .optString("server_jsonstr"));
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return dataM;
    }

    public static MapBean addCoupons(String couponId) {
        String url = JPApi.getURL("coupons/add?idList=${idList}&by_share=${by_share}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&platform=${jpPlatform}&sign=${jpSign}");
        Map postParams = new HashMap();
        // couponId fills the idList parameter as given; the other placeholders in the URL have no
        // key in postParams.
        postParams.put("idList", couponId);
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, url,
                postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJson = contentObj.getJSONObject("data");
                if (dataJson != null) {
                    // status defaults to 0 and status_txt to an empty string when the reply omits
                    // them.
                    dataM.put("status", dataJson.optInt("status"));
                    dataM.put("status_txt", dataJson.optString("status_txt"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataM;
    }

    /**
     * 获取优惠券列表
     *
     * @param req_coupons_id 优惠券ID
     */
    public static MapBean getCouponsList(String req_coupons_id) {
        String url = JPApi.getURL("coupons/get/list?req_coupons_id=${req_coupons_id}&goods_utype=${jpGoodsUtype}&uid=${jpUid}&platform=${jpPlatform}&user_label=${jpUSERLABEL}&app_version=${jpAppVersion}");
        Map postParams = new HashMap();
        postParams.put("req_coupons_id", req_coupons_id);
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, url,
                postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJson = contentObj.getJSONObject("data");
                if (dataJson != null) {
                    // getJSONArray throws when "coupons" is missing, so neither "coupons" nor
                    // "info" is set in that case.
                    JSONArray couponsArray = dataJson.getJSONArray("coupons");
                    if (couponsArray != null && couponsArray.length() > 0) {
                        List<BrandInfoBean> couponsList = new ArrayList<BrandInfoBean>();
                        for (int i = 0; i < couponsArray.length(); i++) {
                            JSONObject objectItem = couponsArray.optJSONObject(i);
                            if (objectItem != null) {
                                couponsList.add(new BrandInfoBean(objectItem));
                            }
                        }
                        dataM.put("coupons", couponsList);
                        // "info" is read only inside the non-empty coupons branch, so an empty
                        // coupon list also leaves "info" unset.
                        JSONObject infoJson = dataJson.optJSONObject("info");
                        if (infoJson != null) {
                            dataM.put("info", new BrandInfoBean(infoJson));
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dataM;
    }


    public static MapBean requestGoodsRemindData(String goodsId, String skuId) {
        String url = JPApi
                .getURL("goods/remind/detail?goods_id=${goods_id}&sku_id=${sku_id}");
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("goods_id", goodsId);
        postParams.put("sku_id", skuId);
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, url, postParams);

        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJSON = contentObj.getJSONObject("data");
                if (dataJSON != null) {
                    // All eight fields are read with throwing getters, so the bean is stored under
                    // "data" only when every field is present with a usable type; any gap drops
                    // the whole bean.
                    RemindPushBean pushBean = new RemindPushBean();
                    pushBean.setServer_current_time(dataJSON.getInt("server_current_time"));
                    pushBean.setCancel_text(dataJSON.getString("cancel_text"));
                    pushBean.setBuy_text(dataJSON.getString("buy_text"));
                    pushBean.setTitle(dataJSON.getString("title"));
                    pushBean.setImage(dataJSON.getString("image"));
                    pushBean.setRemind_text(dataJSON.getString("remind_text"));
                    pushBean.setGoods_id(dataJSON.getString("goods_id"));
                    pushBean.setSku_id(dataJSON.getString("sku_id"));
                    dataM.put("data", pushBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataM;
    }


    public static MapBean requestAddRemind(String goodId, String skuId) {
        String mUrl = JPApi.getURL("remind/add");
        Map<String, String> postMapBean = new HashMap<String, String>();
        postMapBean.put("goods_id", goodId);
        postMapBean.put("sku_id", skuId);
        String uid = UserPrefs.getInstance(AppContextHolder.getAppContext()).getUid();
        // A null or empty uid is replaced by "0", so the uid parameter is always sent.
        if(!TextUtils.isEmpty(uid)) {
            postMapBean.put("uid",uid);
        } else {
            postMapBean.put("uid","0");
        }
        postMapBean.put("platform",Utils.getInstance().getAppPlatFormParam(AppContextHolder.getAppContext()));
        postMapBean.put("app_name",Utils.getInstance().getAppNameParam(AppContextHolder.getAppContext()));

        // The parameters are sent with a GET request, the same as the read methods.
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, mUrl, postMapBean);

        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject dataObj = contentObj.getJSONObject("data");
                if(dataObj != null) {
                    // remind_code is put before remind_text is read, so a reply lacking
                    // remind_text leaves "remind_code" set and "remind_text" unset.
                    dataM.put("remind_code", dataObj.getInt("remind_code"));
                    dataM.put("remind_text",dataObj.getString("remind_text"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataM;
    }



    public static MapBean requestRemindList(String goodsId) {
        String mUrl = JPApi.getURL("remind/sku/list");
        Map<String, String> postMapBean = new HashMap<String, String>();
        postMapBean.put("goods_id", goodsId);
        String uid = UserPrefs.getInstance(AppContextHolder.getAppContext()).getUid();
        if(!TextUtils.isEmpty(uid)) {
            postMapBean.put("uid",uid);
        } else {
            postMapBean.put("uid","0");
        }
        postMapBean.put("platform",Utils.getInstance().getAppPlatFormParam(AppContextHolder.getAppContext()));
        postMapBean.put("app_name",Utils.getInstance().getAppNameParam(AppContextHolder.getAppContext()));

        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, mUrl, postMapBean);

            try {
                JSONObject contentObj = dataM.popJson();
                String code = dataM.getCode();
                if ("1000".equals(code)) {
                    // parseRemind handles its own exceptions, so the catch here only sees failures
                    // from popJson or getCode.
                    parseRemind(contentObj, dataM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return dataM;
    }

    /**
     * Reads data.skulist; an empty array leaves "skulist" unset. The list is put only after the
     * loop, so a non-object entry or an entry missing remind_code or remind_text throws and drops
     * the whole list.
     */
    private static void parseRemind(JSONObject contentObj, MapBean dataM) {
        if (contentObj != null) {
            try {
                JSONArray dataArray = contentObj.getJSONObject("data").getJSONArray("skulist");
                if (dataArray.length() > 0) {
                    List<RemindResultBean> remindResultlist = new ArrayList<RemindResultBean>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        RemindResultBean remindResultBean = new RemindResultBean();
                        JSONObject jb = dataArray.getJSONObject(i);
                        if (jb != null) {
                            // sku_id uses optInt and becomes 0 when absent, while remind_code and
                            // remind_text are required.
                            remindResultBean.setSku_id(jb.optInt("sku_id"));
                            remindResultBean.setRemind_code(jb.getInt("remind_code"));
                            remindResultBean.setRemind_text(jb.getString("remind_text"));
                            remindResultlist.add(remindResultBean);
                        }
                    }
                    dataM.put("skulist", remindResultlist);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取商品详情弹框数据
     * @param goods_id 商品ID
     */
    public static MapBean requestPopDetail(String goods_id) {
        String mUrl = JPApi.getURL("goods/pop/detail?goods_id=${goods_id}&goods_utype=${jpGoodsUtype}&platform=${jpPlatform}&app_version=${jpAppVersion}");
        Map<String, String> mapBean = new HashMap<>();
        mapBean.put("goods_id", goods_id);
        // Sends "1" when the save_flow_model preference is true or was never saved, and "0"
        // otherwise.
        mapBean.put("app_flow_data",SharedPrefsHelper.getBoolean("save_flow_model", true)?"1":"0");
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, mUrl, mapBean);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                parseDetail(contentObj,dataM);

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dataM;
    }

    /**
     * 获取透传url活动接口
     * @param goods_id 商品ID
     */
    public static MapBean requestSale(String goods_id,String min_price) {
        String mUrl = JPApi.getURL("goods/getSaleActivityInfo?goods_id=${goods_id}&utm=${jpUtm}&goods_utype=${jpGoodsUtype}&loginsource=${jpLoginSource}&min_price=${min_price}");
        Map<String, String> mapBean = new HashMap<>();
        mapBean.put("goods_id", goods_id);
        // utm, goods_utype and loginsource are filled from app state; min_price is passed through
        // unchanged.
        mapBean.put("utm", Utils.getInstance().getUTM());
        mapBean.put("goods_utype", SharedPrefsHelper.getString("goods_utype", ""));
        mapBean.put("loginsource", UserPrefs.getInstance(AppContextHolder.getAppContext()).getLoginSource());
        mapBean.put("min_price", min_price);
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, mUrl, mapBean);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject data = contentObj.optJSONObject("data");
                // A missing "data" makes data null and this line throws, so neither sale key is
                // set.
                dataM.put("sale_img",data.optString("sale_img"));
                dataM.put("sale_url",data.optString("sale_url"));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dataM;
    }

    /**
     * Stores a JPTemaiGoodsBean built from data.info under "goods"; a missing data or info object
     * leaves the key unset. contentObj itself must be non-null, since it is dereferenced without a
     * check.
     */
    public static void parseDetail(JSONObject contentObj,MapBean dataM) {
        JSONObject dataJSON = contentObj.optJSONObject("data");
        if (dataJSON != null) {
            JSONObject goodsJSON = dataJSON.optJSONObject("info");
            if (goodsJSON != null) {
                dataM.put("goods", new JPTemaiGoodsBean(goodsJSON));
            }
        }
    }
}
