/*
 * Starts search-related requests without blocking the caller. getSearchList and getHotTag wrap
 * JPSearchNet's blocking calls in a MyAsyncTask that is executed before being returned, so the
 * work runs in doInBackground and the MapBean goes to the callback. requestSuggests and
 * requestSuggest instead wrap the suggest request in RxJava 1 Observables that emit one MapBean
 * and complete, but they differ in when the network call happens.
 */
package com.pelvolin.ui.search.manager;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.UrlHelper;
import com.pelvolin.ui.search.bean.SuggestBean;
import com.pelvolin.ui.search.net.JPSearchNet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class JPSearchManager {


    public static MyAsyncTask<Void, Void, MapBean> getSearchList(final String keyword, final int page, final int sort, final String item,
                                                                   final String sellerUid, final String info, final String priceRange,
                                                                   final String catThreeIds, ResultCallback2<MapBean> callback, final String filterId, final String attrId, final SuggestBean.Key key, final String couponSearch) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                String URL = "";
                // An empty or null sellerUid selects the site-wide goods/search template;
                // otherwise the store template, which adds seller_uid, is used.
                if (TextUtils.isEmpty(sellerUid)) {
                    URL = UrlHelper.resolveUrl("goods/search?app_name=zhe&keyword=${keyword}&page=${page}&platform=${jpPlatform}&utm=${jpUtm}&msort=${msort}&item=${item}&price_range=${price_range}&cat_threeids=${cat_threeids}&filter_id=${filter_id}&attr_id=${attr_id}");
                } else {
                    URL = UrlHelper.resolveUrl("goods/store/search?app_name=zhe&keyword=${keyword}&page=${page}&platform=${jpPlatform}&utm=${jpUtm}&msort=${msort}&item=${item}&seller_uid=${seller_uid}&price_range=${price_range}&cat_threeids=${cat_threeids}&filter_id=${filter_id}&attr_id=${attr_id}");
                }

                // The ${...} placeholders are not filled in here; the raw values go to JPSearchNet
                // separately, which puts them into a request parameter map.
                return JPSearchNet.requestSearchListForJson(URL, keyword, page, sort, item, sellerUid, info, priceRange, catThreeIds, filterId, attrId, key, couponSearch);
            }
        }.execute();
    }

    /**
     * 获取热门搜词
     */
    public static MyAsyncTask<Void, Void, MapBean> getHotTag(final String url, final String user_group, final String platform, final String item, final String info, ResultCallback2<MapBean> resultCallback2) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback2) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return JPSearchNet.requestHotTagInfo(url, user_group, platform, item, info);
            }
        }.execute();
    }

    public static Func1<String, Observable<MapBean>> requestSuggests(final String key, final String item, final String info) {
        return new Func1<String, Observable<MapBean>>() {
            @Override
            public Observable<MapBean> call(String keyword) {
                // The request runs synchronously inside call, on whichever thread invokes the
                // function, before the Observable exists. It is sent with the key, item and info
                // captured when requestSuggests was called, and the returned Observable then emits
                // that one result to each subscriber and completes.
                final MapBean result = JPSearchNet.requestSearchSuggest(
                    UrlHelper.resolveUrl("goods/search/suggest"), key, item, info);

                return Observable.create(new Observable.OnSubscribe<MapBean>() {
                    @Override
                    public void call(Subscriber<? super MapBean> subscriber) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                });
            }
        };
    }

    public static Observable<MapBean> requestSuggest(final String key, final String item, final String info) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            // This field initializer runs when the anonymous OnSubscribe is created, that is
            // during requestSuggest itself on the calling thread, not at subscription, so every
            // subscriber receives the same already-fetched MapBean.
            final MapBean result = JPSearchNet.requestSearchSuggest(
                UrlHelper.resolveUrl("goods/search/suggest"), key, item, info);
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
