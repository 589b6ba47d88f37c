package com.pelvolin.im.common.util.RxLifecycleHelper;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ends a source sequence when the lifecycle sequence emits the given event.
 *
 * @param <T> the source's value type
 * @param <R> the lifecycle's event type
 */
class LifecycleTransformer<T, R> implements Observable.Transformer<T, T> {

    private final Observable<R> lifecycle;
    private final R event;

    LifecycleTransformer(Observable<R> lifecycle, R event) {
        this.lifecycle = lifecycle;
        this.event = event;
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.takeUntil(lifecycle.filter(new Func1<R, Boolean>() {
            @Override
            public Boolean call(R lifecycleEvent) {
                return event.equals(lifecycleEvent);
            }
        }));
    }
}
