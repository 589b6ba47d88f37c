/*
 * Starts an asynchronous load of one page of a store's goods and returns the running task, whose
 * result goes to callback2. When goods_url is empty, a default endpoint template holding ${...}
 * placeholders is used; otherwise goods_url is used as given. Either way the URL, seller, paging,
 * sort, price range, category and attribute values go to StoreGoodsApi.loadStoreGoods on the
 * background thread.
 */
package com.pelvolin.ui.goodslist.helper;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.goodslist.net.StoreGoodsApi;

public class GoodsListLoader2 {
    public static MyAsyncTask<Void, Void, MapBean> loadGoodsList(String seller_uid, String goods_url, int page, int pageSize,
                                                                 String msort, String price_range, ResultCallback2<MapBean> callback2, String category, String attrs) {

        return new MyAsyncTask<Void, Void, MapBean>(callback2) {

            @Override
            protected MapBean doInBackground(Void... params) {
                return fetchGoods(params);
            }

            protected MapBean fetchGoods(Void... params) {
                String url = TextUtils.isEmpty(goods_url)
                        ? ApiUrls.getUrl("goods/store/goods?seller_uid=${seller_uid}&source_type=${source_type}&business_type=${business_type}&circulate=${circulate}&app_name=${app_name}&platform=${jpPlatform}&page=${page}&app_version=${jpAppVersion}&xunsou=50&msort=${msort}&price_range=${price_range}&cat_threeids=${cat_threeids}&filter_id=${filter_id}&attr_id=${attr_id}")
                        : goods_url;
                // page and pageSize are sent as decimal strings, so page 2 with pageSize 20
                // becomes "2" and "20".
                return StoreGoodsApi.loadStoreGoods(url, seller_uid, page + "", pageSize + "", msort, price_range, category, attrs);
            }
        }.execute();

    }
}
