/*
 * Activity base that publishes its lifecycle as an RxJava stream of ActivityEvent values through a
 * BehaviorSubject, so a late subscriber first receives the most recent event. Start-up events are
 * emitted after the superclass callback and teardown events before it. bindUntilEvent hands the
 * subject to RxLifecycle to build a transformer tied to a chosen event.
 */
package com.pelvolin.im.common.util.RxLifecycleHelper;

import android.os.Bundle;

import com.pelvolin.im.common.gui.swipebacklayout.IMSwipeBackActivity;

public class RxActivity extends IMSwipeBackActivity {

    private final rx.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = rx.subjects.BehaviorSubject.create();

    public final rx.Observable<ActivityEvent> lifecycle() {
        // Exposed as a plain Observable, so callers can observe events but cannot push them.
        return lifecycleSubject.asObservable();
    }

    public final <T> rx.Observable.Transformer<T, T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Emitted before super.onPause so that subscribers see teardown before the superclass runs
        // its own.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
