/*
 * Fetches a goods item's share details with a GET request. When the response code is "1000", it
 * parses the data object into a CreateDistributionShareBean and stores it under "goods" in the
 * returned MapBean.
 */
package com.pelvolin.ui.share.net;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.share.bean.CreateDistributionShareBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateDistributionShareNet {
    public static MapBean getShareData(String distribution_id){
        Map<String, String> params = new HashMap<String, String>();
        // The id is sent as goods_id; String.valueOf turns a null id into the text "null".
        params.put("goods_id", String.valueOf(distribution_id));
        MapBean bean = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("taoke/appShareDetail"), params);
        // Any parse failure is only logged, so callers must check that "goods" is present rather
        // than rely on the code alone.
        try{
            JSONObject enyity = bean.popJson();
            if ("1000".equals(bean.getCode())) {
                JSONObject json = enyity.getJSONObject("data");
                bean.put("goods", new CreateDistributionShareBean(json));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


}
