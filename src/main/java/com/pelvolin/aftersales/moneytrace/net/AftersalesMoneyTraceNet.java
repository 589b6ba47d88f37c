/*
 * Builds and sends the money-trace POST and reshapes its reply. The JSON array at data.traceList
 * is turned into a list of AftersalesWhereMoneyBean, which replaces the data entry of the returned
 * MapBean for the presenter to read. A private helper builds a response from an inline JSON string
 * and runs it through the same parser as a live reply.
 */
package com.pelvolin.aftersales.moneytrace.net;

import android.text.TextUtils;

import com.base.http.DownloadHttpClient;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.pelvolin.aftersales.moneytrace.bean.AftersalesWhereMoneyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesMoneyTraceNet {

    public static MapBean moneyTrace(String boid, String gid, String type, String uid) {
        // boid is sent only when non-empty, while gid, type and uid are always put, even when
        // null; request_time carries the current time as text.
        Map<String, String> argsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(boid)) {
            argsMap.put("boid", boid);
        }
        argsMap.put("gid", gid);
        argsMap.put("type", type);
        argsMap.put("uid", uid);
        argsMap.put("request_time", TimeUtil.getCurrentTimeString());

        // ApiUrls builds the endpoint address from this relative path.
        String url = ApiUrls.buildUrl("refund/moneytrace");

        MapBean mapBean = NetEngine.request(NetEngine.HttpMethod.POST, url, argsMap);
        try {
            // A reply without a data object makes this chained call throw and lands in the catch
            // below; a missing traceList only yields null and leads to an empty list.
            JSONArray traceLists = mapBean.popJson().optJSONObject("data").optJSONArray("traceList");

            List<AftersalesWhereMoneyBean> aftersalesWhereMoneyBeans  = new ArrayList<AftersalesWhereMoneyBean>();

            // Entries keep the order of the JSON array, which also becomes the tab order on
            // screen; for example, two entries give a two-element list and two tabs.
            if(traceLists!=null && traceLists.length()>0){
                for(int i=0;i<traceLists.length();i++){
                    JSONObject traceItem =  traceLists.optJSONObject(i);
                    AftersalesWhereMoneyBean aftersalesWhereMoneyBean = new AftersalesWhereMoneyBean(traceItem);
                    aftersalesWhereMoneyBeans.add(aftersalesWhereMoneyBean);
                }
            }
            // Overwrites data with the bean list, so the presenter reads a List under that key.
            mapBean.put("data",aftersalesWhereMoneyBeans);
            return mapBean;

        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, the MapBean is returned as the network call left it, without the
            // bean list under data.
            return mapBean;
        }
    }

    // Builds a canned response for local testing.
    private static MapBean test() {
        // The body is given the bytes of the inline JSON with status 200, so parseResponse handles
        // it like a successful reply; the result has not been through the traceList-to-bean step
        // of moneyTrace.
        DownloadHttpClient.HttpResponse response = new DownloadHttpClient.HttpResponse();

        // Holds two traceList entries, each with three flow steps, and code 1000 at the top level;
        // run through moneyTrace's parsing, this would give two beans and two tabs.
        String json = "{\n" +
                "    \"code\": \"1000\",\n" +
                "    \"data\": {\n" +
                "        \"traceList\": [\n" +
                "            {\n" +
                "                \"flow\": [\n" +
                "                    {\n" +
                "                        \"dealStatus\": \"2\",\n" +
                "                        \"msg\": \"\",\n" +
                "                        \"time\": \"预计2017-03-21 18:10前处理完成\",\n" +
                "                        \"title\": \"示例商城发起退款\"\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"dealStatus\": \"0\",\n" +
                "                        \"msg\": \"\",\n" +
                "                        \"time\": \"预计2017-03-24 18:10前处理完成\",\n" +
                "                        \"title\": \"钱包支付受理\"\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"dealStatus\": \"0\",\n" +
                "                        \"msg\": \"\",\n" +
                "                        \"time\": \"预计2017-04-04 18:10前退款到账（到账时间视支付方式而定）\",\n" +
                "                        \"title\": \"退款到账\"\n" +
                "                    }\n" +
                "                ],\n" +
                "                \"order_amount\": \"0.01\",\n" +
                "                \"payTypeName\": \"钱包支付\",\n" +
                "                \"title\": \"定金退款去向\",\n" +
                "                \"viewinfo\": {\n" +
                "                    \"txt\": \" \",\n" +
                "                    \"url\": \"\"\n" +
                "                }\n" +
                "            },\n" +
                "            {\n" +
                "                \"flow\": [\n" +
                "                    {\n" +
                "                        \"dealStatus\": \"2\",\n" +
                "                        \"msg\": \"\",\n" +
                "                        \"time\": \"预计2017-03-21 18:10前处理完成\",\n" +
                "                        \"title\": \"示例商城发起退款\"\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"dealStatus\": \"0\",\n" +
                "                        \"msg\": \"\",\n" +
                "                        \"time\": \"预计2017-03-24 18:10前处理完成\",\n" +
                "                        \"title\": \"钱包支付受理\"\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"dealStatus\": \"0\",\n" +
                "                        \"msg\": \"\",\n" +
                "                        \"time\": \"预计2017-04-04 18:10前退款到账（到账时间视支付方式而定）\",\n" +
                "                        \"title\": \"退款到账\"\n" +
                "                    }\n" +
                "                ],\n" +
                "                \"order_amount\": \"0.01\",\n" +
                "                \"payTypeName\": \"钱包支付\",\n" +
                "                \"title\": \"尾款退款去向\",\n" +
                "                \"viewinfo\": {\n" +
                "                    \"txt\": \" \",\n" +
                "                    \"url\": \"\"\n" +
                "                }\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    \"info\": \"\"\n" +
                "}";

        // getBytes() encodes with the platform default charset.
        byte[] data = json.getBytes();
        response.body = data;
        response.statusCode = 200;
        return NetEngine.parseResponse(response);
    }
}
