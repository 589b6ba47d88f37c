/*
 * Sends the payment-side requests and parses their answers into MapBeans. These cover paying a
 * created order, syncing a client pay result for normal and group orders, setting or resetting the
 * pay password, fetching ads and recommended goods for the pay-success page, listing the wallet,
 * and unbinding the card. Each method builds a parameter map, sends it through NetEngine.request
 * to an ApiUrls path and, only when the code is "1000", copies selected data into the bean or
 * wraps it in a bean class. Exceptions while parsing are printed and the bean is still returned.
 * requestImmediatelyPay first asks the WeChat SDK whether WeChat can pay on this device, and
 * changes the pay type if it cannot.
 */
package com.pelvolin.ui.orderpay.net;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.DeviceInfo;
import com.pelvolin.ui.goodslist.net.GoodsApi;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;
import com.pelvolin.ui.orderpay.bean.PayPurseListBean;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付Net
 */
public class JPPayNet {

    /**
     * 提交订单，请求立即支付
     */
    public static MapBean requestImmediatelyPay(Context context, String page_from, String order_no, String type, String jpPurse_amount, String jpPurse_pwd, String mobileCode) {
        // The IWXAPI instance serves only to test whether WeChat is installed and supports the
        // API; nothing is registered or sent through it.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, Keys.AppID);
        String pay_type = type;
        // Example: type "7" on a device without WeChat becomes "6" before the mapping below.
        if ("7".equals(pay_type)) {// 微信支付
            if (!msgApi.isWXAppInstalled() || !msgApi.isWXAppSupportAPI()) {
                // 微信未安装或者版本过低，跳至支付宝
                pay_type = "6";
            }
        }

        String type_str = pay_type;
        // Types "2" and "5" are sent as "6" as well; any other type, such as "11", goes out as
        // given.
        if ("2".equals(pay_type) || "5".equals(pay_type)) {
            type_str = "6";
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("pay_type", type_str);
        params.put("order_no", order_no);
        params.put("page_from", "2");
        params.put("jpPurse_amount", jpPurse_amount);
        params.put("mobileCode", mobileCode);
        // The wallet password is hashed with md5 and then encrypted, in the same way as the
        // create-order requests in JPOrderConfirmNet.
        params.put("jpPurse_pwd", MiscUtils.encrypt(MiscUtils.md5(jpPurse_pwd)));
        params.put("request_time", TimeUtil.getCurrentTimeString());
        params.put("jpCity", PreferenceUtils.getStringWithDefault("location_city", ""));
        String url = ApiUrls.buildUrl("order/pay");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        // On "1000" every data field is copied as a string, and a non-empty pay_package is parsed
        // to lift its pay_string to the top level; invalid pay_package JSON stops the copying at
        // that key.
        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                JSONObject dataJson = jsonData.optJSONObject("data");
                if (null != dataJson) {
                    Iterator<String> iter = dataJson.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = dataJson.getString(key);
                        netBean.put(key, value);
                        if ("pay_package".equals(key) && !TextUtils.isEmpty(value.toString())) {
                            JSONObject json = new JSONObject(value.toString());
                            if (null != json) {
                                netBean.put("pay_string", json.optString("pay_string"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    /**
     * 请求同步支付结果
     */
    public static MapBean requestSynchronousPay(String pay_no, String pay_type, String isSuccess, String order_no, String jpPurse_amount, String goodsInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pay_no", pay_no);
        params.put("order_no", order_no);
        params.put("pay_type", pay_type);
        // isSuccess is sent as client_pay_code.
        params.put("client_pay_code", isSuccess);
        params.put("jpPurse_amount", jpPurse_amount);
        params.put("goods_info", goodsInfo);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        params.put("jpCity", PreferenceUtils.getStringWithDefault("location_city", ""));

        String url = ApiUrls.buildUrl("settle/result");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                if (jsonData.optJSONObject("data") != null) {
                    JSONObject data = jsonData.optJSONObject("data");
                    // Only a data object is wrapped; when it is absent the bean has no "data" key.
                    netBean.put("data", new JPPayResultBean(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    /**
     *  拼团支付结果同步接口
     */
    public static MapBean requestPTSynchronousPay(String pgId, String groupPic, String posterUrl, String payNo, String payType, String isSuccess, String orderNo, String jpPurseAmount) {
        Map<String, String> params = new HashMap<String, String>();
        // The arguments are renamed on the way out: pgId becomes po_id, groupPic becomes pi_id and
        // posterUrl becomes content.
        params.put("po_id", pgId);
        params.put("pi_id", groupPic);
        params.put("content", posterUrl);
        params.put("pay_no", payNo);
        params.put("order_no", orderNo);
        params.put("pay_type", payType);
        params.put("client_pay_code", isSuccess);
        params.put("jpPurse_amount", jpPurseAmount);
        params.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.buildUrl("ptorder/result");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                if (jsonData.optJSONObject("data") != null) {
                    JSONObject data = jsonData.optJSONObject("data");
                    // optString yields an empty jumpUrl when the field is missing.
                    String jumpUrl = data.optString("jumpUrl");
                    netBean.put("jumpUrl", jumpUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    /**
     * 设置支付密码
     */
    public static MapBean requestPayPassword(int type, String password, String original, String paysign, String payTypeParam) {
        Map<String, String> params = new HashMap<String, String>();
        // These passwords are only encrypted, with no md5 step, unlike the wallet password sent
        // with orders.
        params.put("password", MiscUtils.encrypt(password));
        params.put("originalpass", MiscUtils.encrypt(original));
        params.put("type", String.valueOf(type));
        params.put("paysign", paysign);
        params.put("paytype", payTypeParam);
        params.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.buildUrl("payment/paypassword");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                // getJSONObject throws when data is missing; the exception is caught, and the bean
                // is returned without a paysign entry.
                JSONObject info = jsonData.getJSONObject("data");
                String mPaysign = info.optString("paysign");
                netBean.putString("paysign", mPaysign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    /**
     * Sends the current, new and original passwords, each encrypted, and on "1000" stores the
     * returned paysign in the same way as requestPayPassword.
     */
    public static MapBean requestPaySendPassword(int type, String password, String newpassword, String original, String paysign, String payTypeParam) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("password", MiscUtils.encrypt(password));
        params.put("newpassword", MiscUtils.encrypt(newpassword));
        params.put("originalpass", MiscUtils.encrypt(original));
        params.put("paysign", paysign);
        params.put("paytype", payTypeParam);
        params.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.buildUrl("payment/paysendpassword");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                JSONObject info = jsonData.getJSONObject("data");
                String mPaysign = info.optString("paysign");
                netBean.putString("paysign", mPaysign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    /**
     * The mobile code is sent encrypted under the field name password; on "1000" the returned
     * paysign is stored with putString.
     */
    public static MapBean requestpaymentBackpayment(String mobileCode, String paysign, String payTypeParam) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", MiscUtils.encrypt(mobileCode));
        params.put("paysign", paysign);
        params.put("paytype", payTypeParam);
        params.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.buildUrl("payment/backpayment");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                JSONObject info = jsonData.getJSONObject("data");
                String mPaysign = info.optString("paysign");
                netBean.putString("paysign", mPaysign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    public static MapBean requestAppadsModuleads() {
        Map<String, String> params = new HashMap<String, String>();
        // cid is fixed to "paysuccess", so the ads fetched are always those for the pay-success
        // slot.
        params.put("cid", "paysuccess");

        String url = ApiUrls.buildUrl("appads/moduleads?platform=${jpPlatform}&cid=${cid}&catname=${catname}&app_version=${jpAppVersion}&zy_ids=${jpZYIDS}");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                JSONObject data = jsonData.getJSONObject("data");
                // GoodsApi.parseModuleAds does the parsing; a missing data object throws inside
                // getJSONObject and leaves "data" unset.
                netBean.put("data", GoodsApi.parseModuleAds(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    public static MapBean requestAppadsNewAds(String url) {
        // A null or empty url falls back to the new_ads path, so callers may pass a ready-made url
        // or none at all.
        if (TextUtils.isEmpty(url)) {
            url = ApiUrls.buildUrl("appads/new_ads?identify=${identify}");
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("identify", "paysuccess");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                JSONObject data = jsonData.optJSONObject("data");
                if (null != data) {
                    MapBean map = GoodsApi.parseNewAds(data);
                    if (null != map) {
                        // Only slides, rate and mid_popup_ads are taken from the parsed map; when
                        // parseNewAds returns null none of them is set.
                        netBean.put("slides", map.get("slides"));
                        netBean.putDouble("rate", map.getDouble("rate"));
                        netBean.put("mid_popup_ads", map.get("mid_popup_ads"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    public static MapBean requestRecommendation() {
        Application cxt = AppEngine.getApplication();
        Map<String, String> params = new HashMap<String, String>();
        // uid comes from UserPrefs for the application context and did from DeviceInfo.
        params.put("uid", UserPrefs.getInstance(cxt).getUid());
        params.put("did", DeviceInfo.getInstance(). getDeviceId());
        params.put("app_version", com.base.ib.config.AppConfig.versionName);
        params.put("platform", MiscUtils.getDeviceType());

        String url = ApiUrls.buildUrl("goodsintro/pay/goods");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.GET, url, params);

        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                JSONObject data = jsonData.getJSONObject("data");
                List<JPGoodsBean> list = new ArrayList<>();
                JSONArray goods = data.optJSONArray("goods");
                // An empty or absent goods array still leaves an empty list under "data" once the
                // code is "1000".
                if (!MiscUtils.isEmpty(goods)) {
                    for (int i = 0; i < goods.length(); i++) {
                        list.add(new JPGoodsBean(goods.optJSONObject(i)));
                    }
                }
                netBean.put("data", list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netBean;
    }

    /**
     * 我的钱包 (purse/lists): the wallet, the bound bank card and the points rows, and whether a pay
     * password is set (is_paypass).
     */
    public static MapBean requestPurseLists() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.GET, ApiUrls.buildUrl("purse/lists"), params);
        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                JSONObject data = jsonData.optJSONObject("data");
                if (data != null) {
                    // is_paypass falls back to 0 when absent; the list array is passed to
                    // PayPurseListBean even when it is missing.
                    netBean.put("is_paypass", data.optInt("is_paypass"));
                    netBean.put("data", new PayPurseListBean(data.optJSONArray("list")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    /**
     * 解绑银行卡 (purse/unbindcard): the card signed for quick pay is released.
     */
    public static MapBean requestUnBindCard() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("request_time", TimeUtil.getCurrentTimeString());
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.buildUrl("purse/unbindcard"), params);
        // The answer is parsed but no data is copied, so callers read only what NetEngine and
        // popJson leave in the bean.
        netBean.popJson();
        return netBean;
    }
}
