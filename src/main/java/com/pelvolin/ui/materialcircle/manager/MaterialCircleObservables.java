/*
 * Wraps each blocking MaterialCircleApi call in a cold RxJava 1 Observable. The network request
 * runs only on subscription, on whichever thread or scheduler the subscriber uses, and every
 * subscription makes a new request. On success each observable emits the single MapBean the API
 * returned and then completes. The caller must inspect that bean's code and extra keys, because a
 * non-success code still arrives through onNext.
 */
package com.pelvolin.ui.materialcircle.manager;

import com.base.http.MapBean;
import com.pelvolin.ui.materialcircle.net.MaterialCircleApi;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class MaterialCircleObservables {

    /**
     * 素材圈，商品推荐
     *
     * @param page 页码
     * @return MapBean
     */
    public static Observable<MapBean> fetchGoodsObservable(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // The request blocks the subscribing thread until the response has been parsed.
                subscriber.onNext(MaterialCircleApi.fetchGoods(page));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 素材圈，图文广告
     *
     * @param page 页码
     * @return MapBean
     */
    public static Observable<MapBean> fetchPicsObservable(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(MaterialCircleApi.fetchPics(page));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 素材圈，获取分享信息
     *
     * @param cmId 素材id
     * @return MapBean
     */
    public static Observable<MapBean> fetchShareObservable(final String cmId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Passing null for the id list makes the API send an empty cmd_id.
                subscriber.onNext(MaterialCircleApi.fetchShareCommands(cmId, null));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 素材圈，获取分享信息带cmdid
     *
     * @param cmId 素材id
     * @return MapBean
     */
    public static Observable<MapBean> fetchShareWithCommandsObservable(final String cmId, final ArrayList<String> cmdIds) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // The id list is joined with commas by the API before it is sent.
                subscriber.onNext(MaterialCircleApi.fetchShareCommands(cmId, cmdIds));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 素材圈，获取素材详情
     *
     * @param cmId 素材id
     * @return MapBean
     */
    public static Observable<MapBean> fetchDetailObservable(final String cmId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(MaterialCircleApi.fetchDetail(cmId));
                subscriber.onCompleted();
            }
        });
    }
}
