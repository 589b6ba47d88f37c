/*
 * Wraps the blocking CreateDistributionShareNet.getShareData request for one goods id in an RxJava
 * Observable that emits a single MapBean and then completes, running the request on whatever
 * thread subscribes.
 */
package com.pelvolin.ui.share.manager;

import com.base.http.MapBean;
import com.pelvolin.ui.share.net.CreateDistributionShareNet;

import rx.Observable;
import rx.Subscriber;

/**
 * 创建分享管理类
 */
public class CreateDistributionShareManager {
    /**
     * 获取分享信息
     */
    public static Observable<MapBean> getShareData(final String goodsid){
        // Nothing is requested when getShareData returns; each subscription runs the network call
        // again, on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(CreateDistributionShareNet.getShareData(goodsid));
                subscriber.onCompleted();
            }
        });
    }
}
