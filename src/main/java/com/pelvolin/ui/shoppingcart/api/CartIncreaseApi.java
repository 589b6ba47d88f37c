/*
 * Raises a cart item's quantity through a cold Observable: on subscription it posts goods id, SKU
 * id, num and deletion params, then emits one MapBean.
 */
package com.pelvolin.ui.shoppingcart.api;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class CartIncreaseApi {

    /**
     * 购物车商品数量增加
     * @param goodsId
     * @param skuId
     * @param num
     * @param delParams
     */
    public static Observable<MapBean> increaseGoods(final String goodsId, final String skuId, final int num, final String delParams) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("goods_id", goodsId);
                params.put("sku_id", skuId);
                // num is sent as its decimal string, so 3 becomes "3".
                params.put("num", String.valueOf(num));
                params.put("delParams", delParams);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.buildUrl("cart/incr"), params);
                // Unlike the add call, a "1000" response here only parses the data into a
                // JPGoodsSkuIncrease; CartManager is not touched, so local cart state is not
                // changed by this call.
                if ("1000".equals(result.getCode())) {
                    result.put("data", new JPGoodsSkuIncrease(result.popJson().optJSONObject("data")));
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });


    }

}
