/*
 * Wraps the after-sales HTTP endpoints as static calls. Each call builds a parameter map, stamps
 * it with request_time, sends it through NetEngine and returns the resulting MapBean. Lookup calls
 * store a typed bean under "data" in that same MapBean, so callers read the result from the object
 * they also check for errors. Parse failures are only logged. getPics joins image paths for
 * aftersalesApply and refundComment, while uploadImage sends a file and signs its own params. Each
 * call returns only once its response has been handled.
 */
package com.pelvolin.aftersales.apply.net;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.DownloadHttpClient;
import com.base.http.MapBean;
import com.base.http.LogUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MultipartUploader;
import com.pelvolin.aftersales.apply.bean.AftersalesApplyBean;
import com.pelvolin.aftersales.apply.bean.AftersalesApplyInfoBean;
import com.pelvolin.aftersales.apply.bean.AftersalesBuyerInfoBean;
import com.pelvolin.aftersales.apply.bean.AftersalesPickupBean;
import com.pelvolin.aftersales.apply.bean.AftersalesReasonBean;
import com.pelvolin.aftersales.apply.bean.AftersalesRefdetailBean;
import com.pelvolin.aftersales.apply.bean.AftersalesTypeBean;
import com.pelvolin.aftersales.apply.bean.ImgItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请售后 接口封装
 *
 */
public class AftersalesApplyNet {

    /**
     * 请求售后申请类型
     */
    public static MapBean refundType(String comParam) {
        // The map starts empty, so unlike aftersalesApply and uploadImage nothing from
        // NetEngine.getCommonParams is sent. uid comes from the application-wide prefs, and
        // app_version carries MiscUtils.getChannel().
        Map<String, String> params = new HashMap<String, String>();
        params.put("comParam", comParam);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", MiscUtils.getChannel());
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("refundapply/type"), params);
        try {
            // Any exception while reading the body or building the bean is only logged and the put
            // is skipped. Callers must therefore check what "data" holds before casting it to
            // AftersalesTypeBean.
            JSONObject jsonObject = imb.popJson().optJSONObject("data");
            imb.put("data", new AftersalesTypeBean(jsonObject));
        } catch (Exception e) {
            LogUtils.logDebug("refundType", e.getMessage());
        }
        return imb;
    }

    /**
     * 请求售后申请原因
     */
    public static MapBean refundReason(String comParam, String extraParam) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("comParam", comParam);
        params.put("extraParam", extraParam);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", MiscUtils.getChannel());
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("refundapply/reason"), params);
        try {
            // Same parse pattern as refundType, here producing an AftersalesReasonBean; a failure
            // only logs.
            JSONObject jsonObject = imb.popJson().optJSONObject("data");
            imb.put("data", new AftersalesReasonBean(jsonObject));
        } catch (Exception e) {
            LogUtils.logDebug("refundReason", e.getMessage());
        }
        return imb;
    }

    /**
     * 获取申请售后信息
     */
    public static MapBean refundInfo(final String comParam, final String extraParam, final String num) {
        // num is passed through as a string with no range check.
        Map<String, String> params = new HashMap<String, String>();
        params.put("comParam", comParam);
        params.put("extraParam", extraParam);
        params.put("num", num);
        params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", MiscUtils.getChannel());
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.getUrl("refundapply/info"), params);
        try {
            JSONObject jsonObject = imb.popJson().optJSONObject("data");
            imb.put("data", new AftersalesApplyBean(jsonObject));
        } catch (Exception e) {
            LogUtils.logDebug("refundInfo", e.getMessage());
        }
        return imb;
    }

    /**
     * 售后申请
     */
    public static MapBean aftersalesApply(String num, String type, String note,
                                          List<ImgItemBean> imgItemList, String comparam) {
        // Unlike the GET lookups above, this POST starts from NetEngine.getCommonParams and adds
        // to it.
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("comParam", comparam);
        // A null or empty note is still sent as an empty string, so the note key is present in
        // both branches.
        if (TextUtils.isEmpty(note)) {
            params.put("note", "");
        } else {
            params.put("note", note);
        }
        // The type argument is sent as skuId, and only when non-empty; otherwise the key is left
        // out.
        if (!TextUtils.isEmpty(type)) {
            params.put("skuId", type);
        }
        params.put("num", num);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        // pics is likewise always sent: comma-joined paths from getPics, or "" for a null or empty
        // list.
        if (imgItemList != null && !imgItemList.isEmpty()) {
            String imgStr = getPics(imgItemList);
            params.put("pics", imgStr);
        } else {
            params.put("pics", "");
        }

        MapBean imb = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refund/apply"), params);
        try {
            // The result is not stored under "data". boid and order_no are copied to top-level
            // keys of the MapBean, and only when the data object exists.
            JSONObject jsonObject = imb.popJson().optJSONObject("data");
            if (null!=jsonObject){
                imb.put("boid",jsonObject.optString("boid"));
                imb.put("order_no",jsonObject.optString("order_no"));
            }
        } catch (Exception e) {
            LogUtils.logDebug("aftersalesApply",e.getMessage());
        }
        return imb;
    }

    /**
     * Uploads one image as a multipart POST and returns the parsed response, whose "data" is the
     * raw JSONObject. img_url and extra are handed to MultipartUploader as given.
     */
    public static MapBean uploadImage(Context context, String img_url, String extra) {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("request_time", TimeUtil.getCurrentTimeString());
        // Takes uid from the given context's prefs rather than AppEngine; an empty uid is sent as
        // "0".
        String uid = UserPrefs.getInstance(context).getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            params.put("uid", "0");
        }
        // The signature is computed before apisign is added, so it covers request_time, uid and
        // the common params but not itself. Any param put after this line would be unsigned.
        String sign = NetEngine.computeSign(params);
        params.put("apisign", sign);

        DownloadHttpClient.HttpResponse result = MultipartUploader.postMultipart(ApiUrls.getUrl("refund/upimg"), params, img_url, extra);
        // The response is parsed into a bean. "data" is stored as the plain JSONObject,
        // not wrapped in a bean.
        MapBean imb = NetEngine.parseResponse(result);
        try {
            JSONObject jsonObject = imb.popJson().optJSONObject("data");
            imb.put("data", jsonObject);
        } catch (Exception e) {
            LogUtils.logDebug("uploadImage", e.getMessage());
        }
        return imb;
    }

    /**
     * Posts a consultation message on an after-sales record: orderNo goes as sgid and refr_id as
     * boid. pics follows the same rule as in aftersalesApply, and the response is returned
     * unparsed.
     */
    public static MapBean refundComment(List<ImgItemBean> imgBeanList,
                                        String orderNo, String refr_id, String consult_type, String note) {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("sgid", orderNo);
        params.put("boid", refr_id);
        params.put("consult_type", consult_type);
        params.put("note", note);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        if (imgBeanList != null && !imgBeanList.isEmpty()) {
            String imgStr = getPics(imgBeanList);
            params.put("pics", imgStr);
        } else {
            params.put("pics", "");
        }
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refund/consult"), params);
        return imb;
    }

    /**
     * Fetches the refdetail list with request_time as its only parameter.
     */
    public static MapBean refundRefdetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("constant/refdetail"), params);
        try {
            JSONObject jsonObject = imb.popJson().optJSONObject("data");
            if (null != jsonObject) {
                JSONArray array = jsonObject.optJSONArray("refdetail");
                // "data" is set to a List of AftersalesRefdetailBean only when the array exists
                // and is non-empty. Entries that are not JSON objects are skipped, so [obj, 5,
                // obj] gives a two-element list.
                if (null != array && array.length() > 0) {
                    List<AftersalesRefdetailBean> retArray = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject boJson = array.optJSONObject(i);
                        if (null != boJson) {
                            retArray.add(new AftersalesRefdetailBean(boJson));
                        }
                    }
                    imb.put("data", retArray);
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug("refundRefdetail", e.getMessage());
        }
        return imb;
    }

    /**
     * sgid is sent as order_no. "data" gets an AftersalesPickupBean only when the response has a
     * data object.
     */
    public static MapBean refundPickup(String sgid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_no", sgid);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refund/pickup"), params);
        try {
            JSONObject jsonObject = imb.popJson();
            if (null != jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                if(null!=data){
                    imb.put("data", new AftersalesPickupBean(data));
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug("refundPickup",e.getMessage());
        }
        return imb;
    }

    public static MapBean modifyPickup(AftersalesBuyerInfoBean buyerBean) {
        Map<String, String> params = new HashMap<String, String>();
        // psid identifies the pickup to change. mobile and address go through MiscUtils.encrypt,
        // while name, province, city and area are sent as they are.
        params.put("psid", buyerBean.getPsid());
        params.put("name", buyerBean.getName());
        params.put("mobile", MiscUtils.encrypt(buyerBean.getMobile()));
        params.put("province", buyerBean.getProvince());
        params.put("city", buyerBean.getCity());
        params.put("area", buyerBean.getArea());
        // pcastr joins the current province, city and area with no separator, skipping empty ones:
        // province P, empty city and area A give "PA".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(buyerBean.getCurprovince())) {
            sb.append(buyerBean.getCurprovince());
        }
        if (!TextUtils.isEmpty(buyerBean.getCurcity())) {
            sb.append(buyerBean.getCurcity());
        }
        if (!TextUtils.isEmpty(buyerBean.getCurarea())) {
            sb.append(buyerBean.getCurarea());
        }
        params.put("pcastr", sb.toString());
        params.put("address", MiscUtils.encrypt(buyerBean.getAddress()));
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refund/modifypickup"), params);
        try {
            JSONObject root = imb.popJson();
            if (null != root) {
                JSONObject jsonObject = root.optJSONObject("data");
                if (null != jsonObject){
                    // The bean is built from data.pickup, one level deeper than in refundPickup.
                    JSONObject pickup = jsonObject.optJSONObject("pickup");
                    if (null != pickup){
                        imb.put("data", new AftersalesPickupBean(pickup));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug("modifyPickup",e.getMessage());
        }
        return imb;
    }

    /**
     * Creates a pickup: the orderstatus argument is sent as boid and sgid as order_no. It uses the
     * same encrypted mobile and address and the same pcastr rule as modifyPickup, and returns the
     * response unparsed.
     */
    public static MapBean createpPickup(String orderstatus, String psid, String psstatus, AftersalesBuyerInfoBean buyerBean, String sgid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("psstatus", psstatus);
        params.put("boid", orderstatus);
        params.put("name", buyerBean.getName());
        params.put("mobile", MiscUtils.encrypt(buyerBean.getMobile()));
        params.put("province", buyerBean.getProvince());
        params.put("city", buyerBean.getCity());
        params.put("area", buyerBean.getArea());
        params.put("order_no", sgid);
        StringBuffer street = new StringBuffer();
        if (!TextUtils.isEmpty(buyerBean.getCurprovince())) {
            street.append(buyerBean.getCurprovince());
        }
        if (!TextUtils.isEmpty(buyerBean.getCurcity())) {
            street.append(buyerBean.getCurcity());
        }
        if (!TextUtils.isEmpty(buyerBean.getCurarea())) {
            street.append(buyerBean.getCurarea());
        }
        params.put("pcastr", street.toString());
        params.put("address", MiscUtils.encrypt(buyerBean.getAddress()));
        // psid is optional and left out when empty.
        if (!TextUtils.isEmpty(psid)) {
            params.put("psid", psid);
        }
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refund/createpickup"), params);
        return imb;
    }

    /**
     * pics is taken as a ready string, such as the output of getPics. All four values go into the
     * map without checks, and the response is returned unparsed.
     */
    public static MapBean refundSaveApply(final String boid, final String reason, final String note, final String pics) {
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("reason", reason);
        params.put("note", note);
        params.put("pics", pics);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refund/saveapply"), params);
        return imb;
    }

    /**
     * Posts boid and wraps data in an AftersalesApplyInfoBean when present; any exception is only
     * logged.
     */
    public static MapBean refundApplyInfo(String boid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("boid", boid);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean imb = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.getUrl("refund/applyinfo"), params);
        try {
            JSONObject root = imb.popJson();
            if (null != root) {
                JSONObject data = root.optJSONObject("data");
                if (null != data){
                    AftersalesApplyInfoBean infoBean = new AftersalesApplyInfoBean(data);
                    imb.put("data", infoBean);
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug("refundApplyInfo",e.getMessage());
        }
        return imb;
    }

    /**
     * Joins each item's path with commas and no trailing comma. Paths a, b, c give "a,b,c", a
     * single path gives just that path, and an empty list gives "". A null list throws, so callers
     * check first.
     */
    public static String getPics(List<ImgItemBean> imgItemList) {
        StringBuilder imgBuilder = new StringBuilder();
        int size = imgItemList.size();
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                imgBuilder.append(imgItemList.get(i).getPath() + ",");
            } else {
                imgBuilder.append(imgItemList.get(i).getPath());
            }
        }
        return imgBuilder.toString();
    }
}
