/*
 * Two blocking request helpers for cart activity screens. Each builds a parameter map, sends it
 * through NetEngine on the calling thread and returns the resulting MapBean. Only when the
 * response code equals "1000" does it add parsed beans to that MapBean. Parse failures are printed
 * and swallowed, so callers always get the result back, with or without the extra entries.
 */
package com.pelvolin.ui.shoppingcart.api;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.shoppingcart.bean.GoodsListPage;
import com.pelvolin.ui.shoppingcart.bean.IconTipBean;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CartActivityApi {


    public static MapBean selectFreebuyActivity(String url, String actid) {

        Map<String, String> params = new HashMap<>();
        params.put("actid", actid);
        // The selected-goods JSON is read from the CartManager singleton at call time, so the
        // request reflects the selection as it stands when this method runs.
        params.put("goods_info", CartManager.getInstance().getSelectedGoodsJson());
        MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, url, params);
        try {
            if ("1000".equals(result.getCode())) {
                JSONObject data = result.popJson().optJSONObject("data");
                if (data != null) {
                    JSONObject couponInfoJson = data.optJSONObject("coupon_info");
                    if (couponInfoJson != null) {
                        // Stored under "coupon_info" only when both "data" and its "coupon_info"
                        // object are present; otherwise this method adds no such key.
                        result.put("coupon_info", new IconTipBean(couponInfoJson));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static MapBean selectDiffActivity(String url, String actid, String filter_id, String cat_threeid, String keyword, String attr_id, String msort, String page, String price_range) {

        Map<String,String> params = new HashMap<>();
        params.put("actid", actid);
        params.put("filter_id", filter_id);
        params.put("cat_threeid", cat_threeid);
        params.put("attr_id", attr_id);
        params.put("keyword", keyword);
        params.put("msort", msort);
        params.put("page", page);
        params.put("price_range", price_range);
        MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
        try {
            if ("1000".equals(result.getCode())) {
                JSONObject data = result.popJson().optJSONObject("data");
                if (data != null) {
                    // A GoodsListPage is put under "data" only when the response carries a "data"
                    // object; otherwise this method adds nothing.
                    result.put("data", new GoodsListPage(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
