/*
 * Holds one shared transformer that subscribes MapBean streams on the io scheduler and delivers
 * their items on the Android main thread.
 */
package com.base.ib.rxLifecycleHelper;

import com.base.http.MapBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class IoToMainTransformer
{
  public static final Observable.Transformer<MapBean, MapBean> ioToMainThread = new Observable.Transformer()
  {
    @Override
    public Object call(Object observable) {
      return transform((Observable)observable);
    }

    public Observable<MapBean> transform(Observable<MapBean> mapBeanObservable) {
      return mapBeanObservable.subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }
  };

  /** The same transformer under the name the demo screen uses. */
  public static final Observable.Transformer<MapBean, MapBean> INSTANCE = ioToMainThread;
}
