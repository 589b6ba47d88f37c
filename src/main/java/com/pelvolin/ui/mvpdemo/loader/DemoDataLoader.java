/*
 * Offers two asynchronous wrappers around DemoDataSource.loadDemoBean: a MyAsyncTask that runs it
 * in doInBackground and reports to the given callback, and an Observable for the Rx reload path.
 */
package com.pelvolin.ui.mvpdemo.loader;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.mvpdemo.source.DemoDataSource;

import rx.Observable;
import rx.Subscriber;

/**
 * 通用数据加载器
 */
public class DemoDataLoader {

    /**
     * 普通异步任务加载数据
     *
     * 根据预先准备好的参数  返回不同的MapBean -> 模拟接口返回数据
     *
     * @param loadCallback
     * @return
     */
    public static MyAsyncTask<Void, Void, MapBean> loadDataAsync(ResultCallback2<MapBean> loadCallback) {

        // The task is started here and then returned, so callers do not call execute themselves.
        return new MyAsyncTask<Void, Void, MapBean>(loadCallback) {

            @Override
            protected MapBean doInBackground(Void... params) {

                return DemoDataSource.loadDemoBean();
            }

        }.execute();
    }


    /**
     * Rx异步Observable加载数据
     *
     * 根据预先准备好的参数  返回不同的MapBean -> 模拟接口返回数据
     *
     * @return
     */
    public static Observable<MapBean> loadDataObservable() {

        /**
         * 创建Observable对象 并配置回调接口（当有订阅者被订阅后被触发执行）
         */
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                /**
                 * 在返回结果中调用Subscriber的onNext() & onCompleted()方法传递数据
                 */

                MapBean mapBean = DemoDataSource.loadDemoBean();

                // Runs once per subscription, on whatever thread subscribe happens on; the
                // presenter moves it with IoToMainTransformer. No onError is emitted here.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });


    }
}
