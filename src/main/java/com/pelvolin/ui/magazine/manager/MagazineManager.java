/*
 * Builds the magazine request as an Observable that runs a blocking GET on the io scheduler for
 * each subscription. On success it unpacks the answer into typed entries on the same MapBean, then
 * emits that MapBean and completes on the main thread.
 */
package com.pelvolin.ui.magazine.manager;

import com.base.http.MapBean;
import com.base.http.utils.ApiUrls;
import com.base.ib.bean.ActivityBean;
import com.base.ib.network.NetEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/** The magazine requests. */
public class MagazineManager {

    /**
     * Asks magazine/detail for the magazine named content. On "1000" the answer holds its issues
     * under "data" (ActivityBean list, each with its pages), the share info (JSON text) under
     * "shareInfo" and the page of the whole magazine under "jump_url". Each subscription asks
     * again.
     */
    public static Observable<MapBean> requestMagazine(final String content) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("content", content);
                MapBean result = NetEngine.request(NetEngine.HttpMethod.GET,
                        ApiUrls.build("magazine/detail?content=${content}&app_version=${jpAppVersion}"), params);
                try {
                    JSONObject json = result.popJson();
                    // Only a "1000" code with a JSON body gets the extra entries. Any other answer
                    // is passed on without them, so subscribers must check the code before reading
                    // "data".
                    if ("1000".equals(result.getCode()) && json != null) {
                        JSONObject data = json.optJSONObject("data");
                        ArrayList<ActivityBean> list = new ArrayList<>();
                        // Without a data object, "data" is an empty list and neither shareInfo nor
                        // jump_url is set.
                        if (data != null) {
                            JSONArray array = data.optJSONArray("list");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(new ActivityBean(array.optJSONObject(i)));
                                }
                            }
                            JSONObject share = data.optJSONObject("share_info");
                            // A missing share_info is stored as an empty string.
                            result.putString("shareInfo", share != null ? share.toString() : "");
                            // optString yields an empty string when jump_url is absent.
                            result.putString("jump_url", data.optString("jump_url"));
                        }
                        result.put("data", list);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged. The result is still emitted below, and it
                    // may hold only some of the entries.
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
