/*
 * Holds the shared steps of the withdrawal APIs. form() builds the parameters, request() posts
 * them and runs the caller's parser on the answer, and observe() defers request() until
 * subscription.
 */
package com.pelvolin.ui.distribution.withdraw.api;

import com.base.http.MapBean;
import com.base.http.utils.ApiUrls;
import com.base.ib.network.NetEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The common shape of the commission (distribution) requests: post the form to the path when
 * subscribed to, let the parser read the answer's data on code "1000", emit once.
 */
final class WithdrawApiSupport {

    /**
     * Writes what it reads from data into the bean. It may throw, because request catches and logs
     * any exception.
     */
    interface Parser {
        void parse(MapBean bean, JSONObject data) throws Exception;
    }

    private WithdrawApiSupport() {
    }

    static Map<String, String> form(String... keyValues) {
        Map<String, String> form = new HashMap<String, String>();
        // Arguments are read as key, value pairs. An odd trailing key is dropped and a null value
        // becomes "", so form("a", null, "b") gives {a=""}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return form;
    }

    static MapBean request(String path, Map<String, String> form, Parser parser) {
        MapBean bean = NetEngine.post2(ApiUrls.getUrl(path), form);
        try {
            JSONObject json = bean.popJson();
            // The parser runs only when there is a parser, the code is "1000" and the body parsed;
            // otherwise the bean is returned as posted.
            if (parser != null && "1000".equals(bean.getCode()) && json != null) {
                JSONObject data = json.optJSONObject("data");
                // A missing data object is passed as an empty one, so parsers read defaults
                // instead of meeting null.
                parser.parse(bean, data == null ? new JSONObject() : data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    static Observable<MapBean> observe(final String path, final Map<String, String> form, final Parser parser) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Each subscription posts again; nothing is cached between subscribers.
                subscriber.onNext(request(path, form, parser));
                subscriber.onCompleted();
            }
        });
    }
}
