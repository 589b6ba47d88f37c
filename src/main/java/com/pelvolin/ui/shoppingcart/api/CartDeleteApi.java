/*
 * Deletes cart goods through a cold Observable that, when subscribed, posts the goods info,
 * deletion params and source type, then emits one MapBean and completes.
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

public class CartDeleteApi {


    /**
     * 购物车商品删除
     * @param goodsInfo
     * @param fromType
     * @param delParams
     */
    public static Observable<MapBean> deleteGoods(final String goodsInfo, final String fromType, final String delParams) {

        // No scheduler is set here, so the request runs on whatever thread subscribes; callers
        // pick it with subscribeOn.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("goods_info", goodsInfo);
                params.put("delParams", delParams);
                params.put("from_type", fromType);
                params.put("request_time", TimeUtil.getCurrentTimeString());
                MapBean result = NetEngine.request(NetEngine.HttpMethod.POST, ApiUrls.buildUrl("cart/del"), params);
                // Only a "1000" response has its "data" replaced by a JPGoodsSkuIncrease; any
                // other code is emitted untouched, so subscribers must check the code before
                // reading "data".
                if ("1000".equals(result.getCode())) {
                    result.put("data", new JPGoodsSkuIncrease(result.popJson().optJSONObject("data")));
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });


    }

}
