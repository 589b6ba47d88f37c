/*
 * Adds a goods SKU to the cart and swaps one SKU for another, each as a cold Observable that posts
 * to the server when subscribed and emits a single MapBean. On a "1000" response both methods
 * update the local CartManager singleton to match the server, and the server call always comes
 * before the local change. For any other code, local state is left alone.
 */
package com.pelvolin.ui.shoppingcart.api;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CartGoodsApi {

    /**
     *  添加商品至购物车
     * @param goodsId
     * @param skuId
     * @param num
     * @param pageFrom
     */
    public static Observable<MapBean> addGoods(final String goodsId, final String skuId, final int num, final int pageFrom) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("goods_id", goodsId);
                params.put("sku_id", skuId);
                params.put("num", String.valueOf(num));
                params.put("request_time", TimeUtil.getCurrentTimeString());
                params.put("pageFrom", String.valueOf(pageFrom));
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.buildUrl("cart/add"), params);
                // Parses the response data, then records the add locally using the requested num
                // rather than a count read back from the response.
                if ("1000".equals(result.getCode())) {
                    result.put("data", new JPGoodsSkuIncrease(result.popJson().optJSONObject("data")));
                    CartManager.getInstance().addGoods(goodsId, skuId, num);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });

    }

    /**
     *  品类购物车-换货
     * @param goodsId
     * @param oldSkuId
     * @param skuId
     * @param number
     */
    public static Observable<MapBean> replaceSku(final String goodsId, final String oldSkuId, final String skuId, final int number) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                String url = ApiUrls.buildUrl("cart/replacesku");
                Map<String, String> params = new HashMap<>();
                // goodsId is not sent to the server; it is used only to find the entry for the
                // local update below.
                params.put("skuId", skuId);
                params.put("oldSkuId", oldSkuId);
                params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                params.put("number", String.valueOf(number));
                params.put("platform", MiscUtils.getDeviceType());
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, url, params);

                try {
                    if ("1000".equals(result.getCode())) {
                        JSONObject data = result.popJson().optJSONObject("data");
                        // getInt and getString throw if "number" or "skuId" is missing, and a
                        // missing "data" object fails on the first call; the catch below then
                        // skips the local update, but the result is still emitted.
                        int num = data.getInt("number");
                        String newSkuId = data.getString("skuId");
                        // The local entry moves from oldSkuId to the skuId and number the server
                        // returned, which may differ from the requested ones.
                        CartManager.getInstance().updateGoodsSku(goodsId, oldSkuId, newSkuId, num);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

}
