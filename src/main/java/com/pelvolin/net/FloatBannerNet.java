/*
 * Fetches the popup banner configuration from the URL supplied by ApiUrlUtils and returns it as a
 * plain map rather than a MapBean. It parses the body itself instead of going through
 * NetEngine.parseCommonParams. getTestData builds a fixed sample with the same code, info and data
 * layout.
 */
package com.pelvolin.net;

import com.base.http.AppEngine;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.util.ApiUrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBannerNet {

    public static Map<String, Object> getFloatBannerInfo(){
        Map<String, String> params = new HashMap<String, String>();
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET, ApiUrlUtils.getInstance(AppEngine.getApplication()).getPopupUrl(), params, true);
        Map<String, Object> response = new HashMap<String, Object>();
        // http_code is stored before parsing, but it is lost if parsing fails, because the whole
        // map is then replaced by null.
        response.put("http_code", httpResult.httpCode);
        try {
            JSONObject result = new JSONObject(new String(httpResult.data));
            // getString throws when code is missing, and getJSONObject throws when a 1000 response
            // has no data object; either case lands in the catch.
            String code = result.getString("code");
            response.put("code", code);
            response.put("msg", result.optString("info"));
            if("1000".equals(code)){
                JSONObject data = result.getJSONObject("data");
                response.put("data", data);
            }
        }catch(Exception e){
            e.printStackTrace();
            // Callers must therefore handle a null result as well as a non-1000 code.
            response = null;
        }
        return response;
    }

    /**
     * 模拟数据
     * @return
     */
    private static JSONObject getTestData(){
        String test = "{"+
                "    \"code\": \"1000\","+
                "    \"info\": \"ok\","+
                "    \"data\": {"+
                "        \"start_time\": \"1431488400075\","+
                "        \"end_time\": \"1441488420875\","+
                "        \"config\": {"+
                "            \"type\": \"23\","+
                "            \"look\": \"1287\","+
                "            \"pic\": \"http://img.example/avatar/sample.png\","+
                "            \"id\": \"58\""+
                "        }"+
                "    }"+
                "} ";
        JSONObject jsonObject = null;
        try {
            // If the sample text fails to parse, the method returns null.
            jsonObject = new JSONObject(test);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
