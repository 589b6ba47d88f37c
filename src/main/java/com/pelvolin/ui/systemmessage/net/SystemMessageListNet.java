/*
 * Posts the type and page to the message list endpoint through NetEngine. When the reply code is
 * "1000", it adds the parsed SystemMessageBean list under "list" and the "iscontinue" value to the
 * same MapBean before returning it.
 */
package com.pelvolin.ui.systemmessage.net;

import com.alibaba.fastjson.JSON;
import com.base.http.MapBean;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.systemmessage.bean.SystemMessageBean;
import com.pelvolin.ui.common.util.JPUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageListNet {
    /**
     * 系统消息列表接口
     */
    public static final String PRESENT_PARTICULARS_URL = JPUrl.URL_HEADER_PAD + "message/listdetails";

    /**
     * 解析系统消息列表数据
     */
    public static MapBean parseSystemMessageData(int type, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type + "");
        params.put("page", page + "");
        MapBean resultData = NetEngine.doRequest(NetEngine.HttpMethod.POST, PRESENT_PARTICULARS_URL, params);
        try {
            JSONObject dataJson = resultData.popJson();
            // Any other code returns the request result without "list" or "iscontinue".
            if ("1000".equals(resultData.getCode())) {
                // A missing "data" object gives null here, so the next call throws and the catch
                // below returns the bean with neither key added.
                JSONObject jsonObject = dataJson.optJSONObject("data");
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray != null) {
                    ArrayList<SystemMessageBean> list = (ArrayList<SystemMessageBean>) JSON.parseArray(jsonArray.toString(), SystemMessageBean.class);
                    resultData.put("list", list);
                }
                // Read after the list is stored, so if "iscontinue" is missing or not an integer
                // the bean keeps "list" but gets no "iscontinue".
                resultData.put("iscontinue", jsonObject.getInt("iscontinue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }
}
