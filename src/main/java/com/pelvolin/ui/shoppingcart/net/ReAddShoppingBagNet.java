package com.pelvolin.ui.shoppingcart.net;

import com.base.http.MapBean;
import com.pelvolin.ui.shoppingcart.api.CartBatchAddApi;

import rx.Observable;

/**
 * Puts the goods of an order back into the cart ("buy again"): the goods JSON array
 * ([{goods_id, sku_id, num}]) goes to the cart's batch add. Code "2011" means only some of them
 * could be added.
 */
public class ReAddShoppingBagNet {

    public static Observable<MapBean> getReAddShoppingBagNet(String goodsJson) {
        return CartBatchAddApi.addBatch(goodsJson);
    }
}
