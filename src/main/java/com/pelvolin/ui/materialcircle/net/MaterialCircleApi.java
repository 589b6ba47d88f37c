/*
 * Builds GET parameters, sends them with NetEngine to a path resolved by ApiUrls, pops the JSON
 * and, only when the code equals "1000", stores parsed results as extra keys on the same MapBean.
 * The bean is returned whatever the outcome, so callers check the code and then read "beanList",
 * "has_more_page", "new_goods_count", "datalist" or "resultBean". Those keys are absent when the
 * code differs or the data node is missing.
 */
package com.pelvolin.ui.materialcircle.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialCircleApi {
    /**
     * 素材圈，商品推荐
     *
     * @param page 页码
     * @return MapBean
     */
    public static MapBean fetchGoods(int page) {
        Map<String, String> params = new HashMap<String, String>();
        // The page number is sent as its decimal string, for example 2 becomes "2".
        params.put("page", String.valueOf(page));
        MapBean resultMap = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("taokematerial/goods"), params);
        JSONObject jo = resultMap.popJson();
        // Any other code, or a missing data object, returns the bean without the list keys.
        if ("1000".equals(resultMap.getCode())) {
            JSONObject object = jo.optJSONObject("data");
            if (object != null) {
                List<MaterialCircleItem> beanList = new ArrayList<MaterialCircleItem>();
                // optInt yields 0 when a key is missing or not numeric, so both counts default to
                // 0.
                int newGoodsCount = object.optInt("new_goods_count");
                int hasMorePage = object.optInt("has_more_page");
                JSONArray array = object.optJSONArray("list");
                // An empty or missing list still leads to an empty beanList being stored below.
                if (!MiscUtils.isEmpty(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        MaterialCircleItem bean = new MaterialCircleItem(array.optJSONObject(i));
                        beanList.add(bean);
                    }
                }
                // The counts and the list are stored together, so a successful response always has
                // all three keys.
                resultMap.put("new_goods_count", newGoodsCount);
                resultMap.put("has_more_page", hasMorePage);
                resultMap.put("beanList", beanList);
            }
        }
        return resultMap;
    }

    /**
     * 素材圈，图文广告
     *
     * @param page 页码
     * @return MapBean
     */
    public static MapBean fetchPics(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // Same parsing as fetchGoods, against the pictures path.
        MapBean resultMap = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("taokematerial/pics"), params);
        JSONObject jo = resultMap.popJson();
        if ("1000".equals(resultMap.getCode())) {
            JSONObject object = jo.optJSONObject("data");
            if (object != null) {
                List<MaterialCircleItem> beanList = new ArrayList<MaterialCircleItem>();
                int newGoodsCount = object.optInt("new_goods_count");
                int hasMorePage = object.optInt("has_more_page");
                JSONArray array = object.optJSONArray("list");
                if (!MiscUtils.isEmpty(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        MaterialCircleItem bean = new MaterialCircleItem(array.optJSONObject(i));
                        beanList.add(bean);
                    }
                }
                resultMap.put("new_goods_count", newGoodsCount);
                resultMap.put("has_more_page", hasMorePage);
                resultMap.put("beanList", beanList);
            }
        }
        return resultMap;
    }

    /**
     * 获取分享内容
     *
     * @param cmId   素材id
     * @param cmdIds 以逗号拼接后上传的id集合
     * @return MapBean
     */
    public static MapBean fetchShareCommands(String cmId, ArrayList<String> cmdIds) {
        Map<String, String> params = new HashMap<String, String>();
        StringBuilder csb = new StringBuilder();
        // Example: ids ["a", "b", "c"] join to "a,b,c" with no trailing comma; null or empty ids
        // give "".
        if (cmdIds != null && cmdIds.size() > 0) {
            for (int i = 0; i < cmdIds.size(); i++) {
                csb.append(cmdIds.get(i));
                if (i != cmdIds.size() - 1) {
                    csb.append(",");

                }
            }
        }
        params.put("cm_id", cmId);
        // cmd_id is sent even when empty.
        params.put("cmd_id", csb.toString());
        MapBean resultMap = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("taokematerial/share"), params);
        JSONObject jo = resultMap.popJson();
        if ("1000".equals(resultMap.getCode())) {

            JSONArray array = jo.optJSONArray("data");
            ArrayList<String> datalist = new ArrayList<String>();
            // datalist is stored only when data is a JSON array; otherwise a success code comes
            // back without it.
            if (array != null) {
                for (int j = 0; j < array.length(); j++) {
                    // optString turns each element into its string form and returns "" for a null
                    // entry.
                    datalist.add(array.optString(j));
                }
                resultMap.put("datalist", datalist);
            }
        }
        return resultMap;
    }


    /**
     * 获取素材详情
     *
     * @param cmId 素材id
     * @return MapBean
     */
    public static MapBean fetchDetail(String cmId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cm_id", cmId);
        MapBean resultMap = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("taokematerial/detail"), params);
        JSONObject jo = resultMap.popJson();
        if ("1000".equals(resultMap.getCode())) {
            JSONObject object = jo.optJSONObject("data");
            if (object != null) {
                // The whole data object becomes one item stored under "resultBean".
                MaterialCircleItem bean = new MaterialCircleItem(object);
                resultMap.put("resultBean", bean);
            }
        }
        return resultMap;
    }
}
