/*
 * Maps after-sales API paths to full request URLs. The static block registers every path constant
 * under a key from generateURLKey, always with the mtrade domain. getURL turns a path into that
 * key, then returns a URL given for that key through initDynamicURL if there is one, else the
 * mtrade base URL followed by the path. ORDER_SALES_BACK_URL is read from ConfigPrefs when the
 * class loads, so a later change to the https flag only takes effect after resetSalesBackURL runs.
 */
package com.pelvolin.aftersales.common.util;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AftersalesURL {

    public final static String REFUND_REASON_URL = "refund/reason";

    /**
     * 退货收货地址
     */
    public final static String REFUND_SAMPLE_URL = "refund/sample";

    /**
     * 退货已退款金额
     */
    public final static String REFUND_REFDETAIL_URL = "constant/refdetail";

    /**
     * 退款申请接口
     */
    public final static String REFUND_APPLY_URL_NEW = "refund/apply";

    /**
     * 申请退款以及退货,提交保存快照
     */
    public final static String REFUND_SAVE_APPLY = "refund/saveapply";

    /**
     * 上传图片
     */
    public final static String UPLOAD_IMAGE = "refund/upimg";

    /**
     * 退款退货详情信息
     */
    public final static String REFUND_INFO_URL = "refund/info";

    /**
     * 退货运单号信息接口
     */
    public final static String REFUND_DELIVERY_URL = "refund/express";

    /**
     * 取消售后接口
     */
    public final static String REFUND_CANCEL_URL = "refund/cancel";

    /**
     * 催卖家处理
     */
    public final static String REFUND_REMIND_SELLER_URL = "refund/urgeprocess";

    /**
     * 售后填写退货物流信息
     */
    public final static String REFUND_DELIVERY = "refund/delivery";//物流信息

    /**
     * 申请客服介入接口
     */
    public final static String REFUND_CONSULT_URL = "refund/consult";

    /**
     * 协商历史
     */
    public final static String REFUND_LOTTER_INFO_URL = "refund/negotiation";


    //查询取件信息
    public static final String REFUND_PICKUP_URL = "refund/pickup";

    //创建取件
    public static final String CREATE_PICKUP_URL = "refund/createpickup";

    //修改取件信息
    public static final String MODIFY_PICKUP_URL = "refund/modifypickup";

    //金额追踪
    public static final String MONEYTRACE_URL = "refund/moneytrace";

    //退换货申请详情
    public static final String REFUND_APPLY_INFO = "refund/applyinfo";

    //获取物流(快递)信息
    public static final String CONSTANT_EXPRESS_COMPAMY = "constant/expresscompamy";

    /**
     * 退换货申请信息
     */
    public static final String REFUNDAPPLY_INFO = "refundapply/info";

    /**
     * 退货类型
     */
    public static final String REFUND_APPLY_TYPE = "refundapply/type";

    /**
     * 退货原因
     */
    public static final String REFUND_APPLY_REASON = "refundapply/reason";

    /**
     * 退货原因type
     */
    public static final String REFUND_APPLY_REASON_TYPE = "refundapply/reasontype";


    /**
     * 域名
     */
    public final static String DOMAIN_HEADER_MTRADE = "mtrade";

    /**
     * Base URL of the mtrade API
     */
    public static String ORDER_SALES_BACK_URL =
            ConfigPrefs.getInstance(AppContextHolder.getContext()).getIsMtradeHttps() == 1 ? "https://mtrade.shop.example/" : "http://mtrade.shop.example/";

    /**
     * Registered path to lookup key, e.g. "refund/cancel" to "qimimtrade_refund_cancel"; filled
     * only by the static block.
     */
    private final static Map<String, String> mApiMap = new HashMap<>();

    /**
     * Lookup key to a full URL that overrides the base-URL result; filled by initDynamicURL, and
     * entries are only added or replaced, never removed.
     */
    private final static Map<String, String> mDynamicMap = new HashMap<>();

    static {
        mApiMap.clear();

        //售后退货相关
        mApiMap.put(REFUND_REASON_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_REASON_URL));
        mApiMap.put(REFUNDAPPLY_INFO, generateURLKey(DOMAIN_HEADER_MTRADE, REFUNDAPPLY_INFO));
        mApiMap.put(REFUND_APPLY_TYPE, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_APPLY_TYPE));
        mApiMap.put(REFUND_APPLY_REASON, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_APPLY_REASON));
        mApiMap.put(REFUND_APPLY_REASON_TYPE, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_APPLY_REASON_TYPE));
        mApiMap.put(REFUND_APPLY_URL_NEW, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_APPLY_URL_NEW));
        mApiMap.put(UPLOAD_IMAGE, generateURLKey(DOMAIN_HEADER_MTRADE, UPLOAD_IMAGE));
        mApiMap.put(REFUND_INFO_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_INFO_URL));
        mApiMap.put(REFUND_DELIVERY_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_DELIVERY_URL));
        mApiMap.put(REFUND_CANCEL_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_CANCEL_URL));
        mApiMap.put(REFUND_REMIND_SELLER_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_REMIND_SELLER_URL));
        mApiMap.put(REFUND_DELIVERY, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_DELIVERY));
        mApiMap.put(REFUND_CONSULT_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_CONSULT_URL));
        mApiMap.put(REFUND_LOTTER_INFO_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_LOTTER_INFO_URL));
        mApiMap.put(MODIFY_PICKUP_URL, generateURLKey(DOMAIN_HEADER_MTRADE, MODIFY_PICKUP_URL));
        mApiMap.put(MONEYTRACE_URL, generateURLKey(DOMAIN_HEADER_MTRADE, MONEYTRACE_URL));
        mApiMap.put(REFUND_REFDETAIL_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_REFDETAIL_URL));
        mApiMap.put(REFUND_PICKUP_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_PICKUP_URL));
        mApiMap.put(CREATE_PICKUP_URL, generateURLKey(DOMAIN_HEADER_MTRADE, CREATE_PICKUP_URL));
        mApiMap.put(REFUND_SAMPLE_URL, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_SAMPLE_URL));
        mApiMap.put(REFUND_SAVE_APPLY, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_SAVE_APPLY));
        mApiMap.put(REFUND_APPLY_INFO, generateURLKey(DOMAIN_HEADER_MTRADE, REFUND_APPLY_INFO));
        mApiMap.put(CONSTANT_EXPRESS_COMPAMY, generateURLKey(DOMAIN_HEADER_MTRADE, CONSTANT_EXPRESS_COMPAMY));
        // Boolean.FALSE unboxes to false, so the print never executes; the block only keeps a
        // reference to the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A stored flag of 1, which is also the default when unset, gives https; any other value gives
     * http.
     */
    public static void resetSalesBackURL() {
        ORDER_SALES_BACK_URL = ConfigPrefs.getInstance(AppContextHolder.getContext()).getIsMtradeHttps() == 1 ? "https://mtrade.shop.example/" : "http://mtrade.shop.example/";
    }

    /**
     * Keys only take effect if they match generateURLKey output. Bundle.getString returns null for
     * non-string values, and a stored null is treated by getURL like a missing override.
     */
    public static void initDynamicURL(Bundle bundle) {
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            mDynamicMap.put(key, bundle.getString(key));
        }
    }

    /**
     * Get Request URL with value & prefix
     */
    public static String getURL(String path) {
        // An unregistered path yields a null key and falls through to the error log and
        // empty-string return, so callers must handle "".
        String artKey = mApiMap.get(path);
        if (artKey != null) {
            String dynamicURL = mDynamicMap.get(artKey);
            if (dynamicURL != null) {
                Logger.d("JPApi", "dynamicURL:" + dynamicURL);
                return dynamicURL;
            }
            if (artKey.startsWith(DOMAIN_HEADER_MTRADE, 4)) {
                Logger.d("JPApi", "mtrade:" + ORDER_SALES_BACK_URL + path);
                return ORDER_SALES_BACK_URL + path;
            }
        }

        Logger.e("JPApi", "No Such URLKey:" + artKey + " with path:" + path);
        return "";
    }

    /**
     * Build the lookup key for a path under the given domain prefix
     */
    public static String generateURLKey(String prefix, String path) {
        // Null input fails fast instead of producing a key containing "null".
        if (path == null || prefix == null) {
            throw new RuntimeException("prefix or URL path can't be null");
        }
        String key = "qimi" + prefix + "_";
        // Anything from the last '?' on is dropped, so "refund/info?id=1" and "refund/info" give
        // the same key, "qimimtrade_refund_info".
        int indexOfQuestionMark = path.lastIndexOf("?");
        String arg;
        if (indexOfQuestionMark != -1) {
            arg = path.substring(0, indexOfQuestionMark);
        } else {
            arg = path;
        }

        key += arg.replace("/", "_");

        return key;
    }
}
