/*
 * Builds RxJava transformers that tie an observable to an activity lifecycle stream.
 * bindUntilEvent forwards to a generic bindEvent, which rejects a null lifecycle or event and
 * otherwise wraps both in a LifecycleTransformer. The class also holds shared, stateless Func1
 * instances: one that turns any error into false, and identity functions for Boolean,
 * ActivityEvent and FragmentEvent values. It also defines an IllegalStateException subtype,
 * OutsideLifecycleException.
 */
package com.pelvolin.im.common.util.RxLifecycleHelper;

import com.base.ib.rxLifecycleHelper.FragmentEvent;

public class RxLifecycle {
    /**
     * Binds the given source sequence to a lifecycle.
     *
     * @param lifecycle the lifecycle sequence
     * @param event the event which should conclude notifications from the source sequence
     * @param <T> the value type
     * @return a transformer bound to the lifecycle and the given event
     */
    public static <T> rx.Observable.Transformer<T, T> bindUntilEvent(final rx.Observable<ActivityEvent> lifecycle,
                                                      final ActivityEvent event) {
        // Pins the generic event type to ActivityEvent so that only activity lifecycles can be
        // bound here.
        return bindEvent(lifecycle, event);
    }

    private static <T, R> rx.Observable.Transformer<T, T> bindEvent(final rx.Observable<R> lifecycle,
                                                     final R event) {

        // Both checks throw IllegalArgumentException immediately, at bind time, rather than when
        // the stream is subscribed.
        if (lifecycle == null) {
            throw new IllegalArgumentException("Lifecycle must be given");
        }
        if (event == null) {
            throw new IllegalArgumentException("Event must be given");
        }

        return new LifecycleTransformer<T, R>(lifecycle, event);
    }

    static class OutsideLifecycleException extends IllegalStateException {
        public OutsideLifecycleException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Stored once as static instances, so every use shares the same stateless function objects
     * instead of allocating new ones.
     */
    private static final rx.functions.Func1<Throwable, Boolean> errorToFalse = new ErrorToFalseFunc();

    private static class ErrorToFalseFunc implements rx.functions.Func1<Throwable, Boolean> {
        @Override
        public Boolean call(Throwable t) {
            // Every Throwable maps to false, whatever its type.
            return false;
        }
    }

    private static final rx.functions.Func1<Boolean, Boolean> booleanIdentity = new BooleanIdentityFunc();

    private static class BooleanIdentityFunc implements rx.functions.Func1<Boolean, Boolean> {
        @Override
        public Boolean call(Boolean t) {
            return t;
        }
    }

    private static final rx.functions.Func1<ActivityEvent, ActivityEvent> activityEventIdentity = new ActivityEventIdentityFunc();

    private static class ActivityEventIdentityFunc implements rx.functions.Func1<ActivityEvent, ActivityEvent> {
        @Override
        public ActivityEvent call(ActivityEvent activityEvent) {
            return activityEvent;
        }
    }

    private static final rx.functions.Func1<FragmentEvent, FragmentEvent> fragmentEventIdentity = new FragmentEventIdentityFunc();

    private static class FragmentEventIdentityFunc implements rx.functions.Func1<FragmentEvent, FragmentEvent> {
        @Override
        public FragmentEvent call(FragmentEvent event) {
            return event;
        }
    }
}
