package com.pelvolin.im.common.util.RxLifecycleHelper;

import android.os.Bundle;

import com.pelvolin.im.common.gui.swipebacklayout.IMSwipeBackActivity;

public class RxActivity extends IMSwipeBackActivity {

    private final rx.subjects.a_2<ActivityEvent> lifecycleSubject = rx.subjects.a_2.f();

    public final rx.a_2<ActivityEvent> lifecycle() {
        return lifecycleSubject.b();
    }

    public final <T> rx.a_2.c_2<T, T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.a_(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.a_(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.a_(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.a_(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.a_(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.a_(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
