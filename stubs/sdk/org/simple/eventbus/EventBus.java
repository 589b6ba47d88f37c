// Stand-in for the AndroidEventBus library (org.simple.eventbus, not served by any registry): a small working event bus; see README.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Delivers posted events to the {@link Subscriber} methods of registered objects. A method
 * receives an event when its tag equals the posted tag and the event is an instance of its
 * parameter type (a subclass or an implementation counts; primitive parameters take their boxed
 * values). Methods are found by reflection on the object's class and its superclasses, public or
 * not; a method overridden in a subclass is called once. The method's {@link ThreadMode} picks the
 * thread: MAIN calls at once when posting on the main thread and otherwise through a main-looper
 * Handler, POST calls on the posting thread, ASYNC on a background thread. A subscriber that
 * throws is logged.
 */
public class EventBus {

    /** The tag of events posted without one, and of subscribers that name none. */
    public static final String DEFAULT_TAG = "default_tag";

    private static final String TAG = "EventBus";

    private static volatile EventBus sDefault;

    private static ExecutorService sAsyncExecutor;

    private final String mDesc;

    /** Registered subscriptions, in registration order. Guarded by itself. */
    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

    private Handler mMainHandler;

    public EventBus() {
        this("default");
    }

    /**
     * @param desc names this bus in log lines
     */
    public EventBus(String desc) {
        mDesc = desc;
    }

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * Adds every {@link Subscriber} method of the object. Registering an object twice has no
     * further effect.
     */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Subscription> found = new ArrayList<Subscription>();
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            Method[] methods;
            try {
                methods = c.getDeclaredMethods();
            } catch (Throwable e) {
                // A class whose methods name types missing at run time is skipped.
                Log.w(TAG, mDesc + ": cannot read the methods of " + c.getName(), e);
                continue;
            }
            for (Method m : methods) {
                Subscriber ann = m.getAnnotation(Subscriber.class);
                if (ann == null || Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1) {
                    Log.w(TAG, mDesc + ": " + m + " must take one parameter, ignored");
                    continue;
                }
                // The most derived declaration of an overridden method wins.
                if (!seen.add(m.getName() + "(" + params[0].getName() + ")")) {
                    continue;
                }
                m.setAccessible(true);
                found.add(new Subscription(subscriber, m, boxed(params[0]), ann.tag(), ann.mode()));
            }
        }
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.subscriber == subscriber) {
                    return;
                }
            }
            mSubscriptions.addAll(found);
        }
    }

    /**
     * Removes the object's methods. Events already queued for the main thread or a background
     * thread are dropped for it.
     */
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscriptions) {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
                Subscription s = mSubscriptions.get(i);
                if (s.subscriber == subscriber) {
                    s.active = false;
                    mSubscriptions.remove(i);
                }
            }
        }
    }

    /** Posts the event under {@link #DEFAULT_TAG}. */
    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    /** Posts the event to the methods subscribed under this tag whose parameter type fits it. */
    public void post(Object event, String tag) {
        if (event == null) {
            Log.w(TAG, mDesc + ": null event for tag " + tag + " not delivered");
            return;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.tag.equals(tag) && s.eventType.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            deliver(s, event);
        }
    }

    private void deliver(final Subscription s, final Object event) {
        switch (s.mode) {
            case POST:
                s.invoke(event);
                break;
            case ASYNC:
                asyncExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        s.invoke(event);
                    }
                });
                break;
            case MAIN:
            default:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    s.invoke(event);
                } else {
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            s.invoke(event);
                        }
                    });
                }
                break;
        }
    }

    private synchronized Handler mainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    private static synchronized ExecutorService asyncExecutor() {
        if (sAsyncExecutor == null) {
            sAsyncExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                private int count;

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "EventBus-async-" + (++count));
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return sAsyncExecutor;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("dalvik.");
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final String tag;
        final ThreadMode mode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, Class<?> eventType, String tag, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
            this.tag = tag == null ? DEFAULT_TAG : tag;
            this.mode = mode == null ? ThreadMode.MAIN : mode;
        }

        void invoke(Object event) {
            if (!active) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                // A subscriber's failure is logged and does not reach the poster or the other
                // subscribers.
                Log.e(TAG, mDesc + ": " + method + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, mDesc + ": cannot call " + method, e);
            }
        }
    }
}
