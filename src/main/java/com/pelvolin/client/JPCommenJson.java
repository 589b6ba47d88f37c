/*
 * Turns JSON response text from the server into HashMaps that hold strings, lists and bean
 * objects, which the client then reads by key. Most parsers follow the same path. They parse the
 * text and read a status code. Only for the success code do they walk the "data" payload: "1001"
 * in responses whose status text is under "msg", "1000" in those whose text is under "info". JSON
 * errors are caught and printed rather than thrown, so callers get a map that may lack "code",
 * "msg", "info" or "data" and must check each key. parseSiteData also writes into the shared
 * SiteConfig instance, and the two isEmpty overloads are the guards used before each payload read.
 */
package com.pelvolin.client;

import android.text.TextUtils;

import com.pelvolin.bean.CommentBean;
import com.pelvolin.bean.ImageBean;
import com.pelvolin.bean.JPBrandGoodsListBean;
import com.pelvolin.bean.JPBrandsListBean;
import com.pelvolin.bean.JPBrandsListGoodsBean;
import com.pelvolin.bean.JPCategory;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.JPScoreInfo;
import com.pelvolin.bean.JPSpecialTopicListBean;
import com.pelvolin.bean.JumpRule;
import com.pelvolin.bean.NotiListBean;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.bean.SpecialBean;
import com.pelvolin.util.JPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static parsers with no state of its own; the only state that outlives a call is what
 * parseSiteData stores in SiteConfig.
 */
public class JPCommenJson {
    /**
     * Tag passed to every JPLog call in these parsers.
     */
    private final static String TAG = "JPCommenJson";

    /**
     * Removes a leading U+FEFF byte order mark before parsing; only parseCommenJson and
     * parseSiteData pass their input through it.
     */
    private static String removeBOM(String data) {

        // Null and "" come back unchanged, so the JSONObject constructor, not this helper, decides
        // how those inputs fail.
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        // Only the first character is checked, so one leading mark is removed per call.
        if (data.startsWith("\ufeff")) {
            return data.substring(1);
        } else {
            return data;
        }
    }

    /**
     * Parses the older "1001"/"msg" response into code, msg and a flat data map of strings and
     * string lists.
     */
    public static Map<String, Object> parseCommenJson(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {

            JSONObject result = new JSONObject(removeBOM(jsonData));
            // code and msg are read with getString. If either is missing, a JSONException is
            // raised before anything is stored, and the returned map is empty.
            String code = result.getString("code");
            String msg = result.getString("msg");

            Map<String, Object> dataMap = new HashMap<String, Object>();
            // Only this branch reads the payload. For example,
            // {"code":"1003","msg":"x","data":{...}} still yields a "data" entry, but it is an
            // empty map.
            if (code.equals("1001")) {
                JSONObject data = result.optJSONObject("data");
                if (data != null && !data.equals("")) {

                    // Each top-level key of data becomes one entry in dataMap, in the order the
                    // parsed object yields its keys.
                    Iterator<String> keyIter = data.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        JPLog.i(TAG, "onSuccess key = " + key);

                        Object object;
                        // "log" and "news" become ArrayList<String> with one entry per array
                        // element. If either key holds something other than an array, optJSONArray
                        // gives null and length() throws NullPointerException. The catch below
                        // then returns a map without code, msg or data.
                        if (key.equals("log")) {
                            ArrayList<String> dataL = new ArrayList<String>();
                            for (int i = 0; i < data.optJSONArray("log").length(); i++) {
                                dataL.add(data.optJSONArray("log").getString(i));
                            }
                            object = dataL;
                        } else if (key.equals("news")) {
                            ArrayList<String> dataL = new ArrayList<String>();
                            for (int i = 0; i < data.optJSONArray("news").length(); i++) {
                                dataL.add(data.optJSONArray("news").getString(i));
                            }
                            object = dataL;
                        } else {
                            // Any other key keeps its value as text through getString, so a nested
                            // object or array is stored as its JSON string rather than parsed
                            // further.
                            object = data.getString(key);
                            JPLog.i(TAG, "onSuccess value = " + object);
                        }

                        dataMap.put(key, object);
                    }
                }
            }
            // These three puts run after the loop, so an exception while reading data leaves the
            // returned map completely empty rather than partly filled.
            responseMap.put("code", code);
            responseMap.put("msg", msg);
            responseMap.put("data", dataMap);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * Reads code, msg and data as strings with no status check. optString turns absent keys into
     * "" and a number or object into its text, so {"code":"1001","data":5} gives data "5". Only
     * malformed text throws, and then the map is empty.
     */
    public static Map<String, Object> parseCountJson(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String msg = result.optString("msg");
            String data = result.optString("data");
            responseMap.put("code", code);
            responseMap.put("msg", msg);
            responseMap.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析专场和商品列表
     */
    public static Map<String, Object> parseCommonListNew(String jsonData) {
        // Builds one mixed list of JPListResultBean entries. Every "advert" object comes first, as
        // type 1 with a SpecialBean, then every "goods" object as type 0 with a JPGoodsBean3. With
        // 2 adverts and 3 goods the list holds 5 entries: indexes 0–1 are type 1 and 2–4 are type
        // 0, so callers tell them apart by getType.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        List<JPListResultBean> lists = new ArrayList<JPListResultBean>();
        try {
            JSONObject result = new JSONObject(jsonData);
            // code, and the "info" text stored under "msg", are put before the payload is read, so
            // they survive a later exception.
            String code = result.optString("code");
            responseMap.put("code", code);
            String msg = result.optString("info");
            responseMap.put("msg", msg);
            if (code.equals("1000")) {

                JSONObject dataObject = result.optJSONObject("data");
                if (dataObject != null && !dataObject.equals("")) {

                    JSONArray speciallistArray = dataObject.optJSONArray("advert");
                    if (!isEmpty(speciallistArray)) {
                        for (int i = 0; i < speciallistArray.length(); i++) {
                            JSONObject jsonObject = speciallistArray.optJSONObject(i);
                            // optJSONObject gives null for entries that are not objects, such as a
                            // string or JSON null. Those entries are skipped without leaving a gap
                            // in the list.
                            if (isEmpty(jsonObject)) {
                                continue;
                            }
                            JPListResultBean bean = new JPListResultBean();
                            bean.setType(1);
                            bean.setSpecial(new SpecialBean(jsonObject));
                            lists.add(bean);
                        }
                    }

                    JSONArray goodsArray = dataObject.optJSONArray("goods");
                    if (!isEmpty(goodsArray)) {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject jsonObject = goodsArray.optJSONObject(i);
                            if (isEmpty(jsonObject)) {
                                continue;
                            }
                            JPListResultBean bean = new JPListResultBean();
                            bean.setType(0);
                            bean.setGoods(new JPGoodsBean3(jsonObject));
                            lists.add(bean);
                        }
                    }
                }

                // Stored for every "1000" response, as an empty list when data, advert and goods
                // are all missing.
                responseMap.put("data", lists);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析商品列表
     */
    public static Map<String, Object> parseOnlyGoodsListNew(
            String jsonData) {
        // Same response shape as parseCommonListNew, but "advert" is ignored and "data" is a plain
        // list of JPGoodsBean3 in the order of the "goods" array.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        List<JPGoodsBean3> lists = new ArrayList<JPGoodsBean3>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            responseMap.put("code", code);
            String msg = result.optString("info");
            responseMap.put("msg", msg);
            if (code.equals("1000")) {

                JSONObject dataObject = result.optJSONObject("data");
                if (dataObject != null && !dataObject.equals("")) {

                    JSONArray goodsArray = dataObject.optJSONArray("goods");
                    if (!isEmpty(goodsArray)) {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject jsonObject = goodsArray.optJSONObject(i);
                            if (isEmpty(jsonObject)) {
                                continue;
                            }
                            lists.add(new JPGoodsBean3(jsonObject));
                        }
                    }
                }

                // The list is stored even when "goods" is absent, so a "1000" response always
                // carries a data list.
                responseMap.put("data", lists);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析分类列表
     */
    public static Map<String, Object> parseSortListNew(String jsonData) {
        // Returns the mixed advert-then-goods list under "goods" and the JPCategory list under
        // "category", with no "data" key. Both keys are set, possibly to empty lists, whenever
        // code is "1000".
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            responseMap.put("code", code);
            String msg = result.optString("info");
            responseMap.put("msg", msg);
            if (code.equals("1000")) {

                JSONObject dataObject = result.optJSONObject("data");
                // Both lists are created before the payload check, so a missing "data" object
                // still yields two empty lists.
                List<JPListResultBean> lists = new ArrayList<JPListResultBean>();
                List<JPCategory> listc = new ArrayList<JPCategory>();
                if (dataObject != null && !dataObject.equals("")) {

                    JSONArray speciallistArray = dataObject.optJSONArray("advert");
                    JPLog.i(TAG, "list speciallistArray = " + speciallistArray);
                    if (!isEmpty(speciallistArray)) {
                        for (int i = 0; i < speciallistArray.length(); i++) {
                            JSONObject jsonObject = speciallistArray.optJSONObject(i);
                            if (isEmpty(jsonObject)) {
                                continue;
                            }
                            JPListResultBean bean = new JPListResultBean();
                            bean.setType(1);
                            bean.setSpecial(new SpecialBean(jsonObject));
                            lists.add(bean);

                        }
                    }

                    JSONArray goodsArray = dataObject.optJSONArray("goods");
                    JPLog.i(TAG, "list goodsArray = " + goodsArray);
                    if (!isEmpty(goodsArray)) {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            JSONObject jsonObject = goodsArray.optJSONObject(i);
                            if (isEmpty(jsonObject)) {
                                continue;
                            }
                            JPListResultBean bean = new JPListResultBean();
                            bean.setType(0);
                            bean.setGoods(new JPGoodsBean3(jsonObject));
                            lists.add(bean);
                        }
                    }

                    // Categories go into their own list and are not mixed with the advert and
                    // goods entries built above.
                    JSONArray categoryArray = dataObject.optJSONArray("category");
                    JPLog.i(TAG, "list categoryArray = " + categoryArray);
                    if (!isEmpty(categoryArray)) {
                        for (int i = 0; i < categoryArray.length(); i++) {
                            JSONObject jsonObject = categoryArray.optJSONObject(i);
                            if (isEmpty(jsonObject)) {
                                continue;
                            }
                            listc.add(new JPCategory(jsonObject));
                        }
                    }
                }

                responseMap.put("goods", lists);
                responseMap.put("category", listc);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 单个key，返回列表
     */
    public static Map<String, Object> parseList(String jsonData) {
        // Parses a "1001"/"msg" response whose data is an array of objects. Each object is
        // flattened into its own map of key to string value, and non-object elements are skipped.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String msg = result.optString("msg");

            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
            // data is added only for "1001". code and msg are put after this branch, so for other
            // codes the map holds just those two.
            if (code.equals("1001")) {

                JSONArray jsonArray = result.optJSONArray("data");
                if (jsonArray != null && !jsonArray.equals("")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (isEmpty(jsonObject)) {
                            continue;
                        }

                        Iterator<String> keyIter = jsonObject.keys();
                        while (keyIter.hasNext()) {
                            String key = keyIter.next();
                            // optString stores every value as text: a number 3 becomes "3", and a
                            // nested object or array becomes its JSON text.
                            String value = jsonObject.optString(key);
                            map.put(key, value);
                        }
                        mapList.add(map);
                    }
                }

                responseMap.put("data", mapList);
            }
            responseMap.put("code", code);
            responseMap.put("msg", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 品牌
     */
    public static Map<String, Object> parseBrandList(String jsonData) {
        // Parses a brand page. Its header fields brandtitle, discount, img and taobao_flag are
        // copied as strings into rs, and its "list" array is flattened the same way as in
        // parseList.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String msg = result.optString("msg");
            Map<String, Object> rs = new HashMap<String, Object>();
            if (code.equals("1001")) {
                try {
                    // data is read as text and parsed again, so it may arrive either as a nested
                    // object or as a JSON-encoded string. When data is absent, optString gives ""
                    // and new JSONObject("") throws. The empty inner catch then leaves rs empty,
                    // while code, msg and data are still returned.
                    JSONObject data = new JSONObject(result.optString("data"));
                    if (!data.equals("")) {

                        String title = data.optString("brandtitle");
                        rs.put("brandtitle", title);

                        String discount = data.optString("discount");
                        rs.put("discount", discount);

                        String img = data.optString("img");
                        rs.put("img", img);

                        String tbflag = data.optString("taobao_flag");
                        rs.put("taobao_flag", tbflag);

                        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

                        JSONArray jsonArray = data.optJSONArray("list");
                        if (jsonArray != null && !jsonArray.equals("")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                if (isEmpty(jsonObject)) {
                                    continue;
                                }

                                Iterator<String> keyIter = jsonObject.keys();
                                while (keyIter.hasNext()) {
                                    String key = keyIter.next();
                                    String value = jsonObject.optString(key);
                                    map.put(key, value);
                                }
                                mapList.add(map);
                            }
                        }

                        // list is set even when the array is missing, as an empty list.
                        rs.put("list", mapList);
                    }
                } catch (JSONException e) {

                }
            }
            // For codes other than "1001", data is still present, as an empty map.
            responseMap.put("code", code);
            responseMap.put("msg", msg);
            responseMap.put("data", rs);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * Same flattening as parseList, but for the newer "1000"/"info" responses; the "info" text is
     * stored under "msg".
     */
    public static Map<String, Object> parseListNew(String jsonData) {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String msg = result.optString("info");

            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
            if (code.equals("1000")) {

                JSONArray jsonArray = result.optJSONArray("data");
                if (jsonArray != null && !jsonArray.equals("")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (isEmpty(jsonObject)) {
                            continue;
                        }

                        Iterator<String> keyIter = jsonObject.keys();
                        while (keyIter.hasNext()) {
                            String key = keyIter.next();
                            String value = jsonObject.optString(key);
                            map.put(key, value);
                        }
                        mapList.add(map);
                    }
                }
                responseMap.put("data", mapList);
            }
            responseMap.put("code", code);
            responseMap.put("msg", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析品牌列表
     */
    public static Map<String, Object> parseBrandListNew(String jsonData) {
        // Parses the brand list into JPBrandsListBean objects. Each carries its header strings
        // and, when its own "goods" array has entries, a list of JPBrandsListGoodsBean.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            responseMap.put("code", code);
            String msg = result.optString("info");
            responseMap.put("msg", msg);
            if (code.equals("1000")) {

                JSONObject dataObject = result.optJSONObject("data");
                if (dataObject != null && !dataObject.equals("")) {

                    // "data" is put only when this array has entries. With a missing or empty
                    // "brand" array, the returned map holds just code and msg.
                    JSONArray brandsArray = dataObject.optJSONArray("brand");
                    List<JPBrandsListBean> brandInfoList = new ArrayList<JPBrandsListBean>();
                    if (!isEmpty(brandsArray)) {
                        JPLog.i(TAG, "brandsArray = " + brandsArray.length());
                        for (int i = 0; i < brandsArray.length(); i++) {
                            // Brand entries are not filtered. A non-object entry gives null here,
                            // the next optString throws NullPointerException, and the catch below
                            // returns only code and msg.
                            JSONObject json = brandsArray.optJSONObject(i);

                            JPBrandsListBean brandInfo = new JPBrandsListBean();
                            brandInfo.setBrand_id(json.optString("brand_id"));
                            brandInfo.setDiscount(json.optString("discount"));
                            brandInfo.setLogo_url(json.optString("logo_url"));
                            brandInfo.setIs_new(json.optString("is_new"));
                            brandInfo.setCount(json.optString("count"));
                            brandInfo.setRebate(json.optString("rebate"));

                            JSONArray brandsGoodsInfo = json.optJSONArray("goods");
                            // setBrandGoodsList is called only when goods exist; for a brand
                            // without goods, that field keeps whatever JPBrandsListBean starts
                            // with.
                            if (!isEmpty(brandsGoodsInfo)) {
                                ArrayList<JPBrandsListGoodsBean> goodsList = new ArrayList<JPBrandsListGoodsBean>();
                                JPLog.i(TAG, "brandsGoodsInfo .length = " + brandsGoodsInfo.length());
                                for (int j = 0; j < brandsGoodsInfo.length(); j++) {
                                    JSONObject jsonObject = brandsGoodsInfo.optJSONObject(j);
                                    JPLog.i(TAG, "jsonObject = " + jsonObject);
                                    if (isEmpty(jsonObject)) {
                                        continue;
                                    }
                                    JPLog.i(TAG, "jsonObject = " + jsonObject.toString());
                                    goodsList.add(new JPBrandsListGoodsBean(jsonObject));
                                    JPLog.i(TAG, "goodsList = " + goodsList.size());
                                }
                                brandInfo.setBrandGoodsList(goodsList);
                            }
                            brandInfoList.add(brandInfo);
                        }
                        // Returns as soon as the list is stored; the final return below serves
                        // every other path.
                        responseMap.put("data", brandInfoList);
                        return responseMap;
                    }
                }

            } else if (code.equals("1004")) {

                JSONObject data = result.optJSONObject("data");
                if (data != null && !data.equals("")) {
                    data.optString("tips");

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析品牌商品列表
     */
    public static Map<String, Object> parseBrandGoodsListNew(String jsonData) {
        // Parses one brand's page into a JPBrandGoodsListBean holding brand_id, banner_url,
        // shop_name and its goods.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            responseMap.put("code", code);
            String msg = result.optString("info");
            responseMap.put("msg", msg);
            if (code.equals("1000")) {
                JSONObject dataObject = result.optJSONObject("data");
                // brandInfo is stored whenever data is an object, even if both "brand" and "goods"
                // are missing; its fields then keep their starting values.
                if (dataObject != null && !dataObject.equals("")) {
                    JPBrandGoodsListBean brandInfo = new JPBrandGoodsListBean();
                    JSONObject brand = dataObject.optJSONObject("brand");
                    if (!isEmpty(brand)) {
                        brandInfo.setBrand_id(brand.optString("brand_id"));
                        brandInfo.setBanner_url(brand.optString("banner_url"));
                        brandInfo.setShop_name(brand.optString("shop_name"));
                    }
                    JSONArray goods = dataObject.optJSONArray("goods");
                    if (!isEmpty(goods)) {
                        ArrayList<JPGoodsBean3> goodsList = new ArrayList<JPGoodsBean3>();
                        for (int i = 0; i < goods.length(); i++) {
                            JSONObject jsonObject = goods.optJSONObject(i);
                            if (isEmpty(jsonObject)) {
                                continue;
                            }
                            goodsList.add(new JPGoodsBean3(jsonObject));
                        }
                        // The goods list is set only when the array has entries.
                        brandInfo.setBrandGoodsList(goodsList);
                    }
                    responseMap.put("data", brandInfo);
                }
            } else if (code.equals("1004")) {

                JSONObject data = result.optJSONObject("data");
                if (data != null && !data.equals("")) {
                    data.optString("tips");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析专题列表
     */
    public static Map<String, Object> parseSpecialList(String jsonData) {
        // Parses a topic page into a JPSpecialTopicListBean with title, banner_url and goods. The
        // status text is stored under "info", not "msg".
        Map<String, Object> responseMap = new HashMap<String, Object>();

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String code = jsonObject.optString("code");
            String info = jsonObject.optString("info");

            responseMap.put("code", code);
            responseMap.put("info", info);

            // Comparing from the literal side means a code that optString returned as "" simply
            // fails the test.
            if ("1000".equals(code)) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (!isEmpty(dataObject)) {
                    JPSpecialTopicListBean bean = new JPSpecialTopicListBean();
                    JSONObject subject = dataObject.optJSONObject("subject");
                    if (!isEmpty(subject)) {
                        bean.setTitle(subject.optString("title"));
                        bean.setBanner_url(subject.optString("banner_url"));
                    }
                    JSONArray goods = dataObject.optJSONArray("goods");
                    // The list is created and set unconditionally, so an absent or empty "goods"
                    // array gives an empty list rather than leaving the field unset.
                    ArrayList<JPGoodsBean3> goodsList = new ArrayList<JPGoodsBean3>();
                    if (!isEmpty(goods)) {
                        for (int i = 0; i < goods.length(); i++) {
                            JSONObject goodData = goods.optJSONObject(i);
                            if (!isEmpty(goodData)) {
                                goodsList.add(new JPGoodsBean3(goodData));
                            }
                        }
                    }
                    bean.setSpecialGoods(goodsList);
                    responseMap.put("data", bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return responseMap;
    }

    /**
     * 解析跳转数据
     */
    public static Map<String, Object> parseSiteData(String jsonData) {
        // Reads the jump rules for the taobao and tmall sites into the process-wide SiteConfig
        // instance, then returns that same instance under "data".
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {

            JSONObject result = new JSONObject(removeBOM(jsonData));
            // getString makes code and info required. If either is missing, the JSONException
            // skips everything, including the config updates, and the map is empty.
            String code = result.getString("code");
            String info = result.getString("info");
            // config is shared. Each call overwrites the site entries it finds and keeps the ones
            // it does not: a response with only "tmall" replaces the tmall Site and leaves the
            // earlier taobao Site in place.
            SiteConfig config = SiteConfig.getInstance();
            if ("1000".equals(code)) {
                JSONObject dataObject = result.optJSONObject("data");
                if (!isEmpty(dataObject)) {
                    JSONObject taobao = dataObject.optJSONObject("taobao");
                    if (!isEmpty(taobao)) {
                        // optInt reads a missing jumpBlock as 0; the same holds for the tip-show
                        // flags below.
                        int jumpBlock = taobao.optInt("jumpBlock");
                        JSONObject jumpObject = taobao.optJSONObject("howToJump");
                        JumpRule rule = null;
                        // rule stays null when howToJump is absent, and Site receives that null.
                        if (!isEmpty(jumpObject)) {
                            int status = jumpObject.optInt("status");
                            String scheme = jumpObject.optString("scheme");
                            rule = new JumpRule(status, scheme);
                        }
                        JSONArray appSchemesArray = taobao.optJSONArray("appSchemes");
                        List<String> appSchemes = new ArrayList<String>();
                        if (!isEmpty(appSchemesArray)) {
                            for (int i = 0; i < appSchemesArray.length(); i++) {
                                appSchemes.add(appSchemesArray.getString(i));
                            }
                        }
                        // scripts is kept as one string, "" when absent.
                        String scripts = taobao.optString("scripts");
                        JSONObject titleObject = taobao.optJSONObject("webview");
                        // The webview title flag defaults to "1" both when the webview object is
                        // missing and when it has no title; for example, "webview":{} gives "1".
                        String titleHide = isEmpty(titleObject) ? "1" : titleObject.optString("title", "1");
                        int tipshow = taobao.optInt("taobaotipshow");
                        String taobaotip = taobao.optString("taobaotip");
                        // Site takes its seven values positionally, so this argument order must
                        // match its constructor.
                        Site taobaoSite = new Site(jumpBlock, rule, appSchemes, scripts, titleHide, tipshow, taobaotip);
                        config.setTaobaoSite(taobaoSite);
                    }
                    JSONObject tmall = dataObject.optJSONObject("tmall");
                    if (!isEmpty(tmall)) {
                        int jumpBlock = tmall.optInt("jumpBlock");
                        JSONArray appSchemesArray = tmall.optJSONArray("appSchemes");
                        List<String> appSchemes = new ArrayList<String>();
                        JSONObject jumpObject = tmall.optJSONObject("howToJump");
                        JumpRule rule = null;
                        if (!isEmpty(jumpObject)) {
                            int status = jumpObject.optInt("status");
                            String scheme = jumpObject.optString("scheme");
                            rule = new JumpRule(status, scheme);
                        }
                        if (!isEmpty(appSchemesArray)) {
                            for (int i = 0; i < appSchemesArray.length(); i++) {
                                // A JSONException here is raised after the taobao Site has been
                                // stored, so SiteConfig can change even though the returned map
                                // ends up empty.
                                appSchemes.add(appSchemesArray.getString(i));
                            }
                        }
                        String scripts = tmall.optString("scripts");
                        JSONObject titleObject = tmall.optJSONObject("webview");
                        String titleHide = isEmpty(titleObject) ? "1" : titleObject.optString("title", "1");

                        // The tmall block reads tmalltipshow and tmalltip where the taobao block
                        // reads taobaotipshow and taobaotip; otherwise both build a Site the same
                        // way.
                        int tmalltipshow = tmall.optInt("tmalltipshow");
                        String tmalltip = tmall.optString("tmalltip");
                        Site tmallSite = new Site(jumpBlock, rule, appSchemes, scripts, titleHide, tmalltipshow, tmalltip);
                        config.setTmallSite(tmallSite);
                    }
                }
                // data is the shared instance itself, so the caller sees the same object that
                // SiteConfig.getInstance() returns elsewhere.
                responseMap.put("data", config);
            }
            responseMap.put("code", code);
            responseMap.put("info", info);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析商品详情
     */
    public static Map<String, Object> parseGoodsInfo(String jsonData) {
        // Parses a goods detail page into a map holding "goods", a JPGoodsBean3 built from the
        // whole data object. It also holds "comments" and "img_urls" lists when those arrays have
        // entries.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {

            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String msg = result.optString("info");

            Map<String, Object> dataMap = new HashMap<String, Object>();
            if (code.equals("1000")) {
                JSONObject dataObject = result.optJSONObject("data");
                if (!isEmpty(dataObject)) {
                    dataMap.put("goods", new JPGoodsBean3(dataObject));
                    JSONArray comments = dataObject.optJSONArray("comments");
                    if (!isEmpty(comments)) {
                        List<CommentBean> commentList = new ArrayList<CommentBean>();
                        for (int i = 0; i < comments.length(); i++) {
                            // getJSONObject throws for an element that is not an object. Since
                            // code and msg are put only after parsing, one such comment or image
                            // entry leaves the returned map empty.
                            JSONObject comment = comments.getJSONObject(i);
                            if (isEmpty(comment)) {
                                continue;
                            }
                            commentList.add(new CommentBean(comment));
                        }
                        // The comments key is absent, not an empty list, when there are no
                        // comments; the same holds for img_urls.
                        dataMap.put("comments", commentList);
                    }
                    JSONArray img_urls = dataObject.optJSONArray("img_urls");
                    if (!isEmpty(img_urls)) {
                        List<ImageBean> imgList = new ArrayList<ImageBean>();
                        for (int i = 0; i < img_urls.length(); i++) {
                            JSONObject img_url = img_urls.getJSONObject(i);
                            if (isEmpty(img_url)) {
                                continue;
                            }
                            imgList.add(new ImageBean(img_url));
                        }
                        dataMap.put("img_urls", imgList);
                    }
                }

                // For "1000", data is a map even when the payload is missing; for other codes
                // there is no data key.
                responseMap.put("data", dataMap);
            }
            responseMap.put("code", code);
            responseMap.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析data数据
     */
    public static Map<String, String> parseCommenData(String str) {
        // Flattens one JSON object's top-level keys into a String map, reading values through
        // getString so nested values become JSON text; malformed input gives an empty map.
        Map<String, String> dataMap = new HashMap<String, String>();
        try {

            JSONObject data = new JSONObject(str);
            if (data != null && !data.equals("")) {

                Iterator<String> keyIter = data.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    JPLog.i(TAG, "onSuccess key = " + key);

                    String value = data.getString(key);
                    JPLog.i(TAG, "onSuccess value = " + value);

                    dataMap.put(key, value);
                }

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return dataMap;
    }

    /**
     * 解析推荐应用列表
     */
    public static Map<String, Object> parseRecoAppList(String jsonData) {
        // Parses the recommended-apps list ("1001"/"msg") into JPRecommendApp objects. Each text
        // field becomes "" when absent.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            responseMap.put("code", code);
            String msg = result.optString("msg");
            responseMap.put("msg", msg);
            // data is a list for every "1001" response, empty when the array is missing or holds
            // only non-object entries.
            if (code.equals("1001")) {

                JSONArray dataArray = result.optJSONArray("data");
                ArrayList<JPRecommendApp> goodsList = new ArrayList<JPRecommendApp>();
                if (!isEmpty(dataArray)) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.optJSONObject(i);
                        if (!isEmpty(jsonObject)) {
                            String android_link = jsonObject.optString("android_link");
                            String appid = jsonObject.optString("appid");
                            String description = jsonObject.optString("description");
                            String displayname = jsonObject.optString("displayname");
                            String ios_link = jsonObject.optString("ios_link");
                            String pkgname = jsonObject.optString("pkgname");
                            String pic = jsonObject.optString("pic");
                            String pkgsize = jsonObject.optString("pkgsize");
                            String pkgver = jsonObject.optString("pkgver");

                            // optInt also accepts a numeric string, so "point":"15" gives 15,
                            // while an absent or non-numeric value gives 0.
                            int point = jsonObject.optInt("point");

                            // JPRecommendApp is built positionally from ten values, so reordering
                            // the reads or the arguments would swap fields between them.
                            JPRecommendApp app = new JPRecommendApp(android_link, appid, description, displayname, ios_link, pkgname, pic, pkgsize,
                                    pkgver, point);

                            goodsList.add(app);
                        }
                    }
                }
                responseMap.put("data", goodsList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析消息列表
     */
    public static Map<String, Object> parseNoitList(String jsonData) {
        // Parses the notification list into NotiListBean objects, placed in a data map under
        // "notificationlist", with the status text under "info".
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            String info = result.optString("info");
            Map<String, Object> dataMap = new HashMap<String, Object>();
            if (code.equals("1000")) {
                JSONObject dataObject = result.optJSONObject("data");
                if (!isEmpty(dataObject)) {
                    JSONArray notificationlist = dataObject.optJSONArray("notificationlist");
                    List<NotiListBean> list = new ArrayList<NotiListBean>();
                    if (!isEmpty(notificationlist)) {
                        for (int i = 0; i < notificationlist.length(); i++) {
                            // Unlike the other loops, entries are not filtered, so a non-object
                            // entry reaches the NotiListBean constructor as null.
                            list.add(new NotiListBean(notificationlist.optJSONObject(i)));
                        }
                    }
                    dataMap.put("notificationlist", list);
                }

                responseMap.put("data", dataMap);
            }
            // code and info are put only after parsing, so a failure while building the beans
            // leaves the map empty; for other codes the map has code and info only.
            responseMap.put("code", code);
            responseMap.put("info", info);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析积分明细列表
     */
    public static Map<String, Object> parseSoreInfoList(String jsonData) {
        // Parses the score detail list ("1001"/"msg") into JPScoreInfo objects, skipping
        // non-object entries.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            responseMap.put("code", code);
            String msg = result.optString("msg");
            responseMap.put("msg", msg);
            if (code.equals("1001")) {

                JSONArray dataArray = result.optJSONArray("data");
                ArrayList<JPScoreInfo> goodsList = new ArrayList<JPScoreInfo>();
                if (!isEmpty(dataArray)) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.optJSONObject(i);
                        if (!isEmpty(jsonObject)) {
                            String source = jsonObject.optString("source");
                            String score = jsonObject.optString("score");
                            // optLong gives 0 for a missing date, and the result is boxed to Long,
                            // so this value is never null.
                            Long description = jsonObject.optLong("date");
                            String act = jsonObject.optString("act");
                            // Arguments go in the order source, score, date, act, which must match
                            // the JPScoreInfo constructor.
                            JPScoreInfo app = new JPScoreInfo(source, score, description, act);

                            goodsList.add(app);
                        }
                    }
                }
                responseMap.put("data", goodsList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 解析积分商城列表
     */
    public static Map<String, Object> parseIntegralMallList(String jsonData) {
        // Parses the points-mall list into JPIntegralBean objects plus a total count. The status
        // text is stored under "info".
        Map<String, Object> responseMap = new HashMap<String, Object>();
        try {
            JSONObject result = new JSONObject(jsonData);
            String code = result.optString("code");
            responseMap.put("code", code);
            String msg = result.optString("info");
            responseMap.put("info", msg);
            int count = 0;
            if (code.equals("1000")) {

                JSONObject data = result.optJSONObject("data");
                // count falls back to 0 when data is missing or has no count; for example,
                // {"code":"1000","data":{"list":[]}} gives count 0 and an empty data list.
                count = isEmpty(data) ? 0 : data.optInt("count", 0);
                // A missing data object also means no list, which leads to the empty-list path
                // below.
                JSONArray dataArray = isEmpty(data) ? null : data.optJSONArray("list");
                ArrayList<JPIntegralBean> goodsList = new ArrayList<JPIntegralBean>();
                if (!isEmpty(dataArray)) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.optJSONObject(i);
                        if (!isEmpty(jsonObject)) {
                            String goods_id = jsonObject.optString("goods_id");
                            String title = jsonObject.optString("title");
                            String point = jsonObject.optString("point");
                            String amount = jsonObject.optString("amount");
                            String start_time = jsonObject.optString("start_time");
                            String pic = jsonObject.optString("pic");
                            String status = jsonObject.optString("status");
                            String status_msg = jsonObject.optString("status_msg");

                            // JPIntegralBean takes eight positional strings, so this order must
                            // match its constructor.
                            JPIntegralBean inte = new JPIntegralBean(goods_id, title, point, amount, start_time, pic, status, status_msg);

                            goodsList.add(inte);
                        }
                    }
                }
                responseMap.put("data", goodsList);
            }
            // count is put for every status, so a response with any other code still carries count
            // 0.
            responseMap.put("count", count);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return responseMap;
    }

    /**
     * 验证jsonObject是否为空
     */
    public static boolean isEmpty(JSONObject jsonObject) {
        // Returns true only for null, because String.equals does not match a JSONObject; an object
        // with no keys counts as non-empty. The parsers use it as a null guard before optString
        // and optJSONArray calls.
        return (jsonObject == null) || ("".equals(jsonObject));
    }

    public static boolean isEmpty(JSONArray jsonArray) {
        // Treats both null and a zero-length array as empty, so each loop guarded by it runs at
        // least once.
        return (jsonArray == null) || (jsonArray.length() == 0);
    }

    /**
     * Checked exception carrying a message and an optional cause; the parsers here catch and print
     * JSON errors rather than throwing it.
     */
    static class ApiException extends java.lang.Exception {

        private static final long serialVersionUID = 1L;

        public ApiException(String message, Throwable cause) {
            super(message, cause);
        }

        public ApiException(String message) {
            super(message);
        }
    }
}
