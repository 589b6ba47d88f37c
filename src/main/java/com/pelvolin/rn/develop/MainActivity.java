/*
 * Development screen that shows the component named in DevelopReactNativeHost.mainComponentName
 * and forwards native events to its JavaScript. Login changes arrive through EventBusManager and
 * are sent on as a "login" event with an empty string. RNEvent objects from the
 * EventRefreshManager bus are sent under their own name and data. Both paths end in
 * findReactRootViewToSentEvent, which walks the window's view tree and emits on each React root
 * view that has a child.
 */
package com.pelvolin.rn.develop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.bean.UserBean;
import com.base.http.EventBusManager;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pelvolin.rn.event.EventRefreshManager;
import com.pelvolin.rn.event.RNEvent;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends DevelopBaseRNActivity {

    @Nullable
    @Override
    protected String getMainComponentName() {
        return DevelopReactNativeHost.mainComponentName;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        mContext = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration made here is undone in onDestroy. The RNEvent subscription needs no
        // such step because bindUntilEvent ends it on DESTROY.
        EventBusManager.getInstance().register(this);
        initEventListener();
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        findReactRootViewToSentEvent((ViewGroup) this.getWindow().getDecorView(), "login", "");
    }

    private void initEventListener() {
        // Events are observed on the main thread because the handler walks and reads the view
        // tree. Errors are only printed.
        EventRefreshManager.getInstance().getJpEventBus().toObservable(RNEvent.class).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RNEvent>() {
            @Override
            public void call(RNEvent rnEvent) {
                findReactRootViewToSentEvent((ViewGroup) MainActivity.this.getWindow().getDecorView(), rnEvent.getEventName(), rnEvent.getData());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * 发送事件到JS 递归遍历找到ReactRootView
     */
    private <T> void findReactRootViewToSentEvent(final ViewGroup root, final String eventName, final T data) {
        // ReactRootView is itself a ViewGroup, so after emitting, the walk also descends into it
        // and reaches any root views nested inside.
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (view instanceof ReactRootView) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() != 0 && viewGroup.getChildAt(0) != null) {
                    // A ReadableMap is copied into a new WritableNativeMap for each root view, so
                    // the same data can be emitted to more than one root.
                    if (data instanceof ReadableMap) {
                        WritableNativeMap map = new WritableNativeMap();
                        map.merge((ReadableMap) data);
                        ((ReactContext) viewGroup.getChildAt(0).getContext()).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);
                    } else {
                        ((ReactContext) viewGroup.getChildAt(0).getContext()).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
                    }

                }
            }
            if (view instanceof ViewGroup) {
                findReactRootViewToSentEvent((ViewGroup) view, eventName, data);
            }
        }
    }

}
