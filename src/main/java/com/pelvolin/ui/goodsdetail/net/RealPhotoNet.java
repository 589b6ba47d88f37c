/*
 * Fetches and parses real-photo data for a goods item: a paged photo list, a single photo, a score
 * submitted for a photo, and the score already stored for it. Each static method builds a
 * parameter map and makes one NetEngine call. Only when dataM.getCode() equals "1000" does it copy
 * fields from the reply's "data" object into that same MapBean. The MapBean is returned in every
 * case. No state is shared between calls, and any exception during parsing is printed and
 * swallowed, so callers must check for the keys they need rather than assume them.
 */
package com.pelvolin.ui.goodsdetail.net;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.base.http.MapBean;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.util.JPApi;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 真实图片
 */
public class RealPhotoNet {
    static {
        // Boolean.FALSE unboxes to false, so this print never executes at runtime.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取真实图片列表数据
     * @param goodsId 商品ID
     * @param nextPage 页码
     */
    public static MapBean requestRealPhotoList(String goodsId, int nextPage) {
        // The ${goods_id} and ${page} placeholders share their names with the keys put into
        // postParams below.
        String mUrl = JPApi.getURL("goodsimg/get/list?goods_id=${goods_id}&page=${page}");
        Map postParams = new HashMap();
        postParams.put("goods_id", goodsId);
        // The page number travels as text, e.g. nextPage 2 becomes "2".
        postParams.put("page", String.valueOf(nextPage));
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, mUrl, postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                // If the reply has no "data" object, dataJson is null and the next optString
                // throws; the catch then returns dataM without any of the list keys.
                JSONObject dataJson = contentObj.optJSONObject("data");
                dataM.put("title", dataJson.optString("title"));
                dataM.put("goods_id", dataJson.optString("goods_id"));
                // count and has_more_page are stored as ints via optInt, which yields 0 when the
                // field is absent or not numeric.
                dataM.put("count", dataJson.optInt("count"));
                dataM.put("has_more_page", dataJson.optInt("has_more_page"));

                JSONArray itemArray = dataJson.optJSONArray("items");
                // The list is created even when "items" is missing, so a "1000" reply always gets
                // a "realphotolist" key, possibly empty.
                List<RealPhotoBean> realPhotoList = new ArrayList<RealPhotoBean>();
                if (itemArray != null) {
                    for (int index = 0; index < itemArray.length(); index++) {
                        JSONObject itemObj = itemArray.optJSONObject(index);
                        RealPhotoBean realPhotoBean = new RealPhotoBean(itemObj);
                        realPhotoList.add(realPhotoBean);
                    }
                }
                dataM.put("realphotolist", realPhotoList);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dataM;
    }

    /**
     * 真实图片点击有用接口
     * @param goodsId 商品ID
     * @param q_ID    virtual_id
     * @param scal    score
     */
    public static MapBean requestRealPhotoToUsed(String goodsId, String q_ID, int scal) {
        String url = JPApi.getURL("goodsimg/add/score");
        Map postParams = new HashMap();
        postParams.put("goods_id", goodsId);
        postParams.put("virtual_id", q_ID);
        // The score is sent as a string, e.g. scal 1 becomes "1".
        postParams.put("score", "" + scal);
        String uid = UserPrefs.getInstance(
                AppContextHolder.getAppContext()).getUid();
        // A null or empty uid is replaced by "0", so the uid parameter is always sent.
        if (!TextUtils.isEmpty(uid)) {
            postParams.put("uid", uid);
        } else {
            postParams.put("uid", "0");
        }
        postParams.put("platform", Utils.getInstance().getAppPlatFormParam(
                AppContextHolder.getAppContext()));
        postParams.put("app_name", Utils.getInstance().getAppNameParam(
                AppContextHolder.getAppContext()));
        // Unlike the read methods in this class, this one goes through NetEngine.postRequest.
        MapBean dataM = NetEngine.postRequest(url, postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJson = contentObj.optJSONObject("data");
                // Stores the score from the reply; optInt gives 0 when it is absent.
                dataM.put("score", dataJson.optInt("score"));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dataM;
    }

    /**
     * 查询真实图片有用状态
     * @param      goodsId 商品ID
     * @param      q_ID    virtual_id
     */
    public static MapBean requestRealPhotoIsUsed(String goodsId, String q_ID) {
        // The URL also names ${jpUid}, which has no matching key in postParams.
        String url = JPApi.getURL("goodsimg/get/score?goods_id=${goods_id}&uid=${jpUid}&virtual_id=${virtual_id}");
        Map postParams = new HashMap();
        postParams.put("goods_id", goodsId);
        postParams.put("virtual_id", q_ID);
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, url, postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJson = contentObj.optJSONObject("data");
                dataM.put("score", dataJson.optInt("score"));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dataM;
    }

    public static MapBean requestRealPhoto(String goodsId) {
        String mUrl = JPApi
                .getURL("goods/detail/imgshow?goods_id=${goods_id}&app_version=${jpAppVersion}&ab_img=${jpABIMG}");
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("goods_id", goodsId);
        MapBean dataM = NetEngine.request(NetEngine.HttpMethod.GET, mUrl, postParams);
        try {
            JSONObject contentObj = dataM.popJson();
            String code = dataM.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJson = contentObj.optJSONObject("data");
                // A "1000" reply without a "data" object leaves "realPhoto" unset instead of
                // throwing.
                if (dataJson != null) {
                    RealPhotoBean realPhoto = new RealPhotoBean(dataJson);
                    dataM.put("realPhoto", realPhoto);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataM;
    }
}
