/*
 * Order list, detail, confirm, delivery reminder, after-sale list, cancel, delete and logistics
 * calls, each a synchronous POST that also sends request_time. Seven of the eight methods parse
 * the body themselves. They record the HTTP status and read "code" and "info" with optString, so
 * absent fields become empty strings. The read calls attach a bean or list under "data" only for
 * code "1000". getDeliveryDetail instead hands parsing to NetEngine.parseCommonParams. Exceptions,
 * including a body that is not JSON, are printed and swallowed, leaving whatever fields were set
 * before the failure.
 */
package com.pelvolin.sell.net;

import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPLogisticsBean;
import com.pelvolin.sell.bean.JPOrderDataBean;
import com.pelvolin.sell.bean.JPOrdersBean;
import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellOrderNet{

    /**
     * 获取订单列表
     *
     * @param page
     * @param pageNum
     * @param type
     * @param period
     * @return
     */
    public static MapBean order3SelectList(int page, int pageNum, String type, int period) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(pageNum));
        params.put("type", type);
        params.put("period", String.valueOf(period));
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "order3/select/list", params, true);
        MapBean mapBean = new MapBean();
        // The HTTP status is recorded before parsing, so it survives a body that fails to parse.
        mapBean.setHttpCode(httpResult.httpCode);

        try {
            // new String(byte[]) decodes the body with the platform default charset.
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.optString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));

            JSONObject jsonObject = json.optJSONObject("data");
            // Both checks matter: a "1000" reply without a data object leaves "data" unset instead
            // of storing a bean built from null.
            if ("1000".equals(code) && jsonObject != null) {
                JPOrderDataBean orderDataBean = new JPOrderDataBean(jsonObject);
                JSONArray jsonArray = jsonObject.optJSONArray("order_list");
                ArrayList<JPOrdersBean> list = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonOrder = jsonArray.optJSONObject(i);
                        JPOrdersBean orderEntity = new JPOrdersBean(jsonOrder);
                        if (orderEntity != null)
                            list.add(orderEntity);
                    }
                }
                // Callers read the page result from this JPOrderDataBean, which is built from the
                // whole data object, including order_list.
                mapBean.put("data", orderDataBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * 订单详情
     *
     * @param order_no
     * @param pay_type
     * @return
     */
    public static MapBean order3Detail(String order_no, String pay_type) {

        Map<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        // A null or empty pay_type is sent as an empty string, so the key is always present with a
        // non-null value.
        params.put("pay_type", TextUtils.isEmpty(pay_type) ? "" : pay_type);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "order3/detail", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);
        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.optString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));

            JSONObject object = json.optJSONObject("data");
            // A JPOrdersDetailBean is stored only when the code is "1000" and a data object is
            // present.
            if ("1000".equals(code) && object != null) {
                JPOrdersDetailBean orderEntity = new JPOrdersDetailBean(object);
                mapBean.put("data", orderEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * Only code, message and HTTP status are filled and no "data" entry is added, so callers judge
     * the outcome by getCode().
     */
    public static MapBean order3Confirm(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "order3/confirm", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);
        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.optString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 催发货
     *
     * @param orderNo
     * @param seller_id
     * @return
     */
    public static MapBean order3RemindDelivery(String orderNo, String seller_id) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("seller_id", seller_id);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        // Any data in the reply is ignored; only the code and info text reach the caller.
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "order3/remind/delivery", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);
        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.optString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 售后订单列表
     *
     * @param page
     * @param pagenum
     * @return
     */
    public static MapBean order3SalesBack(int page, int pagenum) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(pagenum));
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "order3/sales/back", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);
        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.optString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));

            // Here data is read as an array, unlike the detail calls. If it is absent or not an
            // array, optJSONArray yields null and the loop below is skipped.
            JSONArray jsonArray = json.optJSONArray("data");
            // For code "1000" the list is always stored, even when empty. Callers can therefore
            // tell an empty after-sale list from a failed call, where "data" is absent.
            if ("1000".equals(code)) {
                ArrayList<SellGoodsBean> list = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonOrder = jsonArray.optJSONObject(i);
                        // optJSONObject(i) yields null for an entry that is not an object, and
                        // that null is passed to SellGoodsBean as is.
                        SellGoodsBean orderEntity = new SellGoodsBean(jsonOrder);
                        if (orderEntity != null) {
                            list.add(orderEntity);
                        }
                    }
                }
                mapBean.put("data", list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 取消订单
     *
     * @param order_no
     * @param reason
     * @return
     */
    public static MapBean order3Cancel(String order_no, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        params.put("reason", reason);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        // Like confirm and delete, the result lies only in the code and message fields.
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "order3/cancel", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);
        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.optString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * 删除订单
     *
     * @param order_no
     * @return
     */
    public static MapBean order3Delete(String order_no) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        // Only code and info are read; the HTTP status is kept for callers that check transport
        // failures.
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "order3/delete", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);
        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.optString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * 订单详情及物流信息
     * @param order_no
     * @param deliveryCode
     * @param logistics
     * @return
     */
    public static MapBean getDeliveryDetail (String order_no,String deliveryCode,String logistics){
        // The logistics company and delivery code are sent under "logistics" and "deliverycode"
        // together with the order number.
        Map<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        params.put("deliverycode", deliveryCode);
        params.put("logistics", logistics);
        params.put("request_time", Utils.getInstance().getSystemCurrentTime(AppEngine.getApplication()));

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "order3/express/info/customer", params, true);
        // No setHttpCode call here, so the MapBean holds only what parseCommonParams records.
        MapBean response = new MapBean();
        try {
            // parseCommonParams fills the MapBean's code and returns an object whose "data" field
            // is read next.
            JSONObject data = NetEngine.parseCommonParams(httpResult,response);
            if ("1000".equals(response.getCode())) {
                JSONObject json_data = data.optJSONObject("data");
                if(json_data!=null){
                    // The reply nests twice: the outer data holds its own "data" object for
                    // logistics and a "detail" object for the order. These are stored under "data"
                    // and "detail". If either inner object is missing, null is passed to its bean
                    // constructor.
                    JPLogisticsBean json = new JPLogisticsBean(json_data.optJSONObject("data"));
                    JSONObject jsonOrderDetial = json_data.optJSONObject("detail");
                    JPOrdersDetailBean orderDetial = new JPOrdersDetailBean(jsonOrderDetial);
                    response.put("data",json);
                    response.put("detail",orderDetial);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }


}
