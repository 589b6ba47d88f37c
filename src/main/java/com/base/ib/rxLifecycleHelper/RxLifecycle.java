/*
 * Builds RxJava Observable transformers that cut a source sequence off with takeUntil, driven by a
 * sequence of lifecycle events. bindUntilEvent waits for one fixed event. bindActivity and
 * bindFragment go through bind, which maps the first lifecycle event it sees through
 * ACTIVITY_LIFECYCLE or FRAGMENT_LIFECYCLE to a closing event, and ends at the first later event
 * equal to it. ERROR_TO_TRUE lets a failed mapping end the source at once instead of failing it,
 * and IS_TRUE picks the matching moment.
 */
package com.base.ib.rxLifecycleHelper;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Ends a source sequence when a lifecycle sequence reaches a given event, or the event that undoes
 * the one in which the subscription was made (CREATE ends at DESTROY, START at STOP, RESUME at PAUSE
 * ...).
 */
public class RxLifecycle {

    private RxLifecycle() {
    }

    /**
     * The source ends at the first lifecycle event equal to the given one.
     */
    public static <T, R> Observable.Transformer<T, T> bindUntilEvent(final Observable<R> lifecycle, final R event) {
        // Both null checks throw when the transformer is built, not later when a source is
        // subscribed.
        if (lifecycle == null) {
            throw new IllegalArgumentException("Lifecycle must be given");
        }
        if (event == null) {
            throw new IllegalArgumentException("Event must be given");
        }
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // takeFirst emits only the first event matching the predicate and then completes,
                // and takeUntil ends the source on that one emission.
                return source.takeUntil(lifecycle.takeFirst(new Func1<R, Boolean>() {
                    @Override
                    public Boolean call(R lifecycleEvent) {
                        return lifecycleEvent.equals(event);
                    }
                }));
            }
        };
    }

    public static <T> Observable.Transformer<T, T> bindActivity(Observable<ActivityEvent> lifecycle) {
        return bind(lifecycle, ACTIVITY_LIFECYCLE);
    }

    public static <T> Observable.Transformer<T, T> bindFragment(Observable<FragmentEvent> lifecycle) {
        return bind(lifecycle, FRAGMENT_LIFECYCLE);
    }

    /**
     * The first (current) lifecycle event picks the end event; later events are compared with it.
     */
    private static <T, R> Observable.Transformer<T, T> bind(final Observable<R> lifecycle, final Func1<R, R> correspondingEvents) {
        if (lifecycle == null) {
            throw new IllegalArgumentException("Lifecycle must be given");
        }
        // share lets the take(1) and skip(1) branches below use one subscription to the lifecycle
        // instead of one each.
        final Observable<R> sharedLifecycle = lifecycle.share();
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // For example, a subscription made during RESUME: take(1) gives RESUME, which maps
                // to PAUSE; skip(1) passes the later events, so the combined value is false until
                // PAUSE arrives and true then; takeFirst(IS_TRUE) stops there and the source ends.
                Observable<Boolean> end = Observable.combineLatest(
                        sharedLifecycle.take(1).map(correspondingEvents),
                        sharedLifecycle.skip(1),
                        new Func2<R, R, Boolean>() {
                            @Override
                            public Boolean call(R bindUntilEvent, R lifecycleEvent) {
                                return lifecycleEvent.equals(bindUntilEvent);
                            }
                        })
                        .onErrorReturn(ERROR_TO_TRUE)
                        .takeFirst(IS_TRUE);
                return source.takeUntil(end);
            }
        };
    }

    /**
     * A subscription made after the end of the lifecycle ends at once.
     */
    static class OutsideLifecycleException extends IllegalStateException {
        public OutsideLifecycleException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * A mapping that throws OutsideLifecycleException (first event DESTROY for activities, DETACH
     * for fragments) becomes true, so the source ends at once; any other error is wrapped in a
     * RuntimeException and thrown.
     */
    private static final Func1<Throwable, Boolean> ERROR_TO_TRUE = new Func1<Throwable, Boolean>() {
        @Override
        public Boolean call(Throwable throwable) {
            if (throwable instanceof OutsideLifecycleException) {
                return true;
            }
            throw new RuntimeException(throwable);
        }
    };

    /**
     * The predicate for takeFirst: only a true comparison result ends the source.
     */
    private static final Func1<Boolean, Boolean> IS_TRUE = new Func1<Boolean, Boolean>() {
        @Override
        public Boolean call(Boolean value) {
            return value;
        }
    };

    private static final Func1<ActivityEvent, ActivityEvent> ACTIVITY_LIFECYCLE = new Func1<ActivityEvent, ActivityEvent>() {
        @Override
        public ActivityEvent call(ActivityEvent lastEvent) {
            // Opening events map to their counterparts, and RESTART maps to STOP like START. PAUSE
            // and STOP map to the next closing event, so a binding made in the second half of the
            // lifecycle ends at the next close.
            switch (lastEvent) {
                case CREATE:
                    return ActivityEvent.DESTROY;
                case START:
                case RESTART:
                    return ActivityEvent.STOP;
                case RESUME:
                    return ActivityEvent.PAUSE;
                case PAUSE:
                    return ActivityEvent.STOP;
                case STOP:
                    return ActivityEvent.DESTROY;
                case DESTROY:
                    throw new OutsideLifecycleException("Cannot bind to Activity lifecycle when outside of it.");
                default:
                    throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
            }
        }
    };

    private static final Func1<FragmentEvent, FragmentEvent> FRAGMENT_LIFECYCLE = new Func1<FragmentEvent, FragmentEvent>() {
        @Override
        public FragmentEvent call(FragmentEvent lastEvent) {
            // Each opening event maps to its matching close, e.g. CREATE_VIEW to DESTROY_VIEW.
            // Closing events map to the next close along the path STOP, DESTROY_VIEW, DESTROY,
            // DETACH.
            switch (lastEvent) {
                case ATTACH:
                    return FragmentEvent.DETACH;
                case CREATE:
                    return FragmentEvent.DESTROY;
                case CREATE_VIEW:
                    return FragmentEvent.DESTROY_VIEW;
                case START:
                    return FragmentEvent.STOP;
                case RESUME:
                    return FragmentEvent.PAUSE;
                case PAUSE:
                    return FragmentEvent.STOP;
                case STOP:
                    return FragmentEvent.DESTROY_VIEW;
                case DESTROY_VIEW:
                    return FragmentEvent.DESTROY;
                case DESTROY:
                    return FragmentEvent.DETACH;
                case DETACH:
                    throw new OutsideLifecycleException("Cannot bind to Fragment lifecycle when outside of it.");
                default:
                    throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
            }
        }
    };
}
