/*
 * Performs the version-check GET through NetEngine. When the response code is "1000", it copies
 * data.status into the returned MapBean and, for status 1, wraps data.info in an AppVersionBean
 * stored under "info". Parsing failures are caught and the bean is returned as it stands.
 */
package com.base.ib.version.manager;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.ib.version.bean.AppVersionBean;

import java.util.Map;

import org.json.JSONObject;

public class VersionCheckNet {
    
    public static MapBean getVersionCheck(final String url, final Map<String, String> paramsMap){
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, paramsMap);
        
        try {
            JSONObject json = mapBean.popJson();
            
            if ("1000".equals(mapBean.getCode())) {
                JSONObject object = json.optJSONObject("data");
                if (object != null) {
                    int status = object.optInt("status");
                    // Stored whatever its value; optInt gives 0 when status is missing.
                    mapBean.put("status", status); // status 检查是否需要升级
                    if (status == 1) { // status==1为需要升级
                        JSONObject info = object.optJSONObject("info");
                        mapBean.put("info", new AppVersionBean(info)); // info 版本相关数据
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return mapBean;
    }
}
