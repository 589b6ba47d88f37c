package com.pelvolin.ui.common.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shared Rx transformers.
 */
public class RxUtils {

    /** Runs the upstream on the io scheduler and delivers on the main thread. */
    @SuppressWarnings("rawtypes")
    public static final Observable.Transformer schedulers = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
}
