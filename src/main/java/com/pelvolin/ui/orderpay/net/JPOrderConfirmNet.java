/*
 * Builds the POST requests for the confirm, check and create steps of an order and turns each
 * answer into a MapBean. The steps come in several flavours: the normal cart, group buy, free
 * trial and single-item sale. Each public method gathers its form fields, adds request_time and
 * posts them to an ApiUrls path through NetEngine.request. It then passes the returned bean to one
 * of three parsers: parseConfirm wraps data in a JPOrderConfirmBean, parseCheck flattens a goods
 * check into message fields and a goods list, and parseCreate copies every data field as text and
 * lifts pay_string out of pay_package. getH5PayCall does the same work as parseCreate inline.
 * Nothing is kept between calls, so the methods can be called in any order.
 */
package com.pelvolin.ui.orderpay.net;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.DownloadHttpClient;
import com.base.http.PreferenceUtils;
import com.base.ib.network.NetEngine;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单Net
 */
public class JPOrderConfirmNet {

    /**
     * 确认订单
     *
     * @param addr_id                       地址ID
     * @param payType                      支付方式
     * @param couponCode                    优惠券编码
     * @param cancel_coupon                 是否取消优惠券
     * @param jpPurse_amount                钱包支付金额
     * @param gifts_param                   赠品参数
     * @param goods_info                    商品信息
     * @param h5Url
     * @param userCountBalance              剩余可用金币
     * @param buyMemCardParam               购买会员卡参数
     */
    public static MapBean requestOrderConfirmData(String addr_id, String payType, String couponCode, int cancel_coupon, String jpPurse_amount, String gifts_param, String goods_info, String h5Url, String userCountBalance, String buyMemCardParam) {

        // Argument names are used as field names almost one to one; cancel_coupon goes out as its
        // decimal text, so 1 is sent as "1".
        Map<String, String> params = new HashMap<String, String>();
        params.put("addr", addr_id);
        params.put("pay_type", payType);
        params.put("goods_info", goods_info);
        params.put("content", h5Url);
        params.put("coupon_code", couponCode);
        params.put("cancel_coupon", String.valueOf(cancel_coupon));
        params.put("jpPurse_amount", jpPurse_amount);
        // gifts_param is left out of the map entirely when it is null or empty, so the server
        // never receives an empty value for it.
        if(!TextUtils.isEmpty(gifts_param))
            params.put("gifts_param", gifts_param);
        params.put("request_time", TimeUtil.getCurrentTimeString());
        // jpCity is read from the saved preference location_city and falls back to an empty string
        // when nothing has been stored.
        params.put("jpCity", PreferenceUtils.getStringWithDefault("location_city", ""));
        params.put("userCoinBalance", userCountBalance);
        params.put("buyMemCardParam",buyMemCardParam);

        String url = ApiUrls.buildUrl("settle/info");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        // Because of parseConfirm, a code of "1000" with a data object leaves a JPOrderConfirmBean
        // under "data"; any other answer comes back as NetEngine produced it.
        return parseConfirm(netBean);
    }

    /**
     * Field names differ from argument names here: addr_id is sent as username and only when
     * non-empty, hold_id as addr, goods_info as shop_data, shipment_type as expressCode and
     * coinExchFlag as goods_info.
     */
    public static MapBean requestCreateOrder(String addr_id, String hold_id, String pay_type, String goods_info, String couponCode, String shipment_type, int deliveryTime, String jpPurse_pwd, String jpPurse_amount, int isRequireIdentity, int identityKey, String mobileCode, String gifts_param, String coinExchFlag, String content, String userCountBalance, String buyMemCardParam) {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(addr_id)) {
            params.put("username", addr_id);
        }

        params.put("addr", hold_id);
        params.put("pay_type", pay_type);
        params.put("shop_data", goods_info);
        params.put("coupon_code", couponCode);
        params.put("expressCode", shipment_type);
        // The int arguments deliveryTime, isRequireIdentity and identityKey go out as decimal
        // text, so a deliveryTime of 0 is sent as "0".
        params.put("deliveryTime", String.valueOf(deliveryTime));
        // The wallet password is hashed with MiscUtils.md5 first and the digest is then passed
        // through MiscUtils.encrypt; the group and sale create methods and
        // JPPayNet.requestImmediatelyPay apply the same two steps.
        params.put("jpPurse_pwd", MiscUtils.encrypt(MiscUtils.md5(jpPurse_pwd)));
        params.put("jpPurse_amount", jpPurse_amount);
        params.put("isRequireIdentity", String.valueOf(isRequireIdentity));
        params.put("identityKey", String.valueOf(identityKey));
        params.put("mobileCode", mobileCode);
        if(!TextUtils.isEmpty(gifts_param))
            params.put("gifts_param", gifts_param);
        params.put("goods_info", coinExchFlag);
        params.put("content", content);
        params.put("userCoinBalance", userCountBalance);
        params.put("buyMemCardParam",buyMemCardParam);

        // Handing the finished map to the overload lets both entry points share the timestamp, the
        // settle/create URL and parseCreate.
        return requestCreateOrder(params);
    }

    public static MapBean requestCreateOrder(Map<String, String> params) {
        // The caller's map is changed in place, and any request_time it already holds is
        // overwritten with the current time.
        params.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.buildUrl("settle/create");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        // After parseCreate the order's data fields sit at the top level of the bean as strings,
        // with pay_string added when pay_package is present.
        return parseCreate(netBean);
    }

    private static MapBean test() {
        DownloadHttpClient.HttpResponse httpResponse = new DownloadHttpClient.HttpResponse();
        String content = "{\"code\":\"1000\",\"info\":\"\",\"data\":{\"address\":{\"limitNum\":\"5\",\"limitTips\":\"地址数量已达到上限，请先删除部分地址再添加\",\"list\":[{\"addr\":\"gy4rZ0leRL+jZtSL\\/JLF9Q==\",\"areaid\":\"110101\",\"certificateId\":\"\",\"city\":\"北京市\",\"id\":\"2529126\",\"isdefault\":\"1\",\"mobile\":\"vdGL5\\/LjaGL\\/iMbHEjyitA==\",\"postcode\":\"\",\"province\":\"北京市\",\"tel\":\"\",\"town\":\"东城区\",\"verifyStatus\":\"\",\"default\":\"1\",\"username\":\"测试用户\",\"cdcode\":\"110101\",\"full_name\":\"北京市 北京市 东城区\"}],\"count\":\"1\",\"selectedId\":\"2529126\"},\"selectedCoupon\":{\"count_desc\":\"<font color=\\\"#999999\\\">暂无可用券<\\/font>\",\"use_condition\":\"使用优惠券\",\"money\":\"0\"},\"shopInfo\":{\"common\":{\"shopList\":[{\"shop_id\":\"3171498\",\"postage_explain\":\"包邮\",\"shop_title\":\"从 <font color=\\\"#4a4a4a\\\">示例店铺<\\/font> 发货\",\"goods\":[{\"goods_id\":\"43518900\",\"sku_id\":\"116384057\",\"title\":\"复古修身丝绸旗袍裙\",\"av_zid\":\"24\",\"av_zvalue\":\"图片色\",\"av_fid\":\"114\",\"av_fvalue\":\"XL\",\"oprice\":\"176.00\",\"cprice\":\"148.00\",\"oprice_text\":\"￥176.00\",\"num\":\"1\",\"is_able_add\":\"1\",\"isRevisability\":\"1\",\"images\":\"http:\\/\\/img.example\\/bao\\/170218\\/0\\/6\\/58a7ebffdb01d9c83d8b4619_800x800.jpg?iopcmd=thumbnail&type=8&width=310&height=310%7Ciopcmd=convert&Q=88&dst=jpg\",\"jumpUrl\":\"app:\\/\\/example?type=80&content={\\\"goods_id\\\":\\\"43518900\\\",\\\"pg_id\\\":\\\"43518900\\\"}\"}]}]}},\"isHtCart\":\"0\",\"money\":{\"pay_amount\":\"133.20\",\"discount\":\"42.80\",\"title\":\"应付金额: <font color=\\\"#FF464E\\\">¥133.20<\\/font>\",\"detail\":[{\"title\":\"商品总额\",\"desc\":\"¥176.00\"},{\"title\":\"总运费 <font color=\\\"#C8C8C8\\\">(24小时内发货)<\\/font>\",\"desc\":\"¥0.00\"}],\"subDetail\":[{\"title\":\"拼团优惠\",\"desc\":\"-¥28.00\"},{\"title\":\"活动优惠\",\"icon_txt\":\"活动优惠\",\"desc\":\"-¥0.00\"},{\"title\":\"VIP卡优惠\",\"desc\":\"-¥14.80\"}]},\"cart_sku\":\"1\",\"activity_ids\":\"\",\"memberCard\":{\"cardLevel\":\"4\",\"buy\":[]},\"pay_way_list\":[{\"type\":\"7\",\"name\":\"微信支付\",\"alias\":\"微信\",\"status\":\"1000\",\"msg\":\"推荐\",\"msg_type\":\"2\",\"has_discount\":\"0\",\"pic_url\":\"http:\\/\\/static.example\\/jpwebapp\\/images\\/app\\/tenpay_icon.png?ts=2016083022000\",\"sort\":\"9999\",\"is_hidden\":\"2\"},{\"type\":\"6\",\"name\":\"支付宝\",\"alias\":\"支付宝\",\"status\":\"1000\",\"msg\":\"推荐\",\"msg_type\":\"2\",\"has_discount\":\"0\",\"pic_url\":\"http:\\/\\/static.example\\/jpwebapp\\/images\\/app\\/alipay_icon.png?ts=2016083022000\",\"sort\":\"9997\",\"is_hidden\":\"1\"},{\"type\":\"14\",\"name\":\"一网通支付\",\"alias\":\"一网通支付\",\"status\":\"1000\",\"msg\":\"\",\"msg_type\":\"1\",\"has_discount\":\"0\",\"pic_url\":\"http:\\/\\/static.example\\/jpwebapp\\/images\\/app\\/cmbPay_icon.png?ts=2016083022000\",\"sort\":\"9996\",\"is_hidden\":\"1\"},{\"type\":\"11\",\"name\":\"银联在线支付\",\"alias\":\"银联\",\"status\":\"1000\",\"msg\":\"\",\"msg_type\":\"1\",\"has_discount\":\"0\",\"pic_url\":\"http:\\/\\/static.example\\/jpwebapp\\/images\\/app\\/unipay_icon.png?ts=2016083022000\",\"sort\":\"9995\",\"is_hidden\":\"1\"},{\"type\":\"10\",\"name\":\"微信好友代付\",\"alias\":\"好友代付\",\"status\":\"1000\",\"msg\":\"\",\"msg_type\":\"1\",\"has_discount\":\"0\",\"pic_url\":\"http:\\/\\/static.example\\/jpwebapp\\/images\\/app\\/wx_friends_pay.png?ts=2016083022000\",\"sort\":\"9994\",\"is_hidden\":\"1\"}],\"jpPurse\":{\"type\":\"15\",\"status\":\"1003\",\"checked\":\"1\",\"balance\":\"19.80\",\"has_discount\":\"0\",\"isSetPwd\":\"1\",\"msg\":\"<font color=\\\"#333333\\\">钱包可支付：¥19.80<\\/font>\",\"payListTips\":\"还需支付:¥113.40\"}}}";
        httpResponse.body = content.getBytes();
        httpResponse.statusCode = 200;
        return NetEngine.parseResponse(httpResponse);
    }


    /**
     * H5支付回调
     */
    public static MapBean getH5PayCall(String pay_type, String pageFrom, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pay_type", pay_type);
        params.put("page_from", pageFrom);
        params.put("content", content);
        params.put("request_time", TimeUtil.getCurrentTimeString());

        String url = ApiUrls.buildUrl("pay/call");
        MapBean netBean = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

        // Same parsing as parseCreate: on "1000" each data field is copied as a string, and a
        // non-empty pay_package is parsed so that its pay_string also appears at the top level.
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
     * 拼团确认订单 (pintuan/settle/info): the group order's confirm page for the group in content.
     */
    public static MapBean requestPTOrderConfirmData(String addr_id, String payType, String content, String jpPurse_amount, String couponCode, String cancel_coupon) {
        // Here cancel_coupon is already a String and goes out unchanged, unlike the int taken by
        // requestOrderConfirmData.
        return parseConfirm(post("pintuan/settle/info", "addr", addr_id, "pay_type", payType, "content", content,
                "jpPurse_amount", jpPurse_amount, "coupon_code", couponCode, "cancel_coupon", cancel_coupon));
    }

    /**
     * 拼团下单前检查商品 (pintuan/settle/check): msg_code, msg and jumpUrl as the settle check gives them.
     */
    public static MapBean requestPTCheckGoods(String content, String checkType, String addr_id, String payType, String jpPurse_amount) {
        // checkType is sent under the name page_from.
        return parseCheck(post("pintuan/settle/check", "content", content, "page_from", checkType, "addr", addr_id,
                "pay_type", payType, "jpPurse_amount", jpPurse_amount));
    }

    /**
     * 拼团创建订单 (pintuan/settle/create): the same fields as settle/create plus the group's content.
     */
    public static MapBean requestPTCreateOrder(String username, String addr_id, String pay_type, String shop_data, String content,
                                               String expressCode, int deliveryTime, String jpPurse_pwd, String jpPurse_amount,
                                               int isRequireIdentity, int identityKey, String mobileCode, String couponCode) {
        // The password goes through the same md5-then-encrypt steps as requestCreateOrder, and the
        // ints go out as decimal text.
        return parseCreate(post("pintuan/settle/create", "username", username, "addr", addr_id, "pay_type", pay_type,
                "shop_data", shop_data, "content", content, "expressCode", expressCode, "deliveryTime", String.valueOf(deliveryTime),
                "jpPurse_pwd", MiscUtils.encrypt(MiscUtils.md5(jpPurse_pwd)), "jpPurse_amount", jpPurse_amount,
                "isRequireIdentity", String.valueOf(isRequireIdentity), "identityKey", String.valueOf(identityKey),
                "mobileCode", mobileCode, "coupon_code", couponCode));
    }

    /** 拼团免费试用确认 (pintuan/try/info). */
    public static MapBean requestPTTryOrderConfirmData(String addr_id, String content) {
        return parseConfirm(post("pintuan/try/info", "addr", addr_id, "content", content));
    }

    /** 拼团免费试用检查 (pintuan/try/check). */
    public static MapBean requestPTTryCheckGoods(String content, String addr_id) {
        return parseCheck(post("pintuan/try/check", "content", content, "addr", addr_id));
    }

    /** 拼团免费试用申请 (pintuan/try/create): msg_code, msg and the jumpUrl of the applied group. */
    public static MapBean requestPTTryCreateOrder(String addr_id, String content) {
        // The trial apply call is read with parseCheck rather than parseCreate, so its result
        // carries msg_code, msg, jumpUrl, delParams and a goods list instead of copied order
        // fields.
        return parseCheck(post("pintuan/try/create", "addr", addr_id, "content", content));
    }

    /** 特卖(单品活动)确认订单 (sale/settle/info). */
    public static MapBean requestSaleOrderConfirmData(String addr_id, String payType, String content) {
        return parseConfirm(post("sale/settle/info", "addr", addr_id, "pay_type", payType, "content", content));
    }

    /** 特卖下单前检查商品 (sale/settle/check). */
    public static MapBean requestSaleCheckGoods(String content, String addr_id, String payType, String checkType) {
        return parseCheck(post("sale/settle/check", "content", content, "addr", addr_id, "pay_type", payType, "page_from", checkType));
    }

    /** 特卖创建订单 (sale/settle/create). */
    public static MapBean requestSaleCreateOrder(String content, String addr_id, String pay_type, String jpPurse_pwd, String jpPurse_amount,
                                                 int isRequireIdentity, int identityKey, String mobileCode) {
        return parseCreate(post("sale/settle/create", "content", content, "addr", addr_id, "pay_type", pay_type,
                "jpPurse_pwd", MiscUtils.encrypt(MiscUtils.md5(jpPurse_pwd)), "jpPurse_amount", jpPurse_amount,
                "isRequireIdentity", String.valueOf(isRequireIdentity), "identityKey", String.valueOf(identityKey),
                "mobileCode", mobileCode));
    }

    /** A POST of the page variants: the fields given as name, value pairs, and the request time. */
    private static MapBean post(String path, String... nameValue) {
        Map<String, String> params = new HashMap<String, String>();
        // nameValue must hold names and values in alternating order; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and a repeated name keeps its later
        // value.
        for (int i = 0; i < nameValue.length; i += 2) {
            params.put(nameValue[i], nameValue[i + 1]);
        }
        // request_time is put after the pairs, so it replaces any request_time a caller passed
        // among them.
        params.put("request_time", TimeUtil.getCurrentTimeString());
        return NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.buildUrl(path), params);
    }

    /** A confirm page's answer (settle/info and the page variants): data becomes a JPOrderConfirmBean. */
    private static MapBean parseConfirm(MapBean netBean) {
        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                // When data is missing or is not an object, no "data" key is added, and the caller
                // must handle its absence.
                if (jsonData.optJSONObject("data") != null) {
                    JSONObject data = jsonData.optJSONObject("data");
                    netBean.put("data", new JPOrderConfirmBean(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    /**
     * A goods check's answer: msg_code, msg, jumpUrl and delParams at the top, "data" the goods
     * that stop the order (an empty list when none).
     */
    private static MapBean parseCheck(MapBean netBean) {
        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                JSONObject data = jsonData.optJSONObject("data");
                // A missing data object is replaced by an empty one, so a "1000" answer always
                // yields msg_code 0, empty msg, jumpUrl and delParams strings, and an empty goods
                // list.
                if (data == null) {
                    data = new JSONObject();
                }
                netBean.put("msg_code", data.optInt("msg_code"));
                netBean.put("msg", data.optString("msg"));
                netBean.put("jumpUrl", data.optString("jumpUrl"));
                netBean.put("delParams", data.optString("delParams"));
                // The goods keep the server's order; "data" is always set to a list on "1000",
                // even when the goods array is absent.
                List<JPShoppingBagGoods> goods = new ArrayList<JPShoppingBagGoods>();
                JSONArray array = data.optJSONArray("goods");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        goods.add(new JPShoppingBagGoods(array.optJSONObject(i)));
                    }
                }
                netBean.put("data", goods);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netBean;
    }

    /** An order's creation (settle/create and the page variants): every data field copied as a string. */
    private static MapBean parseCreate(MapBean netBean) {
        try {
            JSONObject jsonData = netBean.popJson();
            if ("1000".equals(netBean.getCode())) {
                JSONObject dataJson = jsonData.optJSONObject("data");
                if (null != dataJson) {
                    Iterator<String> iter = dataJson.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // getString turns non-string values into text, so a number 5 becomes "5"
                        // and a nested object becomes its JSON text.
                        String value = dataJson.getString(key);
                        netBean.put(key, value);
                        if ("pay_package".equals(key) && !TextUtils.isEmpty(value.toString())) {
                            // If pay_package holds text that is not valid JSON, the exception ends
                            // the loop, and keys not yet visited are never copied; the bean comes
                            // back with only the fields reached so far.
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
}
