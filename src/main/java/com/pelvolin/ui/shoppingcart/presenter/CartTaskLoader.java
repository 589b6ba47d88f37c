/*
 * Static helpers that run shopping-cart network requests on MyAsyncTask. Each builds an anonymous
 * task bound to the caller's LayoutCallback, performs one CartRequests call in doInBackground,
 * starts it immediately and returns the running task. The MapBean returned from doInBackground is
 * what the task hands back through the callback machinery.
 */
package com.pelvolin.ui.shoppingcart.presenter;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.shoppingcart.api.CartRequests;

public class CartTaskLoader {

    /**
     * The three keys are captured as finals and forwarded unchanged to requestShopPostInfo.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadCartItems(final String shopKey, final String postKey, final String infoKey, LayoutCallback callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return CartRequests.requestShopPostInfo(shopKey, postKey, infoKey);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> loadCart(LayoutCallback callback) {
       return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return CartRequests.requestPostFreeMenu();
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> loadCartGoods(
            final String goodslist_url,
            final int type,
            LayoutCallback callback, final int count
    ){
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The bean is converted by GoodsListLoader before it is returned, so the callback
                // only ever receives the converted form.
                MapBean bean = CartRequests.requestGoodsList(goodslist_url, type, count);
                GoodsListLoader.convertMultiBlockGoods(bean);
                return bean;
            }
        }.execute();
    }

}
