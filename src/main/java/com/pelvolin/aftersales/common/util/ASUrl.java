/*
 * Holds the relative API paths for the after-sales refund flow and maps each one to a full URL
 * under a single host prefix. The map is filled when the class loads. init then registers it with
 * ApiUrlUtils, after which ApiUrlUtils.getUrl can resolve these keys, as PhotoUploadNet does for
 * the upload path.
 */
package com.pelvolin.aftersales.common.util;

import com.base.http.utils.ApiUrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ASUrl {

    /**
     * Each path constant serves as both the lookup key and the suffix appended to the host prefix.
     */
    public static final String REFUND_REASON_URL = "refund/reason";
    public static final String REFUNDAPPLY_INFO = "refundapply/info";
    public static final String REFUND_APPLY_TYPE = "refundapply/type";
    public static final String REFUND_APPLY_REASON = "refundapply/reason";
    public static final String REFUND_APPLY_REASON_TYPE = "refundapply/reasontype";

    public static final String REFUND_APPLY_URL_NEW = "refund/apply";
    /**
     * PhotoUploadNet resolves this key when posting an image.
     */
    public static final String UPLOAD_IMAGE = "refund/upimg";

    public static final String REFUND_INFO_URL = "refund/info";
    public static final String REFUND_DELIVERY_URL = "refund/express";
    public static final String REFUND_CANCEL_URL = "refund/cancel";
    public static final String REFUND_REMIND_SELLER_URL = "refund/urgeprocess";
    public static final String REFUND_DELIVERY = "refund/delivery";
    public static final String REFUND_CONSULT_URL = "refund/consult";//客服进入协商
    public static final String REFUND_LOTTER_INFO_URL = "refund/negotiation";//退款协商
    public static final String MODIFY_PICKUP_URL = "refund/modifypickup";
    public static final String MONEYTRACE_URL = "refund/moneytrace";
    public static final String REFUND_REFDETAIL_URL = "constant/refdetail";
    public static final String REFUND_PICKUP_URL = "refund/pickup";
    public static final String CREATE_PICKUP_URL = "refund/createpickup";
    public static final String REFUND_APPLY_INFO = "refund/applyinfo";
    public static final String REFUND_SAMPLE_URL = "refund/sample";
    public static final String REFUND_SAVE_APPLY = "refund/saveapply";
    public static final String CONSTANT_EXPRESS_COMPAMY = "constant/expresscompamy";
    /**
     * The prefix ends with a slash, so every value is simply the prefix followed by the key, with
     * no separator added.
     */
    public static final String URL_MTRADE_HEADER = "https://trade.shop.example/";

    /**
     * The map is keyed by relative path, with full URLs as values. It is written only in the
     * static block and handed over by init.
     */
    private static final Map<String, String> mApiMap = new HashMap<>();

    static {
        // 退货退款API
        mApiMap.clear();
        // Every path constant declared above has exactly one entry here; the 23 keys are all
        // distinct, so no entry overwrites another. The order differs from the declarations, which
        // does not matter for a HashMap.
        mApiMap.put(REFUND_REASON_URL, URL_MTRADE_HEADER + REFUND_REASON_URL); // 退货理由
        mApiMap.put(REFUNDAPPLY_INFO, URL_MTRADE_HEADER + REFUNDAPPLY_INFO);
        mApiMap.put(REFUND_APPLY_TYPE, URL_MTRADE_HEADER + REFUND_APPLY_TYPE);
        mApiMap.put(REFUND_APPLY_REASON, URL_MTRADE_HEADER + REFUND_APPLY_REASON);
        mApiMap.put(REFUND_APPLY_REASON_TYPE, URL_MTRADE_HEADER + REFUND_APPLY_REASON_TYPE);
        mApiMap.put(REFUND_APPLY_URL_NEW, URL_MTRADE_HEADER + REFUND_APPLY_URL_NEW);
        // PhotoUploadNet depends on this entry. Removing it would leave the upload URL unresolved.
        mApiMap.put(UPLOAD_IMAGE, URL_MTRADE_HEADER + UPLOAD_IMAGE);
        mApiMap.put(REFUND_INFO_URL, URL_MTRADE_HEADER + REFUND_INFO_URL);
        mApiMap.put(REFUND_DELIVERY_URL, URL_MTRADE_HEADER + REFUND_DELIVERY_URL);
        mApiMap.put(REFUND_CANCEL_URL, URL_MTRADE_HEADER + REFUND_CANCEL_URL);
        mApiMap.put(REFUND_REMIND_SELLER_URL, URL_MTRADE_HEADER + REFUND_REMIND_SELLER_URL);
        mApiMap.put(REFUND_DELIVERY, URL_MTRADE_HEADER + REFUND_DELIVERY);
        mApiMap.put(REFUND_CONSULT_URL, URL_MTRADE_HEADER + REFUND_CONSULT_URL);//客服进入协商
        mApiMap.put(REFUND_LOTTER_INFO_URL, URL_MTRADE_HEADER + REFUND_LOTTER_INFO_URL);//退款协商
        mApiMap.put(MODIFY_PICKUP_URL, URL_MTRADE_HEADER + MODIFY_PICKUP_URL);
        mApiMap.put(MONEYTRACE_URL, URL_MTRADE_HEADER + MONEYTRACE_URL);
        mApiMap.put(REFUND_REFDETAIL_URL, URL_MTRADE_HEADER + REFUND_REFDETAIL_URL);
        mApiMap.put(REFUND_PICKUP_URL, URL_MTRADE_HEADER + REFUND_PICKUP_URL);
        mApiMap.put(CREATE_PICKUP_URL, URL_MTRADE_HEADER + CREATE_PICKUP_URL);
        mApiMap.put(REFUND_SAMPLE_URL, URL_MTRADE_HEADER + REFUND_SAMPLE_URL);
        mApiMap.put(REFUND_SAVE_APPLY, URL_MTRADE_HEADER + REFUND_SAVE_APPLY);
        mApiMap.put(REFUND_APPLY_INFO, URL_MTRADE_HEADER + REFUND_APPLY_INFO);
        mApiMap.put(CONSTANT_EXPRESS_COMPAMY, URL_MTRADE_HEADER + CONSTANT_EXPRESS_COMPAMY);
    }

    /**
     * Call this before any ApiUrlUtils.getUrl lookup of these keys. Until then, ApiUrlUtils has
     * not received this map.
     */
    public static void init() {
        ApiUrlUtils.setApiMap(mApiMap);
    }

}
