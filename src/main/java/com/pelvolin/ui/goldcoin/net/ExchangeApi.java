/*
 * Wraps four gold coin endpoints in Observables behind one shared instance. On each subscription,
 * a call builds its params and posts with NetEngine.post2 on the subscribing thread. It then reads
 * popJson, and only when the code is "1000" stores parsed beans back into the same MapBean under
 * fixed keys. Parse exceptions are printed and the bean is still emitted, followed by completion,
 * so callers check the code and the presence of keys. Both exchange calls send their goods through
 * goodsJson as a JSON array string.
 */
package com.pelvolin.ui.goldcoin.net;

import com.base.http.MapBean;
import com.base.http.utils.ApiUrls;
import com.base.ib.network.NetEngine;
import com.pelvolin.ui.goldcoin.bean.ExchangeAddressBean;
import com.pelvolin.ui.goldcoin.bean.ExchangeConfirmRequestBean;
import com.pelvolin.ui.goldcoin.bean.ExchangeGoodsBean;
import com.pelvolin.ui.goldcoin.bean.ExchangeProductBean;
import com.pelvolin.ui.goldcoin.bean.GoldListChildBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The gold coin requests: the coin records (gold/list), a goods that coins buy (gold/product),
 * the exchange's confirm data (gold/exchangeinfo) and the exchange itself (gold/exchange). Each
 * Observable requests once per subscription, on the subscribing thread.
 */
public class ExchangeApi {

    /**
     * Created eagerly and shared; the class keeps no state between calls.
     */
    private static final ExchangeApi instance = new ExchangeApi();

    public static ExchangeApi getInstance() {
        return instance;
    }

    /** One page of coin records: "list", "has_more", "empty_tip", "empty_url", "total". */
    public Observable<MapBean> goldList(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                // The page goes out as a decimal string, so 2 is sent as "2".
                params.put("page", String.valueOf(page));
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("gold/list"), params);
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        // If "data" is absent, the next line throws a NullPointerException that
                        // the catch below takes, and the bean goes out with code 1000 but without
                        // the parsed keys.
                        JSONObject data = json.optJSONObject("data");
                        List<GoldListChildBean> list = new ArrayList<GoldListChildBean>();
                        JSONArray array = data.optJSONArray("list");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // optJSONObject returns null for an entry that is not an object,
                                // and the bean constructor turns null into an empty record, so
                                // such entries become blank rows rather than being skipped.
                                list.add(new GoldListChildBean(array.optJSONObject(i)));
                            }
                        }
                        bean.put("list", list);
                        // A missing has_more reads as 0.
                        bean.putInt("has_more", data.optInt("has_more"));
                        bean.putString("total", data.optString("total"));
                        bean.putString("empty_tip", data.optString("empty_tip"));
                        bean.putString("empty_url", data.optString("empty_url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bean is emitted even when the parse failed; this code never calls onError.
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    /** A goods that coins buy ("product"). */
    public Observable<MapBean> loadProduct(final String goodsId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                // A null goods id is sent as an empty string.
                params.put("goods_id", goodsId == null ? "" : goodsId);
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("gold/product"), params);
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        // If "data" is missing, ExchangeProductBean receives null and fills every
                        // field with an empty string.
                        bean.put("product", new ExchangeProductBean(json.optJSONObject("data")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The confirm data of an exchange: "isvirtualgoods", "goodsBean", "addressBean".
     */
    public Observable<MapBean> exchange(final List<ExchangeConfirmRequestBean> goods) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                // For example, one item is sent as [{"goods_id":"1","sku_id":"2","num":"1"}].
                params.put("goods", goodsJson(goods));
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("gold/exchangeinfo"), params);
                try {
                    JSONObject json = bean.popJson();
                    if ("1000".equals(bean.getCode())) {
                        JSONObject data = json.optJSONObject("data");
                        bean.putString("isvirtualgoods", data.optString("isvirtualgoods"));
                        bean.put("goodsBean", new ExchangeGoodsBean(data.optJSONObject("goods")));
                        // Both constructors accept a null object, so a missing goods or address
                        // object gives beans with empty fields.
                        bean.put("addressBean", new ExchangeAddressBean(data.optJSONObject("address")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Exchanges the goods for coins, delivered to the address (addressId, else the default one)
     * or, for virtual goods, to the telephone.
     */
    public Observable<MapBean> exchange(final List<ExchangeConfirmRequestBean> goods, final String addressId,
                                        final String defaultId, final String telephone) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods", goodsJson(goods));
                // If addressId is "3", "3" is sent; if addressId is null or "" and defaultId is
                // "7", "7" is sent; if both are empty, "" is sent.
                params.put("address_id", addressId == null || addressId.length() == 0 ? (defaultId == null ? "" : defaultId) : addressId);
                params.put("telephone", telephone == null ? "" : telephone);
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("gold/exchange"), params);
                // popJson is called for its effect on the bean; the returned JSON is not used, and
                // no extra keys are added.
                bean.popJson();
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * If one item's toJson throws, the loop stops and the items before it are kept. A null list
     * throws inside the loop, is caught, and gives "[]".
     */
    private static String goodsJson(List<ExchangeConfirmRequestBean> goods) {
        JSONArray array = new JSONArray();
        try {
            for (ExchangeConfirmRequestBean bean : goods) {
                array.put(bean.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
