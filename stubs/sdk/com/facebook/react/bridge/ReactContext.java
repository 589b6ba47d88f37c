// Stand-in for React Native (its JS engine does not run here): called members only; see README.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of one React instance. The application context and every themed (view) context of
 * that instance share its native modules, its current activity and its JS side. No JS runs here:
 * a call to a JS module is kept, in order, in {@link #getJSCalls()}.
 */
public class ReactContext extends ContextWrapper {

    /** One call that native code made to a JS module. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? Collections.emptyList() : Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    /** What the contexts of one instance share. */
    static final class Instance {
        final Map<Class<?>, NativeModule> modules = new LinkedHashMap<>();
        final Map<Class<?>, Object> jsModules = new LinkedHashMap<>();
        final List<JSCall> jsCalls = Collections.synchronizedList(new ArrayList<JSCall>());
        WeakReference<Activity> currentActivity;
        boolean destroyed;
    }

    Instance mInstance;

    public ReactContext(Context base) {
        super(base);
    }

    /** Joins this context to the instance of that one. */
    protected void initializeWithInstance(ReactContext other) {
        mInstance = other.mInstance;
    }

    /** The JS module of that interface: each call is passed to the JS side (kept in getJSCalls). */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        synchronized (mInstance.jsModules) {
            Object module = mInstance.jsModules.get(jsInterface);
            if (module == null) {
                final String name = jsInterface.getSimpleName();
                module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                if (method.getDeclaringClass() == Object.class) {
                                    if ("equals".equals(method.getName())) {
                                        return proxy == args[0];
                                    } else if ("hashCode".equals(method.getName())) {
                                        return System.identityHashCode(proxy);
                                    }
                                    return name;
                                }
                                callJS(name, method.getName(), args);
                                return null;
                            }
                        });
                mInstance.jsModules.put(jsInterface, module);
            }
            return (T) module;
        }
    }

    void callJS(String module, String method, Object... args) {
        if (!mInstance.destroyed) {
            mInstance.jsCalls.add(new JSCall(module, method, args));
        }
    }

    /** The calls that native code made to JS modules of this instance, oldest first. */
    public List<JSCall> getJSCalls() {
        synchronized (mInstance.jsCalls) {
            return new ArrayList<>(mInstance.jsCalls);
        }
    }

    /** The native module of that class (or a subclass) that this instance registered, else null. */
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        NativeModule module = mInstance.modules.get(nativeModuleInterface);
        if (module == null) {
            for (NativeModule m : mInstance.modules.values()) {
                if (nativeModuleInterface.isInstance(m)) {
                    module = m;
                    break;
                }
            }
        }
        return nativeModuleInterface.cast(module);
    }

    void registerNativeModule(NativeModule module) {
        mInstance.modules.put(module.getClass(), module);
    }

    void setCurrentActivity(@Nullable Activity activity) {
        mInstance.currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    void destroyCatalystInstance() {
        mInstance.destroyed = true;
        mInstance.currentActivity = null;
    }

    public @Nullable Activity getCurrentActivity() {
        WeakReference<Activity> ref = mInstance.currentActivity;
        return ref == null ? null : ref.get();
    }
}
