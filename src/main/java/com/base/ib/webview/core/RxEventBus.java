package com.base.ib.webview.core;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Events for the web pages on screen: a JsActionEvent posted here is handed to every page's
 * onQimiAction(action, params).
 */
public class RxEventBus {

    private static RxEventBus instance;

    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    private RxEventBus() {
    }

    public static synchronized RxEventBus getInstance() {
        if (instance == null) {
            instance = new RxEventBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus.asObservable();
    }

    /**
     * An app action for the pages: its name and its parameters (JSON text).
     */
    public static class JsActionEvent {
        private final String action;
        private final String params;

        public JsActionEvent(String action, String params) {
            this.action = action;
            this.params = params;
        }

        public String getAction() {
            return action;
        }

        public String getParams() {
            return params;
        }
    }
}
