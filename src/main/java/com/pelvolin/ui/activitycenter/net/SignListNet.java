/*
 * Static helpers that call the sign-in, task, app-wall and recommendation endpoints through
 * NetEngine and return the same MapBean, enriched with parsed values under string keys. Each
 * helper reads the body with popJson and, where it checks a code, treats "1000" as success. Any
 * exception raised after the request is caught and printed, and whatever entries were already
 * stored are returned. getSignMenuList fills the menu, rules, recommend links, sign data, advert
 * block and notice. It then runs getSignRecommendGoods in a MyAsyncTask and waits for its result
 * to add the guess-you-like goods. parseSignMenu and parseGuessLike turn JSON arrays into bean
 * lists.
 */
package com.pelvolin.ui.activitycenter.net;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.ib.bean.NoticeBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.bean.JPSignColumnBean;
import com.pelvolin.ui.activitycenter.bean.JPSignRecord;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.net.GoodsApi;
import com.pelvolin.ui.personalcenter.bean.JPRecommendApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignListNet {
    public static final int PAGENUM = 10;

    /**
     * Posts with no parameters. On code 1000 it fills the menu screen's entries from data, and it
     * still fetches recommended goods even when data is absent. On any other code no entries are
     * added here.
     */
    public static MapBean getSignMenuList() {
        MapBean mapBean = NetEngine.post2(ApiUrls.getUrl("activity/index"), null);
        try {
            JSONObject jsonObject = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                LogUtils.logWarning("SignListNet", "getSignMenuList=" + dataObject);
                if (dataObject != null) {
                    // Always stored, as an empty list when qiandao is missing.
                    mapBean.put("SignMenuList", SignListNet.parseSignMenu(dataObject));
                    mapBean.put("guesslike_name", dataObject.optString("guesslike_name"));
                    List<String> signRuleList = new ArrayList<>();
                    JSONArray signRuleArray = dataObject.optJSONArray("sign_rule");
                    if (!MiscUtils.isEmpty(signRuleArray)) {
                        for (int i = 0; i < signRuleArray.length(); i++) {
                            String rule = signRuleArray.optString(i);
                            signRuleList.add(rule);
                        }
                        // Put only for a non-empty array, so readers must allow the key to be
                        // absent.
                        mapBean.put("sign_rules", signRuleList);
                    }
                    JSONObject recommendObject = dataObject.optJSONObject("recommend");
                    if (recommendObject != null) {
                        JSONArray luckyArray = recommendObject.optJSONArray("lucky");
                        if (!MiscUtils.isEmpty(luckyArray)) {
                            // Only the first lucky entry is used, packed as a three-element array
                            // in the order qimiUrl, title, item. The point entry below uses the
                            // same layout.
                            JSONObject luckyObject = luckyArray.getJSONObject(0);
                            mapBean.put("lucky", new String[]{luckyObject.optString("qimiUrl"), luckyObject.optString("title"), luckyObject.optString("item")});
                        }
                        JSONArray pointArray = recommendObject.optJSONArray("point");
                        if (!MiscUtils.isEmpty(pointArray)) {
                            JSONObject pointObject = pointArray.getJSONObject(0);
                            mapBean.put("point", new String[]{pointObject.optString("qimiUrl"), pointObject.optString("title"), pointObject.optString("item")});
                        }
                    }
                    // Saved to preferences whenever data is present, replacing the previous value
                    // even when systime is missing.
                    PreferenceUtils.saveString("sign_system_time", dataObject.optString("systime"));
                    JSONObject signDataJsonObject = dataObject.optJSONObject("datasign");
                    if (signDataJsonObject != null) {
                        // All of these are copied as strings, so numeric fields such as sign_days
                        // arrive as text. The points and usercoin_points keys hold the same value.
                        mapBean.put("sign_point", signDataJsonObject.optString("sign_point"));
                        mapBean.put("points", signDataJsonObject.optString("usercoin_points"));
                        mapBean.put("sign_days", signDataJsonObject.optString("sign_days"));
                        mapBean.put("has_sign", signDataJsonObject.optString("has_sign"));
                        mapBean.put("sign_name", signDataJsonObject.optString("sign_name"));
                        mapBean.put("sign_redmsg", signDataJsonObject.optString("sign_redmsg"));
                        mapBean.put("dayTips", signDataJsonObject.optString("dayTips"));
                        mapBean.put("pointDayTips", signDataJsonObject.optString("pointDayTips"));
                        mapBean.put("usercoin_url", signDataJsonObject.optString("usercoin_url"));
                        mapBean.put("usercoin_title", signDataJsonObject.optString("usercoin_title"));
                        mapBean.put("usercoin_points", signDataJsonObject.optString("usercoin_points"));
                        mapBean.put("usercoin_unit", signDataJsonObject.optString("usercoin_unit"));
                        // These two use optInt, which gives 0 when the field is missing or not
                        // numeric.
                        mapBean.put("is_usercoin", signDataJsonObject.optInt("is_usercoin"));
                        mapBean.put("is_give", signDataJsonObject.optInt("is_give"));
                    }

                    JSONObject multi_block = dataObject.optJSONObject("advert");
                    if (multi_block != null) {
                        LogUtils.logWarning("SignListNet", "multi_block=" + multi_block.toString());

                        MultiBlockBean JPMultiBlock = GoodsApi.parseMultiBlock(multi_block);
                        // Stored only when parseMultiBlock returns a bean.
                        if (JPMultiBlock != null) {
                            mapBean.put("multi_block", JPMultiBlock);
                        }
                    }

                    JSONObject noticeObject = dataObject.optJSONObject("notice");
                    if (noticeObject != null) {
                        // The notice is wrapped in a NoticeBean only when present.
                        mapBean.put("notice", new NoticeBean(noticeObject));
                    }
                }

                // Runs the recommendation request in the task with the current uid and device id,
                // posid 125, an empty parameter and source 1.
                MyAsyncTask<Void, Void, MapBean> asyncTask = new MyAsyncTask<Void, Void, MapBean>() {

                    @Override
                    protected MapBean doInBackground(Void... voids) {
                        return SignListNet.getSignRecommendGoods(UserPrefs.getInstance(AppEngine.getApplication()).getUid(),
                                DeviceInfo.getInstance().getUniqueId(),"125","", "1");
                    }

                };
                asyncTask.execute();

                // Waits for the task's result. An exception thrown here is caught below, which
                // leaves the goods out but keeps every entry already put.
                MapBean recommendMapBean = asyncTask.get();
                List<JPGoodsBean> goodsList = null;
                // Goods are added only when the second request also returns 1000.
                if ("1000".equals(recommendMapBean.getCode())) {
                    goodsList = recommendMapBean.getOfType("guess_you_like");
                    mapBean.put("guess_you_like", goodsList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    public static MapBean getSignRecommendGoods(String uid, String did, String posid, String parameter,String source) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("did", did);
        params.put("posid", posid);
        params.put("parameter", parameter);
        params.put("source",source);
        // uid, did, posid, parameter and source are sent exactly as given.
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("guesslike/goodsrecommend"), params);
        try {
            JSONObject jsonObject = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData != null) {
                    JSONArray changeArray = jsonData.optJSONArray("list");
                    // Stored only when the response has a data object.
                    mapBean.put("guess_you_like", parseGuessLike(changeArray));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * Returns a new list, empty when dataObject is null or has no qiandao array. Each element is
     * wrapped, in order, in a JPSignColumnBean.
     */
    public static List<JPSignColumnBean> parseSignMenu(JSONObject dataObject) {
        List<JPSignColumnBean> menulist = new ArrayList<JPSignColumnBean>();
        if (dataObject != null) {
            JSONArray tempJsonArray = dataObject.optJSONArray("qiandao");
            if (tempJsonArray != null) {
                for (int i = 0; i < tempJsonArray.length(); i++) {
                    JSONObject object1 = tempJsonArray.optJSONObject(i);
                    menulist.add(new JPSignColumnBean(object1));
                }

            }
        }
        return menulist;
    }

    /**
     * Builds one JPGoodsBean per array element, in order. When MiscUtils.isEmpty reports the array
     * empty, the result is an empty list rather than null.
     */
    public static List<JPGoodsBean> parseGuessLike(JSONArray jsonArray) {
        List<JPGoodsBean> goodsList = new ArrayList<JPGoodsBean>();
        if (!MiscUtils.isEmpty(jsonArray)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object1 = jsonArray.optJSONObject(i);
                goodsList.add(new JPGoodsBean(object1));
            }
        }
        return goodsList;
    }

    public static MapBean getJDdata(String picCode, String verifyId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("piccode", picCode);
        params.put("verifyid", verifyId);
        // Sends the picture code and verify id to member/sign.
        MapBean mapBean = NetEngine.post2(ApiUrls.getUrl("member/sign"), params);
        Map<String, String> map = new HashMap<String, String>();

        try {
            JSONObject jsonObject = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                if (dataJsonObject != null) {
                    Iterator<String> iterator = dataJsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        // Every field of data is copied as a string into the local map, flattening
                        // the object one level.
                        map.put(key, dataJsonObject.getString(key));
                    }

                }
            } else if ("2110".equals(mapBean.getCode())) {
                // On code 2110 the response's imgurl and verifyid become top-level strings.
                // getJSONObject throws if data is missing, which also skips the data entry below.
                JSONObject data = jsonObject.getJSONObject("data");
                mapBean.putString("imgurl", data.optString("imgurl"));
                mapBean.putString("verifyid", data.optString("verifyid"));
            }
            // Put for every code that reaches this line, so on anything but 1000 the data entry is
            // an empty map.
            mapBean.put("data", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    public static MapBean getTaskTate() {
        MapBean mapBean = NetEngine.post2(ApiUrls.getUrl("member/tasklist"), null);
        Map<String, String> map = new HashMap<String, String>();

        try {
            JSONObject jsonObject = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                if (dataJsonObject != null) {
                    Iterator<String> iterator = dataJsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        map.put(key, dataJsonObject.getString(key));
                    }

                }
                // Unlike getJDdata, the map is put only on code 1000, so other codes leave the
                // data key absent.
                mapBean.put("data", map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;

    }

    public static MapBean getAddScore(String appid, JPRecommendApp app) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        // No response code is checked: any data fields are copied straight into the bean as
        // top-level strings.
        MapBean mapBean = NetEngine.post2(ApiUrls.getUrl("wall/app/score"), params);

        try {
            JSONObject jsonObject = mapBean.popJson();
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                Iterator<String> iterator = dataObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    mapBean.put(key, dataObject.getString(key));
                }
            }
            // Put after the copy, so the caller's app replaces any data field also named app. An
            // exception before this line leaves it out.
            mapBean.put("app", app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    public static MapBean getDownload(String appid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        // Same flattening as getAddScore, but without the app entry and without checking the
        // response code.
        MapBean mapBean = NetEngine.post2(ApiUrls.getUrl("wall/app/download"), params);
        try {
            JSONObject jsonObject = mapBean.popJson();
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                Iterator<String> iterator = dataObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    mapBean.put(key, dataObject.getString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    public static MapBean getFollowCode(String tao_uid, String api) {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("uid", tao_uid);
        // api is a full URL supplied by the caller, not one built with ApiUrls.
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, api, parmsMap);
        try {
            JSONObject result = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                // getJSONObject throws when data is missing, so code and url are then absent
                // rather than empty.
                JSONObject data = result.getJSONObject("data");
                mapBean.putString("code", data.optString("code"));
                mapBean.putString("url", data.optString("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    public static MapBean memberSignRecord(){
        HashMap<String,String> parmsMap = new HashMap<>();
        // Sends an empty parameter map.
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("member/signrecord"), parmsMap);
        try {
            JSONObject result = mapBean.popJson();
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = result.getJSONObject("data");
                // The whole data object is wrapped in one JPSignRecord under the data key.
                mapBean.put("data",new JPSignRecord(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
