/*
 * Sends one GET request to remind/add/userful with gc_id and the integer flag as text, and returns
 * NetEngine's MapBean without parsing it.
 */
package com.pelvolin.ui.pintuan.api;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class UsefulRemindApi {

    //对实物评价添加有用
    public static MapBean addUseful(String gc_id, int userful) {
        String url = ApiUrls.buildUrl("remind/add/userful");

        Map<String, String> params = new HashMap<>();
        params.put("gc_id", gc_id);
        params.put("add_usefule", String.valueOf(userful));

        return NetEngine.request(NetEngine.HttpMethod.GET, url, params);
    }


}
