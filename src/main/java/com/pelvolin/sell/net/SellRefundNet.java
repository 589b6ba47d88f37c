/*
 * Refund and after-sale calls: reason list, apply and appeal with file attachments,
 * customer-service records, express company list, return shipment, refund info, cancellation and
 * seller reminders. Eight calls go through NetEngine.doRequestWithCommonParams and parse the JSON
 * body in place, storing a bean or list under "data". The two upload calls instead start from
 * NetEngine.getCommonParams, sign the map with NetEngine.getApiSign, post it with the files
 * through FileUploadUtil.doPost, and let parseCommonParams read the reply. No call here adds
 * request_time, unlike the order calls.
 */
package com.pelvolin.sell.net;

import android.content.Context;

import com.base.http.MapBean;
import com.pelvolin.net.core.HttpRequest;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.JPExpressList;
import com.pelvolin.sell.bean.JPLotterInfo;
import com.pelvolin.sell.bean.RefundBean;
import com.pelvolin.sell.bean.RefundInfoBean;
import com.pelvolin.sell.util.FileUploadUtil;
import com.pelvolin.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellRefundNet{

    /**
     * 退货原因列表
     * @param sale_type
     * @param goods_sgid
     * @return
     */
    public static MapBean refundReason(String sale_type,String goods_sgid){
        Map<String,String> params = new HashMap<>();
        params.put("sale_type", sale_type);
        params.put("goods_sgid", goods_sgid);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,"refund/reason", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);

        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            // getString throws JSONException when "code" is absent. The catch then leaves code and
            // msg unset and "data" missing, while the HTTP status is already recorded.
            String code = json.getString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
            JSONObject json_data = json.optJSONObject("data");
            // A RefundBean is built and stored whatever the code, from null when data is absent.
            // Callers must check the code before trusting it.
            RefundBean rb=new RefundBean(json_data);
            mapBean.put("data",rb);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * 提交申请
     * @param files
     * @param sgid
     * @param reasonid
     * @param notes
     * @param type
     * @return
     */
    public static MapBean refundApply(Map<String,File> files, String sgid, String reasonid, String notes, String type){

        // Params start from the common set, not an empty map, because this call bypasses
        // doRequestWithCommonParams and must supply those fields itself.
        Map<String,String> params = NetEngine.getCommonParams();
        params.put("sgid", sgid);
        params.put("reasonid", reasonid);
        params.put("note", notes);
        params.put("type", type);
        // getApiSign only sees the entries present at this point, so every field must be put
        // before it and apisign itself added after.
        String apisign=NetEngine.getApiSign(params);
        params.put("apisign",apisign);

        // A full fixed address is used here rather than a path resolved by NetEngine.
        HttpRequest.Response httpResult = FileUploadUtil.doPost("https://api.mall.example/refund/apply/new?",params,files);
        MapBean mapBean = new MapBean();
        try {
            // The returned object is discarded; callers get only what parseCommonParams writes
            // into the MapBean, with no separate setHttpCode.
            NetEngine.parseCommonParams(httpResult,mapBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 提交申诉理由
     * @param sgid
     * @param boid
     * @param consult_type
     * @param note
     * @return
     */
    public static MapBean refundComment(Map<String,File> files, String sgid, String boid, String consult_type, String note){
        // Same sequence as refundApply: common params, then the four fields, then the signature
        // over them, then the upload with files.
        Map<String,String> params = NetEngine.getCommonParams();
        params.put("sgid", sgid);
        params.put("boid", boid);
        params.put("consult_type", consult_type);
        params.put("note", note);
        String apisign=NetEngine.getApiSign(params);
        params.put("apisign",apisign);

        HttpRequest.Response httpResult = FileUploadUtil.doPost("https://api.mall.example/refund/consult?",params,files);
        MapBean mapBean = new MapBean();
        try {
            NetEngine.parseCommonParams(httpResult,mapBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * 获取客服介入记录
     * @param boid
     * @param page
     * @return
     */
    public static MapBean refundLotterInfo(String boid, String page){
        Map<String,String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("page", page);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,"refund/lotter_info", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);

        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.getString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
            JSONArray json_data = json.optJSONArray("data");
            List<JPLotterInfo> lists = new ArrayList<>();
            // Utils.isEmpty guards against a null or empty array. Once the code has parsed, a list
            // is stored under "data" even when empty, so a missing or [] data gives an empty list.
            if (!Utils.isEmpty(json_data)) {
                for(int i=0;i<json_data.length();i++){
                    JPLotterInfo bean=new JPLotterInfo(json_data.optJSONObject(i));
                    lists.add(bean);
                }
            }
            mapBean.put("data",lists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 获取快递列表
     * @return
     */
    public static MapBean refundExpress(){

        // GET with no params; the reply's data array becomes a list of JPExpressList.
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.GET,"refund/express", null, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);

        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.getString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
            JSONArray json_data=json.optJSONArray("data");
            List<JPExpressList> lists = new ArrayList<>();
            if (!Utils.isEmpty(json_data)) {
                for(int i=0;i<json_data.length();i++){
                    JPExpressList bean=new JPExpressList(json_data.optJSONObject(i));
                    lists.add(bean);
                }
            }
            mapBean.put("data",lists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * 提交退货物流信息
     * @param boid
     * @param logistics
     * @param code
     * @return
     */
    public static MapBean refundDelivery(String boid, String logistics, String code){
        Map<String,String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("logistics", logistics);
        params.put("code", code);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST,"refund/delivery", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);

        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            // optString is used here, so a missing code becomes "" instead of throwing. This is
            // the only call in this file that reads code directly this way.
            mapBean.setCode(json.optString("code"));
            mapBean.setMsg(json.optString("info"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * 获取客服处理信息
     * @param sgid
     * @return
     */
    public static MapBean getCustomerServiceDetail(String sgid) {
        Map<String, String> params = new HashMap<>();
        params.put("sgid", sgid);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "refund/info", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);
        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.getString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
            // getJSONObject throws when data is absent or not an object. Code and msg stay set,
            // but no "data" entry is added.
            RefundInfoBean rib = new RefundInfoBean(json.getJSONObject("data"));
            mapBean.put("data", rib);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 申请撤销
     * @param type
     * @param boid
     * @return
     */
    public static MapBean refundCancel(String type, String boid) {

        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("type", type);

        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "refund/cancel", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);
        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.getString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
            // The reply is parsed into the same RefundInfoBean type as getCustomerServiceDetail,
            // with the same behavior when data is missing.
            RefundInfoBean rib = new RefundInfoBean(json.getJSONObject("data"));
            mapBean.put("data", rib);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * 提醒卖家处理
     * @param mContext
     * @param sgid
     * @param remindType
     * @return
     */
    public static MapBean refundRemindSeller(Context mContext, String sgid, String remindType) {
        // mContext is not read. remindType is sent under the camel-case key "remindType", unlike
        // the snake-case keys elsewhere in this file.
        Map<String, String> params = new HashMap<>();
        params.put("sgid", sgid);
        params.put("remindType", remindType);
        HttpRequest.Response httpResult = NetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, "refund/remind/seller", params, true);
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(httpResult.httpCode);
        try {
            JSONObject json = new JSONObject(new String(httpResult.data));
            String code = json.getString("code");
            mapBean.setCode(code);
            mapBean.setMsg(json.optString("info"));
            // As in refundCancel, a missing data object throws after code and msg are set, so no
            // "data" entry is added.
            RefundInfoBean rib = new RefundInfoBean(json.getJSONObject("data"));
            mapBean.put("data", rib);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }



}
