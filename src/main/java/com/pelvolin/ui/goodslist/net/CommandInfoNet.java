/*
 * Looks up a command by its id and, when the response code is reported as successful, stores a
 * CommandBean built from "data" under "command" on the returned MapBean.
 */
package com.pelvolin.ui.goodslist.net;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.goodslist.bean.CommandBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommandInfoNet {


    /**
     * 获取口令详细信息
     */
    public static MapBean getCommandInfo(String commandId) {

        Map<String, String> params = new HashMap<>();
        // The command id is sent under the query key "skey".
        params.put("skey", commandId);

        String url = "https://mapi.shop.example/goods/skey/info";
        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);

        try {
            // The JSON is read only after the code check. A missing "data" throws, is logged, and
            // leaves no "command" entry.
            if (mapBean.isCodeSuccess()) {
                JSONObject json = mapBean.popJson();
                JSONObject dataJson = json.getJSONObject("data");

                CommandBean commandBean = new CommandBean(dataJson);

                mapBean.put("command", commandBean);
            }
        } catch (Exception e) {
            LogUtils.logError("CommandNet", "getCommandInfo# exception=", e);
        }

        return mapBean;
    }

}
