/*
 * Loads one page of a store's goods. It sends the seller id, paging, sort and filter parameters as
 * a GET to the caller's url. On a "1000" response, the whole data object becomes a
 * StoreListDetailBean stored under "data". The bean's goods list is first passed to putHolderGoods
 * with the holder_info object, which may be null.
 */
package com.pelvolin.ui.goodslist.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.StoreListDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StoreGoodsApi {


    /**
     * 加载店铺信息 精品店
     */
    public static MapBean loadStoreGoods(String url,String sellerId,String page,String msort,String price_range,String catThreed,String filterId,String attrd){
        // Every value is passed as the caller gave it, including page and msort strings; only
        // platform is filled in from the device type.
        Map<String, String> map = new HashMap<String, String>();
        map.put("seller_uid", sellerId);
        map.put("page", page);
        map.put("msort", msort);
        map.put("price_range", price_range);
        map.put("cat_threeids", catThreed);
        map.put("filter_id", filterId);
        map.put("attr_id", attrd);
        map.put("platform", MiscUtils.getDeviceType());

        MapBean data = NetEngine.request(NetEngine.HttpMethod.GET, url, map);
        JSONObject json;
        try {
            json = data.popJson();
            if ("1000".equals(data.getCode())) {
//一、 获取店铺部分信息
                JSONObject store_info = json.optJSONObject("data");
                if(store_info!=null){
                    StoreListDetailBean bean = new StoreListDetailBean(store_info);
                    List good_list = bean.goods;
                    JSONObject jo = store_info.optJSONObject("holder_info");
                    // putHolderGoods runs before the bean is stored, so it works on the same goods
                    // list the caller later reads from "data".
                    GoodsListUtils.putHolderGoods(good_list,data,jo);

                    data.put("data", bean);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
