/*
 * Exposes the same simulated fetch, MvpDemoNet.getData, in two calling styles: a MyAsyncTask that
 * receives the caller's TaskCallback and is started at once, and an RxJava Observable that runs
 * the fetch when subscribed.
 */
package com.pelvolin.ui.mvpdemo.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.lib.TaskCallback;
import com.pelvolin.ui.mvpdemo.net.MvpDemoNet;

import rx.Observable;
import rx.Subscriber;

public class MvpDemoManager {
    /**
     * The task is returned already started, so the caller gets a handle to a running task rather
     * than one it must start itself.
     */
    public static MyAsyncTask<Void, Void, MapBean> getData(final TaskCallback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return MvpDemoNet.getData();
            }
        }.execute();
    }

    /**
     * No scheduler is set here, so the one-second blocking fetch runs on the subscribing thread
     * unless the caller adds subscribeOn, and each new subscription repeats the fetch.
     */
    public static Observable<MapBean> getData() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(MvpDemoNet.getData());
                subscriber.onCompleted();
            }
        });
    }
}
